// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.attributes.IAttributeInstance: one entity's value of an attribute.
package net.minecraft.entity.ai.attributes;

public interface IAttributeInstance {
    /** The attribute this instance belongs to. */
    IAttribute func_111123_a();

    /** The base value. */
    double func_111125_b();

    /** Sets the base value. */
    void func_111128_a(double baseValue);

    /** The effective value (the clamped base value; the stand-in has no modifiers). */
    double func_111126_e();
}
