package com.RenteLor.entities.NPC_Modul;
import com.RenteLor.Interface.Special.farmer.EntityAIFarmerWork;
import com.RenteLor.Interface.Special.farmer.EntityAIGotoWorkzone;
import com.RenteLor.Interface.Special.farmer.FarmerCropMode;
import com.RenteLor.Interface.Special.forester.EntityAIForesterWork;
import com.RenteLor.Interface.Special.miner.EntityAIMineSurfaceOre;
import com.RenteLor.Interface.Special.shepherd.EntityAIShepherdWork;
import com.RenteLor.Interface.Special.shepherd.ShepherdAnimalSettings;
import com.RenteLor.Interface.Special.shepherd.ShepherdAnimalType;
import com.RenteLor.Interface.Workzones.EntityAICollectWorkzoneLoot;
import com.RenteLor.entities.NPC_Modul.AI.Everyday.NPCWanderTask;
import com.RenteLor.entities.NPC_Modul.AI.Everyday.NPC_OpenDoorTask;
import com.RenteLor.entities.NPC_Modul.AI.combat.AICombatStance;
import com.RenteLor.entities.NPC_Modul.AI.combat.AICompanionHuntHostiles;
import com.RenteLor.entities.NPC_Modul.AI.combat.AILockLookOnTarget;
import com.RenteLor.entities.NPC_Modul.AI.combat.AIMeleeTimedAttack;
import com.RenteLor.events.NARRATOR.NarratorEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.ai.EntityAIWatchClosest2;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemStack;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.ITickable;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.registry.IEntityAdditionalSpawnData;

public class NPC_Main extends EntityCreature implements IEntityAdditionalSpawnData, ITickable {

    private static final Random random = new Random();
    private NPC_Mood mood;
    private long lastMoodUpdateTime;  // Таймер для отслеживания времени обновления настроения

    private NPCWanderTask wanderTask; // Поле для хранения AI-задачи
    private NPC_Death npcDeathHandler;

    private Map<UUID, InteractionData> playerInteractionData = new HashMap<>();

    private boolean isTemporary = false;  // По умолчанию NPC не временный

    private NarratorEvent activeNarratorEvent = null;

    private int giftCounter = 0;
    private long lastGiftTime = 0;

