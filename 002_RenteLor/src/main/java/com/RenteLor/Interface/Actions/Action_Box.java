/*
 * Shows the first menu for interacting with one NPC. It stacks two category buttons at the right
 * of the screen, adds a third when the NPC's reputation reaches a threshold, and draws the NPC's
 * state at the top left. initGui builds the buttons, and actionPerformed maps a clicked button id
 * to the matching category screen, passing on the same NPC. drawScreen renders the buttons and
 * then the state widget, and the game is not paused while the menu is open.
 */
package com.RenteLor.Interface.Actions;

import com.RenteLor.Interface.NPCStateWidget;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;

public class Action_Box extends GuiScreen {
    private NPC_Main npc;
    private NPCStateWidget npcStateWidget;
    /**
     * Reputation at or above this value unlocks the romantic category; it is tested both when the
     * buttons are built and again when button 2 is clicked.
     */
    private static final int REQUIRED_REPUTATION = 100000;

    public Action_Box(NPC_Main npc) {
        this.npc = npc;
        this.npcStateWidget = new NPCStateWidget(npc); // Создаем виджет состояния NPC
    }

    @Override
    public void func_73866_w_() { // initGui()
        int buttonWidth = 100;
        int buttonHeight = 20;
        int xPosition = this.field_146294_l - buttonWidth - 10; // 10 пикселей от правого края экрана
        // Reserves six 30-pixel rows from the bottom edge: with a screen height of 240 the first
        // button sits at y 60, the second at 90 and the optional third at 120.
        int yPosition = this.field_146295_m - (buttonHeight + 10) * 6;

        // Создание кнопок
        this.field_146292_n.add(new GuiButton(0, xPosition, yPosition, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Action_Box_Friendly", new Object[0])));
        this.field_146292_n.add(new GuiButton(1, xPosition, yPosition + 30, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Action_Box_Viciously", new Object[0])));

        if (npc.getReputation() >= REQUIRED_REPUTATION) {
            // Если достаточно репутации, добавляем третью кнопку
            this.field_146292_n.add(new GuiButton(2, xPosition, yPosition + 60, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Action_Box_Romantically", new Object[0])));
        }
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException { // actionPerformed(GuiButton button)
        switch (button.field_146127_k) {
            case 0:
                Minecraft.func_71410_x().func_147108_a(new Action_Box_Friendly(npc));
                break;
            case 1:
                Minecraft.func_71410_x().func_147108_a(new Action_Box_Viciously(npc));
                break;
            case 2:
                // The threshold is checked again at click time, so the romantic screen opens only
                // if reputation still meets it then, not merely when the button was added.
                if (npc.getReputation() >= REQUIRED_REPUTATION) {
                    Minecraft.func_71410_x().func_147108_a(new Action_Box_Romantically(npc));
                }
                break;
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) { // drawScreen(int mouseX, int mouseY, float partialTicks)
        super.func_73863_a(mouseX, mouseY, partialTicks);

        // Отображаем состояние NPC
        int x = 10;
        int y = 5;
        npcStateWidget.drawState(x, y, mouseX, mouseY);
    }

    @Override
    public boolean func_73868_f() { // doesGuiPauseGame()
        return false;
    }
}
