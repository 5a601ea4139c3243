/*
 * Shows a blacksmith NPC's menu with two centered buttons. Each button sends the server a packet
 * with the NPC's entity id, asking it to open either the repair or the smelting screen. The menu
 * does not pause the game.
 */
package com.RenteLor.Interface.Special.blacksmith;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.network.PacketOpenNPCRepair;
import com.RenteLor.network.PacketOpenNPCSmelting;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;

public class BlacksmithList extends GuiScreen {
    private NPC_Main npc;
    private FontRenderer fontRenderer = Minecraft.func_71410_x().field_71466_p;

    public BlacksmithList(NPC_Main npc) {
        this.npc = npc;
    }

    @Override
    public void func_73866_w_() {
        int buttonWidth = 100;
        int buttonHeight = 20;
        int xPosition = (this.field_146294_l - buttonWidth) / 2;
        // The first button sits 30 px above the vertical center and the second exactly at it.
        int yPosition = this.field_146295_m / 2 - (buttonHeight + 10);

        this.field_146292_n.add(new GuiButton(0, xPosition, yPosition, buttonWidth, buttonHeight,
                I18n.func_135052_a("gui.BlacksmithList.PacketOpenNPCRepair")));
        this.field_146292_n.add(new GuiButton(1, xPosition, yPosition + 30, buttonWidth, buttonHeight,
                I18n.func_135052_a("gui.BlacksmithList.PacketOpenNPCSmelting")));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        switch (button.field_146127_k) {
            case 0:
                // The entity id lets the server find which NPC was chosen.
                RenteLor.network.sendToServer(new PacketOpenNPCRepair(npc.func_145782_y()));
                break;
            case 1:
                RenteLor.network.sendToServer(new PacketOpenNPCSmelting(npc.func_145782_y()));
                break;
        }
    }

    @Override
    public boolean func_73868_f() {
        // Keeps the game running while the menu is open.
        return false;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        super.func_73863_a(mouseX, mouseY, partialTicks);
        // Title centered horizontally, 40 px from the top.
        func_73732_a(fontRenderer, I18n.func_135052_a("gui.BlacksmithList"), this.field_146294_l / 2, 40, 0xFFFFFF);
    }
}
