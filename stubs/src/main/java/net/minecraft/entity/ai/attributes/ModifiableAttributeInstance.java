// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.attributes.ModifiableAttributeInstance: base value, clamped by the attribute.
package net.minecraft.entity.ai.attributes;

/**
 * Unlike Minecraft, which applies modifiers, the effective value here is only the attribute's
 * clamp of the base value.
 */
public class ModifiableAttributeInstance implements IAttributeInstance {
    private final AbstractAttributeMap attributeMap;
    private final IAttribute genericAttribute;
    private double baseValue;

    public ModifiableAttributeInstance(AbstractAttributeMap attributeMap, IAttribute genericAttribute) {
        this.attributeMap = attributeMap;
        this.genericAttribute = genericAttribute;
        this.baseValue = genericAttribute.func_111110_b();
    }

    @Override
    public IAttribute func_111123_a() {
        return this.genericAttribute;
    }

    @Override
    public double func_111125_b() {
        return this.baseValue;
    }

    @Override
    public void func_111128_a(double baseValue) {
        if (baseValue != this.baseValue) {
            this.baseValue = baseValue;
            this.attributeMap.func_180794_a(this);
        }
    }

    @Override
    public double func_111126_e() {
        return this.genericAttribute.func_111109_a(this.baseValue);
    }
}
