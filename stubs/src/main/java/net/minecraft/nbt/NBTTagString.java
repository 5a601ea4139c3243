// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagString: a string tag (id 8), written as modified UTF-8.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagString extends NBTBase {
    private String data;

    public NBTTagString(String data) {
        if (data == null) throw new NullPointerException("Null string not allowed");
        this.data = data;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeUTF(data);
    }

    @Override
    void read(DataInput in, int depth) throws IOException {
        // Unlike Minecraft's read, neither the fixed cost nor the string length is charged to an
        // NBTSizeTracker here.
        this.data = in.readUTF();
    }

    @Override
    public byte func_74732_a() {
        return 8;
    }

    /** getString */
    public String func_150285_a_() {
        return data;
    }

    @Override
    public NBTTagString func_74737_b() {
        return new NBTTagString(data);
    }

    @Override
    public boolean func_82582_d() {
        return data.isEmpty();
    }

    @Override
    public String toString() {
        return quote(data);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && data.equals(((NBTTagString) o).data);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ data.hashCode();
    }
}
