// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIOpenDoor: opens a door on the path (and closes it after).
package net.minecraft.entity.ai;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLiving;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;

public class EntityAIOpenDoor extends EntityAIDoorInteract {
    private final boolean closeDoor;
    private int closeDoorTemporisation;

    public EntityAIOpenDoor(EntityLiving entitylivingIn, boolean shouldClose) {
        super(entitylivingIn);
        this.field_75356_a = entitylivingIn;
        this.closeDoor = shouldClose;
    }

    @Override
    public boolean func_75253_b() {
        return this.closeDoor && this.closeDoorTemporisation > 0 && super.func_75253_b();
    }

    @Override
    public void func_75249_e() {
        this.closeDoorTemporisation = 20;
        this.setDoorOpen(true);
    }

    @Override
    public void func_75251_c() {
        if (this.closeDoor) {
            this.setDoorOpen(false);
        }
    }

    @Override
    public void func_75246_d() {
        --this.closeDoorTemporisation;
        super.func_75246_d();
    }

    /** Toggles the door through its own activation when its open state differs from the wanted one. */
    private void setDoorOpen(boolean open) {
        IBlockState state = this.field_75356_a.field_70170_p.func_180495_p(this.field_179507_b);
        if (this.field_151504_e == null || state.func_177230_c() != this.field_151504_e) {
            return;
        }
        boolean isOpen = this.field_151504_e.func_176205_b(this.field_75356_a.field_70170_p, this.field_179507_b);
        if (isOpen != open) {
            // Vanilla sets the door's open state directly through BlockDoor.toggleDoor; this stub
            // instead runs the block's activation with a null player and a fixed hand, face and
            // hit point.
            this.field_151504_e.func_180639_a(this.field_75356_a.field_70170_p, this.field_179507_b, state, null,
                    EnumHand.MAIN_HAND, EnumFacing.NORTH, 0.5F, 0.5F, 0.5F);
        }
    }
}
