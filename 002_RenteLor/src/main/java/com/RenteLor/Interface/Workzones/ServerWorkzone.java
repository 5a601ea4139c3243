package com.RenteLor.Interface.Workzones;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * An axis-aligned box in one dimension. Corners are normalized so min <= max on every axis, which
 * lets contains use plain inclusive comparisons.
 */
public class ServerWorkzone {
    public final String name;
    public final int dimension;
    public final BlockPos min;
    public final BlockPos max;

    public ServerWorkzone(String name, int dimension, BlockPos min, BlockPos max) {
        this.name = name;
        this.dimension = dimension;

        // Example: (5,70,-3) and (1,60,2) give min (1,60,-3) and max (5,70,2).
        int minX = Math.min(min.func_177958_n(), max.func_177958_n());
        int minY = Math.min(min.func_177956_o(), max.func_177956_o());
        int minZ = Math.min(min.func_177952_p(), max.func_177952_p());

        int maxX = Math.max(min.func_177958_n(), max.func_177958_n());
        int maxY = Math.max(min.func_177956_o(), max.func_177956_o());
        int maxZ = Math.max(min.func_177952_p(), max.func_177952_p());

        this.min = new BlockPos(minX, minY, minZ);
        this.max = new BlockPos(maxX, maxY, maxZ);
    }

    public boolean contains(World world, BlockPos pos) {
        // The same coordinates in another dimension are never inside.
        if (world.field_73011_w.getDimension() != dimension) return false;

        // Both ends are inclusive, so a zone with min == max contains exactly that block.
        return pos.func_177958_n() >= min.func_177958_n() && pos.func_177958_n() <= max.func_177958_n()
            && pos.func_177956_o() >= min.func_177956_o() && pos.func_177956_o() <= max.func_177956_o()
            && pos.func_177952_p() >= min.func_177952_p() && pos.func_177952_p() <= max.func_177952_p();
    }
    

    /* Return the name of this zone
     * @return the zone name 
    */
    public String getName() {
        return name;
    }

    /* Return the minimum corner of this zone
     * @return the minimum block position 
    */
    public BlockPos getMin() {
        return min;
    }

    /* Return the maximum corner of this zone
     * @return the maximum block position
    */
    public BlockPos getMax() {
        return max;
    }
}
