// Stand-in for Minecraft's Direction: the six block faces with their unit steps, with only the members this mod calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public enum Direction {
    DOWN(0, -1, Axis.Y, AxisDirection.NEGATIVE, 0, -1, 0),
    UP(1, -1, Axis.Y, AxisDirection.POSITIVE, 0, 1, 0),
    NORTH(2, 2, Axis.Z, AxisDirection.NEGATIVE, 0, 0, -1),
    SOUTH(3, 0, Axis.Z, AxisDirection.POSITIVE, 0, 0, 1),
    WEST(4, 1, Axis.X, AxisDirection.NEGATIVE, -1, 0, 0),
    EAST(5, 3, Axis.X, AxisDirection.POSITIVE, 1, 0, 0);

    private final int data3d;
    private final int data2d;
    private final Axis axis;
    private final AxisDirection axisDirection;
    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(final int data3d, final int data2d, final Axis axis, final AxisDirection axisDirection, final int stepX, final int stepY, final int stepZ) {
        this.data3d = data3d;
        this.data2d = data2d;
        this.axis = axis;
        this.axisDirection = axisDirection;
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /** from3DDataValue */
    public static Direction m_122376_(final int value) { return values()[Math.abs(value % 6)]; }

    /** get3DDataValue */
    public int m_122411_() { return this.data3d; }

    /** get2DDataValue: south 0, west 1, north 2, east 3; -1 up and down */
    public int m_122416_() { return this.data2d; }

    /** getStepY */
    public int m_122430_() { return this.stepY; }

    /** getAxis */
    public Axis m_122434_() { return this.axis; }

    /** getAxisDirection */
    public AxisDirection m_122421_() { return this.axisDirection; }

    /** getOpposite */
    public Direction m_122424_() { return values()[this.data3d ^ 1]; }

    /** getClockWise: turned a quarter right about the vertical */
    public Direction m_122427_() { return this.stepY != 0 ? this : of(-this.stepZ, 0, this.stepX); }

    /** getCounterClockWise */
    public Direction m_122428_() { return this.stepY != 0 ? this : of(this.stepZ, 0, -this.stepX); }

    /** fromYRot: the horizontal direction an entity with that yaw faces */
    public static Direction m_122364_(final double yaw) {
        return switch (Math.floorMod((int) Math.floor(yaw / 90.0 + 0.5), 4)) { case 0 -> SOUTH; case 1 -> WEST; case 2 -> NORTH; default -> EAST; };
    }

    /**
     * Backs the quarter-turn methods, which return UP and DOWN unchanged, while Minecraft throws
     * IllegalStateException for a vertical direction.
     */
    private static Direction of(final int x, final int y, final int z) {
        for (final Direction direction : values()) {
            if (direction.stepX == x && direction.stepY == y && direction.stepZ == z) return direction;
        }
        throw new IllegalArgumentException();
    }

    /** getStepX */
    public int m_122429_() { return this.stepX; }

    /** getStepZ */
    public int m_122431_() { return this.stepZ; }

    public enum Axis {
        X,
        Y,
        Z;

        /** isHorizontal */
        public boolean m_122479_() { return this != Y; }
    }

    public enum AxisDirection {
        POSITIVE(1),
        NEGATIVE(-1);

        private final int step;

        AxisDirection(final int step) {
            this.step = step;
        }

        /** getStep */
        public int m_122540_() { return this.step; }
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
