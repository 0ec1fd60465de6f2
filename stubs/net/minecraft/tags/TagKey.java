// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.tags;

/** A named tag; the blocks and items that belong to it carry it. */
public record TagKey<T>(String id) {
    @Override
    public String toString() {
        return "#minecraft:" + id;
    }
}
