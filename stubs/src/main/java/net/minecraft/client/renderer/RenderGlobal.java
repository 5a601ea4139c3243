// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.RenderGlobal: only the static box-outline helper the mod uses; its lines go through the Tessellator.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.math.AxisAlignedBB;

import org.lwjgl.opengl.GL11;

public class RenderGlobal {

    private RenderGlobal() {
    }

    /** drawSelectionBoundingBox: outlines the box in the given colour, its 12 edges as lines through the Tessellator. */
    public static void func_189697_a(AxisAlignedBB box, float red, float green, float blue, float alpha) {
        double[] x = {box.field_72340_a, box.field_72336_d};
        double[] y = {box.field_72338_b, box.field_72337_e};
        double[] z = {box.field_72339_c, box.field_72334_f};
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        buffer.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);
        for (int a = 0; a < 2; a++) {
            for (int b = 0; b < 2; b++) {
                edge(buffer, x[0], y[a], z[b], x[1], y[a], z[b], red, green, blue, alpha);
                edge(buffer, x[a], y[0], z[b], x[a], y[1], z[b], red, green, blue, alpha);
                edge(buffer, x[a], y[b], z[0], x[a], y[b], z[1], red, green, blue, alpha);
            }
        }
        tessellator.func_78381_a();
    }

    private static void edge(BufferBuilder buffer, double x1, double y1, double z1, double x2, double y2, double z2,
            float red, float green, float blue, float alpha) {
        buffer.func_181662_b(x1, y1, z1).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(x2, y2, z2).func_181666_a(red, green, blue, alpha).func_181675_d();
    }
}
