package com.RenteLor.entities.NPC_Modul.AI.The_following_mode;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

public class NPC_FollowTask extends EntityAIBase {

    // === Константы плавности/стабильности ===
    private static final float STOP_BUFFER = 0.35F;         // запас внутри DESIRED_DISTANCE, чтобы не дёргало на границе
    private static final int REPATH_COOLDOWN_TICKS = 20;    // 1Hz (20 тиков)
    private static final double REPATH_RELOCATE_DIST_SQ = 1.0; // если игрок сдвинулся >1 блока — пересчёт

    // Анти-залипание: если долго не прогрессим по пути — телепорт
    private static final int STUCK_TIMEOUT_TICKS = 80;
    /**
     * Positions are compared as whole blocks, so the squared move is an integer and anything under
     * 0.0625 means the NPC is still in the same block. Any step into another block counts as
     * progress.
     */
    private static final double STUCK_PROGRESS_EPS_SQ = 0.25D * 0.25D;

    // R — кандидатные радиусы для "телепорта за спину"
    private static final int TELEPORT_RING_MAX_RADIUS = 5;

    // === Управление жизненным циклом цели ===
    private static final int TARGET_REFRESH_COOLDOWN = 40; // 2 сек

    // === Тюнинг сопровождения "за спиной" ===
    private static final float DESIRED_DISTANCE = 2.0F;     // базовое расстояние «за спиной»
    private static final float ARRIVE_TOLERANCE = 0.45F;    // допуск, когда считаем, что «пришли» к точке
    private static final float MIN_SEPARATION = 1.6F;       // ближе к игроку — останавливаемся
    private static final float DEFAULT_STOP_DISTANCE = 2.0F;
    private static final float DEFAULT_START_CHASE_DISTANCE = 6.0F;

    private final NPC_Main npc;

    // Логика цели/навигации
    private EntityPlayerMP targetPlayer;
    private final double followSpeedBase; // множитель скорости следования
    private final float stopDistance;
    private final float startChaseDistance;
    private final double teleportDistanceSq;

    // Внутреннее состояние
    private int repathCooldown = 0;
    private BlockPos lastTargetPos = null;
    private int ticksSinceProgress = 0;
    private BlockPos lastNpcPos = null;
    private int targetRefreshCd = 0;

    // Предыдущая «идеальная точка» за спиной + для защиты от дёрганья
    private Vec3d desiredPoint = null;

    /**
     * Bad distances fall back to 2 and 6. Examples: (1.0, 1.05) is treated as broken and becomes 2
     * and 6. (0.2, 1.0) becomes 0.5 and 1.5. (3, 10) is kept as is. The follow speed is never
     * below 0.6.
     */
    public NPC_FollowTask(NPC_Main npc, double followSpeed, float minDistance, float maxDistance, double teleportDistance) {
        this.npc = npc;

        // Множитель скорости (масштабируется базовой скоростью движения при применении)
        this.followSpeedBase = Math.max(0.6D, followSpeed);

        // Интерпретация дистанций с защитой от ошибочных значений
        float stop = minDistance;
        float start = maxDistance;

        // Оба значения похожи на углы, а не на дистанции
        boolean looksLikeAngles = (minDistance >= 30.0F && maxDistance >= 30.0F);

        // Максимум не больше минимума
        boolean looksBroken = (maxDistance <= minDistance + 0.1F);

        // Исправляем только подозрительные значения; нормальные дистанции не трогаем.
        if (looksLikeAngles || looksBroken) {
            stop = DEFAULT_STOP_DISTANCE;
            start = DEFAULT_START_CHASE_DISTANCE;
        } else {
            // Дистанции — это расстояния в блоках.
            stop = Math.max(0.5F, minDistance);
            start = Math.max(stop + 1.0F, maxDistance);
        }

        this.stopDistance = stop;
        this.startChaseDistance = start;
        // The value is stored squared because it is compared with squared distances, so a negative
        // input acts like its absolute value.
        this.teleportDistanceSq = teleportDistance * teleportDistance;

        // Разрешаем движение и поворот
        this.func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        if (npc == null || npc.field_70170_p == null) return false;
        boolean follow = npc.isFollowingPlayer();
        net.minecraft.entity.player.EntityPlayerMP p = resolveTargetPlayer();
        if (!follow || npc.isSurfaceMiningActive()) return false;
        // При блокировке работы следование не включаем
        if (npc.isWorkLocked()) return false;

        // Если есть враг — приоритет у атаки, следование не запускаем
        if (npc.func_70638_az() != null && npc.func_70638_az().func_70089_S()) {
            return false;
        }

        if (!isValidTarget(p)) return false;

        targetPlayer = p;

        double dSq = npc.func_70068_e(p);
        // Following starts only beyond startChaseDistance but continues until the parking point is
        // reached. This gap keeps the NPC from toggling on and off at one distance.
        return dSq > sq(startChaseDistance);
    }

