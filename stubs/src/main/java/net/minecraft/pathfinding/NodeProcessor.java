// Stand-in for Minecraft 1.12.2's net.minecraft.pathfinding.NodeProcessor: judges block positions for path finding.
package net.minecraft.pathfinding;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.IBlockAccess;

public abstract class NodeProcessor {
    protected boolean field_176181_g;

    /** Prepares for one search. */
    public void func_186315_a(IBlockAccess sourceIn, EntityLiving mob) {
    }

    /** Ends a search. */
    public void func_176163_a() {
    }

    /** The kind of node at a block position. */
    public abstract PathNodeType func_186330_a(IBlockAccess blockaccessIn, int x, int y, int z);

    public void func_186317_a(boolean canEnterDoorsIn) {
    }

    public void func_186321_b(boolean canOpenDoorsIn) {
        this.field_176181_g = canOpenDoorsIn;
    }

    public boolean func_186324_d() {
        return this.field_176181_g;
    }
}
