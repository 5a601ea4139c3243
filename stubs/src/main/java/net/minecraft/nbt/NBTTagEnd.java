// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagEnd: the end marker of a compound (id 0).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagEnd extends NBTBase {
    @Override
    void write(DataOutput out) throws IOException {
    }

    @Override
    void read(DataInput in, int depth) throws IOException {
    }

    @Override
    public byte func_74732_a() {
        return 0;
    }

    @Override
    public NBTTagEnd func_74737_b() {
        return new NBTTagEnd();
    }

    @Override
    public String toString() {
        return "END";
    }
}
