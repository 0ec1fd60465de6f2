// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.entity.projectile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** An arrow that gives the effects added to it to whatever it hurts. */
public class Arrow extends AbstractArrow {
    public final List<MobEffectInstance> effects = new ArrayList<>();

    public Arrow(Level level, LivingEntity shooter) {
        super(EntityType.ARROW, level);
        m_5602_(shooter);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
    }

    public void m_36870_(MobEffectInstance effect) {
        effects.add(effect);
    }

    @Override
    protected void onHurt(LivingEntity target) {
        effects.forEach(target::m_7292_);
    }
}
