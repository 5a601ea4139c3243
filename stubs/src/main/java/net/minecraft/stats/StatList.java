// Stand-in for Minecraft 1.12.2's net.minecraft.stats.StatList: every statistic the stand-in counts.
package net.minecraft.stats;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.annotation.Nullable;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;

public class StatList {
    /** Every statistic, general ones first, item ones as they are first counted. */
    public static final List<StatBase> field_75940_b = new CopyOnWriteArrayList<StatBase>();
    private static final Map<String, StatBase> BY_ID = new ConcurrentHashMap<String, StatBase>();

    public static final StatBase LEAVE_GAME = new StatBase("stat.leaveGame").func_75971_g();
    public static final StatBase PLAY_ONE_MINUTE = new StatBase("stat.playOneMinute").func_75971_g();
    public static final StatBase DEATHS = new StatBase("stat.deaths").func_75971_g();
    public static final StatBase MOB_KILLS = new StatBase("stat.mobKills").func_75971_g();
    public static final StatBase PLAYER_KILLS = new StatBase("stat.playerKills").func_75971_g();
    public static final StatBase DROP = new StatBase("stat.drop").func_75971_g();

    static void register(StatBase stat) {
        // A repeated id is skipped; the game throws on a duplicate stat id.
        if (BY_ID.putIfAbsent(stat.field_75975_e, stat) == null) {
            field_75940_b.add(stat);
        }
    }

    /** The "picked up" statistic of an item, e.g. "stat.pickup.minecraft.diamond" (created on first use). */
    @Nullable
    public static StatBase func_188056_d(Item itemIn) {
        return itemStat("stat.pickup.", itemIn);
    }

    @Nullable
    private static StatBase itemStat(String prefix, Item item) {
        if (item == null) {
            return null;
        }
        ResourceLocation name = item.getRegistryName();
        if (name == null) {
            return null;
        }
        String id = prefix + name.func_110624_b() + "." + name.func_110623_a();
        StatBase stat = BY_ID.get(id);
        // The game makes pickup stats at start-up; this stub creates them on first request.
        return stat != null ? stat : new StatBase(id).func_75971_g();
    }
}
