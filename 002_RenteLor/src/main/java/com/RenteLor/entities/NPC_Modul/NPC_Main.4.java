package com.RenteLor.entities.NPC_Modul;

import com.RenteLor.events.NARRATOR.NarratorBridge;
import com.RenteLor.world.VillageData;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.ITickable;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.fml.common.registry.IEntityAdditionalSpawnData;

public class NPC_Main extends EntityCreature implements IEntityAdditionalSpawnData, ITickable {

    private RandName randName = new RandName();
    private String firstName;
    private String lastName;
    private String skinPath;
    private RandName.Gender gender;

    private static final Random random = new Random();

    private NPC_Class npcClass;
    private NPC_Archetype archetype;
    private NPC_Mood mood;

    private UUID uniqueID;
    private String skinOverride = null;
    private boolean homeBoundOnce = false;
    private BlockPos homePosition;
    private boolean hasHome;

    /**
     * Returns the best-scoring stack, or the empty stack when no score reaches 20. The whole
     * registry name, namespace included, is matched. An item with no keyword scores only the count
     * bonus, so 10 or more of anything reaches 20.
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

            // A single diamond scores 100 + 2 = 102, and 64 gold scores 60 + 10*2 = 80. Keywords
            // are checked in order, so diamond_sword gets 100, not 30. The strict comparison keeps
            // the earliest slot on ties.
            if (score > maxScore) {
                maxScore = score;
                bestItem = stack;
            }
        }
        // Порог интереса
        return maxScore >= 20 ? bestItem : ItemStack.field_190927_a;
    }

    public void callReinforcements(EntityPlayer enemy) {
        // Сбрасываем свое состояние
        setAmbushMode(false, isAmbushLeader);
        setActiveEvent(null);
        NarratorBridge.clearEvent(this);
        func_70661_as().func_75499_g();

        // Ищем других разбойников в радиусе 40 блоков
        List<NPC_Main> allies = field_70170_p.func_72872_a(NPC_Main.class,
                func_174813_aQ().func_72314_b(40.0D, 10.0D, 40.0D));

        // The search box reaches 40 blocks sideways and 10 up and down around this NPC.
        for (NPC_Main ally : allies) {
            // Only bandits are woken, and other classes in range are left alone.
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

    public void stopAmbush(boolean peaceful) {
        System.out.println("[Ambush] STOPPING ambush for " + this.func_70005_c_() + " (Peaceful: " + peaceful + ")");

        this.setAmbushMode(false, false);

        this.func_70624_b(null);
        this.func_70661_as().func_75499_g();

        // Every bandit within 50 blocks is reset, whether or not it took part in the ambush.
        List<NPC_Main> bandits = field_70170_p.func_72872_a(NPC_Main.class, this.func_174813_aQ().func_186662_g(50));
        for (NPC_Main b : bandits) {
            if (b.getNPCClass() == NPC_Class.BANDIT) {
                b.setAmbushMode(false, false);
                b.func_70624_b(null);
                b.func_70661_as().func_75499_g();

                if (peaceful) {
                    // Each bandit is sent 40 blocks along both x and z in a random diagonal
                    // direction, about 56.6 blocks in a straight line, at speed 0.6. All
                    // directions come from this NPC's random.
                    double tx = b.field_70165_t + (field_70146_Z.nextBoolean() ? 40 : -40);
                    double tz = b.field_70161_v + (field_70146_Z.nextBoolean() ? 40 : -40);
                    b.func_70661_as().func_75492_a(tx, b.field_70163_u, tz, 0.6);
                }
            }
        }
    }
    public void addVillageRumor(String text) {
        if (field_70170_p.field_72995_K) return;
        VillageData vData = VillageData.get(field_70170_p);
        if (vData == null) return;

        // Target order is the village at the NPC's position, then its origin village by id, then
        // the nearest one within 300 blocks. If all of them fail, the rumor is dropped.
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
            // Reached only after a rumor was stored.
            vData.func_76185_a();
            System.out.println("[MetaNPC Rumors] Added to " + targetVillage.name + ": " + text);
        }
    }
    public String getRumorsForPrompt() {
        if (field_70170_p.field_72995_K) {
            // Clients cannot read VillageData, so they use the synced rumor text.
            // updateVillageState refreshes it only while the NPC stands inside a village.
            return this.field_70180_af.func_187225_a(VILLAGE_RUMORS_DP);
        }

        VillageData vData = VillageData.get(field_70170_p);
        if (vData == null) return I18n.func_74838_a("npc.rumor.nodata");

        VillageData.VillageInfo village = null;
        if (originVillageId != null) {
            village = vData.getVillageByID(originVillageId);
        }

        // This fallback can pass "Wild lands", which is set outside villages, to getVillageByName
        // like any other name.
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

    // ===== Village system =====

    private static final DataParameter<String> ARCHETYPE = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187194_d);
    private static final DataParameter<String> MOOD = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187194_d);
    private static final DataParameter<String> VILLAGE_RUMORS_DP = EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187194_d);
    private boolean isAmbushLeader = false;
    private UUID originVillageId;
    private UUID currentVillageId;
    private long lastStructureSearchTime = 0;

    private static final DataParameter<String> ORIGIN_VILLAGE_NAME_DP =
            EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187194_d);

    private static final DataParameter<String> CURRENT_VILLAGE_NAME_DP =
            EntityDataManager.func_187226_a(NPC_Main.class, DataSerializers.field_187194_d);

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
            // Outside a village the rumor value is left as it was, so clients keep the rumors of
            // the last village entered, while the current name becomes "Wild lands".
            this.currentVillageId = null;
            this.field_70180_af.func_187227_b(CURRENT_VILLAGE_NAME_DP, "Wild lands");
        }

        // The origin is looked up again while it has no id or its synced name is the text
        // "Unknown", so that name counts as unassigned. The block above already adopts the current
        // village, so this branch mostly serves NPCs standing outside any village.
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

    private void attemptAutoRegisterVillage(VillageData data, BlockPos pos) {
        long now = field_70170_p.func_82737_E();
        // At 20 ticks per second, 200 ticks is the 10 second gap. The time is stored before the
        // search, so a failed search also waits. Since lastStructureSearchTime starts at 0, no
        // search runs while world time is under 200.
        if (now - lastStructureSearchTime < 200) return; // Не чаще раза в 10 сек
        this.lastStructureSearchTime = now;

        if (this.field_70170_p instanceof WorldServer) {
            WorldServer ws = (WorldServer) field_70170_p;
            BlockPos structPos = ws.func_72863_F().func_180513_a(field_70170_p, "Village", pos, false);

            if (structPos != null) {
                double dist = Math.sqrt(structPos.func_177951_i(pos));
                // Registration happens only when the found structure lies under 150 blocks away.
                // The village gets radius 80 around structPos and is then looked up at that point
                // to obtain its id. If that lookup fails, no origin is adopted.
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

    private Object getPrivateField(Object obj, String name) {
        try {
            Field f = obj.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(obj);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Returns null on the client or when no village structure is found.
     */
    public BlockPos findNearestVanillaVillageParams() {
        if (field_70170_p instanceof WorldServer) {
            WorldServer ws = (WorldServer) field_70170_p;
            BlockPos pos = ws.func_72863_F().func_180513_a(field_70170_p, "Village", func_180425_c(), false);
            return pos;
        }
        return null;
    }

