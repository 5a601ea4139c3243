/*
 * NPC_Main is a villager-like creature: it carries a name, class, archetype, mood, reputation,
 * inventory, home, bed, hire contract and quest state, and the server mirrors the values clients
 * need into data parameters. The client getters read those parameters and the server getters read
 * plain fields, so a value changed on the server reaches the client only after it is written to
 * its parameter. Each living tick on the server drives the work lock, village lookup, sleep
 * routine, hire timer, ore hints, protect-event waves, ambush, escort and reunion. AI task lists
 * are rebuilt through func_184651_r whenever companion mode or the dialog state changes. State is
 * saved through func_70014_b and func_70037_a, and it reaches new clients through writeSpawnData
 * and readSpawnData.
 */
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
import com.RenteLor.Interface.Special.miner.OreSense;
import com.RenteLor.Interface.Workzones.ServerWorkzone;
import com.RenteLor.Interface.Workzones.ServerWorkzoneManager;
import com.RenteLor.network.GPT_Modul.Memory.MemoryPathUtil;
import java.io.File;
import java.util.LinkedHashSet;
import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.AxisAlignedBB;
import com.RenteLor.Core.RenteLor;
import com.RenteLor.events.NARRATOR.NarratorBridge;
import com.RenteLor.events.NARRATOR.SavedNPCManager;
import com.RenteLor.network.DialogGPT;
import com.RenteLor.network.PacketSyncNPCState;
import com.RenteLor.network.STORE_GPT.GPT_Loader;
import com.RenteLor.world.VillageData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.config.Configuration;
import com.RenteLor.Interface.Special.farmer.EntityAIFarmerWork;
import com.RenteLor.Interface.Special.farmer.EntityAIGotoWorkzone;
import com.RenteLor.Interface.Special.forester.EntityAIForesterWork;
import com.RenteLor.Interface.Special.miner.EntityAIMineSurfaceOre;
import com.RenteLor.Interface.Special.shepherd.EntityAIShepherdWork;
import com.RenteLor.Interface.Workzones.EntityAICollectWorkzoneLoot;
import com.RenteLor.entities.NPC_Modul.AI.Everyday.NPC_OpenDoorTask;
import com.RenteLor.entities.NPC_Modul.AI.combat.AICombatStance;
import com.RenteLor.entities.NPC_Modul.AI.combat.AICompanionHuntHostiles;
import com.RenteLor.entities.NPC_Modul.AI.combat.AILockLookOnTarget;
import com.RenteLor.entities.NPC_Modul.AI.combat.AIMeleeTimedAttack;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.ai.EntityAIWatchClosest2;
import net.minecraft.init.SoundEvents;
import com.RenteLor.Config.GiftConfigHandler;
import com.RenteLor.Config.GiftDetails;
import com.RenteLor.entities.NPC_Modul.AI.guard.AIGuardPatrolVillage;
import com.RenteLor.events.GuardJusticeManager;
import com.RenteLor.events.NARRATOR.impl.EventTreasureHunt;
import com.RenteLor.items.ItemLetter;
import net.minecraft.block.BlockDoor;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.monster.EntityCreeper;
import net.minecraft.entity.monster.EntityMob;
import net.minecraft.entity.monster.EntitySkeleton;
import net.minecraft.entity.monster.EntitySpider;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.SoundCategory;
import net.minecraft.world.DifficultyInstance;
import com.RenteLor.entities.NPC_Modul.AI.exploration.VisionManager;
import com.RenteLor.events.Checking_GPT_ReplicasGenerator;
import com.RenteLor.events.EasyGPT_EventHandler;
import com.RenteLor.network.GPT_Modul.GPT_ReplicasGenerator;
import net.minecraft.stats.StatBase;
import net.minecraft.stats.StatList;
import net.minecraft.stats.StatisticsManagerServer;
import net.minecraft.world.biome.Biome;
import com.RenteLor.events.GlobalEventHandler.GlobalEvent;
import com.RenteLor.events.GlobalEventHandler.GlobalEventLog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.minecraft.block.BlockBed;
import com.RenteLor.entities.NPC_Modul.AI.sleep.BedClaimRegistry;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.monster.EntityVindicator;
import net.minecraft.entity.monster.EntityWitch;
import net.minecraft.entity.passive.EntityWolf;
import net.minecraft.init.PotionTypes;
import net.minecraft.potion.PotionUtils;
import com.RenteLor.Interface.DialogBox;
import com.RenteLor.entities.NPC_Modul.AI.combat.TargetingRules;
import com.RenteLor.entities.NPC_Modul.AI.sleep.BedUtils;
import io.netty.buffer.ByteBuf;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import javax.imageio.ImageIO;
import net.minecraft.client.renderer.ImageBufferDownload;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.entity.monster.IMob;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.fml.common.network.ByteBufUtils;

/**
 * The entity also listens on the Forge event bus; the constructor registers each server-side
 * instance there. The ITickable method func_73660_a holds only the gift-counter reset.
 */
public class NPC_Main extends EntityCreature implements IEntityAdditionalSpawnData, ITickable {

    /**
     * One reaction a companion can play. performRandomCompanionAction builds its candidates from
     * BiomeReactionAction, IdleReactionAction and AchievementReactionAction and runs one of them
     * at random.
     */
    public interface CompanionAction {
        void perform(NPC_Main npc);
    }

    /**
     * The constant's ordinal is the int stored in QUEST_TYPE_DP, and getQuestState indexes
     * values() with it, so the order of these constants is the number both sides agree on.
     */
    public enum LostQuestState {
        NONE,
        LOST_SURFACE,
        LOST_CAVE
    }

