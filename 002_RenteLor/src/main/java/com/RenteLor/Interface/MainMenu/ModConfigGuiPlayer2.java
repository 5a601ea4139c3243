/*
 * Shows an information screen with a localized title, a wrapped two-paragraph description and six
 * instruction lines, plus two buttons along the bottom edge. One button opens a download page in
 * the system browser and the other returns to the screen given to the constructor. func_73866_w_
 * rebuilds the buttons from the current screen size, func_146284_a dispatches on their ids, and
 * func_73863_a redraws all text every frame before the superclass draws the buttons.
 */
package com.RenteLor.Interface.MainMenu;

import java.awt.Desktop;
import java.net.URI;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;

public class ModConfigGuiPlayer2 extends GuiScreen {
    private final GuiScreen parentScreen;
    
    public ModConfigGuiPlayer2(GuiScreen parentScreen) {
        this.parentScreen = parentScreen;
    }

    @Override
    public void func_73866_w_() {
        // Clearing first means repeated calls replace the two buttons rather than adding
        // duplicates.
        this.field_146292_n.clear();
        int centerX = this.field_146294_l / 2;
        int bottomY = this.field_146295_m - 30;

        // Both buttons are 150 wide with a 10-pixel gap around centerX: the left spans centerX-155
        // to centerX-5 and the right centerX+5 to centerX+155; ids 1 and 2 are what func_146284_a
        // switches on.
        this.field_146292_n.add(new GuiButton(1, centerX - 155, bottomY, 150, 20, 
            I18n.func_135052_a("McM.ConfPlayer2.Download", new Object[0])
        ));

        this.field_146292_n.add(new GuiButton(2, centerX + 5, bottomY, 150, 20, 
            I18n.func_135052_a("McM.ConfOpenAI.back", new Object[0])
        ));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        // Any other id matches no case and does nothing.
        switch (button.field_146127_k) {
            case 1:
                openWebLink("https://player2.game");
                break;
            case 2:
                this.field_146297_k.func_147108_a(parentScreen);
                break;
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // The background goes first so the text and buttons painted afterwards appear on top of
        // it.
        this.func_146276_q_();

        int centerX = this.field_146294_l / 2;
        int startY = 30;
        int wrapWidth = 340;
        int WHITE = 0xFFFFFF;
        int GRAY = 0xCCCCCC;

        this.func_73732_a(field_146289_q, I18n.func_135052_a("McM.ConfPlayer2.String.1", new Object[0]), centerX, startY + 5, WHITE);

        // Parts 1 and 2 are joined with no separator, as are 3 and 4; only the blank line between
        // them splits the wrapped text into two paragraphs.
        String description = 
            I18n.func_135052_a("McM.ConfPlayer2.Desc.1", new Object[0]) +
            I18n.func_135052_a("McM.ConfPlayer2.Desc.2", new Object[0]) + "\n\n" +
            I18n.func_135052_a("McM.ConfPlayer2.Desc.3", new Object[0]) +
            I18n.func_135052_a("McM.ConfPlayer2.Desc.4", new Object[0]);

        // Starting at centerX - 170 centers the 340-pixel block; with a screen 427 wide, centerX
        // is 213 and the text spans x=43 to 383.
        field_146289_q.func_78279_b(description, centerX - wrapWidth / 2, startY + 25, wrapWidth, GRAY);

        // The heading sits at a fixed y of 115 whatever number of lines the description wraps
        // into.
        int instructY = startY + 85;
        this.func_73732_a(field_146289_q, I18n.func_135052_a("McM.ConfPlayer2.String.2", new Object[0]), centerX, instructY, WHITE);

        String[] steps = {
            I18n.func_135052_a("McM.ConfPlayer2.steps.1", new Object[0]),
            I18n.func_135052_a("McM.ConfPlayer2.steps.2", new Object[0]),
            I18n.func_135052_a("McM.ConfPlayer2.steps.3", new Object[0]),
            I18n.func_135052_a("McM.ConfPlayer2.steps.4", new Object[0]),
            I18n.func_135052_a("McM.ConfPlayer2.steps.5", new Object[0]),
            I18n.func_135052_a("McM.ConfPlayer2.steps.6", new Object[0])
        };

        for (int i = 0; i < steps.length; i++) {
            // Lines are 12 pixels apart starting 20 below the heading, so step 1 is at y=135 and
            // step 6 at y=195.
            field_146289_q.func_78276_b(steps[i], centerX - wrapWidth / 2, instructY + 20 + i * 12, GRAY);
        }

        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    private void openWebLink(String url) {
        try {
            // Without Desktop support the click does nothing; a bad URI or browse failure is only
            // printed.
            if (Desktop.isDesktopSupported()) {
                Desktop.getDesktop().browse(new URI(url));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
