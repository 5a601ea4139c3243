// Stand-in for Minecraft 1.12.2's net.minecraft.network.NetHandlerPlayServer: the server side of a player's connection; packets it sends go to the client through a hook.
package net.minecraft.network;

import java.util.function.BiConsumer;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;

public class NetHandlerPlayServer implements INetHandler {
    /**
     * Where sent packets go: the launcher sets this to hand them to the client side. Unset, packets
     * are dropped (there is no client to receive them).
     */
    public static volatile BiConsumer<NetHandlerPlayServer, Packet<?>> clientDelivery;

    /** netManager */
    public final NetworkManager field_147371_a;
    private final MinecraftServer serverController;
    /** player */
    public EntityPlayerMP field_147369_b;
    private ITextComponent disconnectReason;

    public NetHandlerPlayServer(MinecraftServer server, NetworkManager networkManagerIn, EntityPlayerMP playerIn) {
        this.serverController = server;
        this.field_147371_a = networkManagerIn;
        this.field_147369_b = playerIn;
    }

    /** sendPacket */
    public void func_147359_a(Packet<?> packetIn) {
        BiConsumer<NetHandlerPlayServer, Packet<?>> hook = clientDelivery;
        if (hook != null && disconnectReason == null) hook.accept(this, packetIn);
    }

    /** The server this connection belongs to. */
    public MinecraftServer getServer() {
        return serverController;
    }

    /** The reason given when the connection closed, or null while it is open. */
    public ITextComponent getDisconnectReason() {
        return disconnectReason;
    }

    @Override
    public void func_147231_a(ITextComponent reason) {
        this.disconnectReason = reason;
        if (field_147371_a != null) field_147371_a.func_150718_a(reason);
    }
}