    @Override
    public boolean func_75253_b() {
        if (npc == null || npc.field_70170_p == null) return false;

        boolean follow = npc.isFollowingPlayer();

        if (!follow || npc.isSurfaceMiningActive()) return false;
        // При блокировке работы следование не продолжаем
        if (npc.isWorkLocked()) return false;

        // Если появился враг — немедленно завершаем следование
        if (npc.func_70638_az() != null && npc.func_70638_az().func_70089_S()) {
            return false;
        }

        if (!isValidTarget(targetPlayer)) return false;
        // targetPlayer is non-null here because isValidTarget passed. A dimension mismatch ends
        // the task, and teleporting also refuses to cross dimensions.
        if (npc.field_70170_p.field_73011_w.getDimension() != targetPlayer.field_70170_p.field_73011_w.getDimension()) {
            return false;
        }

        // Не прекращаем только потому что очень близко — продолжаем быть «прицепленным» за спиной
        Vec3d dp = computeDesiredPoint(targetPlayer);
        if (dp == null) dp = targetPlayer.func_174791_d();

        double dToPointSq = npc.func_174791_d().func_72436_e(dp);
        // This uses the same 1.65-block radius as the arrival check in func_75246_d, so the task
        // keeps running while the NPC is still outside the parking zone.
        double stopSq = sq(Math.max(0.5F, DESIRED_DISTANCE - STOP_BUFFER));
        return dToPointSq > stopSq
                || !npc.func_70661_as().func_75500_f();
    }

    @Override
    public void func_75249_e() {
        repathCooldown = 0;
        lastTargetPos = posOf(targetPlayer);
        ticksSinceProgress = 0;
        lastNpcPos = npc.func_180425_c();
        targetRefreshCd = 0;

        // Сразу устанавливаем «идеальную» точку за спиной
        desiredPoint = computeDesiredPoint(targetPlayer);

        if (isValidTarget(targetPlayer)) {
            tryMoveToDesired();
            forceAIMoveSpeed(); // гарантируем базовую скорость
        }
    }

    @Override
    public void func_75251_c() {
        hardStop();
        targetPlayer = null;
        repathCooldown = 0;
        lastTargetPos = null;
        ticksSinceProgress = 0;
        lastNpcPos = null;
        targetRefreshCd = 0;
        desiredPoint = null;
    }

