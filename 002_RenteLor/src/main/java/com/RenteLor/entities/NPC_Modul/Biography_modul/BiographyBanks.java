/*
 * Holds the localized text banks the biography generator draws from, loaded lazily on the first
 * pick. ensureLoaded reads four classpath JSON files under assets/rentelor/biography/, turns each
 * stored key into a string through LocalizationLoader, and fills two keyed maps and two flat
 * arrays. A missing file or field falls back to one default key. BiographyManager calls pickByKey,
 * pickOne and joinFragments. reload empties everything and clears the flag, so the next pick reads
 * the files again; the maps and arrays are static and shared, so every reader sees what the last
 * load put in them.
 */
package com.RenteLor.entities.NPC_Modul.Biography_modul;

import com.RenteLor.util.LocalizationLoader;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Данные для генератора биографии.
 * Строки берутся через {@link LocalizationLoader} по ключам
 * npc.profession.*, npc.archetype.*, npc.goal.*, npc.other.*.
 * В JSON хранятся только ключи.
 */
final class BiographyBanks {
    private BiographyBanks() {}

    // Карты: ключ класса/архетипа → финальные ЛОКАЛИЗОВАННЫЕ строки
    static final Map<String, String[]> PROFESSION_SUMMARY = new HashMap<>();
    static final Map<String, String[]> ARCHETYPE_SUMMARY  = new HashMap<>();

    // Дополнительные элементы (локализованные)
    static String[] OTHER_FRAGMENTS = new String[0];

    // ЕДИНЫЕ финальные цели (короткие, локализованные)
    static String[] GOALS_COMMON = new String[0];

    private static final String MOD_ASSET_PREFIX = "assets/rentelor/biography/";
    private static final Gson GSON = new Gson();

    /**
     * Set only at the very end of ensureLoaded, so a load that throws partway leaves it false and
     * the next pick tries again.
     */
    private static volatile boolean LOADED = false;

    static synchronized void reload() {
        LOADED = false;
        PROFESSION_SUMMARY.clear();
        ARCHETYPE_SUMMARY.clear();
        OTHER_FRAGMENTS = new String[0];
        GOALS_COMMON = new String[0];
    }

    private static synchronized void ensureLoaded() {
        if (LOADED) return;

        // Profession.json: словарь <key> -> [ "npc...", "npc..." ]
        Map<String, List<String>> profKeys = readMapArray("Profession.json");
        // A missing or unreadable Profession.json gives null here. An empty map plus the default
        // key keeps pickByKey able to return a string.
        if (profKeys == null) profKeys = new HashMap<>();
        if (!profKeys.containsKey("_default"))
            profKeys.put("_default", Collections.singletonList("npc.profession.default.1"));
        fillTranslatedMap(PROFESSION_SUMMARY, profKeys);

        // Archetype.json: словарь <key> -> [ "npc...", "npc..." ]
        Map<String, List<String>> archKeys = readMapArray("Archetype.json");
        if (archKeys == null) archKeys = new HashMap<>();
        if (!archKeys.containsKey("_default"))
            archKeys.put("_default", Collections.singletonList("npc.archetype.default.1"));
        fillTranslatedMap(ARCHETYPE_SUMMARY, archKeys);

        // Other.json
        List<String> other = readListFlexible("Other.json", "list", "fragments");
        // readListFlexible takes the first named field that holds an array, e.g. "list" before
        // "goals". An absent file, an absent field or an empty array all fall back to one default
        // key.
        if (other == null || other.isEmpty()) other = Collections.singletonList("npc.other.default.1");
        OTHER_FRAGMENTS = translateToArray(other);

        // Goals.json
        List<String> goals = readListFlexible("Goals.json", "list", "goals");
        if (goals == null || goals.isEmpty()) goals = Collections.singletonList("npc.goal.default.1");
        GOALS_COMMON = translateToArray(goals);

        LOADED = true;
    }

    // === Публичные «пикеры» (возвращают уже локализованные строки) =============

