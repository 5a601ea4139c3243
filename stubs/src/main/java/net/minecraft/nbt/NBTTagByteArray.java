// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagByteArray: a byte array tag (id 7).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class NBTTagByteArray extends NBTBase {
    private byte[] data;

    public NBTTagByteArray(byte[] data) {
        this.data = data;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        out.write(data);
    }

    @Override
    void read(DataInput in, int depth) throws IOException {
        int len = in.readInt();
        // A negative length throws IOException here. The game charges an NBTSizeTracker and then
        // fails when it creates the array.
        if (len < 0) throw new IOException("Negative byte array length " + len);
        data = new byte[len];
        in.readFully(data);
    }

    @Override
    public byte func_74732_a() {
        return 7;
    }

    /** getByteArray */
    public byte[] func_150292_c() {
        return data;
    }

    @Override
    public NBTTagByteArray func_74737_b() {
        return new NBTTagByteArray(data.clone());
    }

    @Override
    public boolean func_82582_d() {
        return data.length == 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[B;");
        for (int i = 0; i < data.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(data[i]).append('b');
        }
        return sb.append(']').toString();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Arrays.equals(data, ((NBTTagByteArray) o).data);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ Arrays.hashCode(data);
    }
}
