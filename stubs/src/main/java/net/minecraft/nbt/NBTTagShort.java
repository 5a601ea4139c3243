// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagShort: a short value tag (id 2).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagShort extends NBTPrimitive {
    private short data;

    public NBTTagShort(short data) {
        this.data = data;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeShort(data);
    }

    @Override
    void read(DataInput in, int depth) throws IOException {
        this.data = in.readShort();
    }

    @Override
    public byte func_74732_a() {
        return (byte) 2;
    }

    @Override
    public NBTTagShort func_74737_b() {
        return new NBTTagShort(data);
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
        return data + "s";
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && ((NBTTagShort) o).data == data;
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ shortHash(data);
    }

    private static int shortHash(short v) {
        return v;
    }
}
