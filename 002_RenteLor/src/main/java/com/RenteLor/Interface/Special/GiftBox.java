/*
 * Gift screen for one NPC: it shows a translated prompt near the bottom, lets the mouse wheel step
 * through the player's inventory, and on a right click offers the held stack to the NPC.
 * GiftConfigHandler decides whether that item is a valid gift for this NPC. An accepted gift posts
 * the NPC's reaction to chat, changes reputation locally, removes one item from the selected slot
 * and sends a GIFT packet to the server. A rejected one only posts a chat line, and in every
 * right-click case the tally kept by Special is raised and the screen closes.
 */
package com.RenteLor.Interface.Special;

import com.RenteLor.Config.GiftConfigHandler;
import com.RenteLor.Config.GiftDetails;
import com.RenteLor.Core.RenteLor;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.network.PacketNPCMenuAction;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.TextComponentString;

import org.lwjgl.input.Mouse;

public class GiftBox extends GuiScreen {

    private NPC_Main npc;
    private EntityPlayer player;

    public GiftBox(NPC_Main npc, EntityPlayer player) {
        this.npc = npc;
        this.player = player;

    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // The translated prompt is placed at half the screen width and 35 pixels above the bottom
        // edge.
        this.func_73732_a(this.field_146289_q, I18n.func_135052_a("gui.GiftBox.drawScreen", new Object[0]), this.field_146294_l / 2, this.field_146295_m - 35, 16777215);

        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        // signum turns any wheel delta into -1, 0 or 1, so a scroll of any size moves by a single
        // step and 0 means no scroll happened.
        int dWheel = Integer.signum(Mouse.getDWheel());

        if (dWheel != 0) {
            player.field_71071_by.func_70453_c(dWheel);
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {

        super.func_73864_a(mouseX, mouseY, mouseButton);

        // Only button 1 triggers the gift; other buttons get just the base handling above.
        if (mouseButton == 1) {

            ItemStack itemStack = player.field_71071_by.func_70448_g(); // Получаем предмет из главной руки

            if (itemStack != null) {
                GiftDetails giftDetails = GiftConfigHandler.getGiftDetails(itemStack, npc); // Получаем информацию о подарке

                if (giftDetails != null) {
                    // Отправляем сообщение игроку с положительной реакцией
                    player.func_145747_a(new TextComponentString(npc.func_70005_c_() + ": " + giftDetails.getPositiveReaction()));

                    // Добавляем репутацию
                    npc.modifyReputation(giftDetails.getReputation());

                    // Уменьшаем количество предметов
                    player.field_71071_by.func_70298_a(player.field_71071_by.field_70461_c, 1);
                    // The server is told of the gift by the NPC's entity id, with the GIFT action
                    // and 0 as the third argument.
                    RenteLor.network.sendToServer(new PacketNPCMenuAction(npc.func_145782_y(), PacketNPCMenuAction.GIFT, 0));
                } else {
                    // Обработка отказа
                    player.func_145747_a(new TextComponentString(npc.func_70005_c_() + I18n.func_135052_a("npc.chat.GiftBox.rejection", new Object[0])));
                }
            }
            // Runs for accepted, rejected and empty-hand cases alike, so each right click adds one
            // to this NPC's count on top of the one Special added when it opened this screen.
            Special.incrementGiftsGiven(npc);
            // Passing null leaves this screen after any right click, so only one gift is offered
            // per opening.
            Minecraft.func_71410_x().func_147108_a(null);
        }
    }

    @Override
    public void func_146276_q_() {

    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
