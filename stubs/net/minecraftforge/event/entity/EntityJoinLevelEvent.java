// Stand-in for Forge 47 (Minecraft 1.20.1), not the real thing: only what the mod calls, plain behaviour.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class EntityJoinLevelEvent extends Event {
    private final Entity entity;
    private final Level level;

    public EntityJoinLevelEvent(Entity entity, Level level) {
        this.entity = entity;
        this.level = level;
    }

    public Entity getEntity() {
        return entity;
    }

    public Level getLevel() {
        return level;
    }

    /** The stand-in loads no saved chunks, so every entity that joins is a fresh one. */
    public boolean loadedFromDisk() {
        return false;
    }
}
