/*
 * Shows the menu for talking to one NPC. On init it marks the NPC's dialog as open and stacks five
 * buttons in a left-hand column near the bottom of the screen. Closing the screen clears that
 * mark. Each button does one of three things: it replaces this screen with another screen for the
 * same NPC, closes the GUI and starts a chat dialog, or tries to set the NPC's home and reports
 * the result in chat. Each frame the buttons are drawn first and the NPC state widget on top of
 * them.
 */
package com.RenteLor.Interface;

import com.RenteLor.Interface.Actions.Action_Box;
import com.RenteLor.Interface.Special.Special;
import com.RenteLor.Interface.Talk.Talk_Box;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.network.ChatEventHandler;
import com.RenteLor.network.DialogGPT;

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
        this.npcStateWidget = new NPCStateWidget(npc);
    }

    @Override
    public void func_73866_w_() {
        // This flag is set again each time init runs, and func_146281_b clears it, so the two must
        // stay paired.
        this.npc.setDialogOpen(true);
        int buttonWidth = 80;
        int buttonHeight = 20;
        // Позиция кнопок: отступ слева 10 пикселей, столбик снизу экрана
        int xPosition = 10;
        // This places the first button six slots (six times 30 px) above the bottom edge. With a
        // height of 240 the first button sits at y=60 and the fifth at y=180, which leaves 40 px
        // below the last button.
        int yPosition = this.field_146295_m - (buttonHeight + 10) * 6;

        this.field_146292_n.add(new GuiButton(0, xPosition, yPosition, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Talk_Box", new Object[0])));
        this.field_146292_n.add(new GuiButton(1, xPosition, yPosition + 30, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.DialogGPT", new Object[0])));
        this.field_146292_n.add(new GuiButton(2, xPosition, yPosition + 60, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Action_Box", new Object[0])));
        this.field_146292_n.add(new GuiButton(3, xPosition, yPosition + 90, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Special", new Object[0])));
        this.field_146292_n.add(new GuiButton(4, xPosition, yPosition + 120, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.setHome", new Object[0])));
    }

    @Override
    public void func_146281_b() {
        // Minecraft also calls this when another screen replaces this one, so opening Talk_Box,
        // Action_Box or Special clears the flag as well.
        this.npc.setDialogOpen(false);
        super.func_146281_b();
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // The ids match those assigned in func_73866_w_. Any other id falls through and does
        // nothing.
        switch (button.field_146127_k) {
            case 0:
                Minecraft.func_71410_x().func_147108_a(new Talk_Box(this.npc));
                break;
            case 1:
                Minecraft.func_71410_x().func_147108_a(null);  // Закрываем GUI
                // Стартуем режим диалога
                ChatEventHandler.startDialog(Minecraft.func_71410_x().field_71439_g, new DialogGPT(npc, Minecraft.func_71410_x().field_71439_g));
                break;
            case 2:
                Minecraft.func_71410_x().func_147108_a(new Action_Box(this.npc));
                break;
            case 3:
                Minecraft.func_71410_x().func_147108_a(new Special(this.npc));
                break;
            case 4:
                // Установка дома для NPC
                EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
                BlockPos playerPos = player.func_180425_c();
                // The home is anchored at the player's current block, not at the NPC. The boolean
                // result alone chooses which chat message and log line appear.
                if (this.npc.setHome(player.field_70170_p, playerPos)) {
                    player.func_145747_a(new TextComponentString("Дом установлен!"));
                    System.out.println("Дом для NPC установлен на позиции: " + playerPos);
                } else {
                    player.func_145747_a(new TextComponentString("Не удалось установить дом. Убедитесь, что вы находитесь в помещении с дверью и кроватью."));
                    System.out.println("Не удалось установить дом для NPC на позиции: " + playerPos);
                }
                break;
        }
    }

    @Override
    public boolean func_73868_f() {
        // Returning false keeps the game running while this menu is open.
        return false;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // The superclass draws the buttons first. The widget and its tooltip are drawn afterwards,
        // so they appear on top of the buttons.
        super.func_73863_a(mouseX, mouseY, partialTicks);
        // Отображаем состояние NPC в один столбик с отступом от верха
        int x = 10;  // Отступ от левого края
        int y = 5;   // Отступ сверху
        this.npcStateWidget.drawState(x, y, mouseX, mouseY);
    }
}
