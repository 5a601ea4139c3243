// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagByte: a byte value tag (id 1).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagByte extends NBTPrimitive {
    private byte data;

    public NBTTagByte(byte data) {
        this.data = data;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.write(data);
    }

    @Override
    void read(DataInput in, int depth) throws IOException {
        this.data = in.readByte();
    }

    @Override
    public byte func_74732_a() {
        return (byte) 1;
    }

    @Override
    public NBTTagByte func_74737_b() {
        return new NBTTagByte(data);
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
        return data + "b";
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && ((NBTTagByte) o).data == data;
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ byteHash(data);
    }

    private static int byteHash(byte v) {
        return v;
    }
}