    // ===== Config settings for NPC MOd =====

    public static int BIOME_REACTION_COOLDOWN;
    public static int COMPANION_IDLE_REACTION_COOLDOWN;
    public static int ACHIEVEMENT_REACTION_COOLDOWN;
    public static int MOB_REACTION_COOLDOWN;
    public static int STRUCTURE_REACTION_COOLDOWN;
    public static int SOUND_REACTION_COOLDOWN;
    public static int CAVE_REACTION_COOLDOWN;
    public static int IDLE_COOLDOWN;
    public static int REPLY_INTERVAL;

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

    /**
     * Missing keys in "filterGPT" fall back to true for switches and 0 for numbers, with a console
     * message. Cooldowns are read in seconds and stored in ticks, so 30 s becomes 600.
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
        // REPLY_INTERVAL always equals IDLE_COOLDOWN after loading.
        REPLY_INTERVAL = IDLE_COOLDOWN;
        // Reading soundCooldown here replaces the value taken from greetingCooldown above.
        SOUND_REACTION_COOLDOWN = secondsToTicks(getInt(cfg, cat, "soundCooldown"));

        // This value is stored as read, without conversion to ticks.
        KILL_MOB_COOLDOWN = getInt(cfg, cat, "killMobCooldown");

        int dynCoolSec = getInt(cfg, cat, "dynamicCooldown");
        // A missing, zero or negative setting falls back to 5 seconds, which is 100 ticks.
        DYNAMIC_REACTION_COOLDOWN = secondsToTicks(dynCoolSec > 0 ? dynCoolSec : 5);

        String expCat = "experimental";
        // These two default to true when absent and skip the not-found message.
        EVENT_LOGGING_ENABLED = cfg.get(expCat, "eventLoggingEnabled", true).getBoolean();
        LORE_ARCHIVE_ENABLED = cfg.get(expCat, "loreArchiveEnabled", true).getBoolean();
    }

    private static int secondsToTicks(int seconds) {
        return seconds * 20;
    }

    private static boolean getBoolean(Configuration cfg, String cat, String key) {
        if (cfg.hasKey(cat, key)) {
            return cfg.getCategory(cat).get(key).getBoolean();
        }
        System.out.println("[RenteLor] Ключ " + key + " не найден в [" + cat + "]");
        return true;
    }

    private static int getInt(Configuration cfg, String cat, String key) {
        if (cfg.hasKey(cat, key)) {
            return cfg.getCategory(cat).get(key).getInt();
        }
        System.out.println("[RenteLor] Ключ " + key + " не найден в [" + cat + "]");
        return 0;
    }

    private String uniqueFirstName = "";
    private String uniqueLastName = "";
    private boolean useUniqueName = false;

    // ===== EXPORT / IMPORT SUPPORT =====
    // Флаг ставится во время спавна из профиля, чтобы initializeNPC() НЕ генерировал имя/внешность случайно.
    private static final ThreadLocal<Boolean> PROFILE_SPAWN = new ThreadLocal<>();

    // Профиль-режим: initializeNPC() не генерирует имя/внешность.
    private boolean profileMode = false;

    /**
     * Begin and end must run on the same thread around the spawn. Removing the value clears the
     * flag, so later spawns on that thread generate names again.
     */
    public static void beginProfileSpawn() { PROFILE_SPAWN.set(Boolean.TRUE); }

