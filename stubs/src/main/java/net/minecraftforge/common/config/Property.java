// Stand-in for Forge 1.12.2's net.minecraftforge.common.config.Property: one typed entry of a .cfg file, plain behaviour.
package net.minecraftforge.common.config;

import java.util.Arrays;

/**
 * A named value (or list of values) kept as text, with the type letter it is written with (S, I, B, D). The getters
 * parse the text and fall back to the default the property was created with when the text does not parse. Setting a
 * different value marks the property changed; setting the same value does not.
 */
public class Property {

    /** The type letters of the .cfg format. */
    enum Type {
        STRING('S'),
        INTEGER('I'),
        BOOLEAN('B'),
        DOUBLE('D');

        final char id;

        Type(char id) {
            this.id = id;
        }

        static Type byId(char c) {
            for (Type t : values()) {
                if (t.id == Character.toUpperCase(c)) {
                    return t;
                }
            }
            return STRING;
        }
    }

    private final String name;
    private Type type;
    private final boolean isList;
    private String value;
    private String[] values;
    private String defaultValue;
    private String comment;
    private boolean changed;

    Property(String name, String value, Type type) {
        this.name = name;
        this.type = type;
        this.isList = false;
        this.value = value == null ? "" : value;
        this.defaultValue = this.value;
        this.values = new String[0];
    }

    Property(String name, String[] values, Type type) {
        this.name = name;
        this.type = type;
        this.isList = true;
        this.value = "";
        this.defaultValue = "";
        this.values = values == null ? new String[0] : values.clone();
    }

    public String getName() {
        return name;
    }

    Type getType() {
        return type;
    }

    boolean isList() {
        return isList;
    }

    void setDefault(String def) {
        defaultValue = def == null ? "" : def;
    }

    String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getString() {
        return value;
    }

    public int getInt() {
        int def = 0;
        try {
            def = Integer.parseInt(defaultValue.trim());
        } catch (NumberFormatException ignored) {
            // default is not a number either
        }
        return getInt(def);
    }

    int getInt(int def) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean getBoolean() {
        return getBoolean(Boolean.parseBoolean(defaultValue.trim()));
    }

    boolean getBoolean(boolean def) {
        String v = value.trim();
        if ("true".equalsIgnoreCase(v)) {
            return true;
        }
        if ("false".equalsIgnoreCase(v)) {
            return false;
        }
        return def;
    }

    public String[] getStringList() {
        return values.clone();
    }

    boolean isIntValue() {
        try {
            Integer.parseInt(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    boolean isBooleanValue() {
        String v = value.trim();
        return "true".equalsIgnoreCase(v) || "false".equalsIgnoreCase(v);
    }

    public void set(String v) {
        String nv = v == null ? "" : v;
        if (!nv.equals(value)) {
            value = nv;
            changed = true;
        }
    }

    public void set(int v) {
        set(Integer.toString(v));
    }

    public void set(boolean v) {
        set(Boolean.toString(v));
    }

    boolean hasChanged() {
        return changed;
    }

    void resetChangedState() {
        changed = false;
    }

    @Override
    public String toString() {
        return isList ? Arrays.toString(values) : value;
    }
}
