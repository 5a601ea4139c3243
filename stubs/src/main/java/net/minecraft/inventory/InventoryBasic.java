// Stand-in for Minecraft 1.12.2's net.minecraft.inventory.InventoryBasic: a plain fixed-size inventory with a title.
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;

public class InventoryBasic implements IInventory {
    private String inventoryTitle;
    private final int slotsCount;
    private final NonNullList<ItemStack> inventoryContents;
    private boolean hasCustomName;

    public InventoryBasic(String title, boolean customName, int slotCount) {
        this.inventoryTitle = title;
        this.hasCustomName = customName;
        this.slotsCount = slotCount;
        this.inventoryContents = NonNullList.func_191197_a(slotCount, ItemStack.field_190927_a);
    }

    @Override
    public ItemStack func_70301_a(int index) {
        return index >= 0 && index < inventoryContents.size() ? inventoryContents.get(index) : ItemStack.field_190927_a;
    }

    @Override
    public ItemStack func_70298_a(int index, int count) {
        if (index < 0 || index >= inventoryContents.size() || count <= 0) return ItemStack.field_190927_a;
        ItemStack stack = inventoryContents.get(index);
        if (stack.func_190926_b()) return ItemStack.field_190927_a;
        ItemStack taken = stack.func_77979_a(count);
        if (stack.func_190926_b()) inventoryContents.set(index, ItemStack.field_190927_a);
        if (!taken.func_190926_b()) func_70296_d();
        return taken;
    }

    @Override
    public ItemStack func_70304_b(int index) {
        ItemStack stack = func_70301_a(index);
        if (stack.func_190926_b()) return ItemStack.field_190927_a;
        inventoryContents.set(index, ItemStack.field_190927_a);
        return stack;
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        // An index out of range is ignored here. Minecraft's InventoryBasic lets the list throw
        // instead.
        if (index < 0 || index >= inventoryContents.size()) return;
        // Null is stored as the empty stack. In Minecraft, NonNullList rejects null with an
        // exception.
        if (stack == null) stack = ItemStack.field_190927_a;
        inventoryContents.set(index, stack);
        if (!stack.func_190926_b() && stack.func_190916_E() > func_70297_j_()) {
            stack.func_190920_e(func_70297_j_());
        }
        func_70296_d();
    }

    @Override
    public int func_70302_i_() {
        return slotsCount;
    }

    @Override
    public String func_70005_c_() {
        return inventoryTitle;
    }

    @Override
    public boolean func_145818_k_() {
        return hasCustomName;
    }

    @Override
    public ITextComponent func_145748_c_() {
        return func_145818_k_() ? new TextComponentString(func_70005_c_()) : new TextComponentTranslation(func_70005_c_());
    }

    @Override
    public int func_70297_j_() {
        return 64;
    }

    /** markDirty: nothing listens for changes here. */
    @Override
    public void func_70296_d() {
    }

    @Override
    public void func_174888_l() {
        inventoryContents.clear();
    }
}
