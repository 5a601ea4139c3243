// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.event.FMLInitializationEvent: the init phase marker.
package net.minecraftforge.fml.common.event;

/** Made by the launcher and handed to the mod's @Mod.EventHandler init method. */
public class FMLInitializationEvent {
    public FMLInitializationEvent() {
    }
}
