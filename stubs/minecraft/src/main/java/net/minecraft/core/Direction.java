// Stand-in for Minecraft's Direction: the six block faces with their unit steps, with only the members this mod calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public enum Direction {
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(final int stepX, final int stepY, final int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /** getStepX */
    public int m_122429_() { return this.stepX; }

    /** getStepZ */
    public int m_122431_() { return this.stepZ; }

    /** getStepY */
    public int m_122430_() { return this.stepY; }

    /** getAxis */
    public Axis m_122434_() { return this.stepX != 0 ? Axis.X : this.stepY != 0 ? Axis.Y : Axis.Z; }

    /** getOpposite */
    public Direction m_122424_() { return of(-this.stepX, -this.stepY, -this.stepZ); }

    /** getClockWise: turned a quarter right about the vertical */
    public Direction m_122427_() { return this.stepY != 0 ? this : of(-this.stepZ, 0, this.stepX); }

    /** getCounterClockWise */
    public Direction m_122428_() { return this.stepY != 0 ? this : of(this.stepZ, 0, -this.stepX); }

    /** fromYRot: the horizontal direction an entity with that yaw faces */
    public static Direction m_122364_(final double yaw) {
        return switch (Math.floorMod((int) Math.floor(yaw / 90.0 + 0.5), 4)) { case 0 -> SOUTH; case 1 -> WEST; case 2 -> NORTH; default -> EAST; };
    }

    private static Direction of(final int x, final int y, final int z) {
        for (final Direction direction : values()) {
            if (direction.stepX == x && direction.stepY == y && direction.stepZ == z) return direction;
        }
        throw new IllegalArgumentException();
    }

    public enum Axis {
        X,
        Y,
        Z;

        /** isHorizontal */
        public boolean m_122479_() { return this != Y; }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST);

        private final List<Direction> faces;

        Plane(final Direction... faces) {
            this.faces = List.of(faces);
        }

        @Override
        public Iterator<Direction> iterator() { return this.faces.iterator(); }
    }
}
