// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.event.FMLPostInitializationEvent: the post-init phase marker.
package net.minecraftforge.fml.common.event;

/** Made by the launcher and handed to the mod's @Mod.EventHandler post-init method. */
public class FMLPostInitializationEvent {
    public FMLPostInitializationEvent() {
    }
}
