// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.GlStateManager: only the members the mod uses; nothing is drawn, every call is a no-op.
package net.minecraft.client.renderer;

/**
 * Every method here is empty, unlike Minecraft, whose methods call OpenGL and cache state such as
 * blend, depth and cull to skip repeated calls.
 */
public class GlStateManager {

    private GlStateManager() {
    }

    /** Source blend factors, with their OpenGL constants. */
    public enum SourceFactor {
        CONSTANT_ALPHA(32771), CONSTANT_COLOR(32769), DST_ALPHA(772), DST_COLOR(774), ONE(1),
        ONE_MINUS_CONSTANT_ALPHA(32772), ONE_MINUS_CONSTANT_COLOR(32770), ONE_MINUS_DST_ALPHA(773),
        ONE_MINUS_DST_COLOR(775), ONE_MINUS_SRC_ALPHA(771), ONE_MINUS_SRC_COLOR(769), SRC_ALPHA(770),
        SRC_ALPHA_SATURATE(776), SRC_COLOR(768), ZERO(0);

        /**
         * The GL constant is dropped, unlike Minecraft, whose enum keeps it in a public field for
         * blend calls.
         */
        SourceFactor(int glValue) {
        }
    }

    /** Destination blend factors, with their OpenGL constants. */
    public enum DestFactor {
        CONSTANT_ALPHA(32771), CONSTANT_COLOR(32769), DST_ALPHA(772), DST_COLOR(774), ONE(1),
        ONE_MINUS_CONSTANT_ALPHA(32772), ONE_MINUS_CONSTANT_COLOR(32770), ONE_MINUS_DST_ALPHA(773),
        ONE_MINUS_DST_COLOR(775), ONE_MINUS_SRC_ALPHA(771), ONE_MINUS_SRC_COLOR(769), SRC_ALPHA(770),
        SRC_COLOR(768), ZERO(0);

        /**
         * As in SourceFactor, the constant is not stored here.
         */
        DestFactor(int glValue) {
        }
    }

    /** disableBlend */
    public static void func_179084_k() {
    }

    /** enableCull */
    public static void func_179089_o() {
    }

    /** disableTexture2D */
    public static void func_179090_x() {
    }

    /** pushMatrix */
    public static void func_179094_E() {
    }

    /** disableDepth */
    public static void func_179097_i() {
    }

    /** enableTexture2D */
    public static void func_179098_w() {
    }

    /** popAttrib */
    public static void func_179099_b() {
    }

    /** disableRescaleNormal */
    public static void func_179101_C() {
    }

    /** translate */
    public static void func_179109_b(float x, float y, float z) {
    }

    /** rotate */
    public static void func_179114_b(float angle, float x, float y, float z) {
    }

    /** disableAlpha */
    public static void func_179118_c() {
    }

    /** tryBlendFuncSeparate with raw GL constants */
    public static void func_179120_a(int srcFactor, int dstFactor, int srcFactorAlpha, int dstFactorAlpha) {
    }

    /** popMatrix */
    public static void func_179121_F() {
    }

    /** pushAttrib */
    public static void func_179123_a() {
    }

    /** color (rgb) */
    public static void func_179124_c(float red, float green, float blue) {
    }

    /** enableDepth */
    public static void func_179126_j() {
    }

    /** disableCull */
    public static void func_179129_p() {
    }

    /** color (rgba) */
    public static void func_179131_c(float red, float green, float blue, float alpha) {
    }

    /** depthMask */
    public static void func_179132_a(boolean flag) {
    }

    /** translate (double) */
    public static void func_179137_b(double x, double y, double z) {
    }

    /** setActiveTexture */
    public static void func_179138_g(int texture) {
    }

    /** disableLighting */
    public static void func_179140_f() {
    }

    /** enableAlpha */
    public static void func_179141_d() {
    }

    /** enableColorMaterial */
    public static void func_179142_g() {
    }

    /** enableLighting */
    public static void func_179145_e() {
    }

    /** enableBlend */
    public static void func_179147_l() {
    }

    /** scale */
    public static void func_179152_a(float x, float y, float z) {
    }

    /** tryBlendFuncSeparate */
    public static void func_187428_a(SourceFactor srcFactor, DestFactor dstFactor, SourceFactor srcFactorAlpha,
                                     DestFactor dstFactorAlpha) {
    }

    /** glVertex3f */
    public static void func_187435_e(float x, float y, float z) {
    }

    /** glEnd */
    public static void func_187437_J() {
    }

    /** glLineWidth */
    public static void func_187441_d(float width) {
    }

    /** glBegin */
    public static void func_187447_r(int mode) {
    }
}
