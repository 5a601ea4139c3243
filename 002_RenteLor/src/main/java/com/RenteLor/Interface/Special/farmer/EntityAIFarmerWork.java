/*
 * Runs a hired farmer NPC's work loop inside its assigned workzone, as an EntityAIBase task.
 * func_75250_a gates on the NPC's state, then picks one target block: a not-yet-mature allowed
 * crop when bone meal is carried, otherwise a mature allowed crop or empty farmland that can be
 * seeded. func_75249_e and func_75246_d walk the NPC there and act once. func_75251_c clears the
 * target and arms a short rescan delay. When a zone has no farmland but the NPC carries matching
 * seeds, tryBuildFarmPatch lays out one fenced, irrigated patch per zone around the zone centre,
 * as reported by ServerWorkzoneManager.
 */
package com.RenteLor.Interface.Special.farmer;

import com.RenteLor.Interface.Workzones.ServerWorkzoneManager;
import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import net.minecraft.block.Block;
import net.minecraft.block.BlockCrops;
import net.minecraft.block.BlockFarmland;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;

/**
 * The fields below are shared across calls: func_75250_a fills targetPos and boneMealMode,
 * func_75246_d acts on them, and func_75251_c resets them.
 */
public class EntityAIFarmerWork extends EntityAIBase {

    private final NPC_Main npc;
    private final World world;
    private final double speed;

    /**
     * Block the current task acts on; null means no task, which also ends func_75253_b.
     */
    private BlockPos targetPos;
    /**
     * Counted down only inside func_75250_a, after its gates pass, so it does not tick while the
     * NPC is outside its zone or idle.
     */
    private int scanCooldown = 0;
    /**
     * Ticks func_75246_d waits before its next step; each decrement consumes a whole tick.
     */
    private int actionCooldown = 0;
    /**
     * Counted down only when tryBuildFarmPatch is entered, not every tick; set to 200 after a
     * successful build.
     */
    private int buildCooldown = 0;

    private static final int SEARCH_RADIUS = 8;
    private static final int SCAN_COOLDOWN_TICKS = 2;

    /**
     * A value of 0 means the following tick may act at once; 10 makes func_75246_d skip 10 ticks
     * and act on the 11th.
     */
    private static final int ACTION_COOLDOWN_REPLANT = 0;
    private static final int ACTION_COOLDOWN_PLANT = 0;
    private static final int ACTION_COOLDOWN_NO_SEEDS = 10;
    private static final int ACTION_COOLDOWN_BONEMEAL = 0;

    /**
     * Zone name of the last successful build, so one zone gets at most one patch until another
     * zone is built in.
     */
    private String builtFarmZone = null;
    private String currentZoneName = null;

    /**
     * Chosen in func_75250_a and read in func_75246_d to pick the grow branch over harvest and
     * planting.
     */
    private boolean boneMealMode = false;

    public EntityAIFarmerWork(NPC_Main npc, double speed) {
        this.npc = npc;
        this.world = npc.field_70170_p;
        this.speed = speed;
        this.func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        if (world.field_72995_K) return false;
        if (!world.func_72935_r()) return false;
        if (npc.getNpcClass() != NPC_Class.FARMER) return false;
        if (!npc.isHireActive()) return false;
        if (!npc.isWorkEnabled()) return false;

        String zoneName = npc.getAssignedWorkzoneName();
        if (zoneName == null || zoneName.isEmpty()) return false;

        boolean insideZone = ServerWorkzoneManager.isInside(world, zoneName, npc.func_180425_c());
        if (!insideZone) return false;

        currentZoneName = zoneName;

        // The rescan delay is only consumed on calls that reach this point, so SCAN_COOLDOWN_TICKS
        // = 2 means two rejected calls before scanning again.
        if (scanCooldown > 0) {
            scanCooldown--;
            return false;
        }

        // Growing has priority: with the right item in the inventory, any unfinished allowed crop
        // wins over mature crops and empty farmland.
        if (hasBonemeal()) {
            BlockPos growTarget = findNotMaxCropInZone(zoneName);
            if (growTarget != null) {
                boneMealMode = true;
                targetPos = growTarget;
                return true;
            }
        }

        boneMealMode = false;

        BlockPos found = findTargetBlock(zoneName);
        if (found != null) {
            targetPos = found;
            return true;
        }

        boolean hasFarmland = hasFarmlandInZone(zoneName);
        // A build is attempted only with no farmland in range, seeds for the current mode, and no
        // earlier build in this zone; returning false here still leaves the task idle this round.
        boolean alreadyBuiltHere = builtFarmZone != null && builtFarmZone.equals(zoneName);

        // Nothing to do and no farmland yet: lay out a farm patch once per zone
        if (!hasFarmland && hasAnySeedsForMode() && !alreadyBuiltHere) {
            if (tryBuildFarmPatch(zoneName)) {
                builtFarmZone = zoneName;
                // Delays the next scan by 40 calls so the new patch is not rescanned immediately.
                scanCooldown = 40;
            }
        }

        return false;
    }

