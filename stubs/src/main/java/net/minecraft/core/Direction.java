// Stand-in for Minecraft: the six block faces.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

public enum Direction {
    DOWN(0, 1, -1, 0, -1, 0, Axis.Y),
    UP(1, 0, -1, 0, 1, 0, Axis.Y),
    NORTH(2, 3, 2, 0, 0, -1, Axis.Z),
    SOUTH(3, 2, 0, 0, 0, 1, Axis.Z),
    WEST(4, 5, 1, -1, 0, 0, Axis.X),
    EAST(5, 4, 3, 1, 0, 0, Axis.X);

    private final int data3d;
    private final int oppositeIndex;
    private final int data2d;
    private final int stepX;
    private final int stepY;
    private final int stepZ;
    private final Axis axis;

    Direction(int data3d, int opposite, int data2d, int x, int y, int z, Axis axis) {
        this.data3d = data3d;
        this.oppositeIndex = opposite;
        this.data2d = data2d;
        this.stepX = x;
        this.stepY = y;
        this.stepZ = z;
        this.axis = axis;
    }

    public int m_122411_() { // get3DDataValue
        return data3d;
    }

    public int m_122416_() { // get2DDataValue
        return data2d;
    }

    public Direction m_122424_() { // getOpposite
        return values()[oppositeIndex];
    }

    public int m_122429_() {
        return stepX;
    }

    public int m_122430_() {
        return stepY;
    }

    public int m_122431_() {
        return stepZ;
    }

    public Vec3i m_122436_() { // getNormal
        return new Vec3i(stepX, stepY, stepZ);
    }

    public Axis m_122434_() { // getAxis
        return axis;
    }

    public String m_122433_() { // getName
        return name().toLowerCase(Locale.ROOT);
    }

    public float m_122435_() { // toYRot
        return (float) ((data2d & 3) * 90);
    }

    public Direction m_122427_() { // getClockWise (around Y)
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction m_122428_() { // getCounterClockWise
        return m_122427_().m_122424_();
    }

    /** from2DDataValue */
    public static Direction m_122407_(int v) {
        return switch (Math.abs(v % 4)) {
            case 0 -> SOUTH;
            case 1 -> WEST;
            case 2 -> NORTH;
            default -> EAST;
        };
    }

    /** fromYRot */
    public static Direction m_122364_(double yRot) {
        return m_122407_(Mth.m_14107_(yRot / 90.0 + 0.5) & 3);
    }

    /** from3DDataValue */
    public static Direction m_122376_(int v) {
        return values()[Math.abs(v % 6)];
    }

    /** getNearest */
    public static Direction m_122372_(double x, double y, double z) {
        Direction best = NORTH;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = x * d.stepX + y * d.stepY + z * d.stepZ;
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    public enum Axis {
        X,
        Y,
        Z;

        public boolean m_122479_() { // isHorizontal
            return this != Y;
        }

        public boolean m_122478_() { // isVertical
            return this == Y;
        }

        public int m_7863_(int x, int y, int z) { // choose
            return this == X ? x : this == Y ? y : z;
        }

        public double m_6150_(double x, double y, double z) { // choose
            return this == X ? x : this == Y ? y : z;
        }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL,
        VERTICAL;

        private List<Direction> faces() {
            return this == HORIZONTAL ? List.of(NORTH, EAST, SOUTH, WEST) : List.of(UP, DOWN);
        }

        public Direction m_235690_(RandomSource random) { // getRandomDirection
            List<Direction> f = faces();
            return f.get(random.m_188503_(f.size()));
        }

        @Override
        public Iterator<Direction> iterator() {
            return faces().iterator();
        }
    }
}
