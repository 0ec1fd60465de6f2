// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.phys.shapes;

/** A block's collision shape: full or empty. */
public record VoxelShape(boolean empty) {
    public boolean m_83281_() {
        return empty;
    }
}
