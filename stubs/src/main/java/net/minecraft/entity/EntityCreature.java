// Stand-in for Minecraft 1.12.2's net.minecraft.entity.EntityCreature: a mob with a home area.
package net.minecraft.entity;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public abstract class EntityCreature extends EntityLiving {
    private BlockPos homePosition = BlockPos.field_177992_a;
    /** Radius of the home area; -1 means the creature has no home. */
    private float maximumHomeDistance = -1.0F;

    public EntityCreature(World worldIn) {
        super(worldIn);
    }

    /** True when the position lies inside the home area (always true without a home). */
    public boolean func_180485_d(BlockPos pos) {
        if (this.maximumHomeDistance == -1.0F) {
            return true;
        }
        double dx = pos.func_177958_n() - this.homePosition.func_177958_n();
        double dy = pos.func_177956_o() - this.homePosition.func_177956_o();
        double dz = pos.func_177952_p() - this.homePosition.func_177952_p();
        return dx * dx + dy * dy + dz * dz < (double) (this.maximumHomeDistance * this.maximumHomeDistance);
    }

    public BlockPos func_180486_cf() {
        return this.homePosition;
    }

    public float func_110174_bM() {
        return this.maximumHomeDistance;
    }

    public boolean func_110175_bO() {
        return this.maximumHomeDistance != -1.0F;
    }
}
