// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(String id) {
        super(id);
    }

    /** The draw power for the ticks drawn: rises evenly to 1 at 20 ticks. */
    public static float m_40661_(int ticks) {
        return Math.min(1.0f, ticks / 20.0f);
    }
}
