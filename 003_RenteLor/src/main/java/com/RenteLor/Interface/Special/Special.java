/*
 * Special-actions menu for an NPC with four buttons. Following options and inventory access both
 * need a reputation of at least 200, the third button opens Profession, and the fourth offers a
 * gift. Gifts are limited per NPC UUID through two static maps shared by every instance and by
 * GiftBox via incrementGiftsGiven: once the count reaches MAX_GIFTS, it is reset and a five-minute
 * lock starts. The maps are plain in-memory HashMaps, so the counts are lost when the game
 * restarts. Inventory access is requested from the server with a packet carrying the NPC's entity
 * id.
 */
package com.RenteLor.Interface.Special;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.Interface.NPCStateWidget;
import com.RenteLor.entities.NPC_Modul.AI.The_following_mode.FollowOptionsGui;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.network.PacketOpenNPCInventory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.util.text.TextComponentString;

public class Special extends GuiScreen  {

    private NPC_Main npc;
    private NPCStateWidget npcStateWidget;
    /**
     * Keyed by the NPC's UUID string, giftCountMap counts gift attempts since the last reset and
     * is compared against MAX_GIFTS.
     */
    private static final int MAX_GIFTS = 3;

    // Хранение данных о подарках по NPC
    private static Map<String, Integer> giftCountMap = new HashMap<>();
    /**
     * Holds the millisecond time a lock began; entries are only ever overwritten, so after five
     * minutes the old time stays but no longer blocks.
     */
    private static Map<String, Long> lastGiftTimeMap = new HashMap<>();

    public Special(NPC_Main npc) {
        this.npc = npc;
        this.npcStateWidget = new NPCStateWidget(npc);

    }

    @Override
    public void func_73866_w_() {
        int buttonWidth = 100;
        int buttonHeight = 20;
        int xPosition = this.field_146294_l - buttonWidth - 10;
        // Same layout as Profession, with four buttons 30 pixels apart, the last at yPosition +
        // 90.
        int yPosition = this.field_146295_m - (buttonHeight + 10) * 6;

        this.field_146292_n.add(new GuiButton(0, xPosition, yPosition, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Profession.FollowOptionsGui", new Object[0])));
        this.field_146292_n.add(new GuiButton(1, xPosition, yPosition + 30, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Profession.Profession", new Object[0])));
        this.field_146292_n.add(new GuiButton(2, xPosition, yPosition + 60, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Profession.Gift", new Object[0])));
        this.field_146292_n.add(new GuiButton(3, xPosition, yPosition + 90, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Profession.PacketOpenNPCInventory", new Object[0])));

    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        EntityPlayerSP player = Minecraft.func_71410_x().field_71439_g;
        InventoryPlayer playerInventory = player.field_71071_by;
        // Using the UUID string as the key for both maps keeps the limit tied to the NPC across
        // every Special and GiftBox instance.
        String npcId = npc.func_110124_au().toString();
        long currentTime = System.currentTimeMillis();

        switch (button.field_146127_k) {
            case 0:
                // FollowOptionsGui
                if (npc.getReputation() < 200) {
                    player.func_145747_a(new TextComponentString(npc.func_70005_c_() + I18n.func_135052_a("npc.chat.FollowOptionsGui.failed", new Object[0])));
                } else {
                    Minecraft.func_71410_x().func_147108_a(new FollowOptionsGui(npc));
                }
                break;
            case 1:
                // Profession
                Minecraft.func_71410_x().func_147108_a(new Profession(npc));
                break;
            case 2:
                // Gift
                // Основная логика подарков
                if (lastGiftTimeMap.containsKey(npcId)) {
                    long lastGiftTime = lastGiftTimeMap.get(npcId);
                    long timePassed = currentTime - lastGiftTime;
                    // 300000 ms is five minutes: a lock started at t=0 refuses up to t=299999, and
                    // from t=300000 the attempt goes on to the count check.
                    if (timePassed < 300000) {
                        // Время до следующего возможного подарка
                        player.func_145747_a(new TextComponentString(npc.func_70005_c_() + I18n.func_135052_a("npc.chat.Gift.failed", new Object[0])));
                        return;
                    }
                }
                // Counts added by incrementGiftsGiven are included here, so an accepted gift costs
                // two: 0 goes to 1 on opening and to 2 on the gift, then 3 and 4, and the third
                // click is locked.
                int giftCount = giftCountMap.getOrDefault(npcId, 0);
                if (giftCount >= MAX_GIFTS) {
                    // Блокировка нового подарка на 5 минут
                    lastGiftTimeMap.put(npcId, currentTime);
                    giftCountMap.put(npcId, 0);
                    player.func_145747_a(new TextComponentString(npc.func_70005_c_() + I18n.func_135052_a("npc.chat.Gift.failed2", new Object[0])));
                    return;
                }
                // Увеличиваем счетчик подарков для NPC
                giftCountMap.put(npcId, giftCount + 1);
                Minecraft.func_71410_x().func_147108_a(new GiftBox(npc, player));
                break;
            case 3:
                // PacketOpenNPCInventory
                if (npc.getReputation() >= 200) {
                    RenteLor.network.sendToServer(new PacketOpenNPCInventory(npc.func_145782_y()));
                } else {
                    // NPC не даёт вам взаимодействовать с его инвентарём, недостаточно уважения
                    player.func_145747_a(new TextComponentString(npc.func_70005_c_() + I18n.func_135052_a("npc.chat.PacketOpenNPCInventory.failed", new Object[0])));
                }
                break;
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        super.func_73863_a(mouseX, mouseY, partialTicks);

        int x = 10;
        int y = 5;

        // The widget is drawn after the base screen so it sits above it; unlike Profession, no
        // func_146276_q_ call comes first.
        npcStateWidget.drawState(x, y, mouseX, mouseY);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    // Метод для увеличения счетчика подарков (вызывается из GiftBox после обработки подарка)
    public static void incrementGiftsGiven(NPC_Main npc) {
        // Uses the same key form and map as the button handler, so GiftBox clicks count against
        // the same MAX_GIFTS limit.
        String npcId = npc.func_110124_au().toString();
        int giftCount = giftCountMap.getOrDefault(npcId, 0);
        giftCountMap.put(npcId, giftCount + 1);
    }
}
