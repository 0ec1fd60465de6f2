// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** The item form of a block. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(String id, Block block) {
        super(id);
        this.block = block;
    }

    /** An item for the block, made by a test or the host for a block the mod does not name. */
    public BlockItem(Block block) {
        this(block.id.substring("minecraft:".length()), block);
    }

    public Block m_40614_() {
        return block;
    }
}
