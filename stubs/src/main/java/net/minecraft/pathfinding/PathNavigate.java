// Stand-in for Minecraft 1.12.2's net.minecraft.pathfinding.PathNavigate: keeps a path and walks the mob along it.
package net.minecraft.pathfinding;

import javax.annotation.Nullable;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;

public abstract class PathNavigate {
    protected EntityLiving field_75515_a;
    protected World field_75513_b;
    @Nullable
    protected Path field_75514_c;
    protected double field_75511_d;
    protected int field_75510_g;
    /** The node judge the path finder uses. */
    protected NodeProcessor field_179695_a;
    private final PathFinder field_179681_j;
    private int lastProgressTick;
    private double lastProgressX;
    private double lastProgressZ;

    public PathNavigate(EntityLiving entityIn, World worldIn) {
        this.field_75515_a = entityIn;
        this.field_75513_b = worldIn;
        this.field_179681_j = this.func_179679_a();
    }

    /** Creates the path finder (and its node processor). */
    protected abstract PathFinder func_179679_a();

    public void func_75489_a(double speedIn) {
        this.field_75511_d = speedIn;
    }

    /** How far paths may reach: the follow range attribute. */
    public float func_111269_d() {
        IAttributeInstance range = this.field_75515_a.func_110148_a(SharedMonsterAttributes.field_111265_b);
        return range == null ? 16.0F : (float) range.func_111126_e();
    }

    @Nullable
    public Path func_75488_a(double x, double y, double z) {
        if (!this.func_75485_k()) {
            return null;
        }
        return this.field_179681_j.func_186336_a(this.field_75513_b, this.field_75515_a, x, y, z, this.func_111269_d() + 8.0F);
    }

    @Nullable
    public Path func_75494_a(Entity entityIn) {
        return this.func_75488_a(entityIn.field_70165_t, entityIn.field_70163_u, entityIn.field_70161_v);
    }

    public boolean func_75492_a(double x, double y, double z, double speedIn) {
        return this.func_75484_a(this.func_75488_a(x, y, z), speedIn);
    }

    public boolean func_75497_a(Entity entityIn, double speedIn) {
        Path path = this.func_75494_a(entityIn);
        return path != null && this.func_75484_a(path, speedIn);
    }

    /** Follows a path at a speed; false (and no path) for null or an already finished path. */
    public boolean func_75484_a(@Nullable Path pathentityIn, double speedIn) {
        if (pathentityIn == null || pathentityIn.func_75874_d() == 0) {
            this.field_75514_c = null;
            return false;
        }
        this.field_75514_c = pathentityIn;
        this.field_75511_d = speedIn;
        this.lastProgressTick = this.field_75510_g;
        this.lastProgressX = this.field_75515_a.field_70165_t;
        this.lastProgressZ = this.field_75515_a.field_70161_v;
        this.skipReachedPoints();
        return !this.func_75500_f();
    }

    @Nullable
    public Path func_75505_d() {
        return this.field_75514_c;
    }

    /** One tick: passes reached points, steers the move helper to the next one, gives up when stuck. */
    public void func_75501_e() {
        ++this.field_75510_g;
        if (this.func_75500_f()) {
            return;
        }
        this.skipReachedPoints();
        if (this.func_75500_f()) {
            this.func_75499_g();
            return;
        }
        this.skipToFurthestOnLevel();
        PathPoint next = this.field_75514_c.func_75877_a(this.field_75514_c.func_75873_e());
        this.field_75515_a.func_70605_aq().func_75642_a(next.field_75839_a + 0.5D, next.field_75837_b, next.field_75838_c + 0.5D, this.field_75511_d);
        if (this.field_75510_g - this.lastProgressTick >= 100) {
            double dx = this.field_75515_a.field_70165_t - this.lastProgressX;
            double dz = this.field_75515_a.field_70161_v - this.lastProgressZ;
            if (dx * dx + dz * dz < 2.25D) {
                this.func_75499_g();
                return;
            }
            this.lastProgressTick = this.field_75510_g;
            this.lastProgressX = this.field_75515_a.field_70165_t;
            this.lastProgressZ = this.field_75515_a.field_70161_v;
        }
    }

    private void skipReachedPoints() {
        Path path = this.field_75514_c;
        // maxDistanceToWaypoint, per axis, as the game reaches a point: half the width, or 0.75 less half the width for mobs
        // narrower than 0.75 (0.45 for a player-sized mob).
        float width = this.field_75515_a.field_70130_N;
        double reach = width > 0.75F ? width / 2.0F : 0.75F - width / 2.0F;
        while (path != null && !path.func_75879_b()) {
            PathPoint p = path.func_75877_a(path.func_75873_e());
            double dx = p.field_75839_a + 0.5D - this.field_75515_a.field_70165_t;
            double dz = p.field_75838_c + 0.5D - this.field_75515_a.field_70161_v;
            double dy = p.field_75837_b - this.field_75515_a.field_70163_u;
            if (Math.abs(dx) < reach && Math.abs(dz) < reach && Math.abs(dy) < 1.0D) {
                path.func_75875_a();
            } else {
                break;
            }
        }
    }

    /**
     * As the game's path following takes the furthest point ahead it can walk to straight: the points ahead at the
     * mob's own level (they lie on the path's straight line of walkable steps), the last of them is the next target.
     */
    private void skipToFurthestOnLevel() {
        Path path = this.field_75514_c;
        int y = MathHelper.func_76128_c(this.field_75515_a.field_70163_u);
        int furthest = path.func_75873_e();
        while (furthest + 1 < path.func_75874_d() && path.func_75877_a(furthest + 1).field_75837_b == y
                && path.func_75877_a(furthest).field_75837_b == y) {
            ++furthest;
        }
        path.func_75872_c(furthest);
    }

    /** True when there is no path to follow. */
    public boolean func_75500_f() {
        return this.field_75514_c == null || this.field_75514_c.func_75879_b();
    }

    /** Stops following the path. */
    public void func_75499_g() {
        this.field_75514_c = null;
    }

    /** Whether the mob can plan paths now (on the ground, riding nothing). */
    protected boolean func_75485_k() {
        return !this.field_75515_a.func_184218_aH();
    }
}
