package com.RenteLor.entities.NPC_Modul;
import com.RenteLor.Interface.Special.farmer.FarmerCropMode;
import com.RenteLor.Interface.Special.shepherd.ShepherdAnimalSettings;
import com.RenteLor.Interface.Special.shepherd.ShepherdAnimalType;
import com.RenteLor.entities.NPC_Modul.AI.Everyday.NPCWanderTask;
import com.RenteLor.entities.NPC_Modul.AI.The_following_mode.WaitingPlayer;
import com.RenteLor.entities.NPC_Modul.AI.exploration.VisionHandler;
import com.RenteLor.entities.NPC_Modul.trade_modul.TradeList;
import com.RenteLor.events.NARRATOR.NarratorEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityLookHelper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.pathfinding.PathNavigate;
import net.minecraft.pathfinding.PathNavigateGround;
import net.minecraft.util.ITickable;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.common.registry.IEntityAdditionalSpawnData;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NPC_Main extends EntityCreature implements IEntityAdditionalSpawnData, ITickable {

    /**
     * The action runs against the NPC that is passed in.
     */
    public interface CompanionAction {
        void perform(NPC_Main npc);
    }

    /**
     * Synced to clients through QUEST_TYPE_DP as an ordinal, so reordering or inserting constants
     * changes what an already stored or sent number means.
     */
    public enum LostQuestState {
        NONE,
        LOST_SURFACE,
        LOST_CAVE
    }

    private static final Logger LOGGER = LogManager.getLogger(NPC_Main.class);
    private RandName randName = new RandName();
    private boolean followingPlayer;
    private boolean waitingForPlayer;
    private String firstName;
    private String lastName;
    private String skinPath;
    private RandName.Gender gender;
    /**
     * One generator shared by every NPC instance.
     */
    private static final Random random = new Random();
    private WaitingPlayer waitingTask;
    private NPC_Class npcClass;
    private NPC_Archetype archetype;
    private NPC_Mood mood;
    private long lastMoodUpdateTime;
    private NPC_Reputation reputation;
    private UUID uniqueID;
    public static SimpleNetworkWrapper network;
    private boolean dialogOpen = false;
    private boolean pendingAIRebuild = false;
    private NPCWanderTask wanderTask;
    private NPCInventory inventory;
    private VisionHandler visionHandler;
    private ItemStack ironSword;
    private TradeList tradeList;
    private long lastTradeUpdateTime = -1;
    private String[] tradeKeys = new String[]{"trades", "trades2", "trades3"};
    private NPC_Death npcDeathHandler;
    private long lastStructureReactionTime = 0;
    private long lastCaveReactionTime = 0;
    private long lastSoundReactionTime = 0;
    private boolean refreshedRecently = false;
    private boolean dialogActive = false;
    private long lastInteractionTime = 0;
    /**
     * In milliseconds, the same span canInteract checks.
     */
    private static final long INTERACTION_COOLDOWN = 2000;
    private boolean isDialogIconVisible = false;
    private String skinOverride = null;
    private static final int SPAWN_PROTO_VERSION = 2;
    private boolean homeBoundOnce = false;
    public static final int GUARD_VILLAGE_RADIUS = 32;
    public static final int VILLAGERS_PER_GUARD = 3;
    public static final int GUARD_SPAWN_RADIUS = 32;
    private Set<String> loreTags;
    private String assignedWorkzoneName;
    private BlockPos assignedBedHead = null;
    private int assignedBedDim = 0;
    private boolean isSleepingNow = false;
    private boolean isBedSleeping = false;
    private long lastSleepTick = 0L;
    private int bedNavFailTicks = 0;
    private static final boolean SLEEP_DEBUG = false;
    private static final int BED_SEARCH_RADIUS = 40;
    /**
     * A squared distance, compared against squared distances.
     */
    private static final int BED_SNAP_DIST_SQ = 6;
    private static final int BED_PATH_TIMEOUT = 60;
    private int guardAttackCooldown = 0;
    private static final DataParameter<String> ARCHETYPE = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187194_d);
    private static final DataParameter<String> MOOD = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187194_d);
    private static final DataParameter<Integer> REPUTATION_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187192_b);
    private static final DataParameter<Boolean> IS_AMBUSH_MODE_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);
    private static final DataParameter<Integer> PROTECT_STATE_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187192_b);
    private Map<UUID, InteractionData> playerInteractionData = new HashMap();
    private VisionHandler hostileMobVisionHandler;
    private boolean isGPTDialogActive = false;
    private static final DataParameter<String> VILLAGE_RUMORS_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187194_d);
    private boolean gptBootstrapped = false;
    private boolean isGeneratingResponse = false;
    private boolean isGreetingActive = false;
    public boolean hasAttemptedGreeting = false;
    private boolean hireActive = false;
    private long hireEndEpochMs = 0L;
    private UUID hiredBy = null;
    private boolean miningActive = false;
    @Nullable
    private BlockPos miningPos = null;
    private int miningTicks = 0;
    private int miningTotalTicks = 0;
    private long miningStartedMs = 0L;
    private ItemStack prevMainHand = ItemStack.field_190927_a;
    private boolean oreSenseEnabled = true;
    private boolean surfaceMineEnabled = false;
    private static final DataParameter<Boolean> HIRE_ACTIVE_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);
    private static final DataParameter<Integer> HIRE_REMAIN_SEC_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187192_b);
    private static final DataParameter<String> HIRED_BY_STR_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187194_d);
    private static final DataParameter<Boolean> ORE_SENSE_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);
    private static final DataParameter<Boolean> SURFACE_MINE_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);
    private long oreHintCooldownMs = 15000L;
    private long lastOreHintMs = 0L;
    @Nullable
    private BlockPos lastOreSpotted = null;
    private static final int ORE_SCAN_EVERY_TICKS = 20;
    private static final int ORE_SENSE_RADIUS = 5;
    private static final int SURF_MINE_RADIUS = 10;
    private static final double MINE_REACH_GROW_XZ = 0.6;
    private static final double MINE_REACH_GROW_Y = 1.0;
    /**
     * This is a squared distance: 144 is 12 blocks.
     */
    private static final double MAX_LEASH_TO_PLAYER_SQ = 144.0;
    public static final int MINE_SWING_TICKS = 8;
    private int workLockTicks = 0;
    private boolean aiSurfaceMiningActive = false;
    private boolean isTemporary = false;
    private boolean isMemoryLocked = false;
    private boolean isReunionActive = false;
    private String reunionReason = "";
    private EntityPlayer reunionTarget = null;
    private int narratorQuestProgress = 0;
    private NarratorEvent activeNarratorEvent = null;
    private static final DataParameter<Integer> QUEST_TYPE_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187192_b);
    private BlockPos questTargetPos = null;
    private boolean isApproachingPlayerToFinish = false;
    private boolean isAmbushLeader = false;
    private boolean hasReachedPlayer = false;
    private UUID originVillageId;
    private UUID currentVillageId;
    private long lastVillageCheckTime = 0L;
    private long lastStructureSearchTime = 0L;
    private static final DataParameter<String> ORIGIN_VILLAGE_NAME_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187194_d);
    private static final DataParameter<String> CURRENT_VILLAGE_NAME_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187194_d);
    private long lastIdleReactionTime = 0L;
    private long lastAchievementReactionTime = 0L;
    private static final int HEALTH_REGEN_INTERVAL = 100;
    private long lastHealthRegenTime = 0L;
    private int giftCounter = 0;
    private long lastGiftTime = 0L;
    /**
     * In the same time unit as lastGiftTime. The two-gift wait is twice the one-gift wait.
     */
    private final long cooldownTwoGifts = 12000L;
    private final long cooldownOneGift = 6000L;
    private transient long lastBiomeReactionTime = 0L;
    private transient long lastMobReactionTime = 0L;
    private static final long REACTION_COOLDOWN = 6000L;
    private static final long SPRINT_COOLDOWN = 100L;
    private static final long COMPANION_ACTION_COOLDOWN = 1L;
    /**
     * These are plain statics shared by every NPC. Until assigned, the ints are 0 and the booleans
     * below are false.
     */
    public static int BIOME_REACTION_COOLDOWN;
    public static int COMPANION_IDLE_REACTION_COOLDOWN;
    public static int ACHIEVEMENT_REACTION_COOLDOWN;
    public static int MOB_REACTION_COOLDOWN;
    public static int STRUCTURE_REACTION_COOLDOWN;
    public static int SOUND_REACTION_COOLDOWN;
    public static int CAVE_REACTION_COOLDOWN;
    public static int IDLE_COOLDOWN;
    private long lastProcessedGlobalEventTick = -1L;
    private long nextUrgentReactionTick = 0L;
    private static final long URGENT_REACTION_COOLDOWN_TICKS = 60L;
    private final Map<UUID, Long> lastSeenPlayerTick = new java.util.HashMap();
    private static final long URGENT_MAX_EVENT_AGE_TICKS = 80L;
    private static final long URGENT_MAX_EVENT_AGE_MS = 4000L;
    public static int REPLY_INTERVAL;
    private static final long MOOD_UPDATE_INTERVAL = 2400L;
    public static boolean EVENT_LOGGING_ENABLED;
    public static boolean LORE_ARCHIVE_ENABLED;
    public static boolean GREETING_ENABLED;
    public static boolean IDLE_ENABLED;
    public static boolean COMPANION_IDLE_ENABLED;
    public static boolean BIOME_ENABLED;
    public static boolean STRUCTURE_ENABLED;
    public static boolean ACHIEVEMENT_ENABLED;
    public static boolean MOB_ENABLED;
    public static boolean CAVE_ENABLED;
    public static boolean SOUND_ENABLED;
    public static boolean DYNAMIC_ENABLED;
    public static boolean KILL_MOB_ENABLED;
    public static int DYNAMIC_REACTION_COOLDOWN;
    public static int KILL_MOB_COOLDOWN;
    private String uniqueFirstName = "";
    private String uniqueLastName = "";
    private boolean useUniqueName = false;
    /**
     * Each thread sees its own value. The value is null until that thread sets it.
     */
    private static final ThreadLocal<Boolean> PROFILE_SPAWN = new ThreadLocal();
    private boolean profileMode = false;
    private boolean skinInitialized = false;
    private static final DataParameter<Boolean> DIALOG_ACTIVE = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);
    private static final DataParameter<Boolean> IS_COMPANION = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);
    private boolean workEnabled = true;
    private FarmerCropMode farmerCropMode = FarmerCropMode.ALL;
    /**
     * Sized to one slot per ShepherdAnimalType. Each slot is null until something assigns it.
     */
    private ShepherdAnimalSettings[] shepherdSettings = new ShepherdAnimalSettings[ShepherdAnimalType.values().length];
    private boolean shearSheepEnabled = true;
    private boolean milkCowsEnabled = true;
    /**
     * These method references read the current state on every getAsBoolean call. They never
     * capture a snapshot.
     */
    final BooleanSupplier COMP_FLAG = this::isCompanion;
    final BooleanSupplier DLG_FLAG = this::isDialogueActive;
    private UUID followTargetUUID;
    private long lastTeleportTime;
    private static final long TELEPORT_INVULNERABILITY_DURATION = 100L;
    private static final double AUTO_PICKUP_RADIUS = 1.5;
    private static final int AUTO_PICKUP_INTERVAL_TICKS = 5;
    private static final int MAX_ITEMS_PER_TICK = 8;
    private static final int MIN_ITEM_AGE_TICKS = 12;
    /**
     * Squared horizontal speed per tick: 0.04 is 0.2 blocks per tick.
     */
    private static final double MAX_HORIZ_SPEED_SQ = 0.04;
    private static final double MAX_VERT_SPEED_ABS = 0.05;
    private static final String TAG_GIFT_FLAG = "MetaNPC_Gift";
    private static final String TAG_GIFT_FROM = "MetaNPC_GiftFrom";
    private static final String TAG_GIFT_TIME = "MetaNPC_GiftTs";
    private static final String TAG_GIFT_HANDLED = "MetaNPC_GiftHandled";
    private boolean meta_combatArmed = false;
    private long meta_lastThreatTick = 0L;
    private static final DataParameter<Integer> ATTACK_TIMER = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187192_b);
    public static final int ATTACK_ANIM_TOTAL = 6;
    private int attackTimerServer = 0;
    /**
     * Client-only fields are stripped from the server build, so code that can run on the server
     * must not read or write them.
     */
    @SideOnly(Side.CLIENT)
    private int attackTimerClient = 0;
    @SideOnly(Side.CLIENT)
    private int attackTimerClientPrev = 0;
    private BlockPos homePosition;
    private boolean hasHome;
    private List<NPC_Main.CompanionAction> companionActions;
    private long lastCompanionActionTime;
    private boolean isTaskAdded = false;
    private Set<EntityPlayer> greetedPlayersThisTick = new HashSet();
    private boolean reputationInitialized = false;
    /**
     * Backed by a ConcurrentHashMap, so adding and removing while iterating does not throw
     * ConcurrentModificationException.
     */
    private Set<Entity> seenMobsThisTick = Collections.newSetFromMap(new ConcurrentHashMap());
    private boolean isCompanionMode;
    private boolean companionMode;
    private long lastGreetingDayTime = 0L;
    private int lastGreetingDay = -1;
    private long lastUpdateTick = -1L;
    private long lastGreetingTime = 0L;
    private long lastReplyTime = 0L;
    private static final double MIN_HEARING_DISTANCE = 10.0;
    private static final double MAX_HEARING_DISTANCE = 16.0;
    private List<Runnable> replyMethods = new ArrayList();
    /**
     * A concurrent key set, so IDs can be added from more than one thread without external
     * locking.
     */
    private final Set<Integer> handledPickupEntityIds = ConcurrentHashMap.newKeySet();
    private static final Map<String, Double> URGENT_CHANCE = new HashMap();
    private static double URGENT_DEFAULT_CHANCE = 0.5;
    private static boolean URGENT_CHANCE_LOADED = false;
    private boolean nightTeleportUsed = false;
    private int nightIdleTicks = 0;
    private int protectEventState = 0;
    private int protectWaveCount = 0;
    private int protectWaveTimer = 0;
    private static final int MAX_WAVES = 3;
    private float initialInjuredHealth = 10.0F;
    private BlockPos lastBossPos = null;
    private boolean narratorMiningActive = false;
    private boolean sleepNoGravityPrev = false;
    private boolean sleepNoClipPrev = false;
    private int protectPrepTimer = 0;
    private boolean protectHelpPhraseSaid = false;
    private boolean protectPotionPhraseSaid = false;
    private static final double BED_TOP_Y = 0.5625;
    private static final double HEAD_OFFSET = -1.0;
    private static final double BODY_CENTER_FROM_HEAD = 0.44;
    private static final DataParameter<Boolean> BED_SLEEPING_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);
    private boolean dataFullyRead = false;
    private String assignedMemoryFolder = "";
    private boolean memoryFolderChecked = false;
    private byte[] profileSkinPng;
    @SideOnly(Side.CLIENT)
    private ResourceLocation dynamicSkinLoc;

    public NPC_Main(World worldIn) {
        super(worldIn);
        if (this.func_70661_as() instanceof PathNavigateGround) {
            ((PathNavigateGround)this.func_70661_as()).func_179688_b(true);
        }

        this.ironSword = new ItemStack(Items.field_151040_l);

        // Replace the look helper so the NPC only turns toward players inside its field of view
        // and ignores plain position look targets.
        try {
            // If the field cannot be found or set, the catch leaves the inherited look helper in
            // place. The NPC then turns toward any look target.
            Field lookHelperField = EntityLiving.class.getDeclaredField("lookHelper");
            lookHelperField.setAccessible(true);
            lookHelperField.set(this, new EntityLookHelper(this) {
                @Override
                public void func_75651_a(Entity entityIn, float deltaYaw, float deltaPitch) {
                    // Any look target that is not a player, or a player outside the 120 degree
                    // cone, is dropped and the head stays where it is.
                    if (entityIn instanceof EntityPlayer && NPC_Main.this.isInFieldOfView((EntityPlayer)entityIn, 120.0F)) {
                        super.func_75651_a(entityIn, deltaYaw, deltaPitch);
                    }

                }

                // Empty on purpose, so position look targets never move the head.
                @Override
                public void func_75650_a(double x, double y, double z, float deltaYaw, float deltaPitch) {
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException e) {
        }

        if (!worldIn.field_72995_K) {
            MinecraftForge.EVENT_BUS.register(this);
        }

        if (!worldIn.field_72995_K) {
            // Runs before the later assignments to archetype and mood, which draw a fresh random
            // value for each field.
            this.setArchetype(NPC_Archetype.getRandomArchetype());
            this.setMood(NPC_Mood.getRandomMood());
        }

        this.initCompanionActions();
        this.npcDeathHandler = new NPC_Death(this);
        // The inventory has 27 slots.
        this.inventory = new NPCInventory(27);
        // A new random value on every construction.
        this.uniqueID = UUID.randomUUID();
        this.gender = this.randName.randomGender();
        // The constructor never picks GUARD or BANDIT. Those classes have to be set some other
        // way.
        this.npcClass = this.getRandomNonGuardClass();
        if (!worldIn.field_72995_K) {
            this.archetype = NPC_Archetype.getRandomArchetype();
            Random random = new Random();
            NPC_Mood[] moods = NPC_Mood.values();
            this.mood = moods[random.nextInt(moods.length)];
            // Zero marks that no mood update has happened yet.
            this.lastMoodUpdateTime = 0L;
            this.initializeNPC(worldIn);
        }

        this.field_70699_by = this.func_70661_as();
        this.reputation = new NPC_Reputation();
        this.visionHandler = new VisionHandler(this, 3.5, 120.0);
        this.hostileMobVisionHandler = new VisionHandler(this, 1.0, 120.0);
        // Cleared just before spawnSetHome so the home always starts unset.
        this.hasHome = false;
        if (!worldIn.field_72995_K) {
            this.spawnSetHome(worldIn, this.func_180425_c());
        }

        // Reply handlers go in this order, achievement first, then idle.
        this.replyMethods.add(this::handleAchievementReaction);
        this.replyMethods.add(this::handleNPCIdleReaction);
        // Registered only when the lookup returns null, so a second registration of the same
        // attribute never happens.
        if (this.func_110140_aT().func_111151_a(SharedMonsterAttributes.field_111264_e) == null) {
            this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e);
        }

    }

    /**
     * Needs at least one class other than GUARD and BANDIT. With none, allowed is empty and
     * nextInt(0) throws IllegalArgumentException.
     */
    private NPC_Class getRandomNonGuardClass() {
        NPC_Class[] all = NPC_Class.values();
        int allowedCount = 0;
        for (NPC_Class c : all) {
            if (c != NPC_Class.GUARD && c != NPC_Class.BANDIT) {
                ++allowedCount;
            }
        }

        // The first pass counts the allowed classes so this array is sized exactly. The second
        // pass fills it in enum order.
        NPC_Class[] allowed = new NPC_Class[allowedCount];
        int idx = 0;
        for (NPC_Class c : all) {
            if (c != NPC_Class.GUARD && c != NPC_Class.BANDIT) {
                allowed[idx++] = c;
            }
        }

        return allowed[(new Random()).nextInt(allowed.length)];
    }

    protected PathNavigate func_175447_b(World worldIn) {
        return new NPC_PathNavigateGround(this, worldIn);
    }

    /**
     * Null or empty input only clears skinOverride. skinPath keeps whatever value it already had.
     */
    public void setSkinOverride(String path) {
        this.skinOverride = path != null && !path.isEmpty() ? path : null;
        if (this.skinOverride != null) {
            this.skinPath = this.skinOverride;
        }

    }

    public boolean isDialogActive() {
        return this.dialogActive;
    }

    public void setDialogActive(boolean active) {
        this.dialogActive = active;
    }

    /**
     * Uses wall-clock milliseconds and a strict comparison. With the last interaction at 10000, a
     * call at 12000 returns false and one at 12001 returns true. Because lastInteractionTime
     * starts at 0, the first call passes.
     */
    public boolean canInteract() {
        long currentTime = System.currentTimeMillis();
        return currentTime - this.lastInteractionTime > 2000L;
    }

    public void updateInteractionTime() {
        this.lastInteractionTime = System.currentTimeMillis();
    }

    /**
     * Test-and-set: the first call returns true, and later calls return false until
     * resetRefreshFlag runs.
     */
    public boolean needsRefresh() {
        if (this.refreshedRecently) {
            return false;
        } else {
            this.refreshedRecently = true;
            return true;
        }
    }

    public void resetRefreshFlag() {
        this.refreshedRecently = false;
    }

    /**
     * Every DataParameter declared on this class gets its default registered here. A key added
     * above without a line here has no entry in the data manager.
     */
    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_187214_a(ARCHETYPE, "");
        this.field_70180_af.func_187214_a(MOOD, "");
        this.field_70180_af.func_187214_a(REPUTATION_DP, 0);
        this.field_70180_af.func_187214_a(BED_SLEEPING_DP, false);
        this.field_70180_af.func_187214_a(ATTACK_TIMER, 0);
        this.field_70180_af.func_187214_a(DIALOG_ACTIVE, false);
        this.field_70180_af.func_187214_a(IS_COMPANION, false);
        this.field_70180_af.func_187214_a(HIRE_ACTIVE_DP, false);
        this.field_70180_af.func_187214_a(HIRE_REMAIN_SEC_DP, 0);
        this.field_70180_af.func_187214_a(HIRED_BY_STR_DP, "");
        this.field_70180_af.func_187214_a(ORE_SENSE_DP, true);
        this.field_70180_af.func_187214_a(SURFACE_MINE_DP, false);
        // Clients show these placeholder names until the server sends real values.
        this.field_70180_af.func_187214_a(ORIGIN_VILLAGE_NAME_DP, "Unknown");
        this.field_70180_af.func_187214_a(CURRENT_VILLAGE_NAME_DP, "Wild lands");
        // The quest state travels as an int ordinal, so clients decode it by position in
        // LostQuestState.
        this.field_70180_af.func_187214_a(QUEST_TYPE_DP, LostQuestState.NONE.ordinal());
        this.field_70180_af.func_187214_a(IS_AMBUSH_MODE_DP, false);
        this.field_70180_af.func_187214_a(PROTECT_STATE_DP, 0);
        // Translated once, when the defaults are registered, so the stored default is plain text
        // in the language available at that moment rather than a translation key.
        this.field_70180_af.func_187214_a(VILLAGE_RUMORS_DP, I18n.func_74838_a("npc.rumor.none"));
    }

    public void refreshDataFromNBT() {
    }

    /**
     * Only the argument is trimmed, and the name is joined with exactly one space. "Ann" and "Lee"
     * match " ann lee " but not "Ann  Lee". A null argument throws NullPointerException. A null
     * part is concatenated as the text "null".
     */
    public boolean matchesName(String name) {
        return (this.firstName + " " + this.lastName).equalsIgnoreCase(name.trim());
    }
}
