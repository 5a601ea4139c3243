// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagByte: a byte value tag (id 1).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Byte tag whose read has no size-tracker argument, unlike Minecraft, which counts each tag's size
 * while reading.
 */
public class NBTTagByte extends NBTPrimitive {
    private byte data;

    public NBTTagByte(byte data) {
        this.data = data;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeByte(data);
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
    protected Number value() {
        return data;
    }

    @Override
    public String toString() {
        return data + "b";
    }
}
