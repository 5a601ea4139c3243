/*
 * Client-side menu screen opened for one NPC. Opening it marks the NPC's dialog as open and sends
 * a DIALOG packet with value 1 to the server. Closing it clears the flag and sends value 0. Its
 * buttons either replace this screen with one of three sub-screens for the same NPC or set the
 * NPC's home at the player's position. Each frame it draws the buttons and then an NPCStateWidget
 * at the top left.
 */
package com.RenteLor.Interface;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.Interface.Actions.Action_Box;
import com.RenteLor.Interface.Special.Special;
import com.RenteLor.Interface.Talk.Talk_Box;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.network.PacketNPCMenuAction;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;

public class DialogBox extends GuiScreen {
    private NPC_Main npc;
    private FontRenderer fontRenderer = Minecraft.func_71410_x().field_71466_p;
    private NPCStateWidget npcStateWidget;
    public DialogBox(NPC_Main npc) {
        this.npc = npc;
        this.npcStateWidget = new NPCStateWidget(npc); // Инициализация NPCStateWidget
    }

    @Override
    public void func_73866_w_() {
        this.npc.setDialogOpen(true);
        RenteLor.network.sendToServer(new PacketNPCMenuAction(npc.func_145782_y(), PacketNPCMenuAction.DIALOG, 1));
        int buttonWidth = 80;
        int buttonHeight = 20;
        int xPosition = 10;
        // The four buttons form a column 30 px apart, starting six 30 px rows above the bottom
        // edge; at a screen height of 240 the first button sits at y = 240 - 180 = 60 and the last
        // at 150.
        int yPosition = field_146295_m - (buttonHeight + 10) * 6;

        // Button IDs are 0, 2, 3 and 4, and they must match the case labels in func_146284_a.
        field_146292_n.add(new GuiButton(0, xPosition, yPosition, buttonWidth, buttonHeight,
                I18n.func_135052_a("gui.button.Talk_Box")));
        field_146292_n.add(new GuiButton(2, xPosition, yPosition + 30, buttonWidth, buttonHeight,
                I18n.func_135052_a("gui.button.Action_Box")));
        field_146292_n.add(new GuiButton(3, xPosition, yPosition + 60, buttonWidth, buttonHeight,
                I18n.func_135052_a("gui.button.Special")));
        field_146292_n.add(new GuiButton(4, xPosition, yPosition + 90, buttonWidth, buttonHeight,
                I18n.func_135052_a("gui.button.setHome")));
    }

    @Override
    public void func_146281_b() {
        this.npc.setDialogOpen(false); // Закрываем диалог NPC
        RenteLor.network.sendToServer(new PacketNPCMenuAction(npc.func_145782_y(), PacketNPCMenuAction.DIALOG, 0));
        super.func_146281_b();
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // Replacing the screen with func_147108_a runs this screen's func_146281_b, which sends
        // DIALOG 0 before the sub-screen opens.
        switch (button.field_146127_k) {
            case 0:
                Minecraft.func_71410_x().func_147108_a(new Talk_Box(npc));
                break;
            case 2:
                Minecraft.func_71410_x().func_147108_a(new Action_Box(npc));
                break;
            case 3:
                Minecraft.func_71410_x().func_147108_a(new Special(npc));
                break;
            case 4:
                EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
                BlockPos playerPos = player.func_180425_c();
                // The home is first set on the client copy, using the player's world and block
                // position. The server is told and the chat message is shown only when setHome
                // returns true; otherwise nothing is sent.
                if (npc.setHome(player.field_70170_p, playerPos)) {
                    RenteLor.network.sendToServer(new PacketNPCMenuAction(npc.func_145782_y(), PacketNPCMenuAction.SET_HOME, 0));
                    player.func_145747_a(new TextComponentString(I18n.func_135052_a("Dialogbox.sethome")));
                }
                break;
        }
    }

    @Override
    public boolean func_73868_f() {
        // Returning false keeps the game running in singleplayer while this menu is open.
        return false;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Calling super first draws the buttons, so the state widget is painted on top of them at
        // the fixed offset (10, 5).
        super.func_73863_a(mouseX, mouseY, partialTicks);

        // Отображение состояния NPC
        int x = 10; // Смещение по X для состояния
        int y = 5; // Смещение по Y для состояния
        npcStateWidget.drawState(x, y, mouseX, mouseY);
    }
}
