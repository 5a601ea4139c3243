/*
 * Drives a shepherd NPC's animal work inside its assigned work zone. It first checks that it is
 * day and that the NPC is a hired, working shepherd standing in its zone. Each tick it then works
 * on the current target or picks a new task. Task choice scans animals near the NPC, keeps those
 * inside the zone and groups them into four kinds. It tries slaughter, shearing, milking and
 * breeding in that order and takes the first that finds a target. Each task walks to its target,
 * acts once its cooldown has run out, and uses or stores items in the NPC inventory, while a
 * matching item is shown in the main hand and the previous hand item is put back afterwards.
 */
package com.RenteLor.Interface.Special.shepherd;

import com.RenteLor.Interface.Workzones.ServerWorkzoneManager;
import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.entity.passive.EntityCow;
import net.minecraft.entity.passive.EntityPig;
import net.minecraft.entity.passive.EntitySheep;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemSeeds;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Animal AI for Shepherd NPCs, working only inside the assigned work zone.
 *
 * Features implemented:
 * 1. Slaughter: per-type configurable max/min count. When exceeded, keep at least 2 adults, slaughter the rest.
 * 2. Shear: when enabled and shears are in NPC inventory, shear adult sheep in zone.
 * 3. Milk: when enabled and a bucket is in NPC inventory, milk adult cows in zone and store the milk buckets.
 * 4. Breed: per-type enabled + max count. Breed adult animals using feed items from the inventory.
 *
 * All tasks only run by day while hired, with work enabled and inside the work zone.
 * Visual: while working, the NPC holds the appropriate item (shears, bucket, sword, feed).
 */
public class EntityAIShepherdWork extends EntityAIBase {

    /**
     * Which task the tick handler dispatches to; NONE makes the next tick look for new work.
     */
    private enum Mode { NONE, SLAUGHTER, BREED, SHEAR, MILK }

    private final NPC_Main npc;
    private final World world;
    /**
     * Zone name cached by the start check each time it passes; later zone tests for animals and
     * for wandering use it, and null means no work can be chosen.
     */
    private String currentZoneName = null;

    private final double speed;

    private Mode currentMode = Mode.NONE;
    /**
     * Animal the current task acts on; for breeding it is the first of the pair and the one the
     * NPC walks to.
     */
    private EntityAnimal targetAnimal = null;
    /**
     * Second breeding partner; only the breeding code sets or reads it.
     */
    private EntityAnimal secondTarget = null;

    /**
     * Ticks to wait before another task search after a search found nothing.
     */
    private int generalCooldown = 0;
    /**
     * Ticks to wait between actions on a target; counted down every tick whatever the mode.
     */
    private int actionCooldown = 0;

    /**
     * Copy of the main-hand stack taken when a task item is shown, so it can be put back; only
     * meaningful while shepherdHasVisualItem is true.
     */
    private ItemStack shepherdPrevMainHandItem = ItemStack.field_190927_a;
    private boolean shepherdHasVisualItem = false;
    /**
     * Animal kind chosen for breeding, used to pick the feed item shown in hand.
     */
    private ShepherdAnimalType currentBreedType = null;

    private static final int GENERAL_COOLDOWN_TICKS = 10;
    private static final int ACTION_COOLDOWN_TICKS = 10;
    /**
     * Squared so it can be compared with squared distances without a square root; shearing,
     * milking and breeding use it, while slaughter computes its own reach.
     */
    private static final double TARGET_DIST_SQ = 6.25D; // 2.5 blocks
    /**
     * Half-width of the horizontal search box around the NPC; animals inside the zone but farther
     * away than this are not seen.
     */
    private static final double SCAN_RADIUS = 16.0D;

    /**
     * Kind being culled. It survives task searches so culling can continue below the max count
     * until the min is reached, and it is cleared once that kind no longer needs or allows
     * culling.
     */
    private ShepherdAnimalType currentSlaughterType = null;

