// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** A kind of damage with the entity that dealt it directly and the one that caused it. */
public record DamageSource(String type, Entity direct, Entity causing) {
    public Entity m_7639_() {
        return causing;
    }
}
