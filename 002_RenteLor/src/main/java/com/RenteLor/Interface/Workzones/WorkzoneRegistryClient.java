/*
 * Client-side ordered list of named zone boxes, held in one static list that screens read and edit
 * by position. Each Zone normalises its two corners so min holds the smaller value on every axis.
 * getZones returns the list itself rather than a copy, so callers see later changes, and any
 * index-based selection depends on its order.
 */
package com.RenteLor.Interface.Workzones;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.math.BlockPos;

public class WorkzoneRegistryClient {

    public static class Zone {
        public final String name;
        public final BlockPos min;
        public final BlockPos max;

        /**
         * For example, pos1 (5,70,-2) and pos2 (1,64,3) give min (1,64,-2) and max (5,70,3).
         */
        public Zone(String name, BlockPos pos1, BlockPos pos2) {
            this.name = name;
            // Normalize min/max
            int minX = Math.min(pos1.func_177958_n(), pos2.func_177958_n());
            int minY = Math.min(pos1.func_177956_o(), pos2.func_177956_o());
            int minZ = Math.min(pos1.func_177952_p(), pos2.func_177952_p());

            int maxX = Math.max(pos1.func_177958_n(), pos2.func_177958_n());
            int maxY = Math.max(pos1.func_177956_o(), pos2.func_177956_o());
            int maxZ = Math.max(pos1.func_177952_p(), pos2.func_177952_p());

            this.min = new BlockPos(minX, minY, minZ);
            this.max = new BlockPos(maxX, maxY, maxZ);
        }
    }

    private static final List<Zone> ZONES = new ArrayList<>();

    public static void addZone(String name, BlockPos pos1, BlockPos pos2) {
        ZONES.add(new Zone(name, pos1, pos2));
    }

    public static List<Zone> getZones() {
        return ZONES;
    }

    public static void clear() {
        ZONES.clear();
    }

    public static void removeZone(int index) {
        // Out-of-range indexes are ignored instead of throwing.
        if (index >= 0 && index < ZONES.size()) {
            ZONES.remove(index);
        }
    }

    /**
     * Replaces the contents in place, so a list already returned by getZones shows the new zones.
     */
    public static void setZones(List<Zone> newZones) {
        ZONES.clear();
        ZONES.addAll(newZones);
    }
}
