// Stand-in for Minecraft 1.12.2's net.minecraft.block.properties.PropertyInteger: an integer block property over a range.
package net.minecraft.block.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Allows min to max inclusive; values parse only by exact text, so "07" fails here though
 * Minecraft's Integer.valueOf accepts it.
 */
public class PropertyInteger extends PropertyHelper<Integer> {
    private final List<Integer> allowedValues;

    protected PropertyInteger(String name, int min, int max) {
        super(name, Integer.class);
        if (min < 0) throw new IllegalArgumentException("Min value of " + name + " must be 0 or greater");
        if (max <= min) throw new IllegalArgumentException("Max value of " + name + " must be greater than min (" + min + ")");
        List<Integer> values = new ArrayList<Integer>();
        for (int i = min; i <= max; i++) values.add(i);
        this.allowedValues = Collections.unmodifiableList(values);
    }

    /** create(name, min, max), both ends included. */
    public static PropertyInteger func_177719_a(String name, int min, int max) {
        return new PropertyInteger(name, min, max);
    }

    @Override
    public Collection<Integer> func_177700_c() {
        return this.allowedValues;
    }

    @Override
    public String func_177702_a(Integer value) {
        return value.toString();
    }
}
