// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.attributes.AbstractAttributeMap: attribute instances by attribute.
package net.minecraft.entity.ai.attributes;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;

public abstract class AbstractAttributeMap {
    protected final Map<IAttribute, IAttributeInstance> attributes = new LinkedHashMap<IAttribute, IAttributeInstance>();
    protected final Map<String, IAttributeInstance> attributesByName = new HashMap<String, IAttributeInstance>();

    /** The instance of an attribute, or null when it was never registered. */
    @Nullable
    public IAttributeInstance func_111151_a(IAttribute attribute) {
        return this.attributes.get(attribute);
    }

    /** The instance of an attribute by name, or null. */
    @Nullable
    public IAttributeInstance func_111152_a(String attributeName) {
        return this.attributesByName.get(attributeName);
    }

    /** Registers an attribute and returns its new instance (base value = the attribute's default). */
    public IAttributeInstance func_111150_b(IAttribute attribute) {
        if (this.attributesByName.containsKey(attribute.func_111108_a())) {
            throw new IllegalArgumentException("Attribute is already registered!");
        }
        IAttributeInstance instance = this.func_180376_c(attribute);
        this.attributesByName.put(attribute.func_111108_a(), instance);
        this.attributes.put(attribute, instance);
        return instance;
    }

    /** Creates the instance object for an attribute. */
    protected abstract IAttributeInstance func_180376_c(IAttribute attribute);

    /** Every registered instance. */
    public Collection<IAttributeInstance> func_111146_a() {
        return Collections.unmodifiableCollection(this.attributesByName.values());
    }

    /** Called when an instance's value changed. */
    public void func_180794_a(IAttributeInstance instance) {
    }
}
