// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.event.FMLPreInitializationEvent: what a mod gets at pre-init.
package net.minecraftforge.fml.common.event;

import java.io.File;

import net.minecraftforge.fml.relauncher.Side;

/** Made by the launcher and handed to the mod's @Mod.EventHandler pre-init method. */
public class FMLPreInitializationEvent {
    private final File configDirectory;

    /** {@code configDirectory} is the game's config folder. */
    public FMLPreInitializationEvent(File configDirectory, String modId, Side side) {
        this.configDirectory = configDirectory;
    }

    public File getModConfigurationDirectory() {
        return configDirectory;
    }
}
