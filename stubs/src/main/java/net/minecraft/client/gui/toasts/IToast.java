// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.toasts.IToast: a toast draws itself and says whether it is still shown.
package net.minecraft.client.gui.toasts;

import net.minecraft.util.ResourceLocation;

public interface IToast {
    /** TEXTURE_TOASTS */
    ResourceLocation field_193654_a = new ResourceLocation("textures/gui/toasts.png");

    /** draw: draws the toast at the given age (ms) and tells whether it stays. */
    IToast.Visibility func_193653_a(GuiToast toastGui, long delta);

    enum Visibility {
        SHOW,
        HIDE
    }
}