    static String pickByKey(Map<String, String[]> map, String keyLower, Random rnd) {
        // Every pick runs ensureLoaded first. Code that reads the static fields directly therefore
        // needs at least one earlier pick.
        ensureLoaded();
        if(keyLower==null) keyLower="_default";
        keyLower = keyLower.toLowerCase(Locale.ROOT);
        String[] arr = map.get(keyLower);
        // An unknown key, e.g. a class with no entry in Profession.json, uses the "_default"
        // strings. An empty string comes back only when even that entry is empty.
        if (arr == null || arr.length==0) arr = map.get("_default");
        if (arr == null || arr.length==0) return "";
        return arr[rnd.nextInt(arr.length)];
    }

    static String pickOne(String[] arr, Random rnd) {
        // The array argument is evaluated before this load runs. Passing a field such as
        // GOALS_COMMON before any pick therefore passes the empty array and yields "".
        ensureLoaded();
        if (arr == null || arr.length == 0) return "";
        return arr[rnd.nextInt(arr.length)];
    }

    /**
     * Joins the non-blank parts, trimmed, with "; ". It ends with a period unless the text already
     * ends in . ! or ?; e.g. [" a ", "", "b"] gives "a; b." and ["a", "b!"] gives "a; b!".
     */
    static String joinFragments(List<String> parts) {
        if (parts == null || parts.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p == null) continue;
            String t = p.trim();
            if (t.isEmpty()) continue;
            if (sb.length() > 0) sb.append("; ");
            sb.append(t);
        }
        if (sb.length() == 0) return "";
        char last = sb.charAt(sb.length() - 1);
        if (last != '.' && last != '!' && last != '?') sb.append('.');
        return sb.toString();
    }

    // === Утилиты чтения JSON (возвращают ключи из файла) ======================

    private static Map<String, List<String>> readMapArray(String fileName) {
        // Only array-valued entries are kept, each element read as a string and each entry name
        // lowercased; a non-array value such as a number is skipped.
        JsonObject obj = readJson(fileName);
        if (obj == null) return null;
        Map<String, List<String>> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            JsonElement val = e.getValue();
            if (val == null || !val.isJsonArray()) continue;
            List<String> list = new ArrayList<>();
            val.getAsJsonArray().forEach(el -> list.add(el.getAsString()));
            map.put(e.getKey().toLowerCase(Locale.ROOT), list);
        }
        return map;
    }

    private static List<String> readListFlexible(String fileName, String... candidateFields) {
        JsonObject obj = readJson(fileName);
        if (obj == null) return null;
        for (String field : candidateFields) {
            if (obj.has(field) && obj.get(field).isJsonArray()) {
                List<String> list = new ArrayList<>();
                obj.get(field).getAsJsonArray().forEach(el -> list.add(el.getAsString()));
                return list;
            }
        }
        return null;
    }

    private static JsonObject readJson(String fileName) {
        String path = MOD_ASSET_PREFIX + fileName;
        // Assets are looked up on the classpath. A missing resource, a read error or malformed
        // JSON all end as null, which ensureLoaded turns into defaults.
        try (InputStream stream = BiographyBanks.class.getClassLoader().getResourceAsStream(path)) {
            if (stream == null) return null;
            try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                return GSON.fromJson(reader, JsonObject.class);
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    // === Трансляция массивов ключей в массивы локализованных строк ============

    private static void fillTranslatedMap(Map<String, String[]> out, Map<String, List<String>> inKeys) {
        // Replaces the map's contents and translates each key list in order; a null list becomes
        // an empty array.
        out.clear();
        for (Map.Entry<String, List<String>> e : inKeys.entrySet()) {
            List<String> src = e.getValue() == null ? Collections.emptyList() : e.getValue();
            List<String> translated = new ArrayList<>(src.size());
            for (String key : src) translated.add(tr(key));
            out.put(e.getKey(), translated.toArray(new String[0]));
        }
    }

    private static String[] translateToArray(List<String> keys) {
        if (keys == null || keys.isEmpty()) return new String[0];
        String[] a = new String[keys.size()];
        for (int i = 0; i < keys.size(); i++) a[i] = tr(keys.get(i));
        return a;
    }


    private static String tr(String key) {
        // A failure inside LocalizationLoader, Errors included, also yields the key itself, so a
        // non-null key never produces a null entry.
        try {
            String v = LocalizationLoader.translate(key);
            if (v == null || v.isEmpty() || v.equals(key)) {
                // Перевода нет (или в JSON лежит raw-текст) — вернём как есть
                return key;
            }
            return v;
        } catch (Throwable t) {
            return key;
        }
    }
}
