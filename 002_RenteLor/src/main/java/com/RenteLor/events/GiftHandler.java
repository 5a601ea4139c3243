/*
 * Turns items a player drops into gifts for an NPC_Main standing near them. Each dropped entity is
 * checked in turn: an NPC is looked up around the player, GiftConfigHandler supplies the gift rule
 * for that item and NPC, and a match removes the item, changes the NPC's reputation by the rule's
 * amount and sends the player a chat line with the NPC's name and reaction. Items with no nearby
 * NPC or no matching rule stay on the ground.
 */
package com.RenteLor.events;

import com.RenteLor.Config.GiftConfigHandler;
import com.RenteLor.Config.GiftDetails;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.util.List;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.event.entity.player.PlayerDropsEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class GiftHandler {

    // Этот метод отслеживает выпадение предметов
    @SubscribeEvent
    public void onItemDrop(PlayerDropsEvent event) {
        EntityPlayer player = event.getEntityPlayer();

        for (EntityItem droppedItem : event.getDrops()) {
            ItemStack itemStack = droppedItem.func_92059_d();

            // Находим NPC рядом с игроком
            NPC_Main nearestNPC = findNearestNPC(player, 3.0);
            // The NPC search uses the player's bounding box widened by 3.0 and is repeated for
            // every dropped item.
            if (nearestNPC != null) {
                GiftDetails giftDetails = GiftConfigHandler.getGiftDetails(itemStack, nearestNPC);
                if (giftDetails != null) {
                    droppedItem.func_70106_y(); // Убираем предмет
                    nearestNPC.modifyReputation(giftDetails.getReputation());
                    player.func_145747_a(new TextComponentString(nearestNPC.func_70005_c_() + ": " + giftDetails.getPositiveReaction()));
                    nearestNPC.field_70170_p.func_175718_b(2005, nearestNPC.func_180425_c(), 0); // Положительный эффект
                }
            }
        }
    }

    // Находим NPC в радиусе вокруг игрока
    private NPC_Main findNearestNPC(EntityPlayer player, double radius) {
        List<NPC_Main> npcs = player.field_70170_p.func_72872_a(NPC_Main.class, player.func_174813_aQ().func_186662_g(radius));
        // Takes whichever entity the world query lists first, without comparing distances, so with
        // several NPCs in range the choice follows list order rather than nearness.
        return npcs.isEmpty() ? null : npcs.get(0); // Возвращаем первого найденного NPC
    }
}
