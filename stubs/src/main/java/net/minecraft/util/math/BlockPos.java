// Stand-in for Minecraft 1.12.2's net.minecraft.util.math.BlockPos: only the members the mod uses, plain behaviour.
package net.minecraft.util.math;

import java.util.Iterator;
import java.util.NoSuchElementException;

import net.minecraft.util.EnumFacing;

/** An immutable block position; MutableBlockPos is the changeable variant. */
public class BlockPos extends Vec3i {
    /** ORIGIN (0, 0, 0). */
    public static final BlockPos field_177992_a = new BlockPos(0, 0, 0);

    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;
    private static final int Y_SHIFT = XZ_BITS;
    private static final int X_SHIFT = Y_SHIFT + Y_BITS;
    private static final long XZ_MASK = (1L << XZ_BITS) - 1L;
    private static final long Y_MASK = (1L << Y_BITS) - 1L;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(double x, double y, double z) {
        super(x, y, z);
    }

    public BlockPos(Vec3i source) {
        this(source.func_177958_n(), source.func_177956_o(), source.func_177952_p());
    }

    public BlockPos(Vec3d source) {
        this(source.field_72450_a, source.field_72448_b, source.field_72449_c);
    }

    /** add(int, int, int) */
    public BlockPos func_177982_a(int dx, int dy, int dz) {
        if (dx == 0 && dy == 0 && dz == 0) return this;
        return new BlockPos(func_177958_n() + dx, func_177956_o() + dy, func_177952_p() + dz);
    }

    /** add(Vec3i) */
    public BlockPos func_177971_a(Vec3i v) {
        return func_177982_a(v.func_177958_n(), v.func_177956_o(), v.func_177952_p());
    }

    /** up() */
    public BlockPos func_177984_a() {
        return func_177981_b(1);
    }

    /** up(n) */
    public BlockPos func_177981_b(int n) {
        return func_177982_a(0, n, 0);
    }

    /** down() */
    public BlockPos func_177977_b() {
        return func_177979_c(1);
    }

    /** down(n) */
    public BlockPos func_177979_c(int n) {
        return func_177982_a(0, -n, 0);
    }

    /** offset(facing): one block in that direction. */
    public BlockPos func_177972_a(EnumFacing facing) {
        return func_177967_a(facing, 1);
    }

    /** offset(facing, n) */
    public BlockPos func_177967_a(EnumFacing facing, int n) {
        return func_177982_a(facing.func_82601_c() * n, facing.func_96559_d() * n, facing.func_82599_e() * n);
    }

    /** toImmutable: this position as a plain BlockPos. */
    public BlockPos func_185334_h() {
        return this;
    }

    /** toLong: x in the top 26 bits, then y in 12 bits, then z in the low 26 bits. */
    public long func_177986_g() {
        return ((long) func_177958_n() & XZ_MASK) << X_SHIFT
                | ((long) func_177956_o() & Y_MASK) << Y_SHIFT
                | ((long) func_177952_p() & XZ_MASK);
    }

    /** fromLong: the inverse of toLong. */
    public static BlockPos func_177969_a(long packed) {
        int x = (int) (packed << (64 - X_SHIFT - XZ_BITS) >> (64 - XZ_BITS));
        int y = (int) (packed << (64 - Y_SHIFT - Y_BITS) >> (64 - Y_BITS));
        int z = (int) (packed << (64 - XZ_BITS) >> (64 - XZ_BITS));
        return new BlockPos(x, y, z);
    }

    /**
     * getAllInBoxMutable: every position of the box spanned by the two corners (inclusive), x
     * fastest, then y, then z. The iterator hands out one MutableBlockPos that it moves each step.
     */
    public static Iterable<BlockPos.MutableBlockPos> func_177975_b(BlockPos from, BlockPos to) {
        final int minX = Math.min(from.func_177958_n(), to.func_177958_n());
        final int minY = Math.min(from.func_177956_o(), to.func_177956_o());
        final int minZ = Math.min(from.func_177952_p(), to.func_177952_p());
        final int maxX = Math.max(from.func_177958_n(), to.func_177958_n());
        final int maxY = Math.max(from.func_177956_o(), to.func_177956_o());
        final int maxZ = Math.max(from.func_177952_p(), to.func_177952_p());
        return new Iterable<BlockPos.MutableBlockPos>() {
            @Override
            public Iterator<BlockPos.MutableBlockPos> iterator() {
                return new Iterator<BlockPos.MutableBlockPos>() {
                    private BlockPos.MutableBlockPos current;
                    // The cursor lives in these counters, so a caller that moves the handed-out
                    // position does not change what comes next, unlike Minecraft, which steps on
                    // from that position's own coordinates.
                    private int x = minX, y = minY, z = minZ;
                    private boolean done = false;

                    @Override
                    public boolean hasNext() {
                        return !done;
                    }

                    @Override
                    public BlockPos.MutableBlockPos next() {
                        if (done) throw new NoSuchElementException();
                        if (current == null) current = new BlockPos.MutableBlockPos();
                        current.func_181079_c(x, y, z);
                        if (x < maxX) {
                            x++;
                        } else if (y < maxY) {
                            x = minX;
                            y++;
                        } else if (z < maxZ) {
                            x = minX;
                            y = minY;
                            z++;
                        } else {
                            done = true;
                        }
                        return current;
                    }
                };
            }
        };
    }

    /** A BlockPos whose coordinates can be changed in place. */
    public static class MutableBlockPos extends BlockPos {
        protected int field_177997_b;
        protected int field_177998_c;
        protected int field_177996_d;

        public MutableBlockPos() {
            this(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(0, 0, 0);
            this.field_177997_b = x;
            this.field_177998_c = y;
            this.field_177996_d = z;
        }

        @Override
        public int func_177958_n() {
            return this.field_177997_b;
        }

        @Override
        public int func_177956_o() {
            return this.field_177998_c;
        }

        @Override
        public int func_177952_p() {
            return this.field_177996_d;
        }

        /** add(int, int, int): a new immutable position. */
        @Override
        public BlockPos func_177982_a(int dx, int dy, int dz) {
            return new BlockPos(func_177958_n() + dx, func_177956_o() + dy, func_177952_p() + dz);
        }

        /** setPos(x, y, z) */
        public BlockPos.MutableBlockPos func_181079_c(int x, int y, int z) {
            this.field_177997_b = x;
            this.field_177998_c = y;
            this.field_177996_d = z;
            return this;
        }

        @Override
        public BlockPos func_185334_h() {
            return new BlockPos(this);
        }
    }
}
