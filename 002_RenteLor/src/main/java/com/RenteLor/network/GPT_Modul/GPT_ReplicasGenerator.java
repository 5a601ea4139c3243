package com.RenteLor.network.GPT_Modul;

import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.events.EasyGPT_EventHandler;
import com.RenteLor.network.DialogGPT;
import com.RenteLor.network.GPT_Modul.Context.DynamicDescription;
import com.RenteLor.network.GPT_Modul.Context.ReplicasDescription;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Класс для реализации приветствий и реакций от NPC через GPT.
 * Использует ReplicasDescription для формирования контекста.
 */
public class GPT_ReplicasGenerator {

    // Глобальный учет NPC, которые уже приветствовали в текущем тике
    private static final Set<NPC_Main> greetedNPCsThisTick = new HashSet<>();

    // Глобальный кулдаун на реакции НПС в чате
    private static long lastGlobalReactionTime = 0;
    /**
     * This cooldown is shared by every NPC and every reaction type. Only the greeting path
     * restarts it. The other generators only check it, so one greeting silences all reactions for
     * the next 5000 ms.
     */
    private static final long GLOBAL_REACTION_COOLDOWN = 5000; // 5 секунд (5000 мс)

    private static boolean isCooldownActive() {
        // True while fewer than 5000 ms have passed since the last restart. With the initial 0,
        // the first check never blocks.
        return System.currentTimeMillis() - lastGlobalReactionTime < GLOBAL_REACTION_COOLDOWN;
    }

    public static void resetCooldown() {
        lastGlobalReactionTime = System.currentTimeMillis();
    }

    public static void onTickEnd() {
        greetedNPCsThisTick.clear();
    }

    /**
     * Генерация приветствия НПС через GPT
     * Использует ReplicasDescription для формирования контекста
     *
     * @param npc    Экземпляр НПС
     * @param player Игрок, к которому обращается НПС
     */
    public static void generateGreetingWithGPT(NPC_Main npc, EntityPlayer player) {
        // ПРОВЕРКА ГЛОБАЛЬНОГО ПЕРЕКЛЮЧАТЕЛЯ
        if (!npc.isGreetingEnabled()) {
            return;
        }

        // ПРОВЕРКА: Если у игрока уже открыто любое диалоговое окно - выходим
        if (EasyGPT_EventHandler.isAnyDialogActive()) {
            return;
        }

        // ПРОВЕРКА: Если НПС уже генерирует ответ - выходим
        if (npc.isGeneratingResponse()) {
            return;
        }

        // ПРОВЕРКА: Если приветствие уже идет для этого НПС - выходим
        if (npc.isGreetingActive()) {
            return;
        }

        // ПРОВЕРКА: Если диалог уже открыт - выходим
        if (npc.isDialogOpen()) {
            return;
        }

        // ПРОВЕРКА: Игрок должен находиться в поле зрения НПС
        if (!npc.isPlayerInFieldOfView(player, 210.0f)) {
            // The field-of-view angle is 210 degrees.
            return;
        }

        // Проверка глобального кулдауна реакций
        if (isCooldownActive()) {
            return;
        }

        // ПРОВЕРКА: Если этот НПС уже приветствовал в текущем тике
        if (greetedNPCsThisTick.contains(npc)) {
            // Membership uses NPC_Main equals/hashCode. The guard lasts only until onTickEnd or
            // onClientTick clears the set.
            return;
        }

        // Помечаем, что этот НПС отработал в этом тике
        greetedNPCsThisTick.add(npc);

        // Помечаем НПС как активного в приветствии
        npc.setGreetingActive(true);
        // The active flag and the cooldown are set before the GPT request starts. A second call
        // during the same request is then rejected by the checks above.
        resetCooldown(); // Обновляем время последней реакции

        // On failure the active flag is cleared so this NPC can greet again, and the exception
        // still propagates. The cooldown restart and the per-tick mark stay in place.
        try {
            // Используем ReplicasDescription для формирования контекста
            String contextMessage = ReplicasDescription.getGreetingContext(npc);
            DialogGPT dialogGPT = new DialogGPT(npc, player);
            dialogGPT.processMessage(contextMessage);

        } catch (Exception e) {
            // Если произошла ошибка, сбрасываем флаг активности
            npc.setGreetingActive(false);
            throw e;
        }
    }

    /**
     * Очищает список НПС, приветствовавших в текущем тике.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Same clearing as onTickEnd. Whichever runs first ends the per-tick guard.
        greetedNPCsThisTick.clear();
    }

    /**
     * Генерация реакции НПС через GPT при смене биома
     *
     * @param players   Список игроков рядом
     * @param biomeName Название текущего биома
     */
    public static void generateBiomeReactionWithGPT(List<EntityPlayer> players, String biomeName, NPC_Main npc) {
        // Проверяем, что диалог не открыт
        if (EasyGPT_EventHandler.isAnyDialogActive()) return;

        // ПРОВЕРКА: Если кулдаун активен - выходим
        if (isCooldownActive()) return;

        String contextMessage = ReplicasDescription.getBiomeReactionContext(npc, biomeName);
        // The first player in the list is the one addressed, so the list must be non-empty here.
        DialogGPT dialogGPT = new DialogGPT(npc, players.get(0));
        dialogGPT.processMessage(contextMessage);
    }