    public static void endProfileSpawn() { PROFILE_SPAWN.remove(); }

    private static boolean isProfileSpawn() { return Boolean.TRUE.equals(PROFILE_SPAWN.get()); }

    public void setProfileMode(boolean v) { this.profileMode = v; }

    public boolean isProfileMode() { return this.profileMode; }


    public NPC_Main(World worldIn, NPC_Class npcClass) {
        super(worldIn);
        this.npcClass = npcClass;
        this.uniqueID = UUID.randomUUID();
    }

    private void initializeNPC(World worldIn) {
        // Generation runs only on the server.
        if (field_70170_p.field_72995_K) return;

        // При спавне из профиля или с уникальным именем имя/скин/домашняя позиция не генерируются.
        if (isProfileSpawn() || profileMode || useUniqueName || (uniqueFirstName != null && !uniqueFirstName.isEmpty()) || (uniqueLastName != null && !uniqueLastName.isEmpty())) {
            // Any non-empty unique name part blocks generation, even while useUniqueName is false.
            return;
        }

        // Only an unnamed NPC gets generated data, so name, skin and guard home are set once.
        if (firstName == null || firstName.isEmpty()) {


            randName.loadNames();

            // Gender is picked first because both the name list and chooseSkin depend on it.
            gender = randName.randomGender();
            firstName = (gender == RandName.Gender.MALE)
                    ? randName.getRandomMaleName()
                    : randName.getRandomFemaleName();

            lastName = randName.getRandomLastName();


            chooseSkin();

            this.refreshNameTag();

            // Если это guard и он родился с уже заданным pos,
            // сразу помечаем его как "дом назначен"
            if (isGuard()) {
                // A guard spawned at a non-zero position takes it as home at once and is marked as
                // bound.
                BlockPos p = this.func_180425_c();
                if (p != null && !isZeroPos(p)) {
                    this.homePosition = p.func_185334_h();
                    this.hasHome = true;
                    this.homeBoundOnce = true;

                }
            }
        }
    }
    public void setHomePosServer(BlockPos pos) {
        // A null position is ignored and leaves the current home in place.
        if (pos == null) return;
        this.homePosition = pos.func_185334_h();
        this.hasHome = true;
        this.homeBoundOnce = true;
    }


