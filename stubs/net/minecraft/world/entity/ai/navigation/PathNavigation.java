// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/** Records the last order (target and speed); the stand-in does not path-find or move the mob. */
public class PathNavigation {
    /** The entity last ordered to, or null for a position order or none. */
    public Entity targetEntity;
    /** The position last ordered to, or null. */
    public Vec3 targetPos;
    public double speed;
    private final Mob mob;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean m_5624_(Entity entity, double speed) {
        this.targetEntity = entity;
        this.targetPos = null;
        this.speed = speed;
        return true;
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        this.targetEntity = null;
        this.targetPos = new Vec3(x, y, z);
        this.speed = speed;
        return true;
    }

    public void m_26573_() {
        targetEntity = null;
        targetPos = null;
        speed = 0;
    }

    public boolean m_26571_() {
        return targetEntity == null && targetPos == null;
    }

    public boolean m_26572_() {
        return !m_26571_();
    }

    /** The path of the current order, or null with none. */
    public Path m_26570_() {
        if (m_26571_()) return null;
        return new Path(mob, targetEntity != null ? targetEntity.m_20182_() : targetPos);
    }

    public Path m_6570_(Entity entity, int accuracy) {
        return new Path(mob, entity.m_20182_());
    }
}
