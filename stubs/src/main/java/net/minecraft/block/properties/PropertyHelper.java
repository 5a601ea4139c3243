// Stand-in for Minecraft 1.12.2's net.minecraft.block.properties.PropertyHelper: the common part of the block properties.
package net.minecraft.block.properties;

import java.util.Optional;

/**
 * Keeps a property's name and class; unlike Minecraft, it defines no equals or hashCode, so
 * properties match only by identity.
 */
public abstract class PropertyHelper<T extends Comparable<T>> implements IProperty<T> {
    private final Class<T> valueClass;
    private final String name;

    protected PropertyHelper(String name, Class<T> valueClass) {
        this.valueClass = valueClass;
        this.name = name;
    }

    @Override
    public String func_177701_a() {
        return this.name;
    }

    @Override
    public Class<T> func_177699_b() {
        return this.valueClass;
    }

    @Override
    public Optional<T> func_185929_b(String valueName) {
        for (T v : func_177700_c()) {
            if (func_177702_a(v).equals(valueName)) return Optional.of(v);
        }
        return Optional.empty();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + name + ", clazz=" + valueClass + ", values=" + func_177700_c() + "}";
    }
}
