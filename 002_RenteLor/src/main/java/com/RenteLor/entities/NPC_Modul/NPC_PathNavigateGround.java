/*
 * Ground navigator whose path finder is built on NPC_WalkNodeProcessor, so fence-gate node typing
 * applies to NPC pathing.
 */
package com.RenteLor.entities.NPC_Modul;

import net.minecraft.entity.EntityLiving;
import net.minecraft.pathfinding.PathFinder;
import net.minecraft.pathfinding.PathNavigateGround;
import net.minecraft.world.World;

public class NPC_PathNavigateGround extends PathNavigateGround {
    public NPC_PathNavigateGround(EntityLiving entity, World world) {
        super(entity, world);
    }

    @Override
    protected PathFinder func_179679_a() {
        // The processor is stored in the inherited field before the PathFinder is built on it.
        // Both door-related node flags are switched on first.
        this.field_179695_a = new NPC_WalkNodeProcessor();
        this.field_179695_a.func_186317_a(true);
        this.field_179695_a.func_186321_b(true);
        return new PathFinder(this.field_179695_a);
    }
}
