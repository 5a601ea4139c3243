package com.RenteLor.entities.NPC_Modul;
import com.RenteLor.network.DialogGPT;
import com.RenteLor.world.VillageData;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;
import net.minecraft.block.BlockBed;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ITickable;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.translation.I18n;
import net.minecraftforge.fml.common.registry.IEntityAdditionalSpawnData;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class NPC_Main extends EntityCreature implements IEntityAdditionalSpawnData, ITickable {

    private boolean followingPlayer;
    private boolean waitingForPlayer;
    private RandName.Gender gender;
    /** Режим "компаньон"; в следующих тиках пересоберём AI */
    private boolean pendingAIRebuild = false;
    private boolean homeBoundOnce = false;
    private BlockPos assignedBedHead = null;
    private boolean isSleepingNow = false;
    private boolean isBedSleeping = false;

    private static final DataParameter<Integer> PROTECT_STATE_DP =
            EntityDataManager.<Integer>func_187226_a(NPC_Main.class, DataSerializers.field_187192_b);

    /*==============  Найм  ==============*/
    private boolean hireActive = false;
    private long hireEndEpochMs = 0L;
    private UUID hiredBy = null;
    private boolean miningActive = false;
    private boolean oreSenseEnabled = true;

    private static final DataParameter<Boolean> HIRE_ACTIVE_DP =
            EntityDataManager.<Boolean>func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);
    private static final DataParameter<Integer> HIRE_REMAIN_SEC_DP =
            EntityDataManager.<Integer>func_187226_a(NPC_Main.class, DataSerializers.field_187192_b);
    private static final DataParameter<String> HIRED_BY_STR_DP =
            EntityDataManager.<String>func_187226_a(NPC_Main.class, DataSerializers.field_187194_d);

    /**
     * Minimum milliseconds between hints about nearby ore spots.
     */
    private long oreHintCooldownMs = 15000L;
    private long lastOreHintMs = 0L;
    @Nullable
    private BlockPos lastOreSpotted = null;

    /*==============  Блокировка на время работы  ==============*/
    private int workLockTicks = 0;

    private boolean isTemporary = false;
    private boolean isReunionActive = false;
    private String reunionReason = "";
    private EntityPlayer reunionTarget = null;
    private boolean isApproachingPlayerToFinish = false;

    /*==============  Heal over time  ==============*/
    private long lastHealthRegenTime = 0L;

    private static final DataParameter<Boolean> IS_COMPANION =
            EntityDataManager.<Boolean>func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);
    private UUID followTargetUUID;

    /*==============  Атака / Анимация  ==============*/
    private static final DataParameter<Integer> ATTACK_TIMER =
            EntityDataManager.<Integer>func_187226_a(NPC_Main.class, DataSerializers.field_187192_b);

    private int attackTimerServer = 0;
    @SideOnly(Side.CLIENT) private int attackTimerClient = 0;
    @SideOnly(Side.CLIENT) private int attackTimerClientPrev = 0;

    private BlockPos homePosition;
    private boolean hasHome;
    private boolean isCompanionMode;
    private boolean companionMode;

    private boolean nightTeleportUsed = false;
    private int nightIdleTicks = 0;

    private int protectEventState = 0;
    private int protectWaveCount = 0;
    private int protectWaveTimer = 0;
    private float initialInjuredHealth = 10.0F;
    private boolean memoryFolderChecked = false;

    @Override
    public void func_70636_d() {
        super.func_70636_d();

        // --- СЕРВЕР ---
        if (!field_70170_p.field_72995_K) {
            if (workLockTicks > 0) workLockTicks--;

            // At ticks divisible by 60 this call and the one further down both run.
            if (field_70173_aa % 20 == 0) updateVillageState(); // лёгкий «поиск» деревни
            // регистрируем себя в соответствующей деревне
            if (field_70173_aa % 600 == 0) { // Каждые 30 сек
                VillageData vData = VillageData.get(field_70170_p);
                if (vData != null) {
                    VillageData.VillageInfo v = vData.getVillageAt(func_180425_c());
                    if (v != null) {
                        // "Житель" is the job used when getNpcClass returns null.
                        String job = "Житель";
                        if (getNpcClass() != null) job = getNpcClass().getName();

                        v.addResident(func_70005_c_(), job, gender == RandName.Gender.MALE);
                        vData.func_76185_a();
                    }
                }
            }
        }

        // Read before tickProtectEvent, so the regen gate below uses the state from the start of
        // this tick.
        int pState = getProtectState();
        // если стейт 3 и HP полон — чуть отнимаем
        if (!field_70170_p.field_72995_K && protectEventState == 3) {
            // During state 3 health is held at max - 1, so the NPC never sits at full health while
            // this state lasts.
            if (func_110143_aJ() >= func_110138_aP()) func_70606_j(func_110138_aP() - 1.0F);
        }
        tickProtectEvent();
        updateAmbushLogic();
        if (!field_70170_p.field_72995_K && !memoryFolderChecked) {
            memoryFolderChecked = true;
            ensureAssignedMemoryFolder();
        }
        // --- Таймер анимации ---
        if (field_70170_p.field_72995_K) {
            // Saved before the update so prev and current differ by at most the step taken this
            // tick.
            attackTimerClientPrev = attackTimerClient;
            int srv = ((Integer) field_70180_af.func_187225_a(ATTACK_TIMER)).intValue();
            // The client adopts only larger server values and counts down on its own between
            // pushes. It doesn't jump back up when a stale, smaller value arrives.
            if (srv > attackTimerClient) attackTimerClient = srv;
            if (attackTimerClient > 0) attackTimerClient--;
        } else {
            if (attackTimerServer > 0) {
                attackTimerServer--;
                // Only every third value is pushed to the synced ATTACK_TIMER, which keeps sync
                // writes down. From 10 the server sends 9, 6, 3 and 0.
                if ((attackTimerServer % 3) == 0) field_70180_af.func_187227_b(ATTACK_TIMER, Integer.valueOf(attackTimerServer));
            }
        }

        /*=========  Пересоздание AI после загрузки (AI-клиры нельзя в конструкторе)  =========*/
        if (!field_70170_p.field_72995_K && pendingAIRebuild && field_70173_aa > 1) {
            pendingAIRebuild = false;

            // синхронизируем DataWatcher с действующим режимом компаньона
            try {
                // Если NBT пометил следование/wait — считаем, что компаньон активен
                if (followingPlayer || waitingForPlayer) companionMode = true;
                field_70180_af.func_187227_b(IS_COMPANION, companionMode);
            } catch (Throwable ignored) {}

            // подтянем хозяина, если следование было через followingPlayer
            if (followTargetUUID == null && followingPlayer && hiredBy != null) {
                followTargetUUID = hiredBy;
            }

            try {
                // сброс задач/целей
                field_70714_bg.field_75782_a.clear();
                field_70715_bh.field_75782_a.clear();
                // перестроить наш ИИ
                func_184651_r();
            } catch (Throwable t) { t.printStackTrace(); }

            // сброс пути
            try { if (func_70661_as() != null) func_70661_as().func_75499_g(); } catch (Throwable ignored) {}
        }
        // homeBoundOnce stays false until a usable position appears. The check repeats every tick
        // until then, and the home is never rebound afterwards.
        if (!field_70170_p.field_72995_K && !homeBoundOnce && field_70173_aa > 1) {
            BlockPos now = func_180425_c();
            if (isHomeInvalid() && now != null && now.func_177956_o() > 0 && !isZeroPos(now)) {
                // дом — неизменяемая копия текущей позиции
                homePosition = now.func_185334_h();

                hasHome = true;
                homeBoundOnce = true;
            }
        }
        /*=========  Look At Player  =========*/
        if (!isWorkLocked() && func_70638_az() == null) {
            EntityPlayer player = field_70170_p.func_72890_a(this, 4.0D);

            // The player must be within 4 blocks, visible and inside a 210-degree view. Otherwise
            // head and body are aligned to the body yaw.
            if (!this.isSleepingNow && !isBedSleeping() && player != null && func_70685_l(player) && isPlayerInFieldOfView(player, 210.0F)) {
                rotateBodyTowardsPlayer(player);
                func_70671_ap().func_75651_a(player, 10.0F, 10.0F);

            } else {
                field_70759_as = field_70177_z;
                field_70761_aq = field_70177_z;
            }
        }
        if (field_70170_p != null && !field_70170_p.field_72995_K) {
            updateMood();
        }
        /*=========  Guards night logic  =========*/
        if (!field_70170_p.field_72995_K && isGuard() && (isSleepingNow || isBedSleeping())) {
            wakeUp(true);
        }
        /*=========  Night routine (universal)  =========*/
        if (!field_70170_p.field_72995_K) {
            tickSleepRoutine();
        }
        boolean isNight = !field_70170_p.func_72935_r();

        if (isNight && !isGuard()) {
            // nightTeleportUsed allows at most one teleport per night. It is cleared on the first
            // daytime tick.
            if (!nightTeleportUsed &&
                    !isProfileMode() &&
                    !isCompanionMode() &&
                    !isFollowingPlayer() &&
                    !isWaitingForPlayer() &&
                    !isAmbushMode() &&
                    !isInHome()&&
                    !isSleepingNow &&
                    !(assignedBedHead != null && isAssignedBedValidHere() && this.func_174831_c(assignedBedHead) <= 64.0D)) {

                teleportToHome();
                nightTeleportUsed = true;
            }
        } else {
            nightTeleportUsed = false; // Ночь закончилась — сбрасываем флаг
        }

        // ========== Health regen (каждые 5 сек) ==========
        long currentTime = field_70170_p.func_82737_E();
        // States 1..3 block regen. 0 and 4 and above allow it.
        boolean isEventActive = (pState > 0 && pState < 4);

        if (!isEventActive && func_110143_aJ() < func_110138_aP()) {
            // One health point per 100 world-time units, so lastHealthRegenTime = 0 lets the first
            // heal happen at once. If currentTime drops below the stored value, no regen happens
            // until it passes it again.
            if (currentTime - lastHealthRegenTime >= 100L) {
                func_70691_i(1.0F);
                lastHealthRegenTime = currentTime;
            }
        }
        EntityPlayer closestPlayer = field_70170_p.func_72890_a(this, 5.0D);

        if (!this.isSleepingNow && !isBedSleeping() && closestPlayer != null) {
            func_70671_ap().func_75651_a(closestPlayer, 30.0F, 30.0F);

            // Only in daytime, when idle and with no target, is the path dropped so the NPC stays
            // near the player. Guards and working NPCs keep their path.
            boolean shouldClearForIdleFollow = field_70170_p.func_72935_r()
                    && !isCompanionMode()
                    && !isFollowingPlayer()
                    && !isWaitingForPlayer()
                    && func_70638_az() == null;

            if (isGuard()) shouldClearForIdleFollow = false;

            boolean busyWithWork = isSurfaceMiningActive() || isWorkLocked() || this.miningActive;

            if (shouldClearForIdleFollow && !busyWithWork) {
                func_70661_as().func_75499_g();
            }
        } else {
            field_70759_as = field_70177_z;
            field_70761_aq = field_70177_z;
        }
        if (!this.isTemporary) {
            // Не даём деспавниться
            func_110163_bv();

            // и убираем флаг деспавна
            try {
                // Called by name so that a missing method is simply skipped. Any failure is
                // swallowed.
                this.getClass().getMethod("setNoDespawnRequired").invoke(this);
            } catch (Throwable ignored) {}
        }

        if (isNight && field_70173_aa % 40 == 0) {
            func_180425_c();
        }
        // Ночью дома без дел: не в профиле, не компаньон, не следует, не ждёт и не спит
        if (!field_70170_p.func_72935_r()
                && !isProfileMode()
                && !isCompanionMode()
                && !isFollowingPlayer()
                && !isWaitingForPlayer()
                && isInHome()
                && !isSleepingNow
                && !isBedSleeping()) {

            if (func_70661_as().func_75500_f()) {
                nightIdleTicks++;
                // After 80 idle ticks one wander attempt is made. The counter resets whether or
                // not a spot was found.
                if (nightIdleTicks >= 80) { // ~4 секунды бездействия
                    BlockPos center = (func_180486_cf() != null) ? func_180486_cf() : func_180425_c();
                    final int R = 4;
                    for (int tries = 0; tries < 12; tries++) {
                        // nextInt(9) - 4 gives offsets -4..4 on each axis. The center itself is
                        // skipped and at most 12 picks are tried.
                        int dx = this.field_70146_Z.nextInt(R*2 + 1) - R;
                        int dz = this.field_70146_Z.nextInt(R*2 + 1) - R;
                        if (dx == 0 && dz == 0) continue;

                        BlockPos p = new BlockPos(center.func_177958_n() + dx, center.func_177956_o(), center.func_177952_p() + dz);

                        // НЕ лезем на кровать
                        if (assignedBedHead != null) {
                            if (p.equals(assignedBedHead)) continue;
                            IBlockState st = field_70170_p.func_180495_p(assignedBedHead);
                            if (st.func_177230_c() instanceof BlockBed) {
                                EnumFacing f = (EnumFacing) st.func_177229_b(BlockBed.field_185512_D);
                                // The foot block sits one step against the bed's facing from the
                                // head. Both halves are excluded so the NPC never walks onto the
                                // bed.
                                BlockPos feet = assignedBedHead.func_177972_a(f.func_176734_d());
                                if (p.equals(feet)) continue;
                            }
                        }

                        // Простая проверка, что это не "в стены"
                        boolean solidBelow = field_70170_p.isSideSolid(p.func_177977_b(), EnumFacing.UP, false);
                        boolean airHere = field_70170_p.func_175623_d(p);
                        boolean airAbove = field_70170_p.func_175623_d(p.func_177984_a());
                        boolean bedHere = field_70170_p.func_180495_p(p).func_177230_c() instanceof BlockBed;
                        boolean bedBelow = field_70170_p.func_180495_p(p.func_177977_b()).func_177230_c() instanceof BlockBed;

                        // A target needs solid ground below and two air blocks for the body, with
                        // no bed in or under it.
                        if (solidBelow && airHere && airAbove && !bedHere && !bedBelow) {
                            func_70661_as().func_75492_a(p.func_177958_n() + 0.5, p.func_177956_o(), p.func_177952_p() + 0.5, 0.8D);
                            break;
                        }
                    }
                    nightIdleTicks = 0;
                }
            } else {
                nightIdleTicks = 0;
            }
        } else {
            nightIdleTicks = 0;
        }

        // Авто-остановка найма по таймеру и синхронизация остатка на клиент
        if (!field_70170_p.field_72995_K) {
            // Expiry is measured in wall-clock milliseconds, not world ticks. A hire therefore
            // ends by real time, even across periods when the entity was not ticking.
            if (this.hireActive && System.currentTimeMillis() >= this.hireEndEpochMs) {
                stopHire();
            } else if (this.hireActive) {
                int sec = getHireRemainSeconds();
                // The synced values are written only when they differ, which avoids re-sending
                // unchanged data every tick.
                if (sec != ((Integer) field_70180_af.func_187225_a(HIRE_REMAIN_SEC_DP)).intValue()) {
                    field_70180_af.func_187227_b(HIRE_REMAIN_SEC_DP, Integer.valueOf(sec));
                }
                if (!((Boolean) field_70180_af.func_187225_a(HIRE_ACTIVE_DP)).booleanValue()) {
                    field_70180_af.func_187227_b(HIRE_ACTIVE_DP, Boolean.valueOf(true));
                }
                // A null hiredBy is carried as "" because the string parameter holds text only.
                String who = (this.hiredBy == null) ? "" : this.hiredBy.toString();
                if (!who.equals(field_70180_af.func_187225_a(HIRED_BY_STR_DP))) {
                    field_70180_af.func_187227_b(HIRED_BY_STR_DP, who);
                }
            }
        }
        // Поиск руды и подсказка в чат — только на сервере
        if (!field_70170_p.field_72995_K && isHireActive()) {
            long time = field_70170_p.func_82737_E();
            // Each NPC scans for ore once per 20 world ticks, at an offset taken from its id.
            // Since id & 0xF is 0..15, remainders 16..19 never match. For example, id 37 gives 37
            // & 15 = 5, so the scan runs when time % 20 == 5.
            if (this.oreSenseEnabled && (time % 20L) == (this.func_145782_y() & 0xF)) {
                BlockPos found = findNearestOre(func_180425_c(), 5, false);

                if (found != null) {
                    // A hint fires for a spot whose distance value from the last one exceeds 9.
                    // For the same spot it fires again only once oreHintCooldownMs (15000 ms) has
                    // passed.
                    boolean farFromLast = (this.lastOreSpotted == null) || this.lastOreSpotted.func_177951_i(found) > 9;
                    long now = System.currentTimeMillis();
                    if (farFromLast || now - this.lastOreHintMs >= this.oreHintCooldownMs) {
                        this.lastOreSpotted = found;
                        this.lastOreHintMs = now;

                        EntityPlayerMP p = getHiredPlayer();
                        // The distance is squared: 256 means the hired player must be within 16
                        // blocks to get the chat line.
                        if (p != null && p.func_70068_e(this) <= 256) {
                            String line;
                            // The message is picked by the current wall-clock second modulo 7.
                            // Remainder 0 falls to the default, Message_1.
                            switch ((int)(now / 1000L) % 7) {
                                case 1: line = this.func_70005_c_() + net.minecraft.client.resources.I18n.func_135052_a("Miner.Message_2", new Object[0]); break;
                                case 2: line = this.func_70005_c_() + net.minecraft.client.resources.I18n.func_135052_a("Miner.Message_3", new Object[0]); break;
                                case 3: line = this.func_70005_c_() + net.minecraft.client.resources.I18n.func_135052_a("Miner.Message_4", new Object[0]); break;
                                case 4: line = this.func_70005_c_() + net.minecraft.client.resources.I18n.func_135052_a("Miner.Message_5", new Object[0]); break;
                                case 5: line = this.func_70005_c_() + net.minecraft.client.resources.I18n.func_135052_a("Miner.Message_6", new Object[0]); break;
                                case 6: line = this.func_70005_c_() + net.minecraft.client.resources.I18n.func_135052_a("Miner.Message_7", new Object[0]); break;
                                default: line = this.func_70005_c_() + net.minecraft.client.resources.I18n.func_135052_a("Miner.Message_1", new Object[0]); break;
                            }
                            p.func_145747_a(new TextComponentString(line));
                        }
                        lookAtBlock(found);
                    }
                }
            }
        }
        // В работе при следовании за хозяином — стоим на месте
        if (isFollowingPlayer() && isWorkLocked()) {
            if (func_70661_as() != null && !func_70661_as().func_75500_f()) {
                func_70661_as().func_75499_g();
            }
            // This return skips everything after it this tick: guard gear, quests, reunion,
            // temporary removal and bandit looting.
            return;
        }
        // Страж: проверка снаряжения и скорости
        if (!field_70170_p.field_72995_K && isGuard() && (field_70173_aa % 40) == 0) {
            ensureGuardEquipment();
            try {
                // Speed is 0.5 whether or not there is a target.
                double spd = 0.5D;
                if (this.func_70638_az() != null) spd = 0.5D;
                this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(spd);
            } catch (Throwable ignored) {}
        }

        /*=========  Дополнительная логика  =========*/
        if (!field_70170_p.field_72995_K) tryUrgentReactionFromGlobalEvents();
        if (!field_70170_p.field_72995_K) updateSeenPlayers();
        if (!field_70170_p.field_72995_K && field_70173_aa % 60 == 0) updateVillageState();

        updateQuestLogic();

        if (!field_70170_p.field_72995_K && isApproachingPlayerToFinish) {
            EntityPlayer player = field_70170_p.func_72890_a(this, 30.0D);
            if (player == null) {
                this.isApproachingPlayerToFinish = false;
                // With no player within 30 blocks this return also skips the reunion,
                // temporary-NPC and looting steps for this tick.
                return;
            }

            double distSq = func_70068_e(player);

            if (distSq > 9.0D) {
                func_70661_as().func_75497_a(player, 0.9D);
                func_70671_ap().func_75651_a(player, 30.0F, 30.0F);
            } else {
                func_70661_as().func_75499_g();
                func_70671_ap().func_75651_a(player, 30.0F, 30.0F);
                this.isApproachingPlayerToFinish = false;
                performFinalQuestSequence(player);
            }
        }
        // This block runs before the one at 444. Reaching distSq <= 9 clears isReunionActive here,
        // so the dialogue below is never started that tick. The dialogue starts only when 9 <
        // distSq <= 25.
        if (!field_70170_p.field_72995_K && this.isReunionActive && this.reunionTarget != null) {
            double distSq = func_70068_e(this.reunionTarget);

            if (distSq > 9.0D) {
                func_70661_as().func_75497_a(this.reunionTarget, 1.1D);
                func_70671_ap().func_75651_a(this.reunionTarget, 30.0F, 30.0F);
            } else {
                func_70661_as().func_75499_g();
                func_70625_a(this.reunionTarget, 30.0F, 30.0F);
                this.isReunionActive = false;
                this.reunionTarget = null;
            }
        }
        // Временный NPC исчезает, если в 50 блоках нет игроков
        if (!field_70170_p.field_72995_K && this.isTemporary) {
            EntityPlayer closest = field_70170_p.func_72890_a(this, 50.0D);

            if (closest == null) {
                this.func_70106_y();
            }
        }
        // When distSq > 25 this path call replaces the 1.1D one made above in the same tick, so
        // the effective speed is 1.15D.
        if (!field_70170_p.field_72995_K && this.isReunionActive && this.reunionTarget != null) {
            double distSq = func_70068_e(this.reunionTarget);

            // 5 блоков = 25.0 в квадрате
            if (distSq > 25.0D) {
                // Бежим
                func_70661_as().func_75497_a(this.reunionTarget, 1.15D);
                func_70671_ap().func_75651_a(this.reunionTarget, 30.0F, 30.0F);
            }
            else {
                // СТОИМ
                func_70661_as().func_75499_g();
                // Смотрим на игрока
                func_70625_a(this.reunionTarget, 30.0F, 30.0F);
                String contextKey = "gpt.prompt.reunion_default";

                // "CAVE" and "CAVE_RESCUE" share one prompt. Unknown reasons use
                // gpt.prompt.reunion_default.
                if ("CAVE".equals(this.reunionReason) || "CAVE_RESCUE".equals(this.reunionReason)) {
                    contextKey = "gpt.prompt.reunion_cave";
                } else if ("WILD_RESCUE".equals(this.reunionReason)) {
                    contextKey = "gpt.prompt.reunion_wild";
                } else if ("SAVED_LIFE".equals(this.reunionReason)) {
                    contextKey = "gpt.prompt.reunion_saved";
                } else if ("TREASURE_FRIEND".equals(this.reunionReason)) {
                    contextKey = "gpt.prompt.reunion_treasure";
                } else if ("MINER_FRIEND".equals(this.reunionReason)) {
                    contextKey = "gpt.prompt.reunion_miner";
                } else if ("ITEM_REQUEST".equals(this.reunionReason)) {
                    contextKey = "gpt.prompt.reunion_item";
                }

                // Literal "\n" sequences in the translated template become real newlines. The
                // template receives the player name and the context text, in that order.
                String instruction = String.format(
                        I18n.func_74838_a("gpt.prompt.reunion_base").replace("\\n", "\n"),
                        this.reunionTarget.func_70005_c_(),
                        I18n.func_74838_a(contextKey)
                );

                DialogGPT.startInitiativeDialogue(this, this.reunionTarget, instruction);

                this.isReunionActive = false;
                this.reunionTarget = null;
                func_184609_a(EnumHand.MAIN_HAND);
            }
        }
        // Бандит подбирает лежащий рядом лут
        if (!field_70170_p.field_72995_K && getNPCClass() == NPC_Class.BANDIT && func_70089_S() && field_70173_aa % 10 == 0) {
            // Runs every 10 ticks over a box grown by 2 horizontally and 1 vertically. Dead items
            // and empty stacks are skipped.
            List<EntityItem> items = this.field_70170_p.func_72872_a(EntityItem.class, this.func_174813_aQ().func_72314_b(2.0D, 1.0D, 2.0D));
            for (EntityItem itemEntity : items) {
                if (!itemEntity.field_70128_L && !itemEntity.func_92059_d().func_190926_b()) {
                    stealLoot(itemEntity);
                }
            }
        }
    }

    /** Запуск события защиты. */
    public void initProtectEvent() {
        // Sets only the field. PROTECT_STATE_DP, which drives the regen gate, changes only through
        // setProtectState.
        this.protectEventState = 1;
        this.protectWaveCount = 0;
        this.protectWaveTimer = 0;
        this.initialInjuredHealth = 10.0F;
        func_70606_j(this.initialInjuredHealth);
    }

    /** Текущий стейт события. */
    public int getProtectState() {
        return ((Integer) this.field_70180_af.func_187225_a(PROTECT_STATE_DP)).intValue();
    }

    /** Установить стейт события (синхронизируем в DataWatcher). */
    public void setProtectState(int state) {
        // Keeps the synced parameter and protectEventState equal.
        this.field_70180_af.func_187227_b(PROTECT_STATE_DP, Integer.valueOf(state));
        this.protectEventState = state;
    }
}
