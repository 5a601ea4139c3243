/*
 * Stages a roadside robbery by three hostile NPCs. generate picks the most valuable stack in the
 * player's inventory and turns it into a demand stored in the event's questParams, or marks the
 * player as poor. execute then spawns a leader and two followers about twenty blocks along the
 * player's look direction, all handed the same event object. The chat message is identical in both
 * cases; only the params differ.
 */
package com.RenteLor.events.NARRATOR.impl;

import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.events.NARRATOR.INarratorModule;
import com.RenteLor.events.NARRATOR.NarratorEvent;

import java.util.HashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.WorldServer;

public class EventAmbush implements INarratorModule {

    @Override
    public NarratorEvent generate(EntityPlayer player, NPC_Main npc) {
        NarratorEvent event = new NarratorEvent();
        event.type = "AMBUSH";
        event.questParams = new HashMap<>();

        // Ищем ценный предмет в инвентаре игрока
        ItemStack valuable = scanForValuables(player);

        // scanForValuables returns the field_190927_a stack whenever nothing scores above 20, so
        // this branch runs only when a qualifying stack was found.
        if (!valuable.func_190926_b()) {
            String itemName = valuable.func_82833_r();
            String itemId   = valuable.func_77973_b().getRegistryName().toString();
            int count       = valuable.func_190916_E();
            // Half the stack count, clamped to 1..5: a count of 1 gives 0 and is raised to 1, 7
            // gives 3, and 64 gives 5.
            int demandAmount = Math.max(1, Math.min(count / 2, 5)); // Просим от 1 до 5 предметов

            event.questParams.put("ambush_item", itemName);
            event.questParams.put("ambush_amount", String.valueOf(demandAmount));
            event.questParams.put("ambush_poor", "false"); // Грабят нищего или нет

            // The same item and amount are also stored under the generic keys item_id and amount,
            // next to the ambush-specific ones.
            event.questParams.put("item_id", itemId);
            event.questParams.put("amount", String.valueOf(demandAmount));

            // Текст в чат игроку
            event.chatMessage = "Путешествуя по местности, вы замечаете как три фигуры активно идут к вам на сближение.";
        } else {
            // Ценного ничего нет
            event.questParams.put("ambush_poor", "true");
            // The poor branch sets only ambush_poor, so the item and amount keys are absent from
            // the params.
            event.chatMessage = "Путешествуя по местности, вы замечаете как три фигуры активно идут к вам на сближение.";
        }

        return event;
    }

    @Override
    public void execute(EntityPlayer player, NPC_Main npc, NarratorEvent data) {
        // Spawning needs the server world; on any other world the event does nothing.
        if (!(player.field_70170_p instanceof WorldServer)) return;
        WorldServer world = (WorldServer) player.field_70170_p;

        // 1. Рассчитываем точку спавна (20 блоков перед игроком)
        Vec3d lookVec = player.func_70040_Z();
        double dist = 20.0;
        // Only the x and z parts of the look vector move the point, which starts at the player's
        // own y; the following lookup replaces its height.
        BlockPos basePos = new BlockPos(
                player.field_70165_t + lookVec.field_72450_a * dist,
                player.field_70163_u,
                player.field_70161_v + lookVec.field_72449_c * dist
        );

        // 2. Находим высоту на поверхности
        basePos = world.func_175645_m(basePos);

        // 3. Спавним команду
        spawnBandit(world, basePos, true, data);
        // Followers sit at fixed offsets from the leader's resolved position with no height lookup
        // of their own, so they share the leader's y even on sloped ground.
        spawnBandit(world, basePos.func_177982_a(2, 0, 2), false, data);
        spawnBandit(world, basePos.func_177982_a(-2, 0, 2), false, data);
    }

    /**
     * Sets up one bandit completely before adding it to the world: centred in the block, given the
     * BANDIT class, a red name, a weapon plus head gear for the leader, ambush mode with the
     * leader flag, dialog off, temporary despawn and the event.
     */
    private void spawnBandit(WorldServer world, BlockPos pos, boolean isLeader, NarratorEvent data) {
        NPC_Main bandit = new NPC_Main(world);
        bandit.func_70012_b(pos.func_177958_n() + 0.5, pos.func_177956_o(), pos.func_177952_p() + 0.5, 0.0F, 0.0F);

        // --- КЛЮЧЕВОЙ МОМЕНТ: Активация поведения разбойников ---
        bandit.setNpcClass(NPC_Class.BANDIT);
        bandit.func_96094_a(TextFormatting.RED + (isLeader ? "Главарь Бандитов" : "Разбойник"));

        // Даем оружие
        bandit.func_184201_a(EntityEquipmentSlot.MAINHAND, new ItemStack(Items.field_151040_l));
        if (isLeader) {
            bandit.func_184201_a(EntityEquipmentSlot.HEAD, new ItemStack(Items.field_151028_Y));
        }

        // Включаем режим засады
        bandit.setAmbushMode(true, isLeader);
        bandit.setDialogActive(false);

        bandit.makeTemporaryAndDespawn();
        // All three bandits are passed the same NarratorEvent instance.
        bandit.setActiveEvent(data); // <-- ПРИВЯЗКА
        // The entity joins the world last, after the event is bound.
        world.func_72838_d(bandit);
    }

    // --- Вспомогательный метод для поиска ценностей ---
    private ItemStack scanForValuables(EntityPlayer player) {
        // Scores each non-empty slot: 100, 80, 60 or 40 when the registry name contains diamond,
        // emerald, gold or iron (first match wins), plus the count capped at 10. Unmatched items
        // reach at most 10, so the final threshold of 20 admits only these four groups.
        ItemStack bestItem = ItemStack.field_190927_a;
        int maxScore = 0;

        for(int i=0; i < player.field_71071_by.func_70302_i_(); i++) {
            ItemStack stack = player.field_71071_by.func_70301_a(i);
            if (!stack.func_190926_b()) {
                int score = 0;

                String name = stack.func_77973_b().getRegistryName().toString();
                // For example, three diamonds score 103 and a 64-stack of gold ingots scores 70.
                if (name.contains("diamond")) score = 100;
                else if (name.contains("emerald")) score = 80;
                else if (name.contains("gold")) score = 60;
                else if (name.contains("iron")) score = 40;

                // БОНУС ЗА КОЛИЧЕСТВО: не более +10 очков
                score += Math.min(stack.func_190916_E(), 10);

                // Strict comparison keeps the earliest slot on a tie.
                if (score > maxScore) {
                    maxScore = score;
                    bestItem = stack;
                }
            }
        }

        // Если лучший найденный предмет "стоит" больше 20 очков — берем его
        return (maxScore > 20) ? bestItem : ItemStack.field_190927_a;
    }
}
