/*
 * Static fields shared with VillageZoneDebugRenderer, which reads them every frame; enable sets
 * all five together, while disable clears only the flag and keeps the last zone.
 */
package com.RenteLor.commands;

public class VillageZoneDebugState {
    public static boolean enabled = false;
    public static int dim = 0;
    public static int cx = 0;
    public static int cz = 0;
    public static int radius = 96;

    public static void enable(int d, int x, int z, int r) {
        enabled = true;
        dim = d;
        cx = x;
        cz = z;
        radius = r;
    }

    public static void disable() {
        enabled = false;
    }
}
