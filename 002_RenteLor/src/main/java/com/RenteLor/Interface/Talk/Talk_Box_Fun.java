/*
 * Offers a single fun action for one NPC as one button at the bottom right. Clicking it replaces
 * this screen with the joke screen for the same NPC, and the NPC's state panel is drawn in the top
 * left on each frame.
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
        int xPosition = this.field_146294_l - buttonWidth - 10; // Справа
        // One 30 px row: with height 240 the button spans 210 to 230, leaving 10 px below.
        int yPosition = this.field_146295_m - (buttonHeight + 10) * 1; // Снизу

        // Кнопка "Пошутить"
        this.field_146292_n.add(new GuiButton(0, xPosition, yPosition, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.To_make_a_joke", new Object[0])));

    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        switch (button.field_146127_k) {
            // Only id 0 exists, so any other id matches no case and nothing happens.
            case 0:
                Minecraft.func_71410_x().func_147108_a(new To_make_a_joke(npc));
                break;

        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        super.func_73863_a(mouseX, mouseY, partialTicks);

        // Позиция начала отрисовки (левый верхний угол)
        int x = 10;
        int y = 5;

        // Используем NPCStateWidget для отображения состояния NPC
        npcStateWidget.drawState(x, y, mouseX, mouseY);
    }

    @Override
    public boolean func_73868_f() {
        // Returning false keeps the game running while this menu is open.
        return false;
    }
}