    private static final Logger LOGGER = LogManager.getLogger(NPC_Main.class);
    /**
     * Supplies gender and the random first and last names that initializeNPC draws once per NPC.
     */
    private RandName randName = new RandName();
    private boolean followingPlayer;
    private boolean waitingForPlayer;
    private String firstName;
    private String lastName;
    private String skinPath;
    private RandName.Gender gender;
    private static final Random random = new Random();
    private WaitingPlayer waitingTask;
    private NPC_Class npcClass;
    private NPC_Archetype archetype;
    private NPC_Mood mood;
    private long lastMoodUpdateTime;
    private NPC_Reputation reputation;
    /**
     * This NPC's own id, which the func_110124_au override returns instead of the inherited one.
     * It starts random, is replaced from the "UniqueID" NBT tag on load, and is kept in step with
     * field_96093_i by func_184221_a.
     */
    private UUID uniqueID;
    public static SimpleNetworkWrapper network;
    /**
     * Gates the reaction handlers and performRandomReply; setDialogOpen also uses it to swap the
     * AI task lists. It is separate from dialogActive and from the synced DIALOG_ACTIVE flag.
     */
    private boolean dialogOpen = false;
    private boolean pendingAIRebuild = false;
    private NPCWanderTask wanderTask;
    private NPCInventory inventory;
    private VisionHandler visionHandler;
    private ItemStack ironSword;
    private TradeList tradeList;
    /**
     * Day number (world time / 24000) of the last trade refresh. The value -1 can never equal a
     * real day, so the first updateTradeList call always loads a list.
     */
    private long lastTradeUpdateTime = -1;
    /**
     * One of these keys is chosen per day inside the profession's trade file by a random seeded
     * from the NPC id and the day.
     */
    private String[] tradeKeys = new String[]{"trades", "trades2", "trades3"};
    private NPC_Death npcDeathHandler;
    private long lastStructureReactionTime = 0;
    private long lastCaveReactionTime = 0;
    private long lastSoundReactionTime = 0;
    private boolean refreshedRecently = false;
    private boolean dialogActive = false;
    private long lastInteractionTime = 0;
    /**
     * canInteract compares against the same 2000 ms, written there as a literal; it counts
     * wall-clock time, not ticks.
     */
    private static final long INTERACTION_COOLDOWN = 2000;
    private boolean isDialogIconVisible = false;
    private String skinOverride = null;
    /**
     * writeSpawnData writes this version as the literal 2, and readSpawnData only parses the full
     * layout when the byte is at least 2.
     */
    private static final int SPAWN_PROTO_VERSION = 2;
    private boolean homeBoundOnce = false;
    /**
     * Guard radii in blocks. The checks themselves use literals: 32.5 in
     * isPlayerInsideGuardVillage and 32.0 in isPosInsideGuardVillage.
     */
    public static final int GUARD_VILLAGE_RADIUS = 32;
    public static final int VILLAGERS_PER_GUARD = 3;
    public static final int GUARD_SPAWN_RADIUS = 32;
    private Set<String> loreTags;
    private String assignedWorkzoneName;
    /**
     * Position of the head block of the bed this NPC has claimed, with assignedBedDim recording
     * its dimension. Both are saved to NBT and re-registered with BedClaimRegistry on load.
     */
    private BlockPos assignedBedHead = null;
    private int assignedBedDim = 0;
    /**
     * isSleepingNow is set by both real bed sleep and safeSleepFallback. isBedSleeping is true
     * only while lying on a bed, and it is mirrored to BED_SLEEPING_DP so that clients can render
     * it.
     */
    private boolean isSleepingNow = false;
    private boolean isBedSleeping = false;
    /**
     * World time of the last sleep-routine run; tickSleepRoutine does its work at most once per 20
     * ticks.
     */
    private long lastSleepTick = 0L;
    /**
     * Counts failed bed-path attempts in startNightSleep. At 60 the NPC is placed on the bed
     * directly, and because the routine runs every 20 ticks this is roughly 1200 ticks of failing.
     */
    private int bedNavFailTicks = 0;
    private static final boolean SLEEP_DEBUG = false;
    private static final int BED_SEARCH_RADIUS = 40;
    private static final int BED_SNAP_DIST_SQ = 6;
    private static final int BED_PATH_TIMEOUT = 60;
    private int guardAttackCooldown = 0;
    /**
     * The data parameters are registered with their defaults in func_70088_a. The client getters
     * (getArchetype, getMood, isHireActive and others) read them, while the server keeps the plain
     * fields.
     */
    private static final DataParameter<String> ARCHETYPE = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187194_d);
    private static final DataParameter<String> MOOD = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187194_d);
    private static final DataParameter<Integer> REPUTATION_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187192_b);
    private static final DataParameter<Boolean> IS_AMBUSH_MODE_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);
    private static final DataParameter<Integer> PROTECT_STATE_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187192_b);
    /**
     * Keyed by player UUID. getInteractionDataForPlayer returns a fresh object, without storing
     * it, for unknown players, so changes only persist through updateInteractionDataForPlayer.
     */
    private Map<UUID, InteractionData> playerInteractionData = new HashMap();
    private VisionHandler hostileMobVisionHandler;
    private boolean isGPTDialogActive = false;
    private static final DataParameter<String> VILLAGE_RUMORS_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187194_d);
    private boolean gptBootstrapped = false;
    private boolean isGeneratingResponse = false;
    private boolean isGreetingActive = false;
    public boolean hasAttemptedGreeting = false;
    private boolean hireActive = false;
    /**
     * Wall-clock end of the hire in epoch milliseconds. The server treats the hire as active only
     * while the current time is below it, and NBT stores the remaining milliseconds instead.
     */
    private long hireEndEpochMs = 0L;
    private UUID hiredBy = null;
    /**
     * Block-mining state used by startMining, cancelMining and finishMining: the target, the ticks
     * done, the total needed and the start time.
     */
    private boolean miningActive = false;
    @Nullable
    private BlockPos miningPos = null;
    private int miningTicks = 0;
    private int miningTotalTicks = 0;
    private long miningStartedMs = 0L;
    /**
     * The main-hand item saved by equipPickaxeVisual so that restoreHeldItem can put it back after
     * mining.
     */
    private ItemStack prevMainHand = ItemStack.field_190927_a;
    private boolean oreSenseEnabled = true;
    private boolean surfaceMineEnabled = false;
    private static final DataParameter<Boolean> HIRE_ACTIVE_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);
    private static final DataParameter<Integer> HIRE_REMAIN_SEC_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187192_b);
    private static final DataParameter<String> HIRED_BY_STR_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187194_d);
    private static final DataParameter<Boolean> ORE_SENSE_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);
    private static final DataParameter<Boolean> SURFACE_MINE_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);
    // The worker settings the list and settings screens read on the client copy (syncWorkSettingsToClients).
    private static final DataParameter<String> WORKZONE_NAME_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187194_d);
    private static final DataParameter<Boolean> WORK_ENABLED_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);
    private static final DataParameter<String> FARMER_CROP_MODE_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187194_d);
    private static final DataParameter<Boolean> SHEAR_SHEEP_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);
    private static final DataParameter<Boolean> MILK_COWS_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);
    private static final DataParameter<String> SHEPHERD_SETTINGS_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187194_d);
    /**
     * Minimum wall-clock gap between two ore hints for nearby finds; a find more than 3 blocks
     * from lastOreSpotted is hinted at once.
     */
    private long oreHintCooldownMs = 15000L;
    private long lastOreHintMs = 0L;
    @Nullable
    private BlockPos lastOreSpotted = null;
    /**
     * The scan period, radii, reach growth and swing ticks declared here are written as literals
     * in the methods that use them (time % 20, radius 5, getSurfMineRadius 10, 0.6/1.0 in
     * inMiningReach, 8 in triggerMineSwing).
     */
    private static final int ORE_SCAN_EVERY_TICKS = 20;
    private static final int ORE_SENSE_RADIUS = 5;
    private static final int SURF_MINE_RADIUS = 10;
    private static final double MINE_REACH_GROW_XZ = 0.6;
    private static final double MINE_REACH_GROW_Y = 1.0;
    private static final double MAX_LEASH_TO_PLAYER_SQ = 144.0;
    public static final int MINE_SWING_TICKS = 8;
    /**
     * Counted down once per living tick on the server. While above zero the look-at-player block
     * is skipped, and a following NPC stops its path and ends the tick early.
     */
    private int workLockTicks = 0;
    private boolean aiSurfaceMiningActive = false;
    /**
     * While false, func_70692_ba refuses despawning and the living tick renews persistence. While
     * true, the NPC is removed as soon as no player is within 50 blocks.
     */
    private boolean isTemporary = false;
    private boolean isMemoryLocked = false;
    private boolean isReunionActive = false;
    private String reunionReason = "";
    private EntityPlayer reunionTarget = null;
    /**
     * Number of requested items already handed in for a REQUEST_ITEM or MINER_REQUEST event.
     * processCargo compares it with the "amount" or "quantity" parameter, and setActiveEvent
     * resets it.
     */
    private int narratorQuestProgress = 0;
    private NarratorEvent activeNarratorEvent = null;
    private static final DataParameter<Integer> QUEST_TYPE_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187192_b);
    private BlockPos questTargetPos = null;
    /**
     * Set by updateQuestLogic when a lost-NPC goal is reached; the living tick then walks the NPC
     * to the nearest player within 30 blocks and runs performFinalQuestSequence within 3 blocks.
     */
    private boolean isApproachingPlayerToFinish = false;
    /**
     * Only the ambush mode itself is synced through IS_AMBUSH_MODE_DP; the leader role lives in
     * this field and in NBT.
     */
    private boolean isAmbushLeader = false;
    private boolean hasReachedPlayer = false;
    /**
     * The origin village is adopted once and kept; the current village is recomputed by
     * updateVillageState from the position.
     */
    private UUID originVillageId;
    private UUID currentVillageId;
    private long lastVillageCheckTime = 0L;
    private long lastStructureSearchTime = 0L;
    private static final DataParameter<String> ORIGIN_VILLAGE_NAME_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187194_d);
    private static final DataParameter<String> CURRENT_VILLAGE_NAME_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187194_d);
    private long lastIdleReactionTime = 0L;
    private long lastAchievementReactionTime = 0L;
    /**
     * Regeneration period in ticks; the living tick uses the same value as the literal 100L.
     */
    private static final int HEALTH_REGEN_INTERVAL = 100;
    private long lastHealthRegenTime = 0L;
    /**
     * Gifts accepted in the current window, at most 2 (canReceiveGift). func_73660_a resets the
     * count 6000 ticks after the last gift when it is 1, and 12000 ticks after when it is 2.
     */
    private int giftCounter = 0;
    private long lastGiftTime = 0L;
    private final long cooldownTwoGifts = 12000L;
    private final long cooldownOneGift = 6000L;
    /**
     * These two reaction timestamps are not written to NBT, so after a reload both reactions are
     * available again at once.
     */
    private transient long lastBiomeReactionTime = 0L;
    private transient long lastMobReactionTime = 0L;
    private static final long REACTION_COOLDOWN = 6000L;
    private static final long SPRINT_COOLDOWN = 100L;
    private static final long COMPANION_ACTION_COOLDOWN = 1L;
    /**
     * Reaction cooldowns in ticks, filled by loadNPCSettingsFromConfig from seconds times 20.
     * Until that runs they hold 0, so no cooldown applies.
     */
    public static int BIOME_REACTION_COOLDOWN;
    public static int COMPANION_IDLE_REACTION_COOLDOWN;
    public static int ACHIEVEMENT_REACTION_COOLDOWN;
    public static int MOB_REACTION_COOLDOWN;
    public static int STRUCTURE_REACTION_COOLDOWN;
    public static int SOUND_REACTION_COOLDOWN;
    public static int CAVE_REACTION_COOLDOWN;
    public static int IDLE_COOLDOWN;
    /**
     * Newest GlobalEvent timestamp already handled by tryUrgentReactionFromGlobalEvents. It is
     * compared with e.t, which may be either a tick or an epoch millisecond value.
     */
    private long lastProcessedGlobalEventTick = -1L;
    private long nextUrgentReactionTick = 0L;
    private static final long URGENT_REACTION_COOLDOWN_TICKS = 60L;
    /**
     * Player UUID to the world time at which updateSeenPlayers last saw that player in view; an
     * urgent reaction needs an entry here.
     */
    private final Map<UUID, Long> lastSeenPlayerTick = new java.util.HashMap();
    private static final long URGENT_MAX_EVENT_AGE_TICKS = 80L;
    private static final long URGENT_MAX_EVENT_AGE_MS = 4000L;
    /**
     * Gap in ticks between idle replies; loadNPCSettingsFromConfig sets it equal to IDLE_COOLDOWN.
     */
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
     * Per-thread flag set by beginProfileSpawn around construction, so initializeNPC skips random
     * names and skins for NPCs spawned from a saved profile. It must be cleared with
     * endProfileSpawn on the same thread.
     */
    private static final ThreadLocal<Boolean> PROFILE_SPAWN = new ThreadLocal();
    private boolean profileMode = false;
    private boolean skinInitialized = false;
    private static final DataParameter<Boolean> DIALOG_ACTIVE = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);
    private static final DataParameter<Boolean> IS_COMPANION = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);
    private boolean workEnabled = true;
    private FarmerCropMode farmerCropMode = FarmerCropMode.ALL;
    /**
     * Indexed by ShepherdAnimalType ordinal; ensureShepherdSettings resizes the array and fills
     * any missing entries with defaults.
     */
    private ShepherdAnimalSettings[] shepherdSettings = new ShepherdAnimalSettings[ShepherdAnimalType.values().length];
    private boolean shearSheepEnabled = true;
    private boolean milkCowsEnabled = true;
    final BooleanSupplier COMP_FLAG = this::isCompanion;
    final BooleanSupplier DLG_FLAG = this::isDialogueActive;
    /**
     * UUID of the player to follow. It is resolved to an online player on every getFollowTarget
     * call, and on load it falls back to hiredBy when not saved.
     */
    private UUID followTargetUUID;
    private long lastTeleportTime;
    private static final long TELEPORT_INVULNERABILITY_DURATION = 100L;
    /**
     * The pickup constants appear as literals in autoCollectNearbyItems (1.5 radius, 8 items) and
     * in isItemReadyForPickup (12 ticks, 0.04 and 0.05).
     */
    private static final double AUTO_PICKUP_RADIUS = 1.5;
    private static final int AUTO_PICKUP_INTERVAL_TICKS = 5;
    private static final int MAX_ITEMS_PER_TICK = 8;
    private static final int MIN_ITEM_AGE_TICKS = 12;
    private static final double MAX_HORIZ_SPEED_SQ = 0.04;
    private static final double MAX_VERT_SPEED_ABS = 0.05;
    /**
     * The gift tag names are written as literals in autoCollectNearbyItems and processGift.
     */
    private static final String TAG_GIFT_FLAG = "MetaNPC_Gift";
    private static final String TAG_GIFT_FROM = "MetaNPC_GiftFrom";
    private static final String TAG_GIFT_TIME = "MetaNPC_GiftTs";
    private static final String TAG_GIFT_HANDLED = "MetaNPC_GiftHandled";
    private boolean meta_combatArmed = false;
    private long meta_lastThreatTick = 0L;
    /**
     * The server counts attackTimerServer down and writes it here; each client keeps its own
     * attackTimerClient and attackTimerClientPrev to interpolate the swing.
     */
    private static final DataParameter<Integer> ATTACK_TIMER = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187192_b);
    public static final int ATTACK_ANIM_TOTAL = 6;
    private int attackTimerServer = 0;
    @SideOnly(Side.CLIENT)
    private int attackTimerClient = 0;
    @SideOnly(Side.CLIENT)
    private int attackTimerClientPrev = 0;
    /**
     * Home block and its flag. setHome, spawnSetHome and setHomePosServer all reject a null
     * position, y <= 0 and 0,0,0 except setHomePosServer, which rejects only null.
     */
    private BlockPos homePosition;
    private boolean hasHome;
    private List<NPC_Main.CompanionAction> companionActions;
    private long lastCompanionActionTime;
    private boolean isTaskAdded = false;
    /**
     * Both sets are cleared at the start of every func_70071_h_, so they only stop a second
     * greeting or mob reaction within one tick.
     */
    private Set<EntityPlayer> greetedPlayersThisTick = new HashSet();
    private boolean reputationInitialized = false;
    /**
     * Built on a ConcurrentHashMap, so it may be read and changed from more than one thread.
     */
    private Set<Entity> seenMobsThisTick = Collections.newSetFromMap(new ConcurrentHashMap());
    private boolean isCompanionMode;
    private boolean companionMode;
    /**
     * The greeting day and time-of-day belong to the NPC, not to a player, so the first player
     * greeted on a given day uses up the daily greeting for everyone.
     */
    private long lastGreetingDayTime = 0L;
    private int lastGreetingDay = -1;
    private long lastUpdateTick = -1L;
    private long lastGreetingTime = 0L;
    private long lastReplyTime = 0L;
    private static final double MIN_HEARING_DISTANCE = 10.0;
    private static final double MAX_HEARING_DISTANCE = 16.0;
    /**
     * performRandomReply picks one of these at random; both constructors add the achievement and
     * idle reactions.
     */
    private List<Runnable> replyMethods = new ArrayList();
    /**
     * Ids of item entities already tried by autoCollectNearbyItems. The set is cleared every 20
     * world ticks, so a rejected item is tried again at most once per second.
     */
    private final Set<Integer> handledPickupEntityIds = ConcurrentHashMap.newKeySet();
    /**
     * Per-reaction chances read from Dynamic_Reaction_Chance.json, loaded once per JVM by
     * ensureUrgentChanceLoaded; any key absent from the file uses URGENT_DEFAULT_CHANCE.
     */
    private static final Map<String, Double> URGENT_CHANCE = new HashMap();
    private static double URGENT_DEFAULT_CHANCE = 0.5;
    private static boolean URGENT_CHANCE_LOADED = false;
    /**
     * True once this night's teleport home has happened; reset in daytime so each night allows
     * one.
     */
    private boolean nightTeleportUsed = false;
    private int nightIdleTicks = 0;
    /**
     * Protect-event state: 0 idle, 1 waiting for a player, 2 preparation and waves, 3 waiting to
     * be healed, 4 finished. It changes in tickProtectEvent without being copied to
     * PROTECT_STATE_DP; setProtectState writes both.
     */
    private int protectEventState = 0;
    private int protectWaveCount = 0;
    private int protectWaveTimer = 0;
    private static final int MAX_WAVES = 3;
    private float initialInjuredHealth = 10.0F;
    private BlockPos lastBossPos = null;
    private boolean narratorMiningActive = false;
    /**
     * Gravity and no-clip values from before placeOnBedAndSleep turned both on; wakeUp writes
     * these back.
     */
    private boolean sleepNoGravityPrev = false;
    private boolean sleepNoClipPrev = false;
    private int protectPrepTimer = 0;
    private boolean protectHelpPhraseSaid = false;
    private boolean protectPotionPhraseSaid = false;
    /**
     * positionOnBed uses these numbers as literals: 0.5625 above the foot block and -1.0 along the
     * head direction.
     */
    private static final double BED_TOP_Y = 0.5625;
    private static final double HEAD_OFFSET = -1.0;
    private static final double BODY_CENTER_FROM_HEAD = 0.44;
    private static final DataParameter<Boolean> BED_SLEEPING_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);
    private boolean dataFullyRead = false;
    /**
     * Memory folder name for this NPC, checked once after load by ensureAssignedMemoryFolder
     * unless lockMemoryFolder pinned it.
     */
    private String assignedMemoryFolder = "";
    private boolean memoryFolderChecked = false;
    /**
     * Raw PNG bytes of a profile skin. They travel in spawn data so that clients can build a
     * texture, and they are saved in NBT under "ProfileSkinPng".
     */
    private byte[] profileSkinPng;
    @SideOnly(Side.CLIENT)
    private ResourceLocation dynamicSkinLoc;

    public NPC_Main(World worldIn) {
        super(worldIn);
        // Applied only when the navigator is the ground kind; func_175447_b below supplies
        // NPC_PathNavigateGround.
        if (this.func_70661_as() instanceof PathNavigateGround) {
            ((PathNavigateGround)this.func_70661_as()).func_179688_b(true);
        }

        this.ironSword = new ItemStack(Items.field_151040_l);

        // Replace the look helper so the NPC only turns toward players inside its field of view
        // and ignores plain position look targets.
        try {
            // The look helper is swapped by reflection on the field name "lookHelper". If the
            // field is not found under that name, the exception is caught below and the default
            // helper stays.
            Field lookHelperField = EntityLiving.class.getDeclaredField("lookHelper");
            lookHelperField.setAccessible(true);
            lookHelperField.set(this, new EntityLookHelper(this) {
                @Override
                public void func_75651_a(Entity entityIn, float deltaYaw, float deltaPitch) {
                    if (entityIn instanceof EntityPlayer && NPC_Main.this.isInFieldOfView((EntityPlayer)entityIn, 120.0F)) {
                        super.func_75651_a(entityIn, deltaYaw, deltaPitch);
                    }

                }

                @Override
                public void func_75650_a(double x, double y, double z, float deltaYaw, float deltaPitch) {
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException e) {
        }

        if (!worldIn.field_72995_K) {
            // Registration is server-side only, so event handlers declared on this class run for
            // server NPCs.
            MinecraftForge.EVENT_BUS.register(this);
        }

        if (!worldIn.field_72995_K) {
            this.setArchetype(NPC_Archetype.getRandomArchetype());
            this.setMood(NPC_Mood.getRandomMood());
        }

        this.initCompanionActions();
        this.npcDeathHandler = new NPC_Death(this);
        this.inventory = new NPCInventory(27);
        this.uniqueID = UUID.randomUUID();
        this.gender = this.randName.randomGender();
        this.npcClass = this.getRandomNonGuardClass();
        // This second server-side draw replaces the archetype and mood set a few lines above, and
        // the mood here is drawn from all NPC_Mood values.
        if (!worldIn.field_72995_K) {
            this.setArchetype(NPC_Archetype.getRandomArchetype());
            Random random = new Random();
            NPC_Mood[] moods = NPC_Mood.values();
            this.setMood(moods[random.nextInt(moods.length)]);
            this.lastMoodUpdateTime = 0L;
            // At construction the position may still be 0,0,0; the guard branch of initializeNPC
            // only binds a home when the position is non-zero.
            this.initializeNPC(worldIn);
        }

        this.field_70699_by = this.func_70661_as();
        this.reputation = new NPC_Reputation();
        // A new NPC's reputation is ready here; one loaded from NBT sets the flag again in readEntityFromNBT.
        this.reputationInitialized = true;
        this.visionHandler = new VisionHandler(this, 3.5, 120.0);
        this.hostileMobVisionHandler = new VisionHandler(this, 1.0, 120.0);
        this.hasHome = false;
        if (!worldIn.field_72995_K) {
            // Binds the construction position as home if it is valid. func_180482_a repeats this
            // after the spawn position is known, and the living tick binds once later if the home
            // is still invalid.
            this.spawnSetHome(worldIn, this.func_180425_c());
        }

        this.replyMethods.add(this::handleAchievementReaction);
        this.replyMethods.add(this::handleNPCIdleReaction);
        // Registers the attribute only when it is absent, because registering an attribute that
        // already exists in the map throws.
        if (this.func_110140_aT().func_111151_a(SharedMonsterAttributes.field_111264_e) == null) {
            this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e);
        }

    }

    /**
     * Two passes: the first counts the classes other than GUARD and BANDIT, the second copies them
     * into an array of exactly that size, and one is picked uniformly. With N enum values there
     * are N-2 candidates, so guards and bandits only come from setNpcClass or the second
     * constructor.
     */
    private NPC_Class getRandomNonGuardClass() {
        NPC_Class[] all = NPC_Class.values();
        int allowedCount = 0;
        for (NPC_Class c : all) {
            if (c != NPC_Class.GUARD && c != NPC_Class.BANDIT) {
                ++allowedCount;
            }
        }

        NPC_Class[] allowed = new NPC_Class[allowedCount];
        int idx = 0;
        for (NPC_Class c : all) {
            if (c != NPC_Class.GUARD && c != NPC_Class.BANDIT) {
                allowed[idx++] = c;
            }
        }

        return allowed[(new Random()).nextInt(allowed.length)];
    }

    /**
     * Supplies the custom ground navigator for this entity.
     */
    protected PathNavigate func_175447_b(World worldIn) {
        return new NPC_PathNavigateGround(this, worldIn);
    }

    /**
     * A null or empty path clears the override but leaves the current skinPath as it is; a
     * non-empty one replaces skinPath at once and makes chooseSkin return early from then on.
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
     * True when more than 2000 ms of wall-clock time have passed since updateInteractionTime. For
     * example, with the last interaction at 10000 ms, a call at 11999 returns false and one at
     * 12001 returns true.
     */
    public boolean canInteract() {
        long currentTime = System.currentTimeMillis();
        return currentTime - this.lastInteractionTime > 2000L;
    }

    public void updateInteractionTime() {
        this.lastInteractionTime = System.currentTimeMillis();
    }

    /**
     * Returns true only once until resetRefreshFlag is called; the first call arms the flag and
     * later calls return false.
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

    @Override
    protected void func_70088_a() {
        // Every DataParameter declared above must be registered here with a default before it is
        // read or written. The origin default "Unknown" is what updateVillageState tests for, and
        // "Wild lands" is the current-village name outside any village.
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
        this.field_70180_af.func_187214_a(WORKZONE_NAME_DP, "");
        this.field_70180_af.func_187214_a(WORK_ENABLED_DP, true);
        this.field_70180_af.func_187214_a(FARMER_CROP_MODE_DP, FarmerCropMode.ALL.name());
        this.field_70180_af.func_187214_a(SHEAR_SHEEP_DP, true);
        this.field_70180_af.func_187214_a(MILK_COWS_DP, true);
        this.field_70180_af.func_187214_a(SHEPHERD_SETTINGS_DP, "");
        this.field_70180_af.func_187214_a(ORIGIN_VILLAGE_NAME_DP, "Unknown");
        this.field_70180_af.func_187214_a(CURRENT_VILLAGE_NAME_DP, "Wild lands");
        this.field_70180_af.func_187214_a(QUEST_TYPE_DP, LostQuestState.NONE.ordinal());
        this.field_70180_af.func_187214_a(IS_AMBUSH_MODE_DP, false);
        this.field_70180_af.func_187214_a(PROTECT_STATE_DP, 0);
        this.field_70180_af.func_187214_a(VILLAGE_RUMORS_DP, I18n.func_74838_a("npc.rumor.none"));
    }

    public void refreshDataFromNBT() {
    }

    /**
     * Compares the regular first and last name joined by a space, ignoring the unique-name parts;
     * only the argument is trimmed. For example, "anna berg " matches an NPC named "Anna Berg".
     */
    public boolean matchesName(String name) {
        return (this.firstName + " " + this.lastName).equalsIgnoreCase(name.trim());
    }

	public void setDialogIconVisible(boolean visible) {
		this.isDialogIconVisible = visible;
	}

	/**
	 * Computed from the distance to the local player (under 6 blocks) rather than from the field
	 * written by setDialogIconVisible.
	 */
	@SideOnly(Side.CLIENT)
	public boolean isDialogIconVisible() {
		// –ü–æ–∫–∞–∑—ã–≤–∞–µ–º –∏–∫–æ–Ω–∫—É —Ç–æ–ª—å–∫–æ –¥–ª—è —Ç–∞, –∫—Ç–æ –±–ª–∏–∑–∫–æ –ø–æ–¥–æ—à—ë–ª
		return this.func_70032_d(Minecraft.func_71410_x().field_71439_g) < 6.0;
	}

	public boolean isGeneratingMessage() {
		return this.isGeneratingResponse;
	}

	public void setGeneratingResponse(boolean isGeneratingResponse) {
		this.isGeneratingResponse = isGeneratingResponse;
	}

	/**
	 * With no workzone assigned, every position counts as inside, so work tasks are not limited.
	 */
	public boolean isInsideAssignedWorkzone(BlockPos pos) {
		if (this.assignedWorkzoneName == null || this.assignedWorkzoneName.isEmpty()) {
			return true;
		}

		return ServerWorkzoneManager.isInside(this.field_70170_p, this.assignedWorkzoneName, pos);
	}

	@Nullable
	public ServerWorkzone getAssignedWorkzone() {
		if (this.assignedWorkzoneName == null || this.assignedWorkzoneName.isEmpty()) {
			return null;
		}

		// Uses the server-side name field; on a client this field is not filled from the synced
		// parameter, so it returns null there unless it was set locally.
		return ServerWorkzoneManager.getZone(this.assignedWorkzoneName);
	}

	/**
	 * Get the loreTags set, loading or creating it on first use.
	 */
	public Set<String> getLoreTags() {
		if (loreTags == null) {
			File npcRoot = MemoryPathUtil.getNpcBaseDir(this);
			loreTags = LoreTagsManager.loadOrCreateLoreTags(this, npcRoot);
		}
		return loreTags;
	}

	/**
	 * Replace the loreTags set.
	 */
	public void setLoreTags(Set<String> newTags) {
		// The tags are copied into a LinkedHashSet, so insertion order is kept and the caller's
		// set is not shared; each call writes the whole set to disk.
		if (newTags == null) {
			this.loreTags = new java.util.LinkedHashSet<>();
		} else {
			this.loreTags = new java.util.LinkedHashSet<>(newTags);
		}

		File npcRoot = MemoryPathUtil.getNpcBaseDir(this);
		LoreTagsManager.saveLoreTags(this, npcRoot, this.loreTags);
	}

	@Override
	public void func_70625_a(Entity entityIn, float maxYawIncrease, float maxPitchIncrease) {

		// –ü—Ä–∏–æ—Ä–∏—Ç–µ—Ç:–µ—Å–ª–∏ –ø–æ–¥ –∞—Ç–∞–∫–æ–π/–≤ –±–æ—é ‚Äî –ø—Ä–æ—Å—Ç–æ –ø–æ–≤–æ—Ä–∞—á–∏–≤–∞–µ–º—Å—è –∫ —Ü–µ–ª–∏ –∞—Ç–∞–∫–∏.
		if (hasThreat()) {
			super.func_70625_a(entityIn, maxYawIncrease, maxPitchIncrease);
			this.field_70761_aq = this.field_70177_z;
			this.field_70759_as = this.field_70177_z;
			return;
		}

		if (entityIn instanceof EntityPlayer) {
			EntityPlayer p = (EntityPlayer) entityIn;
			// A visible player inside the 120 degree view first gets a body turn of at most 5
			// degrees per call before the normal look.
			if (this.func_70685_l(p) && isPlayerInFieldOfView(p, 120.0F)) {
				rotateBodyTowardsPlayerSoft(p, 5.0F);
				super.func_70625_a(entityIn, maxYawIncrease, maxPitchIncrease);
				return;
			}
		}

		super.func_70625_a(entityIn, maxYawIncrease, maxPitchIncrease);
	}

	/**
	 * A threat is a living attack target, a living last attacker, or a hurt timer above 0, meaning
	 * a hit was taken in the last few ticks.
	 */
	private boolean hasThreat() {
		// –æ—Å–Ω–æ–≤–Ω–∞—è —Ü–µ–ª—å AI
		EntityLivingBase t = this.func_70638_az();
		if (t != null && t.func_70089_S())
			return true;

		// –ø–æ—Å–ª–µ–¥–Ω–∏–π –∞–ø–¥–µ–π—Ç–µ—Ä —É—Ä–æ–Ω–∞
		EntityLivingBase r = this.func_70643_av();
		if (r != null && r.func_70089_S())
			return true;

		// "—Ç–æ–ª—å–∫–æ —á—Ç–æ –ø–æ–ª—É—á–∏–ª —É–¥–∞—Ä"
		return this.field_70737_aN > 0;
	}

	/**
	 * Check whether the given player is inside the NPC's forward horizontal field
	 * of view of the given angle (half of it to either side of forward).
	 */
	public boolean isInFieldOfView(EntityPlayer player, float fovAngle) {
		// Compute the NPC's forward direction (based on its yaw)
		double npcYaw = this.field_70177_z;
		// Forward vector from yaw: (-sin, cos). At yaw 0 the NPC faces +Z; a player at dx=1, dz=1
		// normalizes to (0.707, 0.707), the dot product is 0.707 and the angle is 45 degrees,
		// inside a 120 degree view (60 degrees each side).
		double npcX = -Math.sin(Math.toRadians(npcYaw));
		double npcZ = Math.cos(Math.toRadians(npcYaw));

		// Compute the direction from the NPC to the player (ignoring vertical
		// differences)
		double deltaX = player.field_70165_t - this.field_70165_t;
		double deltaZ = player.field_70161_v - this.field_70161_v;
		// Only the horizontal distance counts, so a player straight above or below reaches the
		// zero-distance case.
		double distance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);

		// At zero distance avoid division by zero
		if (distance == 0) {
			return false;
		}

		// Normalize
		deltaX /= distance;
		deltaZ /= distance;

		// Compute the dot product between the NPC facing direction and the player
		// direction
		double dotProduct = npcX * deltaX + npcZ * deltaZ;

		// Get the angle between vectors (in degrees)
		double angle = Math.acos(dotProduct) * (180 / Math.PI);

		// If the angle is within the configured FOV, return true
		return angle <= fovAngle / 2;
	}

	// E–°–¢–¨ –õ–ò –ò–ì–†–û–ö –≤ –∑–æ–Ω–µ –≤–∏–¥–∏–º–æ—Å—Ç–∏ –º–æ–±–∞
	public boolean isPlayerInFieldOfView(EntityPlayer player, float fovAngle) {
		// Same angle test as isInFieldOfView, with a line-of-sight check added at the end. The
		// reaction code passes 210, which allows 105 degrees each side and so also covers part of
		// the area behind the NPC.
		double npcYaw = this.field_70177_z;
		double npcX = -Math.sin(Math.toRadians(npcYaw));
		double npcZ = Math.cos(Math.toRadians(npcYaw));

		double deltaX = player.field_70165_t - this.field_70165_t;
		double deltaZ = player.field_70161_v - this.field_70161_v;
		double distance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);

		// –ï—Å–ª–∏ –∏–≥—Ä–æ–∫ –≤–ø–ª–æ—Ç–Ω—É—é ‚Äî –Ω–µ —Å—á–∏—Ç–∞–µ–º –µ–≥–æ –≤ –ø–æ–ª–µ –∑—Ä–µ–Ω–∏—è
		if (distance == 0)
			return false;
		deltaX /= distance;
		deltaZ /= distance;

		double dotProduct = npcX * deltaX + npcZ * deltaZ;
		double angle = Math.acos(dotProduct) * (180 / Math.PI);

		// –≤ —Å–µ–∫—Ç–æ—Ä–µ –ò —Ä–µ–∞–ª—å–Ω–æ –≤–∏–¥–∏–º
		return angle <= fovAngle / 2 && this.func_70685_l(player);
	}

	/** Soft, step-limited body rotation toward the player. */
	private void rotateBodyTowardsPlayer(EntityPlayer player) {
		double deltaX = player.field_70165_t - this.field_70165_t;
		double deltaZ = player.field_70161_v - this.field_70161_v;

		// Compute target yaw toward the player
		double targetYaw = (Math.toDegrees(Math.atan2(deltaZ, deltaX)) - 90);

		// Normalize angles to the range [-180, 180]
		double currentYaw = this.field_70177_z;
		// Wrapping the difference into [-180, 180) makes the turn take the shorter way round.
		double yawDifference = normalizeAngle(targetYaw - currentYaw);

		// Gradually move toward the target yaw
		if (Math.abs(yawDifference) > 10) { // Only rotate when the difference exceeds this in degrees
			this.field_70177_z += Math.signum(yawDifference) * 5; // Rotate by at most 5 degrees per step
		} else {
			this.field_70177_z = (float) targetYaw; // Once close, align exactly
		}

		// Update body rotation (make it follow the NPC yaw)
		this.field_70761_aq = this.field_70177_z;
	}
	
	/** Soft, step-limited body rotation toward the player. */
	private void rotateBodyTowardsPlayerSoft(EntityPlayer player, float stepDeg) {
	    double dx = player.field_70165_t - this.field_70165_t;
	    double dz = player.field_70161_v - this.field_70161_v;

	    float targetYaw = (float)(Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
	    float current = this.field_70177_z;
	    float diff = wrapDegrees(targetYaw - current);

	    if (Math.abs(diff) > stepDeg) {
	        this.field_70177_z += Math.signum(diff) * stepDeg;
	    } else {
	        this.field_70177_z = targetYaw;
	    }

	    // –¢–µ–ª–æ ‚Äî –∫–∞–∫ —Ä–æ–±–æ—Ç
	    this.field_70761_aq = this.field_70177_z;

	}

	/**
	 * Brings an angle into (-180, 180] by whole turns; for example -190 becomes 170 and 540
	 * becomes 180.
	 */
	private static float wrapDegrees(float deg) {
	    while (deg <= -180.0F) deg += 360.0F;
	    while (deg > 180.0F)   deg -= 360.0F;
	    return deg;
	}

	// Helper method to normalize an angle to the range [-180, 180]
	private double normalizeAngle(double angle) {
		angle = angle % 360; // Reduce the angle to the range (-360, 360)
		if (angle >= 180) {
			angle -= 360; // Shift into the range [-180, 180]
		}
		if (angle < -180) {
			angle += 360; // Ensure the value is within [-180, 180]
		}
		return angle;
	}

	public boolean isGeneratingResponse() {
		return this.isGeneratingResponse;
	}

	public void setGreetingActive(boolean active) {
		this.isGreetingActive = active;
	}

	public boolean isGreetingActive() {
		return this.isGreetingActive;
	}

	private void ensureLazyGptAssets() {
		if (this.gptBootstrapped)
			return;

		// Nothing is done on the server side
		if (this.field_70170_p != null && !this.field_70170_p.field_72995_K)
			return;

	}

	/**
	 * @return –∏–º—è –Ω–∞–∑–Ω–∞—á–µ–Ω–Ω–æ–≥–æ —Ä–∞–±–æ—á–µ–≥–æ —É—á–∞—Å—Ç–∫–∞ –∏–ª–∏ null
	 */
	public String getAssignedWorkzoneName() {
		// Clients read the synced parameter, where an empty string stands for no workzone.
		if (this.field_70170_p.field_72995_K)
			return this.field_70180_af.func_187225_a(WORKZONE_NAME_DP).isEmpty() ? null : this.field_70180_af.func_187225_a(WORKZONE_NAME_DP);
		return this.assignedWorkzoneName;
	}

	/**
	 * –ù–∞–∑–Ω–∞—á–∞–µ—Ç NPC –∫ —Ä–∞–±–æ—á–µ–º—É —É—á–∞—Å—Ç–∫—É –ø–æ –µ–≥–æ –∏–º–µ–Ω–∏.
	 */
	public void setAssignedWorkzoneName(String assignedWorkzoneName) {
		// Empty input is stored as null. The synced WORKZONE_NAME_DP follows on the next living
		// tick through syncWorkSettingsToClients.
		this.assignedWorkzoneName = (assignedWorkzoneName == null || assignedWorkzoneName.isEmpty())
				? null
				: assignedWorkzoneName;
	}

	/**
	 * True only while hired, with surface mining enabled, and with a block currently being mined.
	 */
	public boolean isBusyWithWork() {
		return this.isHireActive() && this.surfaceMineEnabled && this.miningActive;
	}

	// === –°–ï–†–í–ï–† API –ù–ê–Å–ú–ê ===
	public boolean isHireActive() {
		if (this.field_70170_p.field_72995_K)
			return this.field_70180_af.func_187225_a(HIRE_ACTIVE_DP);
		// A hire counts as active only while the flag is set and the wall clock is before
		// hireEndEpochMs, so an expired hire reads inactive even before the tick calls stopHire.
		return this.hireActive && System.currentTimeMillis() < this.hireEndEpochMs;
	}

	public int getHireRemainSeconds() {
		if (this.field_70170_p.field_72995_K)
			return this.field_70180_af.func_187225_a(HIRE_REMAIN_SEC_DP);
		if (!isHireActive())
			return 0;
		long ms = this.hireEndEpochMs - System.currentTimeMillis();
		// Whole seconds, rounded down; for example 90500 ms left gives 90.
		return (int) Math.max(0, ms / 1000);
	}

	public boolean isHiredBy(EntityPlayer player) {
		if (player == null)
			return false;
		if (this.field_70170_p.field_72995_K) {
			String s = this.field_70180_af.func_187225_a(HIRED_BY_STR_DP);
			// On clients the hirer is compared as a UUID string from HIRED_BY_STR_DP, ignoring
			// case.
			return !s.isEmpty() && s.equalsIgnoreCase(player.func_110124_au().toString());
		}
		return this.hiredBy != null && this.hiredBy.equals(player.func_110124_au());
	}

	public boolean isOreSenseEnabled() {
		return this.field_70170_p.field_72995_K ? this.field_70180_af.func_187225_a(ORE_SENSE_DP) : this.oreSenseEnabled;
	}

	public boolean isSurfaceMineEnabled() {
		return this.field_70170_p.field_72995_K ? this.field_70180_af.func_187225_a(SURFACE_MINE_DP) : this.surfaceMineEnabled;
	}

	/**
	 * Raises the lock to at least minTicks and never shortens it, just as lockWork does.
	 */
	public void bumpWorkLockTicks(int minTicks) {
		if (minTicks > this.workLockTicks)
			this.workLockTicks = minTicks;
	}

	public int getSurfMineRadius() {
		return 10;
	}

	/**
	 * A new hire lasts at least 1000 ms. An extension is accepted only from the current hirer and
	 * adds to the later of now and the current end; for example, with 60 s left, extending by 120
	 * s ends it 180 s from now. A request from another player is dropped and nothing is synced.
	 */
	public void startHire(java.util.UUID playerId, long durationMs) {
		long now = System.currentTimeMillis();
		if (!isHireActive()) {
			this.hireEndEpochMs = now + Math.max(1000, durationMs);
			this.hireActive = true;
			this.hiredBy = playerId;
		} else {
			if (this.hiredBy == null || !this.hiredBy.equals(playerId))
				return;
			long base = Math.max(now, this.hireEndEpochMs);
			this.hireEndEpochMs = base + Math.max(1000, durationMs);
		}
		syncHireToClients();
	}

	/**
	 * Ending a hire also ends companion mode, which rebuilds the AI task lists, and clears the
	 * follow target before the synced values are refreshed.
	 */
	public void stopHire() {
		this.hireActive = false;
		this.hireEndEpochMs = 0L;
		this.hiredBy = null;
		if (this.isCompanion())
			this.setCompanion(false);
		this.clearFollowTarget();
		syncHireToClients();
	}

	/**
	 * The synced copy is written only on the server; a client-side call flips the local field,
	 * which the client getter does not read.
	 */
	public void toggleOreSense() {
		this.oreSenseEnabled = !this.oreSenseEnabled;

		if (!this.field_70170_p.field_72995_K) {
			this.field_70180_af.func_187227_b(ORE_SENSE_DP, this.oreSenseEnabled);
		}
	}

	public void toggleSurfaceMine() {
		this.surfaceMineEnabled = !this.surfaceMineEnabled;

		if (!this.field_70170_p.field_72995_K) {
			this.field_70180_af.func_187227_b(SURFACE_MINE_DP, this.surfaceMineEnabled);
		}
	}

	/**
	 * Writes every hire-related parameter at once; the living tick keeps the remaining seconds
	 * current while the hire runs.
	 */
	private void syncHireToClients() {
		boolean active = isHireActive();
		this.field_70180_af.func_187227_b(HIRE_ACTIVE_DP, active);
		this.field_70180_af.func_187227_b(HIRE_REMAIN_SEC_DP, active ? getHireRemainSeconds() : 0);
		this.field_70180_af.func_187227_b(HIRED_BY_STR_DP, this.hiredBy == null ? "" : this.hiredBy.toString());
		this.field_70180_af.func_187227_b(ORE_SENSE_DP, this.oreSenseEnabled);
		this.field_70180_af.func_187227_b(SURFACE_MINE_DP, this.surfaceMineEnabled);
	}

	public int getOreSenseRadius() {
		return 5;
	}

	@Nullable
	public EntityPlayerMP getHiredPlayer() {
		if (this.hiredBy == null)
			return null;
		MinecraftServer srv = this.field_70170_p.func_73046_m();
		// Returns null when there is no server instance or the hirer is not online.
		return srv == null ? null : srv.func_184103_al().func_177451_a(this.hiredBy);
	}

	/**
	 * Scans a box of side 2*radius+1 horizontally, but vertically only min(3, radius) each way,
	 * and skips cells outside the sphere of radius r. With radius 5 that is dy -3..3 and dx, dz
	 * -5..5, keeping cells with dx²+dy²+dz² <= 25. exposedOnly further requires the ore to pass
	 * OreSense.isExposed.
	 */
	@Nullable
	private BlockPos findNearestOre(BlockPos center, int radius, boolean exposedOnly) {
		OreSense.ensureInit();
		final int cx = center.func_177958_n();
		final int cy = center.func_177956_o();
		final int cz = center.func_177952_p();
		final int r2 = radius * radius;

		int best = Integer.MAX_VALUE;
		BlockPos bestPos = null;

		BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
		int v = Math.min(3, radius);

		for (int dx = -radius; dx <= radius; dx++) {
			for (int dy = -v; dy <= v; dy++) {
				for (int dz = -radius; dz <= radius; dz++) {
					int dist2 = dx * dx + dy * dy + dz * dz;
					if (dist2 > r2)
						continue;

					// mp is reused for every cell, so the best position is taken out of it with
					// func_185334_h before the loop moves on.
					mp.func_181079_c(cx + dx, cy + dy, cz + dz);
					IBlockState st = this.field_70170_p.func_180495_p(mp);

					if (OreSense.isOre(st)) {
						if (!exposedOnly || OreSense.isExposed(this.field_70170_p, mp)) {
							if (dist2 < best) {
								best = dist2;
								bestPos = mp.func_185334_h();
								// A hit at squared distance 2 or less (a touching or diagonal
								// neighbour) ends the scan at once; otherwise the nearest ore
								// wins, and on equal distance the first one met in loop order
								// stays.
								if (best <= 2)
									return bestPos; // —Ä—è–¥–æ–º ‚Äî –±–µ—Ä—ë–º —Å—Ä–∞–∑—É
							}
						}
					}
				}
			}
		}
		return bestPos;
	}

	private void lookAtBlock(BlockPos pos) {
		double x = pos.func_177958_n() + 0.5, y = pos.func_177956_o() + 0.5, z = pos.func_177952_p() + 0.5;
		// Goes through the look helper, so the position request is dropped while the replacement
		// helper from the constructor is in place.
		this.func_70671_ap().func_75650_a(x, y, z, 12.0F, this.func_70646_bf());
	}

	/**
	 * Search order: the four facings in field_176754_o at block level, then the same four one
	 * block higher, then the block straight above; null when all are occupied.
	 */
	@Nullable
	private BlockPos findAdjacentAir(BlockPos pos) {
		for (EnumFacing f : EnumFacing.field_176754_o) {
			BlockPos n = pos.func_177972_a(f);
			if (this.field_70170_p.func_175623_d(n))
				return n;
		}
		for (EnumFacing f : EnumFacing.field_176754_o) {
			BlockPos n = pos.func_177972_a(f).func_177984_a();
			if (this.field_70170_p.func_175623_d(n))
				return n;
		}
		BlockPos up = pos.func_177984_a();
		if (this.field_70170_p.func_175623_d(up))
			return up;
		return null;
	}

	private void equipPickaxeVisual() {
		// The current main-hand item is remembered before Items.field_151035_b is put in the hand,
		// so restoreHeldItem can give it back.
		this.prevMainHand = this.func_184614_ca().func_77946_l();
		this.func_184611_a(net.minecraft.util.EnumHand.MAIN_HAND, new net.minecraft.item.ItemStack(Items.field_151035_b));
	}

	private void restoreHeldItem() {
		this.func_184611_a(net.minecraft.util.EnumHand.MAIN_HAND,
				this.prevMainHand.func_190926_b() ? net.minecraft.item.ItemStack.field_190927_a : this.prevMainHand);
		this.prevMainHand = net.minecraft.item.ItemStack.field_190927_a;
	}

	private boolean inMiningReach(BlockPos pos) {
		// The NPC's box grown 0.6 horizontally and 1.0 vertically must overlap the block's full
		// cube.
		AxisAlignedBB reach = this.func_174813_aQ().func_72314_b(0.6D, 1.0D, 0.6D);
		return reach.func_72326_a(new AxisAlignedBB(pos));
	}

	/**
	 * Mining time from block hardness h: negative hardness returns -1 (not mineable), otherwise
	 * max(14, int(h*28)+12), capped at 200. For example h=1.5 gives 54 ticks, h=0 gives 14 and h=7
	 * gives 208, which is capped to 200.
	 */
	private int calcMiningTicks(IBlockState st, BlockPos pos) {
		float h = st.func_185887_b(this.field_70170_p, pos);
		if (h < 0.0F)
			return -1;
		int ticks = Math.max(14, (int) (h * 28.0F) + 12);
		return Math.min(ticks, 200);
	}

	private void startMining(BlockPos pos) {
		IBlockState st = this.field_70170_p.func_180495_p(pos);
		int total = calcMiningTicks(st, pos);
		// Blocks with negative hardness never start mining, so the mining state stays untouched.
		if (total < 0)
			return;

		this.miningActive = true;
		this.miningPos = pos.func_185334_h();
		this.miningTicks = 0;
		this.miningTotalTicks = total;
		this.miningStartedMs = System.currentTimeMillis();

		// The path is cleared first, so the NPC stands still while mining.
		this.func_70661_as().func_75499_g();
		equipPickaxeVisual();
		lookAtBlock(pos);
	}

	private void cancelMining(boolean resetCracks) {
		// resetCracks sends progress -1 under this entity's id so that the crack overlay on the
		// block disappears.
		if (resetCracks && this.miningPos != null) {
			this.field_70170_p.func_175715_c(this.func_145782_y(), this.miningPos, -1);
		}
		restoreHeldItem();
		this.miningActive = false;
		this.miningPos = null;
		this.miningTicks = 0;
		this.miningTotalTicks = 0;
	}

	private void finishMining() {
		if (this.miningPos == null) {
			cancelMining(false);
			return;
		}
		BlockPos pos = this.miningPos;
		IBlockState st = this.field_70170_p.func_180495_p(pos);
		// The state is read again at finish time because the block may have changed; only a block
		// with non-negative hardness is broken, with the 2001 world event played first and the
		// block's drops kept.
		if (st.func_185887_b(this.field_70170_p, pos) >= 0.0F) {
			this.field_70170_p.func_175718_b(2001, pos, Block.func_176210_f(st));
			this.field_70170_p.func_175655_b(pos, true);
		}
		this.field_70170_p.func_175715_c(this.func_145782_y(), pos, -1);
		cancelMining(false);
	}

	public void lockWork(int ticks) {
		this.workLockTicks = Math.max(this.workLockTicks, ticks);
	}

	public boolean isWorkLocked() {
		return this.workLockTicks > 0;
	}





	/** –ö–æ—Å–º–µ—Ç–∏—á–µ—Å–∫–∏–π –≤–∑–º–∞—Ö —Ä—É–∫–æ–π. –ö—Ä–∞—Å–∏–≤–æ –≤—ã–∑—ã–≤–∞—Ç—å –ø–æ–¥ –∫–∞–∂–¥—ã–π –æ–¥–∏–Ω breakBlock. */
    public void playMineSwing() {
        this.func_184609_a(net.minecraft.util.EnumHand.MAIN_HAND);
        if (this.attackTimerServer < 10) this.attackTimerServer = 10;
        this.field_70180_af.func_187227_b(ATTACK_TIMER, this.attackTimerServer);
    }




    // –º—è–≥–∫–∏–π –¥–æ–≤–æ—Ä–æ—Ç –∫ —Ç–æ—á–∫–µ (–ø–æ–ª–µ–∑–Ω–æ –ø–æ—Å–ª–µ –ø–æ–¥—ä–µ–º–∞ –ø–æ Y)
    public void faceBlockHard(BlockPos pos, float stepDeg) {
        double dx = (pos.func_177958_n() + 0.5) - this.field_70165_t;
        // The vertical offset is measured from eye height, so a block level with the eyes gives
        // pitch 0.
        double dy = (pos.func_177956_o() + 0.5) - (this.field_70163_u + this.func_70047_e());
        double dz = (pos.func_177952_p() + 0.5) - this.field_70161_v;

        float targetYaw = (float)(Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float targetPitch = (float)(-Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));

        float dyaw = wrapDegrees(targetYaw - this.field_70177_z);
        if (Math.abs(dyaw) > stepDeg) this.field_70177_z += Math.signum(dyaw) * stepDeg; else this.field_70177_z = targetYaw;
        this.field_70761_aq = this.field_70177_z;
        this.field_70759_as = this.field_70177_z;

        float dpitch = targetPitch - this.field_70125_A;
        float pstep = stepDeg * 0.6f;
        if (Math.abs(dpitch) > pstep) this.field_70125_A += Math.signum(dpitch) * pstep; else this.field_70125_A = targetPitch;

        this.func_70671_ap().func_75650_a(pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5, 30.0F, 30.0F);
    }

    /** –ß–∏—Ç–∞–µ–º —Ç–∞–π–º–µ—Ä –∞–Ω–∏–º–∞—Ü–∏–∏ –≤ —Ä–µ–Ω–¥–µ—Ä–µ –∫–ª–∏–µ–Ω—Ç–∞. */
    public int getAttackTimerClient() {
        return this.attackTimerClient;
    }

    /**
     * –ü–æ–≤–æ—Ä–∞—á–∏–≤–∞–µ—Ç –≥–æ–ª–æ–≤—É –∫ –±–ª–æ–∫—É *–≥–æ—Ä–∞–∑–¥–æ –±—ã—Å—Ç—Ä–µ–µ* –∏ —à–∞–≥–±–µ–Ω—á–æ–º, —á—Ç–æ–±—ã –≤—ã–≥–ª—è–¥–µ–ª–æ –∫–∞–∫ ¬´—Å–º–æ—Ç—Ä—é ‚Äì –∫–æ–ø–∞—é¬ª.
     * @param pos –±–ª–æ–∫, –∫—É–¥–∞ —Å–º–æ—Ç—Ä–∏–º
     * @param yawStepDeg —à–∞–≥ –ø–æ yaw –∑–∞ —Ç–∏–∫ (3‚Äì6 ‚Äì –æ–∫)
     * @param pitchStepDeg —à–∞–≥ –ø–æ pitch –∑–∞ —Ç–∏–∫ (2‚Äì4 ‚Äì –æ–∫)
     */
    public void lookAtBlockWithPitch(BlockPos pos, float yawStepDeg, float pitchStepDeg) {
        if (pos == null) return;

        double tx = pos.func_177958_n() + 0.5;
        double ty = pos.func_177956_o() + 0.5;
        double tz = pos.func_177952_p() + 0.5;

        // –Ω–∞–ø—Ä–∞–≤–ª–µ–Ω–∏–µ –¥–æ —Ü–µ–ª–∏
        double dx = tx - this.field_70165_t;
        double dy = ty - (this.field_70163_u + (double)this.func_70047_e());
        double dz = tz - this.field_70161_v;

        // —Ü–µ–ª–µ–≤—ã–µ —É–≥–ª—ã (–±—ã—Å—Ç—Ä–æ) ‚Äî —Ñ–æ—Ä–º—É–ª–∞ –∫–∞–∫ —É LookHelper
        float targetYaw = (float)(Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
        float targetPitch = (float)(-Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));

        // –º—è–≥–∫–∏–π –ø–æ–≤–æ—Ä–æ—Ç –ø–æ yaw (–∫—Ä–∞—Ç—á–∞–π—à–∏–º –ø—É—Ç—ë–º)
        float diffYaw = wrapDegrees(targetYaw - this.field_70177_z);
        if (Math.abs(diffYaw) > yawStepDeg) this.field_70177_z += Math.signum(diffYaw) * yawStepDeg;
        else this.field_70177_z = targetYaw;

        // —Ç–µ–ª–æ –∫–∞–∫ —Ä–æ–±–æ—Ç: –Ω–µ –∫—Ä—É—Ç–∏–º –æ—Ç–¥–µ–ª—å–Ω–æ
        this.field_70761_aq = this.field_70177_z;
        this.field_70759_as = this.field_70177_z;

        // –ø–∏—Ç—á ‚Äî —Ç–æ–∂–µ –ø–ª–∞–≤–Ω–æ
        float diffPitch = targetPitch - this.field_70125_A;
        if (Math.abs(diffPitch) > pitchStepDeg) this.field_70125_A += Math.signum(diffPitch) * pitchStepDeg;
        else this.field_70125_A = targetPitch;

        // –º—è–≥–∫–∏–µ —Å–∫–æ—Ä–æ—Å—Ç–∏ LookHelper (–±–µ–∑ —Ä–µ–∑–∫–∏—Ö –¥–µ—Ä–≥–∞–Ω–∏–π)
        this.func_70671_ap().func_75650_a(tx, ty, tz, /*yaw*/10.0F, /*pitch*/10.0F);
    }

    /** Sets the swing animation timer, syncs it and swings the main hand. */
    public void triggerMineSwing() {
        this.attackTimerServer = Math.max(this.attackTimerServer, 8);
        this.field_70180_af.func_187227_b(ATTACK_TIMER, this.attackTimerServer);

        this.func_184609_a(net.minecraft.util.EnumHand.MAIN_HAND);
    }

    /** –í–∫–ª—é—á–∞–µ–º/–≤—ã–∫–ª—é—á–∞–µ–º ¬´–ø–æ–≤–µ—Ä—Ö–Ω–æ—Å—Ç–Ω—ã–π —Ä–µ–∂–∏–º¬ª –¥–ª—è —Ç–∞–Ω—Ü–∞ –∫–∏—Ä–∫–∏. */
    public void setSurfaceMiningActive(boolean active) {
        this.aiSurfaceMiningActive = active;
    }

    public boolean isSurfaceMiningActive() {
        return this.aiSurfaceMiningActive;
    }
    
    /**
	 * Whether the player is within the guard's radius around its home position.
	 */
	public boolean isPlayerInsideGuardVillage(EntityPlayer player) {
	    if (!isGuard()) return false;           // Only for guards
	    if (this.homePosition == null) return false;

	    final double r = 32.5;                     // guard radius (blocks)
	    // The squared distance from the home block is compared with 32.5² = 1056.25.
	    double distSq = player.func_174831_c(this.homePosition);
	    return distSq <= (r * r);
	}
	public boolean isPosInsideGuardVillage(BlockPos pos) 
	{
	    if (pos == null) return false;
	    BlockPos home = this.func_180486_cf();
	    if (home == null) return false;
	    
	    
	    double r = 32.0D; 
	    // Squared distance from home compared with 32² = 1024; a missing home means nothing counts
	    // as inside, so guards then skip the out-of-village mob check in func_70624_b.
	    return home.func_177951_i(pos) <= r * r;
	}
	private void ensureGuardEquipment() 
	{
	    // Server only and only for guards: missing or different hand items are replaced with
	    // Items.field_151040_l in the main hand and Items.field_185159_cQ in the off hand.
	    if (this.field_70170_p == null || this.field_70170_p.field_72995_K) return;
	    if (!this.isGuard()) return;

	    
	    ItemStack main = this.func_184614_ca();
	    if (main.func_190926_b() || main.func_77973_b() != Items.field_151040_l) {
	        this.func_184201_a(EntityEquipmentSlot.MAINHAND, new ItemStack(Items.field_151040_l));
	    }

	    
	    ItemStack off = this.func_184592_cb();
	    if (off.func_190926_b() || off.func_77973_b() != Items.field_185159_cQ) {
	        this.func_184201_a(EntityEquipmentSlot.OFFHAND, new ItemStack(Items.field_185159_cQ));
	    }

	    
	    // Both hand slots get the value 0.0F through func_184642_a; it is set on every call,
	    // whether or not an item was replaced.
	    this.func_184642_a(EntityEquipmentSlot.MAINHAND, 0.0F);
	    this.func_184642_a(EntityEquipmentSlot.OFFHAND, 0.0F);
	}
	
	public boolean isReunionActive() { return isReunionActive; }
	/**
	 * Keeps this class's uniqueID and field_96093_i equal, so func_110124_au returns the new id as
	 * well.
	 */
	public void func_184221_a(UUID newId) 
	{
        this.uniqueID = newId;
        this.field_96093_i = newId;
    }
	/**
	 * After this, ensureAssignedMemoryFolder leaves the folder alone, even if the name changes
	 * later. A null or empty path does nothing.
	 */
	public void lockMemoryFolder(String folderPath) 
	{
        if (folderPath != null && !folderPath.isEmpty()) 
        {
            
            this.setAssignedMemoryFolder(folderPath);
            
            this.isMemoryLocked = true;
        }
    }
	/**
	 * Starts a reunion: the living tick walks the NPC to the target and starts the reunion
	 * dialogue. A given village becomes both home and origin and current village name, and
	 * func_110163_bv is called on this NPC.
	 */
	public void startReunionBehavior(EntityPlayer target, VillageData.VillageInfo village, String reason) 
	{
	    this.isReunionActive = true;
	    this.reunionTarget = target;
	    this.reunionReason = reason;
	    
	    if (village != null) 
	    {
	        this.setHome(this.field_70170_p, village.center);
	        
	        this.field_70180_af.func_187227_b(ORIGIN_VILLAGE_NAME_DP, village.name);
            this.field_70180_af.func_187227_b(CURRENT_VILLAGE_NAME_DP, village.name);
	    }
	    
	    
	    this.func_110163_bv(); 
	    
	    
	}
	/**
	 * Only sets the flag; the living tick later removes the NPC once no player is within 50
	 * blocks.
	 */
	public void makeTemporaryAndDespawn() 
	{
        this.isTemporary = true;
    }
	public void setActiveEvent(NarratorEvent event) 
	{
        this.activeNarratorEvent = event;
        // Delivered-item progress restarts with every new event, including a null one.
        this.narratorQuestProgress = 0; 
    }
    public NarratorEvent getActiveEvent() 
    {
        return this.activeNarratorEvent;
    }
    public void completeActiveEvent() 
    {
        if (this.activeNarratorEvent == null) return;

        // The event type and hints are read up front because activeNarratorEvent is set to null at
        // the end of this method.
        String eventType = this.activeNarratorEvent.type; 
        String itemName = this.activeNarratorEvent.questParams.getOrDefault("item_id", I18n.func_74838_a("npc.quest.default_resources"));
        String questReason = this.activeNarratorEvent.npcGoalHint != null ? this.activeNarratorEvent.npcGoalHint : I18n.func_74838_a("npc.quest.default_reason");

        // Every completed event gives 50 reputation; PROTECT_NPC adds another 100 below, 150 in
        // total.
        this.modifyReputation(50);
        
        if (!this.field_70170_p.field_72995_K) 
        {
            // The rumor keeps "#PlayerName#" as a literal placeholder instead of a real player
            // name.
            String pName = "#PlayerName#"; 
            String myName = this.func_70005_c_();
            String rumor = "";
            if ("REQUEST_ITEM".equals(eventType)) 
            {
                String item = this.activeNarratorEvent.questParams.getOrDefault("item_id", I18n.func_74838_a("npc.quest.default_items"));
                rumor = String.format(I18n.func_74838_a("npc.rumor.request_item"), pName, item, myName);
            } 
            else if ("MINER_REQUEST".equals(eventType)) 
            {
                rumor = String.format(I18n.func_74838_a("npc.rumor.miner"), pName, myName);
            } 
            else if ("TREASURE_HUNT".equals(eventType)) 
            {
                rumor = String.format(I18n.func_74838_a("npc.rumor.treasure"), pName, myName);
            } 
            else if ("PROTECT_NPC".equals(eventType)) 
            {
                rumor = String.format(I18n.func_74838_a("npc.rumor.protect"), pName, myName);
            } 
            else if ("CHASE".equals(eventType)) 
            {
                rumor = String.format(I18n.func_74838_a("npc.rumor.chase"), pName, myName);
            } 
            else if ("LOST_NPC".equals(eventType)) 
            {
                if (this.getQuestState() == LostQuestState.LOST_CAVE) 
                {
                    rumor = String.format(I18n.func_74838_a("npc.rumor.lost_cave"), pName, myName);
                } 
                else 
                {
                    rumor = String.format(I18n.func_74838_a("npc.rumor.lost_surface"), pName, myName);
                }
            } 
            else if ("COURIER".equals(eventType)) 
            {
                rumor = String.format(I18n.func_74838_a("npc.rumor.courier"), pName, myName);
            }

            // An event type not listed above leaves the rumor empty, and no rumor is added.
            if (!rumor.isEmpty()) 
            {
                this.addVillageRumor(rumor);
            }
        }
        
        // An event completed during an ambush drops no reward; the ambush is instead ended
        // peacefully, which sends the bandits away.
        if (!this.isAmbushMode()) 
        {
            this.dropReward(eventType);
        }
        
        if (this.isAmbushMode()) 
        {
            this.stopAmbush(true);
        }
        // The completion dialogue goes only to the nearest player within 10 blocks; with nobody
        // there the event still completes silently.
        EntityPlayer player = this.field_70170_p.func_72890_a(this, 10.0D);
        if (player != null)
        {
        	if ("TREASURE_HUNT".equals(eventType))
            {
                String instruction = I18n.func_74838_a("gpt.prompt.treasure_hunt_init").replace("\\n", "\n");
                DialogGPT.startInitiativeDialogue(this, player, instruction);
            } 
            else if (!"PROTECT_NPC".equals(eventType)) 
            {
                DialogGPT.runQuestCompletion(this, player, itemName, questReason);
            }
        }
        // Miner, treasure and protect events record the NPC as saved under their own reason and
        // mark it temporary, so it leaves once no player is within 50 blocks.
        if (!this.field_70170_p.field_72995_K && "MINER_REQUEST".equals(this.activeNarratorEvent.type)) 
        {
            SavedNPCManager.get(this.field_70170_p).addSavedNPC(this, "MINER_FRIEND");
            this.makeTemporaryAndDespawn();
            this.setNarratorMining(false);
        } 
        else if (!this.field_70170_p.field_72995_K && "TREASURE_HUNT".equals(this.activeNarratorEvent.type)) 
        {
            SavedNPCManager.get(this.field_70170_p).addSavedNPC(this, "TREASURE_FRIEND");
            this.makeTemporaryAndDespawn();
        } 
        else if ("PROTECT_NPC".equals(eventType)) 
        {
            this.modifyReputation(100);
            if (!this.field_70170_p.field_72995_K) 
            {
                SavedNPCManager.get(this.field_70170_p).addSavedNPC(this, "SAVED_LIFE");
                this.makeTemporaryAndDespawn();
            }
        }
        
        NarratorBridge.clearEvent(this);
        this.activeNarratorEvent = null;
        this.narratorQuestProgress = 0;
        System.out.println("[NPC_Main] Event completed for: " + this.func_70005_c_());
    }
    /**
     * Waits 3 seconds on a separate thread, then hands the spawning to the server's task queue so
     * the world is changed on the server thread. Rewards by type: TREASURE_HUNT 48-64 coins;
     * PROTECT_NPC or CHASE 35-59; LOST_NPC or MINER_REQUEST 25-44; any other type, COURIER
     * included, 15-29.
     */
    private void dropReward(String eventType)
    {
        if (this.field_70170_p.field_72995_K) return;
        
        // Wait a moment, then spawn the reward on the server thread
        new Thread(() -> 
        {
           try 
           { 
               Thread.sleep(3000); 
           }
           catch (InterruptedException e) {}

           this.field_70170_p.func_73046_m().func_152344_a(() -> 
           {
              Random rand = new Random();
              int roll = rand.nextInt(100);
              ItemStack bonusReward = ItemStack.field_190927_a;
              int coinAmount = 0;
              // The coin comes from the registry as "rentelor:coin"; if that item is not
              // registered, Items.field_151074_bl is used.
              Item coinItem = Item.field_150901_e.func_82594_a(new ResourceLocation("rentelor", "coin"));
              if (coinItem == null) coinItem = Items.field_151074_bl;

              if ("TREASURE_HUNT".equals(eventType)) 
              {
                 // Treasure bonus: on roll < 50, 1-3 of Items.field_151045_i, otherwise 4-8 of
                 // Items.field_151166_bC.
                 coinAmount = 48 + rand.nextInt(17); 
                 if (roll < 50) bonusReward = new ItemStack(Items.field_151045_i, 1 + rand.nextInt(3)); 
                 else bonusReward = new ItemStack(Items.field_151166_bC, 4 + rand.nextInt(5));
              } 
              else if ("PROTECT_NPC".equals(eventType) || "CHASE".equals(eventType)) 
              {
                 // Protect and chase bonus: roll < 30 gives 1-2, roll < 70 gives 3-6, otherwise
                 // 5-9 of the third item.
                 coinAmount = 35 + rand.nextInt(25);
                 if (roll < 30) bonusReward = new ItemStack(Items.field_151045_i, 1 + rand.nextInt(2));
                 else if (roll < 70) bonusReward = new ItemStack(Items.field_151166_bC, 3 + rand.nextInt(4));
                 else bonusReward = new ItemStack(Items.field_151043_k, 5 + rand.nextInt(5));
              }
              else if ("LOST_NPC".equals(eventType) || "MINER_REQUEST".equals(eventType)) 
              {
                 // Lost and miner bonus: roll < 10 gives 1, roll < 45 gives 2-4, roll < 85 gives
                 // 2-4 of another item, and the remaining 15 rolls give no bonus at all.
                 coinAmount = 25 + rand.nextInt(20); 
                 if (roll < 10) bonusReward = new ItemStack(Items.field_151045_i, 1); 
                 else if (roll < 45) bonusReward = new ItemStack(Items.field_151166_bC, 2 + rand.nextInt(3));
                 else if (roll < 85) bonusReward = new ItemStack(Items.field_151043_k, 2 + rand.nextInt(3));
              } 
              else 
              {
                 coinAmount = 15 + rand.nextInt(15);
                 if (roll < 20) bonusReward = new ItemStack(Items.field_151166_bC, 1);
                 else if (roll < 60) bonusReward = new ItemStack(Items.field_151074_bl, 5 + rand.nextInt(10));
                 else bonusReward = new ItemStack(Items.field_151025_P, 2 + rand.nextInt(3));
              }

              if (coinAmount > 0) 
              {
                 this.spawnItemPhysically(new ItemStack(coinItem, coinAmount));
              }
              if (!bonusReward.func_190926_b()) 
              {
                 this.spawnItemPhysically(bonusReward);
              }
           });
        }).start();
    }
    private void spawnItemPhysically(ItemStack stack)
    {
        if (stack.func_190926_b() || this.field_70170_p.field_72995_K) return;
        // The item appears half a block ahead along the look vector and one block up, is thrown
        // forward at 0.2 with 0.15 upward speed, and gets 20 ticks of pickup delay.
        EntityItem entityItem = new EntityItem(this.field_70170_p, this.field_70165_t + this.func_70040_Z().field_72450_a * 0.5D, this.field_70163_u + 1.0D, this.field_70161_v + this.func_70040_Z().field_72449_c * 0.5D, stack);
        entityItem.field_70159_w = this.func_70040_Z().field_72450_a * 0.2D;
        entityItem.field_70179_y = this.func_70040_Z().field_72449_c * 0.2D;
        entityItem.field_70181_x = 0.15D;
        entityItem.func_174867_a(20);
        // Items.field_151045_i drops get func_184195_f(true) on their item entity.
        if (stack.func_77973_b() == Items.field_151045_i)
        {
            entityItem.func_184195_f(true);
        }
        this.field_70170_p.func_72838_d(entityItem);
    }
    /**
     * Server only, and not once the approach has started. LOST_CAVE is reached above y 62 where
     * func_175678_i is true for the block above head height. LOST_SURFACE is reached within 20
     * blocks (squared 400) of questTargetPos, or, without one, within 20 blocks of the center of
     * the village the NPC stands in.
     */
    private void updateQuestLogic() 
    {
    	if (!this.field_70170_p.field_72995_K && !this.isApproachingPlayerToFinish)
    	{
	        LostQuestState state = getQuestState();
	        if (state == LostQuestState.NONE) return;
	        boolean conditionsMet = false;
	        if (state == LostQuestState.LOST_CAVE) 
	        {
	            if (this.field_70163_u > 62.0
	                    && this.field_70170_p.func_175678_i(new BlockPos(this.field_70165_t, this.field_70163_u + 1.0, this.field_70161_v)))
	            {
	                conditionsMet = true;
	            }
	        }
	        else if (state == LostQuestState.LOST_SURFACE) 
	        {
	            if (questTargetPos != null) 
	            {
	                double distSq = this.func_180425_c().func_177951_i(questTargetPos);
	                if (distSq < 400.0) { 
	                    conditionsMet = true; 
	                }
	            } else 
	            {
	                VillageData data = VillageData.get(this.field_70170_p);
	                if (data != null) 
	                {
	                    VillageData.VillageInfo village = data.getVillageAt(this.func_180425_c());
	                    if (village != null) 
	                    {
	                        double distToCenter = this.func_180425_c().func_177951_i(village.center);
	                        if (distToCenter < 400.0) { 
	                            conditionsMet = true; 
	                        }
	                    }
	                }
	            }
	        }
	        
	        // On success the NPC stops following and its path is cleared; from then on
	        // func_70636_d leads it to the nearest player to finish.
	        if (conditionsMet) 
	        {
	            this.isApproachingPlayerToFinish = true; 
	            this.setFollowingPlayer(false); 
	            this.func_70661_as().func_75499_g();
	        }
    	}
    }
    /**
     * Order: rumor, +50 reputation, escort-completion dialogue, then (server) recorded as saved
     * with reason CAVE_RESCUE or WILD_RESCUE and marked temporary. After that the current spot
     * becomes home, the quest state is cleared, companion mode ends (rebuilding AI), the follow
     * state is broadcast to all clients and the event is cleared.
     */
    private void performFinalQuestSequence(EntityPlayer player) 
    {
        LostQuestState state = getQuestState();
        if (!this.field_70170_p.field_72995_K) 
        {
            String rumor = String.format(I18n.func_74838_a("npc.rumor.lost_npc_found"), player.func_70005_c_());
            this.addVillageRumor(rumor);
        }
        this.modifyReputation(50);
        DialogGPT.runEscortCompletion(this, player, state);
        if (!this.field_70170_p.field_72995_K)
        {
            String reason = (state == LostQuestState.LOST_CAVE) ? "CAVE_RESCUE" : "WILD_RESCUE";
            SavedNPCManager.get(this.field_70170_p).addSavedNPC(this, reason);
            this.makeTemporaryAndDespawn(); 
        }
        if (this.setHome(this.field_70170_p, this.func_180425_c())) 
        {
            System.out.println("[MetaNPC] NPC " + this.func_70005_c_() + " обосновался на новом месте.");
        }
        this.setLostQuest(LostQuestState.NONE);
        this.setFollowingPlayer(false); 
        this.questTargetPos = null; 
        if (!this.field_70170_p.field_72995_K)
        {
            this.setCompanionMode(false);
            RenteLor.network.sendToAll(new PacketSyncNPCState(this.func_145782_y(), false, false, false));
        }
        NarratorBridge.clearEvent(this);
        this.setActiveEvent(null);
    }
    private void spawnQuestReward() 
    {
        EntityItem item = new EntityItem(this.field_70170_p, this.field_70165_t, this.field_70163_u + 0.5D, this.field_70161_v, new ItemStack(Items.field_151166_bC, 5));
        this.field_70170_p.func_72838_d(item);
    }
	public void setLostQuest(LostQuestState state)
	{
		// Stores the ordinal in the synced parameter, so clients learn the quest state without
		// NBT.
		this.field_70180_af.func_187227_b(QUEST_TYPE_DP, state.ordinal());
	}
	
	public LostQuestState getQuestState()
	{
		return LostQuestState.values()[this.field_70180_af.func_187225_a(QUEST_TYPE_DP).intValue()];
	}
	public void setAmbushMode(boolean active, boolean leader) 
	{
        // Only the mode is synced; the leader flag stays on this side and is saved to NBT.
        this.field_70180_af.func_187227_b(IS_AMBUSH_MODE_DP, active);
        this.isAmbushLeader = leader;
    }
    
    public boolean isAmbushMode() 
    {
        return this.field_70180_af.func_187225_a(IS_AMBUSH_MODE_DP).booleanValue();
    }
	/**
	 * Returns the first NPC within 20 blocks that is in ambush mode and marked leader, or null if
	 * none is there.
	 */
	private NPC_Main findLeader() 
	{
        java.util.List<NPC_Main> nearby = this.field_70170_p.func_72872_a(NPC_Main.class, this.func_174813_aQ().func_186662_g(20.0D));
        for (NPC_Main n : nearby) 
        {
            if (n.isAmbushMode() && n.isAmbushLeader) return n;
        }
        return null;
    }
	public void setQuestTargetPos(BlockPos pos)
    {
        this.questTargetPos = pos;
    }
	/**
	 * Builds the narrator part of the prompt. In ambush mode, with a player within 10 blocks, the
	 * player's most valuable item (diamond 100, emerald 80, gold 60, iron 40 by registry name) and
	 * half its count, clamped to 1..5, go into the text; a stack of 14 asks for 5 and a single
	 * item for 1. Lost quests get their own prompt; otherwise the result is empty.
	 */
	public String getNarratorInstruction()
    {
        if (this.isAmbushMode())
        {
            EntityPlayer player = this.field_70170_p.func_72890_a(this, 10.0D);
            if (player == null) 
            {
                return I18n.func_74838_a("gpt.prompt.ambush_poor_attack").replace("\\n", "\n");
            }
            ItemStack bestItem = ItemStack.field_190927_a;
            int maxScore = 0;
            for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) 
            {
                ItemStack stack = player.field_71071_by.func_70301_a(i);
                if (!stack.func_190926_b()) 
                {
                    int score = 0;
                    String name = stack.func_77973_b().getRegistryName().toString();
                    if (name.contains("diamond")) score = 100;
                    else if (name.contains("emerald")) score = 80;
                    else if (name.contains("gold")) score = 60;
                    else if (name.contains("iron")) score = 40;
                    
                    // Only a strictly higher score replaces the pick, so among equal scores the
                    // first inventory slot wins, and an item scoring 0 is never chosen.
                    if (score > maxScore) { maxScore = score; bestItem = stack; }
                }
            }
            
            String context;
            if (bestItem.func_190926_b()) 
            {
                context = I18n.func_74838_a("gpt.prompt.ambush_poor_context").replace("\\n", "\n");
            } 
            else 
            {
                String ambushItem = bestItem.func_82833_r();
                int ambushAmount = Math.max(1, Math.min(bestItem.func_190916_E() / 2, 5));
                context = String.format(I18n.func_74838_a("gpt.prompt.ambush_rich_context").replace("\\n", "\n"), ambushItem, ambushAmount, ambushItem);
            }
            return String.format(I18n.func_74838_a("gpt.prompt.ambush_footer").replace("\\n", "\n"), context);
        }
        LostQuestState state = getQuestState();
        if (state != LostQuestState.NONE)
        {
            String aiHint = "";
            if (activeNarratorEvent != null && activeNarratorEvent.npcGoalHint != null) 
            {
                aiHint = "ИСТОРИЯ/HISTORY: " + activeNarratorEvent.npcGoalHint + "\n";
            }
            
            if (state == LostQuestState.LOST_CAVE)
            {
                return String.format(I18n.func_74838_a("gpt.prompt.lost_cave").replace("\\n", "\n"), aiHint);
            }
            else if (state == LostQuestState.LOST_SURFACE)
            {
                String village = this.getOriginVillageName(); 
                return String.format(I18n.func_74838_a("gpt.prompt.lost_surface").replace("\\n", "\n"), village, aiHint, village);
            }
        }
        return "";
    }
	/**
	 * Makes sure the event and its parameter map exist, then asks the GPT loader on a separate
	 * thread for an ambush line. Setting the type to REQUEST_ITEM sends later dropped items into
	 * the request branch of processCargo.
	 */
	private void triggerAmbushDialogue(EntityPlayer player) 
	{
        if (this.activeNarratorEvent == null) 
        {
            this.activeNarratorEvent = new NarratorEvent();
            this.activeNarratorEvent.questParams = new java.util.HashMap<>();
        } 
        else if (this.activeNarratorEvent.questParams == null) 
        {
            this.activeNarratorEvent.questParams = new java.util.HashMap<>();
        }
        
        boolean isPoor = "true".equals(this.activeNarratorEvent.questParams.get("ambush_poor"));
        String demandItemName = this.activeNarratorEvent.questParams.getOrDefault("ambush_item", "вещи");
        this.activeNarratorEvent.type = "REQUEST_ITEM";
        
        JsonArray messages = new JsonArray();
        JsonObject sys = new JsonObject();
        sys.addProperty("role", "system");
        
        String context = !isPoor ? String.format(I18n.func_74838_a("gpt.prompt.ambush_json_rich"), demandItemName) : I18n.func_74838_a("gpt.prompt.ambush_json_poor");
        sys.addProperty("content", String.format(I18n.func_74838_a("gpt.prompt.ambush_json_task").replace("\\n", "\n"), context));
        messages.add(sys);
        
        new Thread(() -> 
        {
            try 
            {
                GPT_Loader gpt = new GPT_Loader();
                String res = gpt.sendRequest(messages);
                System.out.println("[Ambush GPT RAW]: " + res);
                
                String fallbackText = I18n.func_74838_a("npc.chat.ambush_fallback");
                
                if (res != null) 
                {
                    // The reply is cut from its first '{' to its last '}' after code fences are
                    // removed. Any other shape, or a null reply, becomes a JSON object holding the
                    // fallback text.
                    res = res.replace("```json", "").replace("```", "").trim();
                    int start = res.indexOf("{"); 
                    int end = res.lastIndexOf("}");
                    if (start != -1 && end != -1 && start <= end) 
                    {
                        res = res.substring(start, end + 1);
                    } 
                    else 
                    {
                        res = "{\"chat_message\": \"" + fallbackText + "\"}";
                    }
                } 
                else 
                {
                    res = "{\"chat_message\": \"" + fallbackText + "\"}";
                }
                
                com.RenteLor.events.NARRATOR.NarratorEvent data = 
                    new com.google.gson.Gson().fromJson(res, com.RenteLor.events.NARRATOR.NarratorEvent.class);
                
                // Gson parsing runs on the worker thread; only the chat message is sent from the
                // server thread.
                this.field_70170_p.func_73046_m().func_152344_a(() -> 
                {    	
                    String text = data != null && data.chatMessage != null ? data.chatMessage : fallbackText;
                    player.func_145747_a(new net.minecraft.util.text.TextComponentString(
                    		TextFormatting.YELLOW + this.func_70005_c_() + ": " + TextFormatting.WHITE + text));
                });
                
            }
            catch (Exception e)
            { 
                System.err.println("[Ambush] Ошибка парсинга: " + e.getMessage()); 
                
            }
        }).start();
    }

    /**
     * Score = value by name (diamond 100, emerald 80, gold 60, iron 40, sword or tnt 30) plus 2
     * per item, counting at most 10 items. One diamond scores 102 and 64 gold ingots score 80. Any
     * stack of 10 or more items already reaches the threshold of 20, whatever the item.
     */
    private ItemStack scanForValuables(EntityPlayer player) {
        ItemStack bestItem = ItemStack.field_190927_a;
        int maxScore = 0;

        for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) {
            ItemStack stack = player.field_71071_by.func_70301_a(i);
            if (stack.func_190926_b()) continue;

            int score = 0;
            String name = stack.func_77973_b().getRegistryName().toString();

            // Логика оценки ценности
            if (name.contains("diamond")) score = 100;
            else if (name.contains("emerald")) score = 80;
            else if (name.contains("gold")) score = 60;
            else if (name.contains("iron")) score = 40;
            else if (name.contains("sword") || name.contains("tnt")) score = 30;

            // Бонус за количество (редкий 1 алмаз интереснее 64 золотин)
            score += Math.min(stack.func_190916_E(), 10) * 2;

            if (score > maxScore) {
                maxScore = score;
                bestItem = stack;
            }
        }
        // Порог интереса
        return maxScore >= 20 ? bestItem : ItemStack.field_190927_a;
    }

    /**
     * Leaves ambush mode while keeping the leader flag, drops the narrator event and stops moving.
     * Then every living bandit in a box grown 40 by 10 by 40 and this NPC itself target the enemy
     * through func_70624_b and func_70604_c.
     */
    public void callReinforcements(EntityPlayer enemy) {
        // Сбрасываем свое состояние
        setAmbushMode(false, isAmbushLeader);
        setActiveEvent(null);
        NarratorBridge.clearEvent(this);
        func_70661_as().func_75499_g();

        // Ищем других разбойников в радиусе 40 блоков
        List<NPC_Main> allies = field_70170_p.func_72872_a(NPC_Main.class,
                func_174813_aQ().func_72314_b(40.0D, 10.0D, 40.0D));

        for (NPC_Main ally : allies) {
            // Bandits pass any non-null target straight through the func_70624_b override, so the
            // targeting rules do not stop this.
            if (ally.getNPCClass() == NPC_Class.BANDIT && !ally.field_70128_L) {
                // Будим их и бросаем на игрока
                ally.setAmbushMode(false, false);
                ally.func_70661_as().func_75499_g();
                ally.func_70624_b(enemy);
                ally.func_70604_c(enemy);
            }
        }

        // И сам тоже бросаемся
        func_70624_b(enemy);
        func_70604_c(enemy);
    }

    /**
     * Stops this NPC and every bandit in a box grown 50 in all directions, this NPC included when
     * it is a bandit. With peaceful set, each bandit walks at speed 0.6 to a point 40 blocks away
     * on both the X and Z axes, in a random diagonal direction.
     */
    public void stopAmbush(boolean peaceful) {
        System.out.println("[Ambush] STOPPING ambush for " + this.func_70005_c_() + " (Peaceful: " + peaceful + ")");

        this.setAmbushMode(false, false);

        this.func_70624_b(null);
        this.func_70661_as().func_75499_g();

        List<NPC_Main> bandits = field_70170_p.func_72872_a(NPC_Main.class, this.func_174813_aQ().func_186662_g(50));
        for (NPC_Main b : bandits) {
            if (b.getNPCClass() == NPC_Class.BANDIT) {
                b.setAmbushMode(false, false);
                b.func_70624_b(null);
                b.func_70661_as().func_75499_g();

                if (peaceful) {
                    double tx = b.field_70165_t + (field_70146_Z.nextBoolean() ? 40 : -40);
                    double tz = b.field_70161_v + (field_70146_Z.nextBoolean() ? 40 : -40);
                    b.func_70661_as().func_75492_a(tx, b.field_70163_u, tz, 0.6);
                }
            }
        }
    }
    /**
     * Server only. The rumor goes to the village the NPC stands in; if none, to its origin village
     * by id; if none, to the nearest village within 300 blocks. Then the saved village data is
     * flagged as changed.
     */
    public void addVillageRumor(String text) {
        if (field_70170_p.field_72995_K) return;
        VillageData vData = VillageData.get(field_70170_p);
        if (vData == null) return;

        VillageData.VillageInfo targetVillage = vData.getVillageAt(func_180425_c());

        if (targetVillage == null && originVillageId != null) {
            for (VillageData.VillageInfo v : vData.getVillages()) {
                if (v.id.equals(originVillageId)) {
                    targetVillage = v;
                    break;
                }
            }
        }
        if (targetVillage == null) {
            targetVillage = vData.getNearestVillage(func_180425_c(), 300);
        }

        if (targetVillage != null) {
            targetVillage.addRumor(text);
            vData.func_76185_a();
            System.out.println("[MetaNPC Rumors] Added to " + targetVillage.name + ": " + text);
        }
    }
    /**
     * Clients get the synced rumor text, which updateVillageState refreshes only while the NPC
     * stands inside a village. The server looks up the origin village by id, then the current
     * village by name, and returns a translated message when no data exists or nothing matches.
     */
    public String getRumorsForPrompt() {
        if (field_70170_p.field_72995_K) {
            return this.field_70180_af.func_187225_a(VILLAGE_RUMORS_DP);
        }

        VillageData vData = VillageData.get(field_70170_p);
        if (vData == null) return I18n.func_74838_a("npc.rumor.nodata");

        VillageData.VillageInfo village = null;
        if (originVillageId != null) {
            village = vData.getVillageByID(originVillageId);
        }

        if (village == null) {
            String name = getCurrentVillageName();
            if (name != null && !name.isEmpty()) {
                village = vData.getVillageByName(name);
            }
        }

        if (village != null) {
            return village.getRumorsList();
        }

        return I18n.func_74838_a("npc.rumor.none");
    }

    /**
     * Server only, called from the living tick every 20 and every 60 ticks. Inside a village it
     * records the current village, syncs its name and rumors and adopts it as origin if none is
     * set; outside, the current village becomes "Wild lands" and the rumor text keeps its last
     * value.
     */
    private void updateVillageState() {
        if (field_70170_p.field_72995_K) return;

        VillageData data = VillageData.get(field_70170_p);
        if (data == null) return;

        BlockPos pos = func_180425_c();
        VillageData.VillageInfo info = data.getVillageAt(pos);

        if (info != null) {
            this.currentVillageId = info.id;
            this.field_70180_af.func_187227_b(CURRENT_VILLAGE_NAME_DP, info.name);
            String currentRumors = info.getRumorsList();
            this.field_70180_af.func_187227_b(VILLAGE_RUMORS_DP, currentRumors);
            if (this.originVillageId == null) {
                this.originVillageId = info.id;
                setOriginVillageName(info.name);
                this.field_70180_af.func_187227_b(ORIGIN_VILLAGE_NAME_DP, info.name);
            }
        } else {
            this.currentVillageId = null;
            this.field_70180_af.func_187227_b(CURRENT_VILLAGE_NAME_DP, "Wild lands");
        }

        // An origin still missing or named "Unknown" is filled from the village stood in, else
        // from the nearest village within 500 blocks, else by the structure search.
        if (this.originVillageId == null || "Unknown".equals(getOriginVillageName())) {
            if (info != null) {
                this.originVillageId = info.id;
                setOriginVillageName(info.name);
                System.out.println("[MetaNPC] NPC " + this.func_70005_c_() + " принял гражданство: " + info.name);
            } else {
                VillageData.VillageInfo nearest = data.getNearestVillage(pos, 500);
                if (nearest != null) {
                    this.originVillageId = nearest.id;
                    setOriginVillageName(nearest.name);
                    System.out.println("[MetaNPC] NPC " + this.func_70005_c_() + " приписан к ближайшей деревне: " + nearest.name);
                } else {
                    attemptAutoRegisterVillage(data, pos);
                }
            }
        }
    }

    /**
     * Throttled to once per 200 world ticks. Asks the chunk generator for the nearest "Village"
     * structure and, if it lies within 150 blocks, registers it through
     * VillageData.registerVillage with the value 80 and adopts it as origin.
     */
    private void attemptAutoRegisterVillage(VillageData data, BlockPos pos) {
        long now = field_70170_p.func_82737_E();
        if (now - lastStructureSearchTime < 200) return; // Не чаще раза в 10 сек
        this.lastStructureSearchTime = now;

        if (this.field_70170_p instanceof WorldServer) {
            WorldServer ws = (WorldServer) field_70170_p;
            BlockPos structPos = ws.func_72863_F().func_180513_a(field_70170_p, "Village", pos, false);

            if (structPos != null) {
                double dist = Math.sqrt(structPos.func_177951_i(pos));
                if (dist < 150) {
                    data.registerVillage(structPos, 80);
                    VillageData.VillageInfo newVillage = data.getVillageAt(structPos);
                    if (newVillage != null) {
                        this.originVillageId = newVillage.id;
                        setOriginVillageName(newVillage.name);
                        System.out.println("[MetaNPC] GENERATION: NPC " + this.func_70005_c_() + " открыл новую деревню: " + newVillage.name);
                    }
                }
            }
        }
    }

    public String getCurrentVillageName() {
        return this.field_70180_af.func_187225_a(CURRENT_VILLAGE_NAME_DP);
    }

    public String getOriginVillageName() {
        return this.field_70180_af.func_187225_a(ORIGIN_VILLAGE_NAME_DP);
    }

    public void setOriginVillageName(String name) {
        this.field_70180_af.func_187227_b(ORIGIN_VILLAGE_NAME_DP, name);
    }

    /**
     * On any failure the result is an empty ArrayList rather than null, so callers that treat the
     * result as a list do not need a null check.
     */
    private Object getPrivateField(Object obj, String name) {
        try {
            Field f = obj.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(obj);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public BlockPos findNearestVanillaVillageParams() {
        if (field_70170_p instanceof WorldServer) {
            WorldServer ws = (WorldServer) field_70170_p;
            // Server worlds only; the lookup passes false as its last argument and may return null
            // when no village structure is found.
            BlockPos pos = ws.func_72863_F().func_180513_a(field_70170_p, "Village", func_180425_c(), false);
            return pos;
        }
        return null;
    }

    /**
     * Reads the "filterGPT" category of config/RenteLor.cfg under the client game directory. A
     * missing boolean key counts as enabled and a missing int key as 0; cooldowns in seconds
     * become ticks (30 s gives 600 ticks). KILL_MOB_COOLDOWN is kept unconverted, and a
     * dynamicCooldown of 0 or less becomes 5 s, which is 100 ticks.
     */
    public static void loadNPCSettingsFromConfig() {
        File cfgFile = new File(Minecraft.func_71410_x().field_71412_D, "config/RenteLor.cfg");
        Configuration cfg = new Configuration(cfgFile);
        cfg.load();

        String cat = "filterGPT";

        GREETING_ENABLED = getBoolean(cfg, cat, "greetingEnabled");
        IDLE_ENABLED = getBoolean(cfg, cat, "idleEnabled");
        COMPANION_IDLE_ENABLED = getBoolean(cfg, cat, "companionIdleEnabled");
        BIOME_ENABLED = getBoolean(cfg, cat, "biomeEnabled");
        STRUCTURE_ENABLED = getBoolean(cfg, cat, "structureEnabled");
        ACHIEVEMENT_ENABLED = getBoolean(cfg, cat, "achievementEnabled");
        MOB_ENABLED = getBoolean(cfg, cat, "mobEnabled");
        CAVE_ENABLED = getBoolean(cfg, cat, "caveEnabled");
        SOUND_ENABLED = getBoolean(cfg, cat, "soundEnabled");
        DYNAMIC_ENABLED = getBoolean(cfg, cat, "dynamicEnabled");
        KILL_MOB_ENABLED = getBoolean(cfg, cat, "killMobEnabled");

        BIOME_REACTION_COOLDOWN = secondsToTicks(getInt(cfg, cat, "biomeCooldown"));
        COMPANION_IDLE_REACTION_COOLDOWN = secondsToTicks(getInt(cfg, cat, "companionIdleCooldown"));
        ACHIEVEMENT_REACTION_COOLDOWN = secondsToTicks(getInt(cfg, cat, "achievementCooldown"));
        MOB_REACTION_COOLDOWN = secondsToTicks(getInt(cfg, cat, "mobCooldown"));
        STRUCTURE_REACTION_COOLDOWN = secondsToTicks(getInt(cfg, cat, "structureCooldown"));
        SOUND_REACTION_COOLDOWN = secondsToTicks(getInt(cfg, cat, "greetingCooldown"));
        CAVE_REACTION_COOLDOWN = secondsToTicks(getInt(cfg, cat, "caveCooldown"));

        IDLE_COOLDOWN = secondsToTicks(getInt(cfg, cat, "idleCooldown"));
        REPLY_INTERVAL = IDLE_COOLDOWN;
        SOUND_REACTION_COOLDOWN = secondsToTicks(getInt(cfg, cat, "soundCooldown"));

        KILL_MOB_COOLDOWN = getInt(cfg, cat, "killMobCooldown");

        int dynCoolSec = getInt(cfg, cat, "dynamicCooldown");
        DYNAMIC_REACTION_COOLDOWN = secondsToTicks(dynCoolSec > 0 ? dynCoolSec : 5);

        String expCat = "experimental";
        // Here cfg.get supplies true as the default when the key is absent, unlike getBoolean,
        // which only reads existing keys.
        EVENT_LOGGING_ENABLED = cfg.get(expCat, "eventLoggingEnabled", true).getBoolean();
        LORE_ARCHIVE_ENABLED = cfg.get(expCat, "loreArchiveEnabled", true).getBoolean();
    }

    private static int secondsToTicks(int seconds) {
        return seconds * 20;
    }

    /**
     * A missing key is logged and reads as true, which switches the matching feature on.
     */
    private static boolean getBoolean(Configuration cfg, String cat, String key) {
        if (cfg.hasKey(cat, key)) {
            return cfg.getCategory(cat).get(key).getBoolean();
        }
        System.out.println("[RenteLor] Ключ " + key + " не найден в [" + cat + "]");
        return true;
    }

    /**
     * A missing key is logged and reads as 0, which gives that reaction no cooldown.
     */
    private static int getInt(Configuration cfg, String cat, String key) {
        if (cfg.hasKey(cat, key)) {
            return cfg.getCategory(cat).get(key).getInt();
        }
        System.out.println("[RenteLor] Ключ " + key + " не найден в [" + cat + "]");
        return 0;
    }

    /**
     * Must be paired with endProfileSpawn on the same thread around the constructor call, because
     * the flag is thread-local and initializeNPC reads it during construction.
     */
    public static void beginProfileSpawn() { PROFILE_SPAWN.set(Boolean.TRUE); }

    public static void endProfileSpawn() { PROFILE_SPAWN.remove(); }

    private static boolean isProfileSpawn() { return Boolean.TRUE.equals(PROFILE_SPAWN.get()); }

    public void setProfileMode(boolean v) { this.profileMode = v; }

    public boolean isProfileMode() { return this.profileMode; }


    /**
     * Unlike the one-argument constructor, this one sets no archetype, mood, name, skin, home or
     * look-helper replacement and does not register on the event bus; the caller supplies the
     * class, and names come from later calls such as func_180482_a or the profile setters.
     */
    public NPC_Main(World worldIn, NPC_Class npcClass) {
        super(worldIn);
        this.npcClass = npcClass;
        this.uniqueID = UUID.randomUUID();
        this.inventory = new NPCInventory(27);
        this.reputation = new NPC_Reputation();
        this.reputationInitialized = true;
        this.visionHandler = new VisionHandler(this, 3.5, 120.0);
        this.hostileMobVisionHandler = new VisionHandler(this, 1.0, 120.0);
        this.replyMethods.add(this::handleAchievementReaction);
        this.replyMethods.add(this::handleNPCIdleReaction);
    }

    /**
     * Server only. Spawns from a profile, spawns in profile mode and NPCs with unique name parts
     * keep their given identity, and an NPC that already has a first name is left as it is.
     * Otherwise a gender, first name, last name and skin are drawn and the name tag is refreshed.
     */
    private void initializeNPC(World worldIn) {
        if (field_70170_p.field_72995_K) return;

        // При спавне из профиля или с уникальным именем имя/скин/домашняя позиция не генерируются.
        if (isProfileSpawn() || profileMode || useUniqueName || (uniqueFirstName != null && !uniqueFirstName.isEmpty()) || (uniqueLastName != null && !uniqueLastName.isEmpty())) {
            return;
        }

        if (firstName == null || firstName.isEmpty()) {


            randName.loadNames();

            gender = randName.randomGender();
            firstName = (gender == RandName.Gender.MALE)
                    ? randName.getRandomMaleName()
                    : randName.getRandomFemaleName();

            lastName = randName.getRandomLastName();


            // chooseSkin runs after the gender is drawn here, since the gender decides the skin
            // folder and the variant count.
            chooseSkin();

            this.refreshNameTag();

            // Если это guard и он родился с уже заданным pos,
            // сразу помечаем его как "дом назначен"
            if (isGuard()) {
                BlockPos p = this.func_180425_c();
                if (p != null && !isZeroPos(p)) {
                    this.homePosition = p.func_185334_h();
                    this.hasHome = true;
                    this.homeBoundOnce = true;

                }
            }
        }
    }
    /**
     * Marks the home as bound, so the living tick's one-time auto-binding will not replace it.
     * Only null is rejected here; 0,0,0 is accepted.
     */
    public void setHomePosServer(BlockPos pos) {
        if (pos == null) return;
        this.homePosition = pos.func_185334_h();
        this.hasHome = true;
        this.homeBoundOnce = true;
    }


    @Override
    public void func_96094_a(String name) {
        // Null becomes "", the name is trimmed, and func_174805_g gets true only for a non-empty
        // name.
        String s = (name == null) ? "" : name.trim();
        super.func_96094_a(s);
        func_174805_g(!s.isEmpty());
    }




    public void setArchetype(NPC_Archetype archetype) {
        this.archetype = archetype;
        // A null archetype clears the field but leaves the synced name as it was, so clients keep
        // showing the old archetype.
        if (archetype != null) {
            this.field_70180_af.func_187227_b(ARCHETYPE, archetype.getName());
        }
    }

    public void setMood(NPC_Mood mood) {
        this.mood = mood;
        if (mood != null) {
            this.field_70180_af.func_187227_b(MOOD, mood.getName());
        }
    }


    public void setName(String name) {
        // Splits on single spaces and uses only the first two parts: "Anna Maria Berg" gives first
        // "Anna" and last "Maria". The name tag is not refreshed here.
        String[] parts = name.split(" ");
        if (parts.length > 1) {
            this.firstName = parts[0];
            this.lastName = parts[1];
        } else {
            this.firstName = name;
            this.lastName = "";
        }

    }

    /**
     * Метод для инициализации имени NPC без генерации
     */
    public void initializeNPC(String firstName, String lastName) {
        // Stores the parts as given, without cleaning or a name-tag refresh.
        this.firstName = firstName;
        this.lastName = lastName;


    }

    private static String cleanNamePart(String s) {
        // Null and the literal text "null" in any letter case both become "", so a badly stored
        // name never shows as "null".
        if (s == null) return "";
        String t = s.trim();
        if ("null".equalsIgnoreCase(t)) return "";
        return t;
    }

    @Override
    public String func_70005_c_() {
        // Joining with a space and trimming drops empty parts: first "Anna" with an empty last
        // name gives "Anna", not "Anna ".
        if (useUniqueName) {
            String uf = cleanNamePart(uniqueFirstName);
            String ul = cleanNamePart(uniqueLastName);
            return (uf + " " + ul).trim();         // только непустые части
        } else {
            String fn = cleanNamePart(firstName);
            String ln = cleanNamePart(lastName);
            return (fn + " " + ln).trim();       // только непустые части
        }
    }


    public ITextComponent func_145748_c_() {
        return new TextComponentString(this.func_70005_c_());
    }

    /**
     * The parts are cleaned and switch the display to the unique name at once; the name tag is
     * refreshed with the new display name.
     */
    public void setUniqueNameParts(String first, String last) {
        this.uniqueFirstName = cleanNamePart(first);
        this.uniqueLastName  = cleanNamePart(last);
        this.useUniqueName = true;

        String shown = this.func_70005_c_();
        this.func_96094_a(shown);

    }



    public void clearUniqueName() {
        this.uniqueFirstName = "";
        this.uniqueLastName = "";
        this.useUniqueName = false;

        this.refreshNameTag();
    }


    /**
     * Sets current health by class (guard 100, adventurer 50, blacksmith 25, priest 15, others
     * 20); no maximum health is changed here.
     */
    public void setHealthAccordingToClass(NPC_Class npcClass) {
        float health = 20.0f;
        switch (npcClass) {
            case FARMER:
                health = 20.0f;
                break;
            case BLACKSMITH:
                health = 25.0f;
                break;
            case PRIEST:
                health = 15.0f;
                break;
            case GUARD:
                health = 100.0f;
                break;
            case ADVENTURER:
                health = 50.0f;
                break;
            default:
                health = 20.0f;
                break;
        }
        func_70606_j(health);
    }


    public void setGender(RandName.Gender gender) {
        this.gender = gender;
    }


    private void chooseSkin() {
        // An override path always wins and nothing is drawn.
        if (skinOverride != null && !skinOverride.isEmpty()) {
            skinPath = skinOverride;
            return;
        }
        if (!field_70170_p.field_72995_K) {

            String basePath = "rentelor:textures/entity/metanpc_skins/";


            String genderPath = (gender == RandName.Gender.MALE) ? "male/" : "female/";


            // The path is base folder, gender folder, class type in lower case, then
            // "<type>_<m|f>_<variant>.png". For a male NPC whose class type is "Farmer" with
            // variant 2: rentelor:textures/entity/metanpc_skins/male/farmer/farmer_m_2.png. A
            // gender other than MALE, null included, uses the female folder.
            String classSkinFolder = npcClass.getType().toLowerCase() + "/";


            String genderSuffix = (gender == RandName.Gender.MALE) ? "m" : "f";


            int skinVariant;
            if (gender == RandName.Gender.MALE) {
                // Variants run from 1 to the class's skin count for that gender; a count of 0
                // makes nextInt throw.
                skinVariant = random.nextInt(npcClass.getMaleSkinCount()) + 1;
            } else {
                skinVariant = random.nextInt(npcClass.getFemaleSkinCount()) + 1;
            }


            skinPath = basePath + genderPath + classSkinFolder + npcClass.getType().toLowerCase() + "_" + genderSuffix + "_" + skinVariant + ".png";


            System.out.println("Assigned skin path: " + skinPath);
        }
    }


    public NPC_Class getNPCClass() {
        return this.npcClass;
    }

    /**
     * Draws uniformly from all moods with a new Random on each call.
     */
    public static NPC_Mood getRandomMood() {
        NPC_Mood[] moods = NPC_Mood.values();
        return moods[new Random().nextInt(moods.length)];
    }

    public NPC_Mood getMood() {
        // Clients resolve the synced mood name; the server returns its field.
        if (this.field_70170_p.field_72995_K) {
            String moodName = this.field_70180_af.func_187225_a(MOOD);
            return NPC_Mood.getMoodByName(moodName);
        }
        return this.mood;
    }

    /**
     * Server only, at most once per 2400 world ticks: a mood type is drawn uniformly among
     * positive, neutral and negative, then a mood of that type. lastMoodUpdateTime starts at 0, so
     * the first call after construction changes the mood as soon as world time is at least 2400.
     */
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
                this.setMood(NPC_Mood.getRandomMoodByType(selectedType));

                // Обновляем время последнего обновления
                this.lastMoodUpdateTime = currentTime;
            }
        }
    }

    // === Death home-respawn hook ===
    @Override
    public void func_70645_a(net.minecraft.util.DamageSource cause) {
        super.func_70645_a(cause);

        // A dying guard on the server schedules a replacement at its home, or where it died when
        // it has no home.
        if (!this.field_70170_p.field_72995_K && this.isGuard() && this.field_70170_p instanceof net.minecraft.world.WorldServer) {
            net.minecraft.world.WorldServer ws = (net.minecraft.world.WorldServer) this.field_70170_p;

            // Стражник возрождается у дома (или у места смерти, если дома нет)
            net.minecraft.util.math.BlockPos home = this.func_180486_cf();
            if (home == null) home = this.func_180425_c();
            if (home != null) {
                com.RenteLor.events.GuardJusticeManager.get().scheduleGuardRespawn(ws, home);
                System.out.println("[GUARD-DEATH] Guard died name=" + this.func_70005_c_() + " pos=" + this.func_180425_c() + " home=" + home);
            }
        }

        // The death handler runs for every NPC class, guards included, after the respawn is
        // scheduled.
        if (this.npcDeathHandler != null) {
            this.npcDeathHandler.onDeath(cause);
        }
    }

    // Методы для работы с InteractionData
    public InteractionData getInteractionDataForPlayer(EntityPlayer player) {
        // An unknown player gets a new InteractionData that is not stored; changes to it are lost
        // unless passed to updateInteractionDataForPlayer.
        UUID playerId = player.func_110124_au();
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
        // Null arguments are skipped, so a partial profile only replaces what it has. setFirstName
        // and setLastName refresh the name tag, and setNpcClass on the server also resets health
        // and skin.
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
        // This synced flag is separate from dialogOpen and dialogActive; NPCAvoidDangerTask
        // receives a supplier that reads it.
        return this.field_70180_af.func_187225_a(DIALOG_ACTIVE).booleanValue();
    }

    public void setDialogueActive(boolean v) {
        this.field_70180_af.func_187227_b(DIALOG_ACTIVE, Boolean.valueOf(v));
    }

    public boolean isCompanion() {
        return this.field_70180_af.func_187225_a(IS_COMPANION).booleanValue();
    }

    public void setCompanion(boolean v) {
        // Goes through setCompanionMode, so every call clears and rebuilds both AI task lists,
        // even when the value does not change.
        this.setCompanionMode(v);
    }


    // === Work settings ===

    public boolean isWorkEnabled() {
        return field_70170_p.field_72995_K ? field_70180_af.func_187225_a(WORK_ENABLED_DP) : workEnabled;
    }

    public void setWorkEnabled(boolean workEnabled) {
        // Only the server field changes; clients see it after the next syncWorkSettingsToClients
        // in the living tick.
        this.workEnabled = workEnabled;
    }

    // === Farmer ===

    public FarmerCropMode getFarmerCropMode() {
        // On clients the synced enum name is resolved with valueOf; the parameter defaults to
        // "ALL".
        return field_70170_p.field_72995_K ? FarmerCropMode.valueOf(field_70180_af.func_187225_a(FARMER_CROP_MODE_DP)) : farmerCropMode;
    }

    public void setFarmerCropMode(FarmerCropMode farmerCropMode) {
        this.farmerCropMode = (farmerCropMode != null) ? farmerCropMode : FarmerCropMode.ALL;
    }

    // === Shepherd ===

    private void ensureShepherdSettings() {
        // Grows or shrinks the array when the number of animal types changed, creates defaults for
        // empty entries and normalizes existing ones.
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
        if (type == null) return null;
        // Clients parse the synced string, one "breed,slaughter,min,max;" group per type in
        // ordinal order. With "true,false,2,8;false,false,0,4;" the type with ordinal 1 reads
        // breeding off, slaughter off, min 0, max 4. The parsed object is new, so changes to it
        // are not stored.
        String synced = field_70170_p.field_72995_K ? field_70180_af.func_187225_a(SHEPHERD_SETTINGS_DP) : "";
        if (!synced.isEmpty()) {
            String[] v = synced.split(";")[type.ordinal()].split(",");
            return new ShepherdAnimalSettings(Boolean.parseBoolean(v[0]), Boolean.parseBoolean(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]));
        }
        ensureShepherdSettings();
        return shepherdSettings[type.ordinal()];
    }

    /**
     * Returns the live array, so changes to its entries apply to this NPC directly.
     */
    public ShepherdAnimalSettings[] getAllShepherdSettings() {
        ensureShepherdSettings();
        return shepherdSettings;
    }

    public void setShepherdSettings(ShepherdAnimalType type, ShepherdAnimalSettings settings) {
        if (type == null) return;
        ensureShepherdSettings();
        // A null settings object is replaced by the type's defaults.
        shepherdSettings[type.ordinal()] = (settings != null) ? settings : ShepherdAnimalSettings.createDefaultFor(type);
    }

    public boolean isShearSheepEnabled() {
        return field_70170_p.field_72995_K ? field_70180_af.func_187225_a(SHEAR_SHEEP_DP) : shearSheepEnabled;
    }

    public void setShearSheepEnabled(boolean shearSheepEnabled) {
        this.shearSheepEnabled = shearSheepEnabled;
    }

    public boolean isMilkCowsEnabled() {
        return field_70170_p.field_72995_K ? field_70180_af.func_187225_a(MILK_COWS_DP) : milkCowsEnabled;
    }

    /** Writes the worker settings for the client copies; the data manager sends only the values that changed. */
    private void syncWorkSettingsToClients() {
        // Runs every server living tick; the shepherd string holds one "breed,slaughter,min,max;"
        // group per animal type, which getShepherdSettings splits on the client.
        field_70180_af.func_187227_b(WORKZONE_NAME_DP, assignedWorkzoneName == null ? "" : assignedWorkzoneName);
        field_70180_af.func_187227_b(WORK_ENABLED_DP, workEnabled);
        field_70180_af.func_187227_b(FARMER_CROP_MODE_DP, getFarmerCropMode().name());
        field_70180_af.func_187227_b(SHEAR_SHEEP_DP, shearSheepEnabled);
        field_70180_af.func_187227_b(MILK_COWS_DP, milkCowsEnabled);
        StringBuilder shepherd = new StringBuilder();
        for (ShepherdAnimalSettings s : getAllShepherdSettings()) {
            shepherd.append(s.breedEnabled).append(',').append(s.slaughterEnabled).append(',').append(s.minCount).append(',').append(s.maxCount).append(';');
        }
        field_70180_af.func_187227_b(SHEPHERD_SETTINGS_DP, shepherd.toString());
    }

    public void setMilkCowsEnabled(boolean milkCowsEnabled) {
        this.milkCowsEnabled = milkCowsEnabled;
    }

    @Override
    public boolean func_70097_a(net.minecraft.util.DamageSource source, float amount) {
        // Goal_Protect (состояния 1..3): NPC не получает урон от этого источника и от игроков

        if (this.protectEventState > 0 && this.protectEventState < 4) {

            // During protect states 1 to 3 the NPC ignores DamageSource.field_76368_d and every
            // hit from a player.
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

            // A player's hit on an ambushing NPC, or on a bandit with an active event, calls every
            // bandit nearby to attack that player.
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

    @Override
    public void func_180430_e(float distance, float damageMultiplier) {
        // Отменяем урон от падения
        // Метод оставлен пустым, чтобы исключить получение урона при падении
    }

    /**
     * Lower priority numbers take precedence; tasks with the same number may run together when
     * their mutex bits allow it. Both target tasks use the filter _lambda$initEntityAI$7, and this
     * method runs again after every task-list clear in setCompanionMode, setDialogOpen and the
     * post-load rebuild.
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
        this.field_70714_bg.func_75776_a(4, new com.RenteLor.entities.NPC_Modul.AI.The_following_mode.NPC_FollowTask(this, 0.60D, FOLLOW_STOP_DISTANCE, 90.0F, FOLLOW_START_DISTANCE));

        this.field_70714_bg.func_75776_a(6, new com.RenteLor.entities.NPC_Modul.AI.The_following_mode.WaitingPlayer(this));
        // Guard patrol
        this.field_70714_bg.func_75776_a(6, new com.RenteLor.entities.NPC_Modul.AI.guard.AIGuardPatrolVillage(this, 0.6D));

        // A new wander task is created on every rebuild, and the field keeps only the latest one.
        this.wanderTask = new NPCWanderTask(this, 0.6D);
        this.field_70714_bg.func_75776_a(7, this.wanderTask);


        // Avoid danger
        this.field_70714_bg.func_75776_a(2, new com.RenteLor.entities.NPC_Modul.AI.Everyday.NPCAvoidDangerTask(this, 0.70D, IS_COMP, IS_DLG));

        this.field_70714_bg.func_75776_a(10, new NPC_OpenDoorTask(this, true));
    }

    /**
     * Устанавливает/сбрасывает цель следования за игроком.
     */
    public void setFollowTarget(EntityPlayerMP p) {
        this.followTargetUUID = (p != null) ? p.func_110124_au() : null;
    }

    public void clearFollowTarget() {
        this.followTargetUUID = null;
    }

    /**
     * Возвращает реальный EntityPlayerMP по UUID или null, если игрок недоступен (оффлайн).
     */
    public @javax.annotation.Nullable net.minecraft.entity.player.EntityPlayerMP getFollowTarget() {
        // Resolves the UUID against the server's player list on every call, so an offline or
        // client-side target reads as null.
        if (followTargetUUID == null || this.field_70170_p == null) return null;
        final net.minecraft.server.MinecraftServer srv = this.field_70170_p.func_73046_m(); // только на сервере
        if (srv == null) return null;
        return srv.func_184103_al().func_177451_a(followTargetUUID); // null, если игрок не в сети
    }

    public boolean canOpenDoors() {
        return true;
    }

    @Override
    protected boolean func_70692_ba() {
        // A non-temporary NPC never qualifies for despawning; a temporary one follows the
        // inherited rule.
        if (!isTemporary) {
            return false;  // NPC не исчезает, пока он не временный
        }

        // Временный NPC исчезает по обычным правилам
        return super.func_70692_ba();
    }

    // === Методы для управления домом NPC ===
    private static boolean isZeroPos(net.minecraft.util.math.BlockPos p){
        // Null is not counted as the zero position; callers check null on their own.
        return p != null && p.func_177958_n()==0 && p.func_177956_o()==0 && p.func_177952_p()==0;
    }
    private boolean isHomeInvalid() {
        return this.homePosition == null || isZeroPos(this.homePosition);
    }
    public boolean isInHome() {
        if (isHomeInvalid() || this.func_180425_c() == null) return false;
        // Home is reached within 2 blocks (squared distance below 4).
        return this.homePosition.func_177951_i(this.func_180425_c()) < 4.0;
    }
    /**
     * Does nothing without a valid home. The first safe spot around home is used, otherwise home
     * itself, placed at the block center and 0.1 above its floor; the teleport time is stored in
     * lastTeleportTime.
     */
    public void teleportToHome() {
        if (this.field_70170_p == null) return;
        if (isHomeInvalid()) {
            return;
        }

        try {
            BlockPos safePos = findSafePosition(this.homePosition);
            BlockPos target = (safePos != null) ? safePos : this.homePosition;
            this.func_70107_b(target.func_177958_n() + 0.5, target.func_177956_o() + 0.1, target.func_177952_p() + 0.5);
            this.lastTeleportTime = this.field_70170_p.func_82737_E();
        } finally {
            // Runs even if the teleport throws, clearing the flag read by func_82150_aj whenever
            // it is set.
            if (this.func_82150_aj()) this.func_82142_c(false);
        }
    }


    /**
     * Tries 18 cells: the level of pos, then one above, each with dx and dz from -1 to 1; the
     * first with two air blocks stacked wins. The block underneath is not checked.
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
        return this.field_70170_p.func_175623_d(pos) && this.field_70170_p.func_175623_d(pos.func_177984_a());
    }

    private void makeTemporarilyInvulnerable() {
        // намеренно пусто
    }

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
            super.func_70691_i(healAmount);
            onProtectEventHealed();
            return;
        }
        super.func_70691_i(healAmount);
    }

    /**
     * Server only and only from state 3: the state becomes 4 first, so a second heal cannot run
     * this again. The NPC dismounts, moves up one block, gets full health, the nearest player
     * within 10 blocks gets the final dialogue, and the event completes, which adds 150 reputation
     * and marks the NPC temporary.
     */
    private void onProtectEventHealed() {
        if (this.field_70170_p.field_72995_K) return;
        if (this.protectEventState != 3) return;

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
        // Gift counter reset. With gifts at ticks 1000 and 1500 the counter is 2 and lastGiftTime
        // 1500, so it resets at tick 13500 or later; a single gift resets after 6000 ticks.
        if (giftCounter == 2 && (this.field_70170_p.func_82737_E() - lastGiftTime) >= 12000) {
            // 12000 тиков = 600 секунд = 10 минут
            giftCounter = 0; // Сбрасываем счётчик
        } else if (giftCounter == 1 && (this.field_70170_p.func_82737_E() - lastGiftTime) >= 6000) {
            // 6000 тиков = 300 секунд = 5 минут
            giftCounter = 0; // Сбрасываем счётчик
        }
    }

    public boolean canReceiveGift() {
        return giftCounter < 2;
    }

    /**
     * Counts the gift and restarts the reset timer from the current world time.
     */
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
        // An item is ready once it is at least 12 ticks old and either on the ground or nearly
        // still: horizontal speed squared <= 0.04 and vertical speed <= 0.05. Motion (0.1, 0.02,
        // 0.1) gives 0.02, so it is ready.
        if (e.field_70173_aa < 12) return false;
        if (e.field_70122_E) return true;

        double horizSq = e.field_70159_w * e.field_70159_w + e.field_70179_y * e.field_70179_y;
        if (horizSq <= 0.04D && Math.abs(e.field_70181_x) <= 0.05D) return true;

        return false;
    }

    private void animateItemCollect(EntityItem item, int count) {
        if (!(this.field_70170_p instanceof WorldServer)) return;
        // The collect packet goes to the players tracking this NPC, so they see the item fly into
        // it.
        net.minecraft.network.play.server.SPacketCollectItem pkt =
                new net.minecraft.network.play.server.SPacketCollectItem(item.func_145782_y(), this.func_145782_y(), count);
        ((WorldServer) this.field_70170_p).func_73039_n().func_151248_b(this, pkt);
    }

    /**
     * Server only, run every 5 ticks from func_70071_h_ on a box grown 1.5 horizontally and 0.5
     * vertically. Each item id is marked before it is tried, so an item that is not taken waits
     * for the set to be cleared (every 20 ticks) before its next try. At most 8 items are taken
     * per call.
     */
    private void autoCollectNearbyItems() {
        if (this.field_70170_p.field_72995_K) return;
        if (this.field_70128_L) return;
        if (this.func_110143_aJ() <= 0.0F) return;

        AxisAlignedBB box = this.func_174813_aQ().func_72314_b(1.5D, 0.5D, 1.5D);
        List<EntityItem> items = this.field_70170_p.func_72872_a(EntityItem.class, box);
        if (items == null || items.isEmpty()) return;

        int processed = 0;
        for (EntityItem itemEntity : items) {
            if (itemEntity == null || itemEntity.field_70128_L) continue;

            int id = itemEntity.func_145782_y();
            if (handledPickupEntityIds.contains(id)) continue;

            ItemStack stack = itemEntity.func_92059_d();
            if (stack.func_190926_b()) continue;

            net.minecraft.nbt.NBTTagCompound tag = itemEntity.getEntityData();

            // Only pick up when it's "ready" (prevents eating fresh drops immediately)
            if (!isItemReadyForPickup(itemEntity)) continue;
            handledPickupEntityIds.add(id);

            final boolean isGift =
                    (tag != null && tag.func_74767_n("MetaNPC_Gift"));

            boolean done = false;
            // Items tagged MetaNPC_Gift are handled only as gifts; a rejected gift is never taken
            // as cargo.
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
        if (this.getInventory() == null) return false;

        boolean pickedUp = false;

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

        if (stack.func_190926_b()) itemEntity.func_70106_y();
        else if (pickedUp) itemEntity.func_92058_a(stack);

        if (pickedUp && this.isTemporary) {
            this.isTemporary = false;
            this.func_110163_bv();
            this.field_70170_p.func_72960_a(this, (byte) 13);
        }

        return pickedUp;
    }
    private static final int ATTACK_DURATION = 6;

    // --- ITEM HANDLING ---

    private boolean processCargo(EntityItem itemEntity) {
        ItemStack stack = itemEntity.func_92059_d();
        if (stack.func_190926_b()) return false;

        if (stack.func_77973_b() instanceof ItemLetter && stack.func_77942_o()) {
            String targetName = stack.func_77978_p().func_74779_i("TargetNPC");
            // The letter's TargetNPC is compared, ignoring case, with the display name, which is
            // the unique name when one is set.
            if (this.func_70005_c_().equalsIgnoreCase(targetName)) {
                String content = stack.func_77978_p().func_74779_i("LetterText");
                itemEntity.func_70106_y();
                this.dropReward("COURIER");
                final String letterContent = content;
                final NPC_Main npcRef = this; 
                // The reply is generated on a separate thread and sent from the server thread to
                // every player within 15 blocks; the COURIER reward is already on its way.
                new Thread(() -> {
                    try {
                        JsonArray messages = new JsonArray();
                        JsonObject sys = new JsonObject();
                        sys.addProperty("role", "system");
                        String promptTemplate = I18n.func_74838_a("gpt.prompt.courier");
                        promptTemplate = promptTemplate.replace("\\n", "\n");
                        sys.addProperty("content", String.format(promptTemplate, npcRef.func_70005_c_(), npcRef.getProfessionName(), letterContent));
                        messages.add(sys);
                        GPT_Loader loader = new GPT_Loader();
                        String response = loader.sendRequest(messages);
                        final String cleanResponse = response.replace("```json", "").replace("```", "").replace("\n", " ").trim();
                        npcRef.field_70170_p.func_73046_m().func_152344_a(() -> {
                            List<EntityPlayer> players =
                                npcRef.field_70170_p.func_72872_a(EntityPlayer.class,
                                npcRef.func_174813_aQ().func_186662_g(15.0));
                            for (EntityPlayer p : players) {
                                p.func_145747_a(new TextComponentString(
                                    TextFormatting.YELLOW + npcRef.func_70005_c_() + ": " +
                                    TextFormatting.WHITE + cleanResponse));
                            }
                        });
                    } catch (Exception e) { e.printStackTrace(); }
                }).start();
                return true;
            } else {
                EntityPlayer p = field_70170_p.func_72890_a(this, 5.0D);
                if(p!=null && !field_70170_p.field_72995_K) {
                    p.func_145747_a(new TextComponentString(func_70005_c_() + ": " + String.format(I18n.func_74838_a("npc.chat.courier_wrong"), targetName)));
                }
                return false;
            }
        }

        // Narrator Quests
        if (this.activeNarratorEvent != null) {
            String type = this.activeNarratorEvent.type;
            if ("REQUEST_ITEM".equals(type) || "MINER_REQUEST".equals(type)) {
                // The item id may be stored as "item_id" or "item" and the amount as "amount" or
                // "quantity". Only the integer part of the amount is used, so "12.0" reads as 12.
                String requiredItem = this.activeNarratorEvent.questParams.getOrDefault("item_id", this.activeNarratorEvent.questParams.get("item"));
                String amountRaw = this.activeNarratorEvent.questParams.getOrDefault("amount", this.activeNarratorEvent.questParams.get("quantity"));
                
                if (requiredItem != null && amountRaw != null) {
                    try {
                        int requiredTotal = Integer.parseInt(amountRaw.split("\\.")[0]);
                        String currentItemName = stack.func_77973_b().getRegistryName().toString();
                        
                        // Matching is a substring test on the registry name, so "iron" accepts any
                        // item whose registry name contains it.
                        if (currentItemName.contains(requiredItem)) {
                            int countInHand = stack.func_190916_E();
                            int stillNeeded = requiredTotal - this.narratorQuestProgress;
                            
                            if (stillNeeded > 0) {
                                // Takes only what is still needed. With 10 required, 6 delivered
                                // and a drop of 7, 4 are taken, 3 stay on the ground and the event
                                // completes at 10.
                                int taken = Math.min(countInHand, stillNeeded);
                                this.narratorQuestProgress += taken;

                                if (taken < countInHand) { stack.func_190918_g(taken); } 
                                else { itemEntity.func_70106_y(); }

                                if (this.narratorQuestProgress >= requiredTotal) { this.completeActiveEvent(); }
                                return true;
                            }
                        }
                    } catch (Exception e) { System.err.println("NARRATOR Logic Error: " + e.getMessage()); }
                }
            } else if ("TREASURE_HUNT".equals(type)) {
                String itemName = stack.func_77973_b().getRegistryName().toString();
                // Any item whose registry name contains "locked_chest" completes a treasure hunt
                // at once.
                if (itemName.contains("locked_chest")) {
                    itemEntity.func_70106_y(); 
                    EventTreasureHunt.completeHunt(this);
                    this.completeActiveEvent();
                    return true;
                }
            }
        }

        // --- INVENTORY HANDLING ---
        
        int before = stack.func_190916_E();
        // A copy is inserted because insertStackToInventory consumes its argument; what is left
        // over decides whether the item entity is removed, shrunk or left untouched.
        ItemStack remainder = insertStackToInventory(stack.func_77946_l());
        int after = remainder.func_190926_b() ? 0 : remainder.func_190916_E();
        int collected = before - after;

        if (collected > 0) {
            animateItemCollect(itemEntity, collected);
            playPickupSound();
        }

        if (after == 0) {
            itemEntity.func_70106_y();
            return true;
        }
        if (after != before) {
            itemEntity.func_92058_a(remainder);
            return true;
        }
        return false;
    }

    /**
     * A gift already marked handled is skipped. An unknown item or a full gift limit is refused
     * with a chat line to the giver, and the handled tag is set so later passes skip it without a
     * second message; the item then stays on the ground.
     */
    private boolean processGift(EntityItem itemEntity) {
        if (itemEntity == null || itemEntity.field_70128_L) return false;
        NBTTagCompound tag = itemEntity.getEntityData();
        if (tag == null) return false;
        if (tag.func_74767_n("MetaNPC_GiftHandled")) return false;

        ItemStack stack = itemEntity.func_92059_d();
        if (stack.func_190926_b()) return false;

        GiftDetails details = GiftConfigHandler.getGiftDetails(stack, this);
        UUID giverId = null;
        try {
            // The giver UUID is read from "MetaNPC_GiftFrom"; if that read throws, the two long
            // tags "MetaNPC_GiftFromMost" and "MetaNPC_GiftFromLeast" are read directly.
            giverId = tag.func_186857_a("MetaNPC_GiftFrom");
        } catch (Throwable ignored) {
            // Fallback: giver UUID stored as two separate long tags
            if (tag.func_150297_b("MetaNPC_GiftFromMost", 4) && tag.func_150297_b("MetaNPC_GiftFromLeast", 4)) {
                giverId = new UUID(tag.func_74763_f("MetaNPC_GiftFromMost"), tag.func_74763_f("MetaNPC_GiftFromLeast"));
            }
        }
        // The giver is looked up in this NPC's world only; a giver elsewhere or offline gets no
        // chat line, but the gift still counts.
        EntityPlayer giver = giverId != null ? field_70170_p.func_152378_a(giverId) : null;

        if (details == null) {
            String negative = I18n.func_74838_a("npc.gift.invalid_item");
            if (giver != null) giver.func_145747_a(new TextComponentString(func_70005_c_() + ": " + negative));
            tag.func_74757_a("MetaNPC_GiftHandled", true);
            return false;
        }

        if (!canReceiveGift()) {
            String limit = I18n.func_74838_a("npc.gift.limit_reached");
            if (giver != null) giver.func_145747_a(new TextComponentString(func_70005_c_() + ": " + limit));
            tag.func_74757_a("MetaNPC_GiftHandled", true);
            return false;
        }

        // The reputation change comes from the gift config for this item and NPC; the whole stack
        // is consumed as one gift.
        modifyReputation(details.getReputation());

        String positive = I18n.func_74838_a(details.getPositiveReaction());
        if (giver != null) giver.func_145747_a(new TextComponentString(func_70005_c_() + ": " + positive));

        animateItemCollect(itemEntity, stack.func_190916_E());
        playPickupSound();
        itemEntity.func_70106_y();

        incrementGiftCounter();
        playPickupSound();
        return true;
    }

    /**
     * First tops up matching stacks up to min(inventory limit, item maximum), then fills empty
     * slots with that much at a time. A stack of 40 with a slot holding 50 of max 64 puts 14 there
     * and 26 in the first empty slot. The argument is consumed, and the leftover is returned.
     */
    private ItemStack insertStackToInventory(ItemStack in) {
        if (in.func_190926_b()) return ItemStack.field_190927_a;
        for (int i = 0; i < inventory.func_70302_i_(); i++) {
            ItemStack slot = inventory.func_70301_a(i);
            if (!slot.func_190926_b() && ItemStack.func_179545_c(slot, in) && ItemStack.func_77970_a(slot, in)) {
                int max = Math.min(inventory.func_70297_j_(), slot.func_77976_d());
                int can = max - slot.func_190916_E();
                if (can > 0) {
                    int to = Math.min(can, in.func_190916_E());
                    slot.func_190917_f(to);
                    in.func_190918_g(to);
                    inventory.func_70296_d();
                    if (in.func_190926_b()) return ItemStack.field_190927_a;
                }
            }
        }
        for (int i = 0; i < inventory.func_70302_i_(); i++) {
            ItemStack slot = inventory.func_70301_a(i);
            if (slot.func_190926_b()) {
                int max = Math.min(inventory.func_70297_j_(), in.func_77976_d());
                int to = Math.min(max, in.func_190916_E());
                ItemStack put = in.func_77946_l();
                put.func_190920_e(to);
                inventory.func_70299_a(i, put);
                in.func_190918_g(to);
                inventory.func_70296_d();
                if (in.func_190926_b()) return ItemStack.field_190927_a;
            }
        }
        return in;
    }

    private void playPickupSound() {
        // Pitch varies around 1.0 by up to ±0.7; the volume 0.2 keeps it quiet.
        field_70170_p.func_184148_a(null, field_70165_t, field_70163_u, field_70161_v,
                SoundEvents.field_187638_cR, SoundCategory.PLAYERS, 0.2F,
                ((field_70146_Z.nextFloat() - field_70146_Z.nextFloat()) * 0.7F + 1.0F));
    }

    // --- ANIMATION ---

    public void startAttackAnim(int ticks) {
        // A tick count of 0 or less falls back to ATTACK_DURATION (6).
        if (ticks <= 0) ticks = ATTACK_DURATION;
        this.attackTimerServer = ticks;
        if (!field_70170_p.field_72995_K) field_70180_af.func_187227_b(ATTACK_TIMER, ticks);
    }

    @SideOnly(Side.CLIENT)
    public float getAttackAnimProgress(float partialTicks) {
        // Progress is 1 - t/6, with t interpolated between the previous and current client timer:
        // t=3 gives 0.5, t=6 gives 0, and t at 0 or below gives 0. A longer timer such as the 10
        // from playMineSwing reads 0 until it drops below 6.
        float t = attackTimerClientPrev + (attackTimerClient - attackTimerClientPrev) * partialTicks;
        if (t <= 0.0F) return 0.0F;
        return Math.min(1.0F, Math.max(0.0F, 1.0F - (t / (float) ATTACK_DURATION)));
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_70103_a(byte id) {
        // Entity status 4 starts a main-hand swing from zero; 6 stops the swing and resets its
        // progress. Every other id goes to the inherited handler.
        if (id == 4) {
            this.field_184622_au = EnumHand.MAIN_HAND;
            this.field_82175_bq = true;
            this.field_70732_aI = 0.0F;
            this.field_70733_aJ = 0.0F;
            this.field_110158_av = 0;
            return;
        }
        if (id == 6) {
            this.field_82175_bq = false;
            this.field_70732_aI = 0.0F;
            this.field_70733_aJ = 0.0F;
            this.field_110158_av = 0;
            return;
        }
        super.func_70103_a(id);
    }

    public void meta_forceEquipSword() {
        if (field_70170_p.field_72995_K) return;
        // Gives the NPC a sword only when the main hand is empty, with func_184642_a set to 0 for
        // that slot.
        if (func_184582_a(EntityEquipmentSlot.MAINHAND).func_190926_b()) {
            func_184201_a(EntityEquipmentSlot.MAINHAND, new ItemStack(Items.field_151040_l));
            func_184642_a(EntityEquipmentSlot.MAINHAND, 0.0F);
        }
    }

    public void meta_forceUnequipMainhand() {
        if (field_70170_p.field_72995_K) return;
        if (!func_184582_a(EntityEquipmentSlot.MAINHAND).func_190926_b()) {
            func_184201_a(EntityEquipmentSlot.MAINHAND, ItemStack.field_190927_a);
        }
    }

    /**
     * Returns 6, the same length as ATTACK_DURATION.
     */
    protected int func_82166_i() {
        return 6;
    }

    @Override
    public EnumHandSide func_184591_cq() {
        return EnumHandSide.RIGHT;
    }

    /**
     * Takes the first zombie, skeleton or spider from the near vision list; all three are
     * EntityMob subclasses, so the cast holds. The target still passes through the func_70624_b
     * rules.
     */
    private void detectHostileMobs() {
        List<EntityLivingBase> visibleEntities = hostileMobVisionHandler.getVisibleEntities();
        for (EntityLivingBase entity : visibleEntities) {
            // Prüfe auf Zombie, Skeleton oder Spinne
            if (entity instanceof EntityZombie ||
                entity instanceof EntitySkeleton ||
                entity instanceof EntitySpider) {
                // Zielt auf den ersten gefundenen feindlichen Mob
                this.func_70624_b((EntityMob) entity);
                break; 
            }
        }
    }
 
    @Override
    protected void func_110147_ax() {

        // After the inherited attributes: max health 20, movement speed 0.5, attack damage 4 and
        // field_111265_b 80, each registered first when missing.
        super.func_110147_ax();

        if (func_110148_a(SharedMonsterAttributes.field_111267_a) == null) {
            func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111267_a).func_111128_a(20.0D);
        } else {
            func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(20.0D);
        }

        // Bewegungsgeschwindigkeit auf 0.5 setzen
        if (func_110148_a(SharedMonsterAttributes.field_111263_d) == null) {
            func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111263_d).func_111128_a(0.5D);
        } else {
            func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.5D);
        }

        // Angriffsschaden auf 4.0 setzen
        if (func_110148_a(SharedMonsterAttributes.field_111264_e) == null) {
            func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e).func_111128_a(4.0D);
        } else {
            func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(4.0D);
        }

        if (func_110148_a(SharedMonsterAttributes.field_111265_b) == null) {
            func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111265_b).func_111128_a(80.0D);
        } else {
            func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(80.0D);
        }
    }

    @Override
    public boolean func_70652_k(Entity entityIn) {

        if (entityIn instanceof EntityPlayer) {
        	EntityPlayer p = (EntityPlayer) entityIn;
        
            // ✅ Nur Guards und Banditen dürfen angreifen
            boolean isGuard = this.isGuard();
            boolean isBandit = this.getNPCClass() == NPC_Class.BANDIT;
            if (!isGuard && !isBandit) return false;

            // ✅ Guards greifen nur an, wenn der Spieler gesucht wird
            if (isGuard && !GuardJusticeManager.get().isPlayerWantedForNpc(p, this)) return false;

            // NPC bewaffnen
            if (this.func_184614_ca().func_190926_b()
                    || this.func_184614_ca().func_77973_b() != Items.field_151040_l) {
                this.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151040_l));
            }

            float damage = 4.0F;
            IAttributeInstance attackAttr = this.func_110148_a(SharedMonsterAttributes.field_111264_e);
            if (attackAttr != null) {
                damage = (float) attackAttr.func_111126_e();
                if (damage <= 0.0F) damage = 4.0F;
            }

            boolean hit = p.func_70097_a(DamageSource.func_76358_a(this), damage);
            if (hit) {
                this.func_174815_a(this, p);
            }

            return hit;
        }

        // A sword is put in the main hand on every such attack, replacing whatever was held.
        if (entityIn instanceof EntityZombie || entityIn instanceof EntitySkeleton || entityIn instanceof EntitySpider
                || entityIn instanceof EntityCreeper) {
            this.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151040_l));

            float damage = 4.0F;
            IAttributeInstance attackAttr = this.func_110148_a(SharedMonsterAttributes.field_111264_e);
            if (attackAttr != null) {
                damage = (float) attackAttr.func_111126_e();
                if (damage <= 0.0F) damage = 4.0F;
            }

            boolean hit = entityIn.func_70097_a(DamageSource.func_76358_a(this), damage);
            if (hit) {
                this.func_174815_a(this, entityIn);
            }

            return hit;
        }

        return false;
    }

    /**
     * The first point is home, or the current position when there is no home; then the path of the
     * first AIGuardPatrolVillage task found, if it has one.
     */
    public List<BlockPos> getPatrolPoints() {
        List<BlockPos> points = new ArrayList<>();

        // Home als erstes Basis (kann null sein)
        if (this.func_180486_cf() != null) {
            points.add(this.func_180486_cf());
        } else if (this.func_180425_c() != null) {
            points.add(this.func_180425_c());
        }

        // Optionale Patrol Task-Punkte (kann null sein)
        for (EntityAITasks.EntityAITaskEntry entry : this.field_70714_bg.field_75782_a) {
            if (entry.field_75733_a instanceof AIGuardPatrolVillage) {
                AIGuardPatrolVillage patrolTask = (AIGuardPatrolVillage) entry.field_75733_a;
                List<BlockPos> path = patrolTask.getCurrentPath();
                if (path != null && !path.isEmpty()) {
                    points.addAll(path);
                }
                break;
            }
        }

        return points;
    }

    /**
     * Rejects null, y <= 0 and 0,0,0 and reports whether the home was set; unlike setHomePosServer
     * it does not mark the home as bound.
     */
    public boolean setHome(World world, BlockPos position) {
        if (position == null || position.func_177956_o() <= 0 || isZeroPos(position)) {
            return false;
        }

        this.homePosition = position.func_185334_h();
        this.hasHome = true;
        return true;
    }

    /**
     * An invalid position clears the home instead of keeping the old one.
     */
    public void spawnSetHome(World world, BlockPos position) {
        if (position == null || position.func_177956_o() <= 0 || isZeroPos(position)) {
            this.homePosition = null;
            this.hasHome = false;
            return;
        }

        this.homePosition = position.func_185334_h();
        this.hasHome = true;
    }

    @Override
    public IEntityLivingData func_180482_a(DifficultyInstance difficulty, IEntityLivingData livingdata) {

        IEntityLivingData data = super.func_180482_a(difficulty, livingdata);

        if (!field_70170_p.field_72995_K) {
            this.spawnSetHome(this.field_70170_p, this.func_180425_c());
            initializeNPC(this.field_70170_p);
        }

        return data;
    }

    // True if the area around the position contains both a door and a solid full block
    private boolean isInRoomWithDoor(World world, BlockPos position) {
        boolean hasDoor = false;
        boolean hasWall = false;
        int radius = 5;

        for (BlockPos.MutableBlockPos checkPos : BlockPos.func_177975_b(position.func_177982_a(-radius, -1, -radius),
                position.func_177982_a(radius, 2, radius))) {
            IBlockState state = world.func_180495_p(checkPos);
            if (state.func_177230_c() instanceof BlockDoor) {
                hasDoor = true;
            }

            if (state.func_185917_h()) {
                hasWall = true;
            }
        }

        return hasDoor && hasWall;
    }

    public BlockPos func_180486_cf() {
        return homePosition;
    }

    public boolean func_110175_bO() {
        return hasHome;
    }

    /**
     * Always clears both task lists and calls func_184651_r, even if the mode did not change. The
     * synced flag is written first so that the rebuilt tasks read the new value.
     */
    public void setCompanionMode(boolean companionMode) {
        this.companionMode = companionMode;
        this.field_70180_af.func_187227_b(IS_COMPANION, companionMode);

        this.field_70714_bg.field_75782_a.clear();
        this.field_70715_bh.field_75782_a.clear();

        this.func_184651_r();
    }

    public boolean isCompanionMode() {
        try {
            if (this.field_70180_af == null)
                return false;
            // Reads the synced flag; the catch falls back to the field if the data manager cannot
            // supply it.
            return this.field_70180_af.func_187225_a(IS_COMPANION);
        } catch (Throwable t) {
            return this.companionMode;
        }
    }

    public static class AchievementReactionAction implements CompanionAction {
        @Override
        public void perform(NPC_Main npc) {
            // Same behaviour as handleAchievementReaction(), run as a companion action.
            if (!npc.dialogOpen) {
                List<EntityPlayer> players = npc.field_70170_p.func_175644_a(
                        EntityPlayer.class,
                        npc::isPlayerVisible
                );
                if (!players.isEmpty()) {
                    for (EntityPlayer player : players) {
                        npc.handleAchievementReaction(player);
                    }
                }
            }
        }
    }

    public class BiomeReactionAction implements CompanionAction {
        @Override
        public void perform(NPC_Main npc) {
            npc.handleBiomeReaction();
        }
    }

    private void performRandomCompanionAction() {
        List<CompanionAction> validActions = new ArrayList<>();
        long currentTime = field_70170_p.func_82737_E();

        // Only reactions whose cooldown has passed are candidates; one is picked uniformly and its
        // timestamp is set after it runs, whether or not it actually spoke.
        if (currentTime - lastBiomeReactionTime >= BIOME_REACTION_COOLDOWN) {
            validActions.add(new BiomeReactionAction());
        }
        if (currentTime - lastIdleReactionTime >= COMPANION_IDLE_REACTION_COOLDOWN) {
            validActions.add(new IdleReactionAction());
        }
        if (currentTime - lastAchievementReactionTime >= ACHIEVEMENT_REACTION_COOLDOWN) {
            validActions.add(new AchievementReactionAction());
        }

        if (!validActions.isEmpty()) {
            // With the three cooldowns at 0, all three are candidates on every call.
            int actionIndex = random.nextInt(validActions.size());
            CompanionAction selectedAction = validActions.get(actionIndex);

            selectedAction.perform(this);

            if (selectedAction instanceof BiomeReactionAction) {
                lastBiomeReactionTime = currentTime;
            } else if (selectedAction instanceof IdleReactionAction) {
                lastIdleReactionTime = currentTime;
            } else if (selectedAction instanceof AchievementReactionAction) {
                lastAchievementReactionTime = currentTime;
            }
        }
    }

    private void initCompanionActions() {
        companionActions = new ArrayList<>();
        companionActions.add(new BiomeReactionAction());
        companionActions.add(new IdleReactionAction());
        companionActions.add(new AchievementReactionAction());
    }

    private boolean isPlayerFarAway(EntityPlayer player) {
        // Farther than 20 blocks means far away; func_71070_h_ then moves lastReplyTime back so a
        // reply may follow at once.
        return this.func_70032_d(player) > 20.0F;
    }

    private boolean isPlayerVisible(EntityPlayer player) {
        // The EntityPlayer overload chosen by the method references below; it checks the player
        // against the vision handler's visible list.
        return visionHandler != null && visionHandler.getVisibleEntities().contains(player);
    }

    /**
     * Runs one randomly chosen reply method while no dialog is open and stamps lastReplyTime.
     */
    private void performRandomReply() {
        if (!dialogOpen) {
            int randomIndex = random.nextInt(replyMethods.size());
            replyMethods.get(randomIndex).run();
            lastReplyTime = field_70170_p.func_82737_E();
        }
    }

    /**
     * Passes every visible player to the per-player achievement reaction; each call applies its
     * own checks.
     */
    private void handleAchievementReaction() {
        if (!dialogOpen) {
            List<EntityPlayer> players = field_70170_p.func_175644_a(
                    EntityPlayer.class,
                    this::isPlayerVisible
            );
            if (!players.isEmpty()) {
                for (EntityPlayer player : players) {
                    handleAchievementReaction(player);
                }
            }
        }
    }

    /**
     * The Entity overload, used when the argument type is Entity; it checks the same visible list.
     */
    private boolean isPlayerVisible(Entity player) {
        if (visionHandler != null) {
            List<EntityLivingBase> visibleEntities = visionHandler.getVisibleEntities();
            return visibleEntities.contains(player);
        }
        return false;
    }

    /**
     * Opening the dialog clears every task, stops the current path, and then adds watch-closest
     * (range 5.0) as the only task. Closing clears the target tasks, which opening keeps, so that
     * func_184651_r adds them again without a second copy.
     */
    public void setDialogOpen(boolean open) {
        this.dialogOpen = open;
        if (open) {
            this.field_70714_bg.field_75782_a.clear();
            this.field_70699_by.func_75499_g();
            this.field_70714_bg.func_75776_a(0, new EntityAIWatchClosest(this, EntityPlayer.class, 5.0F));
        } else {
            this.field_70715_bh.field_75782_a.clear();
            this.func_184651_r();
        }
    }

    @Override
    public void func_70071_h_() {
        // The client copy of the companion flag is refreshed from the data manager each tick;
        // reactions and item pickup run only on the server.
        super.func_70071_h_();
        long currentTime = this.field_70170_p.func_82737_E();

        if (!field_70170_p.field_72995_K) {
            handleCaveReaction();
        }

        if (this.field_70170_p != null && this.field_70170_p.field_72995_K) {
            try {
                this.companionMode = this.field_70180_af.func_187225_a(IS_COMPANION);
            } catch (Throwable ignored) {
            }
        }

        // Clearing the pickup id set every 20 world ticks lets items that were refused be tried
        // again.
        if (currentTime % 20L == 0L) {
            this.handledPickupEntityIds.clear();
        }

        greetedPlayersThisTick.clear();
        seenMobsThisTick.clear();

        if (visionHandler != null && reputationInitialized && !field_70170_p.field_72995_K) {
            List<EntityLivingBase> visibleEntities = new ArrayList<>(visionHandler.getVisibleEntities());
            handleVisibleEntities(visibleEntities);
        }

        List<EntityPlayer> players = new ArrayList<>(this.field_70170_p.func_175644_a(
                EntityPlayer.class,
                player -> _lambda$onUpdate$11(player)
        ));

        // Any far-away visible player sets lastReplyTime to currentTime - REPLY_INTERVAL, which
        // opens the reply gate on this tick; with REPLY_INTERVAL 600 the check currentTime -
        // lastReplyTime >= 600 then passes at once.
        for (int i = 0; i < players.size(); i++) {
            EntityPlayer player = players.get(i);

            PlayerActionLogger.logPlayerActions(player);

            if (isPlayerFarAway(player)) {
                lastReplyTime = currentTime - REPLY_INTERVAL;
            }
        }

        // A companion tries a random companion action every tick (the 1-tick gap) and reacts to
        // zombies, skeletons and creepers in view.
        if (isCompanionMode() && !field_70170_p.field_72995_K) {
            if (currentTime - lastCompanionActionTime >= 1L) {
                performRandomCompanionAction();
                lastCompanionActionTime = currentTime;
            }

            List<Entity> visibleEntities = new ArrayList<>(visionHandler.getVisibleEntities());
            for (Entity entity : visibleEntities) {
                if (entity instanceof EntityZombie || entity instanceof EntitySkeleton || entity instanceof EntityCreeper) {
                    handleMobVisibility(entity);
                }
            }
        }

        if (!dialogOpen) {
            // Non-companions reply only when both the last greeting and the last reply are at
            // least REPLY_INTERVAL ticks ago.
            if (currentTime - lastGreetingTime >= REPLY_INTERVAL && currentTime - lastReplyTime >= REPLY_INTERVAL) {
                if (!isCompanionMode()) {
                    performRandomReply();
                    lastReplyTime = currentTime;
                }
            }

            if (isCompanionMode() && !field_70170_p.field_72995_K) {
                detectHostileMobs();
            }
        }

        if (visionHandler != null && !field_70170_p.field_72995_K) {
            handleStructureVisibility();
        }

        // Item pickup runs on world ticks divisible by 5.
        if (!field_70170_p.field_72995_K && currentTime % 5L == 0L) {
            autoCollectNearbyItems();
        }
    }

    /**
     * Visible players go to the greeting logic; visible zombies, skeletons and creepers go to the
     * mob reaction, for companions only.
     */
    private void handleVisibleEntities(List<EntityLivingBase> entities) {
        if (entities == null || dialogOpen) return;

        for (EntityLivingBase entity : entities) {
            if (entity instanceof EntityPlayer) {
                EntityPlayer player = (EntityPlayer) entity;
                handlePlayerVisibility(player);
                if (isCompanionMode()) {
                }
            } else if (isCompanionMode() && (entity instanceof EntityZombie || entity instanceof EntitySkeleton || entity instanceof EntityCreeper)) {
                handleMobVisibility(entity);
            }
        }
    }

    public boolean isDialogOpenFlag() {
        return dialogOpen;
    }

    public boolean isDialogOpen() { return dialogOpen; }
    public boolean isGreetingEnabled() {
        return GREETING_ENABLED;
    }

    /**
     * One greeting per NPC per world day: a new day number, or a time of day earlier than the last
     * greeting (the clock was set back), counts as a new day. In GPT mode no chat line is sent
     * here, but the day, time and reply stamps are still set.
     */
    private void handlePlayerVisibility(EntityPlayer player) {
        if (EasyGPT_EventHandler.isAnyDialogActive() || isGeneratingResponse()) return;
        if (!GREETING_ENABLED) return;
        if (!dialogOpen) {
            long currentDayTime = field_70170_p.func_72820_D() % 24000;
            int currentDay = (int)(field_70170_p.func_72820_D() / 24000);

            if (greetedPlayersThisTick.contains(player)) return; // уже поприветствовал

            if (!isPlayerInFieldOfView(player, 210)) return;

            boolean isFirstMeetingToday = (currentDay != lastGreetingDay) || (currentDayTime < lastGreetingDayTime);

            if (isFirstMeetingToday) {
                if (Checking_GPT_ReplicasGenerator.isFlagForReplicasActive()) {
                    lastGreetingDayTime = currentDayTime;
                    lastGreetingDay = currentDay;
                    greetedPlayersThisTick.add(player);
                    lastGreetingTime = field_70170_p.func_82737_E();
                    lastReplyTime = lastGreetingTime;
                } else {
                    String greeting = VisionManager.getRandomGreeting(reputation.getReputationPoints());
                    player.func_145747_a(new TextComponentString(this.func_70005_c_() + ": " + greeting));
                    lastGreetingDayTime = currentDayTime;
                    lastGreetingDay = currentDay;
                    greetedPlayersThisTick.add(player);
                    lastGreetingTime = field_70170_p.func_82737_E();
                    lastReplyTime = lastGreetingTime;
                }
            }
        }
    }

    public int getLastGreetingDay() {
        return lastGreetingDay;
    }

    public void setLastGreetingDay(int day) {
        this.lastGreetingDay = day;
    }

    /**
     * Companion only, above y 59, outside dialogs and GPT generation, and once per cooldown. The
     * biome's registry path is used as the reaction key, and every visible player in view gets the
     * line.
     */
    private void handleBiomeReaction() {
        int minYLevel = 59;

        if (!BIOME_ENABLED) return;

        if (EasyGPT_EventHandler.isAnyDialogActive() || isGeneratingResponse()) return;

        if (this.field_70163_u < minYLevel) return;
        if (dialogOpen) return;
        if (!isCompanionMode()) {
            return;
        }

        long currentTime = this.field_70170_p.func_82737_E();
        // A second call in the same world tick is dropped.
        if (currentTime == lastBiomeReactionTime) return;

        List<EntityPlayer> players = this.field_70170_p.func_175644_a(
                EntityPlayer.class,
                player -> _lambda$handleBiomeReaction$12(player)
        );
        if (players.isEmpty()) return;

        if (currentTime - lastBiomeReactionTime >= BIOME_REACTION_COOLDOWN) {
            Biome currentBiome = visionHandler.getCurrentBiome();
            if (currentBiome != null) {
                String biomeName = currentBiome.getRegistryName().func_110623_a();

                for (EntityPlayer player : players) {
                    if (isPlayerInFieldOfView(player, 210) && this.func_70685_l(player)) {
                        if (Checking_GPT_ReplicasGenerator.isFlagForReplicasActive()) {
                            GPT_ReplicasGenerator.generateBiomeReactionWithGPT(
                                    Collections.singletonList(player),
                                    biomeName,
                                    this
                            );
                        } else {
                            String reaction = VisionManager.getRandomBiomeReaction(biomeName);
                            if (reaction != null) {
                                player.func_145747_a(
                                        new TextComponentString(this.func_70005_c_() + ": " + reaction)
                                );
                            }
                        }

                        lastBiomeReactionTime = currentTime;
                    }
                }
            }
        }
    }

    /**
     * For non-companions only; companions use IdleReactionAction instead. Each visible player in
     * view gets a line, and the reply stamp is set per player.
     */
    private void handleNPCIdleReaction() {
        if (EasyGPT_EventHandler.isAnyDialogActive() || isGeneratingResponse()) return;
        if (!IDLE_ENABLED) return;
        if (dialogOpen) return;
        if (isCompanionMode()) { return; }

        List<EntityPlayer> players = this.field_70170_p.func_175644_a(
                EntityPlayer.class,
                this::isPlayerVisible
        );
        if (players.isEmpty()) return;

        for (EntityPlayer player : players) {
            if (isPlayerInFieldOfView(player, 210) && this.func_70685_l(player)) {
                if (Checking_GPT_ReplicasGenerator.isFlagForReplicasActive()) {
                    GPT_ReplicasGenerator.generateIdleReactionWithGPT(
                            Collections.singletonList(player),
                            this
                    );
                } else {
                    String idleDialog = VisionManager.getRandomNPCIdleDialog();
                    if (idleDialog != null) {
                        player.func_145747_a(
                                new TextComponentString(this.func_70005_c_() + ": " + idleDialog)
                        );
                    }
                }

                lastReplyTime = this.field_70170_p.func_82737_E();
            }
        }
    }

    /**
     * Server-side players only. The list holds every stat in StatList.field_75940_b that has a
     * reaction and a count above zero, not only new ones, so the same achievement can be mentioned
     * again.
     */
    private void handleAchievementReaction(EntityPlayer player) {
        if (EasyGPT_EventHandler.isAnyDialogActive() || isGeneratingResponse()) return;
        if (!ACHIEVEMENT_ENABLED) return;
        if (dialogOpen) return;
        if (!(player instanceof EntityPlayerMP)) return;

        if (!isPlayerInFieldOfView(player, 210) || !this.func_70685_l(player)) return;

        EntityPlayerMP playerMP = (EntityPlayerMP) player;
        StatisticsManagerServer stats = playerMP.func_147099_x();
        List<StatBase> recentAchievements = new ArrayList<>();

        for (StatBase stat : StatList.field_75940_b) {
            if (VisionManager.hasAchievementReaction(stat.field_75975_e) && stats.func_77444_a(stat) > 0) {
                recentAchievements.add(stat);
            }
        }

        if (!recentAchievements.isEmpty()) {
            StatBase randomAchievement = recentAchievements.get(
                    random.nextInt(recentAchievements.size())
            );
            String achievementKey = randomAchievement.field_75975_e;

            if (Checking_GPT_ReplicasGenerator.isFlagForReplicasActive()) {
                GPT_ReplicasGenerator.generateAchievementReactionWithGPT(
                        player,
                        achievementKey,
                        this
                );
            } else {
                String reaction = VisionManager.getRandomAchievementReaction(achievementKey);
                if (reaction != null) {
                    player.func_145747_a(
                            new TextComponentString(this.func_70005_c_() + ": " + reaction)
                    );
                }
            }
        }
    }

    /**
     * Companion only, below y 55, once per cave cooldown; every visible player in view gets a
     * line.
     */
    private void handleCaveReaction() {
        if (!isCompanionMode()) { return; }

        if (!CAVE_ENABLED) return;
        if (EasyGPT_EventHandler.isAnyDialogActive() || isGeneratingResponse()) return;
        if (dialogOpen) return;

        long currentTime = field_70170_p.func_82737_E();

        if (currentTime - lastCaveReactionTime < CAVE_REACTION_COOLDOWN) return;

        double npcY = this.field_70163_u;

        if (npcY < 55) {
            List<EntityPlayer> players = field_70170_p.func_175644_a(EntityPlayer.class, this::isPlayerVisible);

            for (EntityPlayer player : players) {
                if (isPlayerInFieldOfView(player, 210) && this.func_70685_l(player)) {
                    if (Checking_GPT_ReplicasGenerator.isFlagForReplicasActive()) {
                        GPT_ReplicasGenerator.generateCaveReactionWithGPT(
                                Collections.singletonList(player),
                                this
                        );
                    } else {
                        String reaction = VisionManager.getRandomCaveReaction();
                        if (reaction != null) {
                            player.func_145747_a(
                                    new TextComponentString(this.func_70005_c_() + ": " + reaction)
                            );
                        }
                    }

                    lastCaveReactionTime = currentTime;
                }
            }
        }
    }

    /**
     * Companion only, once per structure cooldown. Each visible player in view gets one line per
     * visible structure, so two structures and two players make four lines or GPT requests.
     */
    private void handleStructureVisibility() {

        if (!STRUCTURE_ENABLED) return;

        if (!isCompanionMode()) {return;}

        if (EasyGPT_EventHandler.isAnyDialogActive() || isGeneratingResponse()) return;

        long currentTime = field_70170_p.func_82737_E();

        if (currentTime - lastStructureReactionTime < STRUCTURE_REACTION_COOLDOWN) return;

        if (!dialogOpen) {
            List<String> visibleStructures = visionHandler.getVisibleStructures();
            if (!visibleStructures.isEmpty()) {
                List<EntityPlayer> players = field_70170_p.func_175644_a(
                        EntityPlayer.class,
                        this::isPlayerVisible
                );

                for (EntityPlayer player : players) {
                    if (isPlayerInFieldOfView(player, 210) && this.func_70685_l(player)) {
                        for (String structureName : visibleStructures) {
                            if (Checking_GPT_ReplicasGenerator.isFlagForReplicasActive()) {
                                GPT_ReplicasGenerator.generateStructureReactionWithGPT(
                                        Collections.singletonList(player),
                                        this,
                                        structureName
                                );
                            } else {
                                String reaction = VisionManager.getRandomStructureReaction(structureName);
                                if (reaction != null) {
                                    player.func_145747_a(
                                            new TextComponentString(this.func_70005_c_() + ": " + reaction)
                                    );
                                }
                            }

                            lastStructureReactionTime = currentTime;
                        }
                    }
                }
            }
        }
    }

    /**
     * Called from outside this class for a mob sound. It is measured against the mob cooldown but
     * stamps lastSoundReactionTime, and it sends the line to every visible player without a
     * view-angle check.
     */
    public void reactToMobSound(String mobKey) {
        if (!isCompanionMode()) {return;}

        if (!MOB_ENABLED) return;

        long currentTime = field_70170_p.func_82737_E();

        if (currentTime - lastSoundReactionTime < MOB_REACTION_COOLDOWN) return;

        String reaction = VisionManager.getRandomMobSoundReaction(mobKey);
        if (reaction != null) {
            List<EntityPlayer> players = field_70170_p.func_175644_a(EntityPlayer.class, this::isPlayerVisible);
            for (EntityPlayer player : players) {
                player.func_145747_a(new TextComponentString(this.func_70005_c_() + ": " + reaction));
            }

            lastSoundReactionTime = currentTime;
        }
    }

    /**
     * Reacts to one mob at a time: the first visible player in view gets the line, then the mob is
     * marked for this tick and the cooldown starts. Mobs other than zombies, skeletons and
     * creepers get no key and are skipped.
     */
    private void handleMobVisibility(Entity mob) {
        if (!MOB_ENABLED) return;

        if (EasyGPT_EventHandler.isAnyDialogActive() || isGeneratingResponse()) return;
        if (dialogOpen) return;
        if (seenMobsThisTick.contains(mob)) return;

        long currentTime = this.field_70170_p.func_82737_E();

        if (currentTime - lastMobReactionTime < MOB_REACTION_COOLDOWN) return;

        String mobKey = "";
        if (mob instanceof EntityZombie) {
            mobKey = "zombie";
        } else if (mob instanceof EntitySkeleton) {
            mobKey = "skeleton";
        } else if (mob instanceof EntityCreeper) {
            mobKey = "creeper";
        }

        if (!mobKey.isEmpty()) {
            List<EntityPlayer> players = new ArrayList<>(
                    field_70170_p.func_175644_a(EntityPlayer.class,
                            this::isPlayerVisible)
            );

            // Reacts only for the first player who can see the mob
            for (EntityPlayer player : players) {
                if (isPlayerInFieldOfView(player, 210) && this.func_70685_l(player)) {
                    if (Checking_GPT_ReplicasGenerator.isFlagForReplicasActive()) {
                        GPT_ReplicasGenerator.generateMobReactionWithGPT(
                                Collections.singletonList(player),
                                this,
                                mobKey
                        );
                    } else {
                        String reaction = VisionManager.getRandomMobReaction(mobKey);
                        if (reaction != null) {
                            player.func_145747_a(
                                    new TextComponentString(this.func_70005_c_() + ": " + reaction)
                            );
                        }
                    }

                    seenMobsThisTick.add(mob);
                    lastMobReactionTime = currentTime;
                    return;
                }
            }
        }
    }

