/*
 * Records which NPC owns which bed in two static maps kept as mirrors, one keyed by bed head
 * position and one by NPC UUID. claim only takes a free bed, while registerExisting also accepts a
 * bed the same NPC already holds. Both first release the NPC's previous bed, so each NPC holds at
 * most one. Every method synchronizes on the class.
 */
package com.RenteLor.entities.NPC_Modul.AI.sleep;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.util.math.BlockPos;

public final class BedClaimRegistry {
    private static final Map<BlockPos, UUID> BED_TO_OWNER = new HashMap<>();
    private static final Map<UUID, BlockPos> OWNER_TO_BED = new HashMap<>();

    private BedClaimRegistry() {}

    public static synchronized boolean isBedFree(BlockPos head) {
        return !BED_TO_OWNER.containsKey(head);
    }

    public static synchronized void registerExisting(UUID npcId, BlockPos head) {
        if (npcId == null || head == null) return;
        // An existing owner keeps the bed; otherwise any earlier bed of this NPC is dropped.
        UUID owner = BED_TO_OWNER.get(head);
        if (owner != null && !owner.equals(npcId)) return;
        release(npcId);
        BED_TO_OWNER.put(head, npcId);
        OWNER_TO_BED.put(npcId, head);
    }

    public static synchronized boolean claim(UUID npcId, BlockPos head) {
        if (!isBedFree(head)) return false;
        release(npcId);
        BED_TO_OWNER.put(head, npcId);
        OWNER_TO_BED.put(npcId, head);
        return true;
    }

    public static synchronized void release(UUID npcId) {
        BlockPos old = OWNER_TO_BED.remove(npcId);
        // Removing by the stored head keeps both maps in step.
        if (old != null) BED_TO_OWNER.remove(old);
    }

    public static synchronized BlockPos ownedBy(UUID npcId) {
        return OWNER_TO_BED.get(npcId);
    }
}
