// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.tags;

import net.minecraft.world.item.Item;

public class ItemTags {
    /** Swords. */
    public static final TagKey<Item> f_271540_ = new TagKey<>("swords");
}
