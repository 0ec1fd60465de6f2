// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.phys;

public abstract class HitResult {
    public enum Type {
        MISS, BLOCK, ENTITY
    }

    private final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public abstract Type m_6662_();

    public Vec3 m_82450_() {
        return location;
    }
}
