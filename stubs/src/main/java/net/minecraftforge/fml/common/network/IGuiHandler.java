// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.network.IGuiHandler: builds a mod's container (server) and screen (client).
package net.minecraftforge.fml.common.network;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public interface IGuiHandler {
    /** The server-side Container for that GUI id, or null. */
    Object getServerGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z);

    /** The client-side GuiScreen for that GUI id, or null. */
    Object getClientGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z);
}
