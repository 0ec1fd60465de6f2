// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A spit projectile; a plain hit uses it up. */
public class LlamaSpit extends Projectile {
    public LlamaSpit(EntityType<? extends LlamaSpit> type, Level level) {
        super(type, level);
    }
}
