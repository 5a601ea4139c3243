// Stand-in for Minecraft 1.12.2's net.minecraft.potion.PotionType: a brewed potion kind (a name and its effects).
package net.minecraft.potion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.annotation.Nullable;

public class PotionType {
    /** Every potion kind by its name, e.g. "minecraft:healing". */
    private static final Map<String, PotionType> BY_NAME = new ConcurrentHashMap<String, PotionType>();

    private final String name;
    private final List<PotionEffect> effects;

    /** Creates and records a kind under {@code minecraft:<baseName>}. */
    public PotionType(String baseName, PotionEffect... effectsIn) {
        this.name = baseName.indexOf(':') >= 0 ? baseName : "minecraft:" + baseName;
        List<PotionEffect> list = new ArrayList<PotionEffect>();
        Collections.addAll(list, effectsIn);
        this.effects = Collections.unmodifiableList(list);
        BY_NAME.put(this.name, this);
    }

    /** Looks a kind up by name (as stored in an item's "Potion" tag); unknown names give null. */
    @Nullable
    public static PotionType func_185168_a(String name) {
        return BY_NAME.get(name.indexOf(':') >= 0 ? name : "minecraft:" + name);
    }

    public List<PotionEffect> func_185170_a() {
        return this.effects;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
