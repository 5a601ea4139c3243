/*
 * Main interaction screen for an NPC, with buttons for follow options, the profession screen and
 * the NPC's inventory. Follow options and the inventory both require a reputation of at least 200
 * or that this player has hired the NPC, and guards never get follow options. The inventory button
 * opens no screen here; it sends PacketOpenNPCInventory with the NPC's entity id to the server.
 * Gift handling keeps per-NPC counters and cooldown times in static maps, and incrementGiftsGiven
 * also adds to those counters.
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

public class Special extends GuiScreen {
    private NPC_Main npc;
    private NPCStateWidget npcStateWidget;

    /**
     * After MAX_GIFTS gifts in a row, the next request starts a five-minute cooldown.
     */
    private static final int MAX_GIFTS = 3;       // (cooldown) ограничения на полуение подарков
    /**
     * Both maps are static and keyed only by the NPC's id string. They are therefore shared by
     * every Special screen and every player on this client, for as long as the class stays loaded.
     */
    private static Map<String, Integer> giftCountMap = new HashMap<>();   // получение подарков игрока (cooldown)
    private static Map<String, Long> lastGiftTimeMap = new HashMap<>();    // Получение времени последней выдачи подарка (cooldown)

    public Special(NPC_Main npc) {
        this.npc = npc;
        this.npcStateWidget = new NPCStateWidget(npc);
    }

    @Override
    public void func_73866_w_() {
        int buttonWidth = 100;
        int buttonHeight = 20;
        int xPosition = this.field_146294_l - buttonWidth - 10;
        // Buttons use ids 0, 1 and 3, stacked 30 pixels apart starting 180 pixels above the bottom
        // edge.
        int yPosition = this.field_146295_m - (buttonHeight + 10) * 6;

        this.field_146292_n.add(new GuiButton(0, xPosition, yPosition, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Profession.FollowOptionsGui", new Object[0])));
        this.field_146292_n.add(new GuiButton(1, xPosition, yPosition + 30, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Profession.Profession", new Object[0])));
        this.field_146292_n.add(new GuiButton(3, xPosition, yPosition + 60, buttonWidth, buttonHeight, I18n.func_135052_a("gui.button.Profession.PacketOpenNPCInventory", new Object[0])));

    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        EntityPlayerSP player = Minecraft.func_71410_x().field_71439_g;
        InventoryPlayer playerInventory = player.field_71071_by;

        // The id string built here is the key into both gift maps.
        String npcId = npc.func_110124_au().toString();
        long currentTime = System.currentTimeMillis();

        switch (button.field_146127_k) {
            case 0:
                // The guard check comes first, so a guard refuses to follow even at high
                // reputation or when hired.
                if (npc.isGuard()) {
                    player.func_145747_a(new TextComponentString(npc.func_70005_c_() + ": " + I18n.func_135052_a("McM.Guard_NoFollow", new Object[0])));
                    return;
                }
                boolean allowed = npc.getReputation() >= 200 || npc.isHiredBy(player);      // Условие получения (Репутация или Найм )
                if (!allowed) {
                    player.func_145747_a(new TextComponentString(npc.func_70005_c_() + I18n.func_135052_a("npc.chat.FollowOptionsGui.failed", new Object[0])));
                    return;
                }
                Minecraft.func_71410_x().func_147108_a(new FollowOptionsGui(npc));
                break;

            case 1:// - Открытие окна профессии (Проверялка какой ты нпс)
                Minecraft.func_71410_x().func_147108_a(new Profession(npc));
                break;

            case 2: {
                // Проверка условий выдачи подарка или "Подарки" (Cooldown)
                if (lastGiftTimeMap.containsKey(npcId)) {
                    long lastGiftTime = lastGiftTimeMap.get(npcId);
                    long timePassed = currentTime - lastGiftTime;

                    if (timePassed < 300000) { // 300000 миллисекунд = 5 минут
                        player.func_145747_a(new TextComponentString(npc.func_70005_c_() + I18n.func_135052_a("npc.chat.Gift.failed", new Object[0])));
                        return;
                    }
                }

                // Проверка количества выданных подарков
                int giftCount = giftCountMap.getOrDefault(npcId, 0);
                // Worked cycle: presses one to three raise the count to 1, 2 and 3 and open
                // GiftBox. The fourth press finds 3 >= MAX_GIFTS, stores the current time, resets
                // the count to 0 and refuses. Presses within the next 300000 ms are refused by the
                // cooldown check, after which the cycle starts again.
                if (giftCount >= MAX_GIFTS) {
                    // Only this branch writes lastGiftTimeMap, so the cooldown starts when the
                    // limit is reached, not after each gift.
                    lastGiftTimeMap.put(npcId, currentTime); // Обновляем время последней выдачи
                    giftCountMap.put(npcId, 0); // Сброс счетчика
                    player.func_145747_a(new TextComponentString(npc.func_70005_c_() + I18n.func_135052_a("npc.chat.Gift.failed2", new Object[0])));
                    return;
                }

                // Если все условия выполнены, увеличиваем счетчик и продолжаем логику
                giftCountMap.put(npcId, giftCount + 1);

                // логика выдачи подарка
                Minecraft.func_71410_x().func_147108_a(new GiftBox(npc, player));
                break;
            }

            case 3: // открытие инвентаря нпс
                // Applies the same reputation-or-hire rule as the follow button, in negated form.
                if (npc.getReputation() < 200 && !npc.isHiredBy(player)) {
                    player.func_145747_a(new TextComponentString(npc.func_70005_c_() + I18n.func_135052_a("npc.chat.PacketOpenNPCInventory.failed", new Object[0])));
                    return;
                }
                // Only the entity id is sent, so opening the inventory depends on the server's
                // handling of the packet.
                RenteLor.network.sendToServer(new PacketOpenNPCInventory(npc.func_145782_y()));
                break;
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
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

    // Получение подарка
    public static void incrementGiftsGiven(NPC_Main npc) {
        // Adds one to the same per-NPC counter the gift button uses, with no cooldown check, so
        // gifts counted here bring the limit closer.
        String npcId = npc.func_110124_au().toString();
        int giftCount = giftCountMap.getOrDefault(npcId, 0);
        giftCountMap.put(npcId, giftCount + 1);
    }
}
