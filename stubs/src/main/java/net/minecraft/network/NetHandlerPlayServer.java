// Stand-in for Minecraft 1.12.2's net.minecraft.network.NetHandlerPlayServer: the server side of a player's connection; the launcher keeps the client in step, so packets sent here go nowhere.
package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public class NetHandlerPlayServer implements INetHandler {
    /** player */
    public EntityPlayerMP field_147369_b;

    public NetHandlerPlayServer(MinecraftServer server, NetworkManager networkManagerIn, EntityPlayerMP playerIn) {
        this.field_147369_b = playerIn;
    }

    /** sendPacket: the packet goes nowhere (the launcher keeps the client in step). */
    public void func_147359_a(Packet<?> packetIn) {
    }
}
