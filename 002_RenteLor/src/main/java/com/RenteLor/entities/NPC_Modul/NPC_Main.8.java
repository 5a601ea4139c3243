package com.RenteLor.entities.NPC_Modul;
import com.RenteLor.Core.RenteLor;
import com.RenteLor.entities.NPC_Modul.AI.exploration.VisionManager;
import com.RenteLor.events.Checking_GPT_ReplicasGenerator;
import com.RenteLor.events.EasyGPT_EventHandler;
import com.RenteLor.events.GlobalEventHandler.GlobalEvent;
import com.RenteLor.events.GlobalEventHandler.GlobalEventLog;
import com.RenteLor.network.GPT_Modul.GPT_ReplicasGenerator;
import com.RenteLor.network.PacketSyncNPCState;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.ITickable;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.common.registry.IEntityAdditionalSpawnData;

public class NPC_Main extends EntityCreature implements IEntityAdditionalSpawnData, ITickable {

  private boolean followingPlayer;
private boolean waitingForPlayer;
private NPC_Archetype archetype;
private UUID uniqueID;
private boolean dialogOpen = false;
private NPCInventory inventory;

  private static final DataParameter<String> ARCHETYPE =
      EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187194_d);
	  
private boolean isGeneratingResponse = false;
private long lastProcessedGlobalEventTick = -1L;
	  private long nextUrgentReactionTick = 0L;
	  private final Map<UUID, Long> lastSeenPlayerTick = new HashMap<>();




public static boolean DYNAMIC_ENABLED;
public static int DYNAMIC_REACTION_COOLDOWN;
private boolean isCompanionMode;

// Dynamic game-event reactions are handled inside NPC_Main with a per-reaction
// chance layer (Dynamic_Reaction_Chance.json).
private void tryUrgentReactionFromGlobalEvents() {
    // Run ONLY if the NPC is currently in Companion Mode
    if (!isCompanionMode()) return;

    // Global toggle
    if (!DYNAMIC_ENABLED) return;

    // Do not interrupt existing interactions
    if (EasyGPT_EventHandler.isAnyDialogActive()) return;
    if (isGeneratingResponse()) return;
    if (this.dialogOpen) return;

    // Server only
    if (this.field_70170_p == null || this.field_70170_p.field_72995_K) return;

    final long now = this.field_70170_p.func_82737_E();
    // nextUrgentReactionTick starts at 0, so the first call is not held back by the cooldown.
    if (now < this.nextUrgentReactionTick) return;

    // Determine recipients: owner only (Follow Target), else nearest visible player
    final List<EntityPlayer> players;
    try {
        players = this.field_70170_p.func_175644_a(EntityPlayer.class, p -> isPlayerVisible((EntityPlayer) p));
    } catch (Throwable ignored) {
        // Any failure while querying players skips this call without a reaction.
        return;
    }
    if (players == null || players.isEmpty()) return;

    EntityPlayer owner = null;
    try {
        EntityPlayerMP follow = this.getFollowTarget();
        if (follow != null && !follow.field_70128_L && !follow.func_175149_v()) {
            for (EntityPlayer p : players) {
                if (p == null) continue;
                if (!p.func_110124_au().equals(follow.func_110124_au())) continue;
                // The follow target counts as recipient only when it is within the 210-degree view
                // and passes the sight check. Otherwise the loop below picks the player with the
                // smallest d.
                if (this.isPlayerInFieldOfView(p, 210.0F) && this.func_70685_l(p)) {
                    owner = p;
                    break;
                }
            }
        }
    } catch (Throwable ignored) {
    }

    if (owner == null) {
        double best = Double.MAX_VALUE;
        for (EntityPlayer p : players) {
            if (p == null || p.field_70128_L || p.func_175149_v()) continue;
            if (!this.isPlayerInFieldOfView(p, 210.0F)) continue;
            if (!this.func_70685_l(p)) continue;
            double d = p.func_70068_e(this);
            if (d < best) {
                best = d;
                owner = p;
            }
        }
    }
    if (owner == null) return;

    // Only react to players this NPC has already seen
    Long lastSeen = lastSeenPlayerTick.get(owner.func_110124_au());
    // Only the presence of an entry matters here; the stored tick is not compared.
    if (lastSeen == null) return;

    List<GlobalEvent> last = GlobalEventLog.getLastEvents(owner.func_110124_au());
    if (last == null || last.isEmpty()) return;

    // Look from newest to oldest for a recent, unprocessed event that has a dynamic reaction.
    // The first such event is rolled against its chance: on success it is picked,
    // on failure it is marked as processed and no reaction happens.
    GlobalEvent picked = null;
    for (int i = last.size() - 1; i >= 0; i--) {
        GlobalEvent e = last.get(i);
        if (e == null) continue;
        // If e.t looks like epoch millis, use wall-clock age; otherwise treat it as MC ticks.
        if (e.t > lastProcessedGlobalEventTick) {
            boolean isNew;
            // Values above 1,000,000,000 are read as epoch milliseconds and anything lower as
            // world ticks. An event with t = now - 60 ticks is 60 ticks old, within the 80-tick
            // window, so it counts as new.
            if (e.t > 1000000000L) {
                long ageMs = System.currentTimeMillis() - e.t;
                isNew = ageMs <= 4000L; // 4 seconds window
            } else {
                long ageTicks = now - e.t;
                isNew = ageTicks <= 80L; // 4 seconds at 20 TPS
            }
            if (!isNew) continue;

            String dynKey = mapGlobalEventToDynKey(e);
            if (dynKey == null) continue;
            if (!VisionManager.hasDynamicReaction(dynKey)) continue;

            double chance = getUrgentChance(dynKey);
            // A chance >= 1.0 always passes.
            if (chance >= 1.0 || this.field_70146_Z.nextDouble() <= chance) {
                picked = e;
                break;
            }
            // Rejected by chance -> mark as processed.
            lastProcessedGlobalEventTick = Math.max(lastProcessedGlobalEventTick, e.t);
            // Only the newest qualifying event gets a roll. After a failed roll, older events are
            // not tried, and the block below then advances the watermark to the newest event.
            break;
        }
    }

    if (picked == null) {
        // Nothing picked: mark everything up to the newest event as processed.
        GlobalEvent newest = last.get(last.size() - 1);
        if (newest != null) {
            lastProcessedGlobalEventTick = Math.max(lastProcessedGlobalEventTick, newest.t);
        }
        return;
    }

    // Mark the picked event as processed
    lastProcessedGlobalEventTick = Math.max(lastProcessedGlobalEventTick, picked.t);

    // This is never null, because picked already passed the same mapping in the loop.
    String dynKey = mapGlobalEventToDynKey(picked);
    if (dynKey == null) return;

    // If GPT mode is enabled -> generate the reaction with GPT
    if (Checking_GPT_ReplicasGenerator.isFlagForReplicasActive()) {
        GPT_ReplicasGenerator.generateGlobalEventReactionWithGPT(
                Collections.singletonList(owner),
                this,
                picked,
                dynKey
        );
    } else {
        // Otherwise send a random predefined reaction
        String reaction = VisionManager.getRandomDynamicReaction(dynKey);
        if (reaction == null || reaction.trim().isEmpty()) return;
        owner.func_145747_a(new TextComponentString(this.func_70005_c_() + ": " + reaction));
    }

    // The cooldown starts only after a reaction is sent. The early returns above, including an
    // empty predefined reaction, leave the NPC free to try again on the next call.
    this.nextUrgentReactionTick = now + DYNAMIC_REACTION_COOLDOWN;
}