// Dynamic game-event reactions are handled inside NPC_Main with a per-reaction
// chance layer (Dynamic_Reaction_Chance.json).
private void tryUrgentReactionFromGlobalEvents() {
    // Run ONLY if the NPC is currently in Companion Mode
    if (!isCompanionMode()) return;

    // Global toggle
    if (!DYNAMIC_ENABLED) return;

    // Do not interrupt existing interactions
    if (EasyGPT_EventHandler.isAnyDialogActive()) return;
    if (isGeneratingResponse()) return;
    if (this.dialogOpen) return;

    // Server only
    if (this.field_70170_p == null || this.field_70170_p.field_72995_K) return;

    final long now = this.field_70170_p.func_82737_E();
    if (now < this.nextUrgentReactionTick) return;

    // Determine recipients: owner only (Follow Target), else nearest visible player
    final List<EntityPlayer> players;
    try {
        // The search for visible players may throw; if it does, the method simply returns.
        players = this.field_70170_p.func_175644_a(EntityPlayer.class, p -> isPlayerVisible(p));
    } catch (Throwable ignored) {
        return;
    }
    if (players == null || players.isEmpty()) return;

    EntityPlayer owner = null;
    try {
        // The follow target is preferred when it is online, alive, not a spectator and in view;
        // otherwise the nearest visible player in view is chosen.
        EntityPlayerMP follow = this.getFollowTarget();
        if (follow != null && !follow.field_70128_L && !follow.func_175149_v()) {
            for (EntityPlayer p : players) {
                if (p == null) continue;
                if (!p.func_110124_au().equals(follow.func_110124_au())) continue;
                if (this.isPlayerInFieldOfView(p, 210.0F) && this.func_70685_l(p)) {
                    owner = p;
                    break;
                }
            }
        }
    } catch (Throwable ignored) {
    }

    if (owner == null) {
        double best = Double.MAX_VALUE;
        for (EntityPlayer p : players) {
            if (p == null || p.field_70128_L || p.func_175149_v()) continue;
            if (!this.isPlayerInFieldOfView(p, 210.0F)) continue;
            if (!this.func_70685_l(p)) continue;
            double d = p.func_70068_e(this);
            if (d < best) {
                best = d;
                owner = p;
            }
        }
    }
    if (owner == null) return;

    // Only react to players this NPC has already seen
    Long lastSeen = lastSeenPlayerTick.get(owner.func_110124_au());
    if (lastSeen == null) return;

    List<GlobalEvent> last = GlobalEventLog.getLastEvents(owner.func_110124_au());
    if (last == null || last.isEmpty()) return;

    // Look from newest to oldest for a recent, unprocessed event that has a dynamic reaction.
    // The first such event is rolled against its chance: on success it is picked,
    // on failure it is marked as processed and no reaction happens.
    GlobalEvent picked = null;
    for (int i = last.size() - 1; i >= 0; i--) {
        GlobalEvent e = last.get(i);
        if (e == null) continue;
        // If e.t looks like epoch millis, use wall-clock age; otherwise treat it as MC ticks.
        if (e.t > lastProcessedGlobalEventTick) {
            boolean isNew;
            // Values above 1,000,000,000 are taken as epoch milliseconds and must be at most 4000
            // ms old; smaller values are world ticks at most 80 old. With now = 52060 and e.t =
            // 52000 the age is 60 ticks, so the event is new.
            if (e.t > 1000000000L) {
                long ageMs = System.currentTimeMillis() - e.t;
                isNew = ageMs <= 4000L; // 4 seconds window
            } else {
                long ageTicks = now - e.t;
                isNew = ageTicks <= 80L; // 4 seconds at 20 TPS
            }
            if (!isNew) continue;

            String dynKey = mapGlobalEventToDynKey(e);
            if (dynKey == null) continue;
            if (!VisionManager.hasDynamicReaction(dynKey)) continue;

            double chance = getUrgentChance(dynKey);
            // A chance >= 1.0 always passes.
            if (chance >= 1.0 || this.field_70146_Z.nextDouble() <= chance) {
                picked = e;
                break;
            }
            // Rejected by chance -> mark as processed.
            lastProcessedGlobalEventTick = Math.max(lastProcessedGlobalEventTick, e.t);
            break;
        }
    }

    // When nothing was picked, everything up to the newest event is marked processed, so old
    // events are not looked at again.
    if (picked == null) {
        // Nothing picked: mark everything up to the newest event as processed.
        GlobalEvent newest = last.get(last.size() - 1);
        if (newest != null) {
            lastProcessedGlobalEventTick = Math.max(lastProcessedGlobalEventTick, newest.t);
        }
        return;
    }

    // Mark the picked event as processed
    lastProcessedGlobalEventTick = Math.max(lastProcessedGlobalEventTick, picked.t);

    String dynKey = mapGlobalEventToDynKey(picked);
    if (dynKey == null) return;

    // If GPT mode is enabled -> generate the reaction with GPT
    if (Checking_GPT_ReplicasGenerator.isFlagForReplicasActive()) {
        GPT_ReplicasGenerator.generateGlobalEventReactionWithGPT(
                Collections.singletonList(owner),
                this,
                picked,
                dynKey
        );
    } else {
        // Otherwise send a random predefined reaction
        String reaction = VisionManager.getRandomDynamicReaction(dynKey);
        if (reaction == null || reaction.trim().isEmpty()) return;
        owner.func_145747_a(new TextComponentString(this.func_70005_c_() + ": " + reaction));
    }

    // The cooldown starts only after a reaction was sent or requested; returns before this point
    // do not delay the next try.
    this.nextUrgentReactionTick = now + DYNAMIC_REACTION_COOLDOWN;
}

