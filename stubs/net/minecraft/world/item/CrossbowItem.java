// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A crossbow is charged by using it for 25 ticks and fires its arrow when shot. */
public class CrossbowItem extends Item {
    public static final int CHARGE_TICKS = 25;

    public CrossbowItem(String id) {
        super(id);
    }

    public static boolean m_40932_(ItemStack stack) {
        return stack.tag().m_128471_("Charged");
    }

    public static void setCharged(ItemStack stack, boolean charged) {
        stack.tag().m_128379_("Charged", charged);
    }

    /** Shoots the charged arrow from the shooter's eyes toward its target (else along its view) and uncharges. */
    public static void m_40887_(Level level, LivingEntity shooter, InteractionHand hand, ItemStack stack, float velocity, float inaccuracy) {
        if (!m_40932_(stack)) return;
        Arrow arrow = new Arrow(level, shooter);
        LivingEntity target = shooter instanceof Mob mob ? mob.m_5448_() : null;
        Vec3 dir = target != null ? target.m_146892_().m_82546_(arrow.m_20182_()) : shooter.m_20154_();
        arrow.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, velocity, inaccuracy);
        level.m_7967_(arrow);
        setCharged(stack, false);
    }
}
