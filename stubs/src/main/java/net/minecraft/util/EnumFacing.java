// Stand-in for Minecraft 1.12.2's net.minecraft.util.EnumFacing: the six block faces with offsets, axes and rotations.
package net.minecraft.util;

import java.util.Iterator;

public enum EnumFacing implements IStringSerializable {
    DOWN(0, 1, -1, "down", EnumFacing.AxisDirection.NEGATIVE, EnumFacing.Axis.Y, 0, -1, 0),
    UP(1, 0, -1, "up", EnumFacing.AxisDirection.POSITIVE, EnumFacing.Axis.Y, 0, 1, 0),
    NORTH(2, 3, 2, "north", EnumFacing.AxisDirection.NEGATIVE, EnumFacing.Axis.Z, 0, 0, -1),
    SOUTH(3, 2, 0, "south", EnumFacing.AxisDirection.POSITIVE, EnumFacing.Axis.Z, 0, 0, 1),
    WEST(4, 5, 1, "west", EnumFacing.AxisDirection.NEGATIVE, EnumFacing.Axis.X, -1, 0, 0),
    EAST(5, 4, 3, "east", EnumFacing.AxisDirection.POSITIVE, EnumFacing.Axis.X, 1, 0, 0);

    /** VALUES, indexed by getIndex() */
    public static final EnumFacing[] field_82609_l = new EnumFacing[6];
    /** HORIZONTALS, indexed by getHorizontalIndex(): south, west, north, east */
    public static final EnumFacing[] field_176754_o = new EnumFacing[4];

    private final int index;
    private final int opposite;
    private final int horizontalIndex;
    private final String name;
    private final EnumFacing.Axis axis;
    private final int offX;
    private final int offY;
    private final int offZ;

    static {
        for (EnumFacing f : values()) {
            field_82609_l[f.index] = f;
            if (f.horizontalIndex >= 0) field_176754_o[f.horizontalIndex] = f;
        }
    }

    /**
     * The dir argument is dropped in this stub, unlike Minecraft, where each facing keeps it and
     * getAxisDirection() returns it.
     */
    EnumFacing(int index, int opposite, int horizontalIndex, String name, EnumFacing.AxisDirection dir,
               EnumFacing.Axis axis, int x, int y, int z) {
        this.index = index;
        this.opposite = opposite;
        this.horizontalIndex = horizontalIndex;
        this.name = name;
        this.axis = axis;
        this.offX = x;
        this.offY = y;
        this.offZ = z;
    }

    /** getHorizontalIndex */
    public int func_176736_b() {
        return horizontalIndex;
    }

    /** getOpposite */
    public EnumFacing func_176734_d() {
        return field_82609_l[opposite];
    }

    /** rotateY: clockwise seen from above (north, east, south, west). */
    public EnumFacing func_176746_e() {
        switch (this) {
            case NORTH: return EAST;
            case EAST: return SOUTH;
            case SOUTH: return WEST;
            case WEST: return NORTH;
            default: throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        }
    }

    /** rotateYCCW: counter-clockwise seen from above. */
    public EnumFacing func_176735_f() {
        switch (this) {
            case NORTH: return WEST;
            case WEST: return SOUTH;
            case SOUTH: return EAST;
            case EAST: return NORTH;
            default: throw new IllegalStateException("Unable to get CCW facing of " + this);
        }
    }

    /** getFrontOffsetX */
    public int func_82601_c() {
        return offX;
    }

    /** getFrontOffsetY */
    public int func_96559_d() {
        return offY;
    }

    /** getFrontOffsetZ */
    public int func_82599_e() {
        return offZ;
    }

    /** getAxis */
    public EnumFacing.Axis func_176740_k() {
        return axis;
    }

    /** getHorizontalAngle: south 0, west 90, north 180, east 270. */
    public float func_185119_l() {
        return (float) ((horizontalIndex & 3) * 90);
    }

    /** getHorizontal: by horizontal index, wrapping. */
    public static EnumFacing func_176731_b(int horizontalIndex) {
        return field_176754_o[Math.abs(horizontalIndex % field_176754_o.length)];
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public String func_176610_l() {
        return name;
    }

    public static enum Axis implements IStringSerializable {
        X("x", EnumFacing.Plane.HORIZONTAL),
        Y("y", EnumFacing.Plane.VERTICAL),
        Z("z", EnumFacing.Plane.HORIZONTAL);

        private final String name;
        private final EnumFacing.Plane plane;

        Axis(String name, EnumFacing.Plane plane) {
            this.name = name;
            this.plane = plane;
        }

        /** isHorizontal */
        public boolean func_176722_c() {
            return plane == EnumFacing.Plane.HORIZONTAL;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public String func_176610_l() {
            return name;
        }
    }

    public static enum AxisDirection {
        POSITIVE(1, "Towards positive"),
        NEGATIVE(-1, "Towards negative");

        private final String description;

        /**
         * The offset argument is dropped in this stub, unlike Minecraft, where getOffset() returns
         * it (1 for POSITIVE, -1 for NEGATIVE).
         */
        AxisDirection(int offset, String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }

    public static enum Plane implements Iterable<EnumFacing> {
        HORIZONTAL,
        VERTICAL;

        /** facings */
        public EnumFacing[] func_179516_a() {
            if (this == HORIZONTAL) return new EnumFacing[] {NORTH, EAST, SOUTH, WEST};
            return new EnumFacing[] {UP, DOWN};
        }

        @Override
        public Iterator<EnumFacing> iterator() {
            return java.util.Arrays.asList(func_179516_a()).iterator();
        }
    }
}
