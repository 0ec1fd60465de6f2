// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {
    public static SoundEvent of(String id) {
        return new SoundEvent(new ResourceLocation(id));
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
