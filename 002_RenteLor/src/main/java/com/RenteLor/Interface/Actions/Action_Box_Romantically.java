/*
 * Third-level menu for romantic actions, reached from the category screen only when the NPC's
 * reputation meets its threshold; this screen itself does no reputation check. Six buttons fill
 * the right-hand column, each opening a dedicated action screen built with the same NPC, and the
 * NPC's state is drawn at the top left. The ids given in initGui must match the cases in
 * actionPerformed, and an id without a case is ignored. The game is not paused while the menu is
 * open.
 */
package com.RenteLor.Interface.Actions;

import com.RenteLor.Interface.Actions.Romantically.Cuddle;
import com.RenteLor.Interface.Actions.Romantically.Hold_her_close;
import com.RenteLor.Interface.Actions.Romantically.Kiss_on_the_cheek;
import com.RenteLor.Interface.Actions.Romantically.Pat_on_the_head;
import com.RenteLor.Interface.Actions.Romantically.Take_my_hand;
import com.RenteLor.Interface.Actions.Romantically.Touch_the_face;
import com.RenteLor.Interface.NPCStateWidget;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;

public class Action_Box_Romantically extends GuiScreen {
    private NPC_Main npc;
    private NPCStateWidget npcStateWidget;

    public Action_Box_Romantically(NPC_Main npc) {
        this.npc = npc;
        this.npcStateWidget = new NPCStateWidget(npc); // Создаем виджет состояния NPC
    }

    @Override
    public void func_73866_w_() { // initGui()
        int buttonWidth = 100;
        int buttonHeight = 20;
        int xPosition = this.field_146294_l - buttonWidth - 10; // 10 пикселей от правого края экрана
        // This screen fills all six reserved 30-pixel rows: with a height of 240 the buttons start
        // at y 60, and the sixth, at 210, ends at 230, leaving the 10-pixel bottom margin.
        int yPosition = this.field_146295_m - (buttonHeight + 10) * 6;

        // Создание кнопок
        this.field_146292_n.add(new GuiButton(0, xPosition, yPosition, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Action_Box_Romantically.Cuddle", new Object[0])));
        this.field_146292_n.add(new GuiButton(1, xPosition, yPosition + 30, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Action_Box_Romantically.Touch_the_face", new Object[0])));
        this.field_146292_n.add(new GuiButton(2, xPosition, yPosition + 60, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Action_Box_Romantically.Kiss_on_the_cheek", new Object[0])));
        this.field_146292_n.add(new GuiButton(3, xPosition, yPosition + 90, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Action_Box_Romantically.Hold_her_close", new Object[0])));
        this.field_146292_n.add(new GuiButton(4, xPosition, yPosition + 120, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Action_Box_Romantically.Pat_on_the_head", new Object[0])));
        this.field_146292_n.add(new GuiButton(5, xPosition, yPosition + 150, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Action_Box_Romantically.Take_my_hand", new Object[0])));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException { // actionPerformed(GuiButton button)
        // Each case builds a fresh action screen and makes it the current screen through
        // displayGuiScreen, which replaces this menu.
        switch (button.field_146127_k) {
            case 0:
                // This is the Romantically package's Cuddle, a different class from the friendly
                // action of the same simple name.
                Minecraft.func_71410_x().func_147108_a(new Cuddle(npc));
                break;
            case 1:
                Minecraft.func_71410_x().func_147108_a(new Touch_the_face(npc));
                break;
            case 2:
                Minecraft.func_71410_x().func_147108_a(new Kiss_on_the_cheek(npc));
                break;
            case 3:
                Minecraft.func_71410_x().func_147108_a(new Hold_her_close(npc));
                break;
            case 4:
                Minecraft.func_71410_x().func_147108_a(new Pat_on_the_head(npc));
                break;
            case 5:
                Minecraft.func_71410_x().func_147108_a(new Take_my_hand(npc));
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
        // Returning false keeps the game world ticking in single player while the menu is up.
        return false;
    }
}
