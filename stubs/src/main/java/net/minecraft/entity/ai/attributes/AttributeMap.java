// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.attributes.AttributeMap: the map entities use.
package net.minecraft.entity.ai.attributes;

import javax.annotation.Nullable;

public class AttributeMap extends AbstractAttributeMap {
    @Override
    @Nullable
    public ModifiableAttributeInstance func_111151_a(IAttribute attribute) {
        return (ModifiableAttributeInstance) super.func_111151_a(attribute);
    }

    @Override
    protected IAttributeInstance func_180376_c(IAttribute attribute) {
        return new ModifiableAttributeInstance(this, attribute);
    }

    /**
     * Minecraft records watched changes for syncing; this stub ignores them.
     */
    @Override
    public void func_180794_a(IAttributeInstance instance) {
    }
}
