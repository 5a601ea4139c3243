// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.attributes.RangedAttribute: an attribute with a default and a range.
package net.minecraft.entity.ai.attributes;

import javax.annotation.Nullable;

public class RangedAttribute implements IAttribute {
    private final String name;
    private final double defaultValue;
    private final double minimumValue;
    private final double maximumValue;

    /**
     * The parent argument is ignored here, whereas Minecraft keeps it as the attribute's parent.
     */
    public RangedAttribute(@Nullable IAttribute parent, String name, double defaultValue, double minimumValue, double maximumValue) {
        if (minimumValue > maximumValue) {
            throw new IllegalArgumentException("Minimum value cannot be bigger than maximum value!");
        }
        if (defaultValue < minimumValue || defaultValue > maximumValue) {
            throw new IllegalArgumentException("Default value cannot be outside the range!");
        }
        this.name = name;
        this.defaultValue = defaultValue;
        this.minimumValue = minimumValue;
        this.maximumValue = maximumValue;
    }

    @Override
    public String func_111108_a() {
        return this.name;
    }

    @Override
    public double func_111109_a(double value) {
        if (Double.isNaN(value)) {
            return this.minimumValue;
        }
        return Math.max(this.minimumValue, Math.min(this.maximumValue, value));
    }

    @Override
    public double func_111110_b() {
        return this.defaultValue;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
