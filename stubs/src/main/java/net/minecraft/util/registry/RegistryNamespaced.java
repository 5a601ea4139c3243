// Stand-in for Minecraft 1.12.2's net.minecraft.util.registry.RegistryNamespaced: objects by name and by numeric id.
package net.minecraft.util.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RegistryNamespaced<K, V> implements Iterable<V> {
    private final Map<K, V> byKey = new LinkedHashMap<K, V>();
    private final Map<V, K> keyOf = new HashMap<V, K>();
    private final Map<Integer, V> byId = new HashMap<Integer, V>();
    private final Map<V, Integer> idOf = new HashMap<V, Integer>();

    /** register: puts the object under both its id and its name. */
    public void func_177775_a(int id, K key, V value) {
        V old = byKey.get(key);
        if (old != null) {
            keyOf.remove(old);
            Integer oldId = idOf.remove(old);
            if (oldId != null) byId.remove(oldId);
        }
        byKey.put(key, value);
        keyOf.put(value, key);
        byId.put(id, value);
        idOf.put(value, id);
    }

    /** getObject: by name, or null. */
    public V func_82594_a(K key) {
        return byKey.get(key);
    }

    /** getNameForObject */
    public K func_177774_c(V value) {
        return keyOf.get(value);
    }

    /** getIDForObject: -1 when not registered. */
    public int func_148757_b(V value) {
        Integer id = idOf.get(value);
        return id == null ? -1 : id;
    }

    /** getObjectById */
    public V func_148754_a(int id) {
        return byId.get(id);
    }

    @Override
    public Iterator<V> iterator() {
        List<V> values = new ArrayList<V>(byKey.values());
        return values.iterator();
    }
}
