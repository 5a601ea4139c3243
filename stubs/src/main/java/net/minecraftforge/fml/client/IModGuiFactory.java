// Stand-in for Forge 1.12.2's net.minecraftforge.fml.client.IModGuiFactory: makes a mod's config screen.
package net.minecraftforge.fml.client;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

public interface IModGuiFactory {
    /** Called by the loader right after it builds the factory. */
    void initialize(Minecraft minecraftInstance);

    boolean hasConfigGui();

    GuiScreen createConfigGui(GuiScreen parentScreen);

    /** The mod's runtime option categories, or null for none. */
    Set<RuntimeOptionCategoryElement> runtimeGuiCategories();

    /** A runtime option category (only its type is needed here). */
    class RuntimeOptionCategoryElement {
    }
}
