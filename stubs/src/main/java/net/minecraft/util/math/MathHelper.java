// Stand-in for Minecraft 1.12.2's net.minecraft.util.math.MathHelper: only the members the mod uses, plain behaviour.
package net.minecraft.util.math;

public class MathHelper {
    private MathHelper() {
    }

    /** sin of an angle in radians. */
    public static float func_76126_a(float value) {
        return (float) Math.sin(value);
    }

    /** cos of an angle in radians. */
    public static float func_76134_b(float value) {
        return (float) Math.cos(value);
    }

    /** floor(double) as int. */
    public static int func_76128_c(double value) {
        return (int) Math.floor(value);
    }

    /** clamp(int, min, max) */
    public static int func_76125_a(int num, int min, int max) {
        return num < min ? min : (num > max ? max : num);
    }

    /** clamp(double, min, max) */
    public static double func_151237_a(double num, double min, double max) {
        return num < min ? min : (num > max ? max : num);
    }

    /** wrapDegrees(float): the same angle within [-180, 180). */
    public static float func_76142_g(float value) {
        float v = value % 360.0F;
        if (v >= 180.0F) v -= 360.0F;
        if (v < -180.0F) v += 360.0F;
        return v;
    }
}
