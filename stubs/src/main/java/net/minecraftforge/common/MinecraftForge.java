// Stand-in for Forge 1.12.2's net.minecraftforge.common.MinecraftForge: holds the one game event bus.
package net.minecraftforge.common;

import net.minecraftforge.fml.common.eventhandler.EventBus;

public class MinecraftForge {
    /** The bus every game event is posted on; FMLCommonHandler.instance().bus() is the same bus. */
    public static final EventBus EVENT_BUS = new EventBus();
}
