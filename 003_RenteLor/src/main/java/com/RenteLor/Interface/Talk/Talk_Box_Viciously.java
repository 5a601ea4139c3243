/*
 * Shows the hostile topic menu for one NPC_Main with four buttons, Make_fun_of, Offend, Threaten
 * and To_provoke, each replacing this screen with its topic screen for the same NPC. The button
 * ids 0 to 3 added in the init method are matched by the click switch, and the NPC state widget is
 * drawn over the buttons every frame.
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
        int xPosition = field_146294_l - buttonWidth - 10;
        // Four rows are reserved at 30 pixels each: the first button starts 120 pixels above
        // field_146295_m, and To_provoke, at offset 90, starts 30 pixels above it.
        int yPosition = field_146295_m - (buttonHeight + 10) * 4;

        this.field_146292_n.add(new GuiButton(0, xPosition, yPosition, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Make_fun_of")));
        this.field_146292_n.add(new GuiButton(1, xPosition, yPosition + 30, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Offend")));
        this.field_146292_n.add(new GuiButton(2, xPosition, yPosition + 60, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Threaten")));
        this.field_146292_n.add(new GuiButton(3, xPosition, yPosition + 90, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.To_provoke")));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // An unmatched id leaves the current screen in place.
        switch (button.field_146127_k) {
            case 0:
                Minecraft.func_71410_x().func_147108_a(new Make_fun_of(this.npc));
                break;
            case 1:
                Minecraft.func_71410_x().func_147108_a(new Offend(this.npc));
                break;
            case 2:
                Minecraft.func_71410_x().func_147108_a(new Threaten(this.npc));
                break;
            case 3:
                Minecraft.func_71410_x().func_147108_a(new To_provoke(this.npc));
                break;
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Drawing the superclass first puts the widget at (10, 5) on top of the buttons.
        super.func_73863_a(mouseX, mouseY, partialTicks);

        // Define the position for the widget (e.g., top-left corner of the screen)
        int x = 10;
        int y = 5;

        npcStateWidget.drawState(x, y, mouseX, mouseY);
    }

    @Override
    public boolean func_73868_f() {
        // False keeps the game from pausing while this menu is open.
        return false;
    }
}
