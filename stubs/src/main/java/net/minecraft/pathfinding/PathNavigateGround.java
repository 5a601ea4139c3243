// Stand-in for Minecraft 1.12.2's net.minecraft.pathfinding.PathNavigateGround: navigation for walking mobs.
package net.minecraft.pathfinding;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class PathNavigateGround extends PathNavigate {
    public PathNavigateGround(EntityLiving entitylivingIn, World worldIn) {
        super(entitylivingIn, worldIn);
    }

    @Override
    protected PathFinder func_179679_a() {
        this.field_179695_a = new WalkNodeProcessor();
        this.field_179695_a.func_186317_a(true);
        return new PathFinder(this.field_179695_a);
    }

    /** Whether paths may go through closed doors (the mob opens or breaks them). */
    public void func_179688_b(boolean canBreakDoors) {
        this.field_179695_a.func_186321_b(canBreakDoors);
    }
}
