/*
 * Reuses the stock anvil repair container, with func_75145_c overridden to accept every player
 * instead of deferring to the parent's check.
 */
package com.RenteLor.Interface.Special.blacksmith;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.ContainerRepair;
import net.minecraft.world.World;

public class ContainerAnvil extends ContainerRepair{

	 /**
	  * Passes all three arguments unchanged to ContainerRepair.
	  */
	 public ContainerAnvil(InventoryPlayer playerInventory, 
    		World world,
            EntityPlayer player) {
        super(playerInventory,
        	world,
        	player);
    }

    @Override
    public boolean func_75145_c(EntityPlayer playerIn) {
        return true; // Always allow interaction!
    }
}
