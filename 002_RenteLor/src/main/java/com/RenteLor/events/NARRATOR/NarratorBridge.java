/*
 * Chooses and starts narrator events. requestNarratorAction runs on a new thread: it has the
 * server pick an event type, asks the matching INarratorModule to generate the event on that
 * thread, then passes dispatchEvent back to the server. dispatchEvent shows the chat message,
 * records the event against the NPC and runs the module. ACTIVE_EVENTS holds the current event
 * keyed by npc.func_70005_c_() until clearEvent removes it; MODULES maps each type string
 * selectEventType can return to its module.
 */
package com.RenteLor.events.NARRATOR;

import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.events.NARRATOR.impl.EventAmbush;
import com.RenteLor.events.NARRATOR.impl.EventChase;
import com.RenteLor.events.NARRATOR.impl.EventCourier;
import com.RenteLor.events.NARRATOR.impl.EventLostNPC;
import com.RenteLor.events.NARRATOR.impl.EventMinerRequest;
import com.RenteLor.events.NARRATOR.impl.EventProtectNPC;
import com.RenteLor.events.NARRATOR.impl.EventRequestItem;
import com.RenteLor.events.NARRATOR.impl.EventReunion;
import com.RenteLor.events.NARRATOR.impl.EventTreasureHunt;
import com.RenteLor.network.STORE_GPT.GPT_Loader;
import com.RenteLor.world.VillageData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.World;

public class NarratorBridge {

    private static final Gson GSON = new Gson();
    private static final GPT_Loader gptLoader = new GPT_Loader();

    // 活跃事件 (NPC 名称 -> Event)
    public static final Map<String, NarratorEvent> ACTIVE_EVENTS = new HashMap<>();

    // 模块注册表
    private static final Map<String, INarratorModule> MODULES = new HashMap<>();

    static {
        // 这里的模块是根据事件类型调度的
        MODULES.put("AMBUSH", new EventAmbush());
        // Keys must equal the strings selectEventType returns; a type with no entry is logged as
        // unknown and dropped.
        MODULES.put("REQUEST_ITEM", new EventRequestItem());
        MODULES.put("CHASE", new EventChase());
        MODULES.put("LOST_NPC", new EventLostNPC());
        MODULES.put("REUNION", new EventReunion());
        MODULES.put("MINER_REQUEST", new EventMinerRequest());
        MODULES.put("PROTECT_NPC", new EventProtectNPC());
        MODULES.put("TREASURE_HUNT", new EventTreasureHunt());
        MODULES.put("COURIER", new EventCourier()); // 通信兵
    }

    public static void requestNarratorAction(@Nullable NPC_Main npc, EntityPlayer player) {
        new Thread(() -> {
            try {
                // selectEventType runs through the server's func_175586_a, and get() blocks this
                // worker thread until it returns.
                String eventType = player.field_70170_p.func_73046_m().func_175586_a(() -> selectEventType(npc, player)).get();
                System.out.println("[NARRATOR ROUTER] Selected: " + eventType);

                if ("NONE".equals(eventType)) return;

                INarratorModule module = MODULES.get(eventType);
                if (module == null) {
                    System.err.println("[NARRATOR] Unknown module: " + eventType);
                    return;
                }

                // generate runs on the worker thread and may return null, in which case nothing is
                // dispatched.
                NarratorEvent event = module.generate(player, npc);

                if (event != null) {
                    // The selected key overrides whatever type generate filled in.
                    event.type = eventType;
                    // dispatchEvent is handed to the server's func_152344_a rather than called on
                    // this thread.
                    player.field_70170_p.func_73046_m().func_152344_a(() ->
                            dispatchEvent(npc, player, event, module)
                    );
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    private static String selectEventType(@Nullable NPC_Main npc, EntityPlayer player) {
        World world = player.field_70170_p;
        BlockPos pos = player.func_180425_c();
        Random rand = new Random();

        // Gate: nextInt(100) yields 0..99 and only 0..30 pass, so 31 of 100 calls go on to pick an
        // event.
        if (rand.nextInt(100) > 30) return "NONE";

        boolean isPeaceful = world.func_175659_aa() == EnumDifficulty.PEACEFUL;
        boolean isSurface = world.func_175678_i(pos);
        // Underground means isSurface is false and the block Y is below 60.
        boolean isUnderground = !isSurface && pos.func_177956_o() < 60;

        VillageData vData = VillageData.get(world);
        boolean inVillage = (vData != null && vData.getVillageAt(pos) != null);

        SavedNPCManager savedManager = SavedNPCManager.get(world);
        boolean hasSavedSouls = (savedManager != null && savedManager.hasSouls());

        // Values are independent percent chances, not relative weights: each candidate passes or
        // fails on its own roll.
        Map<String, Integer> validEvents = new HashMap<>();

        // 1. 需要 NPC 的事件
        if (npc != null) {
            validEvents.put("REQUEST_ITEM", 30);
            validEvents.put("COURIER", 15);
        }

        // 2. 动态逻辑
        if (inVillage && hasSavedSouls) {
            validEvents.put("REUNION", 25);
        }

        if (!inVillage) {
            validEvents.put("LOST_NPC", 15);
            validEvents.put("AMBUSH", 15);

            if (isSurface) validEvents.put("TREASURE_HUNT", 10);
            if (isUnderground) validEvents.put("MINER_REQUEST", 15);

            if (!isPeaceful) {
                validEvents.put("CHASE", 10);
                validEvents.put("PROTECT_NPC", 20);
            }
        }

        List<String> passedEvents = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : validEvents.entrySet()) {
            // Example: off-village on the surface, with no NPC, on Peaceful, only LOST_NPC, AMBUSH
            // and TREASURE_HUNT roll, at 15, 15 and 10 percent.
            if (rand.nextInt(100) < entry.getValue()) {
                passedEvents.add(entry.getKey());
            }
        }

        if (passedEvents.isEmpty()) return "NONE";
        if (passedEvents.size() == 1) return passedEvents.get(0);

        // Among passed candidates the pick is uniform, so once rolled a 10 percent event is as
        // likely as a 30 percent one; the single-entry shortcut gives the same result.
        return passedEvents.get(rand.nextInt(passedEvents.size()));
    }

    public static void dispatchEvent(NPC_Main npc, EntityPlayer player, NarratorEvent event, INarratorModule module) {
        try {
            // A null npc skips registration, but the chat message and execute still run.
            if (npc != null) {
                // A second event for the same key replaces the first.
                ACTIVE_EVENTS.put(npc.func_70005_c_(), event);
                // 在 NPC 上激活事件
                npc.setActiveEvent(event);
            }

            TextComponentString chatMsg = new TextComponentString(event.chatMessage);
            chatMsg.func_150256_b().func_150238_a(TextFormatting.GREEN).func_150227_a(false);
            player.func_145747_a(chatMsg);

            module.execute(player, npc, event);

        } catch (Exception e) {
            // Exceptions from messaging or execute are printed here rather than propagated.
            e.printStackTrace();
        }
    }

    public static void clearEvent(NPC_Main npc) {
        // Removes only the map entry; whatever setActiveEvent set on the NPC is left as is.
        ACTIVE_EVENTS.remove(npc.func_70005_c_());
    }
}
