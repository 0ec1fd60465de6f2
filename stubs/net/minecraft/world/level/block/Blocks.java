// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;

/** The blocks the mod names, with their ids, hardness, tool needs and mining tags. */
public class Blocks {
    public static final Block f_50016_ = new Block("air", 0, false, false);
    public static final Block f_50069_ = new Block("stone", 1.5f, true).tagged(BlockTags.f_144282_);
    public static final Block f_50652_ = new Block("cobblestone", 2.0f, true).tagged(BlockTags.f_144282_);
    public static final Block DIRT = new Block("dirt", 0.5f, false).tagged(BlockTags.MINEABLE_WITH_SHOVEL);
    public static final Block OAK_PLANKS = new Block("oak_planks", 2.0f, false).tagged(BlockTags.f_144280_);
    public static final Block BEDROCK = new Block("bedrock", -1.0f, false);
    public static final Block WATER = new Block("water", 100.0f, false, false);
    public static final Block f_50033_ = new WebBlock("cobweb");
    public static final Block f_50083_ = new Block("fire", 0, false, false);
    public static final Block f_50077_ = new Block("tnt", 0, false, true);
    public static final Block f_50080_ = new Block("obsidian", 50.0f, true).tagged(BlockTags.f_144282_);
    public static final Block f_50134_ = new Block("netherrack", 0.4f, true).tagged(BlockTags.f_144282_);
    public static final Block f_50142_ = new Block("nether_portal", -1.0f, false, false);
}