/**
 * Both type and k are trimmed, so type "KILL_MOB" with k " zombie " gives "ge.kill.zombie". Keyed
 * types with an empty k yield null. HP_LOW and HUNGER_LOW ignore k.
 */
private static String mapGlobalEventToDynKey(GlobalEvent e) {
    if (e == null) return null;
    String type = (e.type == null) ? "" : e.type.trim();
    String k = (e.k == null) ? "" : e.k.trim();
    switch (type) {
        case "KILL_MOB":
            return k.isEmpty() ? null : "ge.kill." + k;
        case "BREAK_BLOCK":
            return k.isEmpty() ? null : "ge.break." + k;
        case "PLACE_BLOCK":
            return k.isEmpty() ? null : "ge.place." + k;

        // Extended Targeted Events
        case "PICKUP_ITEM":
            return k.isEmpty() ? null : "ge.pickup." + k;
        case "USE_WORKSTATION":
            return k.isEmpty() ? null : "ge.use_workstation." + k;
        case "CRAFT_ITEM":
            return k.isEmpty() ? null : "ge.craft." + k;
        case "SMELT_ITEM":
            return k.isEmpty() ? null : "ge.smelt." + k;

        // Extended Universal Events
        case "CONTAINER_PUT":
            return k.isEmpty() ? null : "ge.container_put." + k;
        case "CONTAINER_TAKE":
            return k.isEmpty() ? null : "ge.container_take." + k;
        case "USE_ITEM":
            return k.isEmpty() ? null : "ge.use_item." + k;
        case "EAT_ITEM":
            return k.isEmpty() ? null : "ge.eat." + k;

        // Extended Self-Status
        case "HP_LOW":
            return "ge.hp_low";
        case "HUNGER_LOW":
            return "ge.hunger_low";
        case "WEATHER_CHANGE":
            return k.isEmpty() ? null : "ge.weather." + k;

        default:
            return null;
    }
}

// -------- Urgent chance layer --------
// Loaded once from a bundled resource by path.
private static final Map<String, Double> URGENT_CHANCE = new HashMap<>();
private static double URGENT_DEFAULT_CHANCE = 0.50;
private static boolean URGENT_CHANCE_LOADED = false;

