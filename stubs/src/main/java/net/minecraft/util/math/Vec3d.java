// Stand-in for Minecraft 1.12.2's net.minecraft.util.math.Vec3d: only the members the mod uses, plain behaviour.
package net.minecraft.util.math;

/** An immutable vector of doubles. */
public class Vec3d {
    /** ZERO */
    public static final Vec3d field_186680_a = new Vec3d(0.0D, 0.0D, 0.0D);

    /** x */
    public final double field_72450_a;
    /** y */
    public final double field_72448_b;
    /** z */
    public final double field_72449_c;

    public Vec3d(double x, double y, double z) {
        this.field_72450_a = x == -0.0D ? 0.0D : x;
        this.field_72448_b = y == -0.0D ? 0.0D : y;
        this.field_72449_c = z == -0.0D ? 0.0D : z;
    }

    /** The corner of the block (its smallest coordinates). */
    public Vec3d(Vec3i v) {
        this(v.func_177958_n(), v.func_177956_o(), v.func_177952_p());
    }

    /** add(x, y, z) */
    public Vec3d func_72441_c(double x, double y, double z) {
        return new Vec3d(this.field_72450_a + x, this.field_72448_b + y, this.field_72449_c + z);
    }

    /** squareDistanceTo(Vec3d) */
    public double func_72436_e(Vec3d v) {
        double dx = v.field_72450_a - this.field_72450_a;
        double dy = v.field_72448_b - this.field_72448_b;
        double dz = v.field_72449_c - this.field_72449_c;
        return dx * dx + dy * dy + dz * dz;
    }

    /** subtract: this vector minus v. */
    public Vec3d func_178788_d(Vec3d v) {
        return new Vec3d(this.field_72450_a - v.field_72450_a, this.field_72448_b - v.field_72448_b, this.field_72449_c - v.field_72449_c);
    }

    /** normalize: the unit vector, or the zero vector when this one is shorter than 1.0E-4. */
    public Vec3d func_72432_b() {
        double len = Math.sqrt(this.field_72450_a * this.field_72450_a + this.field_72448_b * this.field_72448_b + this.field_72449_c * this.field_72449_c);
        return len < 1.0E-4D ? field_186680_a : new Vec3d(this.field_72450_a / len, this.field_72448_b / len, this.field_72449_c / len);
    }

    /** dotProduct */
    public double func_72430_b(Vec3d v) {
        return this.field_72450_a * v.field_72450_a + this.field_72448_b * v.field_72448_b + this.field_72449_c * v.field_72449_c;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Vec3d)) return false;
        Vec3d v = (Vec3d) o;
        return Double.compare(v.field_72450_a, field_72450_a) == 0 && Double.compare(v.field_72448_b, field_72448_b) == 0
                && Double.compare(v.field_72449_c, field_72449_c) == 0;
    }

    @Override
    public int hashCode() {
        long h = Double.doubleToLongBits(field_72450_a);
        int r = (int) (h ^ (h >>> 32));
        h = Double.doubleToLongBits(field_72448_b);
        r = 31 * r + (int) (h ^ (h >>> 32));
        h = Double.doubleToLongBits(field_72449_c);
        return 31 * r + (int) (h ^ (h >>> 32));
    }

    @Override
    public String toString() {
        return "(" + field_72450_a + ", " + field_72448_b + ", " + field_72449_c + ")";
    }
}