    @Override
    public void func_75246_d() {
        if (npc == null || npc.field_70170_p == null) return;

        // Защита от «сброса» цели
        if (!isValidTarget(targetPlayer)) {
            // The counter is 0 after a reset, so the first lost-target tick resolves a new player
            // right away. After that it retries every 40 ticks.
            if (--targetRefreshCd <= 0) {
                targetRefreshCd = TARGET_REFRESH_COOLDOWN;
                targetPlayer = resolveTargetPlayer();
            }
            if (!isValidTarget(targetPlayer)) {
                hardStop();
                return;
            }
        }

        // Извне могли заблокировать работы/задания
        if (npc.isWorkLocked()) {
            hardStop();
            return;
        }
        // Если появился враг — немедленно стоп и выходим
        if (npc.func_70638_az() != null && npc.func_70638_az().func_70089_S()) {
            hardStop();
            return;
        }

        // Точка за спиной игрока; если её нет — позиция самого игрока
        desiredPoint = computeDesiredPoint(targetPlayer);
        if (desiredPoint == null) desiredPoint = targetPlayer.func_174791_d();

        double dToPlayerSq = npc.func_70068_e(targetPlayer);

        // Если слишком близко к игроку — останавливаемся и смотрим на него
        if (dToPlayerSq <= sq(MIN_SEPARATION)) {
            hardStop();
            npc.func_70671_ap().func_75651_a(targetPlayer, 30f, 30f);
            return;
        }

        // Прибыли к «идеальной точке»?
        double dToPointSq = npc.func_174791_d().func_72436_e(desiredPoint);
        double stopSq = sq(Math.max(0.5F, DESIRED_DISTANCE - STOP_BUFFER));
        // With the defaults, stopSq is 1.65^2 = 2.7225, and the tolerance adds 0.45^2 = 0.2025.
        // The NPC therefore parks within about 1.71 blocks of the point.
        if (dToPointSq <= (stopSq + sq(ARRIVE_TOLERANCE))) {
            hardStop();
            npc.func_70671_ap().func_75651_a(targetPlayer, 30f, 30f); // стабильный поворот
            return;
        }

        trackProgress();

        // No teleport is attempted when field_72995_K is set. In that case the NPC only keeps
        // pathing.
        if (!npc.field_70170_p.field_72995_K) {
            boolean stuck = ticksSinceProgress > STUCK_TIMEOUT_TICKS;
            // The NPC teleports when it is beyond the teleport range or has made no block progress
            // for over 80 ticks (4 seconds at 20 ticks per second). Resetting the counters
            // afterwards stops the next tick from teleporting again.
            if (dToPlayerSq >= teleportDistanceSq || stuck) {
                if (safeTeleportToPlayer()) {
                    npc.func_70661_as().func_75499_g();
                    ticksSinceProgress = 0;
                    lastNpcPos = npc.func_180425_c();
                    repathCooldown = 0;
                    return;
                }
            }
        }

        // === ЕДИНЫЙ путь: пересчёты путей по кулдауну, плавные изменения скорости ===
        if (--repathCooldown > 0 && !targetMovedFar() && !desiredPointMovedFar()) {
            forceAIMoveSpeed(); // всегда держим базовую скорость
            return;
        }

        tryMoveToDesired();
        forceAIMoveSpeed();
        lastTargetPos = posOf(targetPlayer);
        repathCooldown = REPATH_COOLDOWN_TICKS;
    }

    // ===== Вспомогательные методы =====

    private void tryMoveToDesired() {
        if (desiredPoint == null) return;
        npc.func_70661_as().func_75492_a(desiredPoint.field_72450_a, desiredPoint.field_72448_b, desiredPoint.field_72449_c, tunedSpeed(npc.func_70068_e(targetPlayer)));
    }

    private void forceAIMoveSpeed() {
        IAttributeInstance inst = npc.func_110148_a(SharedMonsterAttributes.field_111263_d);
        if (inst != null) {
            double base = inst.func_111126_e();
            float aiSp = (float) (followSpeedBase * base);
            npc.func_70659_e(aiSp);
        }
    }

    private void hardStop() {
        // Each step has its own try so that a failure in one still lets the remaining steps run.
        try { npc.func_70661_as().func_75499_g(); } catch (Throwable ignored) {}
        try { npc.func_70659_e(0.0f); } catch (Throwable ignored) {}
        try { npc.func_70605_aq().func_75642_a(npc.field_70165_t, npc.field_70163_u, npc.field_70161_v, 0.0D); } catch (Throwable ignored) {}
        try { npc.func_70031_b(false); } catch (Throwable ignored) {}
    }

    private double tunedSpeed(double distanceSqToPlayer) {
        // The boost applies once the distance exceeds startChaseDistance * sqrt(1.5). With the
        // default of 6, that is about 7.35 blocks, and the speed becomes 1.25 times the base.
        if (distanceSqToPlayer > sq(startChaseDistance) * 1.5D) {
            return followSpeedBase * 1.25D;
        }
        return followSpeedBase;
    }

    private boolean targetMovedFar() {
        if (lastTargetPos == null || !isValidTarget(targetPlayer)) return true;
        // The stored block is centred with +0.5 on X and Z to match the player's exact position. Y
        // is left as is.
        Vec3d last = new Vec3d(lastTargetPos).func_72441_c(0.5, 0.0, 0.5);
        Vec3d now = targetPlayer.func_174791_d();
        return now.func_72436_e(last) > REPATH_RELOCATE_DIST_SQ;
    }

