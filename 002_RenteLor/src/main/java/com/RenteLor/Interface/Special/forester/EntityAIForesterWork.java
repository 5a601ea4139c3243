/*
 * Runs a forester NPC's daytime work as a server-side AI task. The start check first scans around
 * the NPC for the nearest log trunk. If none is found and saplings are in the inventory, it looks
 * for a grass or dirt spot in the assigned work zone instead. The chosen target and mode live in
 * fields shared by the start, continue and per-tick methods. Each tick walks toward the target and
 * clears at most one leaf in the line of sight, then either counts chopping ticks until the whole
 * connected tree is broken and replanted, or plants a sapling. The task resets itself after
 * felling or a failed planting, so a later start check picks a fresh target.
 */
package com.RenteLor.Interface.Special.forester;

import com.RenteLor.Interface.Workzones.ServerWorkzone;
import com.RenteLor.Interface.Workzones.ServerWorkzoneManager;
import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLog;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.server.SPacketAnimation;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class EntityAIForesterWork extends EntityAIBase {

    /**
     * Half-width of the scanned cube in X and Z, so the log search covers 33 by 33 columns and 13
     * layers (dy -4 to +8) around the NPC.
     */
    private static final int SEARCH_RADIUS = 16; // radius (blocks) to search for first log base within zone
    /**
     * After a scan, the next 10 start checks only count down, so a scan runs at most once every 11
     * calls that pass the other gates.
     */
    private static final int SCAN_COOLDOWN_TICKS = 10; // throttle scans
    /**
     * Ticks waited after a successful planting before the next planting attempt on the same
     * target.
     */
    private static final int ACTION_COOLDOWN_TICKS = 5; // pause after successful planting
    /**
     * Bounds both the downward walk to a trunk base and the upward log search in cutTreeStep.
     */
    private static final int MAX_TREE_HEIGHT = 16; // safety limit for going down the trunk
    // Felling animation parameters
    private static final int FELL_TIME_TICKS = 65;
    private static final int FELL_RADIUS = 6;
    private static final int FELL_HEIGHT = 20;

    private final NPC_Main npc;
    private final World world;
    private final double speed;

    /**
     * Read in each start check and reused by the continue check to keep the NPC inside that zone.
     */
    private String zoneName = null;
    /**
     * Null means no work; a reset clears it, which makes the continue check end the task.
     */
    private BlockPos targetPos = null; // tree base or sapling plant spot
    private boolean cuttingMode = false; // true: cutting; false: planting

    private int scanCooldown = 0;
    private int actionCooldown = 0;

    // Work animation and felling state
    private int chopTotalTicks = 0; // elapsed chopping ticks for periodic swing
    /**
     * Counts ticks spent within reach of the trunk; reaching FELL_TIME_TICKS fells the tree, and
     * both start and reset clear it.
     */
    private int fellTimer = 0;      // elapsed ticks toward felling

    public EntityAIForesterWork(NPC_Main npc, double speed) {
        this.npc = npc;
        this.world = npc.field_70170_p;
        this.speed = speed;
        // Mutex bits 3 keep this task from running alongside other tasks that share either of
        // these bits.
        this.func_75248_a(3);
    }

    /**
     * Start check run by the AI scheduler. Each gate returns false before any scan, and the scan
     * cooldown counts down only when every gate passes. Felling takes priority over planting:
     * saplings are looked at only when no log lies in range.
     */
    @Override
    public boolean func_75250_a() {
        if (world.field_72995_K) return false;
        if (!world.func_72935_r()) return false; // day-only
        if (npc.getNpcClass() != NPC_Class.FORESTER) return false;

        if (!npc.isHireActive() || !npc.isWorkEnabled()) return false;
        zoneName = npc.getAssignedWorkzoneName();
        if (zoneName == null || zoneName.isEmpty()) return false;
        // An NPC standing outside its zone never starts work.
        if (!ServerWorkzoneManager.isInside(world, zoneName, npc.func_180425_c())) return false;

        if (scanCooldown > 0) {
            scanCooldown--;
            return false;
        }
        scanCooldown = SCAN_COOLDOWN_TICKS;

        // Try to find a tree base to cut
        BlockPos treeBase = findNearestTreeBaseInZone(zoneName);
        if (treeBase != null) {
            targetPos = treeBase;
            cuttingMode = true;
            return true;
        }

        // Otherwise, if we have saplings, try to plant
        if (hasSaplings()) {
            BlockPos plantSpot = findPlantSpotInZone(zoneName);
            if (plantSpot != null) {
                targetPos = plantSpot;
                cuttingMode = false;
                return true;
            }
        }
        return false;
    }


    /**
     * Repeats the start gates minus the cooldown and scan. Ends the task once the NPC is 16 blocks
     * or more from the target (256 is 16 squared), or once a reset has cleared the target.
     */
    public boolean func_75253_b() {
        if (world.field_72995_K) return false;
        if (targetPos == null) return false;
        if (!world.func_72935_r()) return false;
        if (npc.getNpcClass() != NPC_Class.FORESTER) return false;
        if (!npc.isHireActive() || !npc.isWorkEnabled()) return false;
        if (zoneName == null || !ServerWorkzoneManager.isInside(world, zoneName, npc.func_180425_c())) return false;

        double distSq = npc.func_174831_c(targetPos);
        return distSq < 256; // allow farther targeting in continue-execute
    }

    /**
     * Clears both timers so every target gets a full 65-tick chop. In cutting mode it also
     * switches the NPC's surface-mining flag on and shows the axe, then paths to the centre of the
     * target block.
     */
    @Override
    public void func_75249_e() {
        chopTotalTicks = 0;
        fellTimer = 0;
        if (cuttingMode) {
            npc.setSurfaceMiningActive(true);
            holdAxe();
        }
        if (targetPos != null) {
            // Always start with path to at least area near target
            npc.func_70661_as().func_75492_a(targetPos.func_177958_n() + 0.5, targetPos.func_177956_o(), targetPos.func_177952_p() + 0.5, speed);
        }
    }

    /**
     * Clears the target and mode, which makes the next continue check fail. Called by the
     * scheduler and also directly from the tick method after felling or a failed planting.
     */
    @Override
    public void func_75251_c() {
        targetPos = null;
        cuttingMode = false;
        actionCooldown = 0;
        fellTimer = 0;
        npc.setSurfaceMiningActive(false);
    }

    /**
     * Beyond 6 blocks (36 squared) the tick only re-paths. Closer in, it first tries to break one
     * blocking leaf, and only a tick with no leaf broken goes on to chop or plant.
     */
    @Override
    public void func_75246_d() {
        if (targetPos == null) return;
        double distSq = npc.func_174831_c(targetPos);
        double maxWorkDistSq = 6 * 6.0D;

        // If target is far, actively navigate towards it
        if (distSq > maxWorkDistSq) {
            npc.func_70661_as().func_75492_a(targetPos.func_177958_n() + 0.5, targetPos.func_177956_o(), targetPos.func_177952_p() + 0.5, speed);
            return;
        }

        // If almost to target, first clear a blocking leaf if directly in front
        if (distSq < 64.0D && breakLeafOnPathToTarget()) {
            return;
        }

        if (cuttingMode) {
            // Chopping needs the NPC within 2.5 blocks (6.25 squared) of the base. Between 2.5 and
            // 6 blocks it keeps nudging navigation and the fell timer does not advance.
            double workDistSq = 6.25;
            if (distSq > workDistSq) {
                // nudge navigation towards tree
                npc.func_70661_as().func_75492_a(targetPos.func_177958_n() + 0.5, targetPos.func_177956_o(), targetPos.func_177952_p() + 0.5, speed);
                return;
            }
            // Chop tree like a player: hold axe (visual), animate swinging, when complete prepare falling
            fellTimer++;
            chopTotalTicks++;
            holdAxe();
            npc.func_70671_ap().func_75650_a(targetPos.func_177958_n() + 0.5, targetPos.func_177956_o() + 0.5, targetPos.func_177952_p() + 0.5, 10.0F, 10.0F);
            // Визуальный удар каждые ~8 тиков, как при рубке игроком
            if (chopTotalTicks % 8 == 0) {
                npc.triggerMineSwing();
                playChopSwing();
            }
            // Worked example: counting from 1, swings fire at ticks 8, 16 … 64, eight in all, and
            // the tree falls on tick 65.
            if (fellTimer >= FELL_TIME_TICKS) {
                // Perform felling
                fellTreeAt(targetPos);
                // Try to plant a sapling at the target spot after fall
                if (hasSaplings()) {
                    // The base block is now air if its log was broken, so this plants at the
                    // former trunk position when the block below is grass or dirt.
                    plantSaplingAt(targetPos);
                }
                // Clears targetPos, so the continue check stops the task and the next start check
                // rescans after its cooldown.
                func_75251_c();
            }
        } else {
            // Planting mode
            if (actionCooldown > 0) {
                actionCooldown--;
                return;
            }
            if (!hasSaplings()) {
                func_75251_c();
                return;
            }
            // A successful plant leaves a sapling at targetPos, so after the 5-tick cooldown the
            // next attempt finds a non-replaceable block, fails and resets; each planting target
            // yields one sapling.
            if (plantSaplingAt(targetPos)) {
                actionCooldown = ACTION_COOLDOWN_TICKS;
            } else {
                // If can't plant (blocked), drop target
                func_75251_c();
            }
        }
    }

    // -------------------- Helpers --------------------

    private BlockPos findNearestTreeBaseInZone(String zoneName) {
        // Floors the entity's coordinates to get the block it stands in.
        BlockPos npcPos = new BlockPos(MathHelper.func_76128_c(npc.field_70165_t), MathHelper.func_76128_c(npc.field_70163_u), MathHelper.func_76128_c(npc.field_70161_v));
        // The zone filter applies only when the NPC's own block is in the zone; when it does,
        // candidate blocks outside the zone are skipped.
        boolean zoneFilterActive = ServerWorkzoneManager.isInside(world, zoneName, npcPos);

        BlockPos best = null;
        double bestDistSq = Double.MAX_VALUE;
        // Checks every position in the cube, about 14,000 block lookups per scan, keeping the
        // trunk base closest to the NPC. On equal distances the first one found in x, then z, then
        // y order wins.
        for (int dx = -SEARCH_RADIUS; dx <= SEARCH_RADIUS; dx++) {
            for (int dz = -SEARCH_RADIUS; dz <= SEARCH_RADIUS; dz++) {
                for (int dy = -4; dy <= 8; dy++) {
                    BlockPos pos = npcPos.func_177982_a(dx, dy, dz);
                    if (zoneFilterActive && !ServerWorkzoneManager.isInside(world, zoneName, pos)) continue;
                    Block block = world.func_180495_p(pos).func_177230_c();
                    if (isLog(block)) {
                        // Walk down to the base of this trunk to target the lowest log
                        BlockPos base = pos;
                        for (int i = 0; i < MAX_TREE_HEIGHT; i++) {
                            BlockPos below = base.func_177977_b();
                            Block belowBlock = world.func_180495_p(below).func_177230_c();
                            // Descends only while the block below is a log with Y above 1, so a
                            // base never goes below Y 2. Every log of one straight column resolves
                            // to the same base, which is then compared again.
                            if (isLog(belowBlock) && below.func_177956_o() > 1) {
                                base = below;
                            } else {
                                break;
                            }
                        }
                        double distSq = npc.func_174831_c(base);
                        if (distSq < bestDistSq) {
                            bestDistSq = distSq;
                            best = base;
                        }
                    }
                }
            }
        }
        return best;
    }

    private boolean isLog(Block block) {
        // Accepts any BlockLog subclass plus two specific block constants.
        return block instanceof BlockLog || block == Blocks.field_150364_r || block == Blocks.field_150363_s;
    }

    private boolean isLeaf(Block block) {
        // Only these two block constants count as leaves; other foliage is neither cleared nor
        // collected by the felling search.
        return block == Blocks.field_150362_t || block == Blocks.field_150361_u;
    }

    /**
     * Breaks the first leaf block that blocks the straight line from the NPC's eyes
     * to the target. Returns true if a block was broken this tick.
     */
    private boolean breakLeafOnPathToTarget() {
        if (targetPos == null) return false;
        // Ray from NPC eyes to target base slightly above
        Vec3d eyes = new Vec3d(npc.field_70165_t, npc.field_70163_u + npc.func_70047_e(), npc.field_70161_v);
        Vec3d target = new Vec3d(targetPos.func_177958_n() + 0.5, targetPos.func_177956_o() + 0.5, targetPos.func_177952_p() + 0.5);
        // Traces from eye height to the centre of the target block, passing through liquids. Only
        // the first block struck is examined, so a leaf behind another solid block is not cleared.
        RayTraceResult hit = world.func_147447_a(eyes, target, false, true, false);
        if (hit != null && hit.field_72313_a == RayTraceResult.Type.BLOCK) {
            BlockPos hitPos = hit.func_178782_a();
            Block block = world.func_180495_p(hitPos).func_177230_c();
            if (isLeaf(block)) {
                // Break the leaf toward the target
                holdAxe();
                playChopSwing();
                // Destroys the leaf with drops. The caller returns when this reports true, so at
                // most one leaf breaks per tick.
                world.func_175655_b(hitPos, true);
                return true;
            }
        }
        return false;
    }

    /**
     * Breaks the lowest log in the column from base upward, with drops, and swings the main arm.
     * Returns false when none of the 16 blocks is a log.
     */
    private boolean cutTreeStep(BlockPos base) {
        // Break the lowest log found going up from the trunk base
        holdAxe();
        for (int dy = 0; dy < MAX_TREE_HEIGHT; dy++) {
            BlockPos p = base.func_177981_b(dy);
            IBlockState state = world.func_180495_p(p);
            Block block = state.func_177230_c();
            if (isLog(block)) {
                world.func_175655_b(p, true);
                npc.func_184609_a(EnumHand.MAIN_HAND);
                return true;
            }
        }
        return false;
    }

    /**
     * Collects blocks by breadth-first search from the base, then breaks all logs and afterwards
     * all leaves, each with drops.
     */
    private void fellTreeAt(BlockPos base) {
        // BFS over 26-neighbours of connected logs/leaves, limited by radius from base and height relative to base
        final int MAX_NODES = 2048;
        final int MAX_RADIUS = 12;
        final int MAX_HEIGHT_UP = 32;
        final int MAX_HEIGHT_DN = 4;

        Set<BlockPos> visited = new HashSet<>();
        Set<BlockPos> logs = new HashSet<>();
        Set<BlockPos> leaves = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();

        // The base is seeded without a block check and is classified like any other node; only
        // neighbours that are logs or leaves enter the queue.
        visited.add(base);
        queue.add(base);

        // Stops once 2048 positions are visited, leaving the rest of a very large tree standing.
        while (!queue.isEmpty() && visited.size() < MAX_NODES) {
            BlockPos p = queue.pollFirst();
            Block b = world.func_180495_p(p).func_177230_c();
            if (isLog(b)) {
                logs.add(p);
            } else if (isLeaf(b)) {
                leaves.add(p);
            }

            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        BlockPos n = p.func_177982_a(dx, dy, dz);
                        if (visited.contains(n)) continue;
                        // A squared distance from the base above 144 (12 blocks) is out. Any log
                        // or leaf chained through neighbours within these bounds is taken,
                        // including those of an adjacent tree.
                        if (n.func_177951_i(base) > (MAX_RADIUS * (double)MAX_RADIUS)) continue;
                        int dyFromBase = n.func_177956_o() - base.func_177956_o();
                        // Allows from 4 below to 32 above the base Y.
                        if (dyFromBase > MAX_HEIGHT_UP || dyFromBase < -MAX_HEIGHT_DN) continue;
                        Block nb = world.func_180495_p(n).func_177230_c();
                        if (isLog(nb) || isLeaf(nb)) {
                            visited.add(n);
                            queue.addLast(n);
                        }
                    }
                }
            }
        }

        // Re-reads each block before breaking, so a position that no longer holds a log is left
        // alone.
        for (BlockPos p : logs) {
            Block b = world.func_180495_p(p).func_177230_c();
            if (isLog(b)) {
                world.func_175655_b(p, true);
            }
        }
        for (BlockPos p : leaves) {
            Block b = world.func_180495_p(p).func_177230_c();
            if (isLeaf(b)) {
                world.func_175655_b(p, true);
            }
        }
    }

    /**
     * True when any inventory slot holds a sapling item of any variant.
     */
    private boolean hasSaplings() {
        IInventory inv = npc.getInventory();
        if (inv == null) return false;
        Item saplingItem = Item.func_150898_a(Blocks.field_150345_g);
        if (saplingItem == null) return false;
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack stack = inv.func_70301_a(i);
            if (!stack.func_190926_b() && stack.func_77973_b() == saplingItem) return true;
        }
        return false;
    }

    /**
     * Returns the first usable spot in scan order, not the nearest one. Returns null when the zone
     * is unknown or no spot qualifies.
     */
    private BlockPos findPlantSpotInZone(String zoneName) {
        ServerWorkzone wz = ServerWorkzoneManager.getZone(zoneName);
        if (wz == null) return null;
        // Scan for suitable grid spots within zone bounds (XZ)
        int minX = wz.min.func_177958_n();
        int maxX = wz.max.func_177958_n();
        int minY = wz.min.func_177956_o();
        int maxY = wz.max.func_177956_o();
        int minZ = wz.min.func_177952_p();
        int maxZ = wz.max.func_177952_p();
        // try a few positions in a coarse grid to avoid exhaustive scans
        int startX = minX + 1;
        int startZ = minZ + 1;
        for (int x = startX; x <= maxX; x += 3) {
            for (int z = startZ; z <= maxZ; z += 3) {
                // find ground at this xz within y range
                BlockPos ground = null;
                // Searches top-down for the first non-air block within the zone's Y range. A
                // column whose top block is anything but grass or dirt is skipped rather than
                // searched further down.
                for (int y = maxY; y >= minY; y--) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (!world.func_175623_d(p)) {
                        ground = p;
                        break;
                    }
                }
                if (ground == null) continue;
                Block groundBlock = world.func_180495_p(ground).func_177230_c();
                // Accepts only the two ground block types that plantSaplingAt also requires
                // beneath a sapling.
                if (groundBlock == Blocks.field_150349_c || groundBlock == Blocks.field_150346_d) {
                    BlockPos above = ground.func_177984_a();
                    IBlockState stAbove = world.func_180495_p(above);
                    Block blockAbove = stAbove.func_177230_c();
                    if (world.func_175623_d(above) || blockAbove == Blocks.field_150329_H || blockAbove == Blocks.field_150398_cm || blockAbove == Blocks.field_150327_N || blockAbove == Blocks.field_150328_O || blockAbove == Blocks.field_150338_P || blockAbove == Blocks.field_150337_Q) {
                        // Air or a replaceable plant above: usable spot; anything else is skipped
                        return above;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Places one sapling at pos, taken from the first sapling stack in the inventory. Returns
     * false when pos holds a non-replaceable block, the block below is not grass or dirt, or no
     * sapling is held.
     */
    private boolean plantSaplingAt(BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        Block blockAt = state.func_177230_c();
        // Only plant into air or a replaceable plant; anything else blocks planting
        if (!world.func_175623_d(pos)) {
            if (blockAt == Blocks.field_150329_H || blockAt == Blocks.field_150398_cm || blockAt == Blocks.field_150327_N || blockAt == Blocks.field_150328_O || blockAt == Blocks.field_150338_P || blockAt == Blocks.field_150337_Q) {
                // Remove the plant without drops to make space
                world.func_175655_b(pos, false);
            } else {
                return false;
            }
        }
        // Must be on dirt/grass
        BlockPos ground = pos.func_177977_b();
        // The replaceable plant is removed before this ground check, so a failing ground check
        // still leaves pos cleared.
        Block groundBlock = world.func_180495_p(ground).func_177230_c();
        if (groundBlock != Blocks.field_150349_c && groundBlock != Blocks.field_150346_d) return false;
        IInventory inv = npc.getInventory();
        if (inv == null) return false;
        Item saplingItem = Item.func_150898_a(Blocks.field_150345_g);
        if (saplingItem == null) return false;
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack stack = inv.func_70301_a(i);
            if (stack.func_190926_b() || stack.func_77973_b() != saplingItem) continue;
            // Consume one and place
            holdSapling();
            // The sapling state comes from the stack's metadata, so the planted variant matches
            // the item. Flag 3 causes a block update and sends the change to clients.
            world.func_180501_a(pos, Blocks.field_150345_g.func_176203_a(stack.func_77960_j()), 3);
            // Shrinks the stack in place and marks the inventory as changed.
            stack.func_190918_g(1);
            inv.func_70296_d();
            npc.func_184609_a(EnumHand.MAIN_HAND);
            return true;
        }
        return false;
    }

    // -------------------- Swing/Item animation helpers --------------------

    private void playChopSwing() {
        // No actual block breaking handled here; just a visual swing like player chopping
        npc.func_184609_a(EnumHand.MAIN_HAND);
        // Sends an animation packet with type 0 (main-arm swing) to players tracking the NPC, so
        // clients see the swing.
        if (!world.field_72995_K && world instanceof WorldServer) {
            ((WorldServer) world).func_73039_n().func_151248_b(npc, new SPacketAnimation(npc, 0));
        }
    }

    private void setHeldItemSimple(Item item) {
        if (item == null) return;
        // Returns early when the main hand already holds this item, so the held stack is not
        // replaced every tick.
        ItemStack current = npc.func_184614_ca();
        if (!current.func_190926_b() && current.func_77973_b() == item) return;
        // Puts a fresh one-item stack in the main hand, replacing whatever was there; the
        // inventory is not consulted.
        npc.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(item));
    }

    private void holdAxe() {
        setHeldItemSimple(Items.field_151036_c); // iron axe visual
    }

    private void holdSapling() {
        Item saplingItem = Item.func_150898_a(Blocks.field_150345_g);
        if (saplingItem != null) setHeldItemSimple(saplingItem);
    }
}
