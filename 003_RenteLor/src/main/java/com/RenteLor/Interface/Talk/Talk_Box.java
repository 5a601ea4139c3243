/*
 * Opens as the first talk menu for an NPC_Main, offering friendly, funny and angry topics, plus a
 * romantic one once the NPC's reputation reaches 10000. Each button replaces this screen with the
 * matching sub-menu for the same NPC, and every frame draws an NPCStateWidget for that NPC near
 * the top left.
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
    private static final int REQUIRED_REPUTATION = 10000; // 声望阈值

    public Talk_Box(NPC_Main npc) {
        this.npc = npc;
        this.npcStateWidget = new NPCStateWidget(npc);
    }

    @Override
    public void func_73866_w_() {
        int buttonWidth = 100;
        int buttonHeight = 20;
        int xPosition = field_146294_l - buttonWidth - 10;
        // Rows sit 30 pixels apart (a 20-pixel button plus a 10-pixel gap), and six rows are
        // reserved, so the first button starts 180 pixels above field_146295_m and the optional
        // fourth starts 90 pixels above it.
        int yPosition = field_146295_m - (buttonHeight + 10) * 6;

        this.field_146292_n.add(new GuiButton(0, xPosition, yPosition, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.friendly")));
        this.field_146292_n.add(new GuiButton(1, xPosition, yPosition + 30, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.funny")));
        this.field_146292_n.add(new GuiButton(2, xPosition, yPosition + 60, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.angry")));

        // 检查声望值，如果满足，添加“浪漫之词”按钮
        if (npc.getReputation() >= REQUIRED_REPUTATION) {
            this.field_146292_n.add(new GuiButton(3, xPosition, yPosition + 90, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.romantic")));
        }
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        switch (button.field_146127_k) {
            case 0:
                Minecraft.func_71410_x().func_147108_a(new Talk_Box_Friendly(this.npc));
                break;
            case 1:
                Minecraft.func_71410_x().func_147108_a(new Talk_Box_Fun(this.npc));
                break;
            case 2:
                Minecraft.func_71410_x().func_147108_a(new Talk_Box_Viciously(this.npc));
                break;
            case 3:
                // The threshold is checked again on click, so a button added earlier does not open
                // the romantic menu if the reputation has since dropped below it.
                if (npc.getReputation() >= REQUIRED_REPUTATION) {
                    Minecraft.func_71410_x().func_147108_a(new Talk_Box_Romantically(this.npc));
                }
                break;
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        super.func_73863_a(mouseX, mouseY, partialTicks);

        // Define the position for the widget (e.g., top-left corner of the screen)
        int x = 10;
        int y = 5;

        npcStateWidget.drawState(x, y, mouseX, mouseY);
    }

    @Override
    public boolean func_73868_f() {
        // Returning false keeps the game running rather than paused while this menu is open.
        return false;
    }
}
