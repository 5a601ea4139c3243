// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagCompound: named tags (id 10), with typed getters that default when absent.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class NBTTagCompound extends NBTBase {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    /**
     * This map keeps insertion order, so getKeySet, write and toString list keys in the order they
     * were added. The game uses a HashMap, whose iteration order differs.
     */
    private final Map<String, NBTBase> tagMap = new LinkedHashMap<String, NBTBase>();

    @Override
    void write(DataOutput out) throws IOException {
        for (Map.Entry<String, NBTBase> e : tagMap.entrySet()) {
            NBTBase tag = e.getValue();
            out.writeByte(tag.func_74732_a());
            if (tag.func_74732_a() != 0) {
                out.writeUTF(e.getKey());
                tag.write(out);
            }
        }
        out.writeByte(0);
    }

    @Override
    void read(DataInput in, int depth) throws IOException {
        // Only the depth limit guards reading here. The game also charges each tag and key to an
        // NBTSizeTracker and throws once its byte quota is exceeded.
        if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        tagMap.clear();
        byte type;
        while ((type = in.readByte()) != 0) {
            String key = in.readUTF();
            NBTBase tag = NBTBase.func_150284_a(type);
            if (tag == null) throw new IOException("Unknown tag type " + type);
            tag.read(in, depth + 1);
            tagMap.put(key, tag);
        }
    }

    /** getKeySet */
    public Set<String> func_150296_c() {
        return tagMap.keySet();
    }

    @Override
    public byte func_74732_a() {
        return 10;
    }

    /** setTag */
    public void func_74782_a(String key, NBTBase value) {
        if (value == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        tagMap.put(key, value);
    }

    /** setByte */
    public void func_74774_a(String key, byte value) {
        tagMap.put(key, new NBTTagByte(value));
    }

    /** setShort */
    public void func_74777_a(String key, short value) {
        tagMap.put(key, new NBTTagShort(value));
    }

    /** setInteger */
    public void func_74768_a(String key, int value) {
        tagMap.put(key, new NBTTagInt(value));
    }

    /** setLong */
    public void func_74772_a(String key, long value) {
        tagMap.put(key, new NBTTagLong(value));
    }

    /** setUniqueId: stored as two longs, key+"Most" and key+"Least". */
    public void func_186854_a(String key, UUID value) {
        func_74772_a(key + "Most", value.getMostSignificantBits());
        func_74772_a(key + "Least", value.getLeastSignificantBits());
    }

    /** getUniqueId */
    public UUID func_186857_a(String key) {
        return new UUID(func_74763_f(key + "Most"), func_74763_f(key + "Least"));
    }

    /** hasUniqueId: both halves present as numbers. */
    public boolean func_186855_b(String key) {
        return func_150297_b(key + "Most", 99) && func_150297_b(key + "Least", 99);
    }

    /** setFloat */
    public void func_74776_a(String key, float value) {
        tagMap.put(key, new NBTTagFloat(value));
    }

    /** setDouble */
    public void func_74780_a(String key, double value) {
        tagMap.put(key, new NBTTagDouble(value));
    }

    /** setString */
    public void func_74778_a(String key, String value) {
        tagMap.put(key, new NBTTagString(value));
    }

    /** setByteArray */
    public void func_74773_a(String key, byte[] value) {
        tagMap.put(key, new NBTTagByteArray(value));
    }

    /** setIntArray */
    public void func_74783_a(String key, int[] value) {
        tagMap.put(key, new NBTTagIntArray(value));
    }

    /** setBoolean: stored as a byte 1 or 0. */
    public void func_74757_a(String key, boolean value) {
        func_74774_a(key, (byte) (value ? 1 : 0));
    }

    /** getTagId: the type id of the tag under a key, 0 when absent. */
    public byte func_150299_b(String key) {
        NBTBase tag = tagMap.get(key);
        return tag == null ? 0 : tag.func_74732_a();
    }

    /** hasKey */
    public boolean func_74764_b(String key) {
        return tagMap.containsKey(key);
    }

    /** hasKey with type: 99 accepts any numeric type (byte..double). */
    public boolean func_150297_b(String key, int type) {
        int id = func_150299_b(key);
        if (id == type) return true;
        return type == 99 && id >= 1 && id <= 6;
    }

    private NBTPrimitive number(String key) {
        NBTBase tag = tagMap.get(key);
        return tag instanceof NBTPrimitive ? (NBTPrimitive) tag : null;
    }

    /** getByte */
    public byte func_74771_c(String key) {
        NBTPrimitive n = number(key);
        return n == null ? 0 : n.func_150290_f();
    }

    /** getShort */
    public short func_74765_d(String key) {
        NBTPrimitive n = number(key);
        return n == null ? 0 : n.func_150289_e();
    }

    /** getInteger */
    public int func_74762_e(String key) {
        NBTPrimitive n = number(key);
        return n == null ? 0 : n.func_150287_d();
    }

    /** getLong */
    public long func_74763_f(String key) {
        NBTPrimitive n = number(key);
        return n == null ? 0L : n.func_150291_c();
    }

    /** getFloat */
    public float func_74760_g(String key) {
        NBTPrimitive n = number(key);
        return n == null ? 0.0F : n.func_150288_h();
    }

    /** getDouble */
    public double func_74769_h(String key) {
        NBTPrimitive n = number(key);
        return n == null ? 0.0D : n.func_150286_g();
    }

    /** getString: "" when absent or not a string. */
    public String func_74779_i(String key) {
        NBTBase tag = tagMap.get(key);
        return tag instanceof NBTTagString ? ((NBTTagString) tag).func_150285_a_() : "";
    }

    /** getByteArray */
    public byte[] func_74770_j(String key) {
        NBTBase tag = tagMap.get(key);
        return tag instanceof NBTTagByteArray ? ((NBTTagByteArray) tag).func_150292_c() : new byte[0];
    }

    /** getIntArray */
    public int[] func_74759_k(String key) {
        NBTBase tag = tagMap.get(key);
        return tag instanceof NBTTagIntArray ? ((NBTTagIntArray) tag).func_150302_c() : new int[0];
    }

    /** getCompoundTag: a new empty compound when absent (not stored). */
    public NBTTagCompound func_74775_l(String key) {
        NBTBase tag = tagMap.get(key);
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    /** getTagList: the list under a key if its elements have the given type (or it is empty), else a new empty list. */
    public NBTTagList func_150295_c(String key, int type) {
        NBTBase tag = tagMap.get(key);
        if (tag instanceof NBTTagList) {
            NBTTagList list = (NBTTagList) tag;
            if (list.func_82582_d() || list.func_150303_d() == type) return list;
        }
        return new NBTTagList();
    }

    /** getBoolean: a non-zero byte. */
    public boolean func_74767_n(String key) {
        return func_74771_c(key) != 0;
    }

    /** removeTag */
    public void func_82580_o(String key) {
        tagMap.remove(key);
    }

    @Override
    public boolean func_82582_d() {
        return tagMap.isEmpty();
    }

    /** merge: copies every tag of the other compound in; compounds present on both sides merge recursively. */
    public void func_179237_a(NBTTagCompound other) {
        for (Map.Entry<String, NBTBase> e : other.tagMap.entrySet()) {
            NBTBase value = e.getValue();
            NBTBase mine = tagMap.get(e.getKey());
            if (value instanceof NBTTagCompound && mine instanceof NBTTagCompound) {
                ((NBTTagCompound) mine).func_179237_a((NBTTagCompound) value);
            } else {
                tagMap.put(e.getKey(), value.func_74737_b());
            }
        }
    }

    @Override
    public NBTTagCompound func_74737_b() {
        NBTTagCompound copy = new NBTTagCompound();
        for (Map.Entry<String, NBTBase> e : tagMap.entrySet()) {
            copy.tagMap.put(e.getKey(), e.getValue().func_74737_b());
        }
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, NBTBase> e : tagMap.entrySet()) {
            if (!first) sb.append(',');
            first = false;
            String key = e.getKey();
            sb.append(SIMPLE_KEY.matcher(key).matches() ? key : quote(key)).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && tagMap.equals(((NBTTagCompound) o).tagMap);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ tagMap.hashCode();
    }
}
