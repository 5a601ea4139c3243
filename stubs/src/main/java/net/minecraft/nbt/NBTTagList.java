// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagList: a list of tags that all share one type (id 9).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NBTTagList extends NBTBase implements Iterable<NBTBase> {
    private List<NBTBase> tagList = new ArrayList<NBTBase>();
    /** The element type id; 0 while the list is empty and untyped. */
    private byte tagType = 0;

    @Override
    void write(DataOutput out) throws IOException {
        // The type byte comes from the first element, but unlike Minecraft's write, the tagType
        // field is not reset to it.
        byte type = tagList.isEmpty() ? 0 : tagList.get(0).func_74732_a();
        out.writeByte(type);
        out.writeInt(tagList.size());
        for (NBTBase tag : tagList) tag.write(out);
    }

    @Override
    void read(DataInput in, int depth) throws IOException {
        // Minecraft throws RuntimeException here and in the missing-type case below, not
        // IOException. It also charges the list to an NBTSizeTracker, which this stub skips.
        if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        byte type = in.readByte();
        int count = in.readInt();
        if (type == 0 && count > 0) throw new IOException("Missing type on ListTag");
        if (count < 0) throw new IOException("Negative list length " + count);
        tagType = type;
        tagList = new ArrayList<NBTBase>(Math.min(count, 1024));
        for (int i = 0; i < count; i++) {
            NBTBase tag = NBTBase.func_150284_a(type);
            if (tag == null) throw new IOException("Unknown tag type " + type);
            tag.read(in, depth + 1);
            tagList.add(tag);
        }
    }

    @Override
    public byte func_74732_a() {
        return 9;
    }

    /** appendTag: adds a tag; one of another type than the list's is refused (logged to stderr). */
    public void func_74742_a(NBTBase tag) {
        // A null tag prints a warning and returns here, where Minecraft would throw
        // NullPointerException. Both warnings go to stderr instead of Minecraft's logger.
        if (tag == null || tag.func_74732_a() == 0) {
            System.err.println("Invalid TagEnd added to ListTag");
            return;
        }
        if (tagType == 0) {
            tagType = tag.func_74732_a();
        } else if (tagType != tag.func_74732_a()) {
            System.err.println("Adding mismatching tag types to tag list");
            return;
        }
        tagList.add(tag);
    }

    @Override
    public boolean func_82582_d() {
        return tagList.isEmpty();
    }

    /** getCompoundTagAt: the compound at an index, or a new empty one. */
    public NBTTagCompound func_150305_b(int index) {
        if (index >= 0 && index < tagList.size()) {
            NBTBase tag = tagList.get(index);
            if (tag.func_74732_a() == 10) return (NBTTagCompound) tag;
        }
        return new NBTTagCompound();
    }

    /** getIntAt */
    public int func_186858_c(int index) {
        if (index >= 0 && index < tagList.size()) {
            NBTBase tag = tagList.get(index);
            if (tag.func_74732_a() == 3) return ((NBTTagInt) tag).func_150287_d();
        }
        return 0;
    }

    /** getIntArrayAt */
    public int[] func_150306_c(int index) {
        if (index >= 0 && index < tagList.size()) {
            NBTBase tag = tagList.get(index);
            if (tag.func_74732_a() == 11) return ((NBTTagIntArray) tag).func_150302_c();
        }
        return new int[0];
    }

    /** getDoubleAt */
    public double func_150309_d(int index) {
        if (index >= 0 && index < tagList.size()) {
            NBTBase tag = tagList.get(index);
            if (tag.func_74732_a() == 6) return ((NBTTagDouble) tag).func_150286_g();
        }
        return 0.0D;
    }

    /** getFloatAt */
    public float func_150308_e(int index) {
        if (index >= 0 && index < tagList.size()) {
            NBTBase tag = tagList.get(index);
            if (tag.func_74732_a() == 5) return ((NBTTagFloat) tag).func_150288_h();
        }
        return 0.0F;
    }

    /** getStringTagAt: the string at an index (any tag's text form), or "". */
    public String func_150307_f(int index) {
        if (index >= 0 && index < tagList.size()) {
            NBTBase tag = tagList.get(index);
            return tag.func_74732_a() == 8 ? ((NBTTagString) tag).func_150285_a_() : tag.toString();
        }
        return "";
    }

    /** tagCount */
    public int func_74745_c() {
        return tagList.size();
    }

    /** getTagType: the element type id. */
    public int func_150303_d() {
        return tagType;
    }

    @Override
    public NBTTagList func_74737_b() {
        NBTTagList copy = new NBTTagList();
        copy.tagType = tagType;
        for (NBTBase tag : tagList) copy.tagList.add(tag.func_74737_b());
        return copy;
    }

    @Override
    public Iterator<NBTBase> iterator() {
        return tagList.iterator();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < tagList.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append(tagList.get(i));
        }
        return sb.append(']').toString();
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        NBTTagList other = (NBTTagList) o;
        return tagType == other.tagType && tagList.equals(other.tagList);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ tagList.hashCode();
    }
}
