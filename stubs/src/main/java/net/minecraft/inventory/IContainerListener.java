// Stand-in for Minecraft 1.12.2's net.minecraft.inventory.IContainerListener: receives a container's slot and property updates (a player on the server).
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public interface IContainerListener {
    /** sendAllContents: every slot at once, when the listener is added. Ignored unless a listener wants it. */
    default void func_71110_a(Container containerToSend, NonNullList<ItemStack> itemsList) {
    }

    /** sendSlotContents: one slot changed. Ignored unless a listener wants it. */
    default void func_71111_a(Container containerToSend, int slotInd, ItemStack stack) {
    }

    /** sendWindowProperty: a numeric property (progress bars) with its id. */
    void func_71112_a(Container containerIn, int varToUpdate, int newValue);
}
