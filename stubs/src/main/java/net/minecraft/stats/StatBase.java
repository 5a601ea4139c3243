// Stand-in for Minecraft 1.12.2's net.minecraft.stats.StatBase: one statistic, named by its id (e.g. "stat.mobKills").
package net.minecraft.stats;

public class StatBase {
    /** The statistic's id, e.g. "stat.pickup.minecraft.diamond". */
    public final String field_75975_e;

    public StatBase(String statIdIn) {
        this.field_75975_e = statIdIn;
    }

    /** Adds the statistic to StatList's list of all statistics (once) and returns it. */
    public StatBase func_75971_g() {
        StatList.register(this);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof StatBase && ((StatBase) o).field_75975_e.equals(this.field_75975_e));
    }

    @Override
    public int hashCode() {
        return this.field_75975_e.hashCode();
    }

    @Override
    public String toString() {
        return "Stat{id=" + this.field_75975_e + "}";
    }
}
