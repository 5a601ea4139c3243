// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.attributes.AttributeMap: the map entities use, remembering changed values.
package net.minecraft.entity.ai.attributes;

import java.util.HashSet;
import java.util.Set;
import javax.annotation.Nullable;

public class AttributeMap extends AbstractAttributeMap {
    private final Set<IAttributeInstance> dirtyInstances = new HashSet<IAttributeInstance>();

    @Override
    @Nullable
    public ModifiableAttributeInstance func_111151_a(IAttribute attribute) {
        return (ModifiableAttributeInstance) super.func_111151_a(attribute);
    }

    @Override
    protected IAttributeInstance func_180376_c(IAttribute attribute) {
        return new ModifiableAttributeInstance(this, attribute);
    }

    @Override
    public void func_180794_a(IAttributeInstance instance) {
        this.dirtyInstances.add(instance);
    }

    /** Instances whose value changed since they were last read here; the set is cleared by the reader. */
    public Set<IAttributeInstance> func_111161_b() {
        return this.dirtyInstances;
    }
}