/**
 * Maps an event to a reaction key: KILL_MOB with k "zombie" gives "ge.kill.zombie". Most types
 * need a non-empty k; HP_LOW and HUNGER_LOW ignore k, and unknown types give null.
 */
private static String mapGlobalEventToDynKey(GlobalEvent e) {
    if (e == null) return null;
    String type = (e.type == null) ? "" : e.type.trim();
    String k = (e.k == null) ? "" : e.k.trim();
    switch (type) {
        case "KILL_MOB":
            return k.isEmpty() ? null : "ge.kill." + k;
        case "BREAK_BLOCK":
            return k.isEmpty() ? null : "ge.break." + k;
        case "PLACE_BLOCK":
            return k.isEmpty() ? null : "ge.place." + k;

        // Extended Targeted Events
        case "PICKUP_ITEM":
            return k.isEmpty() ? null : "ge.pickup." + k;
        case "USE_WORKSTATION":
            return k.isEmpty() ? null : "ge.use_workstation." + k;
        case "CRAFT_ITEM":
            return k.isEmpty() ? null : "ge.craft." + k;
        case "SMELT_ITEM":
            return k.isEmpty() ? null : "ge.smelt." + k;

        // Extended Universal Events
        case "CONTAINER_PUT":
            return k.isEmpty() ? null : "ge.container_put." + k;
        case "CONTAINER_TAKE":
            return k.isEmpty() ? null : "ge.container_take." + k;
        case "USE_ITEM":
            return k.isEmpty() ? null : "ge.use_item." + k;
        case "EAT_ITEM":
            return k.isEmpty() ? null : "ge.eat." + k;

        // Extended Self-Status
        case "HP_LOW":
            return "ge.hp_low";
        case "HUNGER_LOW":
            return "ge.hunger_low";
        case "WEATHER_CHANGE":
            return k.isEmpty() ? null : "ge.weather." + k;

        default:
            return null;
    }
}

