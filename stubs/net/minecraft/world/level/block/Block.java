// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

/** A block kind with its id and the plain facts the mod reads. */
public class Block {
    public final String id;
    public final float hardness;
    public final boolean requiresTool;
    /** Whether entities stand on it and are stopped by it. */
    public final boolean solid;
    private final BlockState defaultState = new BlockState(this);

    public Block(String id, float hardness, boolean requiresTool) {
        this(id, hardness, requiresTool, hardness > 0);
    }

    public Block(String id, float hardness, boolean requiresTool, boolean solid) {
        this.id = "minecraft:" + id;
        this.solid = solid;
        this.hardness = hardness;
        this.requiresTool = requiresTool;
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    @Override
    public String toString() {
        return id;
    }
}
