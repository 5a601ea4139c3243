// Stand-in for Minecraft 1.12.2's net.minecraft.pathfinding.PathPoint: one block position on a path.
package net.minecraft.pathfinding;

public class PathPoint {
    public final int field_75839_a;
    public final int field_75837_b;
    public final int field_75838_c;

    public PathPoint(int x, int y, int z) {
        this.field_75839_a = x;
        this.field_75837_b = y;
        this.field_75838_c = z;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PathPoint)) {
            return false;
        }
        PathPoint p = (PathPoint) o;
        return p.field_75839_a == this.field_75839_a && p.field_75837_b == this.field_75837_b && p.field_75838_c == this.field_75838_c;
    }

    @Override
    public int hashCode() {
        // The game's hash adds sign bits for negative x and z; this stub omits them.
        return (this.field_75837_b & 255) | (this.field_75839_a & 32767) << 8 | (this.field_75838_c & 32767) << 24;
    }

    @Override
    public String toString() {
        return this.field_75839_a + ", " + this.field_75837_b + ", " + this.field_75838_c;
    }
}
