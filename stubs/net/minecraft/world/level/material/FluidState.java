// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.level.material;

/** The fluid in a block: water blocks are source water, everything else is empty. */
public record FluidState(boolean source) {
    public boolean m_76170_() {
        return source;
    }
}
