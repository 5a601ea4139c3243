// Stand-in for Minecraft 1.12.2's net.minecraft.inventory.Slot: one slot of a container, backed by an inventory index.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class Slot {
    private final int slotIndex;
    /** inventory */
    public final IInventory field_75224_c;
    /** slotNumber: index in the container. */
    public int field_75222_d;

    public Slot(IInventory inventoryIn, int index, int xPosition, int yPosition) {
        this.field_75224_c = inventoryIn;
        this.slotIndex = index;
    }

    /** onSlotChange: called with the stack before and after a shift-click; the difference counts as crafted. */
    public void func_75220_a(ItemStack before, ItemStack after) {
        int crafted = after.func_190916_E() - before.func_190916_E();
        if (crafted > 0) func_75210_a(after, crafted);
    }

    /** onCrafting: hook for output slots that count what was taken; nothing here. */
    protected void func_75210_a(ItemStack stack, int amount) {
    }

    /** onTake: after a player took the stack. */
    public ItemStack func_190901_a(EntityPlayer thePlayer, ItemStack stack) {
        func_75218_e();
        return stack;
    }

    /** isItemValid */
    public boolean func_75214_a(ItemStack stack) {
        return true;
    }

    /** getStack */
    public ItemStack func_75211_c() {
        return field_75224_c.func_70301_a(slotIndex);
    }

    /** getHasStack */
    public boolean func_75216_d() {
        return !func_75211_c().func_190926_b();
    }

    /** putStack */
    public void func_75215_d(ItemStack stack) {
        field_75224_c.func_70299_a(slotIndex, stack);
        func_75218_e();
    }

    /** onSlotChanged */
    public void func_75218_e() {
        field_75224_c.func_70296_d();
    }

    /** getSlotStackLimit */
    public int func_75219_a() {
        return field_75224_c.func_70297_j_();
    }

    /** getItemStackLimit: how many of this stack the slot holds. */
    public int func_178170_b(ItemStack stack) {
        return Math.min(func_75219_a(), stack.func_77976_d());
    }

    /** decrStackSize */
    public ItemStack func_75209_a(int amount) {
        return field_75224_c.func_70298_a(slotIndex, amount);
    }

    /** canTakeStack */
    public boolean func_82869_a(EntityPlayer playerIn) {
        return true;
    }
}
