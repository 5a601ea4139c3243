/*
 * Second-level menu for friendly actions toward one NPC: three buttons stacked on the right each
 * open the screen for one action with the same NPC, while the NPC's state is drawn at the top
 * left. The button ids set in initGui are the keys actionPerformed switches on, so adding an
 * action means adding both a button and a case with the same id. The game keeps running while the
 * menu is open.
 */
package com.RenteLor.Interface.Actions;

import com.RenteLor.Interface.Actions.Friendly.Bow_down;
import com.RenteLor.Interface.Actions.Friendly.Cuddle;
import com.RenteLor.Interface.Actions.Friendly.Shake_hands;
import com.RenteLor.Interface.NPCStateWidget;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;

public class Action_Box_Friendly extends GuiScreen {
    private NPC_Main npc;
    private NPCStateWidget npcStateWidget;

    public Action_Box_Friendly(NPC_Main npc) {
        this.npc = npc;
        this.npcStateWidget = new NPCStateWidget(npc); // Создаем виджет состояния NPC
    }

    @Override
    public void func_73866_w_() { // initGui()
        int buttonWidth = 100;
        int buttonHeight = 20;
        int xPosition = this.field_146294_l - buttonWidth - 10; // 10 пикселей от правого края экрана
        // Same six-row offset as the other action menus, so their buttons line up; only the first
        // three rows are filled here, and the last button ends at screen height minus 100.
        int yPosition = this.field_146295_m - (buttonHeight + 10) * 6;

        // Создание кнопок
        this.field_146292_n.add(new GuiButton(0, xPosition, yPosition, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Action_Box_Friendly.Shake_hands", new Object[0])));
        this.field_146292_n.add(new GuiButton(1, xPosition, yPosition + 30, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Action_Box_Friendly.Bow_down", new Object[0])));
        this.field_146292_n.add(new GuiButton(2, xPosition, yPosition + 60, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Action_Box_Friendly.Cuddle", new Object[0])));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException { // actionPerformed(GuiButton button)
        switch (button.field_146127_k) {
            case 0:
                Minecraft.func_71410_x().func_147108_a(new Shake_hands(npc));
                break;
            case 1:
                Minecraft.func_71410_x().func_147108_a(new Bow_down(npc));
                break;
            case 2:
                // Cuddle here is the class imported from the Friendly package, not the romantic
                // action with the same simple name.
                Minecraft.func_71410_x().func_147108_a(new Cuddle(npc));
                break;
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) { // drawScreen(int mouseX, int mouseY, float partialTicks)
        super.func_73863_a(mouseX, mouseY, partialTicks);

        // Отображаем состояние NPC
        int x = 10;
        int y = 5;
        // Drawn after super.drawScreen, so the widget is painted over the buttons at the fixed
        // point (10, 5) whatever the screen size; the mouse position is passed through for the
        // widget's own use.
        npcStateWidget.drawState(x, y, mouseX, mouseY);
    }

    @Override
    public boolean func_73868_f() { // doesGuiPauseGame()
        return false;
    }
}
