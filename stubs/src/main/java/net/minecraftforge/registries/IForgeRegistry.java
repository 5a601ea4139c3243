// Stand-in for Forge 1.12.2's net.minecraftforge.registries.IForgeRegistry: a name-to-object registry of one type.
package net.minecraftforge.registries;

import java.util.Collection;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {

    /** The element type of this registry. */
    Class<V> getRegistrySuperType();

    /** Adds the object under its registry name. */
    void register(V value);

    @SuppressWarnings("unchecked")
    void registerAll(V... values);

    @Nullable
    V getValue(ResourceLocation key);

    Collection<V> getValuesCollection();
}
