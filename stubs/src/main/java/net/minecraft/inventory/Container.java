// Stand-in for Minecraft 1.12.2's net.minecraft.inventory.Container: the slots of an open screen, change detection for listeners, shift-click merging and plain slot clicks.
package net.minecraft.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.world.World;

public abstract class Container {
    /** inventoryItemStacks: the last stack seen in each slot (what listeners were told). */
    public NonNullList<ItemStack> field_75153_a = NonNullList.func_191196_a();
    /** inventorySlots */
    public List<Slot> field_75151_b = new ArrayList<Slot>();
    /** listeners */
    protected List<IContainerListener> field_75149_d = new ArrayList<IContainerListener>();

    /** The stack the player holds on the cursor while this container is open. */
    private ItemStack cursorStack = ItemStack.field_190927_a;

    /** addSlotToContainer */
    protected Slot func_75146_a(Slot slotIn) {
        slotIn.field_75222_d = this.field_75151_b.size();
        this.field_75151_b.add(slotIn);
        this.field_75153_a.add(ItemStack.field_190927_a);
        return slotIn;
    }

    /** addListener: the listener gets every slot at once, then any changes. */
    public void func_75132_a(IContainerListener listener) {
        if (this.field_75149_d.contains(listener)) {
            throw new IllegalArgumentException("Listener already listening");
        }
        this.field_75149_d.add(listener);
        listener.func_71110_a(this, this.func_75138_a());
        this.func_75142_b();
    }

    /** getInventory: the current stack of every slot. */
    public NonNullList<ItemStack> func_75138_a() {
        NonNullList<ItemStack> list = NonNullList.func_191196_a();
        for (Slot slot : field_75151_b) {
            list.add(slot.func_75211_c());
        }
        return list;
    }

    /** detectAndSendChanges: every slot whose stack differs from the last one seen is sent to the listeners. */
    public void func_75142_b() {
        for (int i = 0; i < this.field_75151_b.size(); i++) {
            ItemStack now = this.field_75151_b.get(i).func_75211_c();
            ItemStack seen = this.field_75153_a.get(i);
            if (!ItemStack.func_77989_b(seen, now)) {
                ItemStack copy = now.func_190926_b() ? ItemStack.field_190927_a : now.func_77946_l();
                this.field_75153_a.set(i, copy);
                for (IContainerListener listener : this.field_75149_d) {
                    listener.func_71111_a(this, i, copy);
                }
            }
        }
    }

    /** getSlot */
    public Slot func_75139_a(int slotId) {
        return this.field_75151_b.get(slotId);
    }

    /** transferStackInSlot (shift-click): moves nothing by default. */
    public ItemStack func_82846_b(EntityPlayer playerIn, int index) {
        return ItemStack.field_190927_a;
    }

    /**
     * slotClick. PICKUP with button 0: an empty cursor takes the slot's stack; a held stack is put
     * into an empty slot, merged into a matching one, or swapped with a different one. Button 1
     * takes half or puts down one. QUICK_MOVE shift-clicks (transferStackInSlot). THROW drops one
     * (button 1: the whole stack). slotId -999 drops the cursor stack. Returns the slot's stack
     * before the click.
     */
    public ItemStack func_184996_a(int slotId, int dragType, ClickType clickTypeIn, EntityPlayer player) {
        if (slotId == -999) {
            if ((clickTypeIn == ClickType.PICKUP || clickTypeIn == ClickType.THROW) && !cursorStack.func_190926_b()) {
                ItemStack drop = dragType == 0 ? cursorStack : cursorStack.func_77979_a(1);
                if (dragType == 0) cursorStack = ItemStack.field_190927_a;
                dropAtPlayer(player, drop);
                if (cursorStack.func_190926_b()) cursorStack = ItemStack.field_190927_a;
            }
            return ItemStack.field_190927_a;
        }
        if (slotId < 0 || slotId >= field_75151_b.size()) return ItemStack.field_190927_a;
        Slot slot = field_75151_b.get(slotId);
        ItemStack before = slot.func_75211_c().func_77946_l();

        if (clickTypeIn == ClickType.QUICK_MOVE) {
            for (int guard = 0; guard < 64; guard++) {
                ItemStack moved = func_82846_b(player, slotId);
                if (moved.func_190926_b() || !ItemStack.func_179545_c(slot.func_75211_c(), moved)) break;
            }
        } else if (clickTypeIn == ClickType.THROW) {
            if (cursorStack.func_190926_b() && slot.func_75216_d() && slot.func_82869_a(player)) {
                ItemStack thrown = slot.func_75209_a(dragType == 0 ? 1 : slot.func_75211_c().func_190916_E());
                slot.func_190901_a(player, thrown);
                dropAtPlayer(player, thrown);
            }
        } else if (clickTypeIn == ClickType.PICKUP) {
            ItemStack inSlot = slot.func_75211_c();
            if (cursorStack.func_190926_b()) {
                if (!inSlot.func_190926_b() && slot.func_82869_a(player)) {
                    int amount = dragType == 0 ? inSlot.func_190916_E() : (inSlot.func_190916_E() + 1) / 2;
                    ItemStack taken = slot.func_75209_a(amount);
                    cursorStack = taken;
                    slot.func_190901_a(player, taken);
                }
            } else if (inSlot.func_190926_b()) {
                if (slot.func_75214_a(cursorStack)) {
                    int amount = dragType == 0 ? cursorStack.func_190916_E() : 1;
                    amount = Math.min(amount, slot.func_178170_b(cursorStack));
                    slot.func_75215_d(cursorStack.func_77979_a(amount));
                }
            } else if (slot.func_82869_a(player)) {
                if (ItemStack.func_179545_c(inSlot, cursorStack) && ItemStack.func_77970_a(inSlot, cursorStack)) {
                    if (slot.func_75214_a(cursorStack)) {
                        int room = slot.func_178170_b(cursorStack) - inSlot.func_190916_E();
                        int amount = Math.min(room, dragType == 0 ? cursorStack.func_190916_E() : 1);
                        if (amount > 0) {
                            cursorStack.func_190918_g(amount);
                            inSlot.func_190917_f(amount);
                            slot.func_75218_e();
                        }
                    }
                } else if (slot.func_75214_a(cursorStack) && cursorStack.func_190916_E() <= slot.func_178170_b(cursorStack)) {
                    ItemStack held = cursorStack;
                    cursorStack = inSlot;
                    slot.func_75215_d(held);
                }
            }
            if (cursorStack.func_190926_b()) cursorStack = ItemStack.field_190927_a;
        }
        func_75142_b();
        return before;
    }

