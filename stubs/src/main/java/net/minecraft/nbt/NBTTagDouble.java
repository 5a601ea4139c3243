// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagDouble: a double value tag (id 6).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagDouble extends NBTPrimitive {
    private double data;

    public NBTTagDouble(double data) {
        this.data = data;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeDouble(data);
    }

    @Override
    void read(DataInput in, int depth) throws IOException {
        this.data = in.readDouble();
    }

    @Override
    public byte func_74732_a() {
        return (byte) 6;
    }

    @Override
    public NBTTagDouble func_74737_b() {
        return new NBTTagDouble(data);
    }

    @Override
    public long func_150291_c() {
        return (long) data;
    }

    @Override
    public int func_150287_d() {
        return (int) Math.floor(data);
    }

    @Override
    public short func_150289_e() {
        return (short) ((int) Math.floor(data));
    }

    @Override
    public byte func_150290_f() {
        return (byte) ((int) Math.floor(data));
    }

    @Override
    public double func_150286_g() {
        return (double) data;
    }

    @Override
    public float func_150288_h() {
        return (float) data;
    }

    @Override
    public String toString() {
        return data + "d";
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && ((NBTTagDouble) o).data == data;
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ doubleHash(data);
    }

    private static int doubleHash(double v) {
        return (int) (Double.doubleToLongBits(v) ^ (Double.doubleToLongBits(v) >>> 32));
    }
}
