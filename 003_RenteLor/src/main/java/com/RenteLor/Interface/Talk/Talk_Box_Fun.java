/*
 * Shows the fun topic menu for one NPC_Main, with a single button that opens To_make_a_joke for
 * the same NPC, and draws the NPC state widget each frame.
 */
package com.RenteLor.Interface.Talk;

import com.RenteLor.Interface.NPCStateWidget;
import com.RenteLor.Interface.Talk.Fun.To_make_a_joke;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;

public class Talk_Box_Fun extends GuiScreen {
    private NPC_Main npc;
    private NPCStateWidget npcStateWidget;

    public Talk_Box_Fun(NPC_Main npc) {
        this.npc = npc;
        this.npcStateWidget = new NPCStateWidget(npc);
    }

    @Override
    public void func_73866_w_() {
        int buttonWidth = 100;
        int buttonHeight = 20;
        int xPosition = field_146294_l - buttonWidth - 10;
        // Only one 30-pixel row is reserved, so the button starts 30 pixels above field_146295_m,
        // unlike the six-row reservation in Talk_Box.
        int yPosition = field_146295_m - (buttonHeight + 10) * 1;

        this.field_146292_n.add(new GuiButton(0, xPosition, yPosition, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.To_make_a_joke")));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // Ids other than 0 are ignored and the screen stays open.
        switch (button.field_146127_k) {
            case 0:
                Minecraft.func_71410_x().func_147108_a(new To_make_a_joke(this.npc));
                break;
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Buttons are drawn by the superclass before the widget, so the widget ends up on top.
        super.func_73863_a(mouseX, mouseY, partialTicks);

        // Define the position for the widget (e.g., top-left corner of the screen)
        int x = 10;
        int y = 5;

        npcStateWidget.drawState(x, y, mouseX, mouseY);
    }

    @Override
    public boolean func_73868_f() {
        // The game keeps running while this menu is open.
        return false;
    }
}
