/*
 * Shows a client screen with three stacked buttons that set an NPC's follow mode: follow, stop or
 * free. A click sends the NPC's entity id and two mode flags to the server, tells the player in
 * chat, and closes the screen. The stop and free choices also switch off companion mode on the
 * client's copy of the NPC.
 */
package com.RenteLor.entities.NPC_Modul.AI.The_following_mode;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.network.PacketSyncNPCState;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.TextComponentString;

public class FollowOptionsGui extends GuiScreen {

    private NPC_Main npc;

    public FollowOptionsGui(NPC_Main npc) {
        this.npc = npc;
    }

    @Override
    public void func_73866_w_() {
        int buttonWidth = 100;
        int buttonHeight = 20;
        int xPosition = (this.field_146294_l - buttonWidth) / 2;
        // Centres a block of three 30-pixel rows (a 20-pixel button plus a 10-pixel gap). On a
        // 240-pixel-high screen the buttons sit at (240 - 90) / 2 = 75, then 105 and 135.
        int yPosition = (this.field_146295_m - (buttonHeight + 10) * 3) / 2;

        this.field_146292_n.add(new GuiButton(0, xPosition, yPosition, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.follow_mode.follow")));
        this.field_146292_n.add(new GuiButton(1, xPosition, yPosition + 30, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.follow_mode.stop")));
        this.field_146292_n.add(new GuiButton(2, xPosition, yPosition + 60, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.follow_mode.free")));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        EntityPlayerSP player = Minecraft.func_71410_x().field_71439_g;

        // The button ids set in the init method pick the flags: follow sends true, false; stop
        // sends false, true; free sends false, false.
        switch (button.field_146127_k) {
            case 0:
                RenteLor.network.sendToServer(new PacketSyncNPCState(npc.func_145782_y(), true, false));
                // The chat line is the NPC name followed directly by the localized text, with no
                // separator added.
                player.func_145747_a(new TextComponentString(npc.func_70005_c_() + I18n.func_135052_a("npc.follow_mode.follow")));
                break;
            case 1:
                RenteLor.network.sendToServer(new PacketSyncNPCState(npc.func_145782_y(), false, true));
                player.func_145747_a(new TextComponentString(npc.func_70005_c_() + I18n.func_135052_a("npc.follow_mode.stop")));
                npc.setCompanionMode(false);  // Вимикаємо режим компаньйона
                break;
            case 2:
                RenteLor.network.sendToServer(new PacketSyncNPCState(npc.func_145782_y(), false, false));
                player.func_145747_a(new TextComponentString(npc.func_70005_c_() + I18n.func_135052_a("npc.follow_mode.free")));
                npc.setCompanionMode(false);  // Вимикаємо режим компаньйона
                break;
        }

        // This runs after every branch, so the screen closes after any choice.
        Minecraft.func_71410_x().func_147108_a(null);  // Закриваємо меню після вибору
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();  // Малюємо фон
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_73868_f() {
        // Returning false keeps the game running while this menu is open.
        return false;
    }
}
