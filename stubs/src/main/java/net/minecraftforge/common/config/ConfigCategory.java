// Stand-in for Forge 1.12.2's net.minecraftforge.common.config.ConfigCategory: a named group of properties in a .cfg file.
package net.minecraftforge.common.config;

import java.util.Map;
import java.util.TreeMap;

/**
 * Properties are kept sorted by key, as the file writes them. A category nested in another is named
 * {@code parent.child} in the Configuration and written inside its parent's braces.
 */
public class ConfigCategory {
    private final String name;
    private final ConfigCategory parent;
    private final Map<String, Property> properties = new TreeMap<String, Property>();
    private final Map<String, ConfigCategory> children = new TreeMap<String, ConfigCategory>();
    private boolean changed;

    ConfigCategory(String name, ConfigCategory parent) {
        this.name = name;
        this.parent = parent;
        if (parent != null) {
            parent.children.put(name, this);
        }
    }

    public String getName() {
        return name;
    }

    /** The full dotted name, e.g. {@code parent.child}. */
    String getQualifiedName() {
        return parent == null ? name : parent.getQualifiedName() + Configuration.CATEGORY_SPLITTER + name;
    }

    ConfigCategory getParent() {
        return parent;
    }

    Map<String, ConfigCategory> getChildren() {
        return children;
    }

    Map<String, Property> getProperties() {
        return properties;
    }

    public boolean containsKey(String key) {
        return properties.containsKey(key);
    }

    /** The property with that key, or null. */
    public Property get(String key) {
        return properties.get(key);
    }

    void put(String key, Property property) {
        properties.put(key, property);
        changed = true;
    }

    boolean hasChanged() {
        if (changed) {
            return true;
        }
        for (Property p : properties.values()) {
            if (p.hasChanged()) {
                return true;
            }
        }
        for (ConfigCategory c : children.values()) {
            if (c.hasChanged()) {
                return true;
            }
        }
        return false;
    }

    void resetChangedState() {
        changed = false;
        for (Property p : properties.values()) {
            p.resetChangedState();
        }
        for (ConfigCategory c : children.values()) {
            c.resetChangedState();
        }
    }
}
