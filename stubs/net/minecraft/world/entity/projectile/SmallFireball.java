// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** A small fireball flying straight; an entity it hits takes 5 and burns for 5 seconds. */
public class SmallFireball extends Projectile {
    public SmallFireball(Level level, LivingEntity shooter, double dx, double dy, double dz) {
        super(EntityType.SMALL_FIREBALL, level);
        m_5602_(shooter);
        m_6034_(shooter.m_20185_(), shooter.m_20188_(), shooter.m_20189_());
        gravity = 0;
        m_20256_(new Vec3(dx, dy, dz).m_82541_().m_82490_(0.5));
    }

    @Override
    protected void m_6532_(HitResult result) {
        if (result instanceof EntityHitResult hit) {
            hit.m_82443_().m_6469_(m_269291_().m_269390_(this, m_19749_()), 5.0f);
            hit.m_82443_().m_20254_(5);
        }
        m_146870_();
    }
}
