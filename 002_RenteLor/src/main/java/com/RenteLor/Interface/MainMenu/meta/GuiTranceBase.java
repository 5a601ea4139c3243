/*
 * Supplies the background for subclass screens. When GuiMetaProfileCreatorPack.FROM_TRANCE is set,
 * it paints opaque black and then the end portal texture at 35% alpha over the whole screen.
 * Otherwise it uses the superclass background.
 */
package com.RenteLor.Interface.MainMenu.meta;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.ResourceLocation;

public abstract class GuiTranceBase extends GuiScreen {
    private static final ResourceLocation PORTAL_TEX = new ResourceLocation("minecraft", "textures/entity/end_portal.png");
    @Override
    public void func_146276_q_() {
        Minecraft mc = Minecraft.func_71410_x();
        if (GuiMetaProfileCreatorPack.FROM_TRANCE) {
            func_73734_a(0, 0, field_146294_l, field_146295_m, 0xFF000000);
            GlStateManager.func_179147_l();
            GlStateManager.func_179118_c();
            GlStateManager.func_187428_a(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
            mc.func_110434_K().func_110577_a(PORTAL_TEX);
            // The texture offset grows by 0.02 per world tick, so at tick 1000 it is shifted by 20
            // and the pattern drifts over time. With no world loaded the offset stays 0.
            float tick = (mc.field_71441_e != null ? mc.field_71441_e.func_82737_E() : 0) + 0f;
            float shift = tick * 0.02F;
            GlStateManager.func_179131_c(1f,1f,1f,0.35f);
            net.minecraft.client.gui.Gui.func_146110_a(0, 0, shift, shift, field_146294_l, field_146295_m, 256, 256);
            GlStateManager.func_179141_d();
            GlStateManager.func_179084_k();
        } else {
            super.func_146276_q_();
        }
    }
}
