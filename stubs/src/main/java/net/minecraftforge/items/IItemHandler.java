// Stand-in for Forge 1.12.2's net.minecraftforge.items.IItemHandler: slots that take and give item stacks, with a simulate mode.
package net.minecraftforge.items;

import net.minecraft.item.ItemStack;

public interface IItemHandler {
    /** The stack in a slot; callers must not change it. */
    ItemStack getStackInSlot(int slot);

    /** Inserts as much as fits; returns the rest (EMPTY if all fit). simulate changes nothing. */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /** Takes up to amount items out; returns them. simulate changes nothing. */
    ItemStack extractItem(int slot, int amount, boolean simulate);

    int getSlotLimit(int slot);

    default boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }
}
