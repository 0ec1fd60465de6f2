// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    public Block m_60734_() {
        return block;
    }

    public float m_60800_(Level level, BlockPos pos) {
        return block.hardness;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return block.tags.contains(tag);
    }

    public boolean m_60834_() {
        return block.requiresTool;
    }

    public SoundType m_60827_() {
        // Minecraft gives blocks shared sound types, so cobblestone plays the stone sounds; this
        // stub names the sounds after the block's own id instead.
        return new SoundType(block.id.substring(block.id.indexOf(':') + 1));
    }

    public VoxelShape m_60812_(Level level, BlockPos pos) {
        return new VoxelShape(!block.solid);
    }

    public boolean m_280296_() {
        return block.solid;
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
