package com.RenteLor.entities.NPC_Modul;

import com.RenteLor.entities.NPC_Modul.AI.exploration.VisionHandler;
import com.RenteLor.entities.NPC_Modul.AI.exploration.VisionManager;
import com.RenteLor.events.Checking_GPT_ReplicasGenerator;
import com.RenteLor.events.EasyGPT_EventHandler;
import com.RenteLor.network.GPT_Modul.GPT_ReplicasGenerator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.monster.EntityCreeper;
import net.minecraft.entity.monster.EntitySkeleton;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.stats.StatBase;
import net.minecraft.stats.StatList;
import net.minecraft.stats.StatisticsManagerServer;
import net.minecraft.util.ITickable;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.fml.common.registry.IEntityAdditionalSpawnData;

public class NPC_Main extends EntityCreature implements IEntityAdditionalSpawnData, ITickable {

    private static final Random random = new Random();
    private NPC_Reputation reputation;

    private boolean dialogOpen = false;
    private VisionHandler visionHandler;

    /**
     * Timestamps start at 0, so each reaction first becomes allowed once world time reaches its
     * cooldown.
     */
    private long lastStructureReactionTime = 0;
    private long lastCaveReactionTime = 0;
    private long lastSoundReactionTime = 0;
    private boolean isGeneratingResponse = false;

    private long lastIdleReactionTime = 0;

    private long lastAchievementReactionTime = 0;

    private transient long lastBiomeReactionTime = 0;

    private transient long lastMobReactionTime = 0;

    /**
     * Cooldowns are static and shared by every NPC. They are compared with differences of
     * func_82737_E values, so they are in ticks.
     */
    public static int BIOME_REACTION_COOLDOWN;
    public static int COMPANION_IDLE_REACTION_COOLDOWN;

    public static int ACHIEVEMENT_REACTION_COOLDOWN;

    public static int MOB_REACTION_COOLDOWN;

    public static int STRUCTURE_REACTION_COOLDOWN;

    public static int CAVE_REACTION_COOLDOWN;

    public static int REPLY_INTERVAL;

    public static boolean GREETING_ENABLED;
    public static boolean IDLE_ENABLED;
    public static boolean BIOME_ENABLED;
    public static boolean STRUCTURE_ENABLED;
    public static boolean ACHIEVEMENT_ENABLED;
    public static boolean MOB_ENABLED;
    public static boolean CAVE_ENABLED;

