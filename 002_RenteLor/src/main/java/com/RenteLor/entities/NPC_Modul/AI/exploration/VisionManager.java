/*
 * Loads NPC dialogue tables once, from JSON resources on the classpath, when the class is first
 * initialized. Callers then ask for one randomly chosen line for a situation. Each table maps a
 * string key to a list of translation keys; the key may be a reputation band, biome, mob,
 * structure or achievement, or a fixed category name. Each getRandom method picks one entry
 * uniformly with the shared Random and returns the result of passing it to I18n.func_74838_a. A
 * file that fails to load only logs the error, leaving its table empty or partly filled, so
 * lookups return null, or a default greeting, instead of throwing. The tables are static and are
 * written only by the private loaders.
 */
package com.RenteLor.entities.NPC_Modul.AI.exploration;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.util.text.translation.I18n;

public class VisionManager {
    /**
     * Greeting keys grouped by reputation band; getRandomGreeting reads the band names "-100",
     * "0", "10", "200", "400" and "600", taken from the "greetings" object of the hello file.
     */
    private static final Map<String, List<String>> dialogs = new HashMap<>();
    private static final Map<String, List<String>> biomeDialogs = new HashMap<>();
    private static final Map<String, List<String>> mobDialogs = new HashMap<>();
    private static final Map<String, List<String>> idleDialogs = new HashMap<>();
    private static final Map<String, List<String>> achievementDialogs = new HashMap<>();
    private static final Map<String, List<String>> companionIdleDialogs = new HashMap<>();
    private static final Map<String, List<String>> npcIdleDialogs = new HashMap<>();
    private static final Map<String, List<String>> activeDialogs = new HashMap<>();
    private static final Map<String, List<String>> dynamicReactions = new HashMap<>();
   private static final Map<String, List<String>> structureDialogs = new HashMap<>();
    private static final Map<String, List<String>> mobSoundDialogs = new HashMap<>();
    private static final Map<String, List<String>> caveDialogs = new HashMap<>();
    private static final Map<String, List<String>> killMobDialogs = new HashMap<>();
    /**
     * One unseeded Random shared by every getRandom method, so the picks differ from run to run;
     * java.util.Random can be used from several threads at once.
     */
    private static final Random random = new Random();
    /**
     * The leading slash makes Class.getResourceAsStream resolve the path from the classpath root
     * rather than from this class's package.
     */
    private static final String CONFIG_DIR = "/assets/rentelor/Vision_Dialog/";

