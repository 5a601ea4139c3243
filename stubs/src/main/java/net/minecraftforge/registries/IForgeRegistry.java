// Stand-in for Forge 1.12.2's net.minecraftforge.registries.IForgeRegistry: a name-to-object registry of one type.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {

    /** The element type of this registry. */
    Class<V> getRegistrySuperType();

    /** Adds the object under its registry name. */
    void register(V value);

    @SuppressWarnings("unchecked")
    void registerAll(V... values);

    boolean containsKey(ResourceLocation key);

    boolean containsValue(V value);

    @Nullable
    V getValue(ResourceLocation key);

    @Nullable
    ResourceLocation getKey(V value);

    Set<ResourceLocation> getKeys();

    Collection<V> getValuesCollection();

    /** The same objects as {@link #getValuesCollection()}, as a list. */
    List<V> getValues();
}
