// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagFloat: a float value tag (id 5).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagFloat extends NBTPrimitive {
    private float data;

    public NBTTagFloat(float data) {
        this.data = data;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeFloat(data);
    }

    @Override
    void read(DataInput in, int depth) throws IOException {
        this.data = in.readFloat();
    }

    @Override
    public byte func_74732_a() {
        return (byte) 5;
    }

    @Override
    public NBTTagFloat func_74737_b() {
        return new NBTTagFloat(data);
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
        return data + "f";
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && ((NBTTagFloat) o).data == data;
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ floatHash(data);
    }

    private static int floatHash(float v) {
        return Float.floatToIntBits(v);
    }
}
