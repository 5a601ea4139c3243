/*
 * Loads NPC dialogue lines from JSON resources on the classpath into static maps when the class is
 * first initialized, then hands out random lines by category and key. Each loader opens one file
 * under CONFIG_DIR, parses a JSON object whose members are arrays of strings, and stores each
 * member in the map for its category. The greeting loader differs: it reads only the members of a
 * nested "greetings" object. The getters look up a key and pick a uniformly random entry using one
 * shared Random. They return null when the key is absent or its list is empty, except the greeting
 * getter, which falls back to a fixed string.
 */
package com.RenteLor.entities.NPC_Modul.AI.exploration;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * All state is static and the class is used without instances; the private loaders fill the maps
 * during class initialization, and the public getters only read them afterwards.
 */
public class VisionManager {
    /**
     * Greeting lines keyed by the reputation tier strings "-100", "100", "50" and "0", which are
     * exactly the keys getRandomGreeting looks up.
     */
    private static final Map<String, List<String>> dialogs = new HashMap<>();
    private static final Map<String, List<String>> biomeDialogs = new HashMap<>(); // <-- Хранилище для диалогов по биомам
    private static final Map<String, List<String>> mobDialogs = new HashMap<>(); // <-- Хранилище для диалогов по мобам
    private static final Map<String, List<String>> idleDialogs = new HashMap<>();
    private static final Map<String, List<String>> achievementDialogs = new HashMap<>(); // <-- Хранилище реплик на достижения
    /**
     * Only the list under the key "companion_idle" is ever read from this map by
     * getRandomCompanionIdleDialog; other keys in the file are stored but not used by the shown
     * getters.
     */
    private static final Map<String, List<String>> companionIdleDialogs = new HashMap<>(); // <-- Диалоги компаньона для idle
    /**
     * Only the list under the key "idle" is read from this map by getRandomNPCIdleDialog.
     */
    private static final Map<String, List<String>> npcIdleDialogs = new HashMap<>(); // <-- Диалоги NPC idle
    private static final Map<String, List<String>> activeDialogs = new HashMap<>(); // <-- Диалоги для состояния Active
    private static final Map<String, List<String>> dynamicReactions = new HashMap<>(); // <-- Динамические реакции
    private static final Map<String, List<String>> structureDialogs = new HashMap<>(); // <-- Диалоги по структурам
    private static final Map<String, List<String>> mobSoundDialogs = new HashMap<>(); // <-- Диалоги по звукам мобов
    /**
     * Only the list under the key "cave" is read from this map by getRandomCaveReaction.
     */
    private static final Map<String, List<String>> caveDialogs = new HashMap<>(); // <-- Диалоги для пещер
    /**
     * One Random instance is shared by every getter, so all categories draw from the same
     * sequence.
     */
    private static final Random random = new Random();
    /**
     * The leading slash makes getResourceAsStream resolve from the classpath root rather than this
     * class's package; for example "Biome/Vision_Biome.json" becomes
     * "/assets/rentelor/Vision_Dialog/Biome/Vision_Biome.json".
     */
    private static final String CONFIG_DIR = "/assets/rentelor/Vision_Dialog/";

    static {
        // Runs once at class initialization, before any getter can return. Each loader catches its
        // own errors, so a broken or missing file leaves only its own map empty or partly filled
        // while the others still load. Order between these calls does not matter because each one
        // writes a separate map.
        loadDialogs("Vision_Hello.json");
        loadBiomeDialogs("Biome/Vision_Biome.json"); // <-- Загружаем диалоги по биомам
        loadMobDialogs("Mobs/Vision_Agressiv.json"); // <-- Загружаем диалоги по мобам
        loadNPCIdleDialogs("Other/NPC_Idle.json"); // <-- Загружаем диалоги для NPC idle
        loadAchievementDialogs("Other/Achievement_Replicas.json"); // <-- Загружаем реплики на достижения
        loadCompanionIdleDialogs("Other/Companion_Idle.json"); // <-- Загружаем диалоги компаньона для idle
        loadDynamicReactions("Player/Dynamic_Reaction.json"); // <-- Загружаем простые динамические диалоги
        loadStructureDialogs("Structures/Vision_Structures.json"); // <-- Загружаем диалоги по структурам
        loadMobSoundDialogs("Mobs/Vision_Mob_Sounds.json"); // <-- Загружаем диалоги по звукам мобов
        loadCaveDialogs("Other/Vision_Cave.json"); // <-- Загружаем диалоги для пещер
    }

