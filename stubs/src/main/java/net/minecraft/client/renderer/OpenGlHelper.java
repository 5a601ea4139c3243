// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.OpenGlHelper: the texture-unit constants the mod uses; nothing is drawn.
package net.minecraft.client.renderer;

public class OpenGlHelper {
    /** defaultTexUnit (GL_TEXTURE0) */
    public static int field_77478_a = 33984;
    /** lightmapTexUnit (GL_TEXTURE1) */
    public static int field_77476_b = 33985;
    /** lastBrightnessX / lastBrightnessY: the last lightmap coordinates set */
    public static float field_148823_f;
    public static float field_148824_g;

    private OpenGlHelper() {
    }

    /** setLightmapTextureCoords: only remembers the coordinates. */
    public static void func_77475_a(int target, float x, float y) {
        if (target == field_77476_b) {
            field_148823_f = x;
            field_148824_g = y;
        }
    }
}