private static void ensureUrgentChanceLoaded() {
    if (URGENT_CHANCE_LOADED) return;
    // The flag is set before loading, so a missing or broken resource is never retried. The
    // chances then stay at 0.50 with an empty map.
    URGENT_CHANCE_LOADED = true;
    URGENT_CHANCE.clear();
    URGENT_DEFAULT_CHANCE = 0.50D;

    final String path = "/assets/rentelor/Vision_Dialog/Player/Dynamic_Reaction_Chance.json";
    try (InputStream in = NPC_Main.class.getResourceAsStream(path)) {
        if (in == null) {
            System.err.println("[MetaNPC] Dynamic_Reaction_Chance.json not found: " + path);
            return;
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject root = new Gson().fromJson(reader, JsonObject.class);
            if (root == null) return;

            if (root.has("defaultChance")) {
                // Values are clamped to [0, 1], so 1.7 becomes 1.0 and -0.2 becomes 0.0. A
                // non-numeric value throws into the catch below, and any entries already put are
                // kept.
                URGENT_DEFAULT_CHANCE = clamp01(root.get("defaultChance").getAsDouble());
            }

            if (root.has("chance") && root.get("chance").isJsonObject()) {
                JsonObject obj = root.getAsJsonObject("chance");
                for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                    String k = entry.getKey();
                    if (k == null || k.isEmpty()) continue;
                    double v = clamp01(entry.getValue().getAsDouble());
                    URGENT_CHANCE.put(k, v);
                }
            }
        }
    } catch (Throwable t) {
        System.err.println("[MetaNPC] Failed to load Dynamic_Reaction_Chance.json");
        t.printStackTrace();
    }
}

private static double getUrgentChance(String dynKey) {
    ensureUrgentChanceLoaded();
    Double v = URGENT_CHANCE.get(dynKey);
    return v != null ? v.doubleValue() : URGENT_DEFAULT_CHANCE;
}

private static double clamp01(double v) {
    if (v < 0.0D) return 0.0D;
    if (v > 1.0D) return 1.0D;
    return v;
}private void updateTasks() {
        // If both flags are set, following wins. Waiting is cleared first, so the second check
        // sees false.
        if (isFollowingPlayer()) {
            setWaitingForPlayer(false);
        }
        if (isWaitingForPlayer()) {
            setFollowingPlayer(false);
        }
        logState();
    }

    /**
     * Following and waiting exclude each other. The nested setter is called with false, so it does
     * not call back. Each setter syncs, so one call can send several packets.
     */
    public void setFollowingPlayer(boolean followingPlayer) {
        this.followingPlayer = followingPlayer;
        if (followingPlayer) {
            setWaitingForPlayer(false);
            setCompanionMode(true);
        }
        logState();
        syncState();
    }

    public void setWaitingForPlayer(boolean waitingForPlayer) {
        this.waitingForPlayer = waitingForPlayer;
        if (waitingForPlayer) {
            setFollowingPlayer(false);
            setCompanionMode(true);
        }
        logState();
        syncState();
    }

    /**
     * Stops navigation in addition to clearing both modes, then leaves companion mode.
     */
    public void releaseNPC() {
        setFollowingPlayer(false);
        setWaitingForPlayer(false);
        this.field_70699_by.func_75499_g(); // Остановить движение
        setCompanionMode(false);
        logState();
        syncState();
    }

    public boolean isFollowingPlayer() {
        return followingPlayer;
    }

    public boolean isWaitingForPlayer() {
        return waitingForPlayer;
    }

    public void logState() {
    }

    public void syncState() {
        // State packets are sent only from the server side.
        if (!this.field_70170_p.field_72995_K) {
            RenteLor.network.sendToAll(new PacketSyncNPCState(this.func_145782_y(), isFollowingPlayer(), isWaitingForPlayer(), isCompanionMode()));
        }
    }

    public NPCInventory getInventory() {
        return inventory;
    }

    @Override
    public UUID func_110124_au() {
        return uniqueID;
    }

    /**
     * The client has no archetype field set, so it resolves the archetype from the synced name in
     * ARCHETYPE.
     */
    public NPC_Archetype getArchetype() {
        if (this.field_70170_p.field_72995_K) {
            String archetypeName = (String) this.field_70180_af.func_187225_a(ARCHETYPE);
            return NPC_Archetype.getArchetypeByName(archetypeName);
        } else {
            return archetype;
        }
    }

	// Remembers the tick at which each visible player was last seen.
	private void updateSeenPlayers() {
	        // Each call overwrites the tick for every player currently in view and in sight.
	        final long now = this.field_70170_p.func_82737_E();
	        final List<EntityPlayer> players =
	                this.field_70170_p.func_175644_a(EntityPlayer.class, p -> this.isPlayerVisible((EntityPlayer) p));
	        for (EntityPlayer p : players) {
	            if (this.isPlayerInFieldOfView(p, 210.0F) && this.func_70685_l(p)) {
	                lastSeenPlayerTick.put(p.func_110124_au(), now);
	            }
	        }
	    }

}
