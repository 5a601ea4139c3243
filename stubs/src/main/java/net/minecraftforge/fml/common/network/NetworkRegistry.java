// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.network.NetworkRegistry: message channels and GUI handlers.
package net.minecraftforge.fml.common.network;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;

public enum NetworkRegistry {
    INSTANCE;

    private final Map<String, SimpleNetworkWrapper> channels = new java.util.LinkedHashMap<String, SimpleNetworkWrapper>();
    private final Map<Object, IGuiHandler> guiHandlers = new IdentityHashMap<Object, IGuiHandler>();

    /** A new channel with that name; a name can be used once, as in Forge. */
    public synchronized SimpleNetworkWrapper newSimpleChannel(String name) {
        if (channels.containsKey(name)) {
            throw new RuntimeException("That channel is already registered: " + name);
        }
        SimpleNetworkWrapper wrapper = new SimpleNetworkWrapper(name);
        channels.put(name, wrapper);
        return wrapper;
    }

    public synchronized void registerGuiHandler(Object mod, IGuiHandler handler) {
        guiHandlers.put(mod, handler);
    }

    /**
     * The GUI handler registered for a mod, looked up by the mod instance passed to registerGuiHandler (as
     * {@code player.openGui(mod, ...)} passes it), by its ModContainer, or by its mod id; null if none.
     */
    public synchronized IGuiHandler getGuiHandler(Object mod) {
        IGuiHandler h = guiHandlers.get(mod);
        if (h != null) {
            return h;
        }
        ModContainer container = null;
        if (mod instanceof ModContainer) {
            container = (ModContainer) mod;
        } else if (mod instanceof String) {
            container = Loader.instance().getIndexedModList().get(mod);
        }
        return container == null ? null : guiHandlers.get(container.getMod());
    }

    /** A point in a dimension with a range: messages sent "around" it reach the players within range. */
    public static class TargetPoint {
        public final double x;
        public final double y;
        public final double z;
        public final double range;
        public final int dimension;

        public TargetPoint(int dimension, double x, double y, double z, double range) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.range = range;
            this.dimension = dimension;
        }
    }
}
