/*
 * Finds ore blocks near the NPC, walks it to a standing cell from which an exposed face of the ore
 * is visible, optionally breaks a few soft blocks in the way, then breaks the ore over several
 * ticks with a crack overlay and arm swings while dragging nearby dropped items toward itself.
 * findNearestReachableVisibleOre scans a box of positions and, through pickBestFaceAndStand and
 * findProperStandNearFaceScored, scores face/stand pairs; applyNewTarget stores the winner in
 * currentOre, currentStand and currentFace. func_75246_d drives a small state machine
 * (PATH_TO_ENTRY, MINE_VEIN, LOOT, IDLE) that calls startMining once and mineStep on each call
 * until miningPos is cleared. rescanOrFinish then picks the next ore, or goes idle and restores
 * the held item. A focus key keeps the NPC preferring the same ore block type for a limited number
 * of ticks.
 */
package com.RenteLor.Interface.Special.miner;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.server.SPacketAnimation;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class EntityAIMineSurfaceOre extends EntityAIBase {
    // ===== Logging =====
    private static final boolean DEBUG = false;

    // ===== Core config =====
    private static final int SCAN_INTERVAL_TICKS = 20;
    /**
     * Scan radius for hired work and for every rescan in rescanOrFinish. The first scan in
     * func_75250_a widens it to 15 only for narrator mining, so that box is 31 by 9 by 31
     * positions instead of 21 by 9 by 21.
     */
    private static final int NEAR_RADIUS = 10;
    /**
     * Vertical half-height of the ore scan, capped by the horizontal radius in findNearest, so dy
     * runs from -4 to 4.
     */
    private static final int VERT_SCAN = 4;

    // Swing/timing
    private static final int MINE_SWING_TICKS = 6; // ~0.3s

    // Reach
    private static final double REACH_DIST = 5.0;
    /**
     * Horizontal tolerance of isAtStand, compared as a squared distance (2.56) from the centre of
     * the stand cell.
     */
    private static final double STAND_RADIUS_H = 1.6;
    /**
     * Allowed gap between the stand's Y and the NPC's Y in isAtStand, a little over one block.
     */
    private static final double STAND_TOL_Y = 1.05;

    // Leash
    private static final boolean USE_LEASH = true;
    /**
     * Maximum distance in blocks between a stand and the hiring player; beyond it a target is
     * skipped while scanning and dropped while working.
     */
    private static final int LEASH_RADIUS = 12;
    /**
     * Squared form, 144, because every leash test compares it against the squared distance from
     * func_177951_i and so never takes a root.
     */
    private static final double LEASH_D2 = (double) LEASH_RADIUS * (double) LEASH_RADIUS;

    // --- Auxiliary tunnel knobs ---
    private static final boolean AUX_CLEAR_ENABLED = true;
    /**
     * Caps how many helper blocks PATH_TO_ENTRY may break for one ore; applyNewTarget resets the
     * counter.
     */
    private static final int MAX_AUX_PER_ORE = 4;
    /**
     * canBreakAuxSmart refuses helper blocks whose hardness is above this value or negative.
     */
    private static final float AUX_MAX_HARDNESS = 3.0f;
    /**
     * Helper clearing starts only once the NPC is within this many blocks of the stand centre
     * (10.24 in the squared test).
     */
    private static final double AUX_TRIGGER_DIST = 3.2;
    /**
     * Number of cursor steps carveNextCorridorBlock walks toward the face before it gives up.
     */
    private static final int CORRIDOR_MAX_STEPS = 4;
    private static final boolean CORRIDOR_ENABLE = true;

    // Focus for same-type mining
    private static final int FOCUS_STICK_TICKS = 300;

    /**
     * mineStep sets LOOT after a break, but func_75246_d usually replaces it in the same call
     * through rescanOrFinish. IDLE makes func_75253_b return false unless the hold window is open.
     */
    private enum State {IDLE, PATH_TO_ENTRY, MINE_VEIN, LOOT}

    /**
     * Every world read, navigation call and animation goes through this NPC.
     */
    private final NPC_Main npc;

    // Runtime
    private BlockPos miningPos = null;
    /**
     * Ticks spent on miningPos; with miningTicksNeeded it sets the crack stage and the moment the
     * block breaks.
     */
    private int miningTicksSoFar = 0;
    /**
     * Target tick count from computeBreakTicks. It is Integer.MAX_VALUE for a block that already
     * had negative hardness, so that break step is never reached.
     */
    private int miningTicksNeeded = 0;
    /**
     * Last overlay stage sent, so func_175715_c is only called when the stage changes; -1 means
     * none has been sent yet.
     */
    private int lastBreakStage = -1;
    /**
     * Counts mining ticks across blocks to pace swings every MINE_SWING_TICKS; only cancelMining
     * resets it.
     */
    private int miningTotalTicks = 0;

    /**
     * Current step of the state machine that func_75246_d runs.
     */
    private State state = State.IDLE;
    /**
     * Earliest tick at which func_75250_a may scan again. It is pushed forward before the scan, so
     * a scan that finds nothing also waits 20 ticks.
     */
    private long nextScanTick = 0L;
    /**
     * Until this tick func_75253_b returns true whatever the state. mineStep sets it 20 ticks
     * ahead when a finished block turns out to have negative hardness.
     */
    private long holdUntilTick = 0L;

    // Targets
    private BlockPos currentOre = null;   // конечная руда
    /**
     * applyNewTarget writes stand, ore and face together, and func_75251_c clears them together.
     */
    private BlockPos currentStand = null; // лучшая стендабельная ячейка рядом с гранью
    /**
     * The ore face the NPC aims at and measures reach to; with null, facePoint falls back to the
     * block centre.
     */
    private EnumFacing currentFace = null;

    // Визуальный инструмент
    private ItemStack prevMainHand = ItemStack.field_190927_a;
    /**
     * True while the main hand holds the substituted item. prevMainHand holds the original only
     * during that time, and pickaxeSpeedFactor reads it instead of the hand.
     */
    private boolean visualEquipped = false;

    // Aux state
    private boolean miningAuxiliary = false;
    /**
     * Helper blocks broken for the current ore; func_75246_d increments it when a helper break
     * finishes.
     */
    private int auxClearsForCurrentOre = 0;

    // Focus continuity
    @Nullable
    private String focusOreKey = null;
    /**
     * Tick up to which focusOreKey is offered to the scan; after it, currentFocusKey returns null.
     */
    private long focusUntilTick = 0L;

    /**
     * Binds the task to one NPC; every runtime field starts with no target and in IDLE.
     */
    public EntityAIMineSurfaceOre(NPC_Main npc) {
        this.npc = npc;
        this.func_75248_a(1 | 2);
    }

    // ===== Animation helper: swing + broadcast packet =====
    private void playMineSwing() {
        // Swings the arm on the NPC. When the world is a WorldServer and field_72995_K is false,
        // it also sends the animation packet through func_73039_n.
        npc.func_184609_a(EnumHand.MAIN_HAND);
        if (!npc.field_70170_p.field_72995_K && npc.field_70170_p instanceof WorldServer) {
            ((WorldServer) npc.field_70170_p).func_73039_n()
                    .func_151248_b(npc, new SPacketAnimation(npc, 0)); // 0 = swing main arm
        }
    }


    // ---------------------------------------------------------------------
    // AI lifecycle
    // ---------------------------------------------------------------------

    @Override
    public boolean func_75250_a() {
        // Returns true only after several gates pass: field_72995_K must be false, hire or
        // narrator mining must be on, surface mining must be enabled and the mobGriefing rule must
        // be on. The scan then runs at most once every SCAN_INTERVAL_TICKS, and true means a
        // target was found and already stored by applyNewTarget.
        if (npc.field_70170_p.field_72995_K) return false;

        boolean isHired = npc.isHireActive();
        boolean isStory = npc.isNarratorMining();
        if (!(isHired || isStory) || !npc.isSurfaceMineEnabled()) return false;
        if (!npc.field_70170_p.func_82736_K().func_82766_b("mobGriefing")) return false;

        long now = npc.field_70173_aa;
        if (now < nextScanTick) return false;
        nextScanTick = now + SCAN_INTERVAL_TICKS;

        // The hiring player, if one is found, limits candidate stands to the leash radius.
        EntityPlayerMP hired = getHired();

        int scanRadius = isStory ? 15 : NEAR_RADIUS;
        OreTarget t = findNearestReachableVisibleOre(
                npc.field_70170_p, npc.func_180425_c(), scanRadius, VERT_SCAN, hired, currentFocusKey()
        );
        if (t == null) return false;

        applyNewTarget(t, now);
        return true;
    }

    /**
     * Keeps running while hire or narrator mining and surface mining stay on, and either the hold
     * window is open or a target exists outside IDLE. mobGriefing is not checked again here.
     */
    @Override
    public boolean func_75253_b() {
        if (npc.field_70170_p.field_72995_K) return false;

        boolean isHired = npc.isHireActive();
        boolean isStory = npc.isNarratorMining();
        if (!(isHired || isStory) || !npc.isSurfaceMineEnabled()) return false;

        if (npc.field_70173_aa < holdUntilTick) return true;

        return (state != State.IDLE) && (currentOre != null);
    }

    /**
     * Starts walking to currentStand, which func_75250_a set just before. The pickaxe visual waits
     * until startMining.
     */
    @Override
    public void func_75249_e() {
        npc.setSurfaceMiningActive(true);
        // без визуала инструмента заранее
        state = State.PATH_TO_ENTRY;
        goToStand(currentStand);
        npc.lockWork(12);
    }

    /**
     * Restores the held item, clears targets, stops navigation and removes any crack overlay. The
     * overlay call needs miningPos, so it runs before miningPos is nulled.
     */
    @Override
    public void func_75251_c() {
        cancelMining(true);

        currentOre = null;
        currentStand = null;
        currentFace = null;
        state = State.IDLE;
        npc.func_70661_as().func_75499_g();

        npc.lockWork(10);
        npc.setSurfaceMiningActive(false);

        // снять анимацию трещины
        if (miningPos != null) {
            npc.field_70170_p.func_175715_c(npc.func_145782_y(), miningPos, -1);
        }
        miningPos = null;
        miningTicksSoFar = 0;
        miningTicksNeeded = 0;
        lastBreakStage = -1;
        miningAuxiliary = false;
        auxClearsForCurrentOre = 0;
    }

    /**
     * Drops are pulled on every call, even with no target. In PATH_TO_ENTRY and MINE_VEIN,
     * pullNearbyDrops runs twice per call, so items move up to two steps per tick.
     */
    @Override
    public void func_75246_d() {
        // 1) всегда подтягиваем дроп, даже в IDLE
        pullNearbyDrops();

        // With no ore there is nothing to do. Forcing IDLE lets func_75253_b end the task.
        if (currentOre == null) {
            state = State.IDLE;
            return;
        }

        // Leash
        EntityPlayerMP hired = getHired();
        // The leash applies only when getHired finds a hiring player in the world.
        if (USE_LEASH && hired != null && currentStand != null
                && currentStand.func_177951_i(hired.func_180425_c()) > LEASH_D2) {
            rescanOrFinish();
            return;
        }

        switch (state) {
            case PATH_TO_ENTRY: {
                npc.lockWork(12);
                // пока идём — тоже подбираем дроп
                pullNearbyDrops();

                // смотреть в грань всегда только когда есть currentOre
                if (currentOre != null) {
                    faceFacePoint(currentOre, currentFace, 12.0f);
                }

                // 1) уже на стенде и достаю до прикрытой грани → копать
                //    условие копания с внешней стороны — стенд и прямая досягаемость до грани
                if (isAtStand(currentStand) && canReachFace(currentOre, currentFace)) {
                    // Helper mode off, so mineStep applies the stand and reach checks to the ore.
                    miningAuxiliary = false;
                    startMining(currentOre);
                    state = State.MINE_VEIN;
                    break;
                }

                // 2) окрестности стоянки: только если достижения грани нет
                boolean nearStand = currentStand != null
                        && npc.func_70092_e(currentStand.func_177958_n() + 0.5, currentStand.func_177956_o(), currentStand.func_177952_p() + 0.5)
                        <= (AUX_TRIGGER_DIST * AUX_TRIGGER_DIST);

                // Helper clearing runs only near the stand, under the per-ore cap and while the
                // face is still out of reach. A ray-blocking or frontal block is tried first; only
                // if none qualifies is a corridor block carved.
                if (AUX_CLEAR_ENABLED && nearStand && auxClearsForCurrentOre < MAX_AUX_PER_ORE && !canReachFace(currentOre, currentFace)) {
                    BlockPos aux = pickAuxBlockToClear(currentStand, currentOre, currentFace);
                    if (aux == null && CORRIDOR_ENABLE) {
                        // The corridor aims at the air cell touching the chosen face, not at the
                        // ore itself.
                        BlockPos faceAir = currentOre.func_177972_a(currentFace);
                        aux = carveNextCorridorBlock(currentStand, faceAir);
                    }
                    if (aux != null) {
                        // Helper mode makes mineStep skip the stand and reach checks and face the
                        // block centre.
                        miningAuxiliary = true;
                        startMining(aux);
                        state = State.MINE_VEIN;
                        break;
                    }
                }

                // 3) на стенде и грань досягаема → копать руду
                if (isAtStand(currentStand) && canReachFace(currentOre, currentFace)) {
                    miningAuxiliary = false;
                    startMining(currentOre);
                    state = State.MINE_VEIN;
                    break;
                }

                // 4) нет пути → пересканить
                if (npc.func_70661_as().func_75500_f()) {
                    rescanOrFinish();
                }
                break;
            }

            case MINE_VEIN: {
                npc.lockWork(12);
                mineStep();
                pullNearbyDrops();
                // mineStep nulls miningPos both after a break and when ore mining is aborted for
                // lost reach. Only miningAuxiliary tells the cases apart, and after an ore
                // rescanOrFinish overrides whatever state mineStep just set.
                if (miningPos == null) {
                    // Если только что добили вспомогательный блок — вернуться и продолжить путь к руде
                    if (miningAuxiliary) {
                        miningAuxiliary = false;
                        auxClearsForCurrentOre++;
                        state = State.PATH_TO_ENTRY;
                        goToStand(currentStand);
                        break;
                    }
                    // Иначе это была финальная руда → искать следующую
                    rescanOrFinish();
                }
                break;
            }

            // Reached only if LOOT lasts until the next call; it gathers drops once more and
            // rescans.
            case LOOT: {
                npc.lockWork(12);
                pullNearbyDrops();
                rescanOrFinish();
                break;
            }

            default:
                break;
        }
    }

    // ---------------------------------------------------------------------
    // Mining core
    // ---------------------------------------------------------------------

    private void startMining(BlockPos pos) {
        // Stops navigation so the NPC holds still while mining. The visual item is equipped before
        // computeBreakTicks, so the speed factor comes from the saved original hand item.
        npc.func_70661_as().func_75499_g();
        equipPickaxeVisual();
        // стартовый визуал: качнуть руку и поставить стартовую стадию
        npc.triggerMineSwing();
        miningPos = pos;
        miningTicksSoFar = 0;
        // Example: hardness 3.0 with speed factor 1.6 gives ceil(78 / 1.6) = 49 ticks.
        miningTicksNeeded = computeBreakTicks(pos);
        lastBreakStage = -1;
        // Helper blocks are faced at their centre (null face); the ore is faced at the chosen face
        // point.
        faceFacePoint(pos, miningAuxiliary ? null : currentFace, 12.0f);
        playMineSwing();
    }

    private void mineStep() {
        // Does nothing when no block is being mined; MINE_VEIN calls it once per call of
        // func_75246_d.
        if (miningPos == null) return;

        // руда — только при проверках лицом/стендом; aux — разрешён всегда
        if (!miningAuxiliary) {
            // Ore mining stops if the NPC left the stand or the reach; the overlay is cleared and
            // the walk restarts. Helper blocks are mined from wherever the NPC stands.
            if (!isAtStand(currentStand) || !canReachFace(miningPos, currentFace)) {
                npc.field_70170_p.func_175715_c(npc.func_145782_y(), miningPos, -1);
                miningPos = null;
                miningTicksSoFar = 0;
                miningTicksNeeded = 0;
                lastBreakStage = -1;
                state = State.PATH_TO_ENTRY;
                goToStand(currentStand);
                return;
            }
        }

        // Поворот лицом + обновлять анимацию не только в начале, но и регулярно
        miningTotalTicks++;
        // With MINE_SWING_TICKS at 6, the arm swings on every sixth mining tick.
        if (miningTotalTicks % MINE_SWING_TICKS == 0) {
            npc.triggerMineSwing();
        }
        // лицом к воздуху только если это руда и есть currentFace
        faceFacePoint(miningPos, miningAuxiliary ? null : currentFace, 12.0f);

        // прогресс и оверлей
        miningTicksSoFar++;
        // Maps progress to overlay stages 0..9. With 49 ticks needed, tick 5 gives floor(50/49) =
        // 1 and tick 45 gives 9, and the cap holds tick 49 at 9. max(1, needed) avoids a division
        // by zero.
        int stage = Math.min(9, (int) Math.floor((miningTicksSoFar * 10.0) / Math.max(1, miningTicksNeeded)));
        if (stage != lastBreakStage) {
            npc.field_70170_p.func_175715_c(npc.func_145782_y(), miningPos, stage);
            lastBreakStage = stage;
        }

        // The overlay is removed before the block changes, so no crack stays behind.
        if (miningTicksSoFar >= miningTicksNeeded) {
            npc.field_70170_p.func_175715_c(npc.func_145782_y(), miningPos, -1);

            // Hardness is read again at break time because the block may have changed since
            // computeBreakTicks. A negative value leaves the block in place and opens a 20-tick
            // hold.
            IBlockState set = npc.field_70170_p.func_180495_p(miningPos);
            float hardness = set.func_185887_b(npc.field_70170_p, miningPos);
            if (hardness < 0f) {
                // неуничтожаемый блок — просто пропускаем
                holdUntilTick = npc.field_70173_aa + 20;
            } else {
                npc.field_70170_p.func_175655_b(miningPos, true);
            }

            // Captured before miningPos is nulled, since the ore comparison needs the position.
            boolean wasAux = miningAuxiliary;
            boolean wasOre = (currentOre != null && miningPos.equals(currentOre));

            miningPos = null;
            miningTicksSoFar = 0;
            miningTicksNeeded = 0;
            lastBreakStage = -1;

            // Any non-helper block ends in LOOT, whether or not it matched currentOre; only a
            // helper block sends the NPC back toward the stand.
            if (wasOre) {
                // руда сломана — сразу в LOOT
                state = State.LOOT;
            } else if (wasAux) {
                // сломали вспомогательный блок — вернуться к грани
                state = State.PATH_TO_ENTRY;
                goToStand(currentStand);
            } else {
                state = State.LOOT;
            }
        }

    }

    /**
     * Computes max(10, ceil((12 + 22 * hardness) / max(0.5, factor))). Hardness 0 with factor 1.0
     * gives 12 ticks, and at hardness 0 the 10-tick floor binds only for factors above 1.2.
     */
    private int computeBreakTicks(BlockPos pos) {
        IBlockState set = npc.field_70170_p.func_180495_p(pos);
        float hardness = set.func_185887_b(npc.field_70170_p, pos);
        if (hardness < 0f) return Integer.MAX_VALUE;
        double base = 12.0;
        double perH = 22.0;
        double tool = pickaxeSpeedFactor(); // 0.8..2.2
        return Math.max(10, (int) Math.ceil((base + perH * hardness) / Math.max(0.5, tool)));
    }

    /**
     * Reads the original hand item while the substitute is equipped, otherwise the current main
     * hand. Five specific items map to factors from 0.8 to 2.2; anything else gets 1.0.
     */
    private double pickaxeSpeedFactor() {
        ItemStack held = visualEquipped ? prevMainHand : npc.func_184614_ca();
        Item it = held.func_77973_b();
        if (it == Items.field_151046_w) return 1.8;
        if (it == Items.field_151005_D) return 2.2;
        if (it == Items.field_151035_b) return 1.6;
        if (it == Items.field_151050_s) return 1.0;
        if (it == Items.field_151039_o) return 0.8;
        return 1.0;
    }

    // ---------------------------------------------------------------------
    // Scanning & classification
    // ---------------------------------------------------------------------

    private static class OreTarget {
        /**
         * One scan result: the ore, its stand cell, the exposed face, and the block's registry
         * name string (null when the block has none), which applyNewTarget uses for focus.
         */
        final BlockPos ore;
        final BlockPos stand;
        final net.minecraft.util.EnumFacing face;
        final String oreKey;

        OreTarget(BlockPos ore, BlockPos stand, net.minecraft.util.EnumFacing face, String oreKey) {
            this.ore = ore;
            this.stand = stand;
            this.face = face;
            this.oreKey = oreKey;
        }
    }

    /**
     * Searches in two passes: first only ores matching the focus key, then any ore. When the first
     * pass finds nothing, the whole box is scanned again.
     */
    @Nullable
    private OreTarget findNearestReachableVisibleOre(World world, BlockPos center, int radius, int vertRadius,
                                                     @Nullable EntityPlayerMP leashOwner,
                                                     @Nullable String preferOreKey) {
        // 1) сначала пытаемся найти тот же тип (фокус)
        OreTarget target = findNearest(world, center, radius, vertRadius, leashOwner, preferOreKey);
        if (target != null) return target;
        // 2) иначе — любую руду
        return findNearest(world, center, radius, vertRadius, leashOwner, null);
    }


    @Nullable
    private OreTarget findNearest(World world, BlockPos center, int radius, int vertRadius,
                                  @Nullable EntityPlayerMP leashOwner,
                                  @Nullable String onlyOreKey) {
        // Score is the squared stand distance to the NPC plus facePreferencePenalty, so penalties
        // are on a squared-blocks scale. Ties keep the first position in x, y, z loop order.
        OreTarget best = null;
        double bestScore = Double.MAX_VALUE;

        int cx = center.func_177958_n(), cy = center.func_177956_o(), cz = center.func_177952_p();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -Math.min(vertRadius, radius); dy <= Math.min(vertRadius, radius); dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos ore = new BlockPos(cx + dx, cy + dy, cz + dz);
                    IBlockState set = world.func_180495_p(ore);
                    // Non-ores are skipped first, since the face search and path check below cost
                    // far more.
                    if (!OreSense.isOre(set)) continue;

                    Block b = set.func_177230_c();
                    ResourceLocation rl = b.getRegistryName();
                    String key = rl == null ? null : rl.toString();
                    // With a focus key set, ores whose block has no registry name are skipped too.
                    if (onlyOreKey != null && (key == null || !onlyOreKey.equals(key))) continue;

                    FaceAndStand fs = pickBestFaceAndStand(ore);
                    if (fs == null) continue;
                    BlockPos stand = fs.stand;

                    // Leash and path checks test the stand, not the ore, because the stand is
                    // where the NPC must go.
                    if (leashOwner != null && stand.func_177951_i(leashOwner.func_180425_c()) > LEASH_D2) continue;
                    // Every surviving candidate costs a path computation on the NPC's navigator.
                    if (!isReachable(stand)) continue;

                    // масштаб финального скоринга (в квадратах блоков) + штрафы/бонусы
                    double score = stand.func_177951_i(npc.func_180425_c()) + facePreferencePenalty(ore, fs.face, stand);

                    if (score < bestScore) {
                        bestScore = score;
                        best = new OreTarget(ore, stand, fs.face, key);
                    }
                }
            }
        }
        return best;
    }

    /*
     * Выбирает лучшую внешнюю грань и стендабельную ячейку рядом.
     */
    @Nullable
    private FaceAndStand pickBestFaceAndStand(BlockPos ore) {
        // For each of the six faces: the face cell must be air, and the ray from the NPC's current
        // eye to the face point must hit nothing or the ore. A stand must also exist within 3
        // blocks of the face cell, and the face must be visible from that stand's eye.
        World world = npc.field_70170_p;
        java.util.List<FaceAndStand> candidates = new java.util.ArrayList<>(6);

        for (net.minecraft.util.EnumFacing f : net.minecraft.util.EnumFacing.values()) {
            BlockPos faceAir = ore.func_177972_a(f);
            if (!world.func_175623_d(faceAir)) continue;

            // ОБЯЗАНА быть геометрическая видимость через руду
            Vec3d eyeNow = new Vec3d(npc.field_70165_t, npc.field_70163_u + npc.func_70047_e(), npc.field_70161_v);
            Vec3d fp = facePoint(ore.func_177958_n() + 0.5, ore.func_177956_o() + 0.5, ore.func_177952_p() + 0.5, f);
            RayTraceResult lof = world.func_147447_a(eyeNow, fp, false, true, false);
            // A hit on another block means something solid lies between the NPC and the face.
            if (lof != null && !ore.equals(lof.func_178782_a())) continue;

            // стендабельная ячейка возле faceAir со скором (спуск/подъём)
            BlockPos stand = findProperStandNearFaceScored(faceAir, 3, ore, f);
            if (stand == null) continue;

            // и видимость с выбранной стойки тоже должна быть через воздух
            if (!isFaceVisibleFrom(stand, ore, f)) continue;

            candidates.add(new FaceAndStand(f, stand));
        }

        if (candidates.isEmpty()) return null;

        // Uses the same score as findNearest, so the face kept here is the one findNearest then
        // ranks.
        FaceAndStand best = null;
        double bestScore = Double.MAX_VALUE;
        for (FaceAndStand fs : candidates) {
            double score = fs.stand.func_177951_i(npc.func_180425_c()) + facePreferencePenalty(ore, fs.face, fs.stand);
            if (score < bestScore) {
                bestScore = score;
                best = fs;
            }
        }
        return best;
    }

    // скоринг выбора грани/стенда — приоритет снизу, без подлёта
    private double facePreferencePenalty(BlockPos ore, net.minecraft.util.EnumFacing face, BlockPos stand) {
        // Example: a DOWN face with the stand one block below the ore scores -80 + 8 = -72. An
        // east face with the stand one block above scores 28 + 100 + 8 = 136, plus 64 if the face
        // cell is a narrow mouth.
        double p = 0;

        // 1) Приоритет грани
        if (face == net.minecraft.util.EnumFacing.DOWN) {
            p -= 80;                       // самый приоритетный
        } else if (face == net.minecraft.util.EnumFacing.UP) {
            p -= 60;
        } else {
            p += 28;                       // внешние — запасной вариант
        }

        // 2) Подъём внутрь — плохо (только жёсткий)
        if (face.func_176740_k().func_176722_c() && stand.func_177956_o() > ore.func_177956_o()) {
            p += 100 * (stand.func_177956_o() - ore.func_177956_o());
        }

        // 3) Узкое горизонтальное «горло» — штраф
        if (face.func_176740_k().func_176722_c() && isNarrowMouth(ore.func_177972_a(face))) p += 64;

        // 4) Мод относительно уровня руды — лёгкое предпочтение не отходить по Y
        p += 8 * Math.abs(stand.func_177956_o() - ore.func_177956_o());

        return p;
    }

    /**
     * The mouth is narrow when at most one of the face cell's four horizontal neighbours is air,
     * or the cell above it is not air.
     */
    private boolean isNarrowMouth(BlockPos faceAir) {
        World w = npc.field_70170_p;
        int canInHorizontal = 0;
        for (net.minecraft.util.EnumFacing f : new net.minecraft.util.EnumFacing[]{
                net.minecraft.util.EnumFacing.NORTH, net.minecraft.util.EnumFacing.SOUTH,
                net.minecraft.util.EnumFacing.EAST, net.minecraft.util.EnumFacing.WEST
        }) {
            if (w.func_175623_d(faceAir.func_177972_a(f))) canInHorizontal++;
        }
        boolean canLift = w.func_175623_d(faceAir.func_177984_a());
        return canInHorizontal <= 1 || !canLift;
    }

    /*
     * Ищет стендабельную ячейку в радиусе r вокруг faceAir с наименьшим штрафом.
     */
    @Nullable
    private BlockPos findProperStandNearFaceScored(BlockPos faceAir, int r, BlockPos ore, net.minecraft.util.EnumFacing face) {
        // Searches a 7x7x7 cube (r = 3) around the face cell, 343 candidates, and keeps the lowest
        // score. The ore cell itself is excluded.
        World w = npc.field_70170_p;
        BlockPos best = null;
        double bestScore = Double.MAX_VALUE;

        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos c = faceAir.func_177982_a(dx, dy, dz);
                    if (!isStandable(c) || c.equals(ore)) continue;

                    // 1) априорный скор: близость к faceAir + вычисленные штрафы
                    double score = c.func_177951_i(faceAir);
                    int sy = c.func_177956_o(), oy = ore.func_177956_o();

                    // ВВЕРХ — жёстко наказываем только по горизонтальным
                    if (face.func_176740_k().func_176722_c() && sy > oy) score += 100 * (sy - oy);

                    // DOWN: стоп НИЖЕ (sy ≤ oy-1) — мягкий плюс
                    if (face == net.minecraft.util.EnumFacing.DOWN && sy > oy - 1) score += 60 * (sy - (oy - 1));

                    // UP: не ниже oy+1 — мягкий плюс
                    if (face == net.minecraft.util.EnumFacing.UP && sy < oy + 1) score += 60 * ((oy + 1) - sy);

                    // Узкое горло — лёгкий штраф
                    if (face.func_176740_k().func_176722_c() && isNarrowMouth(faceAir)) score += 48;

                    // мягко — не отходим по Y далеко
                    score += 8 * Math.abs(sy - oy);

                    if (score < bestScore) {
                        bestScore = score;
                        best = c;
                    }
                }
            }
        }
        return best;
    }

    // ---------------------------------------------------------------------
    // Auxiliary tunnel helpers
    // ---------------------------------------------------------------------

    @Nullable
    private BlockPos pickAuxBlockToClear(BlockPos stand, BlockPos ore, net.minecraft.util.EnumFacing face) {
        // Tries three options in order, each of which must pass canBreakAuxSmart with cells below
        // the stand refused. First comes the block hit by the ray from the stand's eye to the face
        // point, then the block ahead of the stand toward the ore (head before feet), then the
        // block above the stand for a DOWN face.
        World w = npc.field_70170_p;

        // a) мешается по прямому лучу со стенда к конкретной грани
        Vec3d eye = new Vec3d(stand.func_177958_n() + 0.5, stand.func_177956_o() + npc.func_70047_e(), stand.func_177952_p() + 0.5);
        Vec3d target = facePoint(ore.func_177958_n() + 0.5, ore.func_177956_o() + 0.5, ore.func_177952_p() + 0.5, face);
        RayTraceResult lof = w.func_147447_a(eye, target, false, true, false);
        if (lof != null) {
            BlockPos b = lof.func_178782_a();
            if (b != null && !b.equals(ore) && canBreakAuxSmart(stand, b, /*allowDown=*/false)) return b;
        }

        // b) короткий фронт от стенда по горизонтали: сначала голова, потом ноги
        int dx = Integer.compare(ore.func_177958_n(), stand.func_177958_n());
        int dz = Integer.compare(ore.func_177952_p(), stand.func_177952_p());
        if (dx != 0 || dz != 0) {
            BlockPos headF = stand.func_177982_a(dx, 1, dz);
            BlockPos feetF = stand.func_177982_a(dx, 0, dz);
            if (canBreakAuxSmart(stand, headF, false)) return headF;
            if (canBreakAuxSmart(stand, feetF, false)) return feetF;
        }

        // c) РАЗРЕШАЕМ ломать один блок ВЫШЕ стенда ТОЛЬКО если копаем грань DOWN
        if (face == net.minecraft.util.EnumFacing.DOWN) {
            BlockPos headUp = stand.func_177984_a();
            if (canBreakAuxSmart(stand, headUp, false)) return headUp;
        }

        return null;
    }

    /*
     * Один шаг коридора: по горизонтали никогда не берём блок под ногами; ниже стенда копаем только когда цель ниже.
     */
    @Nullable
    private BlockPos carveNextCorridorBlock(BlockPos startStand, BlockPos target) {
        // Walks a virtual cursor from the stand toward the face cell, horizontally first, for at
        // most CORRIDOR_MAX_STEPS. It returns the first solid block canBreakAuxSmart accepts; a
        // step whose cells are air or refused still advances the cursor.
        World w = npc.field_70170_p;
        BlockPos cur = startStand;

        for (int step = 0; step < CORRIDOR_MAX_STEPS; step++) {
            int dx = Integer.compare(target.func_177958_n(), cur.func_177958_n());
            int dz = Integer.compare(target.func_177952_p(), cur.func_177952_p());

            if (dx != 0 || dz != 0) {
                // сначала ноги, потом голова — но НИКОГДА под ногами
                BlockPos feet = cur.func_177982_a(dx, 0, dz);
                BlockPos head = feet.func_177984_a();
                if (!w.func_175623_d(feet) && canBreakAuxSmart(cur, feet, false)) return feet;
                if (!w.func_175623_d(head) && canBreakAuxSmart(cur, head, false)) return head;
                cur = feet; // шагаем только вперёд
                continue;
            }

            // Only once x and z match the target does the corridor move vertically. Downward steps
            // pass true, so the cell under the cursor may be taken.
            int dy = Integer.compare(target.func_177956_o(), cur.func_177956_o());
            if (dy != 0) {
                if (dy < 0) {
                    // цель НИЖЕ: ломаем блок под стендом, затем сам стенд
                    BlockPos feet = cur.func_177977_b();
                    BlockPos head = cur;
                    if (!w.func_175623_d(feet) && canBreakAuxSmart(cur, feet, /*allowDown=*/true)) return feet;
                    if (!w.func_175623_d(head) && canBreakAuxSmart(cur, head, /*allowDown=*/true)) return head;
                    cur = feet; // продолжаем спускаться
                    continue;
                } else {
                    // цель ВЫШЕ: можно подниматься через голову
                    BlockPos feet = cur.func_177984_a();
                    BlockPos head = feet.func_177984_a();
                    if (!w.func_175623_d(feet) && canBreakAuxSmart(cur, feet, false)) return feet;
                    if (!w.func_175623_d(head) && canBreakAuxSmart(cur, head, false)) return head;
                    cur = feet; // продолжаем подниматься
                    continue;
                }
            }

            // совпали по XYZ — уже почти на грани, выходим
            return null;
        }

        // Reached when every step was used without finding a block to break.
        return null;
    }

    // Разрешаем копать aux только если блок не под стоящей точкой, если не фаза цепочки по Y
    private boolean canBreakAuxSmart(BlockPos stand, BlockPos p, boolean allowBelowStand) {
        // Refuses null, air, positions where func_175625_s returns a non-null value and the stand
        // cell itself. Unless allowBelowStand is set, it also refuses anything below the stand's
        // Y; the rest must have hardness from 0 to AUX_MAX_HARDNESS.
        World w = npc.field_70170_p;
        if (p == null || w.func_175623_d(p)) return false;

        if (w.func_175625_s(p) != null) return false;

        // НЕ копать под ногами, если не фаза спуска ступеньками
        if (!allowBelowStand && (p.equals(stand.func_177977_b()) || p.func_177956_o() < stand.func_177956_o())) return false;

        // не копать внутри стенда
        if (p.equals(stand)) return false;

        IBlockState set = w.func_180495_p(p);
        float h = set.func_185887_b(w, p);
        return h >= 0f && h <= AUX_MAX_HARDNESS;
    }

    /* Смотрим на грань с камеры стенда: если первый блок на линии — НЕ руда, считаем, что загораживают */
    private boolean isFaceVisibleFrom(BlockPos stand, BlockPos ore, net.minecraft.util.EnumFacing face) {
        // The ray starts at the stand's centre at eye height from func_70047_e and ends at the
        // face point. The face counts as visible if nothing is hit or the ore itself is hit.
        World w = npc.field_70170_p;
        Vec3d eye = new Vec3d(stand.func_177958_n() + 0.5, stand.func_177956_o() + npc.func_70047_e(), stand.func_177952_p() + 0.5);
        Vec3d fp = facePoint(ore.func_177958_n() + 0.5, ore.func_177956_o() + 0.5, ore.func_177952_p() + 0.5, face);
        RayTraceResult lof = w.func_147447_a(eye, fp, false, true, false);
        return lof == null || ore.equals(lof.func_178782_a());
    }

    // ---------------------------------------------------------------------
    // Movement & reach checks
    // ---------------------------------------------------------------------

    private boolean isReachable(BlockPos stand) {
        // A stand counts as reachable whenever func_75488_a returns a Path. That path is
        // discarded, and goToStand plans again.
        net.minecraft.pathfinding.Path p =
                npc.func_70661_as().func_75488_a(stand.func_177958_n() + 0.5, stand.func_177956_o(), stand.func_177952_p() + 0.5);
        return p != null;
    }

    private void goToStand(BlockPos stand) {
        // A missing stand ends the target through rescanOrFinish, which picks a new target or goes
        // IDLE.
        if (stand == null) {
            rescanOrFinish();
            return;
        }
        npc.func_70661_as().func_75492_a(stand.func_177958_n() + 0.5, stand.func_177956_o(), stand.func_177952_p() + 0.5, 1.0);
        if (currentOre != null) faceFacePoint(currentOre, currentFace, 12.0f);
    }

    private boolean isAtStand(BlockPos stand) {
        if (stand == null) return false;
        // Compares against the stand cell's horizontal centre and its floor Y, the same point
        // goToStand navigates to.
        double dx = (stand.func_177958_n() + 0.5) - npc.field_70165_t;
        double dz = (stand.func_177952_p() + 0.5) - npc.field_70161_v;
        double dy = (double) stand.func_177956_o() - npc.field_70163_u;
        return (dx * dx + dz * dz) <= (STAND_RADIUS_H * STAND_RADIUS_H) &&
                Math.abs(dy) <= STAND_TOL_Y;
    }

    private void rescanOrFinish() {
        // Always uses NEAR_RADIUS, even for narrator mining. When nothing is found, the NPC goes
        // IDLE and gets its original hand item back.
        EntityPlayerMP hired = getHired();
        OreTarget t = findNearestReachableVisibleOre(npc.field_70170_p, npc.func_180425_c(), NEAR_RADIUS, VERT_SCAN, hired, currentFocusKey());
        if (t != null) {
            applyNewTarget(t, npc.field_70173_aa);
            state = State.PATH_TO_ENTRY;
            goToStand(currentStand);
        } else {
            state = State.IDLE;
            restoreHeldItem();
        }
    }

    private boolean canReachFace(BlockPos ore, @Nullable net.minecraft.util.EnumFacing preferFace) {
        // Measures from the NPC's mid-height (half of field_70131_O above its Y) to the face
        // point. A face point 3 blocks away horizontally and 4 vertically sits exactly at the 5.0
        // limit.
        if (ore == null) return false;
        Vec3d fp = facePoint(ore.func_177958_n() + 0.5, ore.func_177956_o() + 0.5, ore.func_177952_p() + 0.5, preferFace);
        double dx = npc.field_70165_t - fp.field_72450_a, dy = (npc.field_70163_u + npc.field_70131_O * 0.5) - fp.field_72448_b, dz = npc.field_70161_v - fp.field_72449_c;
        return Math.sqrt(dx * dx + dy * dy + dz * dz) <= REACH_DIST;
    }

    // ---------------------------------------------------------------------
    // Facing & util
    // ---------------------------------------------------------------------

    private void faceFacePoint(BlockPos ore, @Nullable net.minecraft.util.EnumFacing face, float maxTurn) {
        // Passes the face point to the helper from func_70671_ap, then also calls faceBlockHard on
        // the block with maxTurn.
        Vec3d fp = facePoint(ore.func_177958_n() + 0.5, ore.func_177956_o() + 0.5, ore.func_177952_p() + 0.5, face);
        npc.func_70671_ap().func_75650_a(fp.field_72450_a, fp.field_72448_b, fp.field_72449_c, 30f, 30f);
        npc.faceBlockHard(ore, maxTurn);
    }

    private static Vec3d facePoint(double cx, double cy, double cz, @Nullable net.minecraft.util.EnumFacing face) {
        // A null face means the block centre. Otherwise the point sits 0.501 from the centre along
        // the face normal, so a ray aimed at it crosses the ore's face first; centre (10.5, 64.5,
        // 3.5) with UP gives (10.5, 65.001, 3.5).
        if (face == null) return new Vec3d(cx, cy, cz);
        final double HALF = 0.5, EPS = 0.001;
        double fx = cx + (HALF + EPS) * face.func_82601_c();
        double fy = cy + (HALF + EPS) * face.func_96559_d();
        double fz = cz + (HALF + EPS) * face.func_82599_e();
        return new Vec3d(fx, fy, fz);
    }

    // ---------------------------------------------------------------------

    private void pullNearbyDrops() {
        // Items inside the NPC's box, grown by 6 horizontally and 3 vertically, are pulled toward
        // a point 0.9 above its feet.
        net.minecraft.util.math.AxisAlignedBB box = npc.func_174813_aQ().func_72314_b(6.0, 3.0, 6.0);
        java.util.List<net.minecraft.entity.item.EntityItem> items =
                npc.field_70170_p.func_72872_a(net.minecraft.entity.item.EntityItem.class, box);

        if (items == null || items.isEmpty()) return;

        // цель чуть выше центра НПС (примерно уровень “животика”)
        final double nx = npc.field_70165_t;
        final double ny = npc.field_70163_u + 0.9;
        final double nz = npc.field_70161_v;

        for (net.minecraft.entity.item.EntityItem ei : items) {
            if (ei == null || ei.field_70128_L) continue;

            // задержка подбора на время тяжения
            try {
                // func_174868_q is tried first; if it throws, func_174867_a(2) is tried, and a
                // failure of both is ignored.
                ei.func_174868_q();
            } catch (Throwable ignore) {
                try {
                    ei.func_174867_a(2);
                } catch (Throwable ignore2) {
                }
            }

            // если между дропом и целью есть препятствие — не тянем
            net.minecraft.util.math.RayTraceResult rtr =
                    npc.field_70170_p.func_147447_a(new net.minecraft.util.math.Vec3d(ei.field_70165_t, ei.field_70163_u + 0.1, ei.field_70161_v),
                            new net.minecraft.util.math.Vec3d(nx, ny, nz),
                            false, true, false);
            // An item with a block between it and the target point is left where it is.
            if (rtr != null && rtr.field_72313_a == net.minecraft.util.math.RayTraceResult.Type.BLOCK) {
                // просто пропускаем
                continue;
            }

            double dx = nx - ei.field_70165_t, dy = ny - ei.field_70163_u, dz = nz - ei.field_70161_v;
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);

            // если уже находится в “обойме” — сажаем прямо в руки
            if (dist < 0.75) {
                // Within 0.75, the item is placed on the target point with zero motion.
                ei.func_70107_b(nx, ny, nz);
                ei.field_70159_w = 0.0;
                ei.field_70181_x = 0.0;
                ei.field_70179_y = 0.0;
            } else {
                // тонкое притяжение, чтобы не вылетали слишком быстро
                double step = 0.75;                 // макс «толчок» за тик
                // Moves the item by min(0.75, 0.6 * dist) per call. At dist 5 that is 0.75 (scale
                // 0.15); at dist 1 it is 0.6, leaving 0.4, so a following call places it.
                double scale = Math.min(step, dist * 0.6) / dist;
                ei.func_70107_b(
                        ei.field_70165_t + dx * scale,
                        ei.field_70163_u + dy * scale,
                        ei.field_70161_v + dz * scale
                );
                // стабилизируем скорость
                ei.field_70159_w = 0.0;
                ei.field_70181_x = 0.0;
                ei.field_70179_y = 0.0;
            }
        }
    }

    private void equipPickaxeVisual() {
        // The guard keeps the first saved item, so repeated startMining calls do not overwrite it
        // with the substitute.
        if (!visualEquipped) {
            prevMainHand = npc.func_184614_ca().func_77946_l();
            npc.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151035_b));
            visualEquipped = true;
        }
    }

    private void restoreHeldItem() {
        // Acts only while a substitute is in hand, so calls from both rescanOrFinish and
        // func_75251_c restore only once.
        if (visualEquipped) {
            npc.func_184611_a(EnumHand.MAIN_HAND, prevMainHand);
            prevMainHand = ItemStack.field_190927_a;
            visualEquipped = false;
        }
    }

    private boolean isStandable(BlockPos pos) {
        World w = npc.field_70170_p;
        // A stand needs air at the cell and above it, and a solid top on the block below as
        // reported by isSideSolid with UP.
        return w.func_175623_d(pos)
                && w.func_175623_d(pos.func_177984_a())
                && w.isSideSolid(pos.func_177977_b(), EnumFacing.UP);
    }

    @Nullable
    private EntityPlayerMP getHired() {
        // Returns the first EntityPlayerMP in the world's player list for which isHiredBy is true,
        // or null. With null, every leash test is skipped.
        for (EntityPlayer p : npc.field_70170_p.field_73010_i) {
            if (p instanceof EntityPlayerMP && npc.isHiredBy(p)) return (EntityPlayerMP) p;
        }
        return null;
    }

    private void cancelMining(boolean restoreVisual) {
        // Resets swing pacing and the helper flag; the crack overlay and miningPos are left to the
        // caller.
        if (restoreVisual) restoreHeldItem();
        miningTotalTicks = 0;
        miningAuxiliary = false;
    }

    // ---------------------------------------------------------------------
    // Inner types & keys
    // ---------------------------------------------------------------------

    private static final class FaceAndStand {
        /**
         * Pairs a face with the stand chosen for it inside pickBestFaceAndStand.
         */
        final net.minecraft.util.EnumFacing face;
        final BlockPos stand;

        FaceAndStand(net.minecraft.util.EnumFacing f, BlockPos s) {
            face = f;
            stand = s;
        }
    }

    @Nullable
    private String currentFocusKey() {
        // Focus is offered only up to focusUntilTick inclusive. After that, both scan passes see
        // no preference.
        return (focusOreKey != null && npc.field_70173_aa <= focusUntilTick) ? focusOreKey : null;
    }

    private void applyNewTarget(OreTarget t, long now) {
        // The target fields are replaced together and the helper counter is reset, so
        // MAX_AUX_PER_ORE applies per ore.
        currentOre = t.ore;
        currentStand = t.stand;
        currentFace = t.face;
        auxClearsForCurrentOre = 0;
        // A new focus key is taken only when none is set or the old one has expired, and a target
        // of the focus type extends it 300 ticks from now. Example: with focus on key A until tick
        // 1300, a target of A at 1100 moves the limit to 1400, while a target of B at 1100 keeps A
        // until 1300.
        if (focusOreKey == null || now > focusUntilTick) focusOreKey = t.oreKey;
        if (t.oreKey != null && t.oreKey.equals(focusOreKey)) focusUntilTick = now + FOCUS_STICK_TICKS;
    }
}
