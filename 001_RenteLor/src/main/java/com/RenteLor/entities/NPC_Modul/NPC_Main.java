/*
 * NPC_Main is a villager-based entity that carries a generated identity (name, gender, class, skin
 * path, archetype, mood, reputation), a home position, a trade list and a set of AI tasks, and
 * sends chat lines to nearby visible players. The identity is drawn in the first constructor when
 * field_72995_K is false, sent once through writeSpawnData and readSpawnData in a fixed field
 * order, and kept across saves through func_70014_b and func_70037_a. func_70071_h_ and
 * func_70636_d drive greetings, idle replies, and cave, structure, biome and mob reactions, each
 * gated by dialogOpen, companion mode and its own timestamp cooldown measured against
 * func_82737_E. Following, waiting and companion mode are linked: switching following or waiting
 * on turns companion mode on, and each companion-mode change clears both task lists and rebuilds
 * them through func_184651_r.
 */
package com.RenteLor.entities.NPC_Modul;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.Interface.DialogBox;
import com.RenteLor.entities.NPC_Modul.AI.Everyday.NPCAvoidDangerTask;
import com.RenteLor.entities.NPC_Modul.AI.Everyday.NPCInteractTask;
import com.RenteLor.entities.NPC_Modul.AI.Everyday.NPCWanderTask;
import com.RenteLor.entities.NPC_Modul.AI.Everyday.NPC_InteractPlayerTask;
import com.RenteLor.entities.NPC_Modul.AI.Everyday.NPC_OpenDoorTask;
import com.RenteLor.entities.NPC_Modul.AI.Everyday.NPC_PatrolTask;
import com.RenteLor.entities.NPC_Modul.AI.Everyday.NPC_SleepTask;
import com.RenteLor.entities.NPC_Modul.AI.The_following_mode.AI.AIAttackMobs;
import com.RenteLor.entities.NPC_Modul.AI.The_following_mode.NPC_FollowTask;
import com.RenteLor.entities.NPC_Modul.AI.The_following_mode.WaitingPlayer;
import com.RenteLor.entities.NPC_Modul.AI.exploration.VisionHandler;
import com.RenteLor.entities.NPC_Modul.AI.exploration.VisionManager;
import com.RenteLor.entities.NPC_Modul.trade_modul.TradeList;
import com.RenteLor.network.PacketSyncNPCState;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.block.BlockBed;
import net.minecraft.block.BlockDoor;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.monster.EntityCreeper;
import net.minecraft.entity.monster.EntityMob;
import net.minecraft.entity.monster.EntitySkeleton;
import net.minecraft.entity.monster.EntitySpider;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.passive.EntityCow;
import net.minecraft.entity.passive.EntityRabbit;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.stats.StatBase;
import net.minecraft.stats.StatList;
import net.minecraft.stats.StatisticsManagerServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ITickable;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.common.registry.IEntityAdditionalSpawnData;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Besides the entity logic, the class supplies the spawn-data pair at the end of the file, and its
 * func_73660_a only resets the gift counter.
 */
@SuppressWarnings({"unused", "MismatchedReadAndWriteOfArray"})
public class NPC_Main extends EntityVillager implements IEntityAdditionalSpawnData, ITickable {
    private static final Logger LOGGER = LogManager.getLogger(NPC_Main.class);
    private String английскаяверсия;
    // Name source: initializeNPC(World) calls loadNames on it before any draw, and the first
    // constructor also draws a gender from it on both sides.
    private RandName randName = new RandName();
    // Following and waiting are kept apart by their setters; both flags are saved to NBT and sent
    // in PacketSyncNPCState.
    private boolean followingPlayer;
    private boolean waitingForPlayer;
    private String firstName;
    private String lastName;
    private String skinPath;
    private RandName.Gender gender;
    // One Random shared by every instance, used for skin variants, companion action choice, random
    // replies and achievement picks; some methods create their own Random instead.
    private static final Random random = new Random();
    private WaitingPlayer waitingTask;
    private NPC_Class npcClass;
    private NPC_Archetype archetype;
    private NPC_Mood mood;
    // Starting at 0 means the first updateMood call once func_82737_E reaches MOOD_UPDATE_INTERVAL
    // rerolls the mood.
    private long lastMoodUpdateTime;
    private NPC_Reputation reputation;
    // Returned by the func_110124_au override; it is random at construction and replaced by
    // readSpawnData and by func_70037_a.
    private UUID uniqueID;
    public static SimpleNetworkWrapper network;
    // While true, every chat reaction returns early and the movement task list holds only a single
    // watch task; see setDialogOpen.
    private boolean dialogOpen = false;
    private EntityAIWatchClosest watchClosestTask;
    private NPCWanderTask wanderTask;
    private NPCInventory inventory;
    private VisionHandler visionHandler;
    private ItemStack ironSword;
    private TradeList tradeList;
    // Holds the day number func_72820_D()/24000 of the last trade reload; the starting -1 makes
    // the first updateTradeList call reload whenever the computed day differs from -1.
    private long lastTradeUpdateTime = -1;
    // One key is drawn at random on each reload and passed to TradeList.loadFromFile together with
    // the class's JSON file name.
    private String[] tradeKeys = {"trades", "trades2", "trades3"};
    private NPC_Death npcDeathHandler;
    private long lastStructureReactionTime = 0;
    private long lastCaveReactionTime = 0;
    private long lastSoundReactionTime = 0;
    // Keyed by player UUID; entries appear only through updateInteractionDataForPlayer.
    private Map<UUID, InteractionData> playerInteractionData = new HashMap<>();
    private VisionHandler hostileMobVisionHandler;
    private boolean isGPTDialogActive = false;
    private long lastIdleReactionTime = 0;
    private long lastAchievementReactionTime = 0;
    // func_70636_d heals one point at most once per this many units of func_82737_E while health
    // is below func_110138_aP.
    private static final int HEALTH_REGEN_INTERVAL = 100;
    private long lastHealthRegenTime = 0;
    // Gifts taken in the current window: canReceiveGift allows two, and func_73660_a resets the
    // count after cooldownOneGift or cooldownTwoGifts has passed since the last gift.
    private int giftCounter = 0;
    private long lastGiftTime = 0;
    // Reset delays used by func_73660_a: 12000 after a second gift, 6000 after a single one.
    private final long cooldownTwoGifts = 12000;
    private final long cooldownOneGift = 6000;
    private transient long lastBiomeReactionTime = 0;
    private transient long lastMobReactionTime = 0;
    // Per-key cooldown in handleDynamicReactions, shared by all players.
    private static final long REACTION_COOLDOWN = 6000;
    // Gap required between sprint checks in shouldTriggerReaction for the same player object.
    private static final long SPRINT_COOLDOWN = 100;
    // Minimum gap between two performRandomCompanionAction calls in func_70071_h_.
    private static final long COMPANION_ACTION_COOLDOWN = 1200;
    private static final long BIOME_REACTION_COOLDOWN = 2400;
    private static final long COMPANION_IDLE_REACTION_COOLDOWN = 1200;
    private static final long ACHIEVEMENT_REACTION_COOLDOWN = 3600;
    private static final long MOB_REACTION_COOLDOWN = 2400;
    private static final int STRUCTURE_REACTION_COOLDOWN = 1500;
    private static final int SOUND_REACTION_COOLDOWN = 1200;
    private static final int CAVE_REACTION_COOLDOWN = 2400;
    // Both the last greeting and the last reply must be at least this far back before a
    // non-companion random reply.
    private static final long REPLY_INTERVAL = 1800;
    private static final long MOOD_UPDATE_INTERVAL = 6000;

    private boolean skinInitialized = false;
    private long lastTeleportTime;
    private static final long TELEPORT_INVULNERABILITY_DURATION = 100;
    // Set to the current position by spawnSetHome and to a checked position by setHome; isInHome
    // measures against it and teleportToHome targets it.
    private BlockPos homePosition;
    private boolean hasHome;
    // Written only by setHome, from findAvailableBed.
    private BlockPos assignedBed;

