// Stand-in for Forge 1.12.2's net.minecraftforge.registries.ForgeRegistry: the plain map-backed IForgeRegistry.
package net.minecraftforge.registries;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.util.ResourceLocation;

/**
 * Keeps objects by registry name in registration order. The name of an object is its
 * {@code IForgeRegistryEntry.getRegistryName()}, or, for classes that have a public {@code getRegistryName()} without
 * implementing the interface, that method's result. A {@link Listener} is told of every registration (ForgeRegistries
 * uses it to fill Minecraft's own static registries) and can answer look-ups for objects registered elsewhere, such as
 * the vanilla ones.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private static final Logger LOGGER = LogManager.getLogger("ForgeRegistry");

    /** Hooks into the game's own registry for this type. */
    public interface Listener<V> {
        /** Called after the object is added here. */
        void onRegister(ResourceLocation name, V value);

        /** The object of that name known outside this registry, or null. */
        V lookup(ResourceLocation name);
    }

    private final Class<V> type;
    private final Listener<V> listener;
    private final Map<ResourceLocation, V> byName = new LinkedHashMap<ResourceLocation, V>();

    public ForgeRegistry(Class<V> type, Listener<V> listener) {
        this.type = type;
        this.listener = listener;
    }

    @Override
    public Class<V> getRegistrySuperType() {
        return type;
    }

    @Override
    public synchronized void register(V value) {
        if (value == null) {
            throw new NullPointerException("Can't add null-object to the registry " + type.getSimpleName());
        }
        ResourceLocation name = nameOf(value);
        if (name == null) {
            throw new NullPointerException("Can't use a null-name for the registry, object " + value);
        }
        V old = byName.get(name);
        if (old == value) {
            LOGGER.warn("Registry {}: the object {} has been registered twice for the same name {}.", type.getSimpleName(),
                    value, name);
            return;
        }
        if (old != null) {
            LOGGER.warn("Registry {}: object {} overrides {} for the name {}", type.getSimpleName(), value, old, name);
        }
        byName.put(name, value);
        if (listener != null) {
            listener.onRegister(name, value);
        }
    }

    @Override
    @SafeVarargs
    public final void registerAll(V... values) {
        for (V v : values) {
            register(v);
        }
    }

    @Override
    public synchronized V getValue(ResourceLocation key) {
        if (key == null) {
            return null;
        }
        V v = byName.get(key);
        if (v == null && listener != null) {
            v = listener.lookup(key);
        }
        return v;
    }

    /** The objects registered through this registry, in registration order. */
    @Override
    public synchronized Collection<V> getValuesCollection() {
        return Collections.unmodifiableList(new ArrayList<V>(byName.values()));
    }

    @Override
    public Iterator<V> iterator() {
        return getValuesCollection().iterator();
    }

    private static ResourceLocation nameOf(Object value) {
        if (value instanceof IForgeRegistryEntry) {
            return ((IForgeRegistryEntry<?>) value).getRegistryName();
        }
        try {
            Method m = value.getClass().getMethod("getRegistryName");
            Object r = m.invoke(value);
            return r instanceof ResourceLocation ? (ResourceLocation) r : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
