// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIDoorInteract: notices a door on the mob's path.
package net.minecraft.entity.ai;

import net.minecraft.block.BlockDoor;
import net.minecraft.entity.EntityLiving;
import net.minecraft.pathfinding.Path;
import net.minecraft.pathfinding.PathNavigateGround;
import net.minecraft.pathfinding.PathPoint;
import net.minecraft.util.math.BlockPos;

public abstract class EntityAIDoorInteract extends EntityAIBase {
    protected EntityLiving field_75356_a;
    protected BlockPos field_179507_b = BlockPos.field_177992_a;
    protected BlockDoor field_151504_e;
    private boolean hasStoppedDoorInteraction;
    private float entityPositionX;
    private float entityPositionZ;

    public EntityAIDoorInteract(EntityLiving entityIn) {
        this.field_75356_a = entityIn;
        if (!(entityIn.func_70661_as() instanceof PathNavigateGround)) {
            throw new IllegalArgumentException("Unsupported mob type for DoorInteractGoal");
        }
    }

    /** Starts when the mob is blocked sideways and a door lies on the next points of its path. */
    @Override
    public boolean func_75250_a() {
        if (!this.field_75356_a.field_70123_F) {
            return false;
        }
        Path path = this.field_75356_a.func_70661_as().func_75505_d();
        // Minecraft also requires the ground navigator to be allowed to enter doors before
        // checking the path; this stub ignores that setting.
        if (path == null || path.func_75879_b()) {
            return false;
        }
        int end = Math.min(path.func_75873_e() + 2, path.func_75874_d());
        for (int i = path.func_75873_e(); i < end; ++i) {
            PathPoint p = path.func_75877_a(i);
            BlockPos pos = new BlockPos(p.field_75839_a, p.field_75837_b, p.field_75838_c);
            if (this.field_75356_a.func_70092_e(pos.func_177958_n() + 0.5D, this.field_75356_a.field_70163_u, pos.func_177952_p() + 0.5D) <= 2.25D) {
                BlockDoor door = this.doorAt(pos);
                if (door != null) {
                    this.field_179507_b = pos;
                    this.field_151504_e = door;
                    return true;
                }
            }
        }
        BlockPos here = new BlockPos(this.field_75356_a.field_70165_t, this.field_75356_a.field_70163_u, this.field_75356_a.field_70161_v);
        BlockDoor door = this.doorAt(here);
        if (door != null) {
            this.field_179507_b = here;
            this.field_151504_e = door;
            return true;
        }
        return false;
    }

    /**
     * Accepts any door block, where Minecraft's task only takes doors of wood material, so iron
     * doors are skipped there.
     */
    private BlockDoor doorAt(BlockPos pos) {
        Object block = this.field_75356_a.field_70170_p.func_180495_p(pos).func_177230_c();
        return block instanceof BlockDoor ? (BlockDoor) block : null;
    }

    @Override
    public boolean func_75253_b() {
        return !this.hasStoppedDoorInteraction;
    }

    @Override
    public void func_75249_e() {
        this.hasStoppedDoorInteraction = false;
        this.entityPositionX = (float) (this.field_179507_b.func_177958_n() + 0.5F - this.field_75356_a.field_70165_t);
        this.entityPositionZ = (float) (this.field_179507_b.func_177952_p() + 0.5F - this.field_75356_a.field_70161_v);
    }

    /** Stops once the mob has passed the door (its side of the door changed). */
    @Override
    public void func_75246_d() {
        float dx = (float) (this.field_179507_b.func_177958_n() + 0.5F - this.field_75356_a.field_70165_t);
        float dz = (float) (this.field_179507_b.func_177952_p() + 0.5F - this.field_75356_a.field_70161_v);
        if (this.entityPositionX * dx + this.entityPositionZ * dz < 0.0F) {
            this.hasStoppedDoorInteraction = true;
        }
    }
}