    public EntityAIShepherdWork(NPC_Main npc, double speed) {
        this.npc = npc;
        this.world = npc.field_70170_p;
        this.speed = speed;
        // The value 3 sets flag bits 1 and 2, so AI tasks sharing either bit are not run alongside
        // this one.
        this.func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        // Refuses on the client side, where this world flag is true.
        if (world.field_72995_K) return false;
        if (!world.func_72935_r()) return false;
        if (npc.getNpcClass() != NPC_Class.SHEPHERD) return false;
        if (!npc.isHireActive()) return false;
        if (!npc.isWorkEnabled()) return false;
        // Needs a non-empty assigned zone name and the NPC's own block position inside that zone.
        String az = npc.getAssignedWorkzoneName();
        if (az == null || az.isEmpty()) return false;
        boolean inside = ServerWorkzoneManager.isInside(world, az, npc.func_180425_c());
        if (!inside) return false;
        // The zone is cached only after every check has passed, so the name used later belongs to
        // a zone the NPC was just found in.
        currentZoneName = az;
        return true;
    }

    @Override
    public boolean func_75253_b() {
        // Reuses the start check, so an active task stops as soon as night falls, hiring or work
        // is switched off, or the NPC leaves its zone.
        return this.func_75250_a();
    }

    @Override
    public void func_75249_e() {
        // Starts from a clean state so no target from an earlier run is reused; the hand is
        // restored if an item was still shown.
        currentMode = Mode.NONE;
        targetAnimal = null;
        secondTarget = null;
        generalCooldown = 0;
        actionCooldown = 0;
        currentBreedType = null;
        currentSlaughterType = null;
        clearVisualItem();
    }

    @Override
    public void func_75251_c() {
        currentMode = Mode.NONE;
        targetAnimal = null;
        secondTarget = null;
        generalCooldown = 0;
        actionCooldown = 0;
        currentBreedType = null;
        currentSlaughterType = null;
        // Unlike the start reset, this also clears the navigation path so the NPC stops walking
        // toward the last target.
        npc.func_70661_as().func_75499_g();
        clearVisualItem();
    }

    @Override
    public void func_75246_d() {
        // Both cooldowns count down at the start of every tick, so a 10-tick cooldown lasts ten
        // calls.
        if (generalCooldown > 0) generalCooldown--;
        if (actionCooldown > 0) actionCooldown--;

        // A new search is needed when idle or when the target died, vanished or left the zone;
        // during a search cooldown the tick ends here, even with a stale target.
        if (currentMode == Mode.NONE || targetInvalid()) {
            if (generalCooldown > 0) return;
            boolean has = selectNewTask();
            // With nothing to do the NPC strolls near the zone center and waits
            // GENERAL_COOLDOWN_TICKS before scanning again, so the entity scan does not run every
            // tick.
            if (!has) {
                wander();
                generalCooldown = GENERAL_COOLDOWN_TICKS;
                return;
            }
        }

        // The search may have just set the mode, so a new task already gets its first tick in this
        // call.
        switch (currentMode) {
            case SLAUGHTER: tickSlaughter(); break;
            case SHEAR: tickShear(); break;
            case MILK: tickMilk(); break;
            case BREED: tickBreed(); break;
            default: break;
        }
    }

    /**
     * True when there is no target, the target is marked dead, no zone is cached, or the target's
     * block position is outside the zone; every task tick checks this first.
     */
    private boolean targetInvalid() {
        if (targetAnimal == null || targetAnimal.field_70128_L) return true;
        if (currentZoneName == null) return true;
        return !ServerWorkzoneManager.isInside(world, currentZoneName, targetAnimal.func_180425_c());
    }

