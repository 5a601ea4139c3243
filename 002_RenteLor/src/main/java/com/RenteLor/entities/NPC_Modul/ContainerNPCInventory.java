/*
 * Builds the slot list that a chest-style screen shows for an NPC and moves stacks on shift-click.
 * Slots 0–26 wrap the NPCInventory through CustomSlot. Slots 27–53 are the player's main inventory
 * (its indices 9–35) and 54–62 are the hotbar (indices 0–8). The shift-click code relies on the
 * NPC slots coming first.
 */
package com.RenteLor.entities.NPC_Modul;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

/**
 * The NPC's 27 slots (three rows of nine) above the player's inventory, laid out as a chest.
 */
public class ContainerNPCInventory extends Container {

    private final NPCInventory npcInventory;

    public ContainerNPCInventory(InventoryPlayer playerInventory, NPCInventory npcInventory) {
        this.npcInventory = npcInventory;

        // Each slot sits 18 pixels from the one before it. Row 1, column 2 gets inventory index 11
        // at x 44, y 36.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.func_75146_a(new CustomSlot(npcInventory, col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // The +9 skips player inventory indices 0–8, which the hotbar loop below places at
                // y 142.
                this.func_75146_a(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.func_75146_a(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
    }

    @Override
    public boolean func_75145_c(EntityPlayer playerIn) {
        return true;
    }

    /**
     * Shift-click moves a stack between the NPC's slots and the player's.
     */
    @Override
    public ItemStack func_82846_b(EntityPlayer playerIn, int index) {
        ItemStack itemstack = ItemStack.field_190927_a;
        Slot slot = this.field_75151_b.get(index);
        int npcSlots = npcInventory.func_70302_i_();

        if (slot != null && slot.func_75216_d()) {
            ItemStack originalStack = slot.func_75211_c();
            itemstack = originalStack.func_77946_l();

            // From an NPC slot, the stack goes into the player's slots starting from the last one
            // (the hotbar) and working back. From a player slot, it fills the NPC slots front to
            // back.
            if (index < npcSlots) {
                if (!this.func_75135_a(originalStack, npcSlots, this.field_75151_b.size(), true)) {
                    return ItemStack.field_190927_a;
                }
            } else if (!this.func_75135_a(originalStack, 0, npcSlots, false)) {
                return ItemStack.field_190927_a;
            }

            if (originalStack.func_190926_b()) {
                slot.func_75215_d(ItemStack.field_190927_a);
            } else {
                slot.func_75218_e();
            }
        }
        return itemstack;
    }
}
