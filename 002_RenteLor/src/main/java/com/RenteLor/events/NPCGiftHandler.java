/*
 * Tags items that a player tosses while sneaking as gifts, writing a flag, the thrower's UUID and
 * the world time into the dropped entity's data; a normal toss strips those keys. Two helpers work
 * on a dropped item. One picks the nearest NPC_Main to the item. The other looks up the item and
 * NPC pair in GiftConfigHandler and, when the gift is accepted, changes reputation, sends a
 * translated reply, removes the item and raises the NPC's gift count.
 */
package com.RenteLor.events;

import com.RenteLor.Config.GiftConfigHandler;
import com.RenteLor.Config.GiftDetails;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.util.List;
import java.util.UUID;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.translation.I18n;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class NPCGiftHandler {

    // Ключи NBT для отметки подарков
    public static final String TAG_GIFT_FLAG = "MetaNPC_Gift";
    public static final String TAG_GIFT_FROM = "MetaNPC_GiftFrom";
    public static final String TAG_GIFT_TIME = "MetaNPC_GiftTs";

    /**
     * Registering here means that constructing an instance is enough for it to start receiving
     * ItemTossEvent.
     */
    public NPCGiftHandler() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onItemToss(ItemTossEvent event) {
        // Обработчик события выброса предмета
        EntityItem droppedItem = event.getEntityItem();
        EntityPlayer player = event.getPlayer();

        if (player == null || droppedItem == null) return;
        // Only the server side writes tags, so toss events on the client stop here.
        if (player.field_70170_p.field_72995_K) return;

        NBTTagCompound tag = droppedItem.getEntityData();
        if (tag == null) tag = new NBTTagCompound();

        // Sneaking picks the branch: a sneaking toss sets the flag, the giver and the timestamp,
        // and any other toss removes all three keys.
        if (player.func_70093_af()) {
            // Выброс сидя — ставим флаг подарка.
            tag.func_74757_a(TAG_GIFT_FLAG, true);

            // Кто подарил
            UUID uid = player.func_110124_au();
            if (uid != null) {
                tag.func_186854_a(TAG_GIFT_FROM, uid);
            }
            // The timestamp is the total world time in ticks.
            tag.func_74772_a(TAG_GIFT_TIME, player.field_70170_p.func_82737_E());
        } else {
            // Если бросают ОБЫЧНЫЙ предмет — убираем флаг подарка
            tag.func_82580_o(TAG_GIFT_FLAG);
            tag.func_82580_o(TAG_GIFT_FROM);
            tag.func_82580_o(TAG_GIFT_TIME);
        }

        // Записываем теги в данные сущности предмета
        droppedItem.getEntityData().func_179237_a(tag);
    }

    // Находим ближайшего NPC рядом с выброшенным предметом
    private NPC_Main findClosestNPC(EntityItem item, double radius) {
        // The search area is the item's bounding box grown by radius on every side, which makes it
        // a cube. The loop then ranks by straight-line distance, so an NPC near a corner of the
        // box can be farther away than radius.
        List<NPC_Main> nearbyNPCs = item.field_70170_p.<NPC_Main>func_72872_a(NPC_Main.class, item.func_174813_aQ().func_186662_g(radius));
        NPC_Main closestNPC = null;
        double closestDistance = Double.MAX_VALUE;

        // Ищем ближайший NPC
        for (NPC_Main npc : nearbyNPCs) {
            double distance = npc.func_70032_d(item);
            // Strict less-than keeps the first NPC when two are equally close. With no NPC in
            // range, the method returns null.
            if (distance < closestDistance) {
                closestDistance = distance;
                closestNPC = npc;
            }
        }
        return closestNPC;
    }

    // Функция для обработки подарка, когда NPC принимает его
    private void handleGift(EntityItem itemEntity, NPC_Main npc, EntityPlayer player) {
        ItemStack itemStack = itemEntity.func_92059_d();
        
        // Получаем подарок из конфигурации
        GiftDetails giftDetails = GiftConfigHandler.getGiftDetails(itemStack, npc);

        // Null details mean the config has no entry for this item with this NPC, which leads to
        // the invalid-item reply.
        if (giftDetails != null) {
            // Если подарок допустим
            if (npc.canReceiveGift()) {
                // Обновляем репутацию
                npc.modifyReputation(giftDetails.getReputation());

                // Формируем реакцию
                String positiveReaction = I18n.func_74838_a(giftDetails.getPositiveReaction());
                // Every reply starts with the NPC's name and goes only to the player passed in.
                player.func_145747_a(new TextComponentString(npc.func_70005_c_() + ": " + positiveReaction));

                // Убираем предмет из мира
                itemEntity.func_70106_y();

                // Увеличиваем счетчик подарков
                npc.incrementGiftCounter();
            } else {
                // Если лимит подарков исчерпан
                String noMoreGiftsReaction = I18n.func_74838_a("npc.gift.limit_reached");
                // When the NPC cannot take more gifts, the item stays in the world and reputation
                // is left unchanged.
                player.func_145747_a(new TextComponentString(npc.func_70005_c_() + ": " + noMoreGiftsReaction));
            }
        } else {
            // Если это не подарок, сообщаем игроку
            String negativeReaction = I18n.func_74838_a("npc.gift.invalid_item");
            player.func_145747_a(new TextComponentString(npc.func_70005_c_() + ": " + negativeReaction));
        }
    }
}