    /**
     * The old target and hand item are cleared first, so a failed search leaves the NPC idle with
     * its own item in hand.
     */
    private boolean selectNewTask() {
        currentMode = Mode.NONE;
        targetAnimal = null;
        secondTarget = null;
        currentBreedType = null;
        clearVisualItem();

        if (currentZoneName == null) return false;
        List<EntityAnimal> allAnimals = getAnimalsInZone();
        if (allAnimals.isEmpty()) return false;

        // Task priority is fixed: slaughter, then shear, then milk, then breed; the first task
        // that finds a target wins and the rest are not tried this round.
        Map<ShepherdAnimalType, List<EntityAnimal>> byType = groupByType(allAnimals);

        if (selectSlaughterTarget(byType)) {
            currentMode = Mode.SLAUGHTER;
            equipSlaughterVisual();
            return true;
        }

        if (selectShearTarget(byType)) {
            currentMode = Mode.SHEAR;
            equipShearsVisual();
            return true;
        }

        if (selectMilkTarget(byType)) {
            currentMode = Mode.MILK;
            equipBucketVisual();
            return true;
        }

        if (selectBreedTargets(byType)) {
            currentMode = Mode.BREED;
            equipFeedVisual(currentBreedType);
            return true;
        }

        return false;
    }

    private List<EntityAnimal> getAnimalsInZone() {
        if (currentZoneName == null) return Collections.emptyList();
        // The box is 32 blocks wide on x and z and 8 tall, centred on the NPC; the zone test below
        // then drops animals outside the zone.
        AxisAlignedBB box = new AxisAlignedBB(
                npc.field_70165_t - SCAN_RADIUS, npc.field_70163_u - 4, npc.field_70161_v - SCAN_RADIUS,
                npc.field_70165_t + SCAN_RADIUS, npc.field_70163_u + 4, npc.field_70161_v + SCAN_RADIUS);
        List<EntityAnimal> list = world.func_72872_a(EntityAnimal.class, box);
        List<EntityAnimal> result = new ArrayList<EntityAnimal>();
        for (EntityAnimal a : list) {
            // Uses each animal's block position, the same test targetInvalid applies later.
            if (ServerWorkzoneManager.isInside(world, currentZoneName, a.func_180425_c())) result.add(a);
        }
        return result;
    }

    private Map<ShepherdAnimalType, List<EntityAnimal>> groupByType(List<EntityAnimal> animals) {
        // Every kind gets an empty list up front, so later lookups by kind never return null.
        Map<ShepherdAnimalType, List<EntityAnimal>> map = new EnumMap<ShepherdAnimalType, List<EntityAnimal>>(ShepherdAnimalType.class);
        for (ShepherdAnimalType t : ShepherdAnimalType.values()) map.put(t, new ArrayList<EntityAnimal>());
        for (EntityAnimal a : animals) {
            ShepherdAnimalType t = typeOf(a);
            // Animals of any other kind are dropped and never worked on.
            if (t != null) map.get(t).add(a);
        }
        return map;
    }

    /**
     * Maps an animal to its kind by class; subclasses count as their parent, so anything extending
     * the cow class is handled as a cow. Returns null for all other animals.
     */
    private ShepherdAnimalType typeOf(EntityAnimal a) {
        if (a instanceof EntityCow) return ShepherdAnimalType.COW;
        if (a instanceof EntitySheep) return ShepherdAnimalType.SHEEP;
        if (a instanceof EntityPig) return ShepherdAnimalType.PIG;
        if (a instanceof EntityChicken) return ShepherdAnimalType.CHICKEN;
        return null;
    }

