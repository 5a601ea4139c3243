// Stand-in for Minecraft 1.12.2's net.minecraft.pathfinding.NodeProcessor: judges block positions for path finding.
package net.minecraft.pathfinding;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.IBlockAccess;

public abstract class NodeProcessor {
    protected IBlockAccess field_176169_a;
    protected EntityLiving field_186326_b;
    protected boolean field_176180_h;
    protected boolean field_176181_g;
    protected boolean field_176183_i;

    /** Prepares for one search. */
    public void func_186315_a(IBlockAccess sourceIn, EntityLiving mob) {
        this.field_176169_a = sourceIn;
        this.field_186326_b = mob;
    }

    /** Ends a search. */
    public void func_176163_a() {
        this.field_176169_a = null;
        this.field_186326_b = null;
    }

    /** The kind of node at a block position. */
    public abstract PathNodeType func_186330_a(IBlockAccess blockaccessIn, int x, int y, int z);

    public void func_186317_a(boolean canEnterDoorsIn) {
        this.field_176180_h = canEnterDoorsIn;
    }

    public void func_186321_b(boolean canOpenDoorsIn) {
        this.field_176181_g = canOpenDoorsIn;
    }

    public void func_186316_c(boolean canSwimIn) {
        this.field_176183_i = canSwimIn;
    }

    public boolean func_186323_c() {
        return this.field_176180_h;
    }

    public boolean func_186324_d() {
        return this.field_176181_g;
    }

    public boolean func_186322_e() {
        return this.field_176183_i;
    }
}
