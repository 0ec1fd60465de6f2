// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A creeper swells while its swell direction is positive and explodes (power 3) after 30 ticks of it. */
public class Creeper extends Monster {
    public int swell;
    private int swellDir = -1;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public int m_32310_() {
        return swellDir;
    }

    public void m_32283_(int direction) {
        swellDir = direction;
    }

    @Override
    public void tick() {
        super.tick();
        if (!m_6084_()) return;
        swell = Math.max(0, swell + swellDir);
        if (swell >= 30) {
            m_146870_();
            m_9236_().m_254849_(this, m_20185_(), m_20186_(), m_20189_(), 3.0f, Level.ExplosionInteraction.MOB);
        }
    }
}