    // ---- SLAUGHTER ------------------------------------------------------
    private boolean selectSlaughterTarget(Map<ShepherdAnimalType, List<EntityAnimal>> byType) {
        // Kinds are tried in enum order, and the first kind with a valid cull target wins.
        for (ShepherdAnimalType type : ShepherdAnimalType.values()) {
            ShepherdAnimalSettings s = npc.getShepherdSettings(type);
            if (s == null) continue;
            // Turning slaughter off for a kind also ends any cull in progress for it.
            if (!s.slaughterEnabled) {
                if (currentSlaughterType == type) currentSlaughterType = null;
                continue;
            }
            List<EntityAnimal> list = byType.get(type);
            if (list == null || list.isEmpty()) continue;
            List<EntityAnimal> adults = new ArrayList<EntityAnimal>();
            for (EntityAnimal a : list) {
                // Only adults are counted and culled, so babies never count toward the min or max.
                if (!a.func_70631_g_()) adults.add(a);
            }
            int adultCount = adults.size();
            if (adultCount == 0) {
                if (currentSlaughterType == type) currentSlaughterType = null;
                continue;
            }

            // A negative min counts as 0, and a max of 0 or less means no max is set.
            int minCount = Math.max(0, s.minCount);
            int maxCount = s.maxCount > 0 ? s.maxCount : 0;

            // No culling is needed while adults are at or below the min count.
            int killNeeded = adultCount - minCount;
            if (killNeeded <= 0) {
                if (currentSlaughterType == type) currentSlaughterType = null;
                continue;
            }

            // A cull starts when adults exceed max, or exceed min when no max is set; once
            // started, continuing keeps it going on later searches until killNeeded reaches 0.
            // Example: min 3, max 6 and 7 adults starts a cull, at 6 it continues, and at 3 it
            // stops.
            boolean startTrigger = (maxCount > 0) ? (adultCount > maxCount) : (adultCount > minCount);
            boolean continuing = (currentSlaughterType == type);

            if (startTrigger || continuing) {
                // At least two adults are always kept, even with min 0 or 1. Example: min 0, max 0
                // and 5 adults culls down to 2.
                int breedReserve = Math.max(minCount, 2);
                if (adultCount <= breedReserve) {
                    if (currentSlaughterType == type) currentSlaughterType = null;
                    continue;
                }

                // Candidates are taken from index breedReserve onward in scan order, so the first
                // breedReserve adults found are spared this round.
                for (int i = breedReserve; i < adults.size(); i++) {
                    EntityAnimal cand = adults.get(i);
                    if (!cand.field_70128_L) {
                        targetAnimal = cand;
                        currentSlaughterType = type;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void tickSlaughter() {
        if (targetInvalid()) { currentMode = Mode.NONE; clearVisualItem(); return; }
        // The path is re-issued every tick, even when already in reach, so the NPC keeps following
        // a moving animal.
        npc.func_70661_as().func_75497_a(targetAnimal, speed);
        double distSq = npc.func_70068_e(targetAnimal);
        // Reach is both widths plus one block, squared to compare with the squared distance;
        // widths 0.6 and 0.9 give 2.5, which squares to 6.25.
        float range = npc.field_70130_N + targetAnimal.field_70130_N + 1.0F;
        double rangeSq = range * range;
        if (distSq > rangeSq) return;
        if (actionCooldown > 0) return;

        npc.func_70671_ap().func_75651_a(targetAnimal, 30.0F, 30.0F);
        doSlaughterHit(targetAnimal);
        // If the hit did not finish the animal, the mode stays SLAUGHTER and the animal is hit
        // again after the action cooldown.
        if (targetAnimal.field_70128_L) {
            currentMode = Mode.NONE;
            targetAnimal = null;
            clearVisualItem();
        }
        actionCooldown = ACTION_COOLDOWN_TICKS;
    }

    // ---- SHEAR -----------------------------------------------------------
    private boolean hasShears() {
        // Scans every slot for shears, and a null inventory counts as having none; used both when
        // choosing a shear task and again before each cut.
        IInventory inv = npc.getInventory();
        if (inv == null) return false;
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack s = inv.func_70301_a(i);
            if (!s.func_190926_b() && s.func_77973_b() == Items.field_151097_aZ) return true;
        }
        return false;
    }

    /**
     * Picks the first adult, unsheared sheep in the zone, but only when shearing is switched on
     * and shears are in the inventory.
     */
    private boolean selectShearTarget(Map<ShepherdAnimalType, List<EntityAnimal>> byType) {
        if (!npc.isShearSheepEnabled()) return false;
        if (!hasShears()) return false;
        List<EntityAnimal> sheep = byType.get(ShepherdAnimalType.SHEEP);
        if (sheep == null || sheep.isEmpty()) return false;
        for (EntityAnimal a : sheep) {
            if (!(a instanceof EntitySheep)) continue;
            EntitySheep sh = (EntitySheep) a;
            if (sh.func_70892_o() || sh.func_70631_g_()) continue;
            targetAnimal = sh;
            return true;
        }
        return false;
    }

    private void tickShear() {
        if (targetInvalid()) { currentMode = Mode.NONE; clearVisualItem(); return; }
        if (!(targetAnimal instanceof EntitySheep)) {
            currentMode = Mode.NONE;
            clearVisualItem();
            return;
        }
        // The cooldown is checked before moving, so the NPC stands still until it runs out, then
        // walks or shears.
        if (actionCooldown > 0) return;

        if (!hasShears()) { currentMode = Mode.NONE; clearVisualItem(); return; }

        double distSq = npc.func_70068_e(targetAnimal);
        if (distSq > TARGET_DIST_SQ) {
            npc.func_70661_as().func_75497_a(targetAnimal, speed);
            return;
        }

        IInventory inv = npc.getInventory();
        if (inv == null) { currentMode = Mode.NONE; return; }
        // The first shears found in the inventory are the ones worn down.
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack s = inv.func_70301_a(i);
            if (!s.func_190926_b() && s.func_77973_b() == Items.field_151097_aZ) {
                EntitySheep sheep = (EntitySheep) targetAnimal;
                // The sheep may have been sheared since it was chosen; in that case the task ends
                // and the next search picks another.
                if (sheep.func_70892_o()) { currentMode = Mode.NONE; clearVisualItem(); return; }

                npc.func_184609_a(EnumHand.MAIN_HAND);
                sheep.func_70893_e(true);

                // Drops 1 to 3 wool items whose metadata is the sheep's fleece color, thrown
                // slightly upward from the NPC.
                int count = 1 + world.field_73012_v.nextInt(3);
                int color = sheep.func_175509_cj().func_176765_a();
                ItemStack wool = new ItemStack(Item.func_150898_a(Blocks.field_150325_L), count, color);
                Entity woolEntity = npc.func_70099_a(wool, 0.5F);
                if (woolEntity != null) woolEntity.field_70181_x += 0.1D;

                // Each cut costs one point of damage; the slot is emptied once the stack is used
                // up or its damage reaches the maximum.
                s.func_77972_a(1, npc);
                if (s.func_190916_E() <= 0 || s.func_77952_i() >= s.func_77958_k()) {
                    inv.func_70299_a(i, ItemStack.field_190927_a);
                }
                inv.func_70296_d();
                // The mode stays SHEAR after a cut, but the next tick finds a sheared sheep at the
                // check above and ends the task.
                actionCooldown = ACTION_COOLDOWN_TICKS;
                return;
            }
        }
        currentMode = Mode.NONE;
        clearVisualItem();
    }

    // ---- MILK ------------------------------------------------------------
    private boolean hasEmptyBucket() {
        // True if any slot holds an empty bucket; a null inventory counts as none.
        IInventory inv = npc.getInventory();
        if (inv == null) return false;
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack s = inv.func_70301_a(i);
            if (!s.func_190926_b() && s.func_77973_b() == Items.field_151133_ar) return true;
        }
        return false;
    }

    /**
     * Puts one milk bucket into the first empty slot, or drops it at the NPC when there is no
     * empty slot, so the result is true whenever an inventory exists. Milk is never merged into an
     * existing stack.
     */
    private boolean addMilkToInventory() {
        IInventory inv = npc.getInventory();
        if (inv == null) return false;
        ItemStack milk = new ItemStack(Items.field_151117_aB);
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack slot = inv.func_70301_a(i);
            if (slot.func_190926_b()) {
                inv.func_70299_a(i, milk);
                inv.func_70296_d();
                return true;
            }
        }
        // If no empty slot, drop it on the ground.
        npc.func_70099_a(milk, 0.5F);
        return true;
    }

    private boolean selectMilkTarget(Map<ShepherdAnimalType, List<EntityAnimal>> byType) {
        // Picks the first adult cow in the zone, provided milking is on and a bucket is available.
        if (!npc.isMilkCowsEnabled()) return false;
        if (!hasEmptyBucket()) return false;
        List<EntityAnimal> cows = byType.get(ShepherdAnimalType.COW);
        if (cows == null || cows.isEmpty()) return false;
        for (EntityAnimal c : cows) {
            if (!(c instanceof EntityCow)) continue;
            if (c.func_70631_g_()) continue;
            targetAnimal = c;
            return true;
        }
        return false;
    }

    private void tickMilk() {
        if (targetInvalid()) { currentMode = Mode.NONE; return; }
        if (!(targetAnimal instanceof EntityCow)) { currentMode = Mode.NONE; return; }
        // The mode stays MILK after each milking, so the same cow is milked again every
        // ACTION_COOLDOWN_TICKS until the buckets run out and the bucket check ends the task.
        if (actionCooldown > 0) return;

        if (!hasEmptyBucket()) { currentMode = Mode.NONE; return; }

        double distSq = npc.func_70068_e(targetAnimal);
        if (distSq > TARGET_DIST_SQ) {
            npc.func_70661_as().func_75497_a(targetAnimal, speed);
            return;
        }

        IInventory inv = npc.getInventory();
        if (inv == null) { currentMode = Mode.NONE; return; }
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack s = inv.func_70301_a(i);
            if (!s.func_190926_b() && s.func_77973_b() == Items.field_151133_ar) {
                npc.func_184609_a(EnumHand.MAIN_HAND);
                // One bucket leaves the stack and one milk bucket is added, so each step swaps a
                // bucket for milk.
                s.func_190918_g(1);
                if (s.func_190916_E() <= 0) {
                    inv.func_70299_a(i, ItemStack.field_190927_a);
                }
                inv.func_70296_d();
                addMilkToInventory();
                actionCooldown = ACTION_COOLDOWN_TICKS;
                return;
            }
        }
        currentMode = Mode.NONE;
    }

