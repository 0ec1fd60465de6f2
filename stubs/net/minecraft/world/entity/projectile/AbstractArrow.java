// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * An arrow: an entity hit takes 2 damage per block of speed (doubled when critical) from the
 * arrow and its owner; it passes through as many entities as its pierce level, and stops at a block.
 */
public class AbstractArrow extends Projectile {
    public boolean crit;
    public byte pierceLevel;
    private int pierced;

    public AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
        gravity = 0.05;
    }

    public void m_36762_(boolean crit) {
        this.crit = crit;
    }

    public void m_36767_(byte pierceLevel) {
        this.pierceLevel = pierceLevel;
    }

    @Override
    protected void m_6532_(HitResult result) {
        if (result instanceof EntityHitResult hit) {
            Entity target = hit.m_82443_();
            float damage = (float) Math.ceil(Math.sqrt(m_20184_().m_82556_()) * 2.0) * (crit ? 2 : 1);
            if (target.m_6469_(m_269291_().m_269390_(this, m_19749_()), damage) && target instanceof LivingEntity living) onHurt(living);
            if (pierced++ < pierceLevel) return;
        }
        m_146870_();
    }

    /** What an arrow does to a living entity it hurt, besides the damage. */
    protected void onHurt(LivingEntity target) {
    }
}
