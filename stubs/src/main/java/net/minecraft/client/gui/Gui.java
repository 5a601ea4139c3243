// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.Gui: drawing helpers; shapes and textures draw nothing, strings go through the recording font renderer.
package net.minecraft.client.gui;

public class Gui {

    /** drawRect: a filled rectangle (nothing is drawn). */
    public static void func_73734_a(int left, int top, int right, int bottom, int color) {
    }

    /** drawModalRectWithCustomSizedTexture (nothing is drawn). */
    public static void func_146110_a(int x, int y, float u, float v, int width, int height, float textureWidth,
                                     float textureHeight) {
    }

    /** drawScaledCustomSizeModalRect (nothing is drawn). */
    public static void func_152125_a(int x, int y, float u, float v, int uWidth, int vHeight, int width, int height,
                                     float tileWidth, float tileHeight) {
    }

    /** drawTexturedModalRect (nothing is drawn). */
    public void func_73729_b(int x, int y, int textureX, int textureY, int width, int height) {
    }

    /** drawCenteredString: the text centred on x, with shadow. */
    public void func_73732_a(FontRenderer fontRenderer, String text, int x, int y, int color) {
        fontRenderer.func_175063_a(text, (float) (x - fontRenderer.func_78256_a(text) / 2), (float) y, color);
    }

    /** drawString: the text at x, with shadow. */
    public void func_73731_b(FontRenderer fontRenderer, String text, int x, int y, int color) {
        fontRenderer.func_175063_a(text, (float) x, (float) y, color);
    }
}