    /**
     * Synced through the entity data manager so clients see dialogue and companion state.
     */
    private static final DataParameter<Boolean> DIALOG_ACTIVE = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);
    private static final DataParameter<Boolean> IS_COMPANION = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);

    // === Work settings ===
    private boolean workEnabled = true;

    // === Farmer settings ===
    private FarmerCropMode farmerCropMode = FarmerCropMode.ALL;

    // === Shepherd settings ===
    private ShepherdAnimalSettings[] shepherdSettings = new ShepherdAnimalSettings[ShepherdAnimalType.values().length];
    private boolean shearSheepEnabled = true;
    private boolean milkCowsEnabled = true;

    /**
     * These read the synced data on every call, so tasks given them always see the current
     * companion and dialogue state.
     */
    final BooleanSupplier COMP_FLAG = this::isCompanion;
    final BooleanSupplier DLG_FLAG = this::isDialogueActive;

    private UUID followTargetUUID;

    private long lastTeleportTime;
    private BlockPos homePosition;
    private boolean isCompanionMode;

    // Entity ids of dropped items already handled by auto-pickup
    private final Set<Integer> handledPickupEntityIds =
            java.util.concurrent.ConcurrentHashMap.newKeySet();

    // Protect event stage: 0=none, 3=waiting to be healed, 4=final
    private int protectEventState = 0;

    public void updateMood() {
        if (this.field_70170_p != null && !this.field_70170_p.field_72995_K) {
            long currentTime = this.field_70170_p.func_82737_E();  // Получаем текущее время в мире

            // Проверяем, прошло ли достаточно времени для обновления настроения (2400 тиков = 2 минуты)
            if (currentTime - this.lastMoodUpdateTime >= 2400) {
                // Создаём новый объект Random
                Random random = new Random();
                MoodType[] moodTypes = {MoodType.POSITIVE, MoodType.NEUTRAL, MoodType.NEGATIVE};  // Используем MoodType
                MoodType selectedType = moodTypes[random.nextInt(moodTypes.length)];

                // Обновляем настроение NPC
                this.mood = NPC_Mood.getRandomMoodByType(selectedType);

                // Обновляем время последнего обновления
                this.lastMoodUpdateTime = currentTime;
            }
        }
    }

    // === Death home-respawn hook ===
    @Override
    public void func_70645_a(net.minecraft.util.DamageSource cause) {
        // The base death handling runs first, then guard respawn is scheduled, and npcDeathHandler
        // runs last.
        super.func_70645_a(cause);

        if (!this.field_70170_p.field_72995_K && this.isGuard() && this.field_70170_p instanceof net.minecraft.world.WorldServer) {
            net.minecraft.world.WorldServer ws = (net.minecraft.world.WorldServer) this.field_70170_p;

            // Стражник возрождается у дома (или у места смерти, если дома нет)
            net.minecraft.util.math.BlockPos home = this.func_180486_cf();
            // Falls back to the current position when func_180486_cf gives null.
            if (home == null) home = this.func_180425_c();
            if (home != null) {
                com.RenteLor.events.GuardJusticeManager.get().scheduleGuardRespawn(ws, home);
                System.out.println("[GUARD-DEATH] Guard died name=" + this.func_70005_c_() + " pos=" + this.func_180425_c() + " home=" + home);
            }
        }

        if (this.npcDeathHandler != null) {
            this.npcDeathHandler.onDeath(cause);
        }
    }

    // Методы для работы с InteractionData
    public InteractionData getInteractionDataForPlayer(EntityPlayer player) {
        UUID playerId = player.func_110124_au();
        // A missing player gets a fresh object that is not stored, so changes to it are lost
        // unless passed back through updateInteractionDataForPlayer.
        return playerInteractionData.getOrDefault(playerId, new InteractionData());
    }

    public void updateInteractionDataForPlayer(EntityPlayer player, InteractionData data) {
        UUID playerId = player.func_110124_au();
        playerInteractionData.put(playerId, data);
    }

    /**
     * Применяет сохранённые значения профиля через существующие сеттеры.
     * Значения null пропускаются.
     */
    public void applyMetaProfileValues(String first, String last,
                                       RandName.Gender gender,
                                       NPC_Class npcClass,
                                       NPC_Archetype arch,
                                       NPC_Mood mood) {
        // Null arguments leave the current value unchanged.
        if (first != null) {
            this.setFirstName(first);
        }
        if (last != null) {
            this.setLastName(last);
        }
        if (gender != null) {
            this.setGender(gender);
        }
        if (npcClass != null) {
            this.setNpcClass(npcClass);
        }
        if (arch != null) {
            this.setArchetype(arch);
        }
        if (mood != null) {
            this.setMood(mood);
        }
    }

    public boolean isDialogueActive() {
        return ((Boolean) this.field_70180_af.func_187225_a(DIALOG_ACTIVE)).booleanValue();
    }

    public void setDialogueActive(boolean v) {
        this.field_70180_af.func_187227_b(DIALOG_ACTIVE, Boolean.valueOf(v));
    }

    public boolean isCompanion() {
        return (((Boolean) this.field_70180_af.func_187225_a(IS_COMPANION))).booleanValue();
    }

    public void setCompanion(boolean v) {
        // The companion flag is changed only through setCompanionMode.
        this.setCompanionMode(v);
    }


    // === Work settings ===

    public boolean isWorkEnabled() {
        return workEnabled;
    }

    public void setWorkEnabled(boolean workEnabled) {
        this.workEnabled = workEnabled;
    }

    // === Farmer ===

    public FarmerCropMode getFarmerCropMode() {
        return farmerCropMode;
    }

    public void setFarmerCropMode(FarmerCropMode farmerCropMode) {
        // Null falls back to ALL.
        this.farmerCropMode = (farmerCropMode != null) ? farmerCropMode : FarmerCropMode.ALL;
    }

    // === Shepherd ===

    private void ensureShepherdSettings() {
        // If the enum size changed, the array is rebuilt and every existing setting is dropped.
        // Null slots get defaults and existing ones are normalized, so after this call every slot
        // is non-null.
        ShepherdAnimalType[] types = ShepherdAnimalType.values();
        if (shepherdSettings == null || shepherdSettings.length != types.length) {
            shepherdSettings = new ShepherdAnimalSettings[types.length];
        }
        for (int i = 0; i < types.length; i++) {
            if (shepherdSettings[i] == null) {
                shepherdSettings[i] = ShepherdAnimalSettings.createDefaultFor(types[i]);
            } else {
                shepherdSettings[i].normalize();
            }
        }
    }

    public ShepherdAnimalSettings getShepherdSettings(ShepherdAnimalType type) {
        // Settings are indexed by enum ordinal. A null type returns null without touching the
        // array.
        if (type == null) return null;
        ensureShepherdSettings();
        return shepherdSettings[type.ordinal()];
    }

    public ShepherdAnimalSettings[] getAllShepherdSettings() {
        ensureShepherdSettings();
        // Returns the live array, so a caller that edits it changes this NPC's settings directly.
        return shepherdSettings;
    }

    public void setShepherdSettings(ShepherdAnimalType type, ShepherdAnimalSettings settings) {
        if (type == null) return;
        ensureShepherdSettings();
        // Null settings reset the slot to the default for that type.
        shepherdSettings[type.ordinal()] = (settings != null) ? settings : ShepherdAnimalSettings.createDefaultFor(type);
    }

    public boolean isShearSheepEnabled() {
        return shearSheepEnabled;
    }

    public void setShearSheepEnabled(boolean shearSheepEnabled) {
        this.shearSheepEnabled = shearSheepEnabled;
    }

    public boolean isMilkCowsEnabled() {
        return milkCowsEnabled;
    }

    public void setMilkCowsEnabled(boolean milkCowsEnabled) {
        this.milkCowsEnabled = milkCowsEnabled;
    }

    @Override
    public boolean func_70097_a(net.minecraft.util.DamageSource source, float amount) {
        // Goal_Protect (состояния 1..3): NPC не получает урон от этого источника и от игроков

        if (this.protectEventState > 0 && this.protectEventState < 4) {

            if (source == net.minecraft.util.DamageSource.field_76368_d) {
                return false;
            }

            Entity trueSource = source.func_76346_g();

            if (trueSource instanceof EntityPlayer) {
                return false;
            }
        }

        // Если NPC атаковал игрок — в засаде или у бандита с активным событием зовём подкрепление
        Entity trueSource = source.func_76346_g();
        if (trueSource instanceof EntityPlayer) {
            EntityPlayer player = (EntityPlayer) trueSource;

            // Reinforcements are called before the companion check, so a companion hit by a player
            // still calls them when this branch applies, but that hit is never reported to
            // GuardJusticeManager.
            if (this.isAmbushMode() || (this.getNPCClass() == NPC_Class.BANDIT && this.activeNarratorEvent != null)) {
                callReinforcements(player);
            }
            // Companion takes no damage from players
            if (this.isCompanionMode()) {
                return false;
            }
            // Report the hit to the guard justice system
            if (!this.field_70170_p.field_72995_K) {
                com.RenteLor.events.GuardJusticeManager.get().onNpcHit(this, player);
            }
        }
        return super.func_70097_a(source, amount);
    }

    /**
     * Left empty so the NPC never takes fall damage.
     */
    @Override
    public void func_180430_e(float distance, float damageMultiplier) {
        // Отменяем урон от падения
        // Метод оставлен пустым, чтобы исключить получение урона при падении
    }

    /**
     * Lower numbers are higher priority. The removeIf only clears watch tasks already registered
     * before this point, so tasks added afterwards are not filtered.
     */
    protected void func_184651_r() {
        BooleanSupplier IS_COMP = this::isCompanion;
        BooleanSupplier IS_DLG = this::isDialogueActive;

        // Clear any auto-followed "watch" tasks to avoid instant aggro or random staring
        this.field_70714_bg.field_75782_a.removeIf(task ->
                (task.field_75733_a instanceof EntityAIWatchClosest) ||
                        (task.field_75733_a instanceof EntityAIWatchClosest2));
        this.field_70714_bg.func_75776_a(0, new AILockLookOnTarget(this, 60.0F, 60.0F));

        // базовая задача согласованности, она всегда ранняя
        this.field_70714_bg.func_75776_a(0, new AICombatStance(this, 60));

        // melee-задача
        this.field_70714_bg.func_75776_a(2, new AIMeleeTimedAttack(this, 0.7, true, 2.4, 0.5));

        // Companion hunts hostiles
        this.field_70715_bh.func_75776_a(1, new AICompanionHuntHostiles(this, 6.0D, 150.0F, 10));

        // найти цель
        this.field_70715_bh.func_75776_a(3, new EntityAINearestAttackableTarget<>(
                this, EntityLivingBase.class, 0, true, true,
                target -> _lambda$initEntityAI$7(target)
        ));

        // Target players accepted by the filter
        this.field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget<>(
                this, EntityPlayer.class, 0, true, false,
                target -> _lambda$initEntityAI$8(target)
        ));

        // Swim goal so NPC does not drown
        this.field_70714_bg.func_75776_a(3, new net.minecraft.entity.ai.EntityAISwimming(this));


        // Mining of surface ore
        this.field_70714_bg.func_75776_a(2, new EntityAIMineSurfaceOre(this));


        // Collect workzone loot
        this.field_70714_bg.func_75776_a(1, new EntityAICollectWorkzoneLoot(this, 0.65));

        // Workzone: go to work
        this.field_70714_bg.func_75776_a(3, new EntityAIGotoWorkzone(this, 0.65));

        // === Special workers (Farmer / Forester / Shepherd) ===
        this.field_70714_bg.func_75776_a(2, new EntityAIFarmerWork(this, 0.65));
        this.field_70714_bg.func_75776_a(2, new EntityAIForesterWork(this, 0.65));
        this.field_70714_bg.func_75776_a(2, new EntityAIShepherdWork(this, 0.65));

        // Follow task
        final double FOLLOW_START_DISTANCE = 20D;
        final float FOLLOW_STOP_DISTANCE = 80.0F;
        // The follow task starts at 20 blocks and stops at 80.
        this.field_70714_bg.func_75776_a(4, new com.RenteLor.entities.NPC_Modul.AI.The_following_mode.NPC_FollowTask(this, 0.60D, FOLLOW_STOP_DISTANCE, 90.0F, FOLLOW_START_DISTANCE));

        this.field_70714_bg.func_75776_a(6, new com.RenteLor.entities.NPC_Modul.AI.The_following_mode.WaitingPlayer(this));
        // Guard patrol
        this.field_70714_bg.func_75776_a(6, new com.RenteLor.entities.NPC_Modul.AI.guard.AIGuardPatrolVillage(this, 0.6D));

        this.wanderTask = new NPCWanderTask(this, 0.6D);
        // The wander task is kept in a field as well as registered with the task list.
        this.field_70714_bg.func_75776_a(7, this.wanderTask);


        // Avoid danger
        this.field_70714_bg.func_75776_a(2, new com.RenteLor.entities.NPC_Modul.AI.Everyday.NPCAvoidDangerTask(this, 0.70D, COMP_FLAG, DLG_FLAG));

        this.field_70714_bg.func_75776_a(10, new NPC_OpenDoorTask(this, true));
    }

    /**
     * Устанавливает/сбрасывает цель следования за игроком.
     */
    public void setFollowTarget(EntityPlayerMP p) {
        // Only the UUID is kept, so the target is looked up again after the player relogs.
        this.followTargetUUID = (p != null) ? p.func_110124_au() : null;
    }

    public void clearFollowTarget() {
        this.followTargetUUID = null;
    }

    /**
     * Возвращает реальный EntityPlayerMP по UUID или null, если игрок недоступен (оффлайн).
     */
    public @javax.annotation.Nullable net.minecraft.entity.player.EntityPlayerMP getFollowTarget() {
        if (followTargetUUID == null || this.field_70170_p == null) return null;
        final net.minecraft.server.MinecraftServer srv = this.field_70170_p.func_73046_m(); // только на сервере
        if (srv == null) return null;
        // Null on the client, when the world is unset, or when the player is offline.
        return srv.func_184103_al().func_177451_a(followTargetUUID); // null, если игрок не в сети
    }

    public boolean canOpenDoors() {
        return true;
    }

    @Override
    protected boolean func_70692_ba() {
        // Non-temporary NPCs never despawn.
        if (!isTemporary) {
            return false;  // NPC не исчезает, пока он не временный
        }

        // Временный NPC исчезает по обычным правилам
        return super.func_70692_ba();
    }

    // === Методы для управления домом NPC ===
    private static boolean isZeroPos(net.minecraft.util.math.BlockPos p){
        // (0,0,0) counts as an unset home.
        return p != null && p.func_177958_n()==0 && p.func_177956_o()==0 && p.func_177952_p()==0;
    }
    private boolean isHomeInvalid() {
        return this.homePosition == null || isZeroPos(this.homePosition);
    }
    public boolean isInHome() {
        if (isHomeInvalid() || this.func_180425_c() == null) return false;
        // Squared distance below 4 means within 2 blocks of home.
        return this.homePosition.func_177951_i(this.func_180425_c()) < 4.0;
    }
    public void teleportToHome() {
        if (this.field_70170_p == null) return;
        if (isHomeInvalid()) {
            return;
        }

        try {
            BlockPos safePos = findSafePosition(this.homePosition);
            BlockPos target = (safePos != null) ? safePos : this.homePosition;
            // +0.5 centres the NPC on the block. +0.1 lifts it just above the floor.
            this.func_70107_b(target.func_177958_n() + 0.5, target.func_177956_o() + 0.1, target.func_177952_p() + 0.5);
            this.lastTeleportTime = this.field_70170_p.func_82737_E();
        } finally {
            // The finally block resets this flag even if the position search throws.
            if (this.func_82150_aj()) this.func_82142_c(false);
        }
    }


    /**
     * Checks 18 positions, the 3x3 at the home's level first and then one block up, and returns
     * the first free one. Null means none was found, and the caller then uses the home position
     * itself.
     */
    private BlockPos findSafePosition(BlockPos pos) {
        int radius = 1;
        for (int dy = 0; dy <= 1; dy++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos checkPos = pos.func_177982_a(dx, dy, dz);
                    if (isSafePosition(checkPos)) {
                        return checkPos;
                    }
                }
            }
        }
        return null;
    }

    private boolean isSafePosition(BlockPos pos) {
        // Both the block and the one above must be air, giving two blocks of head room.
        return this.field_70170_p.func_175623_d(pos) && this.field_70170_p.func_175623_d(pos.func_177984_a());
    }

    private void makeTemporarilyInvulnerable() {
        // намеренно пусто
    }

    /**
     * No regeneration while waiting to be healed in state 3.
     */
    private void regenHealth() {
        // Goal_Protect: в состоянии 3 здоровье не восстанавливается.
        if (this.protectEventState == 3) return;

        // Восстановление 0.5 хп (1 единица)
        this.func_70606_j(this.func_110143_aJ() + 1.0F);
    }

    @Override
    public void func_70691_i(float healAmount) {
        // Goal_Protect: в состоянии 3 хил больше 1.5 запускает событие "спасения".
        if (this.protectEventState == 3 && healAmount > 1.5F) {
            // The heal is applied before the finale, and the finale then sets health to the value
            // from func_110138_aP anyway. A heal of exactly 1.5 or less is an ordinary heal.
            super.func_70691_i(healAmount);
            onProtectEventHealed();
            return;
        }
        super.func_70691_i(healAmount);
    }

    private void onProtectEventHealed() {
        // Only the server runs the finale.
        if (this.field_70170_p.field_72995_K) return;
        if (this.protectEventState != 3) return;

        // The state moves to 4 before the rest runs, so the state-3 checks in heal and
        // onProtectEventHealed cannot start the finale twice. It also ends the protect-state
        // damage immunity.
        this.protectEventState = 4;

        this.func_184210_p();
        this.func_70634_a(this.field_70165_t, Math.floor(this.field_70163_u) + 1.0D, this.field_70161_v);
        this.func_70606_j(this.func_110138_aP());

        // Финальный диалог с ближайшим игроком
        EntityPlayer player = this.field_70170_p.func_72890_a(this, 10.0D);
        if (player != null) {
            runProtectFinalDialogue(player);
        }
        // Событие логически завершено (финал)
        completeActiveEvent();
    }

    public void func_73660_a() {
        // One gift resets after 6000 ticks. Two gifts lock gifting until 12000 ticks after the
        // last one. Both count from lastGiftTime.
        if (giftCounter == 2 && (this.field_70170_p.func_82737_E() - lastGiftTime) >= 12000) {
            // 12000 тиков = 600 секунд = 10 минут
            giftCounter = 0; // Сбрасываем счётчик
        } else if (giftCounter == 1 && (this.field_70170_p.func_82737_E() - lastGiftTime) >= 6000) {
            // 6000 тиков = 300 секунд = 5 минут
            giftCounter = 0; // Сбрасываем счётчик
        }
    }

    /**
     * At most two gifts are accepted before the counter is reset by func_73660_a.
     */
    public boolean canReceiveGift() {
        return giftCounter < 2;
    }

    public void incrementGiftCounter() {
        giftCounter++;
        lastGiftTime = this.field_70170_p.func_82737_E();
    }

    // ---------------------------------------------------------------------------------------------------
    // Auto-pickup: NPC collects nearby items.
    // - Gifts (getEntityData().func_74767_n("MetaNPC_Gift")) go to processGift.
    // - Other items go to processCargo; bandits steal what cargo handling did not take.
    // ---------------------------------------------------------------------------------------------------

    private boolean isItemReadyForPickup(EntityItem e) {
        // An item must be at least 12 ticks old. It must also be on the ground or nearly still:
        // horizontal speed squared no more than 0.04 (speed 0.2) and vertical speed no more than
        // 0.05.
        if (e.field_70173_aa < 12) return false;
        if (e.field_70122_E) return true;

        double horizSq = e.field_70159_w * e.field_70159_w + e.field_70179_y * e.field_70179_y;
        if (horizSq <= 0.04D && Math.abs(e.field_70181_x) <= 0.05D) return true;

        return false;
    }

    private void animateItemCollect(EntityItem item, int count) {
        if (!(this.field_70170_p instanceof WorldServer)) return;
        // Sends the pickup animation packet to clients tracking this NPC.
        net.minecraft.network.play.server.SPacketCollectItem pkt =
                new net.minecraft.network.play.server.SPacketCollectItem(item.func_145782_y(), this.func_145782_y(), count);
        ((WorldServer) this.field_70170_p).func_73039_n().func_151248_b(this, pkt);
    }

    private void autoCollectNearbyItems() {
        if (this.field_70170_p.field_72995_K) return;
        if (this.field_70128_L) return;
        if (this.func_110143_aJ() <= 0.0F) return;

        // Search box is the NPC's box grown by 1.5 blocks sideways and 0.5 vertically.
        AxisAlignedBB box = this.func_174813_aQ().func_72314_b(1.5D, 0.5D, 1.5D);
        List<EntityItem> items = this.field_70170_p.func_72872_a(EntityItem.class, box);
        if (items == null || items.isEmpty()) return;

        int processed = 0;
        for (EntityItem itemEntity : items) {
            if (itemEntity == null || itemEntity.field_70128_L) continue;

            int id = itemEntity.func_145782_y();
            // An id is added only after the readiness check, so items that are not ready yet are
            // checked again on a later call. Once added, the id is skipped for the rest of this
            // NPC's life, even when processing below returned false.
            if (handledPickupEntityIds.contains(id)) continue;

            ItemStack stack = itemEntity.func_92059_d();
            if (stack.func_190926_b()) continue;

            net.minecraft.nbt.NBTTagCompound tag = itemEntity.getEntityData();

            // Only pick up when it's "ready" (prevents eating fresh drops immediately)
            if (!isItemReadyForPickup(itemEntity)) continue;
            handledPickupEntityIds.add(id);

            // Items tagged MetaNPC_Gift go to processGift. All others go to cargo handling, and
            // bandits then try to steal what cargo did not take.
            final boolean isGift =
                    (tag != null && tag.func_74767_n("MetaNPC_Gift"));

            boolean done = false;
            if (isGift) {
                done = processGift(itemEntity);
            } else {
                // cargo
                done = processCargo(itemEntity);

                // Bandits steal items that cargo handling did not take
                if (!done && this.getNPCClass() == NPC_Class.BANDIT) {
                    done = stealLoot(itemEntity);
                }
            }

            if (!done) continue;

            processed++;
            // quiet pickup sound
            this.func_184185_a(SoundEvents.field_187638_cR, 0.2F,
                    ((this.field_70146_Z.nextFloat() - this.field_70146_Z.nextFloat()) * 0.7F + 1.0F) * 2.0F);

            // Only successful pickups count toward the limit of 8 per call. Skipped or failed
            // items do not.
            if (processed >= 8) break; // anti-lag
        }
    }

    /**
     * Bandit puts the item into its own inventory.
     * Returns true if anything was taken.
     */
    private boolean stealLoot(EntityItem itemEntity) {
        ItemStack stack = itemEntity.func_92059_d();
        if (stack.func_190926_b()) return false;
        // Without an inventory nothing is taken and the item is left alone.
        if (this.getInventory() == null) return false;

        boolean pickedUp = false;

        // The loop ends as soon as the stack is empty. An empty slot takes a copy of the whole
        // remainder. A matching slot needs the same item and the same tag data, and it is filled
        // only up to its max stack size.
        for (int i = 0; i < this.getInventory().func_70302_i_() && !stack.func_190926_b(); i++) {
            ItemStack slotStack = this.getInventory().func_70301_a(i);

            if (slotStack.func_190926_b()) {
                this.getInventory().func_70299_a(i, stack.func_77946_l());
                stack.func_190920_e(0);
                pickedUp = true;
            } else if (slotStack.func_77969_a(stack) && ItemStack.func_77970_a(slotStack, stack)) {
                int space = slotStack.func_77976_d() - slotStack.func_190916_E();
                if (space > 0) {
                    int toAdd = Math.min(space, stack.func_190916_E());
                    slotStack.func_190917_f(toAdd);
                    stack.func_190918_g(toAdd);
                    pickedUp = true;
                }
            }
        }

        // A fully taken item entity is removed. A partly taken one keeps only the remainder.
        if (stack.func_190926_b()) itemEntity.func_70106_y();
        else if (pickedUp) itemEntity.func_92058_a(stack);

        // A temporary NPC that steals anything stops being temporary, so func_70692_ba no longer
        // lets it despawn.
        if (pickedUp && this.isTemporary) {
            this.isTemporary = false;
            this.func_110163_bv();
            this.field_70170_p.func_72960_a(this, (byte) 13);
        }

        return pickedUp;
    }
}
