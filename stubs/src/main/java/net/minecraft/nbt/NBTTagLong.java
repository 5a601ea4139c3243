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
        // Unlike Minecraft's read, no bits are charged to an NBTSizeTracker limit here.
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
    protected Number value() {
        return data;
    }

    @Override
    public String toString() {
        return data + "L";
    }
}
