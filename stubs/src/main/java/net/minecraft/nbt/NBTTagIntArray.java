// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagIntArray: an int array tag (id 11).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class NBTTagIntArray extends NBTBase {
    private int[] data;

    public NBTTagIntArray(int[] data) {
        this.data = data;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int v : data) out.writeInt(v);
    }

    @Override
    void read(DataInput in, int depth) throws IOException {
        int len = in.readInt();
        // Minecraft has no such check: there, new int[len] throws NegativeArraySizeException.
        // Minecraft also charges the length to an NBTSizeTracker, which this stub skips.
        if (len < 0) throw new IOException("Negative int array length " + len);
        data = new int[len];
        for (int i = 0; i < len; i++) data[i] = in.readInt();
    }

    @Override
    public byte func_74732_a() {
        return 11;
    }

    /** getIntArray */
    public int[] func_150302_c() {
        return data;
    }

    @Override
    public NBTTagIntArray func_74737_b() {
        return new NBTTagIntArray(data.clone());
    }

    @Override
    public boolean func_82582_d() {
        return data.length == 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(data[i]);
        }
        return sb.append(']').toString();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Arrays.equals(data, ((NBTTagIntArray) o).data);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ Arrays.hashCode(data);
    }
}
