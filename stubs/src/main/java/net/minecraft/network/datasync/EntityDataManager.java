// Stand-in for Minecraft 1.12.2's net.minecraft.network.datasync.EntityDataManager: synced key/value data of one entity.
package net.minecraft.network.datasync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.entity.Entity;

public class EntityDataManager {
    /** Next free id per entity class; a subclass continues from its superclass' count. */
    private static final Map<Class<? extends Entity>, Integer> NEXT_ID = new HashMap<Class<? extends Entity>, Integer>();

    private final Entity entity;
    private final Map<Integer, DataEntry<?>> entries = new LinkedHashMap<Integer, DataEntry<?>>();
    private boolean dirty;

    public EntityDataManager(Entity entity) {
        this.entity = entity;
    }

    /**
     * Hands out the next parameter id for {@code clazz}: ids are given in declaration order and a subclass starts after
     * the ids of every superclass.
     */
    public static <T> DataParameter<T> func_187226_a(Class<? extends Entity> clazz, DataSerializer<T> serializer) {
        synchronized (NEXT_ID) {
            int id = nextIdFor(clazz);
            NEXT_ID.put(clazz, id + 1);
            return serializer.func_187161_a(id);
        }
    }

    // A superclass is always initialised before its subclass, so its ids are already counted here.
    private static int nextIdFor(Class<?> clazz) {
        Integer own = NEXT_ID.get(clazz);
        if (own != null) {
            return own;
        }
        Class<?> c = clazz.getSuperclass();
        while (c != null && Entity.class.isAssignableFrom(c)) {
            Integer sup = NEXT_ID.get(c);
            if (sup != null) {
                return sup;
            }
            c = c.getSuperclass();
        }
        return 0;
    }

    /** Registers a parameter with its default value. */
    public <T> void func_187214_a(DataParameter<T> key, T value) {
        int id = key.func_187155_a();
        if (this.entries.containsKey(id)) {
            throw new IllegalArgumentException("Duplicate id value for " + id + " in " + this.entity.getClass().getName());
        }
        this.entries.put(id, new DataEntry<T>(key, value));
    }

    /** Returns the current value. */
    public <T> T func_187225_a(DataParameter<T> key) {
        return this.getEntry(key).func_187206_b();
    }

    /** Sets a value; a changed value marks the entry (and the manager) dirty. */
    public <T> void func_187227_b(DataParameter<T> key, T value) {
        DataEntry<T> entry = this.getEntry(key);
        Object old = entry.func_187206_b();
        if (old == null ? value != null : !old.equals(value)) {
            entry.func_187210_a(value);
            entry.func_187208_a(true);
            this.dirty = true;
        }
    }

    /** Marks a parameter dirty so it is sent again. */
    public <T> void func_187217_b(DataParameter<T> key) {
        this.getEntry(key).func_187208_a(true);
        this.dirty = true;
    }

    /** Returns copies of the changed entries and clears the dirty marks (null when nothing changed). */
    public List<DataEntry<?>> func_187221_b() {
        List<DataEntry<?>> out = null;
        if (this.dirty) {
            for (DataEntry<?> e : this.entries.values()) {
                if (e.func_187209_c()) {
                    e.func_187208_a(false);
                    if (out == null) {
                        out = new ArrayList<DataEntry<?>>();
                    }
                    out.add(e.func_192735_d());
                }
            }
        }
        this.dirty = false;
        return out;
    }

    /** Returns copies of every entry. */
    public List<DataEntry<?>> func_187231_c() {
        List<DataEntry<?>> out = new ArrayList<DataEntry<?>>();
        for (DataEntry<?> e : this.entries.values()) {
            out.add(e.func_192735_d());
        }
        return out;
    }

    /** Applies received entries (the client side of syncing). */
    public void func_187218_a(List<DataEntry<?>> received) {
        for (DataEntry<?> in : received) {
            DataEntry<?> mine = this.entries.get(in.func_187205_a().func_187155_a());
            if (mine != null) {
                copyValue(mine, in);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void copyValue(DataEntry<T> target, DataEntry<?> source) {
        target.func_187210_a((T) source.func_187206_b());
    }

    @SuppressWarnings("unchecked")
    private <T> DataEntry<T> getEntry(DataParameter<T> key) {
        DataEntry<T> e = (DataEntry<T>) this.entries.get(key.func_187155_a());
        if (e == null) {
            throw new IllegalArgumentException("Unknown data parameter " + key.func_187155_a() + " for "
                    + this.entity.getClass().getName());
        }
        return e;
    }

    /** One synced value. */
    public static class DataEntry<T> {
        private final DataParameter<T> key;
        private T value;
        private boolean dirty;

        public DataEntry(DataParameter<T> key, T value) {
            this.key = key;
            this.value = value;
            this.dirty = true;
        }

        public DataParameter<T> func_187205_a() {
            return this.key;
        }

        public void func_187210_a(T value) {
            this.value = value;
        }

        public T func_187206_b() {
            return this.value;
        }

        public boolean func_187209_c() {
            return this.dirty;
        }

        public void func_187208_a(boolean dirty) {
            this.dirty = dirty;
        }

        public DataEntry<T> func_192735_d() {
            return new DataEntry<T>(this.key, this.key.func_187156_b().func_192717_a(this.value));
        }
    }
}
