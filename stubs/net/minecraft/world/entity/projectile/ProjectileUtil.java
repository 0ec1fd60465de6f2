// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ProjectileUtil {
    /** An arrow shot by the mob from its eyes; the stack and velocity do not change it here. */
    public static AbstractArrow m_37300_(LivingEntity shooter, ItemStack arrow, float velocity) {
        return new Arrow(shooter.m_9236_(), shooter);
    }
}
