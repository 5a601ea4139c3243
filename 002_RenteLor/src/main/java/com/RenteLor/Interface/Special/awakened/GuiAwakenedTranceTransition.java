/*
 * Full-screen transition shown for 60 ticks before the meta profile pack editor opens. Each tick
 * counts up, and each frame turns the count into progress from 0 to 1. That progress drives a
 * darkening overlay and the strength of a drifting end portal texture, with a centred caption on
 * top. When the count reaches 60, the screen sets the editor's static trance flag and replaces
 * itself with a new editor screen.
 */
package com.RenteLor.Interface.Special.awakened;

import com.RenteLor.Interface.MainMenu.meta.GuiMetaProfileCreatorPack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.ResourceLocation;

public class GuiAwakenedTranceTransition extends GuiScreen {

    // ссылка на стандартную текстуру портала Края
    private static final ResourceLocation PORTAL_TEX =
            new ResourceLocation("minecraft", "textures/entity/end_portal.png");
    private int ticks;

    @Override
    public void func_73866_w_() {
        // Setup resets the count, so setting the screen up again restarts the whole transition.
        ticks = 0;
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        ticks++;

        // ~3 секунды (60 тиков)
        if (ticks >= 60) {
            // помечаем, что редактор открыт из транса
            GuiMetaProfileCreatorPack.FROM_TRANCE = true;
            // переходим в общий редактор паков
            Minecraft.func_71410_x().func_147108_a(
                    new GuiMetaProfileCreatorPack());
        }
    }

    private static final ResourceLocation STAR_TEX  = new ResourceLocation("minecraft", "textures/entity/end_portal.png");
    private static final ResourceLocation NOISE_TEX = new ResourceLocation("minecraft", "textures/entity/end_portal.png");
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partial) {
        Minecraft mc = Minecraft.func_71410_x();
        super.func_73863_a(mouseX, mouseY, partial);

        // 0..1
        float p = ticks / 60f;
        // For example, at 30 ticks p is 0.5, which gives an overlay alpha of 127 (colour
        // 0x7F000000, half-transparent black) and a portal alpha of 0.375.
        if (p > 1f) p = 1f;

        // затемнение экрана
        float fade = p;
        int alpha = (int)(fade * 255) & 255;
        int col = (alpha << 24);
        func_73734_a(0, 0, this.field_146294_l, this.field_146295_m, col);

        // --- ЭНД-ПОРТАЛЬНЫЙ ЭФФЕКТ ---
        // Прозрачность и сдвиг текстуры зависят от p и ticks
        float pulse = 0.15f + 0.45f * p; // базовая прозрачность портала
        float wobble = (ticks + partial) * 0.25f; // медленное «шевеление»

        GlStateManager.func_179147_l();
        // This sets ordinary alpha blending with alpha testing off, so faint texels of the portal
        // layer are blended rather than discarded.
        GlStateManager.func_179118_c();
        GlStateManager.func_187428_a(
                GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE,       GlStateManager.DestFactor.ZERO
        );

        // слой звёзд
        mc.func_110434_K().func_110577_a(PORTAL_TEX);
        GlStateManager.func_179131_c(1f, 1f, 1f, pulse);
        // The texture offset grows by 0.25 per tick, interpolated with the partial tick, so the
        // image drifts diagonally and smoothly between ticks; the texture is treated as 256 by
        // 256.
        func_146110_a(0, 0, wobble, wobble, this.field_146294_l, this.field_146295_m, 256, 256);

        // Alpha testing and blending are put back before the caption is drawn.
        GlStateManager.func_179141_d();
        GlStateManager.func_179084_k();

        // центральная надпись
        String msg = I18n.func_135052_a("gui.AwakenedList.trance");
        drawCenteredStringWithShadow(msg, this.field_146294_l / 2, this.field_146295_m / 2);
    }


    /**
     * Draws the text centred on x, first in black one pixel lower and then in white on top, which
     * gives a simple drop shadow.
     */
    private void drawCenteredStringWithShadow(String text, int x, int y) {
        // лёгкая подложка для читаемости
        int tw = this.field_146289_q.func_78256_a(text);
        this.field_146289_q.func_78276_b(text, x - tw / 2, y + 1, 0x000000);
        this.field_146289_q.func_78276_b(text, x - tw / 2, y, 0xFFFFFF);
    }

    @Override public boolean func_73868_f() { return false; }
}
