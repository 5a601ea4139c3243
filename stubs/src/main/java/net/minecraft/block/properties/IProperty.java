// Stand-in for Minecraft 1.12.2's net.minecraft.block.properties.IProperty: a named block-state property with a fixed value set.
package net.minecraft.block.properties;

import java.util.Collection;
import java.util.Optional;

public interface IProperty<T extends Comparable<T>> {
    /** getName */
    String func_177701_a();

    /** getAllowedValues, in their fixed order. */
    Collection<T> func_177700_c();

    /** getValueClass */
    Class<T> func_177699_b();

    /** getName(value): the value's lower-case name, as written in structure files. */
    String func_177702_a(T value);

    /** parseValue: the allowed value with the given name, if any. */
    Optional<T> func_185929_b(String valueName);
}
