// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

/** A block position; MutableBlockPos may change, everything else returns new positions. */
public class BlockPos {
    protected int x;
    protected int y;
    protected int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockPos m_274446_(Vec3 pos) {
        return new BlockPos((int) Math.floor(pos.f_82479_), (int) Math.floor(pos.f_82480_), (int) Math.floor(pos.f_82481_));
    }

    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    public BlockPos m_7494_() {
        return m_6630_(1);
    }

    public BlockPos m_7495_() {
        return m_6630_(-1);
    }

    public BlockPos m_6630_(int n) {
        return new BlockPos(x, y + n, z);
    }

    public BlockPos m_121945_(Direction direction) {
        return m_5484_(direction, 1);
    }

    public BlockPos m_5484_(Direction direction, int n) {
        return new BlockPos(x + direction.m_122429_() * n, y + direction.stepY * n, z + direction.m_122431_() * n);
    }

    public double m_123331_(BlockPos other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Always returns a new copy, even for a plain immutable position, whereas Minecraft's BlockPos
     * returns itself from this call.
     */
    public BlockPos m_7949_() {
        return new BlockPos(x, y, z);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return (y * 31 + z) * 31 + x;
    }

    @Override
    public String toString() {
        return x + "," + y + "," + z;
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos m_122169_(double x, double y, double z) {
            return m_122169_((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        }

        public MutableBlockPos m_122169_(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }
    }
}
