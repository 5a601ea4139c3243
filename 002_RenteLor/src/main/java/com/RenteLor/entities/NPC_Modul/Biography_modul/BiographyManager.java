/*
 * Creates, stores and reads a per-NPC biography made of one personality paragraph and one goal,
 * saved as pretty-printed JSON in the NPC folder that MemoryPathUtil gives. ensureBiography keeps
 * an existing non-empty file, otherwise copies a legacy file from the memory folder, and only then
 * generates one; regenerate always generates and overwrites. Generation seeds a Random from the
 * NPC's names and func_110124_au(), so the same NPC gets the same text while the banks stay
 * unchanged. It then draws profession, archetype, other fragments and goal from BiographyBanks in
 * a fixed order. The public methods swallow exceptions, so a failure shows only as a missing file
 * or a null read.
 */
package com.RenteLor.entities.NPC_Modul.Biography_modul;

import com.RenteLor.entities.NPC_Modul.NPC_Archetype;
import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.network.GPT_Modul.Memory.MemoryPathUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import org.apache.commons.io.FileUtils;

public class BiographyManager {
    private static final String FILE_NAME = "Biography.json";

    // сколько «других» фрагментов брать в абзац
    private static final int OTHER_MIN = 2;
    private static final int OTHER_MAX = 4;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /* ================= PUBLIC API ================= */

    /** Гарантирует наличие биографии (однократно при создании/первом появлении). */
    public static void ensureBiography(NPC_Main npc) {
        try {
            File base = MemoryPathUtil.getNpcBaseDir(npc);
            if (base == null) return;
            if (!base.exists()) base.mkdirs();

            final File canonical = MemoryPathUtil.getNpcBiographyFile(npc);
            // A zero-length file counts as absent, so an empty file is replaced on the next call.
            if (canonical.exists() && canonical.length() > 0) {
                return; // уже на месте
            }

            // Совместимость: старые места (/Memory) — мигрируем
            File memDir = MemoryPathUtil.getNpcMemoryDir(npc);
            File legacyJson = new File(memDir, FILE_NAME);
            File legacyTxt  = new File(memDir, "Biography.txt");
            // A legacy Biography.json wins over Biography.txt. Either one is copied as is to the
            // canonical path, and the legacy file stays where it is.
            File src = legacyJson.isFile() ? legacyJson : (legacyTxt.isFile() ? legacyTxt : null);
            if (src != null) {
                FileUtils.copyFile(src, canonical);
                System.out.println("[Biography] migrated from Memory/ to " + canonical.getAbsolutePath());
                return;
            }

            Biography bio = generateBiography(npc);
            writeJson(canonical, bio);
            System.out.println("[Biography] generated at " + canonical.getAbsolutePath());
        } catch (Exception ignored) { }
    }


