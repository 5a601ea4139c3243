/*
 * Draws a dialogue cloud as an extra layer on an NPC, using one cell of a 4×2 sprite sheet chosen
 * from the NPC's state. It attaches to the model's field_78116_c part, shifts and scales the cloud
 * into place, then emits one textured quad. While a message is being generated it cycles through
 * the bottom row by wall-clock time; otherwise it shows a fixed cell in the top row.
 */
package com.RenteLor.entities.NPC_Modul.Render;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import net.minecraft.client.model.ModelPlayer;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderLivingBase;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.ResourceLocation;

public class DialogueCloudRenderer<T extends NPC_Main> implements LayerRenderer<T> {
    private static final ResourceLocation DIALOGUE_CLOUD_TEXTURE = new ResourceLocation("rentelor", "textures/gui/Cloude.png");
    private final RenderLivingBase<T> entityRenderer;

    public DialogueCloudRenderer(RenderLivingBase<T> entityRenderer) {
        this.entityRenderer = entityRenderer;
    }

    @Override
    public void func_177141_a(T npc, float limbSwing, float limbSwingAmount, float partialTicks,
                              float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        // Returning here, before any GlStateManager call, leaves the render state untouched.
        if (!npc.func_70089_S() || npc.func_82150_aj() || !npc.isDialogIconVisible()) return;

        GlStateManager.func_179094_E();

        // The cast throws ClassCastException unless the wrapped renderer's model is a ModelPlayer;
        // ModelNPC is one.
        ModelPlayer model = (ModelPlayer) entityRenderer.func_177087_b();
        model.field_78116_c.func_78794_c(0.0625F);

        GlStateManager.func_179109_b(-0.5F, -0.6F, 0.0F);
        GlStateManager.func_179152_a(-0.5F, -0.5F, -0.5F); // Уменьшаем размер облака
        // Together with the previous scale the net factor is (0.5, -0.5, -0.5): x is negated
        // twice, y and z once.
        GlStateManager.func_179152_a(-1.0F, 1.0F, 1.0F); // Переворачиваем облако

        entityRenderer.func_110776_a(DIALOGUE_CLOUD_TEXTURE);

        double frameOffsetX = 0.0;
        double frameOffsetY = 0.0;

        // Логика анимации при генерации сообщения
        if (npc.isGeneratingMessage()) {
            // At 730 ms, 730 / 250 = 2, so the cell spans u 0.5 to 0.75 and v 0.5 to 1.0.
            long time = System.currentTimeMillis() % 1000;
            int frame = (int)(time / 250); // 4 кадра анимации, 250ms на кадр
            frame = Math.min(frame, 3); // Ensure frame is within range
            frameOffsetX = frame * 0.25; // Каждый кадр имеет ширину 0.25
            frameOffsetY = 0.5; // Нижний ряд с анимацией
        } else if (npc.isDialogActive()) {
            frameOffsetX = 0.25; // Статичный кадр (второй в верхнем ряду)
            frameOffsetY = 0.0;
        } else {
            frameOffsetX = 0.0; // Кадр по умолчанию (первый в верхнем ряду)
            frameOffsetY = 0.0;
        }

        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        buffer.func_181668_a(7, DefaultVertexFormats.field_181707_g);

        // A cell is a quarter of the sheet's width and half its height, so u offsets 0, 0.25, 0.5,
        // 0.75 and v offsets 0 or 0.5 address the grid. The quad spans -0.5 to 0.5 before the
        // scaling above.
        final double u_width = 0.25;
        final double v_height = 0.5;
        final double size = 0.5;

        // Each corner takes the matching corner of the chosen cell, so exactly one frame shows.
        buffer.func_181662_b(-size, size, 0)
                .func_187315_a(frameOffsetX, frameOffsetY)
                .func_181675_d();

        buffer.func_181662_b(size, size, 0)
                .func_187315_a(frameOffsetX + u_width, frameOffsetY)
                .func_181675_d();

        buffer.func_181662_b(size, -size, 0)
                .func_187315_a(frameOffsetX + u_width, frameOffsetY + v_height)
                .func_181675_d();

        buffer.func_181662_b(-size, -size, 0)
                .func_187315_a(frameOffsetX, frameOffsetY + v_height)
                .func_181675_d();

        tessellator.func_78381_a();

        GlStateManager.func_179084_k();
        GlStateManager.func_179121_F();
    }

    @Override
    public boolean func_177142_b() {
        return false;
    }
}
