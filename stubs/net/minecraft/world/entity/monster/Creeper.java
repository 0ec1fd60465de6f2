// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * A creeper swells while its swell direction is positive and explodes after 30 ticks of it, with
 * the power its saved data gives under "ExplosionRadius" (3 unless set).
 */
public class Creeper extends Monster {
    public int swell;
    private int swellDir = -1;
    private int explosionRadius = 3;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public int m_32310_() {
        return swellDir;
    }

    public void m_32283_(int direction) {
        swellDir = direction;
    }

    /** Writes the creeper's own saved data into the tag. */
    public void m_7380_(CompoundTag tag) {
        tag.m_128405_("ExplosionRadius", explosionRadius);
    }

    /** Reads the creeper's own saved data from the tag. */
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("ExplosionRadius")) explosionRadius = tag.m_128451_("ExplosionRadius");
    }

    @Override
    public void tick() {
        super.tick();
        if (!m_6084_()) return;
        swell = Math.max(0, swell + swellDir);
        if (swell >= 30) {
            m_146870_();
            m_9236_().m_254849_(this, m_20185_(), m_20186_(), m_20189_(), explosionRadius, Level.ExplosionInteraction.MOB);
        }
    }
}
