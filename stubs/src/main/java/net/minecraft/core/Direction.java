// Stand-in for Minecraft's Direction: the six directions with their unit steps.
package net.minecraft.core;

import java.util.Arrays;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    /** Horizontal directions in clockwise order, starting at SOUTH (yaw 0). */
    private static final Direction[] HORIZONTALS = {SOUTH, WEST, NORTH, EAST};

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public int m_122429_() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int m_122431_() {
        return stepZ;
    }

    public Axis m_122434_() {
        return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z;
    }

    public Direction opposite() {
        for (Direction d : values()) {
            if (d.stepX == -stepX && d.stepY == -stepY && d.stepZ == -stepZ) return d;
        }
        throw new IllegalStateException();
    }

    /** The horizontal direction this many quarter turns clockwise; vertical ones stay. */
    public Direction clockwise(int quarterTurns) {
        if (m_122434_() == Axis.Y) return this;
        int index = Arrays.asList(HORIZONTALS).indexOf(this);
        return HORIZONTALS[Math.floorMod(index + quarterTurns, 4)];
    }

    /** The horizontal direction an entity with this yaw looks towards. */
    public static Direction fromYRot(float yaw) {
        return HORIZONTALS[Math.floorMod((int) Math.floor(yaw / 90.0 + 0.5), 4)];
    }

    public enum Axis { X, Y, Z }
}
