// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.event.FMLPreInitializationEvent: what a mod gets at pre-init.
package net.minecraftforge.fml.common.event;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraftforge.fml.relauncher.Side;

/** Made by the launcher and handed to the mod's @Mod.EventHandler pre-init method. */
public class FMLPreInitializationEvent {
    private final File configDirectory;
    private final String modId;
    private final Side side;

    /** {@code configDirectory} is the game's config folder; the suggested file is {@code <configDirectory>/<modId>.cfg}. */
    public FMLPreInitializationEvent(File configDirectory, String modId, Side side) {
        this.configDirectory = configDirectory;
        this.modId = modId;
        this.side = side;
    }

    public File getModConfigurationDirectory() {
        return configDirectory;
    }

    public File getSuggestedConfigurationFile() {
        return new File(configDirectory, modId + ".cfg");
    }

    public Logger getModLog() {
        return LogManager.getLogger(modId);
    }

    public Side getSide() {
        return side;
    }
}
