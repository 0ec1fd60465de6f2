// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.item;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

/** An item kind with its id and tags; it registers itself under its id. */
public class Item {
    public final String id;
    public final Set<TagKey<Item>> tags = new HashSet<>();

    public Item(String id) {
        this.id = "minecraft:" + id;
        BuiltInRegistries.f_257033_.register(this.id, this);
    }

    @Override
    public String toString() {
        return id;
    }
}
