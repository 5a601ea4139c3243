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
        // Unlike Minecraft's read, nothing here counts against an NBTSizeTracker limit.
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
    protected Number value() {
        return data;
    }

    @Override
    public String toString() {
        return data + "s";
    }
}
