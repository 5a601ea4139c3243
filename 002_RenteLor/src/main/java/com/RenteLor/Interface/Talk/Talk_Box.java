/*
 * Shows the first talk menu for one NPC: a column of tone buttons at the right edge, each opening
 * that tone's sub-menu, and the NPC's state panel in the top left. The same NPC goes to the state
 * widget once, in the constructor, and to whichever sub-menu opens. The romantic option checks
 * reputation twice: when the buttons are built, and again on click.
 */
package com.RenteLor.Interface.Talk;

import com.RenteLor.Interface.NPCStateWidget;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;

public class Talk_Box extends GuiScreen {
    private NPC_Main npc;
    private NPCStateWidget npcStateWidget;
    /**
     * Inclusive lower bound: a reputation of exactly 10000 shows and opens the romantic option,
     * and 9999 does not.
     */
    private static final int REQUIRED_REPUTATION = 10000;

    public Talk_Box(NPC_Main npc) {
        this.npc = npc;
        this.npcStateWidget = new NPCStateWidget(npc);
    }

    @Override
    public void func_73866_w_() {
        int buttonWidth = 100;
        int buttonHeight = 20;
        int xPosition = this.field_146294_l - buttonWidth - 10; // Справа
        // Room is left for six 30 px rows, though at most four buttons are added. With height 240
        // the first button starts at 60 and the fourth ends at 170.
        int yPosition = this.field_146295_m - (buttonHeight + 10) * 6; // Снизу

        // Кнопка "Дружелюбно"
        this.field_146292_n.add(new GuiButton(0, xPosition, yPosition, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.friendly", new Object[0])));
        // Кнопка "Смешно"
        this.field_146292_n.add(new GuiButton(1, xPosition, yPosition + 30, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.funny", new Object[0])));
        // Кнопка "Зло"
        this.field_146292_n.add(new GuiButton(2, xPosition, yPosition + 60, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.angry", new Object[0])));
        // Кнопка "Романтично" (если предусловие выполнено)
        if (this.npc.getReputation() >= REQUIRED_REPUTATION) {
            this.field_146292_n.add(new GuiButton(3, xPosition, yPosition + 90, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.romantic", new Object[0])));
        }
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        switch (button.field_146127_k) {
            case 0:
                Minecraft.func_71410_x().func_147108_a(new Talk_Box_Friendly(npc));
                break;
            case 1:
                Minecraft.func_71410_x().func_147108_a(new Talk_Box_Fun(npc));
                break;
            case 2:
                Minecraft.func_71410_x().func_147108_a(new Talk_Box_Viciously(npc));
                break;
            case 3:
                // Reputation is read again when the button is clicked, so a button built while the
                // NPC qualified does nothing if the reputation has since fallen below the
                // threshold.
                if (this.npc.getReputation() >= REQUIRED_REPUTATION) {
                    Minecraft.func_71410_x().func_147108_a(new Talk_Box_Romantically(npc));
                }
                break;
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // The base call draws the buttons first, so the state panel drawn after it lies on top.
        super.func_73863_a(mouseX, mouseY, partialTicks);

        // Позиция начала отрисовки (левый верхний угол)
        int x = 10;
        int y = 5;

        // Используем NPCStateWidget для отображения состояния NPC
        npcStateWidget.drawState(x, y, mouseX, mouseY);
    }

    @Override
    public boolean func_73868_f() {
        // Returning false keeps the game running while the menu is open.
        return false;
    }
}
