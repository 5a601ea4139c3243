/*
 * Blacksmith NPC menu with two stacked buttons, each sending the server a request packet that
 * carries the NPC's entity id: id 0 asks for repair and id 1 for smelting. The screen draws only a
 * title and the buttons. It does not close itself after a click, and any other button id does
 * nothing.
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
    /**
     * The font renderer is taken from the client instance when this screen object is constructed,
     * and it is used for the title.
     */
    private FontRenderer fontRenderer = Minecraft.func_71410_x().field_71466_p;

    public BlacksmithList(NPC_Main npc) {
        this.npc = npc;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        super.func_73863_a(mouseX, mouseY, partialTicks);

// Рисуем заголовок
        this.func_73732_a(this.fontRenderer, I18n.func_135052_a("gui.BlacksmithList"), this.field_146294_l / 2, 40, 0xFFFFFF);
    }

    @Override
    public void func_73866_w_() {
        // Параметры для кнопки
        int buttonWidth = 100;
        int buttonHeight = 20;
        // This centres the 100-wide buttons; the first sits 30 above the vertical centre and the
        // second 30 lower, leaving 10 pixels between them. On a 240-high screen they sit at y 90
        // and 120.
        int xPosition = (this.field_146294_l - buttonWidth) / 2;
        int yPosition = this.field_146295_m / 2 - (buttonHeight + 10);  // Позиция первой кнопки

// Первая кнопка — открыть ремонт
        this.field_146292_n.add(new GuiButton(0, xPosition, yPosition, buttonWidth, buttonHeight, I18n.func_135052_a("gui.BlacksmithList.PacketOpenNPCRepair")));

// Вторая кнопка — открыть плавку, на следующей строке
        this.field_146292_n.add(new GuiButton(1, xPosition, yPosition + 30, buttonWidth, buttonHeight, I18n.func_135052_a("gui.BlacksmithList.PacketOpenNPCSmelting")));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        switch (button.field_146127_k) {
            case 0: // Кнопка "Open NPC Repair"
                RenteLor.network.sendToServer(new PacketOpenNPCRepair(this.npc.func_145782_y()));
                break;
            case 1: // Кнопка "Open NPC Smelting"
                RenteLor.network.sendToServer(new PacketOpenNPCSmelting(this.npc.func_145782_y()));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