    // ---- BREED -----------------------------------------------------------
    private boolean isBreedingItem(ShepherdAnimalType type, Item item) {
        if (item == null) return false;
        // Feed rules per kind: wheat for cows and sheep, carrot, potato or beetroot for pigs, and
        // any seeds item for chickens.
        switch (type) {
            case COW:
            case SHEEP: return item == Items.field_151015_O;
            case PIG: return item == Items.field_151172_bF || item == Items.field_151174_bG || item == Items.field_185164_cV;
            case CHICKEN: return item instanceof ItemSeeds;
            default: return false;
        }
    }

    private boolean consumeBreedingItems(ShepherdAnimalType type, int needed) {
        // Counts first and removes nothing unless the full amount is present, so the loop below
        // always finds enough; it also means the inventory is non-null past this check.
        if (needed <= 0 || !hasBreedingItems(type, needed)) return false;
        IInventory inv = npc.getInventory();
        int toRemove = needed;
        for (int i = 0; i < inv.func_70302_i_() && toRemove > 0; i++) {
            ItemStack s = inv.func_70301_a(i);
            if (!s.func_190926_b() && isBreedingItem(type, s.func_77973_b())) {
                // Takes across several stacks as needed. Example: two slots holding 1 wheat each,
                // with 2 needed, give 1 each and both slots are emptied.
                int take = Math.min(toRemove, s.func_190916_E());
                s.func_190918_g(take);
                if (s.func_190916_E() <= 0) inv.func_70299_a(i, ItemStack.field_190927_a);
                toRemove -= take;
            }
        }
        inv.func_70296_d();
        return true;
    }

