// Stand-in for Minecraft 1.12.2's net.minecraft.stats.StatisticsManagerServer: a server player's statistics (changed ones remembered).
package net.minecraft.stats;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.entity.player.EntityPlayer;

public class StatisticsManagerServer extends StatisticsManager {
    private final Set<StatBase> dirty = new HashSet<StatBase>();

    @Override
    public void func_150873_a(EntityPlayer playerIn, StatBase statIn, int value) {
        super.func_150873_a(playerIn, statIn, value);
        synchronized (this.dirty) {
            this.dirty.add(statIn);
        }
    }

    /** The statistics changed since the last call (and forgets them). */
    public Set<StatBase> func_150878_c() {
        synchronized (this.dirty) {
            Set<StatBase> out = new HashSet<StatBase>(this.dirty);
            this.dirty.clear();
            return out;
        }
    }
}
