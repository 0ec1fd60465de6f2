// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.core.registries;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Items and blocks by id; each registers itself when its constant is made. */
public class BuiltInRegistries {
    public static final Registry<Item> f_257033_ = new Registry<>("minecraft:air");
    public static final Registry<Block> f_256975_ = new Registry<>("minecraft:air");

    static void ensureLoaded() {
        Items.f_41852_.toString();
        Blocks.f_50016_.toString();
    }
}