    /** onContainerClosed: a stack still on the cursor goes back into the player's inventory, or is dropped. */
    public void func_75134_a(EntityPlayer playerIn) {
        if (!cursorStack.func_190926_b()) {
            ItemStack held = cursorStack;
            cursorStack = ItemStack.field_190927_a;
            giveOrDrop(playerIn, held);
        }
    }

    /** clearContainer: every stack of the inventory goes to the player, or is dropped where it does not fit. */
    protected void func_193327_a(EntityPlayer playerIn, World worldIn, IInventory inventoryIn) {
        for (int i = 0; i < inventoryIn.func_70302_i_(); i++) {
            ItemStack stack = inventoryIn.func_70304_b(i);
            if (!stack.func_190926_b()) giveOrDrop(playerIn, stack);
        }
    }

    private static void giveOrDrop(EntityPlayer player, ItemStack stack) {
        boolean added = !player.field_70128_L && player.field_71071_by.func_70441_a(stack);
        if (!added && !stack.func_190926_b()) dropAtPlayer(player, stack);
    }

    private static void dropAtPlayer(EntityPlayer player, ItemStack stack) {
        if (stack.func_190926_b() || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        InventoryHelper.func_180173_a(player.field_70170_p, player.field_70165_t, player.field_70163_u, player.field_70161_v, stack);
    }

    /** putStackInSlot */
    public void func_75141_a(int slotID, ItemStack stack) {
        this.func_75139_a(slotID).func_75215_d(stack);
    }

    /** updateProgressBar: a numeric property sent by sendWindowProperty arrived; containers with progress bars take it. */
    public void func_75137_b(int id, int data) {
    }

    /** canInteractWith */
    public abstract boolean func_75145_c(EntityPlayer playerIn);

    /**
     * mergeItemStack: moves the stack into slots startIndex (inclusive) to endIndex (exclusive),
     * backwards if reverseDirection; first onto matching stacks, then into the first empty slot that
     * accepts it. Returns whether anything moved; the stack's count is reduced by what moved.
     */
    protected boolean func_75135_a(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        boolean moved = false;
        if (stack.func_77985_e()) {
            int i = reverseDirection ? endIndex - 1 : startIndex;
            while (!stack.func_190926_b() && (reverseDirection ? i >= startIndex : i < endIndex)) {
                Slot slot = this.field_75151_b.get(i);
                ItemStack target = slot.func_75211_c();
                if (!target.func_190926_b() && target.func_77969_a(stack) && ItemStack.func_77970_a(stack, target)) {
                    int limit = Math.min(slot.func_178170_b(stack), stack.func_77976_d());
                    int total = target.func_190916_E() + stack.func_190916_E();
                    if (total <= limit) {
                        stack.func_190920_e(0);
                        target.func_190920_e(total);
                        slot.func_75218_e();
                        moved = true;
                    } else if (target.func_190916_E() < limit) {
                        stack.func_190918_g(limit - target.func_190916_E());
                        target.func_190920_e(limit);
                        slot.func_75218_e();
                        moved = true;
                    }
                }
                i += reverseDirection ? -1 : 1;
            }
        }
        if (!stack.func_190926_b()) {
            int i = reverseDirection ? endIndex - 1 : startIndex;
            while (reverseDirection ? i >= startIndex : i < endIndex) {
                Slot slot = this.field_75151_b.get(i);
                if (!slot.func_75216_d() && slot.func_75214_a(stack)) {
                    int limit = slot.func_178170_b(stack);
                    slot.func_75215_d(stack.func_77979_a(Math.min(limit, stack.func_190916_E())));
                    slot.func_75218_e();
                    moved = true;
                    break;
                }
                i += reverseDirection ? -1 : 1;
            }
        }
        return moved;
    }
}
