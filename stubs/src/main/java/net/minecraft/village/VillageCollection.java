// Stand-in for Minecraft 1.12.2's net.minecraft.village.VillageCollection: the villages of a world.
package net.minecraft.village;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.annotation.Nullable;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class VillageCollection {
    private final List<Village> villageList = new CopyOnWriteArrayList<Village>();

    public VillageCollection(World worldIn) {
    }

    /** Every village (the list is live: villages added to it are found). */
    public List<Village> func_75540_b() {
        return this.villageList;
    }

    /** The village whose centre is nearest to the position, among those within radius + the village's own radius. */
    @Nullable
    public Village func_176056_a(BlockPos doorBlock, int radius) {
        Village best = null;
        double bestDist = Double.MAX_VALUE;
        for (Village v : this.villageList) {
            double d = v.func_180608_a().func_177951_i(doorBlock);
            if (d < bestDist) {
                double reach = radius + v.func_75568_b();
                if (d <= reach * reach) {
                    best = v;
                    bestDist = d;
                }
            }
        }
        return best;
    }
}