    private boolean desiredPointMovedFar() {
        if (desiredPoint == null) return true;
        // The squared distance is compared with 6.0 (DESIRED_DISTANCE * 3), so a repath is forced
        // once the point is more than about 2.45 blocks away.
        Vec3d npcPos = npc.func_174791_d();
        // Если «идеальная точка» далеко от текущей позиции — пересчитываем путь
        return npcPos.func_72436_e(desiredPoint) > (DESIRED_DISTANCE * 3.0D);
    }

    private void trackProgress() {
        BlockPos now = npc.func_180425_c();
        // The first call only records a starting block, so it cannot count as a stall.
        if (lastNpcPos == null) {
            lastNpcPos = now;
            ticksSinceProgress = 0;
            return;
        }

        double movedSq = now.func_177951_i(lastNpcPos);

        // Time counts as stuck only while the navigator's func_75500_f check is false. Idle ticks
        // without a path reset the counter instead.
        if (!npc.func_70661_as().func_75500_f() && movedSq < STUCK_PROGRESS_EPS_SQ) {
            ticksSinceProgress++;
        } else {
            ticksSinceProgress = 0;
            lastNpcPos = now;
        }
    }

    // Найти «идеальную» позицию «за спиной» игрока
    private Vec3d computeDesiredPoint(EntityPlayer player) {
        if (player == null) return null;

        // === Предпочтительно: парковочная точка за спиной ===
        Vec3d behind = computeParkingPointBehindPlayer(player, DESIRED_DISTANCE, 0.0D);
        if (behind != null) {
            return behind;
        }

        // Базовая эвристика: позиция в направлении +X
        BlockPos p = player.func_180425_c();
        // This fallback always uses +2 on X and ignores the player's facing.
        BlockPos cand = p.func_177982_a(2, 0, 0);
        if (isSafeStandPos(cand)) {
            return new Vec3d(cand).func_72441_c(0.5, 0.0, 0.5);
        }

        // Иначе безопасно «припарковаться» нельзя
        return null;
    }

