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
        // Unlike Minecraft's read, this one charges nothing to an NBTSizeTracker limit.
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
    protected Number value() {
        return data;
    }

    @Override
    public String toString() {
        return data + "f";
    }
}
