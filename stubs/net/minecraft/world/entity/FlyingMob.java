// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob that flies: no gravity pulls it. */
public class FlyingMob extends Mob {
    public FlyingMob(EntityType<? extends FlyingMob> type, Level level) {
        super(type, level);
        noGravity = true;
    }
}
