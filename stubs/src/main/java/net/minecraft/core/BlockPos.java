// Stand-in for Minecraft's BlockPos: an immutable block position.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /**
     * Always builds a new position; the game's offset returns this for a zero offset.
     */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    public BlockPos relative(Direction direction) {
        return m_7918_(direction.m_122429_(), direction.getStepY(), direction.m_122431_());
    }

    public BlockPos m_7494_() {
        return relative(Direction.UP);
    }

    public BlockPos m_7495_() {
        return relative(Direction.DOWN);
    }

    public BlockPos m_122012_() {
        return relative(Direction.NORTH);
    }

    public BlockPos m_122019_() {
        return relative(Direction.SOUTH);
    }

    public BlockPos m_122029_() {
        return relative(Direction.EAST);
    }

    public BlockPos m_122024_() {
        return relative(Direction.WEST);
    }

    /** Packs x and z into 26 bits each and y into 12, as the game stores positions. */
    public long m_121878_() {
        long mask = (1L << XZ_BITS) - 1;
        return ((m_123341_() & mask) << (XZ_BITS + Y_BITS))
                | ((m_123343_() & mask) << Y_BITS)
                | (m_123342_() & ((1L << Y_BITS) - 1));
    }

    public static BlockPos m_122022_(long packed) {
        int x = (int) (packed >> (XZ_BITS + Y_BITS));
        int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
        int z = (int) (packed << (64 - XZ_BITS - Y_BITS) >> (64 - XZ_BITS));
        return new BlockPos(x, y, z);
    }

    public Vec3 m_252807_() {
        return Vec3.m_82512_(this);
    }

    public BlockPos m_7949_() {
        return this;
    }
}
