// Stand-in for Minecraft 1.12.2's net.minecraft.entity.item.EntityItemFrame: a frame on a wall holding an item.
package net.minecraft.entity.item;

import javax.annotation.Nullable;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityHanging;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class EntityItemFrame extends EntityHanging {
    /**
     * A plain field, not synced to clients through the data manager as in the real class.
     */
    private ItemStack displayedItem = ItemStack.field_190927_a;
    private int rotation;

    public EntityItemFrame(World worldIn) {
        super(worldIn);
    }

    public EntityItemFrame(World worldIn, BlockPos pos, EnumFacing facing) {
        super(worldIn, pos);
        this.func_174859_a(facing);
    }

    @Override
    public int func_82329_d() {
        return 12;
    }

    @Override
    public int func_82330_g() {
        return 12;
    }

    /** A broken frame drops the item it held. */
    @Override
    public void func_110128_b(@Nullable Entity brokenEntity) {
        // Drops only the held item, where the real class also drops the frame itself.
        if (!this.displayedItem.func_190926_b()) {
            this.func_70099_a(this.displayedItem.func_77946_l(), 0.0F);
            this.displayedItem = ItemStack.field_190927_a;
        }
    }

    public ItemStack func_82335_i() {
        return this.displayedItem;
    }

    /** Puts a single item of the stack in the frame. */
    public void func_82334_a(ItemStack stack) {
        ItemStack copy = stack.func_77946_l();
        if (!copy.func_190926_b()) {
            copy.func_190920_e(1);
        }
        this.displayedItem = copy;
    }

    public int func_82333_j() {
        return this.rotation;
    }

    public void func_82336_g(int rotationIn) {
        this.rotation = ((rotationIn % 8) + 8) % 8;
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        if (!this.displayedItem.func_190926_b()) {
            compound.func_74782_a("Item", this.displayedItem.func_77955_b(new NBTTagCompound()));
            compound.func_74774_a("ItemRotation", (byte) this.rotation);
        }
        super.func_70014_b(compound);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        if (compound.func_74764_b("Item")) {
            this.displayedItem = new ItemStack(compound.func_74775_l("Item"));
            this.func_82336_g(compound.func_74771_c("ItemRotation"));
        }
        super.func_70037_a(compound);
    }
}
