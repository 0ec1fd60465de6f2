// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Records where the mob was last told to look; the stand-in does not turn it. */
public class LookControl {
    public Vec3 wanted;

    public void m_24950_(double x, double y, double z, float yawSpeed, float pitchSpeed) {
        wanted = new Vec3(x, y, z);
    }

    public void m_24960_(Entity entity, float yawSpeed, float pitchSpeed) {
        m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yawSpeed, pitchSpeed);
    }
}
