/*
 * Client-side handling for one chat dialog at a time, held in the static activeDialog that every
 * instance and static method shares. startDialog sets the dialog and prints a localized start line
 * with the NPC's name. While a dialog is set, chat lines from its player are routed to the dialog
 * instead of being shown, and yellow lines are hidden. On each client player tick the dialog ends
 * once the player is more than 5.0 away from the NPC; endDialog ends it on demand.
 */
package com.RenteLor.network;

import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class ChatEventHandler {

    private static DialogGPT activeDialog = null;

    @SubscribeEvent
    public void onChatReceived(ClientChatReceivedEvent event) {
        if (activeDialog != null) {
            ITextComponent message = event.getMessage();
            String messageText = message.func_150260_c();
            // A line such as "<Steve> hello there" counts as the player's own; the text after the
            // first '>' is trimmed, giving "hello there".
            if (messageText.startsWith("<" + activeDialog.getPlayer().func_70005_c_() + ">")) {
                String playerMessage = messageText.substring(messageText.indexOf(">") + 1).trim();
                activeDialog.handlePlayerMessage(playerMessage);
                event.setCanceled(true);
            }

            // Сообщения жёлтого цвета во время диалога не показываются
            if (message.func_150256_b().func_150215_a() == TextFormatting.YELLOW) {
                event.setCanceled(true); // Блокировка исходного сообщения
            }
        }
    }

    @SubscribeEvent
    public void onTick(TickEvent.PlayerTickEvent event) {
        // Ticks from other players are skipped, so only the dialog's own player can end it by
        // walking away.
        if (activeDialog != null && event.player != null && event.side.isClient() && event.player == activeDialog.getPlayer()) {
            double distance = event.player.func_70032_d(activeDialog.getNPC());
            if (distance > 5.0) {
                activeDialog.endDialog();
                activeDialog = null;
            }
        }
    }

    public static void startDialog(EntityPlayer player, DialogGPT dialog) {
        activeDialog = dialog;
        player.func_145747_a(new TextComponentString(I18n.func_135052_a("gpt.CEH", new Object[0]) + " " + dialog.getNPC().func_70005_c_()));
    }

    /**
     * Safe to call with no active dialog; it then does nothing.
     */
    public static void endDialog() {
        if (activeDialog != null) {
            activeDialog.endDialog();
            activeDialog = null;
        }
    }
}