    @Override
    public boolean func_75253_b() {
        if (world.field_72995_K) return false;
        if (targetPos == null) return false;
        if (!npc.isHireActive() || !npc.isWorkEnabled()) return false;
        if (!world.func_72935_r()) return false;

        // 64.0 is 8 squared, matching SEARCH_RADIUS, so the task drops once the NPC strays that
        // far from its target.
        double distSq = npc.func_174831_c(targetPos);
        return distSq < 64.0D;
    }

    @Override
    public void func_75249_e() {
        if (targetPos != null) {
            // Aims at the horizontal centre of the target block (x + 0.5, z + 0.5) at its own y.
            npc.func_70661_as().func_75492_a(
                targetPos.func_177958_n() + 0.5, targetPos.func_177956_o(), targetPos.func_177952_p() + 0.5,
                speed
            );
        }
    }

    @Override
    public void func_75251_c() {
        targetPos = null;
        // Clearing actionCooldown here also discards any cooldown set just before a call to this
        // method.
        actionCooldown = 0;
        scanCooldown = SCAN_COOLDOWN_TICKS;
    }

    @Override
    public void func_75246_d() {
        if (targetPos == null) return;

        if (actionCooldown > 0) {
            actionCooldown--;
            return;
        }

        double distSq = npc.func_174831_c(targetPos);
        // Until within 4.0 (2 squared), the path is reissued every tick and nothing else happens.
        if (distSq > 4.0) {
            npc.func_70661_as().func_75492_a(
                targetPos.func_177958_n() + 0.5, targetPos.func_177956_o(), targetPos.func_177952_p() + 0.5,
                speed
            );
            return;
        }

        BlockPos pos = targetPos;
        IBlockState state = world.func_180495_p(pos);
        Block block = state.func_177230_c();

        if (boneMealMode) {
            // The item may have been used up since selection; then the task resets instead of
            // falling through to harvesting.
            if (!hasBonemeal()) {
                boneMealMode = false;
                func_75251_c();
                return;
            }

            if (block instanceof BlockCrops) {
                BlockCrops crops = (BlockCrops) block;

                if (!crops.func_185525_y(state) && isCropAllowed(crops)) {
                    holdBoneMeal();

                    if (consumeBoneMeal()) {
                        int maxAge = crops.func_185526_g();
                        // Finds the current age by walking ages 0..maxAge until func_185528_e(age)
                        // is the very same state object; if no age matches, age ends at maxAge.
                        int age = 0;
                        while (age < maxAge && crops.func_185528_e(age) != state) age++;
                        // Advances at most two stages, capped at the top: with maxAge 7, age 3
                        // becomes 5 and age 6 becomes 7.
                        int newAge = Math.min(maxAge, age + 2);
                        IBlockState newState = crops.func_185528_e(newAge);
                        world.func_180501_a(pos, newState, 3);
                        npc.func_184609_a(EnumHand.MAIN_HAND);
                        actionCooldown = 2;
                    }
                }
            }

            // Each grow attempt ends the task, whether or not the block was still an unfinished
            // crop, so the next target comes from a fresh scan.
            func_75251_c();
            return;
        }

        if (block instanceof BlockCrops) {
            BlockCrops crops = (BlockCrops) block;
            if (crops.func_185525_y(state) && isCropAllowed(crops)) {
                holdHoe();
                // The crop is destroyed with the flag true and replanted in the same position, so
                // targetPos stays valid.
                world.func_175655_b(pos, true);
                npc.func_184609_a(EnumHand.MAIN_HAND);

                // No reset on this path: on the next tick the block is a young crop, which fails
                // both checks below and reaches func_75251_c. Without seeds the position stays
                // empty and the same happens after 10 ticks.
                if (replantFromInventory(crops, pos)) {
                    actionCooldown = ACTION_COOLDOWN_REPLANT;
                } else {
                    actionCooldown = ACTION_COOLDOWN_NO_SEEDS;
                }
                return;
            }
        }

        if (block instanceof BlockFarmland) {
            BlockPos above = pos.func_177984_a();
            Block aboveBlock = world.func_180495_p(above).func_177230_c();

            // Only plants when the block above the farmland is exactly Blocks.field_150350_a; any
            // other block there ends the task.
            if (aboveBlock == Blocks.field_150350_a) {
                if (plantOnFarmland(above)) {
                    npc.func_184609_a(EnumHand.MAIN_HAND);
                    actionCooldown = ACTION_COOLDOWN_PLANT;
                } else {
                    // With no usable seeds the task keeps this target and retries every 11 ticks
                    // until func_75253_b stops it.
                    actionCooldown = ACTION_COOLDOWN_NO_SEEDS;
                }
                return;
            }
        }

        // Reached when the target no longer matches any action, e.g. after a successful plant or
        // when the block changed.
        func_75251_c();
    }

