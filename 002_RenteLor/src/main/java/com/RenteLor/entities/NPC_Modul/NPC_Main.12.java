package com.RenteLor.entities.NPC_Modul;
import com.RenteLor.Interface.Special.farmer.FarmerCropMode;
import com.RenteLor.Interface.Special.shepherd.ShepherdAnimalSettings;
import com.RenteLor.Interface.Special.shepherd.ShepherdAnimalType;
import com.RenteLor.entities.NPC_Modul.AI.exploration.VisionManager;
import com.RenteLor.entities.NPC_Modul.AI.sleep.BedClaimRegistry;
import com.RenteLor.entities.NPC_Modul.trade_modul.TradeList;
import com.RenteLor.events.Checking_GPT_ReplicasGenerator;
import com.RenteLor.network.GPT_Modul.GPT_ReplicasGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.common.registry.IEntityAdditionalSpawnData;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class NPC_Main extends EntityCreature implements IEntityAdditionalSpawnData, net.minecraft.util.ITickable {
    private boolean followingPlayer = false;   // флаг для режима сопровождения
    private boolean waitingForPlayer = false;

    //--- Имя, пол и прочие поля ---
    private String firstName;    // Имя
    private String lastName;     // Фамилия
    private String skinPath;     // Путь к скину
    private RandName.Gender gender; // Гендер
    private final static Random random = new Random();


    //--- NPC Class fields ---
    private NPC_Class npcClass;   // класс
    private NPC_Reputation reputation; // Репутация
    private UUID uniqueID;    // Уникальный UUID
    private boolean dialogOpen = false;
    private NPCInventory inventory; // Инвентарь NPC
    private TradeList tradeList;  // Список торговых предложений для текущего дня
    private long lastTradeUpdateTime = -1; // Время последнего обновления списка торговых предложений
    private String[] tradeKeys = {"trades", "trades2", "trades3"}; // Ключи наборов товаров
    private String assignedWorkzoneName; // Имя назначенной рабочей зоны
    // ======== Home bed (claimed) ========
    private net.minecraft.util.math.BlockPos assignedBedHead = null;
    private int assignedBedDim = 0;

    // ======== Sleep state ========
    private boolean isSleepingNow = false;
    private boolean isBedSleeping = false;
    // ======== Синхронизация репутации на клиент ========
    private static final DataParameter<Integer> REPUTATION_DP =
            EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187192_b);

    // Автоспавн / первичная инициализация
    private boolean gptBootstrapped = false; // ушло ли первое приветствие

    // ======== Система найма ========
    private boolean hireActive = false;              // Активен ли найм
    private long hireEndEpochMs = 0L;               // Когда истечёт текущий найм (epoch ms)
    private UUID hiredBy = null;                    // Кто нанял
    private boolean oreSenseEnabled = true;       // Искать руду автоматически
    private boolean surfaceMineEnabled = false;   // Добыча на поверхности

    private boolean isTemporary = false; // Временный NPC

    private boolean isMemoryLocked = false;

    private boolean isAmbushLeader = false;     // Лидер засады
    private boolean hasReachedPlayer = false;   // Флаг для лидера: дошёл ли он до игрока
    private UUID originVillageId;      // ID деревни, из которой пришёл этот NPC
    /**
     * This is static, so it is shared by all NPCs.
     */
    public static boolean COMPANION_IDLE_ENABLED = false;
    // Для уникальных имён
    private String uniqueFirstName = "";
    // Для уникальных имён
    private String uniqueLastName = "";

    private boolean useUniqueName = false;
    // --- Profile mode ---
    private boolean profileMode = false;
    //--- Companion (сопровождение) ---
    /**
     * SERIALIZABLE DataParameter to sync companion state to clients.
     */
    private static final DataParameter<Boolean> IS_COMPANION =
            EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);

    // ======== WORK / SPECIALIZATION (runtime, not profession) ========
    private boolean workEnabled = true;

    private FarmerCropMode farmerCropMode = FarmerCropMode.ALL;

    /**
     * The array has one slot per animal type, indexed by ordinal.
     */
    private ShepherdAnimalSettings[] shepherdSettings =
            new ShepherdAnimalSettings[ShepherdAnimalType.values().length];

    private boolean shearSheepEnabled = true;
    private boolean milkCowsEnabled = true;
    // Кого сопровождаем/охраняем
    private UUID followTargetUUID;

    // Позиция "дома"
    private net.minecraft.util.math.BlockPos homePosition;

    private boolean reputationInitialized = false;
    private boolean companionMode;
    private long lastReplyTime = 0L;
    private int protectEventState = 0;
    private int protectWaveCount = 0;
    private String assignedMemoryFolder = "";
    private byte[] profileSkinPng;
    @SideOnly(Side.CLIENT)private net.minecraft.util.ResourceLocation dynamicSkinLoc;

    public void setProfileSkinBytes(byte[] bytes) {
        // The array is copied so later changes by the caller do not change the stored skin. Null
        // clears it.
        this.profileSkinPng = bytes == null ? null : Arrays.copyOf(bytes, bytes.length);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        if (compound.func_74764_b("FirstName")) {
            this.firstName = compound.func_74779_i("FirstName");
        }
        if (compound.func_74764_b("LastName")) {
            this.lastName = compound.func_74779_i("LastName");
        }
        // An absent or unknown name makes valueOf throw here, unlike FarmerCropMode below, which
        // falls back to ALL.
        this.gender = RandName.Gender.valueOf(compound.func_74779_i("Gender"));
        this.npcClass = NPC_Class.valueOf(compound.func_74779_i("NPCClass"));
        this.skinPath = compound.func_74779_i("SkinPath");

        // Режим компаньона: при отсутствии ключа выводим из флагов сопровождения/ожидания
        boolean followFromNBT = compound.func_74767_n("FollowingPlayer");
        boolean waitFromNBT = compound.func_74767_n("WaitingForPlayer");
        boolean companionFromNBT;
        if (compound.func_74764_b("CompanionMode")) {
            companionFromNBT = compound.func_74767_n("CompanionMode");
        } else {
            // Older saves without CompanionMode count as companions if they were following or
            // waiting.
            companionFromNBT = followFromNBT || waitFromNBT;
        }
        this.companionMode = companionFromNBT;
        this.followingPlayer = followFromNBT;
        this.waitingForPlayer = waitFromNBT;
        try {
            // The data manager may not be ready during this read, and any failure while syncing is
            // ignored so loading continues.
            if (this.field_70180_af != null) {
                this.field_70180_af.func_187227_b(IS_COMPANION, companionFromNBT);
            }
        } catch (Throwable e) {}

        setArchetype(NPC_Archetype.getArchetypeByName(compound.func_74779_i("Archetype")));
        setMood(NPC_Mood.getMoodByName(compound.func_74779_i("Mood")));
        // A missing or malformed UniqueID throws, and the bed claim below is registered under this
        // ID, so it must be read first.
        this.uniqueID = UUID.fromString(compound.func_74779_i("UniqueID"));
        this.inventory.readFromNBT(compound.func_74775_l("NPCInventory"));

        // Репутация
        this.reputation = new NPC_Reputation();
        // Reputation is restored by applying the difference from a freshly built NPC_Reputation,
        // so the result equals the saved points whatever the default start value is.
        this.reputation.modifyReputation(compound.func_74762_e("ReputationPoints") - this.reputation.getReputationPoints());
        this.reputationInitialized = true;
        // Only the server writes the synced reputation value; clients receive it.
        if (this.field_70170_p != null && !this.field_70170_p.field_72995_K) {
            this.field_70180_af.func_187227_b(REPUTATION_DP, this.reputation.getReputationPoints());
        }

        if (compound.func_74764_b("HomePosition")) {
            long hp = compound.func_74763_f("HomePosition");
            // A stored 0 is read as no home, so the home keeps its previous value.
            if (hp != 0L) {
                this.homePosition = BlockPos.func_177969_a(hp);
            }
        }

        // Торговля
        if (compound.func_74764_b("TradeList")) {
            this.tradeList = TradeList.readFromNBT(compound.func_74775_l("TradeList"));
        } else {
            updateTradeList();
        }
        // This is read after the trade branch, so the stored day index wins over any value that
        // updateTradeList set just above. A missing key reads as 0.
        this.lastTradeUpdateTime = compound.func_74763_f("LastTradeUpdateTime");

        // Кровать
        if (compound.func_74764_b("BedHeadPos")) {
            this.assignedBedHead = BlockPos.func_177969_a(compound.func_74763_f("BedHeadPos"));
            this.assignedBedDim = compound.func_74762_e("BedDim");
            BedClaimRegistry.registerExisting(this.uniqueID, this.assignedBedHead);
        } else {
            this.assignedBedHead = null;
        }
        // Sleep state is never restored from save, so a loaded NPC always starts awake.
        this.isSleepingNow = false;
        this.isBedSleeping = false;
        updateSkin();

        // Уникальные имена и профиль
        this.uniqueFirstName = compound.func_74779_i("UniqueFirstName");
        this.uniqueLastName = compound.func_74779_i("UniqueLastName");
        boolean useU = compound.func_74767_n("UseUniqueName");
        // Non-empty unique name parts turn unique naming on even if the saved flag is false.
        this.useUniqueName = useU || !this.uniqueFirstName.isEmpty() || !this.uniqueLastName.isEmpty();
        this.profileMode = compound.func_74767_n("ProfileMode");
        if (compound.func_74764_b("ProfileSkinPng")) {
            this.profileSkinPng = compound.func_74770_j("ProfileSkinPng");
        }
        refreshNameTag();

        // Найм: сохраняется оставшееся время, а не абсолютный момент
        this.hireActive = compound.func_74767_n("HireActive");
        long remain = compound.func_74763_f("HireRemainMs");
        // The hire end is saved as remaining time and rebuilt from the current clock on load, so
        // real time spent unloaded does not use up the hire. For example, 60000 ms remaining
        // loaded at time T gives an end of T + 60000. Zero or a negative value clears the end to
        // 0.
        this.hireEndEpochMs = remain > 0L ? System.currentTimeMillis() + remain : 0L;
        this.hiredBy = compound.func_186855_b("HiredBy") ? compound.func_186857_a("HiredBy") : null;
        if (compound.func_186855_b("FollowTarget")) {
            this.followTargetUUID = compound.func_186857_a("FollowTarget");
        } else {
            // Without an explicit follow target, the NPC follows whoever hired it, or nobody when
            // it is not hired.
            this.followTargetUUID = this.hiredBy;
        }
        // OreSense defaults to true when absent. A plain boolean read would give false.
        this.oreSenseEnabled = compound.func_74764_b("OreSense") ? compound.func_74767_n("OreSense") : true;
        this.surfaceMineEnabled = compound.func_74767_n("SurfaceMine");
        this.gptBootstrapped = compound.func_74767_n("GptBootstrapped");
        if (compound.func_74764_b("MetaNPC_AssignedFolder")) {
            this.assignedMemoryFolder = compound.func_74779_i("MetaNPC_AssignedFolder");
        }
        String wzName = compound.func_74779_i("WorkzoneName");
        // An empty saved name means no assigned workzone.
        this.assignedWorkzoneName = wzName != null && !wzName.isEmpty() ? wzName : null;
        if (compound.func_74764_b("WorkEnabled")) {
            this.workEnabled = compound.func_74767_n("WorkEnabled");
        } else {
            this.workEnabled = true;
        }
        if (compound.func_74764_b("FarmerCropMode")) {
            try {
                this.farmerCropMode = FarmerCropMode.valueOf(compound.func_74779_i("FarmerCropMode"));
            } catch (IllegalArgumentException e) {
                this.farmerCropMode = FarmerCropMode.ALL;
            }
        } else {
            this.farmerCropMode = FarmerCropMode.ALL;
        }

        // Настройки пастуха по каждому типу животных
        ShepherdAnimalType[] types = ShepherdAnimalType.values();
        // The array is rebuilt to the current enum size and indexed by ordinal. Each type starts
        // from its defaults and is overridden only by the keys present, so types added later still
        // get settings.
        this.shepherdSettings = new ShepherdAnimalSettings[types.length];
        for (ShepherdAnimalType type : types) {
            ShepherdAnimalSettings settings = ShepherdAnimalSettings.createDefaultFor(type);
            String base = "Shepherd_" + type.name() + "_";
            String keyBreed = base + "Breed";
            String keySlaughter = base + "Slaughter";
            String keyMin = base + "Min";
            String keyMax = base + "Max";
            if (compound.func_74764_b(keyBreed)) {
                settings.breedEnabled = compound.func_74767_n(keyBreed);
            }
            if (compound.func_74764_b(keySlaughter)) {
                settings.slaughterEnabled = compound.func_74767_n(keySlaughter);
            }
            if (compound.func_74764_b(keyMin)) {
                settings.minCount = compound.func_74762_e(keyMin);
            }
            if (compound.func_74764_b(keyMax)) {
                settings.maxCount = compound.func_74762_e(keyMax);
            }
            // Normalizing after the reads keeps saved min/max values within whatever normalize
            // enforces.
            settings.normalize();
            this.shepherdSettings[type.ordinal()] = settings;
        }
        if (compound.func_74764_b("Shepherd_ShearSheep")) {
            this.shearSheepEnabled = compound.func_74767_n("Shepherd_ShearSheep");
        } else {
            this.shearSheepEnabled = true;
        }
        if (compound.func_74764_b("Shepherd_MilkCows")) {
            this.milkCowsEnabled = compound.func_74767_n("Shepherd_MilkCows");
        } else {
            this.milkCowsEnabled = true;
        }
        ensureShepherdSettings();

        if (compound.func_186855_b("OriginVillageID")) {
            this.originVillageId = compound.func_186857_a("OriginVillageID");
        }
        if (compound.func_74764_b("IsAmbushMode")) {
            setAmbushMode(compound.func_74767_n("IsAmbushMode"), compound.func_74767_n("IsAmbushLeader"));
        }
        this.hasReachedPlayer = compound.func_74767_n("HasReachedPlayer");
        this.isMemoryLocked = compound.func_74767_n("IsMemoryLocked");
        if (compound.func_74764_b("ProtectEventState")) {
            this.protectEventState = compound.func_74762_e("ProtectEventState");
            this.protectWaveCount = compound.func_74762_e("ProtectWaveCount");
            if (this.protectEventState == 3) {
                // State 3 restores health to 10.0 on load.
                super.func_70606_j(10.0F);
            }
        }
        // Saves that have the split UUID key are read through the same UUID accessor.
        if (compound.func_74764_b("OriginVillageIDMost")) {
            this.originVillageId = compound.func_186857_a("OriginVillageID");
        }
        if (compound.func_74764_b("OriginVillageName")) {
            setOriginVillageName(compound.func_74779_i("OriginVillageName"));
        }
        if (compound.func_74764_b("IsTemporaryNPC")) {
            this.isTemporary = compound.func_74767_n("IsTemporaryNPC");
        }
    }

    @SideOnly(Side.CLIENT)
    public ResourceLocation getDynamicSkinLoc() {
        return this.dynamicSkinLoc;
    }

    public TradeList getTradeList() {
        if (tradeList == null) {
            updateTradeList();
        }
        return tradeList;
    }

    public void updateTradeList() {
        // Trade lists are keyed by whole days of world time. For example, time 50000 gives day 2,
        // and the list is rebuilt at most once per day index.
        long worldTime = this.field_70170_p.func_72820_D() / 24000;
        System.out.println("Current world time: " + worldTime + ", last trade update time: " + this.lastTradeUpdateTime);

        if (worldTime != this.lastTradeUpdateTime) {
            Random random = new Random();
            String selectedKey = tradeKeys[random.nextInt(tradeKeys.length)];

            // Загружаем файл для текущей профессии
            String professionFileName = getNPCClass().getType().toLowerCase() + ".json";
            System.out.println("Attempting to load trade file: /assets/rentelor/tradelist/" + professionFileName);

            this.tradeList = TradeList.loadFromFile(professionFileName, selectedKey);
            // The day index must be set before the round trip below, because the read-back
            // overwrites lastTradeUpdateTime with whatever was just written.
            this.lastTradeUpdateTime = worldTime;
            // The round trip re-runs the read, which loads the trade list just written rather than
            // rebuilding it.
            this.saveNBTData();

            if (this.tradeList != null && !this.tradeList.getOffers().isEmpty()) {
                System.out.println("(#MetaNPC)TradeList loaded successfully with " + this.tradeList.getOffers().size() + " offers.");
            } else {
                System.err.println("(!)(#MetaNPC) TradeList is null or empty after loading from file.");
                // A null or empty load is replaced with an empty list. This happens only on the
                // rebuild path, so getTradeList can still return null when the day index is
                // unchanged.
                this.tradeList = new TradeList(new ArrayList<>());
            }
        } else {
            System.out.println("(#MetaNPC)Trade list update not needed.");
        }
    }

    public void saveNBTData() {
        net.minecraft.nbt.NBTTagCompound compound = new net.minecraft.nbt.NBTTagCompound();
        this.func_70014_b(compound);
        // This writes the entity to a new compound and reads it straight back, so every step of
        // the read runs again: the bed claim is re-registered, the hire end is rebuilt from the
        // clock, and sleep flags are reset.
        this.func_70037_a(compound);
    }
    private void updateAmbushLogic() {
        // Ambush logic runs only on the server, and only while ambush mode is on.
        if (field_70170_p.field_72995_K || !isAmbushMode()) return;

        // Only the nearest player within 50 blocks is considered. With no such player, nothing
        // happens.
        EntityPlayer player = field_70170_p.func_72890_a(this, 50.0D);
        if (player == null) return;

        double distSq = this.func_70068_e(player);

        if (isAmbushLeader) {
            if (!hasReachedPlayer) {
                // Squared distance: 16 means 4 blocks.
                if (distSq > 16.0D) {
                    // Идёт к игроку
                    this.func_70661_as().func_75497_a(player, 0.75D);
                } else {
                    // подошёл - замер
                    this.func_70661_as().func_75499_g();
                    // The flag makes the approach and the dialogue happen only once per leader.
                    hasReachedPlayer = true;
                    triggerAmbushDialogue(player);
                }
            } else {
                // Игрок уходит — зовём подкрепление
                if (distSq > 100.0D) {
                    field_70170_p.func_184133_a(null, func_180425_c(), net.minecraft.init.SoundEvents.field_187913_gm, net.minecraft.util.SoundCategory.HOSTILE, 1.0F, 0.6F);
                    if (field_70170_p instanceof net.minecraft.world.WorldServer) {
                        ((net.minecraft.world.WorldServer)field_70170_p).func_175739_a(net.minecraft.util.EnumParticleTypes.VILLAGER_ANGRY, field_70165_t, field_70163_u + 1.8D, field_70161_v, 5, 0.2D, 0.2D, 0.2D, 0.0D);
                    }
                    callReinforcements(player);
                    player.func_145747_a(new net.minecraft.util.text.TextComponentString(
                            net.minecraft.util.text.TextFormatting.WHITE + this.func_70005_c_() + ": " + net.minecraft.util.text.translation.I18n.func_74838_a("npc.chat.ambush_attack")
                    ));
                }
            }
        } else {
            // Остальные бандиты следуют за лидером
            NPC_Main leader = findLeader();
            if (leader != null && leader.func_70089_S()) {
                if (leader.func_70638_az() != null) {
                    this.func_70624_b(leader.func_70638_az());
                    // A follower leaves ambush mode once it takes over the leader's target, so it
                    // stops following the leader.
                    setAmbushMode(false, false);
                } else {
                    double distToLeader = this.func_70068_e(leader);
                    if (distToLeader > 9.0D) { // 3 блока
                        this.func_70661_as().func_75497_a(leader, 0.75D);
                    } else {
                        this.func_70661_as().func_75499_g(); // Рядом с лидером — стоим
                    }
                }
            } else {
                // Лидера нет — атакуем игрока
                this.func_70624_b(player);
                setAmbushMode(false, false);
            }
        }
    }
    // ---メソッド: СМЕНА КЛАССА ---
    public void setSpecificClass(NPC_Class newClass) {
        if (newClass == null) return;

        this.npcClass = newClass;

        // После смены класса выбираем новый скин
        chooseSkin();
    }

    // --- メソッド: ВОЗВРАТ ИМЕНИ ПРОФЕССИИ ---
    public String getProfessionName() {
        if (this.npcClass != null) {
            return this.npcClass.getName();
        }
        // This fallback name is used only when no class is set.
        return "Житель";
    }

    // --- メソッド: СМЕНА ПОЛА ---
    public void setSpecificGender(boolean isMale) {
        this.gender = isMale ? RandName.Gender.MALE : RandName.Gender.FEMALE;

        // После смены пола выбираем скин, соответствующий новому полу
        chooseSkin();
    }

    // Пока ничего не делает
    private void updateSkin() {
    }

    public static class AchievementReactionAction implements CompanionAction {
        @Override
        public void perform(NPC_Main npc) {
            // No reactions while a dialog is open.
            if (npc.dialogOpen) return;

            List<EntityPlayer> players = npc.field_70170_p.func_175644_a(EntityPlayer.class, npc::isPlayerVisible);
            if (!players.isEmpty()) {
                for (EntityPlayer player : players) {
                    npc.handleAchievementReaction(player);
                }
            }
        }
    }
    public static class IdleReactionAction implements CompanionAction {
        @Override
        public void perform(NPC_Main npc) {
            if (npc.dialogOpen) return;

            // This one static switch turns idle chatter on or off for every NPC.
            if (!COMPANION_IDLE_ENABLED) return;

            List<EntityPlayer> players = npc.field_70170_p.func_175644_a(EntityPlayer.class, npc::isPlayerVisible);
            if (!players.isEmpty()) {
                for (EntityPlayer player : players) {
                    // The player must be inside a 210 field of view and in direct line of sight.
                    if (npc.isPlayerInFieldOfView(player, 210) && npc.func_70685_l(player)) {
                        // Взаимодействие через GPT
                        if (Checking_GPT_ReplicasGenerator.isFlagForReplicasActive()) {
                            GPT_ReplicasGenerator.generateCompanionIdleReactionWithGPT(Collections.singletonList(player), npc);
                        } else {
                            String idleDialog = VisionManager.getRandomCompanionIdleDialog();
                            if (idleDialog != null) {
                                player.func_145747_a(new TextComponentString(npc.func_70005_c_() + ": " + idleDialog));
                            }
                        }
                        // The reply time uses total world time and is updated for each player who
                        // got a reaction.
                        npc.lastReplyTime = npc.field_70170_p.func_82737_E();
                    }
                }
            }
        }
    }

    /**
     * Unlike the other actions, this is a non-static inner class, so creating it needs an NPC_Main
     * instance. perform still acts only on the npc passed in.
     */
    public class BiomeReactionAction implements CompanionAction {
        @Override
        public void perform(NPC_Main npc) {
            npc.handleBiomeReaction();
        }
    }
    public interface CompanionAction { void perform(NPC_Main npc); }
    public enum LostQuestState {
        NONE,
        LOST_SURFACE,
        LOST_CAVE
    }
}
