// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Lit TNT: its fuse counts down each tick and at 0 it explodes with power 4. */
public class PrimedTnt extends Entity {
    private final LivingEntity owner;
    private int fuse = 80;

    public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
        super(EntityType.TNT, level);
        this.owner = owner;
        m_6034_(x, y, z);
    }

    public void m_32085_(int fuse) {
        this.fuse = fuse;
    }

    public int getFuse() {
        return fuse;
    }

    @Override
    public void tick() {
        super.tick();
        if (--fuse <= 0) {
            m_146870_();
            m_9236_().m_254951_(this, m_269291_().m_269036_(this, owner), null, m_20182_(), 4.0f, false, Level.ExplosionInteraction.TNT);
        }
    }
}
