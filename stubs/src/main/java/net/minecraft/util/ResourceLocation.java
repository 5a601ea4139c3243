// Stand-in for Minecraft 1.12.2's net.minecraft.util.ResourceLocation: a "namespace:path" name, plain behaviour.
package net.minecraft.util;

import java.util.Locale;

public class ResourceLocation implements Comparable<ResourceLocation> {
    protected final String field_110626_a; // namespace
    protected final String field_110625_b; // path

    public ResourceLocation(String name) {
        int colon = name.indexOf(':');
        // A one-character namespace, as in "a:b", is kept here, unlike Minecraft, whose splitter
        // takes a namespace only when it has two or more characters and otherwise gives
        // "minecraft:b".
        if (colon >= 0) {
            String ns = name.substring(0, colon);
            this.field_110626_a = ns.isEmpty() ? "minecraft" : ns.toLowerCase(Locale.ROOT);
            this.field_110625_b = name.substring(colon + 1).toLowerCase(Locale.ROOT);
        } else {
            this.field_110626_a = "minecraft";
            this.field_110625_b = name.toLowerCase(Locale.ROOT);
        }
    }

    public ResourceLocation(String namespace, String path) {
        this.field_110626_a = (namespace == null || namespace.isEmpty()) ? "minecraft" : namespace.toLowerCase(Locale.ROOT);
        this.field_110625_b = path.toLowerCase(Locale.ROOT);
    }

    /** getResourcePath */
    public String func_110623_a() {
        return field_110625_b;
    }

    /** getResourceDomain */
    public String func_110624_b() {
        return field_110626_a;
    }

    @Override
    public String toString() {
        return field_110626_a + ":" + field_110625_b;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ResourceLocation)) return false;
        ResourceLocation r = (ResourceLocation) o;
        return field_110626_a.equals(r.field_110626_a) && field_110625_b.equals(r.field_110625_b);
    }

    @Override
    public int hashCode() {
        return 31 * field_110626_a.hashCode() + field_110625_b.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = field_110626_a.compareTo(o.field_110626_a);
        return c != 0 ? c : field_110625_b.compareTo(o.field_110625_b);
    }
}
