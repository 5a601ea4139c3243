// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTBase: one NBT tag with its id, binary form and text (SNBT) form.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class NBTBase {
    /** Type names by tag id, as used in error messages. */
    public static final String[] field_82578_b = new String[] {"END", "BYTE", "SHORT", "INT", "LONG", "FLOAT",
            "DOUBLE", "BYTE[]", "STRING", "LIST", "COMPOUND", "INT[]", "LONG[]"};

    /** Writes the payload (no id, no name) in the binary NBT format. */
    abstract void write(DataOutput out) throws IOException;

    /** Reads the payload (no id, no name) in the binary NBT format; depth guards against nesting bombs. */
    abstract void read(DataInput in, int depth) throws IOException;

    /** getId: the tag type id (0 end, 1 byte, ..., 10 compound, 11 int array, 12 long array). */
    public abstract byte func_74732_a();

    /** copy: a deep copy. */
    public abstract NBTBase func_74737_b();

    /** hasNoTags */
    public boolean func_82582_d() {
        return false;
    }

    /** The SNBT text form, readable back by JsonToNBT. */
    @Override
    public abstract String toString();

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTBase && ((NBTBase) o).func_74732_a() == this.func_74732_a();
    }

    @Override
    public int hashCode() {
        return func_74732_a();
    }

    /** create: an empty tag of the given type id, or null for an unknown id. */
    protected static NBTBase func_150284_a(byte id) {
        switch (id) {
            case 0: return new NBTTagEnd();
            case 1: return new NBTTagByte((byte) 0);
            case 2: return new NBTTagShort((short) 0);
            case 3: return new NBTTagInt(0);
            case 4: return new NBTTagLong(0L);
            case 5: return new NBTTagFloat(0.0F);
            case 6: return new NBTTagDouble(0.0D);
            case 7: return new NBTTagByteArray(new byte[0]);
            case 8: return new NBTTagString("");
            case 9: return new NBTTagList();
            case 10: return new NBTTagCompound();
            case 11: return new NBTTagIntArray(new int[0]);
            case 12: return new NBTTagLongArray(new long[0]);
            default: return null;
        }
    }

    /** getTagTypeName */
    public static String func_193581_j(int id) {
        return id >= 0 && id < field_82578_b.length ? field_82578_b[id] : (id == 99 ? "Any Numeric Tag" : "UNKNOWN");
    }

    /** Quotes a string for SNBT: double quotes, with backslash and quote escaped. */
    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '"') sb.append('\\');
            sb.append(c);
        }
        return sb.append('"').toString();
    }
}
