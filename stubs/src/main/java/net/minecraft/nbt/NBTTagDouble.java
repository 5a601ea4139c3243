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
        // Unlike Minecraft's read, nothing is charged to an NBTSizeTracker size limit here.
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
    protected Number value() {
        return data;
    }

    @Override
    public String toString() {
        return data + "d";
    }
}
