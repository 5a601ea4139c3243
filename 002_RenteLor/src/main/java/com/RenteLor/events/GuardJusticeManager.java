/*
 * Keeps a per-player, per-village record of crimes against NPC_Main characters and drives guard
 * reactions from it. onNpcHit and onNpcKilled map the crime position to a VillageKey (a real
 * village centre or a 512-block fallback region) and update one OffenseData for that player and
 * key. A first witnessed hit gives a timed warning, while a second hit or any witnessed kill makes
 * the player wanted and sets every guard of that key on them. The wanted queries read the same
 * map, and decayOne clears expired states only when a new witnessed hit arrives. Separately, guard
 * deaths enqueue GuardRespawnTask entries that tick() spawns one at a time on a shared timer, and
 * enforceLeash pulls straying guards back toward their patrol points.
 */
package com.RenteLor.events;

import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockBush;
import net.minecraft.block.BlockGrassPath;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.village.Village;
import net.minecraft.village.VillageCollection;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GuardJusticeManager {

    private static final Logger LOG = LogManager.getLogger("MetaNPC-Justice");
    /**
     * One shared instance is reached through get(), so offender records and the respawn queue are
     * common to every caller and every dimension.
     */
    private static final GuardJusticeManager INSTANCE = new GuardJusticeManager();


    public static GuardJusticeManager get() { return INSTANCE; }


    /**
     * Horizontal reach for finding a witnessing guard around a crime; findNearestGuard applies it
     * on x and z and a fixed 16 on y.
     */
    private static final double LAW_RADIUS = 32.0;
    /**
     * Half-width of the box around a key's centre that is searched for guards to set on a wanted
     * player, with 32 blocks above and below.
     */
    private static final double ZERG_RADIUS = 96.0;
    private static final double LEASH_MAX_CHASE = 30.0;
    /**
     * Side of the square regions used as keys when no village is found; a region's key is its
     * centre, half this size in from its lower corner on each axis.
     */
    private static final int FALLBACK_REGION_SIZE = 512;  // для не-вилляжных областей

    /**
     * Ticks a level-1 warning lasts before decayOne may clear it; 1200 ticks is 60 seconds at 20
     * ticks per second.
     */
    private static final long WARNING_RESET_TICKS = 1200L;
    /**
     * Ticks a wanted state lasts after the latest setWanted call: 12000 ticks, ten minutes at 20
     * ticks per second.
     */
    private static final long WANTED_DURATION_TICKS = 12000L;
    /**
     * Delay added to the current tick when a respawn is scheduled; tick() ignores the task until
     * that tick has passed.
     */
    private static final long RESPAWN_COOLDOWN_TICKS = 20L * 60L; // 60s

    private static final double LEASH_PATH_RADIUS = 25.0;

    /**
     * Identifies a village by dimension and the x and z of its centre, or of a fallback region's
     * centre, so every position resolving to the same centre shares one offense record; equals and
     * hashCode cover all three fields so it works as a HashMap key.
     */
    private static class VillageKey {
        final int dim;
        final int cx, cz;

        VillageKey(int dim, int cx, int cz) {
            this.dim = dim;
            this.cx = cx;
            this.cz = cz;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof VillageKey)) return false;
            VillageKey k = (VillageKey) o;
            return dim == k.dim && cx == k.cx && cz == k.cz;
        }

        @Override
        public int hashCode() {
            return Objects.hash(dim, cx, cz);
        }
    }

    /**
     * Offense state for one player in one village: warningLevel 0 is clean, 1 is warned until
     * warningExpiresTick, 2 is wanted until angryUntil, and lastCrimeTick throttles repeated hits.
     * All ticks are world time from func_82737_E.
     */
    private static class OffenseData {
        int warningLevel;
        long angryUntil;
        long warningExpiresTick;
        long lastCrimeTick;
    }

    /**
     * A pending guard spawn for one village, to be tried around anchor no earlier than
     * earliestTick.
     */
    private static class GuardRespawnTask {
        final VillageKey village;
        final BlockPos anchor;
        final long earliestTick;

        GuardRespawnTask(VillageKey village, BlockPos anchor, long earliestTick) {
            this.village = village;
            this.anchor = anchor;
            this.earliestTick = earliestTick;
        }
    }

    /**
     * Tasks are appended at the tail and tick() takes the first ready one for the ticking
     * dimension, so ready tasks run in arrival order and a failed task goes back to the tail.
     */
    private final Deque<GuardRespawnTask> respawnQueue = new ArrayDeque<>();

    // player -> (village -> data)
    private final Map<UUID, Map<VillageKey, OffenseData>> offenders = new HashMap<>();


    /**
     * Возвращает стража к ближайшей точке патруля, если он ушел от нее дальше 25 блоков.
     */
    public void enforceLeash(NPC_Main guard) {
        // Returns for a null guard, a non-guard, or a guard whose world has field_72995_K set.
        if (guard == null || guard.field_70170_p.field_72995_K || !guard.isGuard()) return;

        // Проверяем раз в 2 секунды, чтобы не спамить путями
        if (guard.field_70173_aa % 40 != 0) return;

        // The patrol point with the smallest squared distance is chosen; on a tie the earlier
        // point in the list is kept.
        List<BlockPos> anchorPoints = guard.getPatrolPoints();
        if (anchorPoints.isEmpty()) return;

        BlockPos nearestAnchor = null;
        double minDistanceSq = Double.MAX_VALUE;

        for (BlockPos point : anchorPoints) {
            double dSq = guard.func_174831_c(point);
            if (dSq < minDistanceSq) {
                minDistanceSq = dSq;
                nearestAnchor = point;
            }
        }
        if (nearestAnchor == null) return;

        // Зона допустимого отхода: 25 блоков
        double maxDistSq = 25.0 * 25.0;

        // A guard beyond 25 blocks is pulled back only when func_70638_az() is non-null or the
        // navigator's func_75500_f() is true; otherwise it stays put until a later check. Example:
        // guard at x 0, z 0 and nearest point at 30, 40 gives a squared distance of 2500, above
        // 625.
        if (minDistanceSq > maxDistSq) {
            // Был увлечен дракой? Бросаем.
            if (guard.func_70638_az() != null || guard.func_70661_as().func_75500_f()) {
                // Both target setters get null and the current path is cleared before a return
                // path is requested at speed 1.4 toward the point's block centre.
                guard.func_70624_b(null);
                guard.func_70604_c(null);
                guard.func_70661_as().func_75499_g();

                // Логика возврата
                boolean pathFound = guard.func_70661_as().func_75492_a(nearestAnchor.func_177958_n() + 0.5, nearestAnchor.func_177956_o(), nearestAnchor.func_177952_p() + 0.5, 1.4D);

                // If no path is accepted, the guard is moved 8 blocks along the straight line to
                // the point. From 0, 0 toward 30, 40 the angle gives cos 0.6 and sin 0.8, so it
                // lands at 4.8, 6.4, with y taken from func_189649_b for that column; since this
                // branch needs over 25 blocks, the jump never overshoots the point.
                if (!pathFound) {
                    // Телепорт на 8 блоков в сторону точки (если застрял)
                    double dx = nearestAnchor.func_177958_n() - guard.field_70165_t;
                    double dz = nearestAnchor.func_177952_p() - guard.field_70161_v;
                    double angle = Math.atan2(dz, dx);
                    double tpX = guard.field_70165_t + Math.cos(angle) * 8.0;
                    double tpZ = guard.field_70161_v + Math.sin(angle) * 8.0;
                    double tpY = guard.field_70170_p.func_189649_b((int)Math.floor(tpX), (int)Math.floor(tpZ));
                    guard.func_70634_a(tpX, tpY, tpZ);
                }
            }
        }
    }

    /**
     * Проверка: находится ли цель внутри зоны стража.
     */
    public boolean isTargetInJurisdiction(NPC_Main guard, BlockPos targetPos) {
        if (guard == null || targetPos == null) return false;
        BlockPos home = guard.func_180486_cf();
        // A guard with no home accepts any target.
        if (home == null) return true; // Если дом не задан, разрешаем

        // 900 = 30^2
        double distSq = targetPos.func_177951_i(home);
        // The zone is a 30-block sphere around home, compared as squared distance against 900, the
        // same 30 that getGuardLeashRadius reports.
        return distSq <= 900.0;
    }

    /**
     * Mirrors the 30-block limit hard-coded in isTargetInJurisdiction; the two values must be
     * changed together.
     */
    public int getGuardLeashRadius() {
        return 30;
    }

    /** Для отладки */
    public int getDebugVillageRadius() { return 96; }

    /** Для отладки */
    public BlockPos getVillageCenterForPos(World world, BlockPos pos) {
        if (world == null || pos == null) return null;
        VillageKey vk = resolveVillageKeyOrFallback(world, pos);
        if (vk == null) return null;

        // постарайся вернуть хоть какую‑нибудь Y (от поверхности)
        int y = 64;
        // Y starts at 64 and is replaced by the func_175645_m height at the key's column only when
        // func_175667_e accepts that column; any exception leaves 64.
        try {
            if (world.func_175667_e(new BlockPos(vk.cx, 0, vk.cz))) {
                y = world.func_175645_m(new BlockPos(vk.cx, 0, vk.cz)).func_177956_o();
            }
        } catch (Throwable ignored) {}
        return new BlockPos(vk.cx, y, vk.cz);
    }

    // =========================
    // Право / репутация
    // =========================

    public boolean isPlayerWantedAt(EntityPlayer player, World world, BlockPos pos) {
        if (player == null || world == null || world.field_72995_K || pos == null) return false;
        // The position selects the record, so a player wanted in one village is not wanted at a
        // position resolving to another key.
        VillageKey vk = resolveVillageKeyOrFallback(world, pos);
        OffenseData data = getData(player.func_110124_au(), vk);
        if (data == null) return false;

        long now = world.func_82737_E();
        // A level-2 record past angryUntil reads as not wanted here even though decayOne has not
        // yet reset it.
        return data.warningLevel >= 2 && now < data.angryUntil;
    }

    /**
     * Wanted-check без pos.
     * Считаем "wanted" если игрок wanted хотя бы в одной вилляге этого мира (и срок не истёк).
     * Для per-npc проверок используй isPlayerWantedForNpc(...).
     */
    public boolean isPlayerWanted(EntityPlayer player, World world) {
        if (player == null || world == null || world.field_72995_K) return false;

        Map<VillageKey, OffenseData> map = offenders.get(player.func_110124_au());
        if (map == null || map.isEmpty()) return false;

        long now = world.func_82737_E();
        int dim = world.field_73011_w.getDimension();

        for (Map.Entry<VillageKey, OffenseData> e : map.entrySet()) {
            VillageKey vk = e.getKey();
            OffenseData d = e.getValue();
            // Records of other dimensions are skipped, so the answer covers every key in the
            // current dimension only.
            if (vk.dim != dim) continue;
            if (d.warningLevel >= 2 && now < d.angryUntil) return true;
        }
        return false;
    }

    /** Per-NPC/POS wanted check (рекомендованный путь). */
    public boolean isPlayerWantedForNpc(EntityPlayer player, NPC_Main npc) {
        if (player == null || npc == null || npc.field_70170_p == null) return false;
        // Uses the NPC's own position, so the check reads the record of the village that NPC
        // stands in.
        return isPlayerWantedAt(player, npc.field_70170_p, npc.func_180425_c());
    }

    // =========================
    // events -> wanted
    // =========================

    public void onNpcHit(NPC_Main victim, EntityPlayer player) {
        World world = victim.field_70170_p;
        if (world == null || world.field_72995_K) return;

        long now = world.func_82737_E();
        BlockPos crimePos = victim.func_180425_c();
        VillageKey vk = resolveVillageKeyOrFallback(world, crimePos);

        // The record is created before the witness test, so even an unwitnessed hit leaves a
        // record and updates lastCrimeTick.
        OffenseData data = getOrCreateData(player.func_110124_au(), vk);

        // Hits within 10 ticks of the last recorded one are dropped, so a burst of blows counts
        // once: hits at 100 and 105 count as one, and a hit at 110 counts again. A new record has
        // lastCrimeTick 0, so any hit before world tick 10 is dropped.
        if (now < data.lastCrimeTick + 10) return;
        data.lastCrimeTick = now;

        // A hit on a guard always counts as witnessed; otherwise a live guard within LAW_RADIUS
        // horizontally and 16 blocks vertically of the victim is needed.
        boolean witnessed = (victim.getNpcClass() == NPC_Class.GUARD) || hasGuardNearby(world, crimePos, LAW_RADIUS);
        if (!witnessed) return;

        // decayOne runs before the level checks and changes this same data object, so an expired
        // state is cleared first. Example: warned at tick 1000 with expiry 2200, a hit at 1500
        // makes the player wanted, but a hit at 2500 only warns again. A hit while still wanted
        // falls through to setWanted and extends angryUntil.
        decayOne(player, world, vk, now);

        if (data.warningLevel == 0) {
            data.warningLevel = 1;
            data.warningExpiresTick = now + WARNING_RESET_TICKS;

            // The guard named and moved is the victim itself when it is a guard, else the nearest
            // live guard around the crime; with none found, the fixed name is shown and no guard
            // moves.
            NPC_Main guard = (victim.getNpcClass() == NPC_Class.GUARD)
                    ? victim
                    : findNearestGuard(world, crimePos, LAW_RADIUS);

            String guardName = (guard != null) ? guard.func_70005_c_() : "Страж";
            player.func_145747_a(new TextComponentString(guardName).func_150257_a(new TextComponentTranslation("GuardJusticeManager.warning")));

            if (victim.getNpcClass() == NPC_Class.GUARD) {
                // Only a guard victim gets the player set as its target at the warning stage; a
                // bystander guard just approaches.
                victim.func_70624_b(player);
                tryApproachForWarning(victim, player);
            } else if (guard != null) {
                tryApproachForWarning(guard, player);
            }

            return;
        }

        setWanted(victim, player, vk, data);
    }

    public void onNpcKilled(NPC_Main victim, EntityPlayer player) {
        World world = victim.field_70170_p;
        if (world == null || world.field_72995_K) return;

        BlockPos crimePos = victim.func_180425_c();
        // Kills skip both the 10-tick throttle and the warning stage: a witnessed kill makes the
        // player wanted at once, and an unwitnessed one creates no record at all.
        boolean witnessed = (victim.getNpcClass() == NPC_Class.GUARD) || hasGuardNearby(world, crimePos, LAW_RADIUS);
        if (!witnessed) return;

        VillageKey vk = resolveVillageKeyOrFallback(world, crimePos);
        OffenseData data = getOrCreateData(player.func_110124_au(), vk);

        setWanted(victim, player, vk, data);
    }

    private void setWanted(NPC_Main victim, EntityPlayer player, VillageKey vk, OffenseData data) {
        World world = victim.field_70170_p;
        long now = world.func_82737_E();

        data.warningLevel = 2;
        // Each call restarts the full wanted period from now, and zeroing warningExpiresTick keeps
        // decayOne's level-1 branch from firing on this record.
        data.angryUntil = now + WANTED_DURATION_TICKS;
        data.warningExpiresTick = 0;

        // This lookup only supplies the name in the message; the aggro itself goes to every guard
        // sharing the key.
        NPC_Main guard = findNearestGuard(world, victim.func_180425_c(), LAW_RADIUS);
        String guardName = (guard != null) ? guard.func_70005_c_() : "Страж";
        player.func_145747_a(new TextComponentString(guardName).func_150257_a(new TextComponentTranslation("GuardJusticeManager.attack")));

        notifyGuardsAggroInVillage(world, vk, player, victim.func_180425_c());
    }

    private void notifyGuardsAggroInVillage(World world, VillageKey vk, EntityPlayer player, BlockPos crimePos) {
        if (world == null || world.field_72995_K) return;

        // VillageKey stores no y, so the box is centred on the key's x and z at the crime's
        // height, or at the player's height when no crime position is given.
        BlockPos c = centerOf(vk, (crimePos != null) ? crimePos.func_177956_o() : player.func_180425_c().func_177956_o());

        AxisAlignedBB box = new AxisAlignedBB(
                c.func_177958_n() - ZERG_RADIUS, c.func_177956_o() - 32, c.func_177952_p() - ZERG_RADIUS,
                c.func_177958_n() + ZERG_RADIUS, c.func_177956_o() + 32, c.func_177952_p() + ZERG_RADIUS
        );

        List<NPC_Main> npcs = world.func_72872_a(NPC_Main.class, box);
        for (NPC_Main npc : npcs) {
            if (npc == null || !npc.func_70089_S()) continue;
            if (npc.getNpcClass() != NPC_Class.GUARD) continue;

            VillageKey gk = resolveVillageKeyOrFallback(world, npc.func_180425_c());
            // The box can reach into neighbouring villages or regions, so each guard's own key is
            // resolved and only guards sharing the crime's key are targeted.
            if (!vk.equals(gk)) continue;

            npc.func_70624_b(player);
        }
    }

    private void decayOne(EntityPlayer player, World world, VillageKey vk, long now) {
        OffenseData data = getData(player.func_110124_au(), vk);
        if (data == null) return;

        // An expired wanted state returns the record to 0, tells the player, and resets guards in
        // a 64-block box around the player; the return keeps both branches from running in one
        // call.
        if (data.warningLevel >= 2 && now >= data.angryUntil) {
            data.warningLevel = 0;
            data.angryUntil = 0;
            player.func_145747_a(new TextComponentTranslation("GuardJusticeManager.Forgiveness"));

            notifyNearbyGuardsCalm((WorldServer) world, (EntityPlayerMP) player, 64D);
            return;
        }

        // A level-1 warning clears once its expiry tick is reached, and a warningExpiresTick of 0
        // is treated as no expiry.
        if (data.warningLevel == 1 && data.warningExpiresTick > 0 && now >= data.warningExpiresTick) {
            data.warningLevel = 0;
            data.warningExpiresTick = 0;
        }
    }

    private void notifyNearbyGuardsCalm(WorldServer world, EntityPlayerMP player, double radius) {
        BlockPos pos = player.func_180425_c();
        AxisAlignedBB box = new AxisAlignedBB(pos).func_186662_g(radius);
        List<NPC_Main> npcs = world.func_72872_a(NPC_Main.class, box);

        for (NPC_Main npc : npcs) {

            // Every guard in the box is reset, whatever village it belongs to and whatever it was
            // targeting.
            if (!npc.isGuard())
                continue;

            npc.func_70624_b(null);
            npc.func_70604_c(null);
            npc.func_70661_as().func_75499_g();
        }
    }

    // =========================
    // Village key resolve
    // =========================

    VillageKey resolveVillageKeyOrFallback(World world, BlockPos pos) {
        int dim = world.field_73011_w.getDimension();

        // Only a WorldServer is asked for a village; other worlds, and any exception thrown by the
        // lookup, fall through to the fixed grid.
        if (world instanceof WorldServer) {
            WorldServer ws = (WorldServer) world;
            try {
                VillageCollection vc = ws.func_175714_ae();
                if (vc != null) {
                    // The village found for the position, queried with 96, supplies its centre as
                    // the key, so its whole area maps to one record.
                    Village v = vc.func_176056_a(pos, 96);
                    if (v != null) {
                        BlockPos c = v.func_180608_a();
                        return new VillageKey(dim, c.func_177958_n(), c.func_177952_p());
                    }
                }
            } catch (Throwable ignored) {}
        }

        // вилляжа нет — делим мир на кварталы (512)
        int rcx = Math.floorDiv(pos.func_177958_n(), FALLBACK_REGION_SIZE) * FALLBACK_REGION_SIZE + FALLBACK_REGION_SIZE / 2;
        // floorDiv rounds toward negative infinity, so regions line up across zero: x 700 gives 1
        // * 512 + 256 = 768, x -1 gives -512 + 256 = -256, and x 0 to 511 all give 256.
        int rcz = Math.floorDiv(pos.func_177952_p(), FALLBACK_REGION_SIZE) * FALLBACK_REGION_SIZE + FALLBACK_REGION_SIZE / 2;
        return new VillageKey(dim, rcx, rcz);
    }

    private boolean hasGuardNearby(World world, BlockPos center, double radius) {
        return findNearestGuard(world, center, radius) != null;
    }

    @Nullable
    private NPC_Main findNearestGuard(World world, BlockPos center, double radius) {
        if (world == null || world.field_72995_K) return null;

        // The box grows by radius on x and z but only 16 on y; dead and non-guard NPCs are
        // skipped, and the pick is by squared distance to the centre.
        AxisAlignedBB box = new AxisAlignedBB(center).func_72314_b(radius, 16.0, radius);
        List<NPC_Main> npcs = world.func_72872_a(NPC_Main.class, box);

        NPC_Main best = null;
        double bestDist = Double.MAX_VALUE;

        for (NPC_Main npc : npcs) {
            if (!npc.func_70089_S()) continue;
            if (npc.getNpcClass() != NPC_Class.GUARD) continue;

            double d = npc.func_174831_c(center);
            if (d < bestDist) {
                bestDist = d;
                best = npc;
            }
        }
        return best;
    }

    private OffenseData getOrCreateData(UUID playerId, VillageKey vk) {
        Map<VillageKey, OffenseData> map = offenders.computeIfAbsent(playerId, k -> new HashMap<>());
        // New records start at level 0 with every tick field 0.
        return map.computeIfAbsent(vk, k -> {
            OffenseData d = new OffenseData();
            d.warningLevel = 0;
            return d;
        });
    }

    @Nullable
    private OffenseData getData(UUID playerId, VillageKey vk) {
        // Read-only counterpart of getOrCreateData: returns null instead of creating a map or a
        // record.
        Map<VillageKey, OffenseData> map = offenders.get(playerId);
        return (map == null) ? null : map.get(vk);
    }

    private BlockPos centerOf(VillageKey vk, int yHint) {
        return new BlockPos(vk.cx, yHint, vk.cz);
    }

    private void tryApproachForWarning(NPC_Main guard, EntityPlayer player) {
        // A guard that already has a func_70638_az target is left alone. Otherwise it walks toward
        // the player only when 3 to 14 blocks away, and func_75651_a is called with the player
        // whatever the distance.
        if (guard.func_70638_az() != null) return;
        double dist = guard.func_70032_d(player);
        if (dist > 3.0 && dist < 14.0) {
            guard.func_70661_as().func_75497_a(player, 1.0D);
        }
        guard.func_70671_ap().func_75651_a(player, 30.0F, 30.0F);
    }

    // =========================
    // respawn / tick
    // =========================

    private int globalSpawnTimer = 0;

    /**
     * Called per server world. The shared globalSpawnTimer counts down only on dimension 0 ticks,
     * so after a success no dimension respawns a guard until dimension 0 has ticked 1200 more
     * times.
     */
    public void tick(WorldServer ws) {
        if (ws == null || ws.field_72995_K) return;

        // уменьшаем таймер, если мы в нулевом мире
        if (ws.field_73011_w.getDimension() == 0 && globalSpawnTimer > 0) {
            globalSpawnTimer--;
        }

        // 2. Если таймер еще не истёк — ждём дальше
        if (globalSpawnTimer > 0) return;

        // 3. Таймер истёк, проверяем очередь
        long now = ws.func_82737_E();

        // 4. Ищем кандидата на спавн (в текущем измерении)
        GuardRespawnTask candidate = null;
        // The queue is scanned in order and the first task for this dimension whose earliestTick
        // has passed is taken; tasks of other dimensions keep their place.
        int currentDim = ws.field_73011_w.getDimension();

        // 5. Смотрим очередь
        for (GuardRespawnTask t : respawnQueue) {
            if (t.village.dim == currentDim && now >= t.earliestTick) {
                candidate = t;
                break; // Нашли того кого нужно
            }
        }

        // 6. Если нашли, спавним
        if (candidate != null) {
            // The task is removed before the attempt so that a failure re-adds it at the tail with
            // a 100-tick delay, letting other ready tasks go first.
            respawnQueue.remove(candidate);
            boolean success = tryRespawnGuard(ws, candidate);

            if (success) {
                // УСПЕХ! Ставим таймер на 1 минуту (1200 тиков)
                globalSpawnTimer = 1200;
                LOG.info("[JUSTICE] The guardian has been wounded. The next one is available in 60 seconds.");
            } else {
                // Не получилось — пробуем спавн еще раз через 100 тиков
                respawnQueue.addLast(new GuardRespawnTask(candidate.village, candidate.anchor, now + 100L));
            }
        }
    }

    // Безопасная перегрузка (якорь — дом стража)
    public void scheduleGuardRespawn(WorldServer ws, BlockPos homePos) {
        if (ws == null || homePos == null) return;
        // The key comes from the home position, so the task only runs in this world's dimension;
        // the anchor is the home itself and the earliest tick is 1200 ticks ahead.
        VillageKey vk = resolveVillageKeyOrFallback(ws, homePos);
        long now = ws.func_82737_E();
        respawnQueue.addLast(new GuardRespawnTask(vk, homePos, now + RESPAWN_COOLDOWN_TICKS));
        LOG.warn("[JUSTICE] Guard respawn scheduled at {} for village {}", homePos, vk);
    }

    public void scheduleGuardRespawn(WorldServer ws, VillageKey vk) {
        long now = ws.func_82737_E();

        // This overload anchors at the key's centre with y fixed at 64, does not check its
        // arguments for null, and writes no log line.
        BlockPos center = new BlockPos(vk.cx, 64, vk.cz);
        respawnQueue.addLast(new GuardRespawnTask(vk, center, now + RESPAWN_COOLDOWN_TICKS));
    }

    private boolean tryRespawnGuard(WorldServer ws, GuardRespawnTask task) {
        // Every false return makes tick() re-queue the task 100 ticks later, so a spot that keeps
        // failing is tried again each time.
        if (ws.field_73011_w.getDimension() != task.village.dim) return false;

        // 1. Проверяем, что чанк, где должен стоять страж, загружен
        if (!ws.func_175668_a(task.anchor, false)) return false;

        // 2. Ищем точку для респауна
        BlockPos spawn = findSafeSpawn(ws, task.anchor);

        // 3. Точка не найдена — попробуем позже
        if (spawn == null) return false;

        // 4. Создаем сущность
        NPC_Main guard = new NPC_Main(ws);
        guard.setNpcClass(NPC_Class.GUARD);
        guard.func_70107_b(spawn.func_177958_n() + 0.5, spawn.func_177956_o(), spawn.func_177952_p() + 0.5);
        // Home becomes the chosen spawn point rather than the task's anchor.
        guard.setHomePosServer(spawn);

        // 5. Финальная проверка коллизии спавна
        if (!ws.func_72855_b(guard.func_174813_aQ())) {
            return false; // мешает другая сущность
        }

        ws.func_72838_d(guard);
        LOG.info("[GUARD] Respawned guard at {}", spawn);
        return true;
    }

    /**
     * Ищет безопасную точку для спавна: не в воде, не в лаве, не в воздухе.
     */
    @Nullable
    private BlockPos findSafeSpawn(WorldServer ws, BlockPos base) {
        // Пробуем найти точку в радиусе 6-26 блоков от якоря
        final int MIN_R = 6;
        final int MAX_R = 26;

        // Пытаемся проверить 50 точек
        for (int i = 0; i < 50; i++) {
            // dist is 6 plus up to 20, so from 6 to just under 26 blocks, and the int casts
            // truncate toward zero; for example, angle 0 and dist 7.9 give offsets x 7, z 0.
            double angle = ws.field_73012_v.nextDouble() * Math.PI * 2;
            double dist = MIN_R + ws.field_73012_v.nextDouble() * 20;

            int x = (int) (Math.cos(angle) * dist);
            int z = (int) (Math.sin(angle) * dist);

            BlockPos xzPos = base.func_177982_a(x, 0, z);
            // Height comes from func_175672_r for the column, so the anchor's own y does not
            // affect the result.
            BlockPos topPos = ws.func_175672_r(xzPos);

            // Проверка: подходящий ли блок под ногами
            BlockPos ground = topPos.func_177977_b();
            if (!isValidGround(ws, ground)) continue;

            // Проверка: видно небо + место свободно
            if (ws.func_175710_j(topPos) && isSpawnClear(ws, topPos)) {
                return topPos;
            }
        }
        // After 50 failed samples the caller treats null as a reason to retry later.
        return null; // Не нашли подходящей точки
    }

    // Проверяет, что снизу подходящий блок
    private boolean isValidGround(World world, BlockPos pos) {
        // Accepts a grass-path block or one of nine listed block constants, and nothing else.
        IBlockState state = world.func_180495_p(pos);
        Block b = state.func_177230_c();

        // Список подходящей земли
        if (b instanceof BlockGrassPath) return true;
        if (b == Blocks.field_150351_n) return true;
        if (b == Blocks.field_150347_e) return true;
        if (b == Blocks.field_150349_c) return true;
        if (b == Blocks.field_150346_d) return true;
        if (b == Blocks.field_150354_m) return true;
        if (b == Blocks.field_150348_b) return true;
        if (b == Blocks.field_150322_A) return true;
        if (b == Blocks.field_150334_T) return true;
        if (b == Blocks.field_150417_aV) return true;

        return false; // вода/лава/воздух/забор — не подходит
    }

    // Проверяет место для тела стража (2 блока высотой) + нет ли коллизий
    private boolean isSpawnClear(WorldServer ws, BlockPos pos) {
        // Нужно место 1x2x1, проверяем 2 блока
        if (!ws.func_175623_d(pos) && !isPassableBlock(ws, pos)) return false;
        // The upper block must satisfy func_175623_d outright, while the lower one may instead
        // pass isPassableBlock.
        if (!ws.func_175623_d(pos.func_177984_a())) return false;

        // The 1x2x1 box must then have no collision boxes from func_184144_a and no liquid
        // according to func_72953_d.
        AxisAlignedBB bb = new AxisAlignedBB(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), pos.func_177958_n()+1, pos.func_177956_o()+2, pos.func_177952_p()+1);

        // Есть ли твердые коллизии
        if (!ws.func_184144_a(null, bb).isEmpty()) {
            return false;
        }

        // Нет ли жидкости
        if (ws.func_72953_d(bb)) return false;

        return true;
    }

    /**
     * Counts BlockBush subclasses and blocks for which func_176205_b returns true at this
     * position.
     */
    private boolean isPassableBlock(World world, BlockPos pos) {
        Block b = world.func_180495_p(pos).func_177230_c();
        // Растения и заменяемые блоки не мешают спавну
        return b instanceof BlockBush || b.func_176205_b(world, pos);
    }
}
