// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class AgeableMob extends PathfinderMob {
    public AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }
}
