/*
 * Second-level menu for hostile actions toward one NPC: four buttons in the right-hand column each
 * open the screen for one action with the same NPC, and the NPC's state is drawn at the top left.
 * initGui assigns ids 0 to 3 from top to bottom, and actionPerformed switches on those ids, so the
 * two must be kept in step. Unlike the romantic category, nothing here depends on reputation.
 */
package com.RenteLor.Interface.Actions;

import com.RenteLor.Interface.Actions.Viciously.Hit_on_the_back;
import com.RenteLor.Interface.Actions.Viciously.Push;
import com.RenteLor.Interface.Actions.Viciously.Scare;
import com.RenteLor.Interface.Actions.Viciously.Shake_your_fist;
import com.RenteLor.Interface.NPCStateWidget;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;

public class Action_Box_Viciously extends GuiScreen {
    private NPC_Main npc;
    private NPCStateWidget npcStateWidget;

    public Action_Box_Viciously(NPC_Main npc) {
        this.npc = npc;
        this.npcStateWidget = new NPCStateWidget(npc); // Создаем виджет состояния NPC
    }

    @Override
    public void func_73866_w_() { // initGui()
        int buttonWidth = 100;
        int buttonHeight = 20;
        int xPosition = this.field_146294_l - buttonWidth - 10; // 10 пикселей от правого края экрана
        // Shared six-row layout: the four buttons take the top four rows, with the fourth at
        // screen height minus 90, so the last two rows stay empty.
        int yPosition = this.field_146295_m - (buttonHeight + 10) * 6;

        // Создание кнопок
        this.field_146292_n.add(new GuiButton(0, xPosition, yPosition, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Action_Box_Viciously.Push", new Object[0])));
        this.field_146292_n.add(new GuiButton(1, xPosition, yPosition + 30, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Action_Box_Viciously.Shake_your_fist", new Object[0])));
        this.field_146292_n.add(new GuiButton(2, xPosition, yPosition + 60, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Action_Box_Viciously.Scare", new Object[0])));
        this.field_146292_n.add(new GuiButton(3, xPosition, yPosition + 90, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Action_Box_Viciously.Hit_on_the_back", new Object[0])));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException { // actionPerformed(GuiButton button)
        // An id with no case, which none of this screen's buttons has, matches nothing and leaves
        // the menu open.
        switch (button.field_146127_k) {
            case 0:
                Minecraft.func_71410_x().func_147108_a(new Push(npc));
                break;
            case 1:
                Minecraft.func_71410_x().func_147108_a(new Shake_your_fist(npc));
                break;
            case 2:
                Minecraft.func_71410_x().func_147108_a(new Scare(npc));
                break;
            case 3:
                Minecraft.func_71410_x().func_147108_a(new Hit_on_the_back(npc));
                break;
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) { // drawScreen(int mouseX, int mouseY, float partialTicks)
        super.func_73863_a(mouseX, mouseY, partialTicks);

        // Отображаем состояние NPC
        int x = 10;
        int y = 5;
        // The position is fixed in pixels from the top-left corner, so it does not move with
        // screen size, unlike the buttons anchored to the right and bottom edges.
        npcStateWidget.drawState(x, y, mouseX, mouseY);
    }

    @Override
    public boolean func_73868_f() { // doesGuiPauseGame()
        return false;
    }
}