/**
 * Loads once per JVM. The flag is set before reading, so a missing or broken file is not retried
 * and every key then uses the default 0.5. The expected shape is {"defaultChance": 0.3, "chance":
 * {"ge.kill.zombie": 1.0}}, with every value clamped to 0..1.
 */
private static void ensureUrgentChanceLoaded() {
    if (URGENT_CHANCE_LOADED) return;
    URGENT_CHANCE_LOADED = true;
    URGENT_CHANCE.clear();
    URGENT_DEFAULT_CHANCE = 0.50D;

    final String path = "/assets/rentelor/Vision_Dialog/Player/Dynamic_Reaction_Chance.json";
    try (InputStream in = NPC_Main.class.getResourceAsStream(path)) {
        if (in == null) {
            System.err.println("[MetaNPC] Dynamic_Reaction_Chance.json not found: " + path);
            return;
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject root = new Gson().fromJson(reader, JsonObject.class);
            if (root == null) return;

            if (root.has("defaultChance")) {
                URGENT_DEFAULT_CHANCE = clamp01(root.get("defaultChance").getAsDouble());
            }

            if (root.has("chance") && root.get("chance").isJsonObject()) {
                JsonObject obj = root.getAsJsonObject("chance");
                for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                    String k = entry.getKey();
                    if (k == null || k.isEmpty()) continue;
                    double v = clamp01(entry.getValue().getAsDouble());
                    URGENT_CHANCE.put(k, v);
                }
            }
        }
    } catch (Throwable t) {
        System.err.println("[MetaNPC] Failed to load Dynamic_Reaction_Chance.json");
        t.printStackTrace();
    }
}

