// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** The item form of a block, under the block's id. */
public class BlockItem extends Item {
    public BlockItem(Block block) {
        super(block.id.substring("minecraft:".length()));
    }
}