    @Override
    public void func_96094_a(String name) {
        // Null becomes an empty string. func_174805_g receives true only for a non-empty trimmed
        // name.
        String s = (name == null) ? "" : name.trim();
        super.func_96094_a(s);
        func_174805_g(!s.isEmpty());
    }




    public void setArchetype(NPC_Archetype archetype) {
        this.archetype = archetype;
        // A null value updates the field but leaves the synced name, so clients keep the previous
        // archetype.
        if (archetype != null) {
            this.field_70180_af.func_187227_b(ARCHETYPE, archetype.getName());
        }
    }

    public void setMood(NPC_Mood mood) {
        this.mood = mood;
        // As with archetype, null leaves the synced mood name unchanged.
        if (mood != null) {
            this.field_70180_af.func_187227_b(MOOD, mood.getName());
        }
    }


    /**
     * Splits on single spaces and keeps only the first two parts. "Anna Maria Lee" gives Anna /
     * Maria, and " Bob" gives an empty first name with last name Bob. A null name throws.
     */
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

    /**
     * Метод для инициализации имени NPC без генерации
     */
    public void initializeNPC(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;


    }

    /**
     * The text "null" in any case is treated as empty, like a missing part.
     */
    private static String cleanNamePart(String s) {
        if (s == null) return "";
        String t = s.trim();
        if ("null".equalsIgnoreCase(t)) return "";
        return t;
    }

    @Override
    public String func_70005_c_() {
        // The flag alone selects the pair, even if both parts are empty. trim drops the separator
        // when one part is empty, so ("Bob", "") shows "Bob".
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

    public void setUniqueNameParts(String first, String last) {
        this.uniqueFirstName = cleanNamePart(first);
        this.uniqueLastName  = cleanNamePart(last);
        this.useUniqueName = true;

        // The flag is set before this call, so the shown name comes from the unique parts.
        String shown = this.func_70005_c_();
        this.func_96094_a(shown);

    }



    public void clearUniqueName() {
        this.uniqueFirstName = "";
        this.uniqueLastName = "";
        this.useUniqueName = false;

        this.refreshNameTag();
    }


    public void setHealthAccordingToClass(NPC_Class npcClass) {
        float health = 20.0f;
        // Unlisted classes get 20, and a null class throws at the switch.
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
        // An override applies on both sides. Generated paths are built only on the server.
        if (skinOverride != null && !skinOverride.isEmpty()) {
            skinPath = skinOverride;
            return;
        }
        if (!field_70170_p.field_72995_K) {

            String basePath = "rentelor:textures/entity/metanpc_skins/";


            String genderPath = (gender == RandName.Gender.MALE) ? "male/" : "female/";


            String classSkinFolder = npcClass.getType().toLowerCase() + "/";


            String genderSuffix = (gender == RandName.Gender.MALE) ? "m" : "f";


            int skinVariant;
            if (gender == RandName.Gender.MALE) {
                // Variants run from 1 to the class's skin count, and a count of 0 makes nextInt
                // throw. Any gender other than MALE, including null, uses the female set.
                skinVariant = random.nextInt(npcClass.getMaleSkinCount()) + 1;
            } else {
                skinVariant = random.nextInt(npcClass.getFemaleSkinCount()) + 1;
            }


            // A male of type "Farmer" with variant 3 gets
            // .../metanpc_skins/male/farmer/farmer_m_3.png.
            skinPath = basePath + genderPath + classSkinFolder + npcClass.getType().toLowerCase() + "_" + genderSuffix + "_" + skinVariant + ".png";


            System.out.println("Assigned skin path: " + skinPath);
        }
    }


    public NPC_Class getNPCClass() {
        return this.npcClass;
    }

    public static NPC_Mood getRandomMood() {
        NPC_Mood[] moods = NPC_Mood.values();
        return moods[new Random().nextInt(moods.length)];
    }

    public NPC_Mood getMood() {
        // On the client the mood is rebuilt from the synced name. On the server the field is
        // returned, which stays null until set.
        if (this.field_70170_p.field_72995_K) {
            String moodName = (String) this.field_70180_af.func_187225_a(MOOD);
            return NPC_Mood.getMoodByName(moodName);
        }
        return this.mood;
    }


}