/**
 * Keys missing from the file use the default chance.
 */
private static double getUrgentChance(String dynKey) {
    ensureUrgentChanceLoaded();
    Double v = URGENT_CHANCE.get(dynKey);
    return v != null ? v.doubleValue() : URGENT_DEFAULT_CHANCE;
}

/**
 * Clamps to [0, 1]: 1.4 becomes 1.0 and -0.2 becomes 0.0.
 */
private static double clamp01(double v) {
    if (v < 0.0D) return 0.0D;
    if (v > 1.0D) return 1.0D;
    return v;
}private void updateTasks() {
        // The two modes are kept exclusive: following clears waiting, and then waiting clears
        // following.
        if (isFollowingPlayer()) {
            setWaitingForPlayer(false);
        }
        if (isWaitingForPlayer()) {
            setFollowingPlayer(false);
        }
        logState();
    }

    /**
     * Turning following on clears waiting and turns companion mode on, which rebuilds the AI.
     * Turning it off changes only this flag, so companion mode stays on. The false branches of
     * this setter and setWaitingForPlayer do not call each other, so they cannot recurse.
     */
    public void setFollowingPlayer(boolean followingPlayer) {
        this.followingPlayer = followingPlayer;
        if (followingPlayer) {
            setWaitingForPlayer(false);
            setCompanionMode(true);
        }
        logState();
        syncState();
    }

    public void setWaitingForPlayer(boolean waitingForPlayer) {
        this.waitingForPlayer = waitingForPlayer;
        if (waitingForPlayer) {
            setFollowingPlayer(false);
            setCompanionMode(true);
        }
        logState();
        syncState();
    }

    /**
     * Clears both modes, stops the path and ends companion mode; each setter also broadcasts the
     * state, so the packet goes out several times.
     */
    public void releaseNPC() {
        setFollowingPlayer(false);
        setWaitingForPlayer(false);
        this.field_70699_by.func_75499_g(); // Остановить движение
        setCompanionMode(false);
        logState();
        syncState();
    }

    public boolean isFollowingPlayer() {
        return followingPlayer;
    }

    public boolean isWaitingForPlayer() {
        return waitingForPlayer;
    }

    public void logState() {
    }

    public void syncState() {
        if (!this.field_70170_p.field_72995_K) {
            // Sent to every connected client, not only players near the NPC.
            RenteLor.network.sendToAll(new PacketSyncNPCState(this.func_145782_y(), isFollowingPlayer(), isWaitingForPlayer(), isCompanionMode()));
        }
    }

    public NPCInventory getInventory() {
        return inventory;
    }

    @Override
    public UUID func_110124_au() {
        return uniqueID;
    }

    public NPC_Archetype getArchetype() {
        if (this.field_70170_p.field_72995_K) {
            String archetypeName = this.field_70180_af.func_187225_a(ARCHETYPE);
            return NPC_Archetype.getArchetypeByName(archetypeName);
        } else {
            return archetype;
        }
    }

	// Remembers the tick at which each visible player was last seen.
	private void updateSeenPlayers() {
	        // Records the current time for each visible player inside the 210 degree view with
	        // line of sight; tryUrgentReactionFromGlobalEvents only reacts for players listed
	        // here.
	        final long now = this.field_70170_p.func_82737_E();
	        final List<EntityPlayer> players =
	                this.field_70170_p.func_175644_a(EntityPlayer.class, p -> this.isPlayerVisible(p));
	        for (EntityPlayer p : players) {
	            if (this.isPlayerInFieldOfView(p, 210.0F) && this.func_70685_l(p)) {
	                lastSeenPlayerTick.put(p.func_110124_au(), now);
	            }
	        }
	    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();

        // --- СЕРВЕР ---
        if (!field_70170_p.field_72995_K) {
            // The work lock counts down once per server living tick.
            if (workLockTicks > 0) workLockTicks--;

            if (field_70173_aa % 20 == 0) updateVillageState(); // лёгкий «поиск» деревни
            // регистрируем себя в соответствующей деревне
            if (field_70173_aa % 600 == 0) { // Каждые 30 сек
                VillageData vData = VillageData.get(field_70170_p);
                if (vData != null) {
                    VillageData.VillageInfo v = vData.getVillageAt(func_180425_c());
                    if (v != null) {
                        String job = "Житель";
                        if (getNpcClass() != null) job = getNpcClass().getName();

                        v.addResident(func_70005_c_(), job, gender == RandName.Gender.MALE);
                        vData.func_76185_a();
                    }
                }
            }
        }

        // The synced protect state is read before tickProtectEvent runs, so the regen check
        // further down uses the value from the start of this tick.
        int pState = getProtectState();
        // если стейт 3 и HP полон — чуть отнимаем
        if (!field_70170_p.field_72995_K && protectEventState == 3) {
            // In state 3, health is kept one point below maximum.
            if (func_110143_aJ() >= func_110138_aP()) func_70606_j(func_110138_aP() - 1.0F);
        }
        tickProtectEvent();
        updateAmbushLogic();
        // Checked once per loaded instance, after NBT has supplied the names and folder.
        if (!field_70170_p.field_72995_K && !memoryFolderChecked) {
            memoryFolderChecked = true;
            ensureAssignedMemoryFolder();
        }
        // --- Таймер анимации ---
        if (field_70170_p.field_72995_K) {
            // The client takes the larger of the synced and local timer and counts down itself.
            // The server writes every third value: from 8 it sends 6, 3 and 0, and the client
            // fills the ticks in between.
            attackTimerClientPrev = attackTimerClient;
            int srv = field_70180_af.func_187225_a(ATTACK_TIMER).intValue();
            if (srv > attackTimerClient) attackTimerClient = srv;
            if (attackTimerClient > 0) attackTimerClient--;
        } else {
            if (attackTimerServer > 0) {
                attackTimerServer--;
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
        // One-time home binding after the first tick for NPCs whose home is still missing or zero,
        // using the current position if it is above y 0 and not 0,0,0.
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

        // Non-guards away from home at night are teleported home once per night, unless they are
        // in profile mode, companion, following, waiting, ambushing, already sleeping, or within 8
        // blocks (squared 64) of a valid claimed bed.
        if (isNight && !isGuard()) {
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
        boolean isEventActive = (pState > 0 && pState < 4);

        // Heals 1 point every 100 ticks below max health, skipped while the synced protect state
        // is 1 to 3.
        if (!isEventActive && func_110143_aJ() < func_110138_aP()) {
            if (currentTime - lastHealthRegenTime >= 100L) {
                func_70691_i(1.0F);
                lastHealthRegenTime = currentTime;
            }
        }
        EntityPlayer closestPlayer = field_70170_p.func_72890_a(this, 5.0D);

        if (!this.isSleepingNow && !isBedSleeping() && closestPlayer != null) {
            func_70671_ap().func_75651_a(closestPlayer, 30.0F, 30.0F);

            // By day, an idle non-companion without a target stops walking when a player is within
            // 5 blocks, so it stands and looks at them; guards and NPCs busy mining or work-locked
            // keep going.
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
        // Non-temporary NPCs renew persistence every tick; the reflective call is attempted each
        // time and any failure is ignored.
        if (!this.isTemporary) {
            // Не даём деспавниться
            func_110163_bv();

            // и убираем флаг деспавна
            try {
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
                if (nightIdleTicks >= 80) { // ~4 секунды бездействия
                    BlockPos center = (func_180486_cf() != null) ? func_180486_cf() : func_180425_c();
                    final int R = 4;
                    for (int tries = 0; tries < 12; tries++) {
                        int dx = this.field_70146_Z.nextInt(R*2 + 1) - R;
                        int dz = this.field_70146_Z.nextInt(R*2 + 1) - R;
                        if (dx == 0 && dz == 0) continue;

                        BlockPos p = new BlockPos(center.func_177958_n() + dx, center.func_177956_o(), center.func_177952_p() + dz);

                        // НЕ лезем на кровать
                        if (assignedBedHead != null) {
                            // Both the claimed bed's head block and its foot block, found opposite
                            // the bed's facing, are excluded as destinations.
                            if (p.equals(assignedBedHead)) continue;
                            IBlockState st = field_70170_p.func_180495_p(assignedBedHead);
                            if (st.func_177230_c() instanceof BlockBed) {
                                EnumFacing f = st.func_177229_b(BlockBed.field_185512_D);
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
            // Work settings are synced every server tick; the data manager only sends values that
            // changed.
            syncWorkSettingsToClients();
            // An expired hire is ended here; while it runs, the remaining seconds, the active flag
            // and the hirer string are written only when they differ from the synced values.
            if (this.hireActive && System.currentTimeMillis() >= this.hireEndEpochMs) {
                stopHire();
            } else if (this.hireActive) {
                int sec = getHireRemainSeconds();
                if (sec != field_70180_af.func_187225_a(HIRE_REMAIN_SEC_DP).intValue()) {
                    field_70180_af.func_187227_b(HIRE_REMAIN_SEC_DP, Integer.valueOf(sec));
                }
                if (!field_70180_af.func_187225_a(HIRE_ACTIVE_DP).booleanValue()) {
                    field_70180_af.func_187227_b(HIRE_ACTIVE_DP, Boolean.valueOf(true));
                }
                String who = (this.hiredBy == null) ? "" : this.hiredBy.toString();
                if (!who.equals(field_70180_af.func_187225_a(HIRED_BY_STR_DP))) {
                    field_70180_af.func_187227_b(HIRED_BY_STR_DP, who);
                }
            }
        }
        // Поиск руды и подсказка в чат — только на сервере
        if (!field_70170_p.field_72995_K && isHireActive()) {
            long time = field_70170_p.func_82737_E();
            // The scan runs on world times whose remainder mod 20 equals the entity id & 15, which
            // spreads NPCs over different ticks: id 37 gives 5, so scans happen at times 5, 25, 45
            // and so on.
            if (this.oreSenseEnabled && (time % 20L) == (this.func_145782_y() & 0xF)) {
                BlockPos found = findNearestOre(func_180425_c(), 5, false);

                if (found != null) {
                    // A hint is sent for ore more than 3 blocks (squared 9) from the last one, or
                    // for any ore once 15 seconds have passed; the hirer must be within 16 blocks
                    // (squared 256).
                    boolean farFromLast = (this.lastOreSpotted == null) || this.lastOreSpotted.func_177951_i(found) > 9;
                    long now = System.currentTimeMillis();
                    if (farFromLast || now - this.lastOreHintMs >= this.oreHintCooldownMs) {
                        this.lastOreSpotted = found;
                        this.lastOreHintMs = now;

                        EntityPlayerMP p = getHiredPlayer();
                        if (p != null && p.func_70068_e(this) <= 256) {
                            String line;
                            // The message is chosen by the wall-clock second mod 7, so hints
                            // rotate through the seven translation keys.
                            switch ((int)(now / 1000L) % 7) {
                                case 1: line = this.func_70005_c_() + I18n.func_74838_a("Miner.Message_2"); break;
                                case 2: line = this.func_70005_c_() + I18n.func_74838_a("Miner.Message_3"); break;
                                case 3: line = this.func_70005_c_() + I18n.func_74838_a("Miner.Message_4"); break;
                                case 4: line = this.func_70005_c_() + I18n.func_74838_a("Miner.Message_5"); break;
                                case 5: line = this.func_70005_c_() + I18n.func_74838_a("Miner.Message_6"); break;
                                case 6: line = this.func_70005_c_() + I18n.func_74838_a("Miner.Message_7"); break;
                                default: line = this.func_70005_c_() + I18n.func_74838_a("Miner.Message_1"); break;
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
            return;
        }
        // Страж: проверка снаряжения и скорости
        if (!field_70170_p.field_72995_K && isGuard() && (field_70173_aa % 40) == 0) {
            ensureGuardEquipment();
            try {
                double spd = 0.5D;
                if (this.func_70638_az() != null) spd = 0.5D;
                this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(spd);
            } catch (Throwable ignored) {}
        }

        /*=========  Дополнительная логика  =========*/
        if (!field_70170_p.field_72995_K) tryUrgentReactionFromGlobalEvents();
        if (!field_70170_p.field_72995_K) updateSeenPlayers();
        if (!field_70170_p.field_72995_K && field_70173_aa % 60 == 0) updateVillageState();

        // Runs on both sides, but its body is server-only.
        updateQuestLogic();

        // The escort finish: with no player within 30 blocks the approach is dropped and the rest
        // of the tick is skipped; within 3 blocks (squared 9) the final sequence runs once.
        if (!field_70170_p.field_72995_K && isApproachingPlayerToFinish) {
            EntityPlayer player = field_70170_p.func_72890_a(this, 30.0D);
            if (player == null) {
                this.isApproachingPlayerToFinish = false;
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
        // Walks toward the reunion target at speed 1.1 and clears the reunion once the target is
        // within 3 blocks (squared 9).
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
        // Runs after the block above in the same tick: beyond 5 blocks (squared 25) it runs at
        // 1.15; closer, it stops, picks the prompt key from the reunion reason and starts the
        // dialogue once.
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
        this.protectEventState = 1;
        this.protectWaveCount = 0;
        this.protectWaveTimer = 0;
        this.initialInjuredHealth = 10.0F;
        func_70606_j(this.initialInjuredHealth);
    }

    /** Текущий стейт события. */
    public int getProtectState() {
        return this.field_70180_af.func_187225_a(PROTECT_STATE_DP).intValue();
    }

    /** Установить стейт события (синхронизируем в DataWatcher). */
    public void setProtectState(int state) {
        this.field_70180_af.func_187227_b(PROTECT_STATE_DP, Integer.valueOf(state));
        this.protectEventState = state;
    }

    // State 1: wait for a player nearby; 2: preparation, then enemy waves; 3: waves done, potion requested
    private void tickProtectEvent() {
        if (!field_70170_p.field_72995_K) {
            if (protectEventState == 0) return;
            if (protectEventState == 1) {
                if (!func_184218_aH()) func_70661_as().func_75499_g();
                EntityPlayer player = field_70170_p.func_72890_a(this, 8.0);
                if (player != null) {
                    protectEventState = 2; protectWaveTimer = 0; protectPrepTimer = 120; protectHelpPhraseSaid = false;
                }
            } else if (protectEventState == 2) {
                if (protectPrepTimer > 0) {
                    protectPrepTimer--;
                    if (!protectHelpPhraseSaid) { protectHelpPhraseSaid = true; runProtectHelpDialogue(); }
                    return;
                }
                // The wave timer is set to 0 on entering state 2, so after preparation it is
                // already negative and the first wave spawns on the next check.
                protectWaveTimer--;
                List<EntityLiving> enemies = field_70170_p.func_175647_a(EntityLiving.class, func_174813_aQ().func_186662_g(60.0), entity -> _lambda$tickProtectEvent$13(entity));
                for (EntityLiving e : enemies) { if (e.func_184216_O().contains("NarratorBoss")) lastBossPos = e.func_180425_c(); }
                boolean enemiesAlive = !enemies.isEmpty();

                // Every 20 ticks, wave mobs without a target are sent at the nearest player within
                // 50 blocks, or at the NPC when none is there.
                if (field_70173_aa % 20 == 0 && enemiesAlive) {
                    EntityLivingBase target = field_70170_p.func_72890_a(this, 50.0);
                    if (target == null) target = this;
                    for (EntityLiving enemy : enemies) {
                        if (enemy.func_70638_az() == null) {
                            enemy.func_70624_b(target); enemy.func_70661_as().func_75497_a(target, 1.2);
                        }
                    }
                }
                // A new wave comes when all wave mobs are dead or 600 ticks (30 s) have passed, up
                // to 3 waves.
                if ((!enemiesAlive || protectWaveTimer <= 0) && protectWaveCount < 3) {
                    spawnProtectWave(); protectWaveCount++; protectWaveTimer = 30 * 20; return;
                }
                // After the third wave the event ends when all mobs are dead or the timer falls
                // below -200, that is 800 ticks after the last wave; leftover mobs are removed,
                // health is set to 10 and the potion drops where the boss was last seen.
                if (protectWaveCount >= 3 && (!enemiesAlive || protectWaveTimer < -200)) {
                    for (EntityLiving e : enemies) e.func_70106_y();
                    protectEventState = 3; super.func_70606_j(10.0F); protectPotionPhraseSaid = false;
                    BlockPos dropPos = lastBossPos != null ? lastBossPos : func_180425_c();
                    spawnQuestPotion(dropPos);
                }
            } else if (protectEventState == 3) {
                if (!protectPotionPhraseSaid) { protectPotionPhraseSaid = true; runProtectPotionDialogue(); }
                if (func_110143_aJ() >= func_110138_aP()) func_70606_j(func_110138_aP() - 0.5F);
                if (field_70173_aa % 100 == 0) {
                    // Every 100 ticks entity state 2 is broadcast for this NPC.
                    field_70170_p.func_72960_a(this, (byte)2);
                    if (field_70170_p.field_72995_K) {}
                }
            }
        }
    }

    /**
     * Spawns 2 or 3 mobs; the third wave adds a witch tagged NarratorBoss, so a count of 2 becomes
     * 3 spawns. By day each mob is a hostile wolf or a vindicator at even odds; at night a zombie
     * wearing Items.field_151024_Q. Every mob is tagged NarratorEnemy, given field_111265_b 64 and
     * aimed at the nearest player or the NPC.
     */
    private void spawnProtectWave() {
        boolean isDay = field_70170_p.func_72935_r();
        int count = 2 + field_70170_p.field_73012_v.nextInt(2);
        boolean isFinalWave = (protectWaveCount == 2);
        EntityLivingBase target = field_70170_p.func_72890_a(this, 50.0);
        BlockPos playerPos = target != null ? target.func_180425_c() : null;
        if (target == null) target = this;
        int totalSpawns = isFinalWave ? count + 1 : count;
        for (int i = 0; i < totalSpawns; i++) {
            EntityLiving mob = null;
            if (isFinalWave && i == totalSpawns - 1) {
                mob = new EntityWitch(field_70170_p); mob.func_184211_a("NarratorBoss");
            } else if (isDay) {
                if (field_70170_p.field_73012_v.nextBoolean()) {
                    // The wolf's target tasks are replaced so that it retaliates and seeks players
                    // and NPC_Main entities.
                    EntityWolf wolf = new EntityWolf(field_70170_p); wolf.func_70916_h(true);
                    wolf.field_70715_bh.field_75782_a.clear();
                    wolf.field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(wolf, false));
                    wolf.field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(wolf, EntityPlayer.class, true));
                    wolf.field_70715_bh.func_75776_a(3, new EntityAINearestAttackableTarget(wolf, NPC_Main.class, true));
                    mob = wolf;
                } else {
                    mob = new EntityVindicator(field_70170_p);
                }
            } else {
                EntityZombie zombie = new EntityZombie(field_70170_p);
                zombie.func_184201_a(EntityEquipmentSlot.HEAD, new ItemStack(Items.field_151024_Q));
                mob = zombie;
            }
            if (mob != null) {
                BlockPos spawnPos = null;
                // Up to 20 tries on a ring 8 to 15 blocks from the NPC. Each column is searched
                // from 3 below to 4 above for two non-solid blocks over a solid one, and the spot
                // must be at least 8 blocks (squared 64) from the player.
                for (int tryIdx = 0; tryIdx < 20; tryIdx++) {
                    double angle = field_70170_p.field_73012_v.nextDouble() * Math.PI * 2.0;
                    double dist = 8.0 + field_70170_p.field_73012_v.nextDouble() * 7.0;
                    int tx = (int)(field_70165_t + Math.cos(angle) * dist); int tz = (int)(field_70161_v + Math.sin(angle) * dist);
                    int startY = (int)field_70163_u; BlockPos p = null;
                    for (int dy = -3; dy <= 4; dy++) {
                        BlockPos check = new BlockPos(tx, startY + dy, tz);
                        if (!field_70170_p.func_180495_p(check).func_185904_a().func_76220_a() && !field_70170_p.func_180495_p(check.func_177984_a()).func_185904_a().func_76220_a() && field_70170_p.func_180495_p(check.func_177977_b()).func_185904_a().func_76220_a()) { p = check; break; }
                    }
                    if (p != null && (playerPos == null || !(p.func_177951_i(playerPos) < 64.0))) { spawnPos = p; break; }
                }
                // If every try fails, the mob appears within 2 blocks of the NPC, one block up.
                if (spawnPos == null) spawnPos = func_180425_c().func_177982_a(field_70170_p.field_73012_v.nextInt(5) - 2, 1, field_70170_p.field_73012_v.nextInt(5) - 2);
                mob.func_70107_b(spawnPos.func_177958_n() + 0.5, spawnPos.func_177956_o(), spawnPos.func_177952_p() + 0.5);
                mob.func_184211_a("NarratorEnemy");
                mob.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(64.0);
                mob.func_70624_b(target); if (mob instanceof EntityMob) ((EntityMob)mob).func_70604_c(target);
                mob.func_70661_as().func_75497_a(target, 1.2); field_70170_p.func_72838_d(mob);
            }
        }
    }

    /**
     * Needs a player within 15 blocks when called. The GPT request runs on a separate thread; the
     * reply is cleaned the same way as the ambush reply and sent from the server thread, and the
     * line is also appended to the NPC's temporary memory.
     */
    private void runProtectHelpDialogue() {
        EntityPlayer player = field_70170_p.func_72890_a(this, 15.0); if (player == null) return;
        new java.lang.Thread(() -> {
            try {
                com.google.gson.JsonArray messages = new com.google.gson.JsonArray();
                com.google.gson.JsonObject sys = new com.google.gson.JsonObject(); sys.addProperty("role", "system");
                String persona = String.format(I18n.func_74838_a("gpt.prompt.protect_persona"), func_70005_c_(), getProfessionName(), getArchetype().getName());
                sys.addProperty("content", String.format(I18n.func_74838_a("gpt.prompt.protect_help").replace("\\n", "\n"), persona));
                messages.add(sys); GPT_Loader gpt = new GPT_Loader(); String res = gpt.sendRequest(messages);
                System.out.println("[ProtectStart RAW]: " + res);
                String fallbackText = I18n.func_74838_a("npc.chat.protect_help");
                if (res == null) res = "{\"chat_message\": \"" + fallbackText + "\"}";
                else {
                    res = res.replace("```json", "").replace("```", "").trim();
                    int start = res.indexOf("{"), end = res.lastIndexOf("}");
                    if (start != -1 && end != -1 && start <= end) res = res.substring(start, end + 1);
                    else res = "{\"chat_message\": \"" + fallbackText + "\"}";
                }
                com.RenteLor.events.NARRATOR.NarratorEvent data = new com.google.gson.Gson().fromJson(res, com.RenteLor.events.NARRATOR.NarratorEvent.class);
                String text = data != null && data.chatMessage != null ? data.chatMessage : fallbackText;
                field_70170_p.func_73046_m().func_152344_a(() -> player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + this.func_70005_c_() + ": " + TextFormatting.WHITE + text)));
                String memoryLogContext = I18n.func_74838_a("npc.memory.protect_help");
                com.RenteLor.network.GPT_Modul.Memory.ConversationTurn turn = new com.RenteLor.network.GPT_Modul.Memory.ConversationTurn("PROTECT_HELP", memoryLogContext, text); com.RenteLor.network.GPT_Modul.Memory.TempMemoryStore.appendSummary(this, java.util.Collections.singletonList(turn));
            } catch (Exception e) { System.err.println("[ProtectStart] Ошибка генерации диалога: " + e.getMessage()); }
        }).start();
    }

    /**
     * Same flow as runProtectHelpDialogue with the potion prompt; it is called once when state 3
     * begins.
     */
    private void runProtectPotionDialogue() {
        EntityPlayer player = field_70170_p.func_72890_a(this, 15.0); if (player == null) return;
        new java.lang.Thread(() -> {
            try {
                com.google.gson.JsonArray messages = new com.google.gson.JsonArray();
                com.google.gson.JsonObject sys = new com.google.gson.JsonObject(); sys.addProperty("role", "system");
                String persona = String.format(I18n.func_74838_a("gpt.prompt.protect_persona"), func_70005_c_(), getProfessionName(), getArchetype().getName());
                sys.addProperty("content", String.format(I18n.func_74838_a("gpt.prompt.protect_potion").replace("\\n", "\n"), persona));
                messages.add(sys); GPT_Loader gpt = new GPT_Loader(); String res = gpt.sendRequest(messages);
                String fallbackText = I18n.func_74838_a("npc.chat.protect_potion");
                if (res == null) res = "{\"chat_message\": \"" + fallbackText + "\"}";
                else {
                    res = res.replace("```json", "").replace("```", "").trim();
                    int start = res.indexOf("{"), end = res.lastIndexOf("}");
                    if (start != -1 && end != -1 && start <= end) res = res.substring(start, end + 1);
                    else res = "{\"chat_message\": \"" + fallbackText + "\"}";
                }
                com.RenteLor.events.NARRATOR.NarratorEvent data = new com.google.gson.Gson().fromJson(res, com.RenteLor.events.NARRATOR.NarratorEvent.class);
                String text = data != null && data.chatMessage != null ? data.chatMessage : fallbackText;
                field_70170_p.func_73046_m().func_152344_a(() -> player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + this.func_70005_c_() + ": " + TextFormatting.WHITE + text)));
                String memoryLogContext = I18n.func_74838_a("npc.memory.protect_potion");
                com.RenteLor.network.GPT_Modul.Memory.ConversationTurn turn = new com.RenteLor.network.GPT_Modul.Memory.ConversationTurn("PROTECT_POTION_REQUEST", memoryLogContext, text); com.RenteLor.network.GPT_Modul.Memory.TempMemoryStore.appendSummary(this, java.util.Collections.singletonList(turn));
            } catch (Exception e) { e.printStackTrace(); }
        }).start();
    }

    /**
     * Same flow for the thanks line; the player is chosen by onProtectEventHealed.
     */
    private void runProtectFinalDialogue(EntityPlayer player) {
        if (player == null) return;
        new java.lang.Thread(() -> {
            try {
                com.google.gson.JsonArray messages = new com.google.gson.JsonArray();
                com.google.gson.JsonObject sys = new com.google.gson.JsonObject(); sys.addProperty("role", "system");
                String persona = String.format(I18n.func_74838_a("gpt.prompt.protect_persona"), func_70005_c_(), getProfessionName(), getArchetype().getName());
                sys.addProperty("content", String.format(I18n.func_74838_a("gpt.prompt.protect_thanks").replace("\\n", "\n"), persona));
                messages.add(sys); GPT_Loader gpt = new GPT_Loader(); String res = gpt.sendRequest(messages);
                String fallbackText = I18n.func_74838_a("npc.chat.protect_thanks");
                if (res == null) res = "{\"chat_message\": \"" + fallbackText + "\"}";
                else {
                    res = res.replace("```json", "").replace("```", "").trim();
                    int start = res.indexOf("{"), end = res.lastIndexOf("}");
                    if (start != -1 && end != -1 && start <= end) res = res.substring(start, end + 1);
                    else res = "{\"chat_message\": \"" + fallbackText + "\"}";
                }
                com.RenteLor.events.NARRATOR.NarratorEvent data = new com.google.gson.Gson().fromJson(res, com.RenteLor.events.NARRATOR.NarratorEvent.class);
                String text = data != null && data.chatMessage != null ? data.chatMessage : fallbackText;
                field_70170_p.func_73046_m().func_152344_a(() -> player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + this.func_70005_c_() + ": " + TextFormatting.WHITE + text)));
                String memoryLogContext = I18n.func_74838_a("npc.memory.protect_thanks");
                com.RenteLor.network.GPT_Modul.Memory.ConversationTurn turn = new com.RenteLor.network.GPT_Modul.Memory.ConversationTurn("PROTECT_COMPLETED", memoryLogContext, text); com.RenteLor.network.GPT_Modul.Memory.TempMemoryStore.appendSummary(this, java.util.Collections.singletonList(turn));
            } catch (Exception e) { e.printStackTrace(); }
        }).start();
    }

    /**
     * A potion of PotionTypes.field_185250_v is dropped with func_174869_p and func_184195_f(true)
     * applied to the item entity.
     */
    private void spawnQuestPotion(BlockPos pos) {
        if (pos == null) pos = func_180425_c();
        ItemStack potion = new ItemStack(Items.field_185155_bH); PotionUtils.func_185188_a(potion, PotionTypes.field_185250_v);
        EntityItem entityItem = new EntityItem(field_70170_p, pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5, potion);
        entityItem.func_174869_p(); entityItem.func_184195_f(true); field_70170_p.func_72838_d(entityItem);
    }

    /**
     * Turning narrator mining on also enables surface mining and syncs it; turning it off leaves
     * surface mining as it was.
     */
    public void setNarratorMining(boolean active) { this.narratorMiningActive = active; if (active) { surfaceMineEnabled = true; if (!field_70170_p.field_72995_K) field_70180_af.func_187227_b(SURFACE_MINE_DP, true); } }
    public boolean isNarratorMining() { return this.narratorMiningActive; }

    @Nullable
    private BlockPos getBedFootForHead(BlockPos bedHead)
    {
        // Only a bed block in its HEAD part is accepted. The first horizontal neighbour that is a
        // FOOT part is returned; otherwise the block opposite the head's facing.
        if (bedHead == null) return null;
        IBlockState stHead = field_70170_p.func_180495_p(bedHead);
        if (!(stHead.func_177230_c() instanceof BlockBed)) return null;
        if (stHead.func_177229_b(BlockBed.field_176472_a) != BlockBed.EnumPartType.HEAD) return null;
        for (EnumFacing d : EnumFacing.field_176754_o) {
            BlockPos p = bedHead.func_177972_a(d);
            IBlockState st = field_70170_p.func_180495_p(p);
            if (st.func_177230_c() instanceof BlockBed && st.func_177229_b(BlockBed.field_176472_a) == BlockBed.EnumPartType.FOOT) return p;
        }
        EnumFacing f = stHead.func_177229_b(BlockBed.field_185512_D);
        return bedHead.func_177972_a(f.func_176734_d());
    }

    /**
     * Puts the NPC at the midpoint of the head and foot centers, moved one block away from the
     * head. Head (10,64,5) and foot (10,64,6) give centers z 5.5 and 6.5, midpoint 6.0, direction
     * -1, so z becomes 7.0 and y 64.5625. Yaw is the facing's horizontal angle plus 180.
     */
    private void positionOnBed(BlockPos bedHead)
    {
        IBlockState st = field_70170_p.func_180495_p(bedHead);
        if (!(st.func_177230_c() instanceof BlockBed) || st.func_177229_b(BlockBed.field_176472_a) != BlockBed.EnumPartType.HEAD) return;
        BlockPos foot = getBedFootForHead(bedHead); if (foot == null) return;
        double hx = bedHead.func_177958_n() + 0.5, hz = bedHead.func_177952_p() + 0.5;
        double fx = foot.func_177958_n() + 0.5, fz = foot.func_177952_p() + 0.5;
        double midX = (hx + fx) * 0.5, midZ = (hz + fz) * 0.5;
        double ux = Math.signum(hx - fx), uz = Math.signum(hz - fz);
        double cx = midX + ux * -1.0, cz = midZ + uz * -1.0;
        double y = foot.func_177956_o() + 0.5625;
        func_70634_a(cx, y, cz);
        EnumFacing f = st.func_177229_b(BlockBed.field_185512_D);
        float yaw = f.func_185119_l() + 180.0F; if (yaw >= 360.0F) yaw -= 360.0F;
        field_70177_z = yaw; field_70761_aq = yaw; field_70759_as = yaw;
    }

    public boolean isGuard() { return this.npcClass == NPC_Class.GUARD; }

    /**
     * Clients read the synced flag, the server its field.
     */
    public boolean isBedSleeping() { return field_70170_p != null && field_70170_p.field_72995_K ? field_70180_af.func_187225_a(BED_SLEEPING_DP) : this.isBedSleeping; }
    private void setBedSleepingSynced(boolean val) { this.isBedSleeping = val; if (!field_70170_p.field_72995_K) field_70180_af.func_187227_b(BED_SLEEPING_DP, val); }

    /**
     * Guards, ambushers and companions (following or waiting included) never sleep and are woken.
     * Otherwise, at most once per 20 ticks, the NPC keeps sleeping or tries to start at night, and
     * wakes in daytime.
     */
    private void tickSleepRoutine() {
        if (isGuard()) { if (isSleepingNow) wakeUp(true); return; }
        if (isAmbushMode()) { if (isSleepingNow) wakeUp(true); return; }
        if (isCompanionMode() || isFollowingPlayer() || isWaitingForPlayer()) { if (isSleepingNow) wakeUp(true); return; }
        boolean isNight = !field_70170_p.func_72935_r(); long now = field_70170_p.func_82737_E();
        if (now - lastSleepTick < 20L) return; lastSleepTick = now;
        if (isNight) { if (isSleepingNow) { maintainSleep(); return; } startNightSleep(); }
        else if (isSleepingNow) wakeUp(true);
    }

    /**
     * Without a valid bed here it claims the nearest free bed within 40 blocks of home; if the
     * claim fails it falls back to sleeping where it stands. Within squared distance 6 of the bed
     * it lies down; otherwise it walks to the approach spot at 1.05, and after 60 failed tries it
     * is placed on the bed anyway.
     */
    private void startNightSleep() {
        if (!isAssignedBedValidHere()) {
            BlockPos center = func_180486_cf() != null ? func_180486_cf() : func_180425_c();
            BlockPos found = findNearestFreeBed(field_70170_p, center, 40);
            if (found != null && BedClaimRegistry.claim(uniqueID, found)) { assignedBedHead = found.func_185334_h(); assignedBedDim = field_71093_bK; }
        }
        if (!isAssignedBedValidHere()) { safeSleepFallback(); return; }
        if (func_174831_c(assignedBedHead) <= 6.0) { placeOnBedAndSleep(assignedBedHead); return; }
        BlockPos approach = computeBedApproach(assignedBedHead);
        if (approach != null) {
            boolean moving = func_70661_as().func_75492_a(approach.func_177958_n() + 0.5, approach.func_177956_o(), approach.func_177952_p() + 0.5, 1.05);
            if (!moving || func_70661_as().func_75500_f()) bedNavFailTicks++; else bedNavFailTicks = 0;
            if (bedNavFailTicks >= 60) { placeOnBedAndSleep(assignedBedHead); bedNavFailTicks = 0; }
        } else placeOnBedAndSleep(assignedBedHead);
    }

    /**
     * A claim counts only in the same dimension and while the block is still a bed head.
     */
    private boolean isAssignedBedValidHere() {
        if (assignedBedHead == null) return false;
        if (assignedBedDim != this.field_71093_bK) return false;
        return BedUtils.isBedHead(this.field_70170_p, assignedBedHead);
    }


    @Nullable
    private BlockPos computeBedApproach(BlockPos bedHead) {
        if (!BedUtils.isBedHead(this.field_70170_p, bedHead)) return null;

        IBlockState st = this.field_70170_p.func_180495_p(bedHead);
        EnumFacing f = st.func_177229_b(BlockBed.field_185512_D);

        BlockPos feet = bedHead.func_177972_a(f.func_176734_d());

        if (isWalkable(feet)) return feet;

        EnumFacing[] around = new EnumFacing[]{ f.func_176746_e(), f.func_176735_f(), f.func_176734_d(), f };
        for (EnumFacing d : around) {
            BlockPos p = feet.func_177972_a(d);
            if (isWalkable(p)) return p;
        }

        for (EnumFacing d : around) {
            BlockPos p = bedHead.func_177972_a(d);
            if (isWalkable(p)) return p;
        }

        return feet;
    }

    /**
     * Walkable means the block below has a solid top face and the block and the one above are air.
     */
    private boolean isWalkable(BlockPos p) {
        return this.field_70170_p.isSideSolid(p.func_177977_b(), EnumFacing.UP, false)
            && this.field_70170_p.func_175623_d(p)
            && this.field_70170_p.func_175623_d(p.func_177984_a());
    }

    @Nullable
    private BlockPos findNearestFreeBed(World w, BlockPos center, int radius) {
        if (w == null || center == null) return null;

        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;

        int r = Math.max(2, radius);
        int minY = Math.max(0, center.func_177956_o() - 8);
        int maxY = Math.min(255, center.func_177956_o() + 8);

        for (int y = minY; y <= maxY; y++) {
            for (int x = center.func_177958_n() - r; x <= center.func_177958_n() + r; x++) {
                for (int z = center.func_177952_p() - r; z <= center.func_177952_p() + r; z++) {

                    BlockPos head = BedUtils.getHeadIfBed(w, new BlockPos(x, y, z));
                    if (head == null) continue;

                    if (!BedClaimRegistry.isBedFree(head)) continue;

                    double d = head.func_177951_i(center);
                    if (d < bestDist) {
                        bestDist = d;
                        best = head.func_185334_h();
                    }
                }
            }
        }
        return best;
    }
    /**
     * Stops all motion, lies the NPC on the bed and marks it occupied, then clears the target and
     * the follow and wait modes. No gravity and no-clip are turned on after saving their old
     * values, which wakeUp writes back.
     */
    private void placeOnBedAndSleep(BlockPos bedHead) {
        if (!BedUtils.isBedHead(this.field_70170_p, bedHead)) return;

        this.func_70661_as().func_75499_g();
        this.field_70179_y = 0;
        this.field_70181_x = 0;
        this.field_70159_w = 0;

        positionOnBed(bedHead);

        BedUtils.setOccupied(this.field_70170_p, bedHead, true);
        this.assignedBedHead = bedHead.func_185334_h();
        this.assignedBedDim = this.field_71093_bK;

        this.isSleepingNow = true;
        this.setBedSleepingSynced(true);
        this.bedNavFailTicks = 0;

        this.func_70624_b(null);
        this.setFollowingPlayer(false);
        this.setWaitingForPlayer(false);

        this.sleepNoGravityPrev = this.func_189652_ae();
        this.sleepNoClipPrev = this.field_70145_X;
        this.func_189654_d(true);
        this.field_70145_X = true;
        this.isSleepingNow = true;
        this.setBedSleepingSynced(true);
    }
    
    @Override
    public void func_70624_b(@Nullable EntityLivingBase target) {
        // Bandits take any non-null target without a rules check.
        if (this.npcClass == NPC_Class.BANDIT && target != null) {
            super.func_70624_b(target);
            return;
        }

        // For other NPCs a target vetoed by TargetingRules is replaced by null.
        if (target != null && !TargetingRules.npcMayAggro(this, target)) {
            super.func_70624_b(null);
            return;
        }

        if (this.npcClass == NPC_Class.BANDIT && target instanceof EntityPlayer) {
            super.func_70624_b(target);
            return;
        }

        // A guard ignores hostile mobs outside its village radius unless the mob is its last
        // attacker; it returns without calling the parent, so the previous target stays.
        if (!this.field_70170_p.field_72995_K && isGuard() && target != null) {

            boolean isSelfDefense = (this.func_70643_av() == target);


            if (!isSelfDefense) {
                if (target instanceof IMob) {
                    BlockPos tp = target.func_180425_c();
                    if (tp != null && !isPosInsideGuardVillage(tp)) {
                        return;
                    }
                }
            }
        }

        super.func_70624_b(target);
    }
    
    /**
     * Runs every 20 ticks while asleep. Bed sleepers wake without freeing the bed if it has gone,
     * and otherwise mark it occupied again; both kinds of sleep freeze motion and align body and
     * head with the facing.
     */
    private void maintainSleep() {
        if (this.isBedSleeping) {
            if (!isAssignedBedValidHere()) {
                wakeUp(false);
                return;
            }

            BedUtils.setOccupied(this.field_70170_p, this.assignedBedHead, true);

            this.func_70661_as().func_75499_g();
            this.field_70179_y = 0;
            this.field_70181_x = 0;
            this.field_70159_w = 0;

            this.field_70761_aq = this.field_70177_z;
            this.field_70759_as = this.field_70177_z;
        } else {
            this.func_70661_as().func_75499_g();
            this.field_70179_y = 0;
            this.field_70181_x = 0;
            this.field_70159_w = 0;

            this.field_70761_aq = this.field_70177_z;
            this.field_70759_as = this.field_70177_z;
        }
    }

    /**
     * With clearOccupied the bed is freed and the NPC is moved to its approach spot; without it
     * (bed gone) it wakes in place. Gravity and no-clip return to the values saved at lie-down, or
     * to false if it never lay on a bed.
     */
    private void wakeUp(boolean clearOccupied) {
        if (this.isBedSleeping && clearOccupied && this.assignedBedHead != null) {
            BedUtils.setOccupied(this.field_70170_p, this.assignedBedHead, false);

            BlockPos near = computeBedApproach(this.assignedBedHead);
            if (near != null) {
                this.func_70634_a(near.func_177958_n() + 0.5, near.func_177956_o(), near.func_177952_p() + 0.5);
            }
        }
        this.setBedSleepingSynced(false);
        this.isSleepingNow = false;
        this.func_189654_d(this.sleepNoGravityPrev);
        this.field_70145_X = this.sleepNoClipPrev;

    }

    /**
     * Sleeping without a bed: the NPC stands frozen with isSleepingNow set and isBedSleeping
     * false, and maintainSleep keeps it still until daytime.
     */
    private void safeSleepFallback() {
        this.func_70661_as().func_75499_g();
        this.field_70179_y = 0;
        this.field_70181_x = 0;
        this.field_70159_w = 0;
        this.isSleepingNow = true;
        this.isBedSleeping = false;
    }

    /**
     * The local reputation changes on either side; only the server updates the synced value.
     */
    public void modifyReputation(int amount) {
    	this.reputation.modifyReputation(amount);
        // Only the server writes the synced value; clients read it back through getReputation,
        // so a change made on the client's copy is sent to the server.
        if (this.field_70170_p != null && !this.field_70170_p.field_72995_K) {
            this.field_70180_af.func_187227_b(REPUTATION_DP, this.reputation.getReputationPoints());
        } else if (this.field_70170_p != null) {
            com.RenteLor.Core.RenteLor.network.sendToServer(new com.RenteLor.network.PacketModifyReputation(this.func_145782_y(), amount));
        }
    }

    public int getReputation() {
        // Clients read the synced points, the server its reputation object.
        if (this.field_70170_p != null && this.field_70170_p.field_72995_K) {
            return this.field_70180_af.func_187225_a(REPUTATION_DP);
        }
        return this.reputation.getReputationPoints();
    }
    public RandName.Gender getGender() {
        return gender;
    }

    /**
     * On the server, health is reset to the class default, guards get their equipment and a new
     * skin is drawn for the class.
     */
    public void setNpcClass(NPC_Class npcClass) {
        
        this.npcClass = npcClass;
        
        if (this.field_70170_p != null && !this.field_70170_p.field_72995_K) {
            this.setHealthAccordingToClass(npcClass);
            if (npcClass == NPC_Class.GUARD) {
                this.ensureGuardEquipment();
            }
            this.chooseSkin();
            

            
        }
    }
    public NPC_Class getNpcClass() {
        return npcClass;
    }

    /**
     * Returns the unique part while the unique name is in use, otherwise the regular name; both
     * are cleaned.
     */
    public String getFirstName() {
        if (useUniqueName) {
            return cleanNamePart(uniqueFirstName);
        }
        return cleanNamePart(firstName);
    }
    
    /**
     * Stores the cleaned part and refreshes the tag; the display shows it only while no unique
     * name is in use.
     */
    public void setFirstName(String f) {
        String old = (this.firstName == null) ? "" : this.firstName;

        this.firstName = cleanNamePart(f);

        refreshNameTag();
    }

    public String getLastName() {
        if (useUniqueName) {
            return cleanNamePart(uniqueLastName);
        }
        return cleanNamePart(lastName);
    }
    
    public void setLastName(String l) {
        String old = (this.lastName == null) ? "" : this.lastName;

        this.lastName = cleanNamePart(l);

        refreshNameTag();
    }
    
    public void refreshNameTag() {
        String shown = this.func_70005_c_();
        this.func_96094_a(shown);
    }

    public String getSkinPath() {
        return skinPath;
    }
    
    public void setSkinPath(String p) {
        this.skinPath = p;
    }
    

    private static String nz(String s) { return (s == null) ? "" : s; }

    /**
     * Layout: version byte, unique first name, unique last name, use-unique flag, first name, last
     * name, skin path, gender ordinal, class ordinal (255 for missing), archetype name, then the
     * skin PNG length and its bytes. readSpawnData must read the fields in exactly this order.
     */
    @Override
    public void writeSpawnData(ByteBuf buf) {

        // spawn data format version
        buf.writeByte(2); 

        ByteBufUtils.writeUTF8String(buf, nz(this.uniqueFirstName));
        ByteBufUtils.writeUTF8String(buf, nz(this.uniqueLastName));
        buf.writeBoolean(this.useUniqueName);

        ByteBufUtils.writeUTF8String(buf, nz(this.firstName));
        ByteBufUtils.writeUTF8String(buf, nz(this.lastName));
        ByteBufUtils.writeUTF8String(buf, nz(getSkinPath()));

        // 255 marks a missing value
        buf.writeByte(this.gender != null ? this.gender.ordinal() : 255);
        buf.writeByte(this.npcClass != null ? this.npcClass.ordinal() : 255);

        String archName = (getArchetype() != null) ? getArchetype().getName() : "";
        ByteBufUtils.writeUTF8String(buf, nz(archName));

        int slen = (profileSkinPng != null) ? profileSkinPng.length : 0;
        buf.writeInt(slen);
        if (slen > 0) buf.writeBytes(profileSkinPng);
    }

    @Override
    public void readSpawnData(ByteBuf buf) {

        // Buffers with a version below 2 are not parsed at all; only the name tag is refreshed.
        int ver = buf.readUnsignedByte();

        if (ver >= 2) {

            String ufn = ByteBufUtils.readUTF8String(buf);
            String uln = ByteBufUtils.readUTF8String(buf);
            boolean useU = buf.readBoolean();

            this.uniqueFirstName = (ufn == null) ? "" : ufn.trim();
            this.uniqueLastName  = (uln == null) ? "" : uln.trim();
            // A non-empty unique part turns the unique name on even if the flag was false.
            this.useUniqueName   = useU || (!this.uniqueFirstName.isEmpty() || !this.uniqueLastName.isEmpty());

            String fn = ByteBufUtils.readUTF8String(buf);
            String ln = ByteBufUtils.readUTF8String(buf);
            this.firstName = (fn == null) ? "" : fn.trim();
            this.lastName  = (ln == null) ? "" : ln.trim();

            String sp = ByteBufUtils.readUTF8String(buf);
            this.setSkinPath((sp == null) ? "" : sp);

            int g = buf.readUnsignedByte();
            RandName.Gender[] genders = RandName.Gender.values();
            // Byte 255 or an ordinal outside the enum gives null.
            this.gender = (g == 255 || g >= genders.length) ? null : genders[g];

            int c = buf.readUnsignedByte();
            NPC_Class[] classes = NPC_Class.values();
            this.npcClass = (c == 255 || c >= classes.length) ? null : classes[c];

            String archName = ByteBufUtils.readUTF8String(buf);
            if (archName != null && !archName.isEmpty()) {
                NPC_Archetype a = NPC_Archetype.getArchetypeByName(archName);
                if (a != null) {
                    this.setArchetype(a);
                }
            }

            int slen = buf.readInt();
            // The PNG is read only if its length fits in what remains of the buffer; otherwise it
            // is skipped.
            if (slen > 0 && slen <= buf.readableBytes()) {
                byte[] png = new byte[slen];
                buf.readBytes(png);
                applyProfileSkinFromBytes(png);
            }

            this.refreshNameTag();
            return;
        }

        this.refreshNameTag();
    }

    @SideOnly(Side.CLIENT)
    public void applyProfileSkinFromBytes(byte[] png) {

        if (png == null || png.length == 0) {
            return;
        }

        try {

            BufferedImage img = ImageIO.read(new ByteArrayInputStream(png));
            if (img == null) {
                return;
            }

            ImageBufferDownload ib = new ImageBufferDownload();
            img = ib.func_78432_a(img);

            DynamicTexture dyn = new DynamicTexture(img);

            String key = "metanpc_skin_profile_" + this.func_145782_y() + "_" + System.nanoTime();
            ResourceLocation loc =
                    Minecraft.func_71410_x()
                            .func_110434_K()
                            .func_110578_a(key, dyn);

            dynamicSkinLoc = loc;
            setSkinPath(loc.toString());
            profileSkinPng = Arrays.copyOf(png, png.length);

        } catch (Exception e) {
        }
    }

    @Override
    public boolean func_184645_a(EntityPlayer player, EnumHand hand) {
    	
        // A bandit outside an ambush takes the interaction and does nothing with it.
        if (this.npcClass == NPC_Class.BANDIT && !isAmbushMode()) {
            if (!field_70170_p.field_72995_K) {
                if (hand == EnumHand.MAIN_HAND) {

                }
            }
            return true;
        }
        // A main-hand click is taken on both sides, but the dialog screen opens only on the
        // client; off-hand clicks go to the inherited handling.
        if (hand == EnumHand.MAIN_HAND) {
            // the dialog screen exists only on the client
            if (this.field_70170_p.field_72995_K) {
                openDialogBox();
            }
            return true;
        }
        return super.func_184645_a(player, hand);
    }

    @SideOnly(Side.CLIENT)
    private void openDialogBox() {
        DialogBox dialogBox = new DialogBox(this);
        Minecraft.func_71410_x().func_147108_a(dialogBox);
    }

    @Override
    @Nullable
    protected SoundEvent func_184639_G() {
        return null;
    }

    @Override
    @Nullable
    protected SoundEvent func_184601_bQ(DamageSource damageSourceIn) {
        return null;
    }
    
    public String getAssignedMemoryFolder() { return assignedMemoryFolder; }

    public void setAssignedMemoryFolder(String v) {
        this.assignedMemoryFolder = (v == null) ? "" : v.trim();
    }

    /**
     * The expected folder is "<last>+<first>+<uuid>" with \ / : * ? " < > | replaced by "_". For
     * "Anna Berg" it is "Berg+Anna+<uuid>". A locked folder is kept; an empty folder, a different
     * uuid or a changed name prefix is replaced with the expected one.
     */
    public void ensureAssignedMemoryFolder() {
        if (this.field_70170_p == null || this.field_70170_p.field_72995_K) return;
        if (this.isMemoryLocked && this.assignedMemoryFolder != null && !this.assignedMemoryFolder.isEmpty()) {
            return; 
        }
        java.util.UUID eid = this.func_110124_au();

        String ln  = (this.getLastName()  == null) ? "" : this.getLastName().replaceAll("[\\\\/:*?\"<>|]", "_").trim();
        String fn = (this.getFirstName() == null) ? "" : this.getFirstName().replaceAll("[\\\\/:*?\"<>|]", "_").trim();

        // folder name: <last>+<first>+<entity uuid>
        String expected = ln + "+" + fn + "+" + eid.toString();

        if (this.assignedMemoryFolder == null || this.assignedMemoryFolder.isEmpty()) {
            this.setAssignedMemoryFolder(expected);
            return;
        }

        if (!this.assignedMemoryFolder.endsWith(eid.toString())) {
            this.setAssignedMemoryFolder(expected);
            return;
        }
        
        // A uuid contains no '+', so the text after the last '+' is the uuid and the part before
        // it is the name prefix.
        int lastPlus = this.assignedMemoryFolder.lastIndexOf('+');
        if (lastPlus > 0) {
            String currentUuid = this.assignedMemoryFolder.substring(lastPlus + 1);
            String currentPrefix = this.assignedMemoryFolder.substring(0, lastPlus);

            String desiredPrefix = ln + "+" + fn;

            if (!currentUuid.equals(eid.toString()) || !currentPrefix.equals(desiredPrefix)) {
                this.setAssignedMemoryFolder(expected);
            }
        } else {
            this.setAssignedMemoryFolder(expected);
        }
    }

    
    
    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);

        compound.func_74778_a("FirstName", firstName != null ? firstName : "");
        compound.func_74778_a("LastName", lastName != null ? lastName : "");
        compound.func_74778_a("Gender", gender != null ? gender.name() : "");
        compound.func_74778_a("NPCClass", npcClass != null ? npcClass.name() : "");
        compound.func_74778_a("SkinPath", skinPath != null ? skinPath : "");

        compound.func_74757_a("CompanionMode", this.companionMode);
        compound.func_74757_a("FollowingPlayer", this.followingPlayer);
        compound.func_74757_a("WaitingForPlayer", this.waitingForPlayer);

        compound.func_74778_a("Archetype", archetype != null ? archetype.getName() : "");

        compound.func_74778_a("Mood", mood != null ? mood.getName() : "");
        compound.func_74768_a("ReputationPoints", reputation.getReputationPoints());
        
        compound.func_74778_a("UniqueID", uniqueID != null ? uniqueID.toString() : "");

        compound.func_74782_a("NPCInventory", this.inventory.writeToNBT(new NBTTagCompound()));

        if (this.tradeList != null && this.tradeList.getOffers() != null) {
            NBTTagCompound tradeTag = this.tradeList.writeToNBT();
            compound.func_74782_a("TradeList", tradeTag);
        }

        // An absent home writes no key, and the reader then leaves homePosition as it was.
        if (this.homePosition != null) {
            compound.func_74772_a("HomePosition", this.homePosition.func_177986_g());
        }

        compound.func_74772_a("LastTradeUpdateTime", this.lastTradeUpdateTime);
        
        if (assignedBedHead != null) {
            compound.func_74772_a("BedHeadPos", assignedBedHead.func_177986_g());
            compound.func_74768_a("BedDim", assignedBedDim);
        }

        compound.func_74778_a("UniqueFirstName", uniqueFirstName == null ? "" : uniqueFirstName);
        compound.func_74778_a("UniqueLastName",  uniqueLastName  == null ? "" : uniqueLastName);
        compound.func_74757_a("UseUniqueName", this.useUniqueName);

        
        compound.func_74757_a("ProfileMode", this.profileMode);

        if (profileSkinPng != null && profileSkinPng.length > 0) {
            compound.func_74773_a("ProfileSkinPng", profileSkinPng);
        }

        compound.func_74757_a("HireActive", this.hireActive);
        long remainMs = 0L;
        if (this.hireActive) {
            long now = System.currentTimeMillis();
            if (this.hireEndEpochMs > now) remainMs = (this.hireEndEpochMs - now);
        }
        compound.func_74772_a("HireRemainMs", remainMs);
        if (this.hiredBy != null) compound.func_186854_a("HiredBy", this.hiredBy);
        
        if (followTargetUUID != null) {
            compound.func_186854_a("FollowTarget", followTargetUUID);
        }
        
        compound.func_74757_a("OreSense", this.oreSenseEnabled);
        compound.func_74757_a("SurfaceMine", this.surfaceMineEnabled);
    
        compound.func_74757_a("GptBootstrapped", this.gptBootstrapped);
        
        if (this.assignedMemoryFolder != null && !this.assignedMemoryFolder.isEmpty()) {
            compound.func_74778_a("MetaNPC_AssignedFolder", this.assignedMemoryFolder);
        }
        
        compound.func_74778_a("WorkzoneName", this.assignedWorkzoneName != null ? this.assignedWorkzoneName : "");
        compound.func_74757_a("WorkEnabled", this.workEnabled);

        compound.func_74778_a(
        	    "FarmerCropMode",
        	    (this.farmerCropMode != null
        	            ? this.farmerCropMode
        	            : FarmerCropMode.ALL
        	    ).name()
        	        );
        
        
        // Settings are completed first, so every animal type writes all four keys.
        ensureShepherdSettings();
        for (ShepherdAnimalType t : ShepherdAnimalType.values()) {
            ShepherdAnimalSettings s = getShepherdSettings(t);
            String base = "Shepherd_" + t.name() + "_";
            compound.func_74757_a(base + "Breed", s.breedEnabled);
            compound.func_74757_a(base + "Slaughter", s.slaughterEnabled);
            compound.func_74768_a(base + "Min", s.minCount);
            compound.func_74768_a(base + "Max", s.maxCount);
        }

        compound.func_74757_a("Shepherd_ShearSheep", shearSheepEnabled);
        compound.func_74757_a("Shepherd_MilkCows", milkCowsEnabled);

        
        if (this.originVillageId != null) {
            compound.func_186854_a("OriginVillageID", this.originVillageId);
        }
        if (this.getOriginVillageName() != null) {
            compound.func_74778_a("OriginVillageName", this.getOriginVillageName());
        }
        compound.func_74757_a("IsAmbushMode", this.isAmbushMode());
        compound.func_74757_a("IsAmbushLeader", this.isAmbushLeader);
        compound.func_74757_a("HasReachedPlayer", this.hasReachedPlayer);
        
        compound.func_74757_a("IsMemoryLocked", this.isMemoryLocked);
        compound.func_74768_a("ProtectEventState", this.protectEventState);
        compound.func_74768_a("ProtectWaveCount", this.protectWaveCount);

        if (this.originVillageId != null) {
            compound.func_186854_a("OriginVillageID", this.originVillageId);
        }
        
        String originName = this.getOriginVillageName();
        if (originName != null) {
            compound.func_74778_a("OriginVillageName", originName);
        }
        
        compound.func_74757_a("IsTemporaryNPC", this.isTemporary);
    }

    /**
     * Keeps a private copy, so later changes to the caller's array do not reach the saved skin.
     */
    public void setProfileSkinBytes(byte[] bytes) {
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
        this.gender = RandName.Gender.valueOf(compound.func_74779_i("Gender"));
        this.npcClass = NPC_Class.valueOf(compound.func_74779_i("NPCClass"));
        this.skinPath = compound.func_74779_i("SkinPath");

        // Режим компаньона: при отсутствии ключа выводим из флагов сопровождения/ожидания
        boolean followFromNBT = compound.func_74767_n("FollowingPlayer");
        boolean waitFromNBT = compound.func_74767_n("WaitingForPlayer");
        boolean companionFromNBT;
        // Older saves without "CompanionMode" count as companion when either follow or wait was
        // saved.
        if (compound.func_74764_b("CompanionMode")) {
            companionFromNBT = compound.func_74767_n("CompanionMode");
        } else {
            companionFromNBT = followFromNBT || waitFromNBT;
        }
        this.companionMode = companionFromNBT;
        this.followingPlayer = followFromNBT;
        this.waitingForPlayer = waitFromNBT;
        try {
            if (this.field_70180_af != null) {
                this.field_70180_af.func_187227_b(IS_COMPANION, companionFromNBT);
            }
        } catch (Throwable e) {}

        setArchetype(NPC_Archetype.getArchetypeByName(compound.func_74779_i("Archetype")));
        setMood(NPC_Mood.getMoodByName(compound.func_74779_i("Mood")));
        this.uniqueID = UUID.fromString(compound.func_74779_i("UniqueID"));
        this.inventory.readFromNBT(compound.func_74775_l("NPCInventory"));

        // Репутация
        this.reputation = new NPC_Reputation();
        this.reputation.modifyReputation(compound.func_74762_e("ReputationPoints") - this.reputation.getReputationPoints());
        this.reputationInitialized = true;
        if (this.field_70170_p != null && !this.field_70170_p.field_72995_K) {
            this.field_70180_af.func_187227_b(REPUTATION_DP, this.reputation.getReputationPoints());
        }

        if (compound.func_74764_b("HomePosition")) {
            long hp = compound.func_74763_f("HomePosition");
            // A stored value of 0 is treated as no home.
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
        this.lastTradeUpdateTime = compound.func_74763_f("LastTradeUpdateTime");

        // Кровать
        if (compound.func_74764_b("BedHeadPos")) {
            this.assignedBedHead = BlockPos.func_177969_a(compound.func_74763_f("BedHeadPos"));
            this.assignedBedDim = compound.func_74762_e("BedDim");
            // The claim is re-registered so that other NPCs scanning for free beds skip this one
            // after a reload.
            BedClaimRegistry.registerExisting(this.uniqueID, this.assignedBedHead);
        } else {
            this.assignedBedHead = null;
        }
        // Sleep never survives a reload; the routine starts again at the next night check.
        this.isSleepingNow = false;
        this.isBedSleeping = false;
        updateSkin();

        // Уникальные имена и профиль
        this.uniqueFirstName = compound.func_74779_i("UniqueFirstName");
        this.uniqueLastName = compound.func_74779_i("UniqueLastName");
        boolean useU = compound.func_74767_n("UseUniqueName");
        this.useUniqueName = useU || !this.uniqueFirstName.isEmpty() || !this.uniqueLastName.isEmpty();
        this.profileMode = compound.func_74767_n("ProfileMode");
        if (compound.func_74764_b("ProfileSkinPng")) {
            this.profileSkinPng = compound.func_74770_j("ProfileSkinPng");
        }
        refreshNameTag();

        // Найм: сохраняется оставшееся время, а не абсолютный момент
        this.hireActive = compound.func_74767_n("HireActive");
        long remain = compound.func_74763_f("HireRemainMs");
        // Remaining time restarts from the current wall clock, so a hire does not run down while
        // the NPC is unloaded: 90000 ms saved gives an end 90 s after loading.
        this.hireEndEpochMs = remain > 0L ? System.currentTimeMillis() + remain : 0L;
        this.hiredBy = compound.func_186855_b("HiredBy") ? compound.func_186857_a("HiredBy") : null;
        if (compound.func_186855_b("FollowTarget")) {
            this.followTargetUUID = compound.func_186857_a("FollowTarget");
        } else {
            // Without a saved follow target, the hirer is followed.
            this.followTargetUUID = this.hiredBy;
        }
        // Ore sense is on when the key is missing; surface mining is off.
        this.oreSenseEnabled = compound.func_74764_b("OreSense") ? compound.func_74767_n("OreSense") : true;
        this.surfaceMineEnabled = compound.func_74767_n("SurfaceMine");
        this.gptBootstrapped = compound.func_74767_n("GptBootstrapped");
        if (compound.func_74764_b("MetaNPC_AssignedFolder")) {
            this.assignedMemoryFolder = compound.func_74779_i("MetaNPC_AssignedFolder");
        }
        String wzName = compound.func_74779_i("WorkzoneName");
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
        this.shepherdSettings = new ShepherdAnimalSettings[types.length];
        for (ShepherdAnimalType type : types) {
            // Each type starts from its defaults, so keys missing in older saves keep default
            // values before normalize runs.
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
            // An NPC saved while waiting for the rescue heal comes back with 10 health.
            if (this.protectEventState == 3) {
                super.func_70606_j(10.0F);
            }
        }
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

    /**
     * The trade list is loaded on first request.
     */
    public TradeList getTradeList() {
        if (tradeList == null) {
            updateTradeList();
        }
        return tradeList;
    }

    public void updateTradeList() {
        // worldTime here is the day number (world time / 24000), so the list changes at most once
        // per in-game day.
        long worldTime = this.field_70170_p.func_72820_D() / 24000;
        System.out.println("Current world time: " + worldTime + ", last trade update time: " + this.lastTradeUpdateTime);

        if (worldTime != this.lastTradeUpdateTime) {
            // Seeded with the NPC and the day, so the client's copy (whose TradeGui lists the
            // offers) and the server's NPC (which makes the trade) pick the same daily set.
            Random random = new Random(this.func_110124_au().hashCode() + worldTime);
            String selectedKey = tradeKeys[random.nextInt(tradeKeys.length)];

            // Загружаем файл для текущей профессии
            String professionFileName = getNPCClass().getType().toLowerCase() + ".json";
            System.out.println("Attempting to load trade file: /assets/rentelor/tradelist/" + professionFileName);

            this.tradeList = TradeList.loadFromFile(professionFileName, selectedKey);
            this.lastTradeUpdateTime = worldTime;
            // Writes this entity to a fresh compound and reads it straight back into itself; no
            // copy is stored anywhere else.
            this.saveNBTData();

            if (this.tradeList != null && !this.tradeList.getOffers().isEmpty()) {
                System.out.println("(#MetaNPC)TradeList loaded successfully with " + this.tradeList.getOffers().size() + " offers.");
            } else {
                System.err.println("(!)(#MetaNPC) TradeList is null or empty after loading from file.");
                this.tradeList = new TradeList(new ArrayList<>());
            }
        } else {
            System.out.println("(#MetaNPC)Trade list update not needed.");
        }
    }

    /**
     * Round-trips this entity through a temporary compound; fields are re-read from what
     * func_70014_b just wrote.
     */
    public void saveNBTData() {
        net.minecraft.nbt.NBTTagCompound compound = new net.minecraft.nbt.NBTTagCompound();
        this.func_70014_b(compound);
        this.func_70037_a(compound);
    }
    /**
     * Server only, while ambushing and with a player within 50 blocks. The leader walks at 0.75
     * until within 4 blocks (squared 16), stops and talks once. If the player then moves beyond 10
     * blocks (squared 100), it plays a sound, shows angry particles, calls reinforcements and says
     * a line; callReinforcements ends the ambush, so this fires once.
     */
    private void updateAmbushLogic() {
        if (field_70170_p.field_72995_K || !isAmbushMode()) return;

        EntityPlayer player = field_70170_p.func_72890_a(this, 50.0D);
        if (player == null) return;

        double distSq = this.func_70068_e(player);

        if (isAmbushLeader) {
            if (!hasReachedPlayer) {
                if (distSq > 16.0D) {
                    // Идёт к игроку
                    this.func_70661_as().func_75497_a(player, 0.75D);
                } else {
                    // подошёл - замер
                    this.func_70661_as().func_75499_g();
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
    /**
     * Companion idle line: needs the setting on and no dialog open; every visible player in view
     * gets it, and lastReplyTime is stamped for each one.
     */
    public static class IdleReactionAction implements CompanionAction {
        @Override
        public void perform(NPC_Main npc) {
            if (npc.dialogOpen) return;

            if (!COMPANION_IDLE_ENABLED) return;

            List<EntityPlayer> players = npc.field_70170_p.func_175644_a(EntityPlayer.class, npc::isPlayerVisible);
            if (!players.isEmpty()) {
                for (EntityPlayer player : players) {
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
                        npc.lastReplyTime = npc.field_70170_p.func_82737_E();
                    }
                }
            }
        }
    }

    /**
     * Target filter of the general target task: the combat rules decide. Bandits do not pick a
     * player themselves: their ambush talks first and sets the target when it calls them
     * (callReinforcements).
     */
    private boolean _lambda$initEntityAI$7(EntityLivingBase target) {
        return !(target instanceof EntityPlayer && this.npcClass == NPC_Class.BANDIT) && TargetingRules.npcMayAggro(this, target);
    }

    /** Target filter of the player target task: only players the combat rules allow. */
    private boolean _lambda$initEntityAI$8(EntityPlayer target) {
        return _lambda$initEntityAI$7(target);
    }

    /** Players this NPC sees. */
    private boolean _lambda$onUpdate$11(EntityPlayer player) {
        return isPlayerVisible(player);
    }

    /** Players this NPC sees. */
    private boolean _lambda$handleBiomeReaction$12(EntityPlayer player) {
        return isPlayerVisible(player);
    }

    /** Living mobs of the protect event's waves, tagged when spawned. */
    private boolean _lambda$tickProtectEvent$13(EntityLiving entity) {
        return entity.func_70089_S()
                && (entity.func_184216_O().contains("NarratorEnemy") || entity.func_184216_O().contains("NarratorBoss"));
    }
}
