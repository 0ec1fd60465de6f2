// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** The mob's sight: the level's line-of-sight check. */
public record Sensing(Mob mob) {
    public boolean m_148306_(Entity entity) {
        return mob.m_142582_(entity);
    }
}
