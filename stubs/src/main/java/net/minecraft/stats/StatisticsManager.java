// Stand-in for Minecraft 1.12.2's net.minecraft.stats.StatisticsManager: a player's statistic values.
package net.minecraft.stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.entity.player.EntityPlayer;

public class StatisticsManager {
    protected final Map<StatBase, Integer> field_150875_a = new ConcurrentHashMap<StatBase, Integer>();

    /** Adds to a statistic. */
    public void func_150871_b(EntityPlayer playerIn, StatBase stat, int amount) {
        this.func_150873_a(playerIn, stat, this.func_77444_a(stat) + amount);
    }

    /** Sets a statistic. */
    public void func_150873_a(EntityPlayer playerIn, StatBase statIn, int value) {
        this.field_150875_a.put(statIn, Integer.valueOf(value));
    }

    /** The value of a statistic (0 when never counted). */
    public int func_77444_a(StatBase stat) {
        Integer v = this.field_150875_a.get(stat);
        return v == null ? 0 : v.intValue();
    }
}
