// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.WorldInfo: a world's name, spawn, time, weather and rules.
package net.minecraft.world.storage;

import java.util.Random;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.GameRules;

/**
 * Only these few level.dat fields are read and written; Minecraft's WorldInfo also keeps the game
 * type, generator, world border and more, which this stub drops when it saves.
 */
public class WorldInfo {
    private String levelName;
    private long randomSeed;
    private int spawnX;
    private int spawnY = 64;
    private int spawnZ;
    private long totalTime;
    private long worldTime;
    private boolean raining;
    private boolean thundering;
    private EnumDifficulty difficulty = EnumDifficulty.NORMAL;
    private final GameRules gameRules = new GameRules();

    /** A new world of that name; the seed is random, the spawn at (0, 64, 0). */
    public WorldInfo(String worldName) {
        this.levelName = worldName;
        this.randomSeed = new Random().nextLong();
    }

    /** The world as saved in level.dat's "Data" compound. */
    public WorldInfo(NBTTagCompound nbt) {
        this.levelName = nbt.func_74779_i("LevelName");
        this.randomSeed = nbt.func_74763_f("RandomSeed");
        this.spawnX = nbt.func_74762_e("SpawnX");
        this.spawnY = nbt.func_74762_e("SpawnY");
        this.spawnZ = nbt.func_74762_e("SpawnZ");
        this.totalTime = nbt.func_74763_f("Time");
        this.worldTime = nbt.func_74764_b("DayTime") ? nbt.func_74763_f("DayTime") : this.totalTime;
        this.raining = nbt.func_74767_n("raining");
        this.thundering = nbt.func_74767_n("thundering");
        if (nbt.func_74764_b("Difficulty")) this.difficulty = EnumDifficulty.func_151523_a(nbt.func_74762_e("Difficulty"));
        if (nbt.func_74764_b("GameRules")) {
            NBTTagCompound rules = nbt.func_74775_l("GameRules");
            for (String key : rules.func_150296_c()) {
                this.gameRules.func_82764_b(key, rules.func_74779_i(key));
            }
        }
    }

    /** cloneNBTCompound: the "Data" compound of level.dat. */
    public NBTTagCompound func_76066_a() {
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74778_a("LevelName", this.levelName);
        nbt.func_74772_a("RandomSeed", this.randomSeed);
        nbt.func_74768_a("SpawnX", this.spawnX);
        nbt.func_74768_a("SpawnY", this.spawnY);
        nbt.func_74768_a("SpawnZ", this.spawnZ);
        nbt.func_74772_a("Time", this.totalTime);
        nbt.func_74772_a("DayTime", this.worldTime);
        nbt.func_74757_a("raining", this.raining);
        nbt.func_74757_a("thundering", this.thundering);
        // Difficulty is written as an int tag, where Minecraft writes a byte.
        nbt.func_74768_a("Difficulty", this.difficulty.func_151525_a());
        NBTTagCompound rules = new NBTTagCompound();
        for (String key : this.gameRules.func_82763_b()) {
            rules.func_74778_a(key, this.gameRules.func_82767_a(key));
        }
        nbt.func_74782_a("GameRules", rules);
        return nbt;
    }

    /** getWorldName */
    public String func_76065_j() {
        return this.levelName;
    }

    /** getSeed */
    public long func_76063_b() {
        return this.randomSeed;
    }

    /** getSpawnX */
    public int func_76079_c() {
        return this.spawnX;
    }

    /** getSpawnY */
    public int func_76075_d() {
        return this.spawnY;
    }

    /** getSpawnZ */
    public int func_76074_e() {
        return this.spawnZ;
    }

    /** getWorldTotalTime: ticks since the world was made. */
    public long func_82573_f() {
        return this.totalTime;
    }

    /** setWorldTotalTime */
    public void func_82572_b(long time) {
        this.totalTime = time;
    }

    /** getWorldTime: the time of day counter (24000 ticks a day). */
    public long func_76073_f() {
        return this.worldTime;
    }

    /** setWorldTime */
    public void func_76068_b(long time) {
        this.worldTime = time;
    }

    /** isRaining */
    public boolean func_76059_o() {
        return this.raining;
    }

    /** setRaining */
    public void func_76084_b(boolean isRaining) {
        this.raining = isRaining;
    }

    /** isThundering */
    public boolean func_76061_m() {
        return this.thundering;
    }

    /** setThundering */
    public void func_76069_a(boolean thunderingIn) {
        this.thundering = thunderingIn;
    }

    /** getDifficulty */
    public EnumDifficulty func_176130_y() {
        return this.difficulty;
    }

    /** getGameRulesInstance */
    public GameRules func_82574_x() {
        return this.gameRules;
    }
}
