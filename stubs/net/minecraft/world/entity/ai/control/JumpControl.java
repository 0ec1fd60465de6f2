// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.entity.ai.control;

/** Records that a jump was ordered; the stand-in does not move the mob. */
public class JumpControl {
    public int jumps;

    public void m_24901_() {
        jumps++;
    }
}