    // === Безопасный телепорт: «позади игрока», иначе по кольцам ===
    private boolean safeTeleportToPlayer() {
        if (!isValidTarget(targetPlayer)) return false;
        if (npc.field_70170_p.field_73011_w.getDimension() != targetPlayer.field_70170_p.field_73011_w.getDimension()) return false;
        if (targetPlayer.func_175149_v()) return false;

        BlockPos base = targetPlayer.func_180425_c();

        // 1) Парковочная точка позади игрока (~2.6 блока)
        Vec3d behind = computeParkingPointBehindPlayer(targetPlayer, 2.6D, 0.0D);
        if (behind != null) {
            BlockPos bpos = new BlockPos(behind.field_72450_a, behind.field_72448_b, behind.field_72449_c);
            if (isSafeStandPos(bpos) && !tooCloseToPlayer(behind)) {
                npc.func_70634_a(behind.field_72450_a, behind.field_72448_b, behind.field_72449_c);
                return true;
            }
        }

        // 2) Кольца вокруг игрока, запрещая радиусы ближе чем DESIRED_DISTANCE
        int minR = Math.max(2, (int)Math.ceil(DESIRED_DISTANCE));
        for (int r = minR; r <= TELEPORT_RING_MAX_RADIUS; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Only cells on the square's border are kept, which is 8r cells per radius.
                    // For example, r = 2 gives 16 cells.
                    if (Math.abs(dx) != r && Math.abs(dz) != r) continue;

                    BlockPos p = base.func_177982_a(dx, 0, dz);

                    // Вариант A: на уровне игрока
                    if (isSafeStandPos(p) && !tooCloseToPlayer(new Vec3d(p).func_72441_c(0.5, 0.0, 0.5))) {
                        npc.func_70634_a(p.func_177958_n() + 0.5, p.func_177956_o(), p.func_177952_p() + 0.5);
                        return true;
                    }
                    // Вариант B: +1 Y (перелип через карниз)
                    if (isSafeStandPos(p.func_177984_a()) && !tooCloseToPlayer(new Vec3d(p.func_177984_a()).func_72441_c(0.5, 0.0, 0.5))) {
                        npc.func_70634_a(p.func_177958_n() + 0.5, p.func_177956_o() + 1, p.func_177952_p() + 0.5);
                        return true;
                    }
                    // Вариант C: -1 Y (спрыгиваем вниз)
                    if (isSafeStandPos(p.func_177977_b()) && !tooCloseToPlayer(new Vec3d(p.func_177977_b()).func_72441_c(0.5, 0.0, 0.5))) {
                        npc.func_70634_a(p.func_177958_n() + 0.5, p.func_177956_o() - 1, p.func_177952_p() + 0.5);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Запрет «ложиться» почти под игрока
    private boolean tooCloseToPlayer(Vec3d pos) {
        if (pos == null || targetPlayer == null) return false;
        // Candidates closer than 2.0 blocks to the player's position are rejected.
        return targetPlayer.func_174791_d().func_72436_e(pos) < sq(DESIRED_DISTANCE);
    }

    /**
     * A spot is valid only when the block below has a solid top face and is not liquid, and the
     * two blocks at feet and head height are air.
     */
    private boolean isSafeStandPos(BlockPos p) {
        World w = npc.field_70170_p;
        if (w == null) return false;
        boolean solidBelow = w.isSideSolid(p.func_177977_b(), EnumFacing.UP, true);
        boolean head1 = w.func_175623_d(p);
        boolean head2 = w.func_175623_d(p.func_177984_a());
        boolean noLiquidBelow = !w.func_180495_p(p.func_177977_b()).func_185904_a().func_76224_d();
        return solidBelow && head1 && head2 && noLiquidBelow;
    }

    // Парковочная точка строго сзади по курсу игрока на заданной дистанции
    private Vec3d computeParkingPointBehindPlayer(EntityPlayer player, double backDist, double sideOffset) {
        float yaw = player.field_70759_as;
        double rad = Math.toRadians(yaw);
        // Yaw 0 gives an offset of (0, -backDist) on X/Z, and yaw 90 gives (+backDist, 0).
        // sideOffset is 0 in every call here, so the right-hand terms add nothing.
        double backX =  MathHelper.func_76126_a((float) rad) * backDist;
        double backZ = -MathHelper.func_76134_b((float) rad) * backDist;
        double rightX = MathHelper.func_76134_b((float) rad) * sideOffset;
        double rightZ = MathHelper.func_76126_a((float) rad) * sideOffset;

        // The height is the player's floored Y, and the candidate is then tried at the same level,
        // one block up and one block down, in that order.
        BlockPos candidate = new BlockPos(
                MathHelper.func_76128_c(player.field_70165_t + backX + rightX),
                MathHelper.func_76128_c(player.field_70163_u),
                MathHelper.func_76128_c(player.field_70161_v + backZ + rightZ)
        );

        // Прямой кандидат
        if (isSafeStandPos(candidate)) return new Vec3d(candidate).func_72441_c(0.5, 0.0, 0.5);
        // Вверх/вниз на 1
        if (isSafeStandPos(candidate.func_177984_a())) return new Vec3d(candidate.func_177984_a()).func_72441_c(0.5, 0.0, 0.5);
        if (isSafeStandPos(candidate.func_177977_b())) return new Vec3d(candidate.func_177977_b()).func_72441_c(0.5, 0.0, 0.5);

        return null;
    }

    // ===== Помощники для разрешения цели =====
    private EntityPlayerMP resolveTargetPlayer() {
        try {
            // 1) Сначала сохранённая цель следования
            EntityPlayerMP ft = npc.getFollowTarget();
            if (isValidTarget(ft)) return ft;
        } catch (Throwable ignored) {}
        try {
            // 2) Иначе любой игрок, нанявший NPC
            for (EntityPlayer p : npc.field_70170_p.field_73010_i) {
                if (p instanceof EntityPlayerMP) {
                    EntityPlayerMP mp = (EntityPlayerMP) p;
                    try {
                        if (npc.isHiredBy(mp) && isValidTarget(mp)) return mp;
                    } catch (Throwable ignored) {}
                }
            }
        } catch (Throwable ignored) {}
        return null;
    }

    private static boolean isValidTarget(EntityPlayerMP p) {
        // Null players and players with either flag set are rejected.
        return p != null && !p.field_70128_L && !p.func_175149_v();
    }

    // ===== Утилиты =====
    private static double sq(double v) { return v * v; }
    /**
     * The float is widened before multiplying, so the square is computed in double precision.
     */
    private static double sq(float v)  { return (double) v * (double) v; }

    private static BlockPos posOf(EntityPlayer player) {
        return player == null ? null : player.func_180425_c();
    }
}
