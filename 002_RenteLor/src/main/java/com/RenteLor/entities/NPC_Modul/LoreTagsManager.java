/*
 * Keeps a set of lore tags for an NPC in LoreTags.json inside the given directory. Every tag
 * passes through normalizeTag, becoming lower case with a leading '#'. Both a non-empty load and
 * every write add "#everyone". loadOrCreateLoreTags reads the file, or falls back to defaults
 * built from the NPC's class and writes them out; mergeProfileTags goes through that same load,
 * adds new profile tags and writes only when something changed. I/O errors are printed, not
 * thrown.
 */
package com.RenteLor.entities.NPC_Modul;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Хранит и подгружает теги лора в файле LoreTags.json.
 *
 * Теги из профиля NPC дополнительно мержатся в этот набор.
 */
public final class LoreTagsManager {

    private static final String FILE_NAME = "LoreTags.json";

    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    private LoreTagsManager() {}

    private static class LoreTagsData {
        /**
         * LinkedHashSet keeps first-seen order on disk and lets tags that normalize alike, such as
         * "Farmer" and "#farmer", collapse into one.
         */
        Set<String> tags = new LinkedHashSet<>();
    }

    /**
     * Загрузить теги из файла, а если файла нет — создать по умолчанию
     * (базовые теги по классу NPC).
     */
    public static Set<String> loadOrCreateLoreTags(NPC_Main npc, File npcRootDir) {
        File f = new File(npcRootDir, FILE_NAME);

        Set<String> tags;
        if (f.exists()) {
            // Файл уже есть — читаем
            tags = loadFromFile(f);
            // An empty result covers an unreadable file as well as one with no usable tags, and in
            // both cases the defaults below overwrite it. A non-empty file missing "#everyone"
            // still yields it to the caller, without a rewrite.
            if (!tags.isEmpty()) {
                // Всегда добавляем #everyone
                tags.add("#everyone");
                return tags;
            }
        }

        // Файла нет или он пустой — строим дефолтные теги по классу
        tags = buildDefaultTags(npc);
        saveToFile(f, tags);
        return tags;
    }

    /**
     * Сохранить теги на диск.
     */
    public static void saveLoreTags(NPC_Main npc, File npcRootDir, Set<String> tags) {
        // The npc argument is not used here; only the directory decides where the tags go.
        File f = new File(npcRootDir, FILE_NAME);
        saveToFile(f, tags);
    }

    // ============================================================
    //  Мердж тегов из профиля NPC в общий набор
    // ============================================================

    /**
     * Добавить к тегам те, что пришли из профиля NPC.
     *
     * Если таких тегов ещё нет в LoreTags.json — мы их добавляем и сохраняем.
     */
    public static void mergeProfileTags(NPC_Main npc, File npcRootDir, List<String> profileTags) {
        // Null or empty input returns before any file access, so no defaults are written either.
        if (profileTags == null || profileTags.isEmpty()) return;

        // This load may itself write defaults to disk, and a change below then writes a second
        // time.
        Set<String> current = loadOrCreateLoreTags(npc, npcRootDir);
        boolean changed = false;

        for (String t : profileTags) {
            // Example: with current {#everyone, #blacksmith} and profile [" Miner", "#miner", ""],
            // the first becomes "#miner" and is added, the second then matches it, the blank is
            // skipped, and one save follows.
            String norm = normalizeTag(t);
            if (norm.isEmpty()) continue;
            if (!current.contains(norm)) {
                current.add(norm);
                changed = true;
            }
        }

        if (changed) {
            saveLoreTags(npc, npcRootDir, current);
        }
    }

    // ============================================================
    //  Внутренние методы
    // ============================================================

    private static Set<String> loadFromFile(File file) {
        Set<String> result = new LinkedHashSet<>();

        try (BufferedReader r = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)
        )) {
            // Gson's parse errors are unchecked and not caught by the IOException handler, so
            // malformed JSON reaches the caller; valid JSON without a tags field gives an empty
            // set.
            LoreTagsData data = GSON.fromJson(r, LoreTagsData.class);
            if (data != null && data.tags != null) {
                for (String t : data.tags) {
                    String norm = normalizeTag(t);
                    if (!norm.isEmpty()) {
                        result.add(norm);
                    }
                }
            }
        } catch (IOException e) {
            System.out.println("[MetaNPC][LoreTags] Failed to read " + file.getAbsolutePath());
            e.printStackTrace();
        }

        return result;
    }

    private static void saveToFile(File file, Set<String> tags) {
        LoreTagsData data = new LoreTagsData();
        if (tags != null) {
            for (String t : tags) {
                String norm = normalizeTag(t);
                if (!norm.isEmpty()) {
                    data.tags.add(norm);
                }
            }
        }

        // На всякий случай, всегда есть #everyone
        data.tags.add("#everyone");

        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked; if the directory can't be made, the write below
            // fails and is only logged.
            parent.mkdirs();
        }

        // Opened with append false, so each save replaces the whole file.
        try (Writer w = new OutputStreamWriter(
                new FileOutputStream(file, false),
                StandardCharsets.UTF_8
        )) {
            GSON.toJson(data, w);
            System.out.println("[MetaNPC][LoreTags] Saved tags to " + file.getAbsolutePath());
        } catch (IOException e) {
            System.out.println("[MetaNPC][LoreTags] Failed to write " + file.getAbsolutePath());
            e.printStackTrace();
        }
    }

    /**
     * Строит базовые теги по классу NPC:
     *   - #everyone
     *   - #<class>
     */
    private static Set<String> buildDefaultTags(NPC_Main npc) {
        Set<String> tags = new LinkedHashSet<>();
        tags.add("#everyone");

        NPC_Class cls = npc.getNpcClass();
        // A null class, or any constant without a case here, leaves only "#everyone".
        if (cls != null) {
            switch (cls) {
                case BLACKSMITH:
                    tags.add("#blacksmith");
                    break;
                case MINER:
                    tags.add("#miner");
                    break;
                case FARMER:
                    tags.add("#farmer");
                    break;
                case FORESTER:
                    tags.add("#forester");
                    break;
                case PRIEST:
                    tags.add("#priest");
                    break;
                case ADVENTURER:
                    tags.add("#adventurer");
                    break;
                case ENCHANTER:
                    tags.add("#enchanter");
                    break;
                default:
                    break;
            }
        }

        return tags;
    }

    private static String normalizeTag(String raw) {
        if (raw == null) return "";
        String s = raw.trim();
        if (s.isEmpty()) return "";
        // toLowerCase() without arguments uses the default locale. For example, "  Farmer " gives
        // "#farmer", "#Priest" gives "#priest", and whitespace alone gives "", which callers skip.
        s = s.toLowerCase();
        if (!s.startsWith("#")) {
            s = "#" + s;
        }
        return s;
    }
}
