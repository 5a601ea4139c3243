/*
 * Holds an NPC's items in a fixed-size InventoryBasic and converts them to and from an "Items"
 * list of slot-tagged stacks. readFromNBT reads back exactly what writeToNBT writes.
 */
package com.RenteLor.entities.NPC_Modul;

import net.minecraft.inventory.InventoryBasic;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * The NPC's own inventory (27 slots), saved with the NPC under "NPCInventory".
 */
public class NPCInventory extends InventoryBasic {

    public NPCInventory(int size) {
        super("NPCInventory", false, size);
    }

    public NBTTagCompound writeToNBT(NBTTagCompound compound) {
        NBTTagList items = new NBTTagList();
        for (int i = 0; i < this.func_70302_i_(); i++) {
            ItemStack stack = this.func_70301_a(i);
            // Empty slots are not written, and readFromNBT clears every slot first, so they come
            // back empty.
            if (!stack.func_190926_b()) {
                NBTTagCompound slotTag = new NBTTagCompound();
                slotTag.func_74774_a("Slot", (byte) i);
                stack.func_77955_b(slotTag);
                items.func_74742_a(slotTag);
            }
        }
        compound.func_74782_a("Items", items);
        return compound;
    }

    public void readFromNBT(NBTTagCompound compound) {
        for (int i = 0; i < this.func_70302_i_(); i++) {
            this.func_70299_a(i, ItemStack.field_190927_a);
        }
        NBTTagList items = compound.func_150295_c("Items", 10);
        for (int i = 0; i < items.func_74745_c(); i++) {
            NBTTagCompound slotTag = items.func_150305_b(i);
            // The & 255 turns the signed byte back into 0–255: slot 200 is saved as (byte) -56 and
            // read back as 200. Any slot not below the inventory size is dropped.
            int slot = slotTag.func_74771_c("Slot") & 255;
            if (slot < this.func_70302_i_()) {
                this.func_70299_a(slot, new ItemStack(slotTag));
            }
        }
    }
}
