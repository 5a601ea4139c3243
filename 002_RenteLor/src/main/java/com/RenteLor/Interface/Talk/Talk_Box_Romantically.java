/*
 * Offers two romantic actions for one NPC, compliment and flirting, as a button column at the
 * bottom right. A click swaps this screen for the chosen action screen with the same NPC. Talk_Box
 * opens this screen only after its reputation check, and this screen does no check of its own. The
 * NPC's state panel is drawn in the top left on each frame.
 */
package com.RenteLor.Interface.Talk;

import com.RenteLor.Interface.NPCStateWidget;
import com.RenteLor.Interface.Talk.Romantically.Compliment;
import com.RenteLor.Interface.Talk.Romantically.Flirting;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;

public class Talk_Box_Romantically extends GuiScreen {
    private NPC_Main npc;
    private NPCStateWidget npcStateWidget;

    public Talk_Box_Romantically(NPC_Main npc) {
        this.npc = npc;
        this.npcStateWidget = new NPCStateWidget(npc);
    }

    @Override
    public void func_73866_w_() {
        int buttonWidth = 100;
        int buttonHeight = 20;
        int xPosition = this.field_146294_l - buttonWidth - 10; // Справа
        // Two 30 px rows: with height 240 the buttons start at 180 and 210, and the second ends at
        // 230.
        int yPosition = this.field_146295_m - (buttonHeight + 10) * 2; // Снизу

        // Кнопка "Комплимент"
        this.field_146292_n.add(new GuiButton(0, xPosition, yPosition, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Compliment", new Object[0])));
        // Кнопка "Флиртовать"
        this.field_146292_n.add(new GuiButton(1, xPosition, yPosition + 30, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Flirting", new Object[0])));

    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // Ids 0 and 1 match the two buttons built above, and no other id is handled.
        switch (button.field_146127_k) {
            case 0:
                Minecraft.func_71410_x().func_147108_a(new Compliment(npc));
                break;
            case 1:
                Minecraft.func_71410_x().func_147108_a(new Flirting(npc));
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
