// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTPrimitive: the numeric tags, readable as any number type.
package net.minecraft.nbt;

public abstract class NBTPrimitive extends NBTBase {
    /** The tag's value. */
    protected abstract Number value();

    /** getLong */
    public long func_150291_c() {
        return value().longValue();
    }

    /** getInt */
    public int func_150287_d() {
        return value().intValue();
    }

    /** getShort */
    public short func_150289_e() {
        return value().shortValue();
    }

    /** getByte */
    public byte func_150290_f() {
        return value().byteValue();
    }

    /** getDouble */
    public double func_150286_g() {
        return value().doubleValue();
    }

    /** getFloat */
    public float func_150288_h() {
        return value().floatValue();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && value().equals(((NBTPrimitive) o).value());
    }

    @Override
    public int hashCode() {
        return func_74732_a() * 31 + value().hashCode();
    }
}
