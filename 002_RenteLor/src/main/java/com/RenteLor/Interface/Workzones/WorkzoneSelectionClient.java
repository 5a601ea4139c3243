/*
 * Runs a two-click selection of a block region on the client and draws it as a green outline,
 * along with an optional zone preview. startSelection resets the corners and prints instructions.
 * Each later call to handleClick fills firstPos, then secondPos, and a third block click passes
 * both to GuiWorkzoneName and clears them. All state sits in static fields shared by these methods
 * and the per-frame render handler. The selection box draws only while selecting is true and both
 * corners are set; the preview draws from setPreview until clearPreview.
 */
package com.RenteLor.Interface.Workzones;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

@Mod.EventBusSubscriber(modid = "rentelor", value = Side.CLIENT)
public class WorkzoneSelectionClient {

    /**
     * Turned on by startSelection and turned off only when handleClick opens the naming GUI.
     * handleClick never reads it, but the render handler does.
     */
    private static boolean selecting = false;
    /**
     * The corners are kept in click order, not sorted; makeBox sorts them when drawing.
     */
    private static BlockPos firstPos = null;
    private static BlockPos secondPos = null;

    public static void startSelection(EntityPlayer player) {
        selecting = true;
        // Clearing both corners means a restarted selection never reuses corners from an earlier
        // one.
        firstPos = null;
        secondPos = null;
        // Messages are localized through I18n
        player.func_145747_a(new TextComponentString(I18n.func_135052_a("workzone.select.mess.1")));
        player.func_145747_a(new TextComponentString(I18n.func_135052_a("workzone.select.mess.2")));
        player.func_145747_a(new TextComponentString(I18n.func_135052_a("workzone.select.mess.3")));
        player.func_145747_a(new TextComponentString(I18n.func_135052_a("workzone.select.mess.4")));
        player.func_145747_a(new TextComponentString(I18n.func_135052_a("workzone.select.mess.5")));
        player.func_145747_a(new TextComponentString(I18n.func_135052_a("workzone.select.mess.6")));
        player.func_145747_a(new TextComponentString(I18n.func_135052_a("workzone.select.mess.7")));
    }

    public static boolean isSelecting() {
        return selecting;
    }

    // --- Preview of a zone, drawn with the same green outline as the selection ---
    private static boolean previewActive = false;
    /**
     * These are kept apart from the selection corners, so a preview and a selection in progress
     * can both draw in the same frame.
     */
    private static BlockPos previewMin = null;
    private static BlockPos previewMax = null;

    public static void setPreview(BlockPos min, BlockPos max) {
        previewActive = true;
        previewMin = min;
        previewMax = max;
    }

    public static void clearPreview() {
        previewActive = false;
        previewMin = null;
        previewMax = null;
    }

    // Handles a click on a block during selection
    public static void handleClick(Minecraft mc, EntityPlayer player) {
        // Uses the block under the crosshair. If the crosshair is on an entity or nothing, the
        // else branch only sends an error message and leaves the corners as they were.
        RayTraceResult mop = mc.field_71476_x;
        if (mop != null && mop.field_72313_a == RayTraceResult.Type.BLOCK) {
            BlockPos clicked = mop.func_178782_a();

            if (firstPos == null) {
                firstPos = clicked;
                // Clearing secondPos as well keeps the corners filled strictly in order, first and
                // then second.
                secondPos = null;
                player.func_145747_a(new TextComponentString(I18n.func_135052_a("workzone.select.not.2") + " " + firstPos.func_177958_n() + ", " + firstPos.func_177956_o() + ", " + firstPos.func_177952_p()));
                return;
            }

            if (secondPos == null) {
                secondPos = clicked;
                player.func_145747_a(new TextComponentString(I18n.func_135052_a("workzone.select.not.3") + " " + secondPos.func_177958_n() + ", " + secondPos.func_177956_o() + ", " + secondPos.func_177952_p()));
                player.func_145747_a(new TextComponentString(I18n.func_135052_a("workzone.select.not.4")));
                return;
            }

            // Selection complete: open the GUI for entering the zone name
            if (firstPos != null && secondPos != null) {
                player.func_145747_a(new TextComponentString(I18n.func_135052_a("workzone.select.not.5")));
                selecting = false;
                mc.func_147108_a(new GuiWorkzoneName(firstPos, secondPos));
                firstPos = null;
                secondPos = null;
            }
        } else {
            player.func_145747_a(new TextComponentString(I18n.func_135052_a("workzone.select.not.1")));
        }
    }

    // Renders the active selection and the preview as green outlines
    @SubscribeEvent
    public static void onRenderWorldLast(RenderWorldLastEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        // The render manager and the player can be absent, for example before a world is loaded,
        // and renderBox needs the render manager.
        if (mc == null || mc.func_175598_ae() == null) return;

        EntityPlayerSP sp = mc.field_71439_g;
        if (sp == null) return;

        if (selecting && firstPos != null && secondPos != null) {
            AxisAlignedBB selBox = makeBox(firstPos, secondPos);
            renderBox(selBox, mc);
        }

        if (previewActive && previewMin != null && previewMax != null) {
            AxisAlignedBB prevBox = makeBox(previewMin, previewMax);
            renderBox(prevBox, mc);
        }
    }

    /**
     * Sorts each axis and adds 1 to the max so whole blocks are enclosed. For example, corners
     * (5,64,10) and (3,60,12) give a box from (3,60,10) to (6,65,13).
     */
    private static AxisAlignedBB makeBox(BlockPos a, BlockPos b) {
        int minX = Math.min(a.func_177958_n(), b.func_177958_n());
        int minY = Math.min(a.func_177956_o(), b.func_177956_o());
        int minZ = Math.min(a.func_177952_p(), b.func_177952_p());
        int maxX = Math.max(a.func_177958_n(), b.func_177958_n());
        int maxY = Math.max(a.func_177956_o(), b.func_177956_o());
        int maxZ = Math.max(a.func_177952_p(), b.func_177952_p());

        return new AxisAlignedBB(minX, minY, minZ, maxX + 1, maxY + 1, maxZ + 1)
                .func_186662_g(0.002); // slightly enlarged for better visibility
    }

    private static void renderBox(AxisAlignedBB box, Minecraft mc) {
        // The box is shifted by the render manager's viewer position, because this event draws in
        // coordinates relative to the camera rather than world coordinates.
        double camX = mc.func_175598_ae().field_78730_l;
        double camY = mc.func_175598_ae().field_78731_m;
        double camZ = mc.func_175598_ae().field_78728_n;
        AxisAlignedBB shifted = box.func_72317_d(-camX, -camY, -camZ);

        // Saves the GL attributes and the matrix first, so the texture, lighting, depth and blend
        // changes below can be undone exactly.
        GlStateManager.func_179123_a();
        GlStateManager.func_179094_E();
        GlStateManager.func_179090_x();
        GlStateManager.func_179140_f();
        GlStateManager.func_179097_i(); // so the lines are not hidden by blocks
        GlStateManager.func_179147_l();
        GlStateManager.func_187428_a(
            GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
            GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO
        );
        GlStateManager.func_187441_d(2.0F);

        // Green outline
        RenderGlobal.func_189697_a(shifted, 0.0F, 1.0F, 0.0F, 0.5F);

        // Restores in reverse order. If depth testing or textures were left off, later rendering
        // in the frame would draw through blocks or untextured.
        GlStateManager.func_187441_d(1.0F);
        GlStateManager.func_179126_j();
        GlStateManager.func_179145_e();
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
        GlStateManager.func_179121_F();
        GlStateManager.func_179099_b();
    }
}
