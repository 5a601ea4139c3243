/*
 * Draws, on the client each frame after the world render, a green outline of the zone held in the
 * static fields of VillageZoneDebugState. It draws only while that state's flag is set and the
 * current dimension equals the stored one. The zone is an axis-aligned square at the ground height
 * found under the centre, with four corner posts 12 blocks tall and a yellow cross marking the
 * centre. GL state is changed for the draw and put back afterwards.
 */
package com.RenteLor.commands;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.lwjgl.opengl.GL11;

public class VillageZoneDebugRenderer {

    @SubscribeEvent
    public void onRenderWorldLast(RenderWorldLastEvent e) {
        if (!VillageZoneDebugState.enabled) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null || mc.field_71439_g == null) return;

        // Защита от чужого измерения
        if (mc.field_71441_e.field_73011_w.getDimension() != VillageZoneDebugState.dim) return;

        double camX = mc.func_175598_ae().field_78730_l;
        double camY = mc.func_175598_ae().field_78731_m;
        double camZ = mc.func_175598_ae().field_78728_n;

        int cx = VillageZoneDebugState.cx;
        int cz = VillageZoneDebugState.cz;
        int r  = VillageZoneDebugState.radius;
        // A zero or negative radius draws nothing.
        if (r <= 0) return;

        // Получаем уровень земли в центре деревни, чтобы рисовать над ней
        BlockPos center = new BlockPos(cx, 0, cz);
        // Height is sampled once, at the centre column only, so on sloped ground the edges can
        // float above or sink into the terrain away from the centre.
        int groundY = mc.field_71441_e.func_175645_m(center).func_177956_o();
        double y = groundY + 0.05; // Чуть выше пола

        // "radius" is half the side of a square, not of a circle: with cx=100 and r=96 the edges
        // run from x=4 to x=196.
        double x1 = cx - r;
        double x2 = cx + r;
        double z1 = cz - r;
        double z2 = cz + r;

        GlStateManager.func_179094_E();
        // Translating by the negated camera position lets every vertex below be given in world
        // coordinates.
        GlStateManager.func_179137_b(-camX, -camY, -camZ);

        // Настройка рендера для поверх стен
        GlStateManager.func_179090_x();
        GlStateManager.func_179140_f();
        GlStateManager.func_179129_p();
        GlStateManager.func_179097_i();
        GlStateManager.func_179132_a(false);
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GL11.glLineWidth(3.5F); // Толщина линий

        Tessellator tess = Tessellator.func_178181_a();
        BufferBuilder bb = tess.func_178180_c();
        // In GL_LINES mode each consecutive pair of vertices forms one segment, which is why
        // addLine always emits exactly two.
        bb.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);

        // Яркий зеленый цвет для границ
        float R = 0.20F, G = 1.00F, B = 0.20F, A = 0.85F;
        
        // 1. Основное кольцо (Квадрат)
        addLine(bb, x1, y, z1, x2, y, z1, R, G, B, A);
        addLine(bb, x2, y, z1, x2, y, z2, R, G, B, A);
        addLine(bb, x2, y, z2, x1, y, z2, R, G, B, A);
        addLine(bb, x1, y, z2, x1, y, z1, R, G, B, A);

        // 2. ВЕРТИКАЛЬНЫЕ СТОЙКИ
        double yTop = y + 12.0;
        addLine(bb, x1, y, z1, x1, yTop, z1, R, G, B, A);
        addLine(bb, x2, y, z1, x2, yTop, z1, R, G, B, A);
        addLine(bb, x2, y, z2, x2, yTop, z2, R, G, B, A);
        addLine(bb, x1, y, z2, x1, yTop, z2, R, G, B, A);

        // 3. Маркер центра на полу
        double cY = y + 0.2;
        // The cross sits 0.2 above the square and spans two blocks along each axis, in yellow
        // rather than the border green.
        addLine(bb, cx - 1, cY, cz, cx + 1, cY, cz, 1.0F, 1.0F, 0.2F, 0.95F);
        addLine(bb, cx, cY, cz - 1, cx, cY, cz + 1, 1.0F, 1.0F, 0.2F, 0.95F);

        tess.func_78381_a();

        // Возврат настроек
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179126_j();
        GlStateManager.func_179084_k();
        GlStateManager.func_179089_o();
        GlStateManager.func_179145_e();
        GlStateManager.func_179098_w();
        GlStateManager.func_179121_F();
    }

    private static void addLine(BufferBuilder bb,
                                 double x1, double y1, double z1,
                                 double x2, double y2, double z2,
                                 float r, float g, float b, float a) {
        // Each vertex gets its position, then its colour, then is ended; that order has to fit the
        // vertex format chosen when the buffer was begun.
        bb.func_181662_b(x1, y1, z1).func_181666_a(r, g, b, a).func_181675_d();
        bb.func_181662_b(x2, y2, z2).func_181666_a(r, g, b, a).func_181675_d();
    }
}