    /**
     * Runs up to three scans over the same 17 x 17 x 8 box around the NPC (dy from -3 to 4, 2312
     * positions each) and returns the first hit in dx, dz, dy loop order, which is not necessarily
     * the nearest block.
     */
    private BlockPos findTargetBlock(String zoneName) {
        BlockPos npcPos = new BlockPos(
                MathHelper.func_76128_c(npc.field_70165_t),
                MathHelper.func_76128_c(npc.field_70163_u),
                MathHelper.func_76128_c(npc.field_70161_v)
        );

        // Positions are only filtered by zone when the NPC's own floored position is in the zone;
        // otherwise the whole box is searched.
        boolean zoneFilterActive = ServerWorkzoneManager.isInside(world, zoneName, npcPos);
        boolean hasBonemeal = hasBonemeal();

        if (hasBonemeal) {
            for (int dx = -SEARCH_RADIUS; dx <= SEARCH_RADIUS; dx++) {
                for (int dz = -SEARCH_RADIUS; dz <= SEARCH_RADIUS; dz++) {
                    for (int dy = -3; dy <= 4; dy++) {
                        BlockPos pos = npcPos.func_177982_a(dx, dy, dz);

                        if (zoneFilterActive && !ServerWorkzoneManager.isInside(world, zoneName, pos)) continue;

                        IBlockState state = world.func_180495_p(pos);
                        Block block = state.func_177230_c();
                        if (!(block instanceof BlockCrops)) continue;

                        BlockCrops crops = (BlockCrops) block;

                        if (!crops.func_185525_y(state) && isCropAllowed(crops)) {
                            return pos;
                        }
                    }
                }
            }
        }

        // Second scan: mature crops allowed by the current crop mode.
        for (int dx = -SEARCH_RADIUS; dx <= SEARCH_RADIUS; dx++) {
            for (int dz = -SEARCH_RADIUS; dz <= SEARCH_RADIUS; dz++) {
                for (int dy = -3; dy <= 4; dy++) {
                    BlockPos pos = npcPos.func_177982_a(dx, dy, dz);

                    if (zoneFilterActive && !ServerWorkzoneManager.isInside(world, zoneName, pos)) continue;

                    Block block = world.func_180495_p(pos).func_177230_c();
                    if (!(block instanceof BlockCrops)) continue;

                    BlockCrops crops = (BlockCrops) block;

                    IBlockState state = world.func_180495_p(pos);
                    if (crops.func_185525_y(state) && isCropAllowed(crops)) {
                        return pos;
                    }
                }
            }
        }

        // Third scan: farmland with Blocks.field_150350_a above, accepted only while the NPC
        // carries seeds for its mode.
        for (int dx = -SEARCH_RADIUS; dx <= SEARCH_RADIUS; dx++) {
            for (int dz = -SEARCH_RADIUS; dz <= SEARCH_RADIUS; dz++) {
                for (int dy = -3; dy <= 4; dy++) {
                    BlockPos pos = npcPos.func_177982_a(dx, dy, dz);

                    if (zoneFilterActive && !ServerWorkzoneManager.isInside(world, zoneName, pos)) continue;

                    Block block = world.func_180495_p(pos).func_177230_c();
                    if (block instanceof BlockFarmland) {
                        BlockPos above = pos.func_177984_a();
                        Block aboveBlock = world.func_180495_p(above).func_177230_c();
                        if (aboveBlock == Blocks.field_150350_a && hasAnySeedsForMode()) {
                            return pos;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Searches a 17 x 17 x 7 box around the zone centre, dy from -3 to 3, counting only positions
     * inside the zone. A null centre reports no farmland.
     */
    private boolean hasFarmlandInZone(String zoneName) {
        BlockPos center = ServerWorkzoneManager.getZoneCenter(world, zoneName);
        if (center == null) return false;

        int baseY = center.func_177956_o();
        int radius = 8;

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                for (int dy = -3; dy <= 3; dy++) {
                    BlockPos pos = center.func_177982_a(dx, dy, dz);
                    if (!ServerWorkzoneManager.isInside(world, zoneName, pos)) continue;

                    Block block = world.func_180495_p(pos).func_177230_c();
                    if (block instanceof BlockFarmland) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Uses the same box and zone filter as the first scan in findTargetBlock and returns the first
     * unfinished allowed crop.
     */
    private BlockPos findNotMaxCropInZone(String zoneName) {
        BlockPos npcPos = new BlockPos(
                MathHelper.func_76128_c(npc.field_70165_t),
                MathHelper.func_76128_c(npc.field_70163_u),
                MathHelper.func_76128_c(npc.field_70161_v)
        );

        boolean zoneFilterActive = ServerWorkzoneManager.isInside(world, zoneName, npcPos);

        for (int dx = -SEARCH_RADIUS; dx <= SEARCH_RADIUS; dx++) {
            for (int dz = -SEARCH_RADIUS; dz <= SEARCH_RADIUS; dz++) {
                for (int dy = -3; dy <= 4; dy++) {
                    BlockPos pos = npcPos.func_177982_a(dx, dy, dz);

                    if (zoneFilterActive && !ServerWorkzoneManager.isInside(world, zoneName, pos)) continue;

                    IBlockState state = world.func_180495_p(pos);
                    Block block = state.func_177230_c();
                    if (!(block instanceof BlockCrops)) continue;

                    BlockCrops crops = (BlockCrops) block;
                    if (!crops.func_185525_y(state) && isCropAllowed(crops)) {
                        return pos;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Removes one item from the first slot that passes the same item and metadata 15 test as
     * hasBonemeal; false if no slot matches.
     */
    private boolean consumeBoneMeal() {
        IInventory inv = npc.getInventory();
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack stack = inv.func_70301_a(i);
            if (stack.func_190926_b()) continue;
            if (stack.func_77973_b() != Items.field_151100_aR) continue;
            if (stack.func_77960_j() != 15) continue;

            stack.func_190918_g(1);
            inv.func_70296_d();
            return true;
        }

        return false;
    }

    /**
     * Returns true only after a full build; out-of-zone layouts, a null centre or a pending
     * buildCooldown return false without changing the world.
     */
    private boolean tryBuildFarmPatch(String zoneName) {
        if (world.field_72995_K) return false;
        if (buildCooldown > 0) {
            buildCooldown--;
            return false;
        }

        BlockPos center = ServerWorkzoneManager.getZoneCenter(world, zoneName);
        if (center == null) return false;

        // The build height is one below the y that func_175672_r gives for the centre, never below
        // 2.
        BlockPos topCenter = world.func_175672_r(center);
        int baseY = topCenter.func_177956_o() - 1;
        if (baseY < 2) baseY = 2;

        // The patch spans x from baseX - 4 to baseX + 3 (8 columns) and z from centre - 5 to
        // centre + 5 (11 rows), all at baseY.
        int baseX = center.func_177958_n();
        int baseZ = center.func_177952_p() - 5;

        // The 8x11 patch must fit entirely inside the zone
        for (int dz = 0; dz <= 10; dz++) {
            for (int dx = -4; dx <= 3; dx++) {
                BlockPos pos = new BlockPos(baseX + dx, baseY, baseZ + dz);
                if (!ServerWorkzoneManager.isInside(world, zoneName, pos)) {
                    System.out.println("[FarmerAI-Build] " + npc.func_70005_c_()
                            + ": шаблон фермы выходит за границы зоны, стройка отменена");
                    return false;
                }
            }
        }

        // First pass on the layer above the patch removes only the listed blocks and any block of
        // Material.field_151585_k, without drops.
        for (int dz = 0; dz <= 10; dz++) {
            for (int dx = -4; dx <= 3; dx++) {
                BlockPos posTop = new BlockPos(baseX + dx, baseY + 1, baseZ + dz);
                IBlockState stateTop = world.func_180495_p(posTop);

                if (stateTop.func_177230_c() == Blocks.field_150329_H
                        || stateTop.func_177230_c() == Blocks.field_150349_c
                        || stateTop.func_177230_c() == Blocks.field_150327_N
                        || stateTop.func_177230_c() == Blocks.field_150328_O
                        || stateTop.func_185904_a() == Material.field_151585_k) {
                    world.func_175655_b(posTop, false);
                }
            }
        }

        // Two water columns irrigate the farmland; rows 3 and 7 cover them with planks as walkways
        for (int dz = 0; dz <= 10; dz++) {
            // With dx at -2 and 1, rows dz 3 and 7 use Blocks.field_150344_f in those columns.
            // Every other cell in those columns is Blocks.field_150355_j, and the remaining cells
            // are Blocks.field_150458_ak.
            boolean isNarrow = (dz == 3 || dz == 7);

            for (int dx = -4; dx <= 3; dx++) {
                BlockPos pos = new BlockPos(baseX + dx, baseY, baseZ + dz);
                BlockPos posTop = pos.func_177984_a();
                boolean waterCol = (dx == -2 || dx == 1);

                IBlockState stateTop = world.func_180495_p(posTop);
                // Anything above a cell is removed unless its material reports func_76224_d.
                if (!stateTop.func_185904_a().func_76224_d()) {
                    world.func_175655_b(posTop, false);
                }

                if (isNarrow) {
                    if (waterCol) {
                        world.func_180501_a(pos, Blocks.field_150344_f.func_176223_P(), 3);
                    } else {
                        world.func_180501_a(pos, Blocks.field_150458_ak.func_176223_P(), 3);
                    }
                } else {
                    if (waterCol) {
                        world.func_180501_a(pos, Blocks.field_150355_j.func_176223_P(), 3);
                    } else {
                        world.func_180501_a(pos, Blocks.field_150458_ak.func_176223_P(), 3);
                    }
                }
            }
        }

        // Fence around the patch with an opening in the middle of each side
        for (int dx = -5; dx <= 4; dx++) {
            // The ring sits one block outside the patch (dx -5..4, dz -1..11) at baseY + 1: 42
            // perimeter cells, 38 fences and 4 openings.
            for (int dz = -1; dz <= 11; dz++) {
                boolean border = (dx == -5 || dx == 4 || dz == -1 || dz == 11);
                if (!border) continue;

                BlockPos fencePos = new BlockPos(baseX + dx, baseY + 1, baseZ + dz);

                boolean isFront = (dz == -1);
                boolean isBack = (dz == 11);
                boolean isLeft = (dx == -5);
                boolean isRight = (dx == 4);

                // Openings are at dx 0 on the short sides and dz 5 on the long sides, which is the
                // centre's z. Any block already there is removed.
                boolean gapHere = (isFront && dx == 0)
                        || (isBack && dx == 0)
                        || (isLeft && dz == 5)
                        || (isRight && dz == 5);

                if (gapHere) {
                    if (!world.func_175623_d(fencePos)) {
                        world.func_175655_b(fencePos, false);
                    }
                    continue;
                }

                world.func_180501_a(fencePos, Blocks.field_180407_aO.func_176223_P(), 3);
            }
        }

        // The four calls target the ring's corner cells.
        placeFenceTorch(baseX - 5, baseY + 1, baseZ - 1);
        placeFenceTorch(baseX - 5, baseY + 1, baseZ + 11);
        placeFenceTorch(baseX + 4, baseY + 1, baseZ - 1);
        placeFenceTorch(baseX + 4, baseY + 1, baseZ + 11);

        System.out.println("[FarmerAI-Build] " + npc.func_70005_c_()
                + ": построил ферму внутри зоны '" + zoneName + "'");
        // Setting this after success means a later build in another zone waits 200 entries into
        // tryBuildFarmPatch.
        buildCooldown = 200;
        return true;
    }

    /**
     * Places the fence block again only if the spot is air or its material reports func_76222_j,
     * then puts Blocks.field_150478_aa above it under the same condition.
     */
    private void placeFenceTorch(int x, int y, int z) {
        BlockPos fencePos = new BlockPos(x, y, z);
        BlockPos torchPos = fencePos.func_177984_a();

        IBlockState fenceState = world.func_180495_p(fencePos);
        if (fenceState.func_177230_c() == Blocks.field_150350_a || fenceState.func_185904_a().func_76222_j()) {
            world.func_180501_a(fencePos, Blocks.field_180407_aO.func_176223_P(), 3);
        }

        IBlockState torchState = world.func_180495_p(torchPos);
        if (torchState.func_177230_c() == Blocks.field_150350_a || torchState.func_185904_a().func_76222_j()) {
            world.func_180501_a(torchPos, Blocks.field_150478_aa.func_176223_P(), 3);
        }
    }

    /**
     * Each single-crop mode accepts exactly one crop block.
     */
    private boolean isCropAllowed(BlockCrops crops) {
        FarmerCropMode mode = npc.getFarmerCropMode();

        if (mode == FarmerCropMode.ALL) {
            return true;
        }

        if (mode == FarmerCropMode.WHEAT) {
            return crops == Blocks.field_150464_aj;
        }

        if (mode == FarmerCropMode.CARROT) {
            return crops == Blocks.field_150459_bM;
        }

        if (mode == FarmerCropMode.POTATO) {
            return crops == Blocks.field_150469_bN;
        }

        // Any mode not tested above, including null, accepts every crop.
        return true;
    }

    /**
     * Returns null for crop blocks outside the three handled here, which makes
     * replantFromInventory fail for them.
     */
    private Item getSeedItemForCrop(BlockCrops crops) {
        if (crops == Blocks.field_150464_aj) return Items.field_151014_N;
        if (crops == Blocks.field_150459_bM) return Items.field_151172_bF;
        if (crops == Blocks.field_150469_bN) return Items.field_151174_bG;
        return null;
    }

    /**
     * Same mode-to-seed pairs as plantOnFarmland; a mode not listed finds no seeds.
     */
    private boolean hasAnySeedsForMode() {
        IInventory inv = npc.getInventory();
        FarmerCropMode mode = npc.getFarmerCropMode();

        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack stack = inv.func_70301_a(i);
            if (stack.func_190926_b()) continue;

            Item item = stack.func_77973_b();

            if (mode == FarmerCropMode.ALL) {
                if (item == Items.field_151014_N || item == Items.field_151172_bF || item == Items.field_151174_bG) {
                    return true;
                }
                continue;
            }

            if (mode == FarmerCropMode.WHEAT && item == Items.field_151014_N) {
                return true;
            }
            if (mode == FarmerCropMode.CARROT && item == Items.field_151172_bF) {
                return true;
            }
            if (mode == FarmerCropMode.POTATO && item == Items.field_151174_bG) {
                return true;
            }
        }

        return false;
    }

    /**
     * Picks a random starting age so new plants are partly grown: for max 7, min is 2 and maxPlant
     * 5, giving 2 to 5.
     */
    private int getFarmerPlantAge(BlockCrops crops) {
        int max = crops.func_185526_g();
        if (max <= 0) {
            return 0;
        }

        // For max 1: min is clamped to 1, maxPlant rises to 1, and age 1 is reset by the check
        // below, since it is not below max.
        int min = max / 3;
        if (min < 1) {
            min = 1;
        }

        int maxPlant = max - 2;
        if (maxPlant < min) {
            maxPlant = min;
        }

        int ageRange = maxPlant - min + 1;
        int age = min;

        if (ageRange > 0) {
            age = min + npc.func_70681_au().nextInt(ageRange);
        }

        // Keeps the start age below max so a new plant is never immediately mature; max - 3 is
        // floored at 0.
        if (age >= max) {
            age = max - 3;
            if (age < 0) {
                age = 0;
            }
        }
        return age;
    }

    /**
     * Uses the first stack holding the crop's seed item and takes one item from it; false when no
     * seed item maps or none is carried.
     */
    private boolean replantFromInventory(BlockCrops crops, BlockPos pos) {
        Item seedItem = getSeedItemForCrop(crops);
        if (seedItem == null) {
            return false;
        }

        IInventory inv = npc.getInventory();
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack stack = inv.func_70301_a(i);
            if (stack.func_190926_b()) {
                continue;
            }
            if (stack.func_77973_b() == seedItem) {
                int age = getFarmerPlantAge(crops);
                holdSeeds(seedItem);
                // The age is chosen before the block is set, so getFarmerPlantAge's random draw
                // happens once per plant.
                world.func_180501_a(pos, crops.func_185528_e(age), 3);
                stack.func_190918_g(1);
                inv.func_70296_d();
                return true;
            }
        }
        return false;
    }

    /**
     * ALL tries the three seed pairs in fixed order and plants the first one the inventory holds;
     * a single mode tries only its own pair and returns false when it is missing.
     */
    private boolean plantOnFarmland(BlockPos cropPos) {
        FarmerCropMode mode = npc.getFarmerCropMode();
        IInventory inv = npc.getInventory();

        if (mode == FarmerCropMode.WHEAT || mode == FarmerCropMode.ALL) {
            if (tryPlantSingle(Blocks.field_150464_aj, Items.field_151014_N, cropPos, inv)) {
                return true;
            }
            if (mode != FarmerCropMode.ALL) {
                return false;
            }
        }

        if (mode == FarmerCropMode.CARROT || mode == FarmerCropMode.ALL) {
            if (tryPlantSingle(Blocks.field_150459_bM, Items.field_151172_bF, cropPos, inv)) {
                return true;
            }
            if (mode != FarmerCropMode.ALL) {
                return false;
            }
        }

        if (mode == FarmerCropMode.POTATO || mode == FarmerCropMode.ALL) {
            if (tryPlantSingle(Blocks.field_150469_bN, Items.field_151174_bG, cropPos, inv)) {
                return true;
            }
            if (mode != FarmerCropMode.ALL) {
                return false;
            }
        }

        return false;
    }

    /**
     * Plants from the first matching stack and removes one item from it; the held item is swapped
     * before the world changes.
     */
    private boolean tryPlantSingle(Block cropBlock, Item seedItem, BlockPos cropPos, IInventory inv) {
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack stack = inv.func_70301_a(i);
            if (stack.func_190926_b()) {
                continue;
            }

            if (stack.func_77973_b() == seedItem) {
                holdSeeds(seedItem);
                if (cropBlock instanceof BlockCrops) {
                    BlockCrops crops = (BlockCrops) cropBlock;
                    int age = getFarmerPlantAge(crops);
                    world.func_180501_a(cropPos, crops.func_185528_e(age), 3);
                } else {
                    world.func_180501_a(cropPos, cropBlock.func_176223_P(), 3);
                }
                stack.func_190918_g(1);
                inv.func_70296_d();
                return true;
            }
        }

        return false;
    }

    /**
     * Same stack test as consumeBoneMeal: item Items.field_151100_aR with metadata 15.
     */
    private boolean hasBonemeal() {
        IInventory inv = npc.getInventory();
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack stack = inv.func_70301_a(i);
            if (stack.func_190926_b()) continue;
            if (stack.func_77973_b() == Items.field_151100_aR && stack.func_77960_j() == 15) {
                return true;
            }
        }

        return false;
    }

    /**
     * Skips the swap when the main hand already holds the same item, whatever its count or
     * metadata.
     */
    private void setHeldItemSimple(Item item) {
        if (item == null) {
            return;
        }

        ItemStack current = npc.func_184614_ca();
        if (!current.func_190926_b() && current.func_77973_b() == item) {
            return;
        }

        // Puts a new one-item stack in the main hand rather than moving a stack from the
        // inventory, so holding never changes inventory counts.
        npc.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(item));
    }

    /**
     * Like setHeldItemSimple, but metadata must also match before the swap is skipped.
     */
    private void setHeldItemMeta(Item item, int meta) {
        if (item == null) {
            return;
        }

        ItemStack current = npc.func_184614_ca();
        if (!current.func_190926_b()
                && current.func_77973_b() == item
                && current.func_77960_j() == meta) {
            return;
        }

        npc.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(item, 1, meta));
    }

    private void holdHoe() {
        setHeldItemSimple(Items.field_151019_K);
    }

    private void holdBoneMeal() {
        setHeldItemMeta(Items.field_151100_aR, 15);
    }

    private void holdSeeds(Item seedItem) {
        if (seedItem == null) return;
        setHeldItemSimple(seedItem);
    }
}
