/*
 * Builds a custom settings menu on top of GuiConfig. It drops the inherited controls and adds
 * three sub-menu buttons plus an image button that opens a web address in the system browser. Each
 * sub-menu screen receives this screen as its parent. Positions are computed from field_146294_l
 * and field_146295_m in func_73866_w_, which func_175273_b calls again after a resize.
 * func_73863_a draws the title texture, then the buttons, then a tooltip for the image button.
 */
package com.RenteLor.Interface.MainMenu;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.client.config.GuiConfig;

public class ModConfigGui extends GuiConfig {
    /**
     * func_146284_a dispatches on these four ids, so they must stay distinct, and any other id is
     * passed to the superclass.
     */
    private static final int API_SETTINGS_ID = 9;
    private static final int NPC_SETTINGS_ID = 10;
    private static final int EXPERIMENTAL_ID = 11;
    private static final int DISCORD_BUTTON_ID = 7;

    private static final ResourceLocation DISCORD_BUTTON_TEXTURE =
            new ResourceLocation("rentelor", "textures/gui/DiscordButton.png");

    private static final ResourceLocation META_TITLE =
            new ResourceLocation("rentelor", "textures/gui/config/meta_title.png");

    /**
     * An empty element list is passed, so GuiConfig has no entries of its own to show.
     */
    public ModConfigGui(GuiScreen parentScreen) {
        super(parentScreen,
                Collections.emptyList(),
                "rentelor",
                false,
                false,
                "");
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Clearing after the superclass setup removes whatever buttons it added, leaving only the
        // four added here.
        this.field_146292_n.clear();

        // Example: width 400 and height 300 give x = 100, so each 200-wide button spans 100 to
        // 300, with rows at y 115, 150 and 185.
        int centerX = this.field_146294_l / 2 - 100;
        int startY = this.field_146295_m / 2 - 35;
        int spacing = 35;

        this.field_146292_n.add(new GuiButton(API_SETTINGS_ID, centerX, startY, 200, 20,
                I18n.func_135052_a("McM.API_SETTINGS")));
        this.field_146292_n.add(new GuiButton(NPC_SETTINGS_ID, centerX, startY + spacing, 200, 20,
                I18n.func_135052_a("McM.GPTNPC_SETTINGS")));
        this.field_146292_n.add(new GuiButton(EXPERIMENTAL_ID, centerX, startY + spacing * 2, 200, 20,
                I18n.func_135052_a("McM.EXPERIMENTAL_SETTINGS")));

        addDiscordButton();
    }

    private void addDiscordButton() {
        int size = 30;
        int marginY = 10;
        // Example: width 400 and height 300 put the 30 px square at x 185, y 260, which leaves 10
        // px below it.
        int x = (this.field_146294_l - size) / 2;
        int y = this.field_146295_m - size - marginY;

        // A texture height of 60 holds two 30 px frames stacked vertically; GuiButtonImage shows
        // the lower frame while hovered.
        this.field_146292_n.add(new GuiButtonImage(DISCORD_BUTTON_ID, x, y, size, size,
                DISCORD_BUTTON_TEXTURE, 30, 60));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        switch (button.field_146127_k) {
            case DISCORD_BUTTON_ID:
                openDiscord();
                break;
            case API_SETTINGS_ID:
                this.field_146297_k.func_147108_a(new ModConfigGuiAPISetting(this));
                break;
            case NPC_SETTINGS_ID:
                this.field_146297_k.func_147108_a(new ModConfigGuiNPC(this));
                break;
            case EXPERIMENTAL_ID:
                this.field_146297_k.func_147108_a(new ModConfigGuiExperimental(this));
                break;
            default:
                super.func_146284_a(button);
                break;
        }
    }

    private void openDiscord() {
        try {
            // IO and URI errors are only printed, and the menu stays open.
            Desktop.getDesktop().browse(new URI("https://community.example/invite"));
        } catch (IOException | URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * The superclass drawing is not called, so only the background, title and buttons appear. The
     * tooltip is drawn last so it sits above the buttons.
     */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();

        renderTitle();

        for(int i = 0; i < this.field_146292_n.size(); i++) {
            this.field_146292_n.get(i).func_191745_a(this.field_146297_k, mouseX, mouseY, partialTicks);
        }

        for(GuiButton button : this.field_146292_n) {
            // isMouseOverButton includes the right and bottom edges, matching the hover test in
            // GuiButtonImage.
            if(button.field_146127_k == DISCORD_BUTTON_ID && isMouseOverButton(button, mouseX, mouseY)) {
                this.func_146283_a(Collections.singletonList(I18n.func_135052_a("McM.DiscordText")), mouseX, mouseY);
            }
        }
    }

    private void renderTitle() {
        this.field_146297_k.func_110434_K().func_110577_a(META_TITLE);
        GlStateManager.func_179147_l();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);

        int titleWidth = 200;
        int titleHeight = 60;
        int titleX = (this.field_146294_l - titleWidth) / 2;
        int titleY = 15;

        // The same 200 by 60 is passed as both the drawn size and the texture size, with u and v
        // at 0.
        this.func_146110_a(titleX, titleY, 0.0F, 0.0F, titleWidth, titleHeight, titleWidth, titleHeight);
        GlStateManager.func_179084_k();
    }

    private boolean isMouseOverButton(GuiButton button, int mouseX, int mouseY) {
        return mouseX >= button.field_146128_h
                && mouseX <= button.field_146128_h + button.field_146120_f
                && mouseY >= button.field_146129_i
                && mouseY <= button.field_146129_i + button.field_146121_g;
    }

    public class GuiButtonImage extends GuiButton {
        private final ResourceLocation texture;
        private final int texW, texH;

        public GuiButtonImage(int buttonId, int x, int y, int width, int height,
                              ResourceLocation texture, int texW, int texH) {
            super(buttonId, x, y, width, height, "");
            this.texture = texture;
            this.texW = texW;
            this.texH = texH;
        }

        @Override
        public void func_191745_a(Minecraft mc, int mouseX, int mouseY, float partialTicks){
            // Nothing is drawn while field_146125_m is false.
            if(this.field_146125_m){
                mc.func_110434_K().func_110577_a(texture);
                GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);

                boolean hovered = mouseX >= this.field_146128_h
                        && mouseY >= this.field_146129_i
                        && mouseX <= this.field_146128_h + this.field_146120_f
                        && mouseY <= this.field_146129_i + this.field_146121_g;

                // v picks the frame: 0 for idle and the button height (30 here) for hovered, which
                // is why the texture is two frames tall.
                int v = hovered ? this.field_146121_g : 0;

                this.func_146110_a(
                        this.field_146128_h,
                        this.field_146129_i,
                        0,
                        v,
                        this.field_146120_f,
                        this.field_146121_g,
                        this.texW,
                        this.texH
                );
            }
        }
    }

    @Override
    public void func_175273_b(Minecraft mcIn, int width, int height) {
        super.func_175273_b(mcIn, width, height);
        // The setup clears and re-adds all buttons, so positions follow the new size without
        // duplicates.
        this.func_73866_w_();
    }
}