    /**
     * Генерация реакции НПС через GPT при простое игрока
     *
     * @param players Список игроков рядом
     */
    public static void generateIdleReactionWithGPT(List<EntityPlayer> players, NPC_Main npc) {
        // Проверяем, что диалог не открыт
        if (EasyGPT_EventHandler.isAnyDialogActive()) return;

        // ПРОВЕРКА: Если кулдаун активен - выходим
        if (isCooldownActive()) return;

        String contextMessage = ReplicasDescription.getIdleReactionContext(npc);
        DialogGPT dialogGPT = new DialogGPT(npc, players.get(0));
        dialogGPT.processMessage(contextMessage);
    }

    public static void generateAchievementReactionWithGPT(EntityPlayer player, String achievementKey, NPC_Main npc) {
        if (EasyGPT_EventHandler.isAnyDialogActive()) return;
        if (isCooldownActive()) return;

        String contextMessage = ReplicasDescription.getAchievementReactionContext(npc, achievementKey);
        DialogGPT dialogGPT = new DialogGPT(npc, player);
        dialogGPT.processMessage(contextMessage);
    }

    public static void generateCompanionIdleReactionWithGPT(
            List<EntityPlayer> players, NPC_Main npc
    ) {
        if (EasyGPT_EventHandler.isAnyDialogActive()) return;
        if (isCooldownActive()) return;

        String contextMessage = ReplicasDescription.getCompanionIdleReactionContext(npc);
        DialogGPT dialogGPT = new DialogGPT(npc, players.get(0));
        dialogGPT.processMessage(contextMessage);
    }

    // Реакция на спуск/нахождение в пещере
    public static void generateCaveReactionWithGPT(List<EntityPlayer> players, NPC_Main npc) {
        if (EasyGPT_EventHandler.isAnyDialogActive()) return;
        if (isCooldownActive()) return;

        String contextMessage = ReplicasDescription.getCaveReactionContext(npc);
        DialogGPT dialogGPT = new DialogGPT(npc, players.get(0));
        dialogGPT.processMessage(contextMessage);
    }

    // Реакция на структуру
    public static void generateStructureReactionWithGPT(List<EntityPlayer> players, NPC_Main npc, String structureName) {
        if (EasyGPT_EventHandler.isAnyDialogActive()) return;
        if (isCooldownActive()) return;

        String contextMessage = ReplicasDescription.getStructureReactionContext(npc, structureName);
        // The context is built even when nobody is near, but a request is sent only if there is a
        // player to address.
        if (!players.isEmpty()) {
            DialogGPT dialogGPT = new DialogGPT(npc, players.get(0));
            dialogGPT.processMessage(contextMessage);
        }
    }

    // Реакция на мобов вокруг
    public static void generateMobReactionWithGPT(List<EntityPlayer> players, NPC_Main npc, String mobKey) {
        if (EasyGPT_EventHandler.isAnyDialogActive()) return;
        if (isCooldownActive()) return;

        String contextMessage = ReplicasDescription.getMobReactionContext(npc, mobKey);
        if (!players.isEmpty()) {
            DialogGPT dialogGPT = new DialogGPT(npc, players.get(0));
            dialogGPT.processMessage(contextMessage);
        }
    }

    // Реакция на убийство х мобов
    public static boolean generateKillMobReactionWithGPT(EntityPlayer player, NPC_Main npc, String mobKey, int streak) {
        if (EasyGPT_EventHandler.isAnyDialogActive()) return false;
        if (isCooldownActive()) return false;

        String contextMessage = ReplicasDescription.getKillMobReactionContext(npc, mobKey, streak);
        DialogGPT dialogGPT = new DialogGPT(npc, player);
        dialogGPT.processMessage(contextMessage);
        // True only when a request was sent. False means it was blocked by an open dialog or the
        // cooldown.
        return true;
    }

    // Реакция на глобальные события
    public static void generateGlobalEventReactionWithGPT(List<EntityPlayer> players, NPC_Main npc, Object globalEventObj, String dynKey) {
        if (EasyGPT_EventHandler.isAnyDialogActive()) return;
        if (isCooldownActive()) return;

        // The null and empty checks run after the dialog and cooldown checks, so those two are
        // evaluated even for unusable input.
        if (npc == null || players == null || players.isEmpty()) return;

        String contextMessage = DynamicDescription.buildGlobalEventGPTContext(npc, globalEventObj, dynKey);
        DialogGPT dialogGPT = new DialogGPT(npc, players.get(0));
        dialogGPT.processMessage(contextMessage);
    }
}
