// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.network.simpleimpl.MessageContext: the side and connection a message came in on.
package net.minecraftforge.fml.common.network.simpleimpl;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraftforge.fml.relauncher.Side;

public class MessageContext {
    /** The side that received the message. */
    public final Side side;
    private final NetHandlerPlayServer serverHandler;

    /** {@code serverHandler} is the sending player's server connection for SERVER-side contexts, null on the client. */
    public MessageContext(NetHandlerPlayServer serverHandler, Side side) {
        this.serverHandler = serverHandler;
        this.side = side;
    }

    /** The server connection of the player that sent the message (server side only). */
    public NetHandlerPlayServer getServerHandler() {
        if (side != Side.SERVER) {
            throw new IllegalStateException("getServerHandler() called on a message received on the client");
        }
        return serverHandler;
    }
}
