package com.RenteLor.Interface.MainMenu;

import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.fml.client.IModGuiFactory;

/**
 * Named by the mod's guiFactory: opens ModConfigGui from the Mods list and from the config book.
 */
public class ModConfigGuiFactory implements IModGuiFactory {

    @Override
    public boolean hasConfigGui() {
        return true;
    }

    @Override
    public GuiScreen createConfigGui(GuiScreen parentScreen) {
        return new ModConfigGui(parentScreen);
    }
}