    /** Всегда перегенерирует биографию и сохраняет поверх существующей. */
    public static void regenerate(NPC_Main npc) {
        try {
            File bioFile = MemoryPathUtil.getNpcBiographyFile(npc);
            File dir = bioFile.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) return;
            Biography bio = generateBiography(npc);
            writeJson(bioFile, bio);
        } catch (Exception ignored) { }
    }

    /** Возвращает прочитанную биографию (или null, если не найдено). */
    public static Biography read(NPC_Main npc) {
        try {
            File bioFile = MemoryPathUtil.getNpcBiographyFile(npc);
            if (bioFile == null || !bioFile.isFile()) return null;
            // Any read or parse error returns null, the same as a missing file.
            try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(bioFile), StandardCharsets.UTF_8))) {
                StringBuilder sb = new StringBuilder();
                char[] buf = new char[4096]; int n;
                while ((n = br.read(buf)) >= 0) sb.append(buf, 0, n);
                return GSON.fromJson(sb.toString(), Biography.class);
            }
        } catch (Exception e) { return null; }
    }

    /* ================= GENERATION ================= */

    private static Biography generateBiography(NPC_Main npc) {
        String first = safe(npc.getFirstName());
        String last  = safe(npc.getLastName());

        // профессия по классу
        String classKey = "_default";
        // The class type is lowercased to match the lowercased keys of Profession.json. No class,
        // or no type, keeps "_default".
        try {
            NPC_Class cls = npc.getNpcClass();
            if (cls != null && cls.getType() != null) {
                classKey = cls.getType().toLowerCase(Locale.ROOT);
            }
        } catch (Throwable ignored) {}

        // архетип (используем как справку, не вшиваем в текст)
        NPC_Archetype arch = null;
        try { arch = npc.getArchetype(); } catch (Throwable ignored) {}
        String archLabel = (arch != null) ? safe(arch.getName()) : "умеренный";

        // The same names and identifier give the same draws. Changing the order or number of rnd
        // calls below changes every text produced on regeneration.
        long seed = Objects.hash(first, last, String.valueOf(npc.func_110124_au()));
        Random rnd = new Random(seed);

        // 1) профессия
        String profText = BiographyBanks.pickByKey(BiographyBanks.PROFESSION_SUMMARY, classKey, rnd);

        // 2) архетип → короткое пояснение по ключу
        String[] archSummaries = BiographyBanks.ARCHETYPE_SUMMARY.getOrDefault(normalizeArchKey(arch),
                BiographyBanks.ARCHETYPE_SUMMARY.get("_default"));
        // The profession pick above has already run ensureLoaded, which guarantees that "_default"
        // exists here; reading ARCHETYPE_SUMMARY before any pick would leave archSummaries null.
        String archSummary = (archSummaries.length == 0) ? "" : archSummaries[rnd.nextInt(archSummaries.length)];

        // 3) «другое» — 2..4 фрагмента → один абзац
        int count = OTHER_MIN + rnd.nextInt(OTHER_MAX - OTHER_MIN + 1);
        // count is OTHER_MIN plus 0..2, i.e. 2 to 4. Shuffling a copy and taking the first count
        // entries picks distinct fragments, or all of them when the bank holds fewer, e.g. the
        // single default fragment.
        List<String> pool = new ArrayList<>(Arrays.asList(BiographyBanks.OTHER_FRAGMENTS));
        Collections.shuffle(pool, rnd);
        String other = BiographyBanks.joinFragments(pool.subList(0, Math.min(count, pool.size())));

        String personality = buildPersonality(archLabel, archSummary, profText, other);

        // 4) цель (одна)
        String goal = BiographyBanks.pickOne(BiographyBanks.GOALS_COMMON, rnd);
        // для прагматиков иногда — своя цель
        if (archLabel.toLowerCase(Locale.ROOT).contains("прагмат") && rnd.nextInt(100) < 40) {
            // Only a label containing that substring draws rnd.nextInt(100). Values below 40,
            // about 40 in 100 seeds, replace the bank goal with one of these two fixed lines.
            String[] prefer = new String[] { "Открыть собственную мастерскую.", "Скопить на хороший дом." };
            goal = prefer[rnd.nextInt(prefer.length)];
        }

        Biography bio = new Biography();
        bio.personality = personality;
        bio.goal = goal;
        return bio;
    }

    /** Единый абзац характера (профессия → архетип → «другое»). Без лейблов. */
    private static String buildPersonality(String archLabel, String archSummary, String profText, String other) {
        // Pieces go in the order profession, archetype, other. Each is trimmed and ends in . ! or
        // ?, and a blank piece is skipped.
        StringBuilder sb = new StringBuilder(512);

        if (!isEmpty(profText)) {
            sb.append(profText.trim());
            if (!endsWithPunct(sb)) sb.append('.');
            sb.append(' ');
        }
        if (!isEmpty(archSummary)) {
            sb.append(archSummary.trim());
            if (!endsWithPunct(sb)) sb.append('.');
            sb.append(' ');
        }
        if (!isEmpty(other)) {
            sb.append(other.trim());
            if (!endsWithPunct(sb)) sb.append('.');
        }

        // Runs of whitespace, newlines from the banks included, collapse to one space. The text is
        // then cut at 600 characters, possibly mid-word.
        String out = sb.toString().replaceAll("\\s+", " ").trim();
        if (out.length() > 600) out = out.substring(0, 600).trim();
        return out;
    }

    private static boolean endsWithPunct(StringBuilder sb) {
        if (sb.length() == 0) return false;
        char c = sb.charAt(sb.length() - 1);
        return c == '.' || c == '!' || c == '?';
    }

    private static String normalizeArchKey(NPC_Archetype arch) {
        if (arch == null) return "_default";
        String n = arch.name().toLowerCase(Locale.ROOT);
        if (n.contains("stoic") || n.contains("стой") || n.contains("stoik")) return "stoic";
        if (n.contains("trick")) return "trickster";
        if (n.contains("ideal")) return "idealist";
        if (n.contains("pragm")) return "pragmatic";
        if (n.contains("dream")) return "dreamer";
        return "_default";
    }

    /* ================= IO ================= */

    private static void writeJson(File out, Biography bio) {
        // false truncates the file, so a regeneration fully replaces the old JSON. Write errors
        // are not reported to callers.
        try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(out, false), StandardCharsets.UTF_8))) {
            bw.write(GSON.toJson(bio));
        } catch (Exception ignored) { }
    }

    private static String safe(String s) { return s == null ? "" : s; }
    private static boolean isEmpty(String s) { return s == null || s.trim().isEmpty(); }
}
