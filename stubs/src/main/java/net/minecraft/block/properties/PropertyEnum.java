// Stand-in for Minecraft 1.12.2's net.minecraft.block.properties.PropertyEnum: a block property over enum constants.
package net.minecraft.block.properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.minecraft.util.IStringSerializable;

/**
 * Lists an enum's chosen constants; unlike Minecraft's set, duplicates stay and two values sharing
 * a name are not rejected.
 */
public class PropertyEnum<T extends Enum<T> & IStringSerializable> extends PropertyHelper<T> {
    private final List<T> allowedValues;

    protected PropertyEnum(String name, Class<T> valueClass, Collection<T> allowedValues) {
        super(name, valueClass);
        if (allowedValues.isEmpty()) throw new IllegalArgumentException("Property " + name + " has no values");
        this.allowedValues = Collections.unmodifiableList(new ArrayList<T>(allowedValues));
    }

    /** create(name, class): every constant of the enum. */
    public static <T extends Enum<T> & IStringSerializable> PropertyEnum<T> func_177709_a(String name, Class<T> clazz) {
        return new PropertyEnum<T>(name, clazz, Arrays.asList(clazz.getEnumConstants()));
    }

    @Override
    public Collection<T> func_177700_c() {
        return this.allowedValues;
    }

    @Override
    public String func_177702_a(T value) {
        return value.func_176610_l();
    }
}