    /**
     * Reads a top-level JSON object and uses each member name as a key into caveDialogs, with the
     * member's string array as its list.
     */
    private static void loadCaveDialogs(String configFile) {
        Gson gson = new GsonBuilder().create();
        String path = CONFIG_DIR + configFile;
        // Decoding as UTF-8 keeps non-ASCII dialogue text intact; try-with-resources closes the
        // reader, and with it the resource stream, when the block ends.
        try (InputStreamReader reader = new InputStreamReader(VisionManager.class.getResourceAsStream(path), java.nio.charset.StandardCharsets.UTF_8)) {
            if (reader == null) {
                System.err.println("(!)(#MetaNPC) Could not find cave dialogs file: " + path);
                return;
            }
            // The whole document must be a JSON object; a top-level array or malformed JSON makes
            // Gson throw, which sends control to the catch.
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);

            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                // The anonymous TypeToken subclass captures the generic type List<String>, which
                // Gson needs to turn each member into a list of strings rather than raw JSON.
                java.lang.reflect.Type listType = new com.google.gson.reflect.TypeToken<List<String>>() {}.getType();
                // A member that is not an array of strings makes Gson throw and ends the loop, but
                // members already stored stay in the map. A JSON null value yields a null list,
                // which every getter treats like a missing key.
                List<String> dialogList = gson.fromJson(entry.getValue(), listType);
                // put replaces any list already stored under the same key.
                caveDialogs.put(entry.getKey(), dialogList);
            }
        } catch (Exception ex) {
            System.err.println("(!)(#MetaNPC) Error loading cave dialogs from: " + path);
            ex.printStackTrace();
        }
    }

    /**
     * Same pattern as the cave loader, filling mobSoundDialogs; its keys are the names callers
     * later pass to getRandomMobSoundReaction.
     */
    private static void loadMobSoundDialogs(String configFile) {
        Gson gson = new GsonBuilder().create();
        String path = CONFIG_DIR + configFile;
        try (InputStreamReader reader = new InputStreamReader(VisionManager.class.getResourceAsStream(path), java.nio.charset.StandardCharsets.UTF_8)) {
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);

            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                java.lang.reflect.Type listType = new com.google.gson.reflect.TypeToken<List<String>>() {}.getType();
                List<String> dialogList = gson.fromJson(entry.getValue(), listType);
                mobSoundDialogs.put(entry.getKey(), dialogList);
            }
        } catch (Exception ex) {
            System.err.println("(!)(#MetaNPC) Error loading mob sound dialogs from: " + path);
            ex.printStackTrace();
        }
    }

    /**
     * Same pattern, filling structureDialogs keyed by the member names callers pass to
     * getRandomStructureReaction.
     */
    private static void loadStructureDialogs(String configFile) {
        Gson gson = new GsonBuilder().create();
        String path = CONFIG_DIR + configFile;
        try (InputStreamReader reader = new InputStreamReader(VisionManager.class.getResourceAsStream(path), java.nio.charset.StandardCharsets.UTF_8)) {
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);

            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                java.lang.reflect.Type listType = new com.google.gson.reflect.TypeToken<List<String>>() {}.getType();
                List<String> dialogList = gson.fromJson(entry.getValue(), listType);
                structureDialogs.put(entry.getKey(), dialogList);
            }
        } catch (Exception ex) {
            System.err.println("(!)(#MetaNPC) Error loading structure dialogs from: " + path);
            ex.printStackTrace();
        }
    }

    /**
     * Same pattern, filling dynamicReactions; getDynamicReactionKeys exposes the keys this loader
     * stored.
     */
    private static void loadDynamicReactions(String configFile) {
        Gson gson = new GsonBuilder().create();
        JsonParser parser = new JsonParser();
        String path = CONFIG_DIR + configFile;
        try (InputStream inputStream = VisionManager.class.getResourceAsStream(path);
             InputStreamReader reader = new InputStreamReader(inputStream)) {
            // Gson parses through a UTF-8 reader over the opened stream, and the stream is closed
            // when the try block ends.
            JsonObject jsonObject = gson.fromJson(new InputStreamReader(inputStream, java.nio.charset.StandardCharsets.UTF_8), JsonObject.class);

            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                java.lang.reflect.Type listType = new com.google.gson.reflect.TypeToken<List<String>>() {}.getType();
                List<String> dialogList = gson.fromJson(entry.getValue(), listType);
                dynamicReactions.put(entry.getKey(), dialogList);
            }
        } catch (Exception ex) {
            System.err.println("(!)(#MetaNPC) Error loading dynamic reactions from: " + path);
            ex.printStackTrace();
        }
    }

    /**
     * Uses the fixed key "cave", so any other members in the cave file are never returned here.
     */
    public static String getRandomCaveReaction() {
        List<String> dialogList = caveDialogs.get("cave");
        if (dialogList != null && !dialogList.isEmpty()) {
            // nextInt(size) returns an index from 0 to size-1, for example 0, 1 or 2 with chance
            // 1/3 each for three lines. The isEmpty guard above is required because nextInt(0)
            // throws IllegalArgumentException.
            String randomDialog = dialogList.get(random.nextInt(dialogList.size()));
            return randomDialog;
        }
        // Null means there is nothing to say for this event, so callers must check for it before
        // showing text.
        return null;
    }

    /**
     * Returns a random line for the given mob key, or null if no list or an empty list is stored
     * for it.
     */
    public static String getRandomMobSoundReaction(String mobKey) {
        List<String> dialogList = mobSoundDialogs.get(mobKey);
        if (dialogList != null && !dialogList.isEmpty()) {
            String randomDialog = dialogList.get(random.nextInt(dialogList.size()));
            return randomDialog;
        }
        return null;
    }

    public static String getRandomStructureReaction(String structureKey) {
        List<String> dialogList = structureDialogs.get(structureKey);
        if (dialogList != null && !dialogList.isEmpty()) {
            String randomDialog = dialogList.get(random.nextInt(dialogList.size()));
            return randomDialog;
        }
        return null;
    }

    /**
     * The key should be one returned by getDynamicReactionKeys; any other key gives null.
     */
    public static String getRandomDynamicReaction(String key) {
        List<String> dialogList = dynamicReactions.get(key);
        if (dialogList != null && !dialogList.isEmpty()) {
            String randomDialog = dialogList.get(random.nextInt(dialogList.size()));
            return randomDialog;
        }
        return null;
    }

    /**
     * Returns the HashMap's live key view rather than a copy, so removing a key through it also
     * drops that entry from dynamicReactions.
     */
    public static java.util.Set<String> getDynamicReactionKeys() {
        return dynamicReactions.keySet();
    }

    /**
     * Takes any number of file names; each file gets its own try block, so a failure in one file
     * does not stop the files after it.
     */
    private static void loadDialogs(String... configFiles) {
        Gson gson = new GsonBuilder().create();
        JsonParser parser = new JsonParser();

        for (String configFile : configFiles) {
            String path = CONFIG_DIR + configFile;
            try (InputStream inputStream = VisionManager.class.getResourceAsStream(path);
                 InputStreamReader reader = new InputStreamReader(inputStream)) {
                // Only the members of the nested "greetings" object are used. If that member is
                // missing, getAsJsonObject returns null and the loop throws, which the catch logs,
                // and nothing from that file is loaded.
                JsonObject jsonObject = gson.fromJson(new InputStreamReader(inputStream, java.nio.charset.StandardCharsets.UTF_8), JsonObject.class); // Используем UTF-8 для чтения

                // Обработка секции greetings
                for (Map.Entry<String, JsonElement> entry : jsonObject.getAsJsonObject("greetings").entrySet()) {
                    java.lang.reflect.Type listType = new com.google.gson.reflect.TypeToken<List<String>>() {}.getType();
                    List<String> dialogList = gson.fromJson(entry.getValue(), listType);
                    // Files listed later overwrite tiers already stored by earlier files under the
                    // same key.
                    dialogs.put(entry.getKey(), dialogList);
                }
            } catch (Exception ex) {
                System.err.println("(!)(#MetaNPC) Error loading dialogs from: " + path);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Fills activeDialogs from the top-level members of the given file, following the same
     * parse-and-put steps as the other single-file loaders.
     */
    private static void loadActiveDialogs(String configFile) {
        Gson gson = new GsonBuilder().create();
        JsonParser parser = new JsonParser();
        String path = CONFIG_DIR + configFile;
        try (InputStream inputStream = VisionManager.class.getResourceAsStream(path);
             InputStreamReader reader = new InputStreamReader(inputStream)) {
            JsonObject jsonObject = gson.fromJson(new InputStreamReader(inputStream, java.nio.charset.StandardCharsets.UTF_8), JsonObject.class);

            // Обработка диалогов для состояния Active
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                java.lang.reflect.Type listType = new com.google.gson.reflect.TypeToken<List<String>>() {}.getType();
                List<String> dialogList = gson.fromJson(entry.getValue(), listType);
                activeDialogs.put(entry.getKey(), dialogList);
            }
        } catch (Exception ex) {
            System.err.println("(!)(#MetaNPC) Error loading active dialogs from: " + path);
            ex.printStackTrace();
        }
    }

    /**
     * Same steps as the other loaders, but it also prints each loaded key and its full list to
     * standard output.
     */
    private static void loadNPCIdleDialogs(String configFile) {
        Gson gson = new GsonBuilder().create();
        JsonParser parser = new JsonParser();
        String path = CONFIG_DIR + configFile;
        try (InputStream inputStream = VisionManager.class.getResourceAsStream(path);
             InputStreamReader reader = new InputStreamReader(inputStream)) {
            JsonObject jsonObject = gson.fromJson(new InputStreamReader(inputStream, java.nio.charset.StandardCharsets.UTF_8), JsonObject.class);

            // Обработка диалогов для idle
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                java.lang.reflect.Type listType = new com.google.gson.reflect.TypeToken<List<String>>() {}.getType();
                List<String> dialogList = gson.fromJson(entry.getValue(), listType);
                npcIdleDialogs.put(entry.getKey(), dialogList);
                System.out.println("Loaded NPC idle dialogs for key '" + entry.getKey() + "': " + dialogList); // Лог загруженных диалогов
            }
        } catch (Exception ex) {
            System.err.println("(!)(#MetaNPC) Error loading NPC idle dialogs from: " + path);
            ex.printStackTrace();
        }
    }

    private static void loadCompanionIdleDialogs(String configFile) {
        Gson gson = new GsonBuilder().create();
        JsonParser parser = new JsonParser();
        String path = CONFIG_DIR + configFile;
        try (InputStream inputStream = VisionManager.class.getResourceAsStream(path);
             InputStreamReader reader = new InputStreamReader(inputStream)) {
            JsonObject jsonObject = gson.fromJson(new InputStreamReader(inputStream, java.nio.charset.StandardCharsets.UTF_8), JsonObject.class);

            // Обработка диалогов для idle
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                java.lang.reflect.Type listType = new com.google.gson.reflect.TypeToken<List<String>>() {}.getType();
                List<String> dialogList = gson.fromJson(entry.getValue(), listType);
                companionIdleDialogs.put(entry.getKey(), dialogList);
            }
        } catch (Exception ex) {
            System.err.println("(!)(#MetaNPC) Error loading companion idle dialogs from: " + path);
            ex.printStackTrace();
        }
    }

    /**
     * Fills biomeDialogs from top-level members; callers pass those member names as biome keys to
     * getRandomBiomeReaction.
     */
    private static void loadBiomeDialogs(String configFile) { // <-- Загрузка диалогов по биомам
        Gson gson = new GsonBuilder().create();
        JsonParser parser = new JsonParser();
        String path = CONFIG_DIR + configFile;
        try (InputStream inputStream = VisionManager.class.getResourceAsStream(path);
             InputStreamReader reader = new InputStreamReader(inputStream)) {
            JsonObject jsonObject = gson.fromJson(new InputStreamReader(inputStream, java.nio.charset.StandardCharsets.UTF_8), JsonObject.class);

            // Обработка диалогов по биомам
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                java.lang.reflect.Type listType = new com.google.gson.reflect.TypeToken<List<String>>() {}.getType();
                List<String> dialogList = gson.fromJson(entry.getValue(), listType);
                biomeDialogs.put(entry.getKey(), dialogList);
            }
        } catch (Exception ex) {
            System.err.println("(!)(#MetaNPC) Error loading biome dialogs from: " + path);
            ex.printStackTrace();
        }
    }

    /**
     * Fills mobDialogs from top-level members; getRandomMobReaction reads them by the same mob
     * key.
     */
    private static void loadMobDialogs(String configFile) { // Загрузка диалогов по мобам
        Gson gson = new GsonBuilder().create();
        JsonParser parser = new JsonParser();
        String path = CONFIG_DIR + configFile;
        try (InputStream inputStream = VisionManager.class.getResourceAsStream(path);
             InputStreamReader reader = new InputStreamReader(inputStream)) {
            JsonObject jsonObject = gson.fromJson(new InputStreamReader(inputStream, java.nio.charset.StandardCharsets.UTF_8), JsonObject.class);

            // Обработка диалогов по мобам
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                java.lang.reflect.Type listType = new com.google.gson.reflect.TypeToken<List<String>>() {}.getType();
                List<String> dialogList = gson.fromJson(entry.getValue(), listType);
                mobDialogs.put(entry.getKey(), dialogList);
            }
        } catch (Exception ex) {
            System.err.println("(!)(#MetaNPC) Error loading mob dialogs from: " + path);
            ex.printStackTrace();
        }
    }

    /**
     * Fills achievementDialogs from top-level members; hasAchievementReaction and
     * getRandomAchievementReaction read them by the same key.
     */
    private static void loadAchievementDialogs(String configFile) { // Загрузка реплик на достижения
        Gson gson = new GsonBuilder().create();
        JsonParser parser = new JsonParser();
        String path = CONFIG_DIR + configFile;
        try (InputStream inputStream = VisionManager.class.getResourceAsStream(path);
             InputStreamReader reader = new InputStreamReader(inputStream)) {
            JsonObject jsonObject = gson.fromJson(new InputStreamReader(inputStream, java.nio.charset.StandardCharsets.UTF_8), JsonObject.class);

            // Обработка реплик на достижения
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                java.lang.reflect.Type listType = new com.google.gson.reflect.TypeToken<List<String>>() {}.getType();
                List<String> dialogList = gson.fromJson(entry.getValue(), listType);
                achievementDialogs.put(entry.getKey(), dialogList);
            }
        } catch (Exception ex) {
            System.err.println("(!)(#MetaNPC) Error loading achievement dialogs from: " + path);
            ex.printStackTrace();
        }
    }
    
    /**
     * Maps a reputation value to one of four tier keys. For example, -120 gives "-100", 150 gives
     * "100", 75 gives "50", and -40 gives "0".
     */
    public static String getRandomGreeting(int reputation) {
        List<String> dialogList;
        // The order of checks matters: testing >= 100 before >= 50 is what sends 150 to "100"
        // instead of "50".
        if (reputation <= -100) {
            dialogList = dialogs.get("-100"); // Использование "-100" для ключа
        } else if (reputation >= 100) {
            dialogList = dialogs.get("100"); // Использование "100" для ключа
        } else if (reputation >= 50) {
            dialogList = dialogs.get("50"); // Использование "50" для ключа
        } else {
            // Every reputation from -99 through 49 falls into this tier.
            dialogList = dialogs.get("0"); // Использование "0" для ключа
        }

        if (dialogList != null && !dialogList.isEmpty()) {
            String randomDialog = dialogList.get(random.nextInt(dialogList.size()));
            return randomDialog;
        }
        // The fixed fallback is used when the chosen tier is missing or empty, so this getter
        // never returns null, unlike the others.
        return "Привет!";
    }

    public static String getRandomBiomeReaction(String biomeKey) {
        List<String> dialogList = biomeDialogs.get(biomeKey);
        if (dialogList != null && !dialogList.isEmpty()) {
            String randomDialog = dialogList.get(random.nextInt(dialogList.size()));
            return randomDialog;
        }
        return null;
    }

    public static String getRandomMobReaction(String mobKey) { // Случайная реакция по мобу
        List<String> dialogList = mobDialogs.get(mobKey);
        if (dialogList != null && !dialogList.isEmpty()) {
            String randomDialog = dialogList.get(random.nextInt(dialogList.size()));
            return randomDialog;
        }
        return null;
    }

    // Метод для получения случайного диалога NPC idle
    public static String getRandomNPCIdleDialog() {
        // Reads only the fixed key "idle".
        List<String> dialogList = npcIdleDialogs.get("idle");
        if (dialogList != null && !dialogList.isEmpty()) {
            String randomDialog = dialogList.get(random.nextInt(dialogList.size()));
            return randomDialog;
        }
        return null;
    }

    // Метод для получения случайного диалога для companion idle
    public static String getRandomCompanionIdleDialog() {
        // Reads only the fixed key "companion_idle".
        List<String> dialogList = companionIdleDialogs.get("companion_idle");
        if (dialogList != null && !dialogList.isEmpty()) {
            String randomDialog = dialogList.get(random.nextInt(dialogList.size()));
            return randomDialog;
        }
        return null;
    }

    // Метод для получения случайной реакции на достижение
    public static String getRandomAchievementReaction(String achievementKey) {
        // Returns a random line for the achievement key, or null when that key has no list or only
        // an empty one.
        List<String> dialogList = achievementDialogs.get(achievementKey);
        if (dialogList != null && !dialogList.isEmpty()) {
            String randomDialog = dialogList.get(random.nextInt(dialogList.size()));
            return randomDialog;
        }
        return null;
    }

    /**
     * containsKey is true even when the stored list is empty or null, so a true result does not
     * guarantee that getRandomAchievementReaction returns a line.
     */
    public static boolean hasAchievementReaction(String achievementKey) {
        return achievementDialogs.containsKey(achievementKey);
    }
}