    // Built once in initCompanionActions with one instance of each action type.
    private List<CompanionAction> companionActions;
    private long lastCompanionActionTime;
    private boolean isTaskAdded = false;

    // Cleared at the start of each func_70071_h_ pass, so it only stops a repeat greeting to the
    // same player within one pass.
    private Set<EntityPlayer> greetedPlayersThisTick = new HashSet<>();

    // Checked in func_70071_h_ before visible entities are handled, because greetings read
    // reputation points.
    private boolean reputationInitialized = false;

    // Cleared each func_70071_h_ pass; stops handleMobVisibility from reacting twice to one mob in
    // the same pass.
    private Set<Entity> seenMobsThisTick = new HashSet<>();

    private boolean isCompanionMode;
    // The only field behind isCompanionMode(); it is changed through setCompanionMode so the task
    // lists follow it.
    private boolean companionMode;
    private long lastGreetingDayTime = 0;
    // Day index and time within the day of the last greeting; the starting day -1 lets the first
    // visible player be greeted.
    private int lastGreetingDay = -1;
    private long lastUpdateTick = -1;
    private long lastGreetingTime = 0;
    private long lastReplyTime = 0;
    private static final double MIN_HEARING_DISTANCE = 10.0;
    // Distance limit in isPlayerVisible(EntityPlayer).
    private static final double MAX_HEARING_DISTANCE = 16.0;

    // Filled in the first constructor with the achievement and idle reactions; performRandomReply
    // draws from it with nextInt, which throws on an empty list, so it must be filled before that
    // runs.
    private List<Runnable> replyMethods = new ArrayList<>();

    // Maps a stat key to the func_82737_E value of its last dynamic reaction.
    private Map<String, Long> reactionCooldowns = new ConcurrentHashMap<>();
    private Map<EntityPlayer, Long> playerSprintCooldowns = new ConcurrentHashMap<>();
    // Entity ids whose death already went through onMobDeath; func_70071_h_ clears it on multiples
    // of 20, so repeated events for one id inside that span are handled once.
    private Set<Integer> handledEntityIds = ConcurrentHashMap.newKeySet();

    private final Set<String> activeReactions = ConcurrentHashMap.newKeySet();

    private boolean dataFullyRead = false;

    // One companion chat reaction; performRandomCompanionAction picks among instances and stamps
    // the cooldown that matches the concrete type it ran.
    public interface CompanionAction {
        void perform(NPC_Main npc);
    }

