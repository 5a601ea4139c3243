/*
 * Offers six friendly actions for one NPC as a column of buttons at the right edge. A click
 * replaces this screen with that button's action screen and passes the same NPC on. The NPC's
 * state panel is drawn in the top left on every frame, and the button ids must stay paired with
 * the switch cases.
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
    /**
     * Created once per screen and reused on every frame; it holds the same NPC reference as this
     * screen.
     */
    private NPCStateWidget npcStateWidget;



    public Talk_Box_Friendly(NPC_Main npc) {
        this.npc = npc;
        this.npcStateWidget = new NPCStateWidget(npc);
    }

    @Override
    public void func_73866_w_() {
        int buttonWidth = 100;
        // The 20 px height plus a 10 px gap gives the 30 px step between button tops below.
        int buttonHeight = 20;
        // With width 320 the column starts at x 210 and ends at 310, keeping a 10 px margin to the
        // right edge.
        int xPosition = this.field_146294_l - buttonWidth - 10; // Справа
        // Six 30 px rows hold six buttons. With height 240, the first starts at 60
        // and the last ends at 230, leaving 10 px below.
        int yPosition = this.field_146295_m - (buttonHeight + 10) * 6; // Снизу

        // Кнопка "Общаться"
        this.field_146292_n.add(new GuiButton(0, xPosition, yPosition, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Communicate", new Object[0])));
        // Кнопка "Восхищаться"
        this.field_146292_n.add(new GuiButton(1, xPosition, yPosition + 30, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Admire", new Object[0])));
        // Кнопка "Жаловаться"
        this.field_146292_n.add(new GuiButton(2, xPosition, yPosition + 60, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Complain", new Object[0])));
        // Кнопка "Рассказать историю"
        this.field_146292_n.add(new GuiButton(3, xPosition, yPosition + 90, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Tell_a_story", new Object[0])));
        // Кнопка "Слухи"
        this.field_146292_n.add(new GuiButton(4, xPosition, yPosition + 120, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Rumors", new Object[0])));
        // Кнопка "Извиниться"
        this.field_146292_n.add(new GuiButton(5, xPosition, yPosition + 150, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.To_apology", new Object[0])));

    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // Ids 0 to 5 come from the buttons built in func_73866_w_, and each opens the matching
        // action screen.
        switch (button.field_146127_k) {
            // Id 0 is the top button. Each case builds a new screen, so no action screen is reused
            // between clicks.
            case 0:
                Minecraft.func_71410_x().func_147108_a(new Communicate(npc));
                break;
            case 1:
                Minecraft.func_71410_x().func_147108_a(new Admire(npc));
                break;
            case 2:
                Minecraft.func_71410_x().func_147108_a(new Complain(npc));
                break;
            case 3:
                Minecraft.func_71410_x().func_147108_a(new Tell_a_story(npc));
                break;
            case 4:
                Minecraft.func_71410_x().func_147108_a(new Rumors(npc));
                break;
            case 5:
                // Id 5 is the bottom button. An id outside 0 to 5 matches no case and leaves this
                // screen open.
                Minecraft.func_71410_x().func_147108_a(new To_apology(npc));
                break;
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // The base call draws the buttons before the state panel, so the panel is painted over any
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
