/*
 * Offers four hostile actions for one NPC, Make_fun_of, Offend, Threaten and To_provoke, as a
 * button column at the bottom right. A click replaces this screen with the matching action screen
 * and passes the same NPC on. A state widget, built once in the constructor, draws the NPC's state
 * in the top left on each frame. The ids given to the buttons must keep matching the switch cases.
 */
package com.RenteLor.Interface.Talk;

import com.RenteLor.Interface.NPCStateWidget;
import com.RenteLor.Interface.Talk.Viciously.Make_fun_of;
import com.RenteLor.Interface.Talk.Viciously.Offend;
import com.RenteLor.Interface.Talk.Viciously.Threaten;
import com.RenteLor.Interface.Talk.Viciously.To_provoke;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;

public class Talk_Box_Viciously extends GuiScreen {
    private NPC_Main npc;
    private NPCStateWidget npcStateWidget;

    public Talk_Box_Viciously(NPC_Main npc) {
        this.npc = npc;
        this.npcStateWidget = new NPCStateWidget(npc);
    }

    @Override
    public void func_73866_w_() {
        int buttonWidth = 100;
        int buttonHeight = 20;
        int xPosition = this.field_146294_l - buttonWidth - 10; // Справа
        // Four 30 px rows: with height 240 the buttons start at 120, 150, 180 and 210, and the
        // last ends at 230, 10 px above the bottom.
        int yPosition = this.field_146295_m - (buttonHeight + 10) * 4; // Снизу

        // Кнопка "Подшутить"
        this.field_146292_n.add(new GuiButton(0, xPosition, yPosition, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Make_fun_of", new Object[0])));
        // Кнопка "Оскорбить"
        this.field_146292_n.add(new GuiButton(1, xPosition, yPosition + 30, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Offend", new Object[0])));
        // Кнопка "Угрожать"
        this.field_146292_n.add(new GuiButton(2, xPosition, yPosition + 60, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Threaten", new Object[0])));
        // Кнопка "Спровоцировать"
        this.field_146292_n.add(new GuiButton(3, xPosition, yPosition + 90, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.To_provoke", new Object[0])));

    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // The id is the first constructor argument of each button above, from 0 at the top to 3 at
        // the bottom.
        switch (button.field_146127_k) {
            case 0:
                Minecraft.func_71410_x().func_147108_a(new Make_fun_of(npc));
                break;
            case 1:
                Minecraft.func_71410_x().func_147108_a(new Offend(npc));
                break;
            case 2:
                Minecraft.func_71410_x().func_147108_a(new Threaten(npc));
                break;
            case 3:
                Minecraft.func_71410_x().func_147108_a(new To_provoke(npc));
                break;

        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // The base call draws the buttons before the state panel, so the panel paints over any
        // overlap.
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
