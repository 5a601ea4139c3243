// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.RenderHelper: lighting switches are no-ops (nothing is drawn).
package net.minecraft.client.renderer;

public class RenderHelper {

    private RenderHelper() {
    }

    /** disableStandardItemLighting */
    public static void func_74518_a() {
    }

    /** enableStandardItemLighting */
    public static void func_74519_b() {
    }
}
