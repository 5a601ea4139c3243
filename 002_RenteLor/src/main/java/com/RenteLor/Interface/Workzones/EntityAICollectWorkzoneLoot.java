/*
 * Makes a hired, working NPC of a gathering class walk to item entities lying in its assigned
 * workzone and store them in its own inventory. Starting and continuing both look the zone up in
 * ServerWorkzoneManager and query its box, widened by one block, for items that pass
 * isAcceptableLoot; the nearest such item becomes targetItem. The task runs only on the server and
 * scans on at most every 21st start check. It stops when the NPC leaves the zone, when no
 * acceptable loot remains, or after a stack did not fully fit.
 */
package com.RenteLor.Interface.Workzones;

import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class EntityAICollectWorkzoneLoot extends EntityAIBase {
    private static final double LOOT_SEARCH_RADIUS = 12.0;
    private static final double LOOT_PICKUP_DIST_SQ = 4.0; // 2 блока
    private static final int SCAN_COOLDOWN_TICKS = 20; // раз в секунду ищем лут

    // не лезем за лутом, который на сильно большей высоте, чем NPC
    private static final double MAX_ITEM_ABOVE_NPC_Y = 1.2;

    private final NPC_Main npc;
    private final World world;
    private final double speed;

    private String zoneName;
    private EntityItem targetItem;
    /**
     * Counts down once per start check that gets past the zone checks; at zero a scan runs and
     * reloads it to 20, so a scan happens on every 21st such check.
     */
    private int scanCooldown = 0;

    // только эти классы подбирают лут
    private final EnumSet<NPC_Class> allowedClasses = EnumSet.of(
            NPC_Class.FORESTER,
            NPC_Class.FARMER,
            NPC_Class.MINER,
            NPC_Class.SHEPHERD
    );

    public EntityAICollectWorkzoneLoot(NPC_Main npc, double speed) {
        this.npc = npc;
        this.world = npc.field_70170_p;
        this.speed = speed;
        // Mutex mask 3 keeps this task from running alongside other tasks that use either of the
        // two lowest bits.
        func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        // Pickup changes inventories and kills entities, so the task never runs on the client copy
        // of the world.
        if (world.field_72995_K) return false;

        // наем не активен или работа выключена -> не подбираем лут
        if (!npc.isHireActive() || !npc.isWorkEnabled()) return false;

        if (!allowedClasses.contains(npc.getNpcClass())) return false;

        zoneName = npc.getAssignedWorkzoneName();
        if (zoneName == null || zoneName.isEmpty()) return false;

        if (scanCooldown > 0) {
            scanCooldown--;
            return false;
        }
        scanCooldown = SCAN_COOLDOWN_TICKS;

        // The presence check and the nearest search each run the same box query.
        if (!hasAnyLootInZone(zoneName)) return false;

        targetItem = findNearestLootInZone(zoneName);
        return targetItem != null;
    }

    @Override
    public boolean func_75253_b() {
        if (world.field_72995_K) return false;

        if (!npc.isHireActive() || !npc.isWorkEnabled()) return false;

        if (!allowedClasses.contains(npc.getNpcClass())) return false;

        if (zoneName == null) return false;
        // Continuing requires the NPC's own position to be inside the zone, not just the item's.
        if (!ServerWorkzoneManager.isInside(world, zoneName, npc.func_180425_c())) return false;

        // Continuing does not wait for the scan cooldown; any acceptable item left in the zone
        // keeps the task alive even if targetItem is gone.
        return hasAnyLootInZone(zoneName);
    }

    @Override
    public void func_75249_e() {
        // Aims at the centre of the item's block column.
        if (targetItem != null) {
            BlockPos pos = targetItem.func_180425_c();
            npc.func_70661_as().func_75492_a(pos.func_177958_n() + 0.5, pos.func_177956_o(), pos.func_177952_p() + 0.5, speed);
        }
    }

    @Override
    public void func_75251_c() {
        targetItem = null;
        zoneName = null;
    }

    @Override
    public void func_75246_d() {
        // zoneName is set to null after a partial pickup; the reset here turns the rest of this
        // tick into a no-op until continuation fails on the null zone.
        if (zoneName == null) {
            func_75251_c();
            return;
        }

        // A target picked up or despawned by something else is replaced by the nearest remaining
        // acceptable item.
        if (targetItem == null || targetItem.field_70128_L) {
            targetItem = findNearestLootInZone(zoneName);
            if (targetItem == null) return;
        }

        BlockPos pos = targetItem.func_180425_c();
        double distSq = npc.func_174831_c(pos);
        // A squared distance of 4 means within 2 blocks; farther away the path is reissued every
        // tick, which also follows an item that moves.
        if (distSq > LOOT_PICKUP_DIST_SQ) {
            npc.func_70661_as().func_75492_a(pos.func_177958_n() + 0.5, pos.func_177956_o(), pos.func_177952_p() + 0.5, speed);
            return;
        }

        // The item entity is removed only when the whole stack fit. A partial pickup leaves the
        // shrunk remainder on the ground. The target is cleared either way; if the stack did not
        // fully fit, the task ends until the next scan.
        if (pickupItemToInventory(targetItem)) {
            targetItem.func_70106_y();
        } else {
            zoneName = null;
        }
        targetItem = null;
    }

    private boolean isAcceptableLoot(EntityItem item) {
        if (item == null || item.field_70128_L) return false;
        ItemStack stack = item.func_92059_d();
        if (stack.func_190926_b()) return false;

        double npcY = npc.field_70163_u;
        double itemY = item.field_70163_u;
        // Example: an NPC at y 64.0 accepts items up to y 65.2; an item at 65.5 is skipped.
        if (itemY > npcY + MAX_ITEM_ABOVE_NPC_Y) return false;

        // A stack with no room left in the inventory is not loot to walk to.
        return hasRoomFor(stack);
    }

    /**
     * Room means an empty slot or a non-full slot with the same item and tags; it does not check
     * that the whole stack fits, so a partial pickup is still possible.
     */
    private boolean hasRoomFor(ItemStack stack) {
        IInventory inv = npc.getInventory();
        if (inv == null) return false;
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack slot = inv.func_70301_a(i);
            if (slot.func_190926_b()) return true;
            if (ItemStack.func_179545_c(slot, stack) && ItemStack.func_77970_a(slot, stack)
                    && slot.func_190916_E() < slot.func_77976_d()) return true;
        }
        return false;
    }

    private boolean hasAnyLootInZone(String zoneName) {
        ServerWorkzone wz = ServerWorkzoneManager.getZone(zoneName);
        if (wz == null) return false;

        // The one-block margin also catches items resting just outside the zone's bounds.
        AxisAlignedBB box = new AxisAlignedBB(wz.min, wz.max).func_186662_g(1.0);

        List<EntityItem> items = world.func_175647_a(EntityItem.class, box, entity -> isAcceptableLoot(entity));

        return !items.isEmpty();
    }

    private EntityItem findNearestLootInZone(String zoneName) {
        ServerWorkzone wz = ServerWorkzoneManager.getZone(zoneName);
        if (wz == null) return null;

        AxisAlignedBB box = new AxisAlignedBB(wz.min, wz.max).func_186662_g(1.0);

        List<EntityItem> items = world.func_175647_a(EntityItem.class, box, entity -> isAcceptableLoot(entity));
        if (items.isEmpty()) return null;

        EntityItem best = null;
        double bestDistSq = Double.MAX_VALUE;

        for (EntityItem candidate : items) {
            double distSq = npc.func_174831_c(candidate.func_180425_c());
            // The strict comparison keeps the first of equally near items.
            if (distSq < bestDistSq) {
                bestDistSq = distSq;
                best = candidate;
            }
        }
        return best;
    }

    private boolean pickupItemToInventory(EntityItem item) {
        ItemStack stack = item.func_92059_d();
        // An already empty stack counts as collected, so the caller kills the empty entity.
        if (stack.func_190926_b()) return true;

        IInventory inv = npc.getInventory();
        if (inv == null) return false;

        // stack merge
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack slot = inv.func_70301_a(i);
            if (slot.func_190926_b()) continue;
            if (!ItemStack.func_179545_c(slot, stack)) continue;
            if (!ItemStack.func_77970_a(slot, stack)) continue;

            // Example: 40 items against a slot holding 50 of 64 moves 14, leaving 26 to merge
            // further or to place in an empty slot.
            int canMove = Math.min(stack.func_190916_E(), slot.func_77976_d() - slot.func_190916_E());
            if (canMove <= 0) continue;

            slot.func_190917_f(canMove);
            stack.func_190918_g(canMove);
            if (stack.func_190926_b()) {
                inv.func_70296_d();
                return true;
            }
        }

        // first empty
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack slot = inv.func_70301_a(i);
            if (slot.func_190926_b()) {
                // The remainder goes in as a copy and the ground stack is emptied, so the same
                // items are never both in the slot and on the ground.
                inv.func_70299_a(i, stack.func_77946_l());
                inv.func_70296_d();
                stack.func_190920_e(0);
                return true;
            }
        }

        // Reached only when merging left items over and no empty slot was found; earlier merges
        // may still have changed slots, hence the mark, and the result here is false.
        inv.func_70296_d();
        return stack.func_190926_b();
    }
}
