// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block f_50016_ = new Block("air", 0, false);
    public static final Block f_50069_ = new Block("stone", 1.5f, true);
    public static final Block f_50033_ = new WebBlock("cobweb");
    public static final Block f_50083_ = new Block("fire", 0, false);
    public static final Block f_50652_ = new Block("cobblestone", 2.0f, true);
}
