/*
 * Routes client chat into DialogGPT conversations with nearby NPC_Main entities. onChatReceived
 * recolors lines spoken by the active dialog's NPC. It also turns lines starting with "<" into
 * dialog input, choosing a target NPC by name, then crosshair, then active dialog, then proximity.
 * onClientChatSend sets the static KEEP_CHAT_OPEN_TICKS counter and onGuiOpen spends it, so the
 * chat screen is not closed right after sending; keepChatOpenIfLocal reopens it after the player's
 * own handled lines. onTick ends the active dialog once the local player is more than 5 blocks
 * from its NPC, and all dialog state is read and changed through EasyGPT_EventHandler.
 */
package com.RenteLor.network;

import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.events.EasyGPT_EventHandler;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class ChatEventHandler {
    /**
     * Re-entrancy guard set only while a recolored NPC line is being re-sent, so a copy that
     * reaches this handler during that call is let through instead of being intercepted again.
     */
    private static boolean INJECTING = false;
    /**
     * Number of upcoming chat-screen close attempts to block; onClientChatSend sets it to 1 and
     * onGuiOpen decrements it, and it never goes below 0.
     */
    private static int KEEP_CHAT_OPEN_TICKS = 0;

    @SubscribeEvent
    public void onChatReceived(ClientChatReceivedEvent event) {
        if (event.getMessage() == null ) return;

        String messageText = event.getMessage().func_150260_c();
        System.out.println(I18n.func_135052_a("ChatEventHandler.logs.onChatReceived_1") + messageText);

        // Outside easy mode a line goes on only if it starts with "<" and a dialog is active; in
        // easy mode every non-null line goes on. Example: easy mode off, no active dialog,
        // "<Steve> hi" returns here.
        if (!DialogGPT.isEasyModeActive() && (!messageText.startsWith("<") || EasyGPT_EventHandler.getActiveDialog() == null)) return;

        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer player = mc.field_71439_g;
        if (player == null) return;

        DialogGPT currentDialog = EasyGPT_EventHandler.getActiveDialog();

        // ===== 1) Ответ NPC → перенаправляем в "белый" чат =====
        if (!messageText.startsWith("<") && currentDialog != null) {
            String npcName = currentDialog.getNPC().func_70005_c_();
            // An NPC reply is recognised by the prefix of the NPC name plus ":"; for an NPC named
            // Bob, "Bob: hello" matches but "Bobby: hello" does not.
            if (messageText.startsWith(npcName + ":")) {
                // Перехват (исключаем рекурсию пересылкой)
                if (!INJECTING) {
                    // The original line is cancelled and re-sent in white, followed by a
                    // single-space dark-gray separator; the finally clears the guard even if
                    // sending throws.
                    event.setCanceled(true);
                    INJECTING = true;
                    try {
                        player.func_145747_a(new TextComponentString(TextFormatting.WHITE + messageText));
                        player.func_145747_a(new TextComponentString(TextFormatting.DARK_GRAY + " ")); // разделитель
                    } finally {
                        INJECTING = false;
                    }
                }
                // Returns even when the guard is set, so a re-entrant copy is not treated as
                // player chat further down.
                return;
            }
        }

        // ===== 2) Сообщения игрока =====
        if (messageText.startsWith("<")) {
            // Text after the first ">" is the player's message, so "<Steve> Hello Bob" gives
            // "Hello Bob"; without ">", indexOf is -1 and the whole trimmed line is kept.
            String playerMessage = messageText.substring(messageText.indexOf(">") + 1).trim();
            System.out.println(I18n.func_135052_a("ChatEventHandler.logs.onChatReceived_2") + playerMessage);

            // ───── Если EasyMode выключен ─────
            if (!DialogGPT.isEasyModeActive()) {
                System.out.println(I18n.func_135052_a("ChatEventHandler.logs.onChatReceived_3"));
                currentDialog = EasyGPT_EventHandler.getActiveDialog();
                if (currentDialog != null) {
                    currentDialog.handlePlayerMessage(playerMessage);
                    EasyGPT_EventHandler.refreshDialogActivity();
                    event.setCanceled(true);
                    keepChatOpenIfLocal(mc, messageText, player);
                    return;
                } else {
                    player.func_145747_a(new TextComponentString(I18n.func_135052_a("ChatEventHandler.notification.onChatReceived_1")));
                    event.setCanceled(true);
                    keepChatOpenIfLocal(mc, messageText, player);
                    return;
                }
            }

            // ───── Логика выбора целевого NPC ─────
            List<NPC_Main> nearbyNPCs = EasyGPT_EventHandler.getNearbyNPCs();
            NPC_Main targetNPC = null;

            // 1) По имени
            List<NPC_Main> matchingNPCs = nearbyNPCs.stream()
                    .filter(npc -> playerMessage.contains(npc.getFirstName()))
                    .collect(Collectors.toList());

            // First names are matched as plain substrings of the message. When several match, the
            // first NPC whose last name also appears wins, otherwise the first match does.
            // Example: nearby Ann Lee and Ann Roe with the message "Ann Roe, come" picks Ann Roe.
            if (matchingNPCs.size() == 1) {
                targetNPC = matchingNPCs.get(0);
            } else if (matchingNPCs.size() > 1) {
                targetNPC = matchingNPCs.stream()
                        .filter(npc -> playerMessage.contains(npc.getLastName()))
                        .findFirst()
                        .orElse(matchingNPCs.get(0));
            }

            // 2) По прицелу
            if (targetNPC == null && mc.field_71476_x != null
                    && RayTraceResult.Type.ENTITY == mc.field_71476_x.field_72313_a
                    && mc.field_71476_x.field_72308_g instanceof NPC_Main) {
                // Used only when no name matched, and only if the entity under the crosshair is an
                // NPC_Main.
                targetNPC = (NPC_Main) mc.field_71476_x.field_72308_g;
            }

            // 3) Активный или ближайший
            if (targetNPC == null) {
                // Falls back to the active dialog's NPC, then to the closest nearby NPC; with no
                // dialog and an empty list, targetNPC stays null.
                currentDialog = EasyGPT_EventHandler.getActiveDialog();
                if (currentDialog != null) {
                    targetNPC = currentDialog.getNPC();
                } else if (!nearbyNPCs.isEmpty()) {
                    targetNPC = EasyGPT_EventHandler.getClosestNPC(player, nearbyNPCs);
                }
            }

            // ───── Работа с NPC ─────
            if (targetNPC != null) {
                // Завершение диалога
                if (playerMessage.equalsIgnoreCase(I18n.func_135052_a("ChatEventHandler.goodbye"))) {
                    // A message equal, ignoring case, to the localized goodbye string ends the
                    // active dialog and is never forwarded to the NPC.
                    EasyGPT_EventHandler.endActiveDialog();
                    player.func_145747_a(new TextComponentString(
                            I18n.func_135052_a("ChatEventHandler.logs.onChatReceived_4") + " "
                                    + targetNPC.func_70005_c_()
                                    + I18n.func_135052_a("ChatEventHandler.logs.onChatReceived_5")));
                    event.setCanceled(true);
                    keepChatOpenIfLocal(mc, messageText, player);
                    return;
                }

                currentDialog = EasyGPT_EventHandler.getActiveDialog();
                // Compares by reference, so the message continues the existing dialog only with
                // the very same entity; otherwise the old dialog is ended first and only one
                // dialog stays active.
                if (currentDialog != null && currentDialog.getNPC() == targetNPC) {
                    currentDialog.handlePlayerMessage(playerMessage);
                    EasyGPT_EventHandler.refreshDialogActivity();
                } else {
                    if (currentDialog != null) {
                        System.out.println(I18n.func_135052_a("ChatEventHandler.logs.onChatReceived_6") + currentDialog.getNPC().func_70005_c_());
                        EasyGPT_EventHandler.endActiveDialog();
                    }
                    // Начинаем диалог
                    System.out.println(I18n.func_135052_a("ChatEventHandler.logs.onChatReceived_7") + targetNPC.func_70005_c_());
                    DialogGPT newDialog = new DialogGPT(targetNPC, player);
                    EasyGPT_EventHandler.startDialog(newDialog);

                    // The first message of a new dialog is handled now only if the NPC already has
                    // a memory folder; otherwise it is stored under the NPC's entity id via
                    // setPendingMessage.
                    if (targetNPC.getAssignedMemoryFolder() == null || targetNPC.getAssignedMemoryFolder().isEmpty()) {
                        // Папка памяти ещё не назначена — откладываем сообщение.
                        System.out.println("[MetaNPC] Folder not ready. Queuing message for: " + targetNPC.func_70005_c_());
                        DialogGPT.setPendingMessage(targetNPC.func_145782_y(), playerMessage);
                    } else {
                        newDialog.handlePlayerMessage(playerMessage);
                    }

                    EasyGPT_EventHandler.refreshDialogActivity();
                }
            } else {
                System.out.println(I18n.func_135052_a("ChatEventHandler.logs.onChatReceived_8"));
                player.func_145747_a(new TextComponentString(I18n.func_135052_a("ChatEventHandler.notification.onChatReceived_2")));
            }

            // Every player line reaching this point is cancelled, including when no NPC was found.
            event.setCanceled(true);
            keepChatOpenIfLocal(mc, messageText, player);
        }
    }

    @SubscribeEvent
    public void onClientChatSend(ClientChatEvent event) {
        // Lines starting with "/" do not set the counter, so the chat screen closes normally after
        // commands.
        if (!event.getMessage().startsWith("/")) {
            // Если это обычное сообщение чата, то не даём закрыть чат ещё 1 раз
            KEEP_CHAT_OPEN_TICKS = 1;
        }
    }
    @SubscribeEvent
    public void onGuiOpen(GuiOpenEvent event) {
        // Если мы только что отправили сообщение, то блокируем закрытие GUI
        if (KEEP_CHAT_OPEN_TICKS > 0 && event.getGui() == null) {
            // A null GUI means the current screen is closing; cancelling keeps chat open, and each
            // counted send blocks exactly one close.
            event.setCanceled(true); // <- запрет на закрытие GUI!
            KEEP_CHAT_OPEN_TICKS--;
        }
    }
    @SubscribeEvent
    public void onTick(TickEvent.PlayerTickEvent event) {
        // PlayerTickEvent fires for every player entity, so only the local client player is
        // checked.
        if (event.player == null || event.player != Minecraft.func_71410_x().field_71439_g) return;

        DialogGPT dlg = EasyGPT_EventHandler.getActiveDialog(); // метод, который возвращает активный диалог
        if (dlg == null) return;

        double distance = event.player.func_70032_d(dlg.getNPC());
        // Uses the straight-line distance from the player to the dialog NPC; beyond 5.0 blocks the
        // dialog is ended.
        if (distance > 5.0) {
            System.out.println("Игрок покинул радиус 5 блоков. Завершаем диалог.");
            EasyGPT_EventHandler.endActiveDialog();
        }
    }

    /**
     * Queues an empty chat screen for the next client tick only when the raw line starts with "<",
     * the local player's name and ">", so other players' chat never forces the screen open.
     */
    private static void keepChatOpenIfLocal(Minecraft mc, String rawMessage, EntityPlayer player) {
        // если в rawMessage имя это сам игрок -> значит это его сообщение
        String selfPrefix = "<" + player.func_70005_c_() + ">";
        if (rawMessage.startsWith(selfPrefix)) {
            // переоткрываем GUI в следующий клиентский тик
            mc.func_152344_a(() -> mc.func_147108_a(new GuiChat("")));
        }
    }

}
