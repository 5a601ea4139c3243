// Stand-in for Forge 1.12.2's net.minecraftforge.fml.client.IModGuiFactory: makes a mod's config screen.
package net.minecraftforge.fml.client;

import net.minecraft.client.gui.GuiScreen;

public interface IModGuiFactory {
    boolean hasConfigGui();

    GuiScreen createConfigGui(GuiScreen parentScreen);
}
