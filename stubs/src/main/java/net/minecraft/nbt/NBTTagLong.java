// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagLong: a long value tag (id 4).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagLong extends NBTPrimitive {
    private long data;

    public NBTTagLong(long data) {
        this.data = data;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeLong(data);
    }

    @Override
    void read(DataInput in, int depth) throws IOException {
        this.data = in.readLong();
    }

    @Override
    public byte func_74732_a() {
        return (byte) 4;
    }

    @Override
    public NBTTagLong func_74737_b() {
        return new NBTTagLong(data);
    }

    @Override
    public long func_150291_c() {
        return (long) data;
    }

    @Override
    public int func_150287_d() {
        return (int) data;
    }

    @Override
    public short func_150289_e() {
        return (short) data;
    }

    @Override
    public byte func_150290_f() {
        return (byte) data;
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
        return data + "L";
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && ((NBTTagLong) o).data == data;
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ longHash(data);
    }

    private static int longHash(long v) {
        return (int) (v ^ (v >>> 32));
    }
}
