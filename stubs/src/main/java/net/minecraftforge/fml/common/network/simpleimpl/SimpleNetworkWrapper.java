// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper: a message channel whose messages cross sides as bytes.
package net.minecraftforge.fml.common.network.simpleimpl;

import java.lang.reflect.Constructor;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.relauncher.Side;

/**
 * One channel. A message sent is written with {@code toBytes} into a fresh buffer after its discriminator byte; the
 * receiving side reads the discriminator, makes a new message of the registered class, calls {@code fromBytes} and
 * runs the handler registered for that side at once, on the caller's thread. Handlers registered for
 * {@link Side#SERVER} receive what the client sends; handlers for {@link Side#CLIENT} receive what the server sends.
 * A non-null reply from a handler is sent back the other way. The game here has one client, whose player's server
 * connection the launcher puts in {@link #serverConnection}; with no connection there is nobody to send to and the
 * message is dropped with a log line, as is a message with no handler registered for the receiving side.
 */
public class SimpleNetworkWrapper {
    private static final Logger LOGGER = LogManager.getLogger("SimpleNetworkWrapper");

    /** The single player's server connection (its {@code field_147369_b} is the server player); set by the launcher. */
    public static volatile NetHandlerPlayServer serverConnection;

    private final String channelName;
    private final Map<Integer, Class<? extends IMessage>> types = new HashMap<Integer, Class<? extends IMessage>>();
    private final Map<Class<? extends IMessage>, Integer> discriminators = new HashMap<Class<? extends IMessage>, Integer>();
    private final Map<Side, Map<Integer, IMessageHandler<IMessage, ? extends IMessage>>> handlers =
            new EnumMap<Side, Map<Integer, IMessageHandler<IMessage, ? extends IMessage>>>(Side.class);

    public SimpleNetworkWrapper(String channelName) {
        this.channelName = channelName;
        handlers.put(Side.CLIENT, new HashMap<Integer, IMessageHandler<IMessage, ? extends IMessage>>());
        handlers.put(Side.SERVER, new HashMap<Integer, IMessageHandler<IMessage, ? extends IMessage>>());
    }

    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            Class<? extends IMessageHandler<REQ, REPLY>> messageHandler, Class<REQ> requestMessageType, int discriminator,
            Side side) {
        registerMessage(instantiate(messageHandler), requestMessageType, discriminator, side);
    }

    @SuppressWarnings("unchecked")
    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            IMessageHandler<? super REQ, ? extends REPLY> messageHandler, Class<REQ> requestMessageType, int discriminator,
            Side side) {
        if (discriminator < 0 || discriminator > 255) {
            throw new IllegalArgumentException("Discriminator must be 0 to 255: " + discriminator);
        }
        synchronized (this) {
            Class<? extends IMessage> existing = types.get(discriminator);
            if (existing != null && existing != requestMessageType) {
                throw new IllegalArgumentException("Discriminator " + discriminator + " of channel " + channelName
                        + " is already used by " + existing.getName());
            }
            types.put(discriminator, requestMessageType);
            discriminators.put(requestMessageType, discriminator);
            handlers.get(side).put(discriminator, (IMessageHandler<IMessage, ? extends IMessage>) messageHandler);
        }
    }

    /** Client to server: the server's handler runs with the player's connection in its context. */
    public void sendToServer(IMessage message) {
        NetHandlerPlayServer conn = serverConnection;
        if (conn == null) {
            LOGGER.warn("[{}] {} not sent to the server: no player is connected", channelName, message.getClass().getName());
            return;
        }
        receive(encode(message), Side.SERVER, conn);
    }

    /** Server to the client of that player. */
    public void sendTo(IMessage message, EntityPlayerMP player) {
        EntityPlayerMP connected = connectedPlayer();
        if (connected == null || player == null || !sameEntity(connected, player)) {
            LOGGER.debug("[{}] {} not sent: that player has no client here", channelName, message.getClass().getName());
            return;
        }
        toClient(message);
    }

    /** Server to every client. */
    public void sendToAll(IMessage message) {
        if (connectedPlayer() == null) {
            LOGGER.debug("[{}] {} not sent: no client is connected", channelName, message.getClass().getName());
            return;
        }
        toClient(message);
    }

    /** Server to the clients whose player is in the point's dimension and closer than its range. */
    public void sendToAllAround(IMessage message, NetworkRegistry.TargetPoint point) {
        EntityPlayerMP p = connectedPlayer();
        if (p == null || p.field_71093_bK != point.dimension) {
            return;
        }
        double dx = point.x - p.field_70165_t;
        double dy = point.y - p.field_70163_u;
        double dz = point.z - p.field_70161_v;
        if (dx * dx + dy * dy + dz * dz < point.range * point.range) {
            toClient(message);
        }
    }

    private void toClient(IMessage message) {
        receive(encode(message), Side.CLIENT, null);
    }

    private static EntityPlayerMP connectedPlayer() {
        NetHandlerPlayServer conn = serverConnection;
        return conn == null ? null : conn.field_147369_b;
    }

    private static boolean sameEntity(EntityPlayerMP a, EntityPlayerMP b) {
        if (a == b) {
            return true;
        }
        UUID ua = a.func_110124_au();
        return ua != null && ua.equals(b.func_110124_au());
    }

    private ByteBuf encode(IMessage message) {
        Integer d;
        synchronized (this) {
            d = discriminators.get(message.getClass());
        }
        if (d == null) {
            throw new IllegalArgumentException("Undefined discriminator for message type " + message.getClass().getName()
                    + " in channel " + channelName);
        }
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(d);
        message.toBytes(buf);
        return buf;
    }

    private void receive(ByteBuf buf, Side side, NetHandlerPlayServer conn) {
        int d = buf.readUnsignedByte();
        Class<? extends IMessage> type;
        IMessageHandler<IMessage, ? extends IMessage> handler;
        synchronized (this) {
            type = types.get(d);
            handler = handlers.get(side).get(d);
        }
        if (handler == null || type == null) {
            LOGGER.warn("[{}] message {} dropped: no handler is registered for it on the {} side", channelName,
                    type != null ? type.getName() : ("#" + d), side);
            return;
        }
        IMessage message = instantiate(type);
        message.fromBytes(buf);
        MessageContext ctx = new MessageContext(side == Side.SERVER ? conn : null, side);
        IMessage reply;
        Side before = FMLCommonHandler.instance().getEffectiveSide();
        FMLCommonHandler.setEffectiveSide(side);
        try {
            reply = handler.onMessage(message, ctx);
        } finally {
            FMLCommonHandler.setEffectiveSide(before);
        }
        if (reply != null) {
            if (side == Side.SERVER) {
                EntityPlayerMP sender = conn.field_147369_b;
                sendTo(reply, sender);
            } else {
                sendToServer(reply);
            }
        }
    }

    private static <T> T instantiate(Class<? extends T> type) {
        try {
            Constructor<? extends T> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + type.getName() + " (it needs a constructor without arguments)", e);
        }
    }
}
