/*
 * Draws a red wireframe box around a target position for a limited time, on the client only.
 * setTarget writes the center, radius and expiry into static fields, so every instance of this
 * handler draws the same box and a later call replaces the earlier one. On each world-render
 * event, onRenderWorld checks the target and expiry, shifts the view by the player's interpolated
 * position so the box can be given in world coordinates, turns off texturing, lighting and depth
 * testing with alpha blending on, draws twelve edges, then restores that state.
 */
package com.RenteLor.world;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public class VillageBorderRenderer {
    private static BlockPos targetCenter = null;
    private static int targetRadius = 0;
    private static long expireTime = 0;

    public static void setTarget(BlockPos center, int radius, int seconds) {
        targetCenter = center;
        targetRadius = radius;
        // Multiplying by 1000L does the math in long, so a large seconds value cannot overflow
        // int; the expiry is a wall-clock time in milliseconds.
        expireTime = System.currentTimeMillis() + (seconds * 1000L);
    }

    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent event) {
        // Nothing is drawn before the first setTarget call, and after expiry the target stays
        // stored but is skipped until it is replaced.
        if (targetCenter == null || System.currentTimeMillis() > expireTime) return;

        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        double partialTicks = event.getPartialTicks();
        // Blends the last-tick and current positions by the frame fraction: last 10, current 11
        // and partialTicks 0.25 give 10.25, which keeps the box steady between ticks.
        double px = player.field_70142_S + (player.field_70165_t - player.field_70142_S) * partialTicks;
        double py = player.field_70137_T + (player.field_70163_u - player.field_70137_T) * partialTicks;
        double pz = player.field_70136_U + (player.field_70161_v - player.field_70136_U) * partialTicks;

        GlStateManager.func_179094_E();
        // Moving by the negated camera position lets the vertices below use world coordinates, and
        // the matrix push before it is undone by the pop at the end.
        GlStateManager.func_179137_b(-px, -py, -pz);
        GlStateManager.func_179090_x();
        GlStateManager.func_179140_f();
        // With depth testing off, the lines show through terrain.
        GlStateManager.func_179097_i();
        GlStateManager.func_179147_l();
        GlStateManager.func_187428_a(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        GL11.glLineWidth(2.0F);

        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();

        // Define the bounds of the border
        double minX = targetCenter.func_177958_n() - targetRadius;
        double minZ = targetCenter.func_177952_p() - targetRadius;
        // The +1 reaches the far faces of the edge blocks: center x 100 with radius 5 spans 95 to
        // 106, enclosing blocks 95 through 105.
        double maxX = targetCenter.func_177958_n() + targetRadius + 1;
        double maxZ = targetCenter.func_177952_p() + targetRadius + 1;
        // The box runs from 10 below to 20 above the center, clamped to 0..255, so a center at y 5
        // gives 0 to 25.
        double minY = Math.max(0, targetCenter.func_177956_o() - 10);
        double maxY = Math.min(255, targetCenter.func_177956_o() + 20);

        // Draw a simple wireframe box
        buffer.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);

        addBoxVertices(buffer, minX, minY, minZ, maxX, maxY, maxZ, 1.0f, 0.0f, 0.0f, 0.8f); // Red translucent box

        tessellator.func_78381_a();

        // Reverses each state change made above, then pops the matrix last to remove the
        // translation.
        GlStateManager.func_179098_w();
        GlStateManager.func_179145_e();
        GlStateManager.func_179126_j();
        GlStateManager.func_179084_k();
        GlStateManager.func_179121_F();
    }

    /**
     * Emits 24 vertices, two per edge: four bottom edges, four top edges and four verticals, all
     * in one color.
     */
    private void addBoxVertices(BufferBuilder buffer, double x1, double y1, double z1, double x2, double y2, double z2, float red, float green, float blue, float alpha) {
        // Bottom square
        buffer.func_181662_b(x1, y1, z1).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(x2, y1, z1).func_181666_a(red, green, blue, alpha).func_181675_d();

        buffer.func_181662_b(x2, y1, z1).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(x2, y1, z2).func_181666_a(red, green, blue, alpha).func_181675_d();

        buffer.func_181662_b(x2, y1, z2).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(x1, y1, z2).func_181666_a(red, green, blue, alpha).func_181675_d();

        buffer.func_181662_b(x1, y1, z2).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(x1, y1, z1).func_181666_a(red, green, blue, alpha).func_181675_d();

        // Top square
        buffer.func_181662_b(x1, y2, z1).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(x2, y2, z1).func_181666_a(red, green, blue, alpha).func_181675_d();

        buffer.func_181662_b(x2, y2, z1).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(x2, y2, z2).func_181666_a(red, green, blue, alpha).func_181675_d();

        buffer.func_181662_b(x2, y2, z2).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(x1, y2, z2).func_181666_a(red, green, blue, alpha).func_181675_d();

        buffer.func_181662_b(x1, y2, z2).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(x1, y2, z1).func_181666_a(red, green, blue, alpha).func_181675_d();

        // Vertical corners
        buffer.func_181662_b(x1, y1, z1).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(x1, y2, z1).func_181666_a(red, green, blue, alpha).func_181675_d();

        buffer.func_181662_b(x2, y1, z1).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(x2, y2, z1).func_181666_a(red, green, blue, alpha).func_181675_d();

        buffer.func_181662_b(x2, y1, z2).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(x2, y2, z2).func_181666_a(red, green, blue, alpha).func_181675_d();

        buffer.func_181662_b(x1, y1, z2).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(x1, y2, z2).func_181666_a(red, green, blue, alpha).func_181675_d();
    }
}
