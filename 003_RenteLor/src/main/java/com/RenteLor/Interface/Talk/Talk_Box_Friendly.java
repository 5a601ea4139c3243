/*
 * Shows the friendly topic menu for one NPC_Main: six buttons in a right-hand column, each
 * replacing this screen with a topic screen built for the same NPC. The button ids 0 to 5 set in
 * the init method are the keys of the switch in the click handler, so adding or reordering a topic
 * means changing both together. The NPC state widget is drawn over the buttons each frame.
 */
package com.RenteLor.Interface.Talk;

import com.RenteLor.Interface.NPCStateWidget;
import com.RenteLor.Interface.Talk.Friendly.Admire;
import com.RenteLor.Interface.Talk.Friendly.Communicate;
import com.RenteLor.Interface.Talk.Friendly.Complain;
import com.RenteLor.Interface.Talk.Friendly.Rumors;
import com.RenteLor.Interface.Talk.Friendly.Tell_a_story;
import com.RenteLor.Interface.Talk.Friendly.To_apology;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;

public class Talk_Box_Friendly extends GuiScreen {
    private NPC_Main npc;
    private NPCStateWidget npcStateWidget;

    public Talk_Box_Friendly(NPC_Main npc) {
        this.npc = npc;
        this.npcStateWidget = new NPCStateWidget(npc);
    }

    @Override
    public void func_73866_w_() {
        int buttonWidth = 100;
        int buttonHeight = 20;
        // The column's left edge is 110 pixels left of field_146294_l, leaving a 10-pixel margin
        // after the 100-pixel button.
        int xPosition = field_146294_l - buttonWidth - 10;
        // Same six-row reservation as Talk_Box: 180 pixels above field_146295_m, with six rows
        // used at 30-pixel spacing.
        int yPosition = field_146295_m - (buttonHeight + 10) * 6;

        // Rows step down by 30 pixels; with six rows the last one, To_apology at offset 150,
        // starts 30 pixels above field_146295_m and ends 10 pixels above it.
        this.field_146292_n.add(new GuiButton(0, xPosition, yPosition, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Communicate")));
        this.field_146292_n.add(new GuiButton(1, xPosition, yPosition + 30, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Admire")));
        this.field_146292_n.add(new GuiButton(2, xPosition, yPosition + 60, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Complain")));
        this.field_146292_n.add(new GuiButton(3, xPosition, yPosition + 90, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Tell_a_story")));
        this.field_146292_n.add(new GuiButton(4, xPosition, yPosition + 120, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Rumors")));
        this.field_146292_n.add(new GuiButton(5, xPosition, yPosition + 150, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.To_apology")));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // Any id outside 0 to 5 matches no case and leaves this screen open.
        switch (button.field_146127_k) {
            case 0:
                Minecraft.func_71410_x().func_147108_a(new Communicate(this.npc));
                break;
            case 1:
                Minecraft.func_71410_x().func_147108_a(new Admire(this.npc));
                break;
            case 2:
                Minecraft.func_71410_x().func_147108_a(new Complain(this.npc));
                break;
            case 3:
                Minecraft.func_71410_x().func_147108_a(new Tell_a_story(this.npc));
                break;
            case 4:
                Minecraft.func_71410_x().func_147108_a(new Rumors(this.npc));
                break;
            case 5:
                Minecraft.func_71410_x().func_147108_a(new To_apology(this.npc));
                break;
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // The superclass draws the buttons first, so the widget drawn afterwards appears on top of
        // anything it overlaps.
        super.func_73863_a(mouseX, mouseY, partialTicks);

        // Define the position for the widget (e.g., top-left corner of the screen)
        int x = 10;
        int y = 5;

        npcStateWidget.drawState(x, y, mouseX, mouseY);
    }

    @Override
    public boolean func_73868_f() {
        // False keeps the game unpaused while this screen is shown.
        return false;
    }
}