    private boolean hasBreedingItems(ShepherdAnimalType type, int needed) {
        // Sums matching stacks across slots and stops early once needed is reached; returns false
        // for a null inventory.
        IInventory inv = npc.getInventory();
        if (inv == null) return false;
        int available = 0;
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack s = inv.func_70301_a(i);
            if (!s.func_190926_b() && isBreedingItem(type, s.func_77973_b())) {
                available += s.func_190916_E();
                if (available >= needed) return true;
            }
        }
        return false;
    }

    private boolean selectBreedTargets(Map<ShepherdAnimalType, List<EntityAnimal>> byType) {
        for (ShepherdAnimalType type : ShepherdAnimalType.values()) {
            ShepherdAnimalSettings s = npc.getShepherdSettings(type);
            if (s == null) continue;
            if (!s.breedEnabled) continue;
            List<EntityAnimal> list = byType.get(type);
            if (list == null || list.isEmpty()) continue;

            // The cap compares all animals of the kind, babies included, with maxCount, and 0 or
            // less means no cap. Example: a max of 8 with 6 adults and 2 babies blocks breeding.
            int total = list.size();
            boolean canBreed = true;
            if (s.maxCount > 0) {
                if (total >= s.maxCount) canBreed = false;
            }
            if (!canBreed) continue;

            EntityAnimal a = null;
            EntityAnimal b = null;
            // A partner must be adult, not already in love, and at growing age 0, which skips
            // animals still waiting after breeding; the first two such animals are used.
            for (EntityAnimal e : list) {
                if (e.func_70631_g_()) continue;
                if (e.func_70880_s()) continue;
                if (e.func_70874_b() != 0) continue;
                if (a == null) a = e;
                else if (b == null) { b = e; break; }
            }
            if (a == null || b == null) continue;

            // Two feed items must be available at selection; they are used once the NPC reaches the pair.
            if (!hasBreedingItems(type, 2)) continue;
            targetAnimal = a;
            secondTarget = b;
            currentBreedType = type;
            return true;
        }
        return false;
    }

    private void tickBreed() {
        // Ends the task if either partner is gone or the first has left the zone; only the first
        // partner is checked against the zone.
        if (targetInvalid() || secondTarget == null || secondTarget.field_70128_L) { currentMode = Mode.NONE; clearVisualItem(); return; }
        if (actionCooldown > 0) return;
        // Only the first partner's distance counts; the second is never approached.
        double distSq = npc.func_70068_e(targetAnimal);
        if (distSq > TARGET_DIST_SQ) {
            npc.func_70661_as().func_75497_a(targetAnimal, speed);
            return;
        }
        ShepherdAnimalType t = typeOf(targetAnimal);
        if (t == null) { currentMode = Mode.NONE; clearVisualItem(); return; }
        // Feed is checked again and used only now, since the inventory may have changed since
        // selection.
        if (!consumeBreedingItems(t, 2)) { currentMode = Mode.NONE; clearVisualItem(); return; }
        npc.func_184609_a(EnumHand.MAIN_HAND);
        // Put both animals into love mode; the vanilla mating AI does the rest.
        targetAnimal.func_146082_f(null);
        secondTarget.func_146082_f(null);
        // A longer 20-tick pause than other actions, and the task ends, so the next search pairs
        // other animals; animals now in love are skipped by the partner check.
        actionCooldown = 20;
        currentMode = Mode.NONE;
        clearVisualItem();
    }

    // ---- VISUAL ITEM SUPPORT --------------------------------------------
    private void equipVisualItem(ItemStack stack) {
        // Only the first call while an item is shown saves the hand stack; later calls do nothing,
        // so the saved stack is never replaced by a task item.
        if (shepherdHasVisualItem) return;
        shepherdPrevMainHandItem = npc.func_184614_ca().func_77946_l();
        npc.func_184611_a(EnumHand.MAIN_HAND, stack);
        shepherdHasVisualItem = true;
    }

    /**
     * Shows the inventory stack of that item when one exists, otherwise a new single-item stack
     * made just for display.
     */
    private void equipVisualItemFromInventoryOrTemp(Item item) {
        IInventory inv = npc.getInventory();
        if (inv != null) {
            for (int i = 0; i < inv.func_70302_i_(); i++) {
                ItemStack s = inv.func_70301_a(i);
                if (!s.func_190926_b() && s.func_77973_b() == item) { equipVisualItem(s); return; }
            }
        }
        equipVisualItem(new ItemStack(item));
    }

    /**
     * While a visual item is held, the stack saved in shepherdPrevMainHandItem is put back in the
     * hand. Otherwise the main hand is left as it is.
     */
    private void clearVisualItem() {
        // The saved stack and the flag are reset in every case, so the next equip saves the hand
        // afresh.
        if (shepherdHasVisualItem) npc.func_184611_a(EnumHand.MAIN_HAND, shepherdPrevMainHandItem);
        shepherdPrevMainHandItem = ItemStack.field_190927_a;
        shepherdHasVisualItem = false;
    }

    private void equipSlaughterVisual() {
        // A sword is shown for slaughter whether or not the inventory holds one.
        equipVisualItemFromInventoryOrTemp(Items.field_151040_l);
    }

    private void equipShearsVisual() {
        equipVisualItemFromInventoryOrTemp(Items.field_151097_aZ);
    }

    private void equipBucketVisual() {
        equipVisualItemFromInventoryOrTemp(Items.field_151133_ar);
    }

    /**
     * Shows wheat for cows and sheep, a carrot for pigs and seeds for chickens; a null kind shows
     * nothing.
     */
    private void equipFeedVisual(ShepherdAnimalType type) {
        if (type == null) return;
        Item feedItem;
        switch (type) {
            case COW:
            case SHEEP: feedItem = Items.field_151015_O; break;
            case PIG: feedItem = Items.field_151172_bF; break;
            case CHICKEN: feedItem = Items.field_151014_N; break;
            default: feedItem = Items.field_151015_O; break;
        }
        equipVisualItemFromInventoryOrTemp(feedItem);
    }

    private void wander() {
        if (currentZoneName == null) return;
        // Starts a new stroll only when the NPC has no path, so an ongoing walk is not cut short.
        if (!npc.func_70661_as().func_75500_f()) return;
        BlockPos c = ServerWorkzoneManager.getZoneCenter(world, currentZoneName);
        // Falls back to the NPC's own position when the zone center is unknown.
        if (c == null) c = npc.func_180425_c();
        double r = 3.0D;
        // Random point within 3 blocks of the center block's middle on x and z, walked to at 60%
        // speed. Example: a center x of 10 gives a target x from 7.5 up to 13.5.
        double dx = c.func_177958_n() + 0.5D + (npc.func_70681_au().nextDouble() - 0.5D) * r * 2.0D;
        double dz = c.func_177952_p() + 0.5D + (npc.func_70681_au().nextDouble() - 0.5D) * r * 2.0D;
        npc.func_70661_as().func_75492_a(dx, c.func_177956_o(), dz, speed * 0.6D);
    }

    private void doSlaughterHit(EntityAnimal target) {
        if (target == null || target.field_70128_L) return;
        double atk = 0.0D;
        net.minecraft.entity.ai.attributes.IAttributeInstance attr = npc.func_110148_a(SharedMonsterAttributes.field_111264_e);
        if (attr != null) atk = attr.func_111126_e();
        // Damage comes from the NPC's attack attribute; when that is missing or not positive, 4 is
        // used instead.
        float dmg = atk > 0.0D ? (float) atk : 4.0F;
        npc.func_70671_ap().func_75651_a(target, 30.0F, 30.0F);
        npc.playMineSwing();
        // Hits with a mob damage source from the NPC; whether the hit kills depends on the
        // animal's health.
        target.func_70097_a(DamageSource.func_76358_a(npc), dmg);
    }
}
