/*
 * Screen with two actions for an NPC: trading, or opening the profession-specific list through
 * CheckingTheProfession. The trade action updates the NPC's trade list, then opens TradeGui only
 * if a JSON file named after the NPC's class type yields offers. Otherwise it calls func_71053_j
 * on the player and reports the failure in chat. An NPCStateWidget built in the constructor draws
 * the NPC's state in the top-left corner on every frame.
 */
package com.RenteLor.Interface.Special;

import com.RenteLor.Interface.NPCStateWidget;
import com.RenteLor.Interface.TradeGui;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.entities.NPC_Modul.trade_modul.TradeList;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;

public class Profession extends GuiScreen {
    private NPC_Main npc;
    private NPCStateWidget npcStateWidget;    //статус нпс
    public Profession(NPC_Main npc) {
        this.npc = npc;
        this.npcStateWidget = new NPCStateWidget(npc); //получение статус
    }

    @Override
    public void func_73866_w_() {
        int buttonWidth = 100;
        int buttonHeight = 20;
        int xPosition = this.field_146294_l - buttonWidth - 10;
        // The column starts 180 pixels above the bottom edge, since (20 + 10) * 6 = 180, and the
        // second button sits 30 pixels below the first.
        int yPosition = this.field_146295_m - (buttonHeight + 10) * 6;  //расположение кнки

        this.field_146292_n.add(new GuiButton(0, xPosition, yPosition, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Profession.TradeGui", new Object[0])));
        this.field_146292_n.add(new GuiButton(1, xPosition, yPosition + 30, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Profession.checkProfession", new Object[0])));
    }
    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        EntityPlayerSP player = Minecraft.func_71410_x().field_71439_g;
        World world = player.field_70170_p;
        switch (button.field_146127_k) {
            case 0:
                // Trade GUI
                npc.updateTradeList();
                npc.getTradeList();
                if (checkTradeProfession()) {
                    Minecraft.func_71410_x().func_147108_a(new TradeGui(npc));
                } else {
                    player.func_71053_j();
                    player.func_145747_a(new TextComponentString(npc.func_70005_c_() + I18n.func_135052_a("npc.chat.checkProfession.failed", new Object[0])));
                }
                break;

            case 1:
                // Check Profession
                CheckingTheProfession.checkProfession(npc, player, world);
                break;
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        // The state widget is drawn after the superclass, so it appears on top.
        super.func_73863_a(mouseX, mouseY, partialTicks);

        // Отображение информации о состоянии нпс
        int x = 10;
        int y = 5;
        this.npcStateWidget.drawState(x, y, mouseX, mouseY);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    private boolean checkTradeProfession() {
        // For a class type of "Miner" this looks up "miner.json", passing "trades" as the second
        // argument to TradeList.loadFromFile.
        String professionFileName = npc.getNPCClass().getType().toLowerCase() + ".json";
        TradeList tradeList = TradeList.loadFromFile(professionFileName, "trades");
        // An empty offer list refuses trading and logs the file name to standard error.
        if (tradeList.getOffers().isEmpty()) {
            System.err.println("(!)(#MetaNPC) Trade file " + professionFileName + " not found or contains no offers.");
            return false;
        }
        return true;
    }
}
