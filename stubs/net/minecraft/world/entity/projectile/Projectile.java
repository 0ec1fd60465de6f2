// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Moves by its motion each tick; where its path enters a living entity's box (not its owner's) or
 * a non-air block it calls its hit handling, m_6532_.
 */
public class Projectile extends Entity {
    private Entity owner;
    protected double gravity = 0.03;

    public Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public Entity m_19749_() {
        return owner;
    }

    public void m_5602_(Entity owner) {
        this.owner = owner;
    }

    /** Sets the motion along (x, y, z) at the given speed, scattered by spread. */
    public void m_6686_(double x, double y, double z, float speed, float spread) {
        Vec3 dir = new Vec3(x, y, z).m_82541_();
        double s = 0.0075 * spread;
        m_20256_(dir.m_82520_(random.m_188583_() * s, random.m_188583_() * s, random.m_188583_() * s).m_82490_(speed));
    }

    @Override
    public void tick() {
        f_19797_++;
        Vec3 from = m_20182_();
        Vec3 motion = m_20184_();
        int steps = Math.max(1, (int) Math.ceil(Math.sqrt(motion.m_82556_()) / 0.25));
        for (int i = 1; i <= steps && !m_213877_(); i++) {
            Vec3 at = from.m_82549_(motion.m_82490_((double) i / steps));
            HitResult hit = hitAt(at);
            if (hit != null) {
                m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
                m_6532_(hit);
                return;
            }
        }
        m_6034_(from.f_82479_ + motion.f_82479_, from.f_82480_ + motion.f_82480_, from.f_82481_ + motion.f_82481_);
        m_20256_(motion.m_82490_(0.99).m_82520_(0, -gravity, 0));
        if (m_20186_() < -128) m_146870_();
    }

    private HitResult hitAt(Vec3 at) {
        for (LivingEntity e : m_9236_().m_45976_(LivingEntity.class, new AABB(at.f_82479_, at.f_82480_, at.f_82481_, at.f_82479_, at.f_82480_, at.f_82481_).m_82400_(0.3))) {
            if (e != owner && e.m_6084_()) return new EntityHitResult(e, at);
        }
        BlockPos pos = BlockPos.m_274446_(at);
        return m_9236_().m_8055_(pos).m_60795_() ? null : new BlockHitResult(at, false);
    }

    /** What a hit does; a plain projectile is used up. */
    protected void m_6532_(HitResult result) {
        m_146870_();
    }
}
