// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagLongArray: a long array tag (id 12).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class NBTTagLongArray extends NBTBase {
    private long[] data;

    public NBTTagLongArray(long[] data) {
        this.data = data;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (long v : data) out.writeLong(v);
    }

    @Override
    void read(DataInput in, int depth) throws IOException {
        int len = in.readInt();
        // Minecraft has no such check: there, new long[len] throws NegativeArraySizeException.
        // Minecraft also charges the length to an NBTSizeTracker, which this stub skips.
        if (len < 0) throw new IOException("Negative long array length " + len);
        data = new long[len];
        for (int i = 0; i < len; i++) data[i] = in.readLong();
    }

    @Override
    public byte func_74732_a() {
        return 12;
    }

    @Override
    public NBTTagLongArray func_74737_b() {
        return new NBTTagLongArray(data.clone());
    }

    @Override
    public boolean func_82582_d() {
        return data.length == 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[L;");
        for (int i = 0; i < data.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(data[i]).append('L');
        }
        return sb.append(']').toString();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Arrays.equals(data, ((NBTTagLongArray) o).data);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ Arrays.hashCode(data);
    }
}
