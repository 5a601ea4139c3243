// Stand-in for Minecraft 1.12.2's net.minecraft.pathfinding.PathNodeType: what a block means to a walking mob.
package net.minecraft.pathfinding;

public enum PathNodeType {
    /** Solid: cannot be entered. */
    BLOCKED(-1.0F),
    /** Free space with nothing to stand on. */
    OPEN(0.0F),
    /** Free space with solid ground below: a mob can stand here. */
    WALKABLE(0.0F),
    /** A closed wooden door. */
    DOOR_WOOD_CLOSED(-1.0F),
    /** An open door: can be walked through. */
    DOOR_OPEN(0.0F),
    /** Water. */
    WATER(8.0F);

    private PathNodeType(float priorityIn) {
    }
}
