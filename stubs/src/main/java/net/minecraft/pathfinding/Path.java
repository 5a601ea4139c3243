// Stand-in for Minecraft 1.12.2's net.minecraft.pathfinding.Path: the points of a path and how far along it the mob is.
package net.minecraft.pathfinding;

public class Path {
    private final PathPoint[] points;
    private int currentPathIndex;

    public Path(PathPoint[] pathpoints) {
        this.points = pathpoints;
    }

    /** Moves on to the next point. */
    public void func_75875_a() {
        ++this.currentPathIndex;
    }

    /** True when every point was reached. */
    public boolean func_75879_b() {
        return this.currentPathIndex >= this.points.length;
    }

    public PathPoint func_75870_c() {
        return this.points.length > 0 ? this.points[this.points.length - 1] : null;
    }

    public PathPoint func_75877_a(int index) {
        return this.points[index];
    }

    public int func_75874_d() {
        return this.points.length;
    }

    public int func_75873_e() {
        return this.currentPathIndex;
    }

    public void func_75872_c(int currentPathIndexIn) {
        this.currentPathIndex = currentPathIndexIn;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Path[");
        for (int i = 0; i < this.points.length; ++i) {
            if (i > 0) {
                sb.append(" -> ");
            }
            sb.append(this.points[i]);
        }
        return sb.append(']').toString();
    }
}