    // When field_72995_K is false this draws archetype, mood, names and skin and sets the home to
    // the current position; on both sides it creates the inventory, UUID, class, reputation,
    // vision handlers and the reply list.
    public NPC_Main(World worldIn) {
        super(worldIn);

        ironSword = new ItemStack(Items.field_151040_l);

        // Event bus registration only when field_72995_K is false; func_70106_y unregisters.
        if (!worldIn.field_72995_K) {
            MinecraftForge.EVENT_BUS.register(this);
        }

        initCompanionActions();
        this.npcDeathHandler = new NPC_Death(this);

        this.inventory = new NPCInventory(27);
        this.uniqueID = UUID.randomUUID();
        this.gender = randName.randomGender();
        // Drawn on both sides; readSpawnData later overwrites class, gender, names, skin path,
        // UUID and reputation from the sent data.
        NPC_Class[] classes = NPC_Class.values();
        this.npcClass = classes[new Random().nextInt(classes.length)];

        if (!worldIn.field_72995_K) {
            this.archetype = NPC_Archetype.getRandomArchetype();
            Random random = new Random();
            NPC_Mood[] moods = NPC_Mood.values();
            this.mood = moods[random.nextInt(moods.length)];
            this.lastMoodUpdateTime = 0;

            // Must come after npcClass is set, because chooseSkin reads npcClass to build the skin
            // path; it also draws a new gender, replacing the one drawn above.
            this.initializeNPC(worldIn);
        }

        this.field_70699_by = this.func_70661_as();
        // The flag is set only once reputation exists, since func_70071_h_ waits for it before
        // greeting.
        this.reputation = new NPC_Reputation();
        this.reputationInitialized = true;

        // Two handlers built with 4.0 and 10.0 as second argument: the first serves player
        // visibility, structures, biome and companion mob reactions; the second feeds
        // detectHostileMobs and AIAttackMobs.
        this.visionHandler = new VisionHandler(this, 4.0, 120.0);
        this.hostileMobVisionHandler = new VisionHandler(this, 10.0, 120.0);

        this.hasHome = false;

        if (!worldIn.field_72995_K) {
            // Home starts at the construction position, with no room or bed checks.
            spawnSetHome(worldIn, this.func_180425_c());
        }

        // Order here gives index 0 to the achievement reaction and index 1 to the idle reaction;
        // performRandomReply picks either with equal odds.
        replyMethods.add(this::handleAchievementReaction);
        replyMethods.add(this::handleNPCIdleReaction);

        // Registers field_111264_e if it is missing, so func_70652_k can read its value.
        if (this.func_110140_aT().func_111151_a(SharedMonsterAttributes.field_111264_e) == null) {
            this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e);
        }
    }

    // Sets only class and UUID; names, gender, skin, reputation, vision handlers, inventory and
    // the reply list stay unset until assigned through readSpawnData, func_70037_a or the setters.
    public NPC_Main(World worldIn, NPC_Class npcClass) {
        super(worldIn);
        this.npcClass = npcClass;
        this.uniqueID = UUID.randomUUID();
    }

    // Ignores its parameter and checks this.field_70170_p; loadNames runs first so the name lists
    // are filled, then gender, a first name from the matching gendered list, a last name and a
    // skin are drawn.
    private void initializeNPC(World worldIn) {
        if (!this.field_70170_p.field_72995_K) {
            this.randName.loadNames();
            this.gender = randName.randomGender();
            this.firstName = gender == RandName.Gender.MALE ? randName.getRandomMaleName() : randName.getRandomFemaleName();
            this.lastName = randName.getRandomLastName();
            this.chooseSkin();
        }
    }

    // Splits on single spaces and keeps the first two parts: "Anna Maria Lee" gives first "Anna"
    // and last "Maria", dropping "Lee"; a name without a space gives an empty last name, and "
    // Bob" gives first "" and last "Bob".
    public void setName(String name) {
        String[] parts = name.split(" ");
        if (parts.length > 1) {
            this.firstName = parts[0];
            this.lastName = parts[1];
        } else {
            this.firstName = name;
            this.lastName = "";
        }
    }

    public void initializeNPC(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    // Joins both parts with a space; every chat line from this NPC starts with this value and ":
    // ". A null part shows as the word null, e.g. "Anna null".
    @Override
    public String func_70005_c_() {
        return firstName + " " + lastName;
    }

    // Passes the chosen value to func_70606_j: FARMER 20, BLACKSMITH 25, PRIEST 15, any other
    // class 20.
    public void setHealthAccordingToClass(NPC_Class npcClass) {
        float health = 20.0F;
        switch (npcClass) {
            case FARMER:
                health = 20.0F;
                break;
            case BLACKSMITH:
                health = 25.0F;
                break;
            case PRIEST:
                health = 15.0F;
                break;
            default:
                health = 20.0F;
                break;
        }
        this.func_70606_j(health);
    }

    public void setGender(RandName.Gender gender) {
        this.gender = gender;
    }

    // Variants run from 1 to the class's skin count, which must be at least 1 or nextInt throws.
    // For a getType() of "Farmer", male, variant 2, the path is
    // rentelor:textures/entity/metanpc_skins/male/farmer/farmer_m_2.png.
    private void chooseSkin() {
        if (!this.field_70170_p.field_72995_K) {
            String basePath = "rentelor:textures/entity/metanpc_skins/";
            String genderPath = (this.gender == RandName.Gender.MALE ? "male/" : "female/");
            String classSkinFolder = this.npcClass.getType().toLowerCase() + "/";
            String genderSuffix = (this.gender == RandName.Gender.MALE ? "m" : "f");
            int skinVariant;
            if (this.gender == RandName.Gender.MALE) {
                skinVariant = random.nextInt(this.npcClass.getMaleSkinCount()) + 1;
            } else {
                skinVariant = random.nextInt(this.npcClass.getFemaleSkinCount()) + 1;
            }
            // Class type is lowercased twice, once for the folder and once for the file prefix, so
            // both match.
            this.skinPath = basePath + genderPath + classSkinFolder + this.npcClass.getType().toLowerCase() + "_" + genderSuffix + "_" + skinVariant + ".png";
            System.out.println("Assigned skin path: " + this.skinPath);
        }
    }

    public NPC_Class getNPCClass() {
        return npcClass;
    }

    public NPC_Mood getMood() {
        return mood;
    }

    public void setMood(NPC_Mood mood) {
        this.mood = mood;
    }

    // Rerolls at most once per MOOD_UPDATE_INTERVAL: a MoodType group is drawn first with odds of
    // one in three each, then NPC_Mood picks within it, so a group's share does not depend on how
    // many moods it holds. With lastMoodUpdateTime 0, time 5999 keeps the mood and 6000 rerolls
    // it.
    public void updateMood() {
        if (field_70170_p != null && !field_70170_p.field_72995_K) {
            long currentTime = field_70170_p.func_82737_E();
            if (currentTime - lastMoodUpdateTime >= MOOD_UPDATE_INTERVAL) {
                Random random = new Random();
                MoodType[] moodTypes = {MoodType.POSITIVE, MoodType.NEUTRAL, MoodType.NEGATIVE};
                MoodType selectedType = moodTypes[random.nextInt(moodTypes.length)];

                this.mood = NPC_Mood.getRandomMoodByType(selectedType);

                lastMoodUpdateTime = currentTime;
            }
        }
    }

    // Superclass handling runs first, then NPC_Death.onDeath; the handler exists only when the
    // first constructor built this NPC.
    @Override
    public void func_70645_a(DamageSource cause) {
        super.func_70645_a(cause);
        if (this.npcDeathHandler != null) {
            this.npcDeathHandler.onDeath(cause);
        }
    }

    // Undoes the event bus registration made in the first constructor.
    @Override
    public void func_70106_y() {
        super.func_70106_y();
        MinecraftForge.EVENT_BUS.unregister(this);
    }

    // Unknown players get a fresh InteractionData that is not stored, so changes to it are lost
    // unless passed to updateInteractionDataForPlayer.
    public InteractionData getInteractionDataForPlayer(EntityPlayer player) {
        UUID playerId = player.func_110124_au();
        return playerInteractionData.getOrDefault(playerId, new InteractionData());
    }

    public void updateInteractionDataForPlayer(EntityPlayer player, InteractionData data) {
        UUID playerId = player.func_110124_au();
        playerInteractionData.put(playerId, data);
    }

    // In companion mode, damage whose func_76346_g is a player returns false at once and never
    // reaches the superclass; all other damage goes through normally.
    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (isCompanionMode() && source.func_76346_g() instanceof EntityPlayer) {
            return false;
        }
        return super.func_70097_a(source, amount);
    }

    // Empty body, so calls with any distance and multiplier have no effect.
    @Override
    public void func_180430_e(float distance, float damageMultiplier) {
    }

    // Builds the movement tasks at numbers 0 to 11 and the target tasks at 0 and 1; NPC_SleepTask
    // is added only outside companion mode, which is why setCompanionMode clears both lists and
    // calls this again.
    @Override
    protected void func_184651_r() {
        this.field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        // AIAttackMobs gets hostileMobVisionHandler as it is at the time of this call; a later
        // rebuild hands it the current handler.
        this.field_70714_bg.func_75776_a(1, new AIAttackMobs(this, 1.0, true, hostileMobVisionHandler));
        this.field_70714_bg.func_75776_a(2, new NPC_FollowTask(this, 0.7, 3.0f, 150.0f, 15.0));
        this.field_70714_bg.func_75776_a(3, new WaitingPlayer(this));
        // wanderTask and watchClosestTask are replaced by new objects on every rebuild.
        wanderTask = new NPCWanderTask(this, 0.6);
        this.field_70714_bg.func_75776_a(4, wanderTask);
        watchClosestTask = new EntityAIWatchClosest(this, EntityPlayer.class, 8.0f);
        this.field_70714_bg.func_75776_a(5, watchClosestTask);
        this.field_70714_bg.func_75776_a(6, new NPC_PatrolTask(this, 1.0));
        this.field_70714_bg.func_75776_a(7, new NPC_InteractPlayerTask(this));
        if (!this.isCompanionMode()) {
            this.field_70714_bg.func_75776_a(8, new NPC_SleepTask(this));
        }
        this.field_70714_bg.func_75776_a(9, new NPCAvoidDangerTask(this, 0.6));
        this.field_70714_bg.func_75776_a(10, new NPC_OpenDoorTask(this, true));
        this.field_70714_bg.func_75776_a(11, new NPCInteractTask(this));
        this.field_70715_bh.func_75776_a(0, new EntityAIHurtByTarget(this, true));
        this.field_70715_bh.func_75776_a(1, new EntityAINearestAttackableTarget<>(this, EntityMob.class, true));
    }

    // True when func_177951_i between home and current position is below 4.0; false when no home
    // is set.
    public boolean isInHome() {
        return homePosition != null && this.func_180425_c() != null && homePosition.func_177951_i(this.func_180425_c()) < 4.0;
    }

    // Tries findSafePosition first and falls back to the home block itself; either way it moves to
    // the block centre (+0.5 on x and z), stamps lastTeleportTime and calls
    // makeTemporarilyInvulnerable, with func_82142_c set true before the move and false after.
    public void teleportToHome() {
        if (homePosition != null) {
            this.func_82142_c(true);
            BlockPos safePos = findSafePosition(homePosition);
            if (safePos != null) {
                this.func_70107_b(safePos.func_177958_n() + 0.5, safePos.func_177956_o(), safePos.func_177952_p() + 0.5);
                this.lastTeleportTime = this.field_70170_p.func_82737_E();
                makeTemporarilyInvulnerable();
            } else {
                this.func_70107_b(homePosition.func_177958_n() + 0.5, homePosition.func_177956_o(), homePosition.func_177952_p() + 0.5);
                this.lastTeleportTime = this.field_70170_p.func_82737_E();
                makeTemporarilyInvulnerable();
            }
            this.func_82142_c(false);
        }
    }

    // Scans a 3x3 square at home level, then one level up, 18 positions in all, and returns the
    // first match, so same-level spots win: for home (10,64,10) the first check is (9,64,9) and
    // the last (11,65,11).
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

    // Both the position and the block above it must pass func_175623_d.
    private boolean isSafePosition(BlockPos pos) {
        return this.field_70170_p.func_175623_d(pos) && this.field_70170_p.func_175623_d(pos.func_177984_a());
    }

    private void makeTemporarilyInvulnerable() {
    }

    private void regenHealth() {
        this.func_70606_j(this.func_110143_aJ() + 1.0F);
    }

    @Override
    public void func_73660_a() {
        // Reset the gift counter once the cooldown for the number of gifts received has passed
        if (giftCounter == 2 && field_70170_p.func_82737_E() - lastGiftTime >= cooldownTwoGifts) {
            giftCounter = 0;
        } else if (giftCounter == 1 && field_70170_p.func_82737_E() - lastGiftTime >= cooldownOneGift) {
            giftCounter = 0;
        }
    }

    // At most two gifts until func_73660_a resets the counter.
    public boolean canReceiveGift() {
        return giftCounter < 2;
    }

    // Each gift moves lastGiftTime to now, so the reset delay starts again from the latest gift.
    public void incrementGiftCounter() {
        giftCounter++;
        lastGiftTime = field_70170_p.func_82737_E();
    }

    // Takes the first zombie, skeleton or spider in hostileMobVisionHandler's list order and
    // passes it to func_70624_b; the cast to EntityMob holds because all three types extend
    // EntityMob.
    private void detectHostileMobs() {
        List<EntityLivingBase> visibleEntities = this.hostileMobVisionHandler.getVisibleEntities();
        for (EntityLivingBase entity : visibleEntities) {
            if (entity instanceof EntityZombie || entity instanceof EntitySkeleton || entity instanceof EntitySpider) {
                this.func_70624_b((EntityMob) entity);
                break;
            }
        }
    }

    // Each of three attributes is registered if missing, then its base value set: field_111267_a
    // 20.0, field_111263_d 0.5, field_111264_e 2.0; the null check keeps an attribute from being
    // registered twice.
    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();

        if (this.func_110148_a(SharedMonsterAttributes.field_111267_a) == null) {
            this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111267_a).func_111128_a(20.0);
        } else {
            this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(20.0);
        }

        if (this.func_110148_a(SharedMonsterAttributes.field_111263_d) == null) {
            this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111263_d).func_111128_a(0.5);
        } else {
            this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.5);
        }

        if (this.func_110148_a(SharedMonsterAttributes.field_111264_e) == null) {
            this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e).func_111128_a(2.0);
        } else {
            this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(2.0);
        }
    }

    // Only zombies, skeletons and spiders are hit; each call puts a new Items.field_151040_l stack
    // in the main hand, and within 1.0 by func_70032_d applies damage equal to field_111264_e's
    // value (2.0 from func_110147_ax). Farther targets and other types give false.
    @Override
    public boolean func_70652_k(Entity entityIn) {
        if (entityIn instanceof EntityZombie || entityIn instanceof EntitySkeleton || entityIn instanceof EntitySpider) {
            this.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151040_l));
            double attackRange = 1.0;
            double distanceToTarget = this.func_70032_d(entityIn);
            if (distanceToTarget <= attackRange) {
                boolean attackResult = entityIn.func_70097_a(DamageSource.func_76358_a(this), (float) this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111126_e());
                return attackResult;
            }
        }
        return false;
    }

    // Needs a door, a block passing func_185917_h and a bed, all within the box from (-5,-1,-5) to
    // (5,2,5) around position, 484 positions; on success the bed is found again by
    // findAvailableBed, which uses the same box and test.
    public boolean setHome(World world, BlockPos position) {
        if (isInRoomWithDoor(world, position) && isBedAvailable(world, position)) {
            this.homePosition = position;
            this.assignedBed = findAvailableBed(world, position);
            this.hasHome = true;
            return true;
        }
        return false;
    }

    // Unlike setHome, no room or bed checks, and assignedBed is left as it was.
    public void spawnSetHome(World world, BlockPos position) {
        this.homePosition = position;
        this.hasHome = true;
    }

    // Moves the home to the position at this point, replacing the one set in the constructor.
    @Override
    public IEntityLivingData func_180482_a(DifficultyInstance difficulty, IEntityLivingData livingdata) {
        IEntityLivingData data = super.func_180482_a(difficulty, livingdata);
        if (!this.field_70170_p.field_72995_K) {
            spawnSetHome(this.field_70170_p, this.func_180425_c());
        }
        return data;
    }

    // Scans the whole box without stopping early; each flag needs one match anywhere in it, so the
    // door and the wall block need not be next to each other.
    private boolean isInRoomWithDoor(World world, BlockPos position) {
        boolean hasDoor = false;
        boolean hasWall = false;
        int radius = 5;
        for (BlockPos.MutableBlockPos checkPos : BlockPos.func_177975_b(position.func_177982_a(-radius, -1, -radius), position.func_177982_a(radius, 2, radius))) {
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

    // Returns on the first bed block that isBedOccupied accepts; isBedOccupied returns false for
    // every position, so any bed block in the box counts.
    private boolean isBedAvailable(World world, BlockPos position) {
        int radius = 5;
        for (BlockPos.MutableBlockPos checkPos : BlockPos.func_177975_b(position.func_177982_a(-radius, -1, -radius), position.func_177982_a(radius, 2, radius))) {
            IBlockState state = world.func_180495_p(checkPos);
            if (state.func_177230_c() instanceof BlockBed) {
                if (!isBedOccupied(checkPos)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isBedOccupied(BlockPos bedPos) {
        return false;
    }

    // The loop variable is a BlockPos.MutableBlockPos reused across iterations, so the match goes
    // through func_185334_h before it is returned and stored in assignedBed.
    private BlockPos findAvailableBed(World world, BlockPos position) {
        int radius = 5;
        for (BlockPos.MutableBlockPos checkPos : BlockPos.func_177975_b(position.func_177982_a(-radius, -1, -radius), position.func_177982_a(radius, 2, radius))) {
            IBlockState state = world.func_180495_p(checkPos);
            if (state.func_177230_c() instanceof BlockBed) {
                if (!isBedOccupied(checkPos)) {
                    return checkPos.func_185334_h();
                }
            }
        }
        return null;
    }

    public BlockPos func_180486_cf() {
        return homePosition;
    }

    public boolean func_110175_bO() {
        return hasHome;
    }

    public BlockPos getAssignedBed() {
        return assignedBed;
    }

    // Clearing both lists before func_184651_r keeps tasks from piling up and lets NPC_SleepTask
    // follow the new mode; func_70037_a calls this too, so each load rebuilds the tasks.
    public void setCompanionMode(boolean companionMode) {
        this.companionMode = companionMode;
        this.field_70714_bg.field_75782_a.clear();
        this.field_70715_bh.field_75782_a.clear();
        this.func_184651_r();
    }

    public boolean isCompanionMode() {
        return companionMode;
    }

    // Only actions whose own cooldown has passed are candidates, each with equal odds; the chosen
    // type's timestamp is stamped even if it sent nothing. At time 3000 with every stamp at 0,
    // biome (2400) and idle (1200) qualify but achievement (3600) does not, so each of the two has
    // a one in two chance.
    private void performRandomCompanionAction() {
        List<CompanionAction> validActions = new ArrayList<>();
        long currentTime = field_70170_p.func_82737_E();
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

    // Non-static, so instances are tied to an enclosing NPC_Main; perform still acts on the npc it
    // is given.
    public class BiomeReactionAction implements CompanionAction {
        @Override
        public void perform(NPC_Main npc) {
            npc.handleBiomeReaction();
        }
    }

    // Companion idle line: unlike handleNPCIdleReaction it runs in companion mode, uses
    // getRandomCompanionIdleDialog, and updates lastReplyTime only when a line was sent.
    public static class IdleReactionAction implements CompanionAction {
        @Override
        public void perform(NPC_Main npc) {
            if (!npc.dialogOpen) {
                List<EntityPlayer> players = npc.field_70170_p.func_175644_a(EntityPlayer.class, npc::isPlayerVisible);
                if (!players.isEmpty()) {
                    String idleDialog = VisionManager.getRandomCompanionIdleDialog();
                    if (idleDialog != null) {
                        for (EntityPlayer player : players) {
                            player.func_145747_a(new TextComponentString(npc.func_70005_c_() + ": " + idleDialog));
                        }
                        npc.lastReplyTime = npc.field_70170_p.func_82737_E();
                    }
                }
            }
        }
    }

    // Each visible player gets an independent achievement pick, so two players may hear different
    // lines.
    public static class AchievementReactionAction implements CompanionAction {
        @Override
        public void perform(NPC_Main npc) {
            if (!npc.dialogOpen) {
                List<EntityPlayer> players = npc.field_70170_p.func_175644_a(EntityPlayer.class, npc::isPlayerVisible);
                if (!players.isEmpty()) {
                    for (EntityPlayer player : players) {
                        npc.handleAchievementReaction(player);
                    }
                }
            }
        }
    }

    // Distance above 20.0 by func_70032_d; func_70071_h_ uses it to back-date lastReplyTime.
    private boolean isPlayerFarAway(EntityPlayer player) {
        return this.func_70032_d(player) > 20.0F;
    }

    // Needs companion mode, no open dialog, at least 2400 since the last cave line and
    // field_70163_u below 55; the stamp moves only when a reaction string exists, so a null result
    // tries again on the next call.
    private void handleCaveReaction() {
        if (!isCompanionMode()) {
            return;
        }

        if (dialogOpen) {
            return;
        }

        long currentTime = field_70170_p.func_82737_E();

        if (currentTime - lastCaveReactionTime < 2400) {
            return;
        }

        double npcY = field_70163_u;

        if (npcY < 55) {
            String reaction = VisionManager.getRandomCaveReaction();

            if (reaction != null) {
                List<EntityPlayer> players = field_70170_p.func_175644_a(EntityPlayer.class, entity -> isPlayerVisible(entity));

                for (EntityPlayer player : players) {
                    player.func_145747_a(new TextComponentString(func_70005_c_() + ": " + reaction));
                }

                lastCaveReactionTime = currentTime;
            }
        }
    }

    // One 1200 cooldown covers every mobKey: a zombie sound line at 5000 blocks a skeleton sound
    // line until 6200. Unlike most reactions here it does not check dialogOpen.
    public void reactToMobSound(String mobKey) {

        if (!isCompanionMode()) {
            return;
        }

        long currentTime = field_70170_p.func_82737_E();

        if (currentTime - lastSoundReactionTime < 1200) {
            return;
        }

        String reaction = VisionManager.getRandomMobSoundReaction(mobKey);

        if (reaction != null) {
            List<EntityPlayer> players = field_70170_p.func_175644_a(EntityPlayer.class, entity -> isPlayerVisible(entity));

            for (EntityPlayer player : players) {
                player.func_145747_a(new TextComponentString(func_70005_c_() + ": " + reaction));
            }

            lastSoundReactionTime = currentTime;
        }
    }

    // Player overload: needs func_70685_l to pass and a distance of at most MAX_HEARING_DISTANCE
    // (16.0); the Entity overload below asks visionHandler instead.
    private boolean isPlayerVisible(EntityPlayer player) {
        return this.func_70685_l(player) && this.func_70032_d(player) <= MAX_HEARING_DISTANCE;
    }

    // Every visible structure with a reaction sends a line in the same call, so two structures can
    // give two messages back to back; one shared stamp then blocks all structures for
    // STRUCTURE_REACTION_COOLDOWN.
    private void handleStructureVisibility() {
        if (!isCompanionMode()) {
            return;
        }

        long currentTime = field_70170_p.func_82737_E();

        if (currentTime - lastStructureReactionTime < STRUCTURE_REACTION_COOLDOWN) {
            return;
        }

        if (!dialogOpen) {
            List<String> visibleStructures = visionHandler.getVisibleStructures();

            if (!visibleStructures.isEmpty()) {
                for (String structureName : visibleStructures) {
                    String reaction = VisionManager.getRandomStructureReaction(structureName);

                    if (reaction != null) {
                        List<EntityPlayer> players = field_70170_p.func_175644_a(EntityPlayer.class, entity -> isPlayerVisible(entity));

                        for (EntityPlayer player : players) {
                            player.func_145747_a(new TextComponentString(func_70005_c_() + ": " + reaction));
                        }

                        lastStructureReactionTime = currentTime;
                    }
                }
            }
        }
    }

    // Draws uniformly from replyMethods and stamps lastReplyTime even when the chosen method sent
    // nothing.
    private void performRandomReply() {
        if (!dialogOpen) {
            int randomIndex = random.nextInt(replyMethods.size());
            replyMethods.get(randomIndex).run();
            lastReplyTime = field_70170_p.func_82737_E();
        }
    }

    // No-argument form stored in replyMethods; it runs the per-player reaction for each visible
    // player.
    private void handleAchievementReaction() {
        if (!dialogOpen) {
            List<EntityPlayer> players = field_70170_p.func_175644_a(EntityPlayer.class, entity -> isPlayerVisible(entity));
            if (!players.isEmpty()) {
                for (EntityPlayer player : players) {
                    handleAchievementReaction(player);
                }
            }
        }
    }

    // Non-companion idle chatter; in companion mode it returns at once and idle lines come from
    // IdleReactionAction.
    private void handleNPCIdleReaction() {
        if (!dialogOpen) {
            if (isCompanionMode()) {
                return;
            }

            List<EntityPlayer> players = field_70170_p.func_175644_a(EntityPlayer.class, entity -> isPlayerVisible(entity));
            if (!players.isEmpty()) {
                String idleDialog = VisionManager.getRandomNPCIdleDialog();
                if (idleDialog != null) {
                    for (EntityPlayer player : players) {
                        player.func_145747_a(new TextComponentString(func_70005_c_() + ": " + idleDialog));
                    }
                    lastReplyTime = field_70170_p.func_82737_E();
                }
            }
        }
    }

    // True only when the entity is in visionHandler's current list, matched by equals; false
    // before visionHandler exists.
    private boolean isPlayerVisible(Entity player) {
        if (visionHandler != null) {
            List<EntityLivingBase> visibleEntities = visionHandler.getVisibleEntities();
            return visibleEntities.contains(player);
        }
        return false;
    }

    // Cooldown is per key, not per player: a zombie-kill line at 10000 blocks further zombie-kill
    // lines for every player until 16000, while a cow kill can still react. The key's stamp is
    // written before the lookup, so a key with no reaction text still starts its cooldown.
    private void handleDynamicReactions(EntityPlayer player, String key) {

        if (dialogOpen || !isCompanionMode()) {
            return;
        }

        long currentTime = field_70170_p.func_82737_E();

        if (reactionCooldowns.containsKey(key) && currentTime - reactionCooldowns.get(key) < REACTION_COOLDOWN) {
            return;
        }

        reactionCooldowns.put(key, currentTime);

        String reaction = VisionManager.getRandomDynamicReaction(key);

        if (reaction != null) {
            player.func_145747_a(new TextComponentString(func_70005_c_() + ": " + reaction));
        }
    }

    // True when func_189748_bU() gives a source whose func_76346_g is a player and whose
    // func_76364_f is an instance of mobClass.
    private boolean isMobKilled(EntityPlayer player, Class<? extends Entity> mobClass) {
        return player.func_189748_bU() != null &&
                player.func_189748_bU().func_76346_g() instanceof EntityPlayer &&
                mobClass.isInstance(player.func_189748_bU().func_76364_f());
    }

    // Maps a stat key to one check; unknown keys, calls with field_72995_K true and calls outside
    // companion mode give false. The sprint case looks up playerSprintCooldowns by the player
    // object itself.
    private boolean shouldTriggerReaction(EntityPlayer player, String key) {
        if (field_70170_p.field_72995_K || !isCompanionMode()) {
            return false;
        }

        long currentTime = field_70170_p.func_82737_E();

        switch (key) {
            case "stat.sprintOneCm":
                if (playerSprintCooldowns.containsKey(player) && currentTime - playerSprintCooldowns.get(player) < SPRINT_COOLDOWN) {
                    return false;
                }
                boolean isSprinting = player.func_70051_ag();
                return isSprinting;

            case "stat.killEntity.Zombie":
                boolean isZombieKill = isMobKilled(player, EntityZombie.class);
                return isZombieKill;

            case "stat.killEntity.Rabbit":
                boolean isRabbitKill = isMobKilled(player, EntityRabbit.class);
                return isRabbitKill;

            case "stat.killEntity.Cow":
                boolean isCowKill = isMobKilled(player, EntityCow.class);
                return isCowKill;

            default:
                return false;
        }
    }

    // Registration on the event bus means this receives the death event of any living entity; it
    // reacts only when func_76346_g is a player and the NPC is in companion mode, mapping zombie,
    // rabbit and cow deaths to their stat keys.
    @SubscribeEvent
    public void onMobDeath(LivingDeathEvent event) {
        if (!event.getEntity().field_70170_p.field_72995_K) {
            if (event.getSource().func_76346_g() instanceof EntityPlayer) {
                EntityPlayer player = (EntityPlayer) event.getSource().func_76346_g();
                Entity entity = event.getEntity();

                if (!isCompanionMode()) {
                    return;
                }

                if (this.handledEntityIds.contains(entity.func_145782_y())) {
                    return;
                }

                // The id is recorded before the type check, so deaths of other types are marked as
                // handled too.
                this.handledEntityIds.add(entity.func_145782_y());

                if (entity instanceof EntityZombie) {
                    handleDynamicReactions(player, "stat.killEntity.Zombie");
                } else if (entity instanceof EntityRabbit) {
                    handleDynamicReactions(player, "stat.killEntity.Rabbit");
                } else if (entity instanceof EntityCow) {
                    handleDynamicReactions(player, "stat.killEntity.Cow");
                }
            }
        }
    }

    // Opening clears the movement list, stops navigation and leaves one watch task with range
    // argument 5.0; closing clears both lists and rebuilds the full set through func_184651_r, so
    // tasks added from elsewhere are dropped either way.
    public void setDialogOpen(boolean dialogOpen) {
        this.dialogOpen = dialogOpen;
        if (dialogOpen) {
            this.field_70714_bg.field_75782_a.clear();
            this.field_70699_by.func_75499_g();
            this.field_70714_bg.func_75776_a(0, new EntityAIWatchClosest(this, EntityPlayer.class, 5.0f));
        } else {
            this.field_70714_bg.field_75782_a.clear();
            this.field_70715_bh.field_75782_a.clear();
            this.func_184651_r();
        }
    }

    // After the superclass update it runs, in order: cave reaction, periodic clearing of
    // handledEntityIds, the per-pass set resets, greetings for visible entities, player logging
    // and reply back-dating, companion actions and mob lines, random replies and hostile
    // detection, and finally structure reactions.
    @Override
    public void func_70071_h_() {
        super.func_70071_h_();

        long currentTime = field_70170_p.func_82737_E();

        if (!field_70170_p.field_72995_K) {
            handleCaveReaction();
        }

        // Clears only when a pass lands exactly on a multiple of 20, such as 20, 40 or 60.
        if (currentTime % 20 == 0) {
            handledEntityIds.clear();
        }

        // Both sets are per-pass guards and must be empty before any greeting or mob line below.
        greetedPlayersThisTick.clear();
        seenMobsThisTick.clear();

        if (visionHandler != null && reputationInitialized && !field_70170_p.field_72995_K) {
            List<EntityLivingBase> visibleEntities = visionHandler.getVisibleEntities();
            handleVisibleEntities(visibleEntities);
        }

        // Runs on both sides, unlike most of the checks around it.
        List<EntityPlayer> players = field_70170_p.func_175644_a(EntityPlayer.class, entity -> isPlayerVisible(entity));
        for (int i = 0; i < players.size(); i++) {
            EntityPlayer player = players.get(i);
            PlayerActionLogger.logPlayerActions(player);

            if (isPlayerFarAway(player)) {
                // Back-dating by REPLY_INTERVAL marks the reply gap as already passed, so once the
                // player is back a random reply can come as soon as the greeting gap also allows.
                lastReplyTime = currentTime - REPLY_INTERVAL;
            }
        }

        if (isCompanionMode() && !field_70170_p.field_72995_K) {
            if (currentTime - lastCompanionActionTime >= COMPANION_ACTION_COOLDOWN) {
                performRandomCompanionAction();
                lastCompanionActionTime = currentTime;
            }

            // Uses visionHandler here, while detectHostileMobs uses hostileMobVisionHandler;
            // seenMobsThisTick keeps a mob already passed by handleVisibleEntities in this pass
            // from getting a second line.
            for (Entity entity : visionHandler.getVisibleEntities()) {
                if (entity instanceof EntityZombie || entity instanceof EntitySkeleton || entity instanceof EntityCreeper) {
                    handleMobVisibility(entity);
                }
            }
        }

        if (!dialogOpen) {
            // Both gaps must reach REPLY_INTERVAL (1800): a greeting at 1000 blocks random replies
            // until 2800.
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
    }

    // Players go to the greeting check; in companion mode zombies, skeletons and creepers go to
    // mob lines; other entities are skipped.
    private void handleVisibleEntities(List<EntityLivingBase> entities) {
        if (entities != null && !dialogOpen) {
            for (EntityLivingBase entity : entities) {
                if (entity instanceof EntityPlayer) {
                    EntityPlayer player = (EntityPlayer) entity;
                    handlePlayerVisibility(player);
                    if (isCompanionMode()) {
                    }
                } else if (isCompanionMode()) {
                    if (entity instanceof EntityZombie || entity instanceof EntitySkeleton || entity instanceof EntityCreeper) {
                        handleMobVisibility(entity);
                    }
                }
            }
        }
    }

    // Day is func_72820_D()/24000 and the time within it the remainder: at 50000 the day is 2 and
    // the time 2000. A new greeting needs a changed day or a time below the stored one. The stored
    // day is shared by all players, so after one player is greeted others are not greeted that
    // day.
    private void handlePlayerVisibility(EntityPlayer player) {
        if (!dialogOpen) {
            long currentDayTime = field_70170_p.func_72820_D() % 24000;
            int currentDay = (int) (field_70170_p.func_72820_D() / 24000);
            if (greetedPlayersThisTick.contains(player)) {
                return;
            }

            if (currentDay != lastGreetingDay || currentDayTime < lastGreetingDayTime) {
                String greeting = VisionManager.getRandomGreeting(reputation.getReputationPoints());
                player.func_145747_a(new TextComponentString(func_70005_c_() + ": " + greeting));
                lastGreetingDayTime = currentDayTime;
                lastGreetingDay = currentDay;
                greetedPlayersThisTick.add(player);

                lastGreetingTime = field_70170_p.func_82737_E();
                // Setting lastReplyTime with the greeting delays the next random reply by a full
                // REPLY_INTERVAL.
                lastReplyTime = lastGreetingTime;
            }
        }
    }

    // Skips below Y 59, with no visible players, or when a line was already stamped at this exact
    // time; the biome's registry name, through func_110623_a, selects the reaction. Reached mainly
    // through BiomeReactionAction, which has already checked the same cooldown.
    private void handleBiomeReaction() {
        int minYLevel = 59;
        if (field_70163_u < minYLevel) {
            return;
        }

        if (!dialogOpen && isCompanionMode()) {
            long currentTime = field_70170_p.func_82737_E();

            if (currentTime == lastBiomeReactionTime) {
                return;
            }

            List<EntityPlayer> players = field_70170_p.func_175644_a(EntityPlayer.class, entity -> isPlayerVisible(entity));
            if (players.isEmpty()) {
                return;
            }

            if (currentTime - lastBiomeReactionTime >= BIOME_REACTION_COOLDOWN) {
                Biome currentBiome = visionHandler.getCurrentBiome();
                if (currentBiome != null) {
                    String biomeName = currentBiome.getRegistryName().func_110623_a();
                    String reaction = VisionManager.getRandomBiomeReaction(biomeName);
                    if (reaction != null) {
                        for (EntityPlayer player : players) {
                            player.func_145747_a(new TextComponentString(func_70005_c_() + ": " + reaction));
                        }
                        lastBiomeReactionTime = currentTime;
                    }
                }
            }
        }
    }

    // One MOB_REACTION_COOLDOWN (2400) covers all mob types; only zombie, skeleton and creeper get
    // a named key, and the mob is marked seen only after a line is sent.
    private void handleMobVisibility(Entity mob) {
        if (!dialogOpen && !seenMobsThisTick.contains(mob)) {
            long currentTime = field_70170_p.func_82737_E();
            if (currentTime - lastMobReactionTime >= MOB_REACTION_COOLDOWN) {
                String mobKey = "";
                if (mob instanceof EntityZombie) {
                    mobKey = "zombie";
                } else if (mob instanceof EntitySkeleton) {
                    mobKey = "skeleton";
                } else if (mob instanceof EntityCreeper) {
                    mobKey = "creeper";
                }
                String reaction = VisionManager.getRandomMobReaction(mobKey);
                if (reaction != null) {
                    List<EntityPlayer> players = field_70170_p.func_175644_a(EntityPlayer.class, entity -> isPlayerVisible(entity));
                    for (EntityPlayer player : players) {
                        player.func_145747_a(new TextComponentString(func_70005_c_() + ": " + reaction));
                    }
                    lastMobReactionTime = currentTime;
                    seenMobsThisTick.add(mob);
                }
            }
        }
    }

    // Only EntityPlayerMP players are handled; it collects every entry of StatList.field_75940_b
    // that has a reaction and a positive count in the player's stats, then picks one uniformly, so
    // any such stat can be chosen however long ago it was earned.
    private void handleAchievementReaction(EntityPlayer player) {
        if (!dialogOpen) {
            if (player instanceof EntityPlayerMP) {
                EntityPlayerMP playerMP = (EntityPlayerMP) player;
                StatisticsManagerServer stats = playerMP.func_147099_x();

                List<StatBase> recentAchievements = new ArrayList<>();
                for (StatBase achievement : StatList.field_75940_b) {
                    if (VisionManager.hasAchievementReaction(achievement.field_75975_e) && stats.func_77444_a(achievement) > 0) {
                        recentAchievements.add(achievement);
                    }
                }

                if (!recentAchievements.isEmpty()) {
                    StatBase randomAchievement = recentAchievements.get(random.nextInt(recentAchievements.size()));
                    String achievementKey = randomAchievement.field_75975_e;
                    String reaction = VisionManager.getRandomAchievementReaction(achievementKey);

                    if (reaction != null) {
                        player.func_145747_a(new TextComponentString(func_70005_c_() + ": " + reaction));
                    }
                }
            }
        }
    }

    // Following wins: with both flags set, the first check clears waiting, so the second finds it
    // false.
    private void updateTasks() {
        if (isFollowingPlayer()) {
            setWaitingForPlayer(false);
        }

        if (isWaitingForPlayer()) {
            setFollowingPlayer(false);
        }

        logState();
    }

    // Switching on clears waiting and enables companion mode, which rebuilds the tasks; switching
    // off changes only the flag. Each call ends with syncState, so one call with true sends two
    // packets, one from the nested setter.
    public void setFollowingPlayer(boolean followingPlayer) {
        this.followingPlayer = followingPlayer;
        if (followingPlayer) {
            setWaitingForPlayer(false);
            setCompanionMode(true);
        }
        logState();
        syncState();
    }

    // Mirrors setFollowingPlayer: switching on clears following and enables companion mode; the
    // nested setFollowingPlayer(false) does not call back, so the calls end.
    public void setWaitingForPlayer(boolean waitingForPlayer) {
        this.waitingForPlayer = waitingForPlayer;
        if (waitingForPlayer) {
            setFollowingPlayer(false);
            setCompanionMode(true);
        }
        logState();
        syncState();
    }

    // Clears both flags, stops navigation through func_75499_g and disables companion mode; with
    // the nested setters one release sends three PacketSyncNPCState messages.
    public void releaseNPC() {
        setFollowingPlayer(false);
        setWaitingForPlayer(false);
        this.field_70699_by.func_75499_g();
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

    // Sends the entity id and both flags through RenteLor.network.sendToAll only when
    // field_72995_K is false.
    public void syncState() {
        if (!this.field_70170_p.field_72995_K) {
            RenteLor.network.sendToAll(new PacketSyncNPCState(this.func_145782_y(), isFollowingPlayer(), isWaitingForPlayer()));
        }
    }

    public NPCInventory getInventory() {
        return this.inventory;
    }

    @Override
    public UUID func_110124_au() {
        return uniqueID;
    }

    public NPC_Archetype getArchetype() {
        if (this.archetype == null) {
            return null;
        }
        return this.archetype;
    }

    // After the superclass step it rerolls the mood and sends a non-companion NPC home while
    // func_72935_r() is false and it is outside isInHome.
    @Override
    public void func_70636_d() {
        super.func_70636_d();

        if (this.field_70170_p != null && !this.field_70170_p.field_72995_K) {
            this.updateMood();
        }

        if (!this.isCompanionMode() && !this.field_70170_p.func_72935_r() && !this.isInHome()) {
            // Repeats on each call while those conditions hold, since isInHome turns true only
            // once func_177951_i to home is below 4.0.
            this.teleportToHome();
        }

        long currentTime = this.field_70170_p.func_82737_E();
        // Heals one point per HEALTH_REGEN_INTERVAL: with the last heal at 100, the next can come
        // at 200.
        if (this.func_110143_aJ() < this.func_110138_aP() && currentTime - lastHealthRegenTime >= HEALTH_REGEN_INTERVAL) {
            this.func_70691_i(1);
            lastHealthRegenTime = currentTime;
        }

        // A player within 5.0 makes the NPC face them and stops its navigation, so a nearby player
        // holds it still.
        EntityPlayer closestPlayer = this.field_70170_p.func_72890_a(this, 5.0);
        if (closestPlayer != null) {
            this.func_70671_ap().func_75651_a(closestPlayer, 30.0F, 30.0F);
            this.func_70661_as().func_75499_g();
        }
    }

    public void modifyReputation(int amount) {
        reputation.modifyReputation(amount);
    }

    public int getReputation() {
        return reputation.getReputationPoints();
    }

    public RandName.Gender getGender() {
        return gender;
    }

    public void setNpcClass(NPC_Class npcClass) {
        this.npcClass = npcClass;
    }

    public NPC_Class getNpcClass() {
        return npcClass;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getSkinPath() {
        return this.skinPath;
    }

    public void setSkinPath(String skinPath) {
        this.skinPath = skinPath;
    }

    // Order is fixed and must match readSpawnData: class ordinal (int), gender ordinal (byte),
    // then skin path, first name, last name and UUID text, each as a UTF-8 byte length (int)
    // followed by the bytes, then reputation points. First name "Ana" goes out as length 3 and
    // three bytes. getBytes needs non-null skin path and names.
    @Override
    public void writeSpawnData(ByteBuf buffer) {
        buffer.writeInt(this.npcClass.ordinal());
        buffer.writeByte(this.gender.ordinal());
        byte[] skinPathBytes = this.skinPath.getBytes(StandardCharsets.UTF_8);
        buffer.writeInt(skinPathBytes.length);
        buffer.writeBytes(skinPathBytes);
        byte[] firstNameBytes = this.firstName.getBytes(StandardCharsets.UTF_8);
        buffer.writeInt(firstNameBytes.length);
        buffer.writeBytes(firstNameBytes);
        byte[] lastNameBytes = this.lastName.getBytes(StandardCharsets.UTF_8);
        buffer.writeInt(lastNameBytes.length);
        buffer.writeBytes(lastNameBytes);
        byte[] uuidBytes = this.uniqueID.toString().getBytes(StandardCharsets.UTF_8);
        buffer.writeInt(uuidBytes.length);
        buffer.writeBytes(uuidBytes);
        buffer.writeInt(this.reputation.getReputationPoints());
    }

    // Reads in writeSpawnData's order; a zero length leaves that field as it was. Any exception is
    // printed and the fields not yet reached keep their values.
    @Override
    public void readSpawnData(ByteBuf additionalData) {
        try {
            this.npcClass = NPC_Class.values()[additionalData.readInt()];
            this.gender = RandName.Gender.values()[additionalData.readByte()];

            int skinPathLength = additionalData.readInt();
            if (skinPathLength > 0) {
                byte[] skinPathBytes = new byte[skinPathLength];
                additionalData.readBytes(skinPathBytes);
                this.skinPath = new String(skinPathBytes, StandardCharsets.UTF_8);
            }

            int firstNameLength = additionalData.readInt();
            if (firstNameLength > 0) {
                byte[] firstNameBytes = new byte[firstNameLength];
                additionalData.readBytes(firstNameBytes);
                this.firstName = new String(firstNameBytes, StandardCharsets.UTF_8);
            }

            int lastNameLength = additionalData.readInt();
            if (lastNameLength > 0) {
                byte[] lastNameBytes = new byte[lastNameLength];
                additionalData.readBytes(lastNameBytes);
                this.lastName = new String(lastNameBytes, StandardCharsets.UTF_8);
            }

            int uuidLength = additionalData.readInt();
            if (uuidLength > 0) {
                byte[] uuidBytes = new byte[uuidLength];
                additionalData.readBytes(uuidBytes);
                this.uniqueID = UUID.fromString(new String(uuidBytes, StandardCharsets.UTF_8));
            }

            this.reputation = new NPC_Reputation();
            // Adds the sent value minus the fresh object's starting points: a sent 250 over a
            // start of 100 adds 150.
            this.reputation.modifyReputation(additionalData.readInt() - this.reputation.getReputationPoints());

            this.reputationInitialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Main hand only. Sneaking opens GUI 3 when reputation is at least 200 and field_72995_K is
    // false, otherwise sends a refusal line; not sneaking opens DialogBox when field_72995_K is
    // true. Both branches return true, so the superclass handling is skipped; the off hand goes to
    // the superclass.
    @Override
    public boolean func_184645_a(EntityPlayer player, EnumHand hand) {
        if (hand == EnumHand.MAIN_HAND) {
            if (player.func_70093_af()) {
                if (!player.field_70170_p.field_72995_K) {
                    if (this.getReputation() >= 200) {
                        player.openGui(RenteLor.instance, 3, this.field_70170_p, this.func_145782_y(), 0, 0);
                    } else {
                        player.func_145747_a(new TextComponentString(this.func_70005_c_() + ": Извини, но я тебе не до конца доверяю, чтобы открыть свою плавильню."));
                    }
                }
                return true;
            } else {
                if (player.field_70170_p.field_72995_K) {
                    openDialogBox();
                }
                return true;
            }
        }
        return super.func_184645_a(player, hand);
    }

    // Builds a DialogBox for this NPC and shows it through Minecraft.func_71410_x(); marked for
    // the client side only.
    @SideOnly(Side.CLIENT)
    private void openDialogBox() {
        DialogBox dialogBox = new DialogBox(this);
        Minecraft.func_71410_x().func_147108_a(dialogBox);
    }

    // Null here and in func_184601_bQ means no SoundEvent for these two hooks.
    @Override
    protected SoundEvent func_184639_G() {
        return null;
    }

    @Override
    protected SoundEvent func_184601_bQ(DamageSource source) {
        return null;
    }

    // Ignores any professionId, and func_70946_n below always reports -1.
    @Override
    public void func_70938_b(int professionId) {
    }

    @Override
    public int func_70946_n() {
        return -1;
    }

    // Nulls are written as empty strings so each key exists; the superclass writes first and again
    // after the NPC keys, and the trade list is written only when loaded. func_70037_a reads
    // gender and class with valueOf and the UUID with fromString, which throw on an empty string.
    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74778_a("FirstName", this.firstName != null ? this.firstName : "");
        compound.func_74778_a("LastName", this.lastName != null ? this.lastName : "");
        compound.func_74778_a("Gender", this.gender != null ? this.gender.name() : "");
        compound.func_74778_a("NPCClass", this.npcClass != null ? this.npcClass.name() : "");
        compound.func_74778_a("SkinPath", this.skinPath != null ? this.skinPath : "");
        compound.func_74757_a("FollowingPlayer", this.followingPlayer);
        compound.func_74757_a("WaitingForPlayer", this.waitingForPlayer);
        compound.func_74778_a("Archetype", this.archetype != null ? this.archetype.getName() : "");
        compound.func_74778_a("Mood", this.mood != null ? this.mood.getName() : "");
        compound.func_74768_a("ReputationPoints", this.reputation.getReputationPoints());
        compound.func_74778_a("UniqueID", this.uniqueID != null ? this.uniqueID.toString() : "");
        compound.func_74782_a("NPCInventory", this.inventory.writeToNBT(new NBTTagCompound()));
        compound.func_74757_a("CompanionMode", this.companionMode);
        // Stored as func_177986_g() and restored with BlockPos.func_177969_a.
        compound.func_74772_a("HomePosition", homePosition.func_177986_g());
        if (this.homePosition != null) {
            compound.func_74772_a("HomePosition", this.homePosition.func_177986_g());
        }
        super.func_70014_b(compound);
        if (this.tradeList != null) {
            compound.func_74782_a("TradeList", this.tradeList.writeToNBT());
        }
        compound.func_74772_a("LastTradeUpdateTime", this.lastTradeUpdateTime);
    }

    // Reads the keys written by func_70014_b; saved gender and class names must still match enum
    // constants. Calling setCompanionMode rebuilds tasks for the loaded mode, and a missing
    // TradeList key triggers updateTradeList.
    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);

        this.firstName = compound.func_74779_i("FirstName");
        this.lastName = compound.func_74779_i("LastName");
        this.gender = RandName.Gender.valueOf(compound.func_74779_i("Gender"));
        this.npcClass = NPC_Class.valueOf(compound.func_74779_i("NPCClass"));
        this.skinPath = compound.func_74779_i("SkinPath");
        this.followingPlayer = compound.func_74767_n("FollowingPlayer");
        this.waitingForPlayer = compound.func_74767_n("WaitingForPlayer");
        this.archetype = NPC_Archetype.getArchetypeByName(compound.func_74779_i("Archetype"));
        this.mood = NPC_Mood.getMoodByName(compound.func_74779_i("Mood"));
        this.uniqueID = UUID.fromString(compound.func_74779_i("UniqueID"));
        this.inventory.readFromNBT(compound.func_74775_l("NPCInventory"));
        this.reputation = new NPC_Reputation();
        // Same difference method as readSpawnData, so the result equals the saved points.
        this.reputation.modifyReputation(compound.func_74762_e("ReputationPoints") - this.reputation.getReputationPoints());
        this.reputationInitialized = true;

        this.companionMode = compound.func_74767_n("CompanionMode");
        setCompanionMode(this.companionMode);

        this.homePosition = BlockPos.func_177969_a(compound.func_74763_f("HomePosition"));
        if (compound.func_74764_b("HomePosition")) {
            this.homePosition = BlockPos.func_177969_a(compound.func_74763_f("HomePosition"));
        }

        if (compound.func_74764_b("TradeList")) {
            this.tradeList = TradeList.readFromNBT(compound.func_74775_l("TradeList"));
        } else {
            this.updateTradeList();
        }

        // Overwrites any stamp set by updateTradeList just above with the saved value.
        this.lastTradeUpdateTime = compound.func_74763_f("LastTradeUpdateTime");

        this.updateSkin();
    }

    // Loads on first use; afterwards returns the same list until updateTradeList replaces it.
    public TradeList getTradeList() {
        if (this.tradeList == null) {
            this.updateTradeList();
        }
        return this.tradeList;
    }

    // Reloads only when the day func_72820_D()/24000 differs from lastTradeUpdateTime: at 50000
    // the day is 2, so a second call on day 2 reloads nothing. A reload draws one of tradeKeys and
    // reads the lowercased class type plus ".json", so a getType() of "Farmer" gives farmer.json.
    public void updateTradeList() {
        long worldTime = this.field_70170_p.func_72820_D() / 24000;
        System.out.println("Current world time: " + worldTime + ", last trade update time: " + this.lastTradeUpdateTime);

        if (worldTime != this.lastTradeUpdateTime) {
            Random random = new Random();
            String selectedKey = tradeKeys[random.nextInt(tradeKeys.length)];

            String professionFileName = getNPCClass().getType().toLowerCase() + ".json";
            System.out.println("Attempting to load trade file: /assets/rentelor/tradelist/" + professionFileName);

            this.tradeList = TradeList.loadFromFile(professionFileName, selectedKey);
            this.lastTradeUpdateTime = worldTime;
            // Runs before the fallback below, so the round trip sees the list as loaded, not the
            // empty replacement.
            saveNBTData();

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

    // Writes all state into a new compound and reads it straight back, so every field passes
    // through the same save and load path, including setCompanionMode's task rebuild; the compound
    // itself is not kept.
    public void saveNBTData() {
        NBTTagCompound compound = new NBTTagCompound();
        func_70014_b(compound);
        func_70037_a(compound);
    }

    private void updateSkin() {
    }
}