    static {
        // Runs once, on first use of the class. Each loader catches its own exceptions, so a
        // missing or malformed file empties only its own table and the later loads still run.
        loadDialogs("Vision_Hello.json");
        loadBiomeDialogs("Biome/Vision_Biome.json");
        loadMobDialogs("Mobs/Vision_Agressiv.json");
        loadKillMobDialogs("Mobs/Vision_KillMobs.json");
        loadNPCIdleDialogs("Other/NPC_Idle.json");
        loadAchievementDialogs("Other/Achievement_Replicas.json");
        loadCompanionIdleDialogs("Other/Companion_Idle.json");
        loadStructureDialogs("Structures/Vision_Structures.json");
        loadCaveDialogs("Other/Vision_Cave.json");
        loadMobSoundDialogs("Mobs/Vision_Mob_Sounds.json");
        loadDynamicReactions("Player/Dynamic_Reaction.json");
    }
    /**
     * Reads a top-level JSON object whose members are arrays of strings into caveDialogs;
     * getRandomCaveReaction reads only the "cave" member.
     */
    private static void loadCaveDialogs(String configFile) {
        Gson gson = new GsonBuilder().create();
        String path = CONFIG_DIR + configFile;
        try (InputStreamReader reader = new InputStreamReader(VisionManager.class.getResourceAsStream(path), StandardCharsets.UTF_8)) {
            if(reader == null) {
                System.err.println("(!)(#MetaNPC) Could not find cave dialogs file: " + path);
                return;
            }
            JsonObject json = gson.fromJson(reader, JsonObject.class);
            // Each member value is converted to List<String>. A value that is not a string array
            // throws, and the catch below leaves the earlier members already stored. A repeated
            // key replaces the earlier list, because put overwrites.
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                Type listType = new TypeToken<List<String>>(){}.getType();
                List<String> list = gson.fromJson(entry.getValue(), listType);
                caveDialogs.put(entry.getKey(), list);
            }
        } catch (Exception e) {
            System.err.println("(!)(#MetaNPC) Error loading cave dialogs from: " + path);
            e.printStackTrace();
        }
    }
    /**
     * Keeps the raw stream in the try header and tests it for null before wrapping it, so a
     * resource missing from the jar produces its own message and an early return instead of going
     * through the generic catch.
     */
    private static void loadKillMobDialogs(String configFile) {
        Gson gson = new GsonBuilder().create();
        String path = CONFIG_DIR + configFile;
        try (InputStream is = VisionManager.class.getResourceAsStream(path)) {
            if (is == null) {
                System.err.println("(!)(#MetaNPC) Could not find kill mob dialogs file: " + path);
                return;
            }
            InputStreamReader reader = new InputStreamReader(is, StandardCharsets.UTF_8);
            JsonObject json = gson.fromJson(reader, JsonObject.class);
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                Type listType = new TypeToken<List<String>>(){}.getType();
                List<String> list = gson.fromJson(entry.getValue(), listType);
                killMobDialogs.put(entry.getKey(), list);
            }
            // Logs the number of mob keys loaded, including "_default" when it is present, not the
            // number of lines.
            System.out.println("(#MetaNPC) Loaded KillMobs dialogs: " + killMobDialogs.size());
        } catch (Exception e) {
            System.err.println("(!)(#MetaNPC) Error loading kill mob dialogs from: " + path);
            e.printStackTrace();
        }
    }
    /**
     * Same flat key-to-list layout as the cave file; getRandomMobSoundReaction looks the lists up
     * by the caller's mob key.
     */
    private static void loadMobSoundDialogs(String configFile) {
        Gson gson = new GsonBuilder().create();
        String path = CONFIG_DIR + configFile;
        try (InputStreamReader reader = new InputStreamReader(VisionManager.class.getResourceAsStream(path), StandardCharsets.UTF_8)) {
            JsonObject json = gson.fromJson(reader, JsonObject.class);
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                Type listType = new TypeToken<List<String>>(){}.getType();
                List<String> list = gson.fromJson(entry.getValue(), listType);
                mobSoundDialogs.put(entry.getKey(), list);
            }
        } catch (Exception e) {
            System.err.println("(!)(#MetaNPC) Error loading mob sound dialogs from: " + path);
            e.printStackTrace();
        }
    }
   /**
    * Same flat layout; the member names become the structure keys that getRandomStructureReaction
    * accepts.
    */
   private static void loadStructureDialogs(String configFile) {
        Gson gson = new GsonBuilder().create();
        String path = CONFIG_DIR + configFile;
        try (InputStreamReader reader = new InputStreamReader(VisionManager.class.getResourceAsStream(path), StandardCharsets.UTF_8)) {
            JsonObject json = gson.fromJson(reader, JsonObject.class);
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                Type listType = new TypeToken<List<String>>(){}.getType();
                List<String> list = gson.fromJson(entry.getValue(), listType);
                structureDialogs.put(entry.getKey(), list);
            }
        } catch (Exception e) {
            System.err.println("(!)(#MetaNPC) Error loading structure dialogs from: " + path);
            e.printStackTrace();
        }
    }
    /**
     * The member names of this file become the set returned by getDynamicReactionKeys and tested
     * by hasDynamicReaction.
     */
    private static void loadDynamicReactions(String configFile) {
        Gson gson = new GsonBuilder().create();
        JsonParser parser = new JsonParser();
        String path = CONFIG_DIR + configFile;
        try (InputStream is = VisionManager.class.getResourceAsStream(path);
             InputStreamReader reader = new InputStreamReader(is)) {


            // The JSON is read through a second UTF-8 reader over the same stream. The reader
            // declared in the try header is never read from; closing it at the end of the block
            // also closes the stream.
            JsonObject json = gson.fromJson(new InputStreamReader(is, StandardCharsets.UTF_8), JsonObject.class);
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                Type listType = new TypeToken<List<String>>(){}.getType();
                List<String> list = gson.fromJson(entry.getValue(), listType);
                dynamicReactions.put(entry.getKey(), list);
            }
        } catch (Exception e) {
            System.err.println("(!)(#MetaNPC) Error loading dynamic reactions from: " + path);
            e.printStackTrace();
        }
    }
    /**
     * Returns HashMap's live key view, not a copy, so removing through it would also remove
     * reactions from the map.
     */
    public static Set<String> getDynamicReactionKeys() {
        return dynamicReactions.keySet();
    }

    /**
     * Takes any number of files, each handled in its own try, so one failing file does not skip
     * the rest. A later file overwrites bands of the same name. Each file must have a top-level
     * "greetings" object. If that member is absent, getAsJsonObject returns null, the loop throws,
     * and the catch logs the error.
     */
    private static void loadDialogs(String... configFiles) {
        Gson gson = new GsonBuilder().create();
        JsonParser parser = new JsonParser();

        for (String configFile : configFiles) {
            String path = CONFIG_DIR + configFile;
            try (InputStream is = VisionManager.class.getResourceAsStream(path);
                 InputStreamReader reader = new InputStreamReader(is)) {

                JsonObject json = gson.fromJson(new InputStreamReader(is, StandardCharsets.UTF_8), JsonObject.class);
                JsonObject greetings = json.getAsJsonObject("greetings");

                for (Map.Entry<String, JsonElement> entry : greetings.entrySet()) {
                    Type listType = new TypeToken<List<String>>() {}.getType();
                    List<String> list = gson.fromJson(entry.getValue(), listType);
                    dialogs.put(entry.getKey(), list);
                }
            } catch (Exception e) {
                System.err.println("(!)(#MetaNPC) Error loading dialogs from: " + path);
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills activeDialogs with the same flat key-to-list layout as the other loaders.
     */
    private static void loadActiveDialogs(String configFile) {
        Gson gson = new GsonBuilder().create();
        JsonParser parser = new JsonParser();
        String path = CONFIG_DIR + configFile;
        try (InputStream is = VisionManager.class.getResourceAsStream(path);
             InputStreamReader reader = new InputStreamReader(is)) {

            JsonObject json = gson.fromJson(new InputStreamReader(is, StandardCharsets.UTF_8), JsonObject.class);
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                Type listType = new TypeToken<List<String>>(){}.getType();
                List<String> list = gson.fromJson(entry.getValue(), listType);
                activeDialogs.put(entry.getKey(), list);
            }
        } catch (Exception e) {
            System.err.println("(!)(#MetaNPC) Error loading active dialogs from: " + path);
            e.printStackTrace();
        }
    }

    /**
     * Same flat layout. Every key is stored, but getRandomNPCIdleDialog reads only "idle".
     */
    private static void loadNPCIdleDialogs(String configFile) {
        Gson gson = new GsonBuilder().create();
        JsonParser parser = new JsonParser();
        String path = CONFIG_DIR + configFile;
        try (InputStream is = VisionManager.class.getResourceAsStream(path);
             InputStreamReader reader = new InputStreamReader(is)) {

            JsonObject json = gson.fromJson(new InputStreamReader(is, StandardCharsets.UTF_8), JsonObject.class);
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                Type listType = new TypeToken<List<String>>(){}.getType();
                List<String> list = gson.fromJson(entry.getValue(), listType);
                npcIdleDialogs.put(entry.getKey(), list);
                // Prints each key with its full list as it is stored, one console line per member.
                System.out.println("Loaded NPC idle dialogs for key '" + entry.getKey() + "': " + list);
            }
        } catch (Exception e) {
            System.err.println("(!)(#MetaNPC) Error loading NPC idle dialogs from: " + path);
            e.printStackTrace();
        }
    }

    /**
     * Same flat layout; getRandomCompanionIdleDialog reads only the "companion_idle" member.
     */
    private static void loadCompanionIdleDialogs(String configFile) {
        Gson gson = new GsonBuilder().create();
        JsonParser parser = new JsonParser();
        String path = CONFIG_DIR + configFile;
        try (InputStream is = VisionManager.class.getResourceAsStream(path);
             InputStreamReader reader = new InputStreamReader(is)) {

            JsonObject json = gson.fromJson(new InputStreamReader(is, StandardCharsets.UTF_8), JsonObject.class);
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                Type listType = new TypeToken<List<String>>(){}.getType();
                List<String> list = gson.fromJson(entry.getValue(), listType);
                companionIdleDialogs.put(entry.getKey(), list);
            }
        } catch (Exception e) {
            System.err.println("(!)(#MetaNPC) Error loading companion idle dialogs from: " + path);
            e.printStackTrace();
        }
    }

    /**
     * The member names become the biome keys that getRandomBiomeReaction accepts; a biome absent
     * from the file gets null there.
     */
    private static void loadBiomeDialogs(String configFile) {
        Gson gson = new GsonBuilder().create();
        JsonParser parser = new JsonParser();
        String path = CONFIG_DIR + configFile;
        try (InputStream is = VisionManager.class.getResourceAsStream(path);
             InputStreamReader reader = new InputStreamReader(is)) {

            JsonObject json = gson.fromJson(new InputStreamReader(is, StandardCharsets.UTF_8), JsonObject.class);
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                Type listType = new TypeToken<List<String>>(){}.getType();
                List<String> list = gson.fromJson(entry.getValue(), listType);
                biomeDialogs.put(entry.getKey(), list);
            }
        } catch (Exception e) {
            System.err.println("(!)(#MetaNPC) Error loading biome dialogs from: " + path);
            e.printStackTrace();
        }
    }

    /**
     * The member names become the mob keys that getRandomMobReaction accepts.
     */
    private static void loadMobDialogs(String configFile) {
        Gson gson = new GsonBuilder().create();
        JsonParser parser = new JsonParser();
        String path = CONFIG_DIR + configFile;
        try (InputStream is = VisionManager.class.getResourceAsStream(path);
             InputStreamReader reader = new InputStreamReader(is)) {

            JsonObject json = gson.fromJson(new InputStreamReader(is, StandardCharsets.UTF_8), JsonObject.class);
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                Type listType = new TypeToken<List<String>>(){}.getType();
                List<String> list = gson.fromJson(entry.getValue(), listType);
                mobDialogs.put(entry.getKey(), list);
            }
        } catch (Exception e) {
            System.err.println("(!)(#MetaNPC) Error loading mob dialogs from: " + path);
            e.printStackTrace();
        }
    }

    /**
     * The member names become the achievement keys that both getRandomAchievementReaction and
     * hasAchievementReaction test.
     */
    private static void loadAchievementDialogs(String configFile) {
        Gson gson = new GsonBuilder().create();
        JsonParser parser = new JsonParser();
        String path = CONFIG_DIR + configFile;
        try (InputStream is = VisionManager.class.getResourceAsStream(path);
             InputStreamReader reader = new InputStreamReader(is)) {

            JsonObject json = gson.fromJson(new InputStreamReader(is, StandardCharsets.UTF_8), JsonObject.class);
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                Type listType = new TypeToken<List<String>>(){}.getType();
                List<String> list = gson.fromJson(entry.getValue(), listType);
                achievementDialogs.put(entry.getKey(), list);
            }
        } catch (Exception e) {
            System.err.println("(!)(#MetaNPC) Error loading achievement dialogs from: " + path);
            e.printStackTrace();
        }
    }

    /**
     * Maps the reputation to a band, then picks one line from it. The -100 case is tested first,
     * then the thresholds from highest to lowest, so the first match wins. For example, 450 fails
     * -100 and 600 and matches "400". A value of -50 matches nothing and falls to "0", which
     * therefore covers -99 through 9. "10" covers 10 to 199.
     */
    public static String getRandomGreeting(int reputation) {
        List<String> list;
        if (reputation <= -100) list = dialogs.get("-100");
        else if (reputation >= 600) list = dialogs.get("600");
        else if (reputation >= 400) list = dialogs.get("400");
        else if (reputation >= 200) list = dialogs.get("200");
        else if (reputation >= 10) list = dialogs.get("10");
        else list = dialogs.get("0");
        // Unlike the other getters, this one never returns null: a missing or empty band falls
        // back to the "npc.greeting.default" key.
        if (list == null || list.isEmpty()) return I18n.func_74838_a("npc.greeting.default");
        // nextInt(size) yields 0 to size-1; with three lines, indices 0, 1 and 2 are equally
        // likely. The empty check above is required, because nextInt(0) throws.
        String key = list.get(random.nextInt(list.size()));
        return I18n.func_74838_a(key);
    }

    /**
     * A null or empty key returns null before any lookup. A mob with no list, or an empty one,
     * falls back to the "_default" list; for example, a key missing from the file uses "_default".
     * Only when that is also missing or empty is the result null.
     */
    public static String getRandomKillMobReaction(String mobRegistryKey) {
        if (mobRegistryKey == null || mobRegistryKey.isEmpty()) return null;
        List<String> list = killMobDialogs.get(mobRegistryKey);
        if (list == null || list.isEmpty()) list = killMobDialogs.get("_default");
        if (list == null || list.isEmpty()) return null;
        String locKey = list.get(random.nextInt(list.size()));
        return I18n.func_74838_a(locKey);
    }

    /**
     * Returns null when the biome has no list or an empty one, so callers must handle null.
     */
    public static String getRandomBiomeReaction(String biomeKey) {
        List<String> list = biomeDialogs.get(biomeKey);
        if (list == null || list.isEmpty()) return null;
        String key = list.get(random.nextInt(list.size()));
        return I18n.func_74838_a(key);
    }

    /**
     * Returns null when the mob has no list or an empty one; this table has no "_default"
     * fallback.
     */
    public static String getRandomMobReaction(String mobKey) {
        List<String> list = mobDialogs.get(mobKey);
        if (list == null || list.isEmpty()) return null;
        String key = list.get(random.nextInt(list.size()));
        return I18n.func_74838_a(key);
    }

    /**
     * Uses a fixed key; any other members of the NPC idle file are loaded but never read here.
     */
    public static String getRandomNPCIdleDialog() {
        List<String> list = npcIdleDialogs.get("idle");
        if (list == null || list.isEmpty()) return null;
        String key = list.get(random.nextInt(list.size()));
        return I18n.func_74838_a(key);
    }

    /**
     * Uses the fixed "companion_idle" key and returns null if the companion idle file lacked it or
     * gave it an empty list.
     */
    public static String getRandomCompanionIdleDialog() {
        List<String> list = companionIdleDialogs.get("companion_idle");
        if (list == null || list.isEmpty()) return null;
        String key = list.get(random.nextInt(list.size()));
        return I18n.func_74838_a(key);
    }

    /**
     * Returns null when no list exists or the list is empty, even if hasAchievementReaction
     * reported true.
     */
    public static String getRandomAchievementReaction(String achievementKey) {
        List<String> list = achievementDialogs.get(achievementKey);
        if (list == null || list.isEmpty()) return null;
        String key = list.get(random.nextInt(list.size()));
        return I18n.func_74838_a(key);
    }

    /**
     * Takes no argument; it always reads the "cave" member of the cave table.
     */
    public static String getRandomCaveReaction() {
        List<String> list = caveDialogs.get("cave");
        if (list == null || list.isEmpty()) return null;
        String key = list.get(random.nextInt(list.size()));
        return I18n.func_74838_a(key);
    }

    /**
     * Returns null when the mob key has no list or an empty one in the mob sound table.
     */
    public static String getRandomMobSoundReaction(String mobKey) {
        List<String> list = mobSoundDialogs.get(mobKey);
        if (list == null || list.isEmpty()) return null;
        String key = list.get(random.nextInt(list.size()));
        return I18n.func_74838_a(key);
    }

    /**
     * Returns null when the structure key has no list or an empty one.
     */
    public static String getRandomStructureReaction(String structureKey) {
        List<String> list = structureDialogs.get(structureKey);
        if (list == null || list.isEmpty()) return null;
        String key = list.get(random.nextInt(list.size()));
        return I18n.func_74838_a(key);
    }
    /**
     * The lookup key selects a reaction category; the picked entry, dialogKey, is the translation
     * key passed on.
     */
    public static String getRandomDynamicReaction(String key) {
        List<String> list = dynamicReactions.get(key);
        if (list == null || list.isEmpty()) return null;
        String dialogKey = list.get(random.nextInt(list.size()));
        return I18n.func_74838_a(dialogKey);
    }

    /**
     * Tests only whether the key exists, so a key mapped to an empty list still gives true while
     * getRandomAchievementReaction returns null for it.
     */
    public static boolean hasAchievementReaction(String achievementKey) {
        return achievementDialogs.containsKey(achievementKey);
    }

    /**
     * A null key gives false here before the map is consulted. As with achievements, a present key
     * with an empty list still counts.
     */
    public static boolean hasDynamicReaction(String key) {
        return key != null && dynamicReactions.containsKey(key);
    }
}
