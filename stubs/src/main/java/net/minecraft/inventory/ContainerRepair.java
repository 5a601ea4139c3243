// Stand-in for Minecraft 1.12.2's net.minecraft.inventory.ContainerRepair (the anvil): only the constructor and the usability check, which the mod's ContainerAnvil calls and overrides.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.world.World;

public class ContainerRepair extends Container {
    private final EntityPlayer player;

    public ContainerRepair(InventoryPlayer playerInventory, World worldIn, EntityPlayer player) {
        this.player = player;
    }

    @Override
    public boolean func_75145_c(EntityPlayer playerIn) {
        return playerIn == this.player || this.player == null;
    }
}