    /**
     * Synced boolean flag. On the client side, each tick copies it into companionMode.
     */
    private static final DataParameter<Boolean> IS_COMPANION = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187198_h);

    /**
     * Tries an achievement reaction for every visible player. Each call applies its own checks.
     */
    public static class AchievementReactionAction implements CompanionAction {
        @Override
        public void perform(NPC_Main npc) {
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

    public interface CompanionAction {
        void perform(NPC_Main npc);
    }

    /**
     * Inner class, but it acts only on the npc it is given.
     */
    public class BiomeReactionAction implements CompanionAction {
        @Override
        public void perform(NPC_Main npc) {
            npc.handleBiomeReaction();
        }
    }

    private List<CompanionAction> companionActions;
    private long lastCompanionActionTime = 0;
    /**
     * Cleared at the start of every tick, so it only stops repeat greetings within one tick.
     */
    private Set<EntityPlayer> greetedPlayersThisTick = new HashSet<>();
    private boolean reputationInitialized = false;
    /**
     * Concurrent set, cleared every tick, that marks mobs already reacted to.
     */
    private Set<Entity> seenMobsThisTick = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private boolean isCompanionMode;
    private boolean companionMode;
    private long lastGreetingDayTime = 0L;
    private int lastGreetingDay = -1;
    private long lastGreetingTime = 0L;
    private long lastReplyTime = 0L;
    private List<Runnable> replyMethods = new ArrayList<>();
    /**
     * Concurrent key set that is cleared every 20 ticks of world time.
     */
    private final Set<Integer> handledPickupEntityIds = ConcurrentHashMap.newKeySet();

    /**
     * Offers only the actions whose cooldown has run out, then runs one of them chosen uniformly.
     * Its timestamp is set even if the action sent nothing. Example: cooldown 600, last run at
     * 1000, now 1500; the gap of 500 is under 600, so that action is left out.
     */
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

    /**
     * True when the distance is strictly above 20.0.
     */
    private boolean isPlayerFarAway(EntityPlayer player) {
        return this.func_70032_d(player) > 20.0F;
    }

    /**
     * With no vision handler, no player counts as visible, so every visibility-filtered lookup
     * comes back empty.
     */
    private boolean isPlayerVisible(EntityPlayer player) {
        return visionHandler != null && visionHandler.getVisibleEntities().contains(player);
    }

    /**
     * replyMethods must not be empty here, since nextInt(0) throws IllegalArgumentException.
     */
    private void performRandomReply() {
        if (!dialogOpen) {
            int randomIndex = random.nextInt(replyMethods.size());
            replyMethods.get(randomIndex).run();
            lastReplyTime = field_70170_p.func_82737_E();
        }
    }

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

    private boolean isPlayerVisible(Entity player) {
        if (visionHandler != null) {
            List<EntityLivingBase> visibleEntities = visionHandler.getVisibleEntities();
            return visibleEntities.contains(player);
        }
        return false;
    }

    /**
     * Opening the dialog clears every task, stops the current path, and then adds watch-closest
     * (range 5.0) as the only task. Closing only calls func_184651_r.
     */
    public void setDialogOpen(boolean open) {
        this.dialogOpen = open;
        if (open) {
            this.field_70714_bg.field_75782_a.clear();
            this.field_70699_by.func_75499_g();
            this.field_70714_bg.func_75776_a(0, new EntityAIWatchClosest(this, EntityPlayer.class, 5.0F));
        } else {
            this.func_184651_r();
        }
    }

    /**
     * Tick order matters: per-tick sets are cleared before any visibility handling, so "already
     * greeted" and "already seen" last exactly one tick. Cave reactions run first, and only on the
     * server.
     */
    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        long currentTime = this.field_70170_p.func_82737_E();

        if (!field_70170_p.field_72995_K) {
            handleCaveReaction();
        }

        if (this.field_70170_p != null && this.field_70170_p.field_72995_K) {
            try {
                // If the synced read throws, companionMode keeps its previous value.
                this.companionMode = (Boolean) this.field_70180_af.func_187225_a(IS_COMPANION);
            } catch (Throwable ignored) {
            }
        }

        // Every 20 ticks of world time, the handled pickup ids are forgotten, so the same entity
        // id can be handled again.
        if (currentTime % 20L == 0L) {
            this.handledPickupEntityIds.clear();
        }

        greetedPlayersThisTick.clear();
        seenMobsThisTick.clear();

        // Runs only on the server, and only after the reputation is set up. The list is copied so
        // the handlers walk a snapshot.
        if (visionHandler != null && reputationInitialized && !field_70170_p.field_72995_K) {
            List<EntityLivingBase> visibleEntities = new ArrayList<>(visionHandler.getVisibleEntities());
            handleVisibleEntities(visibleEntities);
        }

        List<EntityPlayer> players = new ArrayList<>(this.field_70170_p.func_175644_a(
                EntityPlayer.class,
                player -> _lambda$onUpdate$11(player)
        ));

        for (int i = 0; i < players.size(); i++) {
            EntityPlayer player = players.get(i);

            PlayerActionLogger.logPlayerActions(player);

            // A far player moves lastReplyTime back by exactly one interval, so the reply gate
            // below is already open. Example: REPLY_INTERVAL 200 at tick 5000 sets it to 4800, and
            // 5000 - 4800 = 200 passes ">=".
            if (isPlayerFarAway(player)) {
                lastReplyTime = currentTime - REPLY_INTERVAL;
            }
        }

        if (isCompanionMode() && !field_70170_p.field_72995_K) {
            // A gap of at least 1 tick limits companion actions to one per tick.
            if (currentTime - lastCompanionActionTime >= 1L) {
                performRandomCompanionAction();
                lastCompanionActionTime = currentTime;
            }

            // Mobs can also reach handleMobVisibility through handleVisibleEntities in the same
            // tick. seenMobsThisTick and the mob cooldown keep this to a single reaction.
            List<Entity> visibleEntities = new ArrayList<>(visionHandler.getVisibleEntities());
            for (Entity entity : visibleEntities) {
                if (entity instanceof EntityZombie || entity instanceof EntitySkeleton || entity instanceof EntityCreeper) {
                    handleMobVisibility(entity);
                }
            }
        }

        if (!dialogOpen) {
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

        // Item collection runs on the server every 5 ticks of world time.
        if (!field_70170_p.field_72995_K && currentTime % 5L == 0L) {
            autoCollectNearbyItems();
        }
    }

    private void handleVisibleEntities(List<EntityLivingBase> entities) {
        // Does nothing while a dialog is open or when the list is null.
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
     * Greets at most once per in-game day for the whole NPC, not once per player. The day fields
     * are shared, so a second player on the same day fails the test below.
     */
    private void handlePlayerVisibility(EntityPlayer player) {
        if (EasyGPT_EventHandler.isAnyDialogActive() || isGeneratingResponse()) return;
        if (!GREETING_ENABLED) return;
        if (!dialogOpen) {
            long currentDayTime = field_70170_p.func_72820_D() % 24000;
            int currentDay = (int)(field_70170_p.func_72820_D() / 24000);

            if (greetedPlayersThisTick.contains(player)) return; // уже поприветствовал

            if (!isPlayerInFieldOfView(player, 210)) return;

            // World time 50000 gives day 2 and time of day 2000. A time of day lower than the
            // stored one also counts as a new day. The initial lastGreetingDay of -1 makes the
            // first meeting pass.
            boolean isFirstMeetingToday = (currentDay != lastGreetingDay) || (currentDayTime < lastGreetingDayTime);

            if (isFirstMeetingToday) {
                // In the GPT branch nothing is sent here; the greeting is only stamped. Both
                // branches move lastReplyTime so idle replies wait a full REPLY_INTERVAL after a
                // greeting.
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

    private void handleBiomeReaction() {
        int minYLevel = 59;

        if (!BIOME_ENABLED) return;

        if (EasyGPT_EventHandler.isAnyDialogActive() || isGeneratingResponse()) return;

        // No biome reactions below Y 59.
        if (this.field_70163_u < minYLevel) return;
        if (dialogOpen) return;
        if (!isCompanionMode()) {
            return;
        }

        long currentTime = this.field_70170_p.func_82737_E();
        // Skips a second biome run within the same tick. The cooldown is also checked again below,
        // independent of the caller.
        if (currentTime == lastBiomeReactionTime) return;

        List<EntityPlayer> players = this.field_70170_p.func_175644_a(
                EntityPlayer.class,
                player -> _lambda$handleBiomeReaction$12(player)
        );
        if (players.isEmpty()) return;

        if (currentTime - lastBiomeReactionTime >= BIOME_REACTION_COOLDOWN) {
            Biome currentBiome = visionHandler.getCurrentBiome();
            if (currentBiome != null) {
                // Only the path of the registry name is used as the biome key; the namespace is
                // dropped.
                String biomeName = currentBiome.getRegistryName().func_110623_a();

                // Every player in view gets a reaction, and the cooldown is stamped after each
                // one.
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
     * Returns at once in companion mode, so it only ever speaks for a non-companion NPC.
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

                // Each reaction sent pushes back the next random reply.
                lastReplyTime = this.field_70170_p.func_82737_E();
            }
        }
    }

    /**
     * Acts only for server-side players (EntityPlayerMP). It scans every stat in
     * StatList.field_75940_b and keeps those with a count above 0 that VisionManager can react to.
     * Any stat earned at any time qualifies. One is picked at random. No cooldown is stamped here.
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
     * Companion mode only, and only while the NPC is below Y 55. Every player in view gets a
     * reaction, and the cooldown is stamped per reaction.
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
     * Sends one reaction per visible structure to each player in view. Example: 2 players and 3
     * structures give 6 messages or GPT requests in a single tick. The cooldown is stamped once
     * any of them goes out.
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
     * Has its own timestamp but shares MOB_REACTION_COOLDOWN. It sends to every visible player
     * without the field-of-view or line-of-sight check. The cooldown starts only when a reaction
     * text exists.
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
     * At most one reaction per call; the first qualifying player ends the method. Mobs other than
     * zombie, skeleton or creeper leave mobKey empty and produce nothing.
     */
    private void handleMobVisibility(Entity mob) {
        if (!MOB_ENABLED) return;

        if (EasyGPT_EventHandler.isAnyDialogActive() || isGeneratingResponse()) return;
        if (dialogOpen) return;
        if (seenMobsThisTick.contains(mob)) return;

        long currentTime = this.field_70170_p.func_82737_E();

        if (currentTime - lastMobReactionTime < MOB_REACTION_COOLDOWN) return;

        // An empty key means an unhandled mob type; it is checked below.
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

                    // Marking the mob and stamping the cooldown together blocks a repeat both
                    // within this tick and until MOB_REACTION_COOLDOWN has passed.
                    seenMobsThisTick.add(mob);
                    lastMobReactionTime = currentTime;
                    return;
                }
            }
        }
    }
}
