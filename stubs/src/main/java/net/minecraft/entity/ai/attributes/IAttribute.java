// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.attributes.IAttribute: a named numeric attribute kind.
package net.minecraft.entity.ai.attributes;

public interface IAttribute {
    /** Name of the attribute, e.g. "generic.maxHealth". */
    String func_111108_a();

    /** Clamps a value into the attribute's allowed range. */
    double func_111109_a(double value);

    /** Default base value of a new instance. */
    double func_111110_b();
}
