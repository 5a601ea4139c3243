// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.FMLCommonHandler: the running side, the server and the event bus.
package net.minecraftforge.fml.common;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventBus;
import net.minecraftforge.fml.relauncher.Side;

/**
 * The game here is a client with its integrated server in one process, so the physical side is CLIENT unless the
 * launcher says otherwise. The effective side is the side whose code is running now: the launcher marks the thread
 * running server code with {@link #setEffectiveSide}; otherwise it is the physical side.
 */
public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();
    private static final ThreadLocal<Side> EFFECTIVE = new ThreadLocal<Side>();
    private static volatile Side side = Side.CLIENT;
    private static volatile MinecraftServer server;

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    /** Called by the launcher: the physical side of this process. */
    public static void setSide(Side s) {
        side = s;
    }

    /** Called by the launcher around server-side work on the current thread (null clears it). */
    public static void setEffectiveSide(Side s) {
        if (s == null) {
            EFFECTIVE.remove();
        } else {
            EFFECTIVE.set(s);
        }
    }

    /** Called by the launcher when its integrated server starts (and with null when it stops). */
    public static void setMinecraftServerInstance(MinecraftServer s) {
        server = s;
    }

    public Side getSide() {
        return side;
    }

    public Side getEffectiveSide() {
        Side s = EFFECTIVE.get();
        return s != null ? s : side;
    }

    public MinecraftServer getMinecraftServerInstance() {
        return server;
    }

    /** The same bus as {@link MinecraftForge#EVENT_BUS}. */
    public EventBus bus() {
        return MinecraftForge.EVENT_BUS;
    }
}
