/*
 * NPC profession menu with two buttons stacked on the right: one opens TradeGui, the other runs
 * CheckingTheProfession. Before trading it refreshes the NPC's trade list. It then checks that a
 * JSON file named after the NPC's class type gives at least one offer. If not, func_71053_j is
 * called on the player and a translated refusal goes to chat. Each frame draws the NPCStateWidget
 * in the top-left corner after the base screen.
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
    private NPCStateWidget npcStateWidget;

    public Profession(NPC_Main npc) {
        this.npc = npc;
        this.npcStateWidget = new NPCStateWidget(npc);
    }

    @Override
    public void func_73866_w_() {
        int buttonWidth = 100;
        int buttonHeight = 20;
        int xPosition = this.field_146294_l - buttonWidth - 10;
        // The buttons start six 30-pixel rows above the bottom: on a 240-high screen the first is
        // at 60 and the second at 90.
        int yPosition = this.field_146295_m - (buttonHeight + 10) * 6;

        this.field_146292_n.add(new GuiButton(0, xPosition, yPosition, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Profession.TradeGui", new Object[0])));
        this.field_146292_n.add(new GuiButton(1, xPosition, yPosition + 30, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Profession.checkProfession", new Object[0])));

    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        EntityPlayerSP player = Minecraft.func_71410_x().field_71439_g;
        World world = player.field_70170_p;

        switch (button.field_146127_k) {
            case 0:
                // TradeGui

                npc.updateTradeList();
                npc.getTradeList();
                if (checkTradeProfession()) {
                    // TradeGui opens only after the offers check passes, so an NPC whose file
                    // gives no offers never shows an empty trade screen.
                    Minecraft.func_71410_x().func_147108_a(new TradeGui(npc));
                } else {
                    player.func_71053_j();
                    player.func_145747_a(new TextComponentString(npc.func_70005_c_() + I18n.func_135052_a("npc.chat.checkProfession.failed", new Object[0])));
                }
                break;
            case 1:
                // checkProfession
                CheckingTheProfession.checkProfession(npc, player, world);
                break;
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();

        super.func_73863_a(mouseX, mouseY, partialTicks);

        // The fixed 10,5 offset anchors the state widget top-left, and it is drawn after the base
        // screen so it paints over it.
        int x = 10;
        int y = 5;

        npcStateWidget.drawState(x, y, mouseX, mouseY);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    private boolean checkTradeProfession() {
        // The class type is lower-cased and given a .json suffix, so a type of "Blacksmith" reads
        // "blacksmith.json", with "trades" as the second argument.
        String professionFileName = npc.getNPCClass().getType().toLowerCase() + ".json";
        TradeList tradeList = TradeList.loadFromFile(professionFileName, "trades");
        // A missing file and a file with no offers both end up here, as the log line states, and
        // both block trading.
        if (tradeList.getOffers().isEmpty()) {
            System.err.println("(!)(#MetaNPC) Trade file " + professionFileName + " not found or contains no offers.");
            return false;
        } else {
            return true;
        }
    }
}
