// Stand-in for Minecraft 1.12.2's net.minecraft.util.math.Vec3i: only the members the mod uses, plain behaviour.
package net.minecraft.util.math;

/** An immutable integer vector. Equality, hashing and ordering go through the getters. */
public class Vec3i implements Comparable<Vec3i> {
    private final int x;
    private final int y;
    private final int z;

    public Vec3i(int xIn, int yIn, int zIn) {
        this.x = xIn;
        this.y = yIn;
        this.z = zIn;
    }

    public Vec3i(double xIn, double yIn, double zIn) {
        this(MathHelper.func_76128_c(xIn), MathHelper.func_76128_c(yIn), MathHelper.func_76128_c(zIn));
    }

    /** getX */
    public int func_177958_n() {
        return this.x;
    }

    /** getY */
    public int func_177956_o() {
        return this.y;
    }

    /** getZ */
    public int func_177952_p() {
        return this.z;
    }

    /** distanceSq(x, y, z): squared distance to the given point. */
    public double func_177954_c(double toX, double toY, double toZ) {
        double dx = (double) func_177958_n() - toX;
        double dy = (double) func_177956_o() - toY;
        double dz = (double) func_177952_p() - toZ;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distanceSq(Vec3i): squared distance to another integer vector. */
    public double func_177951_i(Vec3i to) {
        return func_177954_c(to.func_177958_n(), to.func_177956_o(), to.func_177952_p());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Vec3i)) return false;
        Vec3i v = (Vec3i) o;
        return func_177958_n() == v.func_177958_n() && func_177956_o() == v.func_177956_o()
                && func_177952_p() == v.func_177952_p();
    }

    @Override
    public int hashCode() {
        return (func_177956_o() + func_177952_p() * 31) * 31 + func_177958_n();
    }

    /** Orders by y, then z, then x. */
    @Override
    public int compareTo(Vec3i o) {
        if (func_177956_o() != o.func_177956_o()) return Integer.compare(func_177956_o(), o.func_177956_o());
        if (func_177952_p() != o.func_177952_p()) return Integer.compare(func_177952_p(), o.func_177952_p());
        return Integer.compare(func_177958_n(), o.func_177958_n());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{x=" + func_177958_n() + ", y=" + func_177956_o() + ", z=" + func_177952_p() + "}";
    }
}
