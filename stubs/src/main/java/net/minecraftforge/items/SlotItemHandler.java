// Stand-in for Forge 1.12.2's net.minecraftforge.items.SlotItemHandler: a container slot backed by an IItemHandler slot.
package net.minecraftforge.items;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

public class SlotItemHandler extends Slot {
    private static final IInventory EMPTY_INVENTORY = new InventoryBasic("[Null]", true, 0);
    private final IItemHandler itemHandler;
    private final int index;

    public SlotItemHandler(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
        super(EMPTY_INVENTORY, index, xPosition, yPosition);
        this.itemHandler = itemHandler;
        this.index = index;
    }

    /** Valid when the handler would take at least one of the stack. */
    @Override
    public boolean func_75214_a(ItemStack stack) {
        if (stack.func_190926_b()) return false;
        IItemHandler handler = this.getItemHandler();
        if (handler instanceof IItemHandlerModifiable) {
            IItemHandlerModifiable mod = (IItemHandlerModifiable) handler;
            ItemStack current = mod.getStackInSlot(index);
            mod.setStackInSlot(index, ItemStack.field_190927_a);
            ItemStack rest = mod.insertItem(index, stack, true);
            mod.setStackInSlot(index, current);
            return rest.func_190916_E() < stack.func_190916_E();
        }
        return handler.insertItem(index, stack, true).func_190916_E() < stack.func_190916_E();
    }

    @Override
    public ItemStack func_75211_c() {
        return this.getItemHandler().getStackInSlot(index);
    }

    @Override
    public void func_75215_d(ItemStack stack) {
        ((IItemHandlerModifiable) this.getItemHandler()).setStackInSlot(index, stack);
        this.func_75218_e();
    }

    @Override
    public int func_75219_a() {
        return this.itemHandler.getSlotLimit(this.index);
    }

    /**
     * This ignores the handler's insert rules and current contents, whereas Forge asks the
     * handler, through a simulated insert of a full stack, how many items it would take.
     */
    @Override
    public int func_178170_b(ItemStack stack) {
        return Math.min(func_75219_a(), stack.func_77976_d());
    }

    @Override
    public boolean func_82869_a(EntityPlayer playerIn) {
        return !this.getItemHandler().extractItem(index, 1, true).func_190926_b();
    }

    @Override
    public ItemStack func_75209_a(int amount) {
        return this.getItemHandler().extractItem(index, amount, false);
    }

    public IItemHandler getItemHandler() {
        return itemHandler;
    }
}
