// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.resources;

/** A key into a registry, such as a dimension. */
public record ResourceKey<T>(ResourceLocation location) {
    @Override
    public String toString() {
        return location.toString();
    }
}
