// Stand-in for Forge 1.12.2's net.minecraftforge.fml.client.FMLClientHandler: the client side of FML; gives the client and each mod's config-screen factory.
package net.minecraftforge.fml.client;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraftforge.fml.common.ModContainer;

public class FMLClientHandler {
    private static final FMLClientHandler INSTANCE = new FMLClientHandler();

    /** mod -> the factory named by its @Mod(guiFactory = ...) (the loader fills it) */
    private final Map<ModContainer, IModGuiFactory> guiFactories = new IdentityHashMap<ModContainer, IModGuiFactory>();

    private FMLClientHandler() {
    }

    public static FMLClientHandler instance() {
        return INSTANCE;
    }

    /** The config-screen factory of the mod, or null when it names none. */
    public synchronized IModGuiFactory getGuiFactoryFor(ModContainer selectedMod) {
        return guiFactories.get(selectedMod);
    }

    /** The loader registers the factory it made from the mod's guiFactory class name. */
    public synchronized void standinRegisterGuiFactory(ModContainer mod, IModGuiFactory factory) {
        guiFactories.put(mod, factory);
    }
}
