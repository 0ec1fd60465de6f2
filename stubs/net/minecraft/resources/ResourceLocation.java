// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.resources;

/** A namespaced id such as minecraft:bow; a path without a namespace means minecraft. */
public record ResourceLocation(String namespace, String path) {
    public ResourceLocation(String id) {
        this(id.contains(":") ? id.substring(0, id.indexOf(':')) : "minecraft", id.contains(":") ? id.substring(id.indexOf(':') + 1) : id);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
