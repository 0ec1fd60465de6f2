// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.phys.Vec3;

/** Records where the mob was last told to move and how fast; the stand-in does not move it. */
public class MoveControl {
    public Vec3 wanted;
    public double speed;

    public void m_6849_(double x, double y, double z, double speed) {
        wanted = new Vec3(x, y, z);
        this.speed = speed;
    }
}
