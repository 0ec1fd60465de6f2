// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** A fireball flying straight along its power vector; on a hit it hurts for 6 and explodes with its power. */
public class LargeFireball extends Projectile {
    public final int explosionPower;

    public LargeFireball(Level level, LivingEntity shooter, double dx, double dy, double dz, int power) {
        super(EntityType.FIREBALL, level);
        m_5602_(shooter);
        m_6034_(shooter.m_20185_(), shooter.m_20188_(), shooter.m_20189_());
        gravity = 0;
        m_20256_(new Vec3(dx, dy, dz).m_82541_().m_82490_(0.5));
        explosionPower = power;
    }

    @Override
    protected void m_6532_(HitResult result) {
        if (result instanceof EntityHitResult hit) hit.m_82443_().m_6469_(m_269291_().m_269036_(this, m_19749_()), 6.0f);
        m_9236_().m_254849_(this, m_20185_(), m_20186_(), m_20189_(), explosionPower, Level.ExplosionInteraction.MOB);
        m_146870_();
    }
}
