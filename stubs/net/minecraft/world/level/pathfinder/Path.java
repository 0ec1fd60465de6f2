// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.level.pathfinder;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * A path from the mob to a target. The stand-in plans none: it reaches its target when the target
 * stands at the same height with no solid block on the straight line between their feet, and it
 * is done when the mob is within 1.5 blocks of the target.
 */
public class Path {
    private final Mob mob;
    private final Vec3 target;

    public Path(Mob mob, Vec3 target) {
        this.mob = mob;
        this.target = target;
    }

    public boolean m_77392_() {
        return mob.m_20238_(target) < 2.25;
    }

    public boolean m_77403_() {
        Vec3 from = mob.m_20182_().m_82520_(0, 0.5, 0), to = target.m_82520_(0, 0.5, 0);
        return Math.abs(from.f_82480_ - to.f_82480_) < 1 && mob.m_9236_().firstOnLine(from, to, 0.25, BlockState::m_280296_) == null;
    }
}
