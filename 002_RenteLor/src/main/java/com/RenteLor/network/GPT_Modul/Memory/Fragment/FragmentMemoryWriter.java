/*
 * Turns an NPC's latest conversation summary into a stored memory fragment that
 * FragmentMemoryReader can later match. writeFromLastTempSummary reads the last "summary" in
 * temp.json and asks the model through GPT_Loader to distill it into a fact, falling back to the
 * summary itself when that yields nothing. It drops facts already present among the newest
 * fragments, asks the model a second time whether to keep the fact, and only then writes
 * frag_NNN.txt with the next number. Every failing step logs and returns, exceptions are caught,
 * and at most one file is written per call.
 */
package com.RenteLor.network.GPT_Modul.Memory.Fragment;

import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.network.GPT_Modul.Memory.MemoryPathUtil;
import com.RenteLor.network.STORE_GPT.GPT_Loader;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.util.text.translation.I18n;

public final class FragmentMemoryWriter {

    /**
     * Cap in characters for a stored fact after whitespace collapsing; it matches the reader's
     * return cap.
     */
    private static final int MAX_FACT_LEN = 10_000;
    /**
     * How many of the newest fragment files isDuplicate compares against.
     */
    private static final int DEDUP_LAST_N = 5;

    private FragmentMemoryWriter() {
    }

    /**
     * The steps run in this order on purpose: the duplicate check runs before the save/skip
     * request, so a repeated fact costs no second model call. The file number is chosen only after
     * the gate approves, right before writing. A blank distilled fact is replaced by the trimmed
     * summary, so something is always offered to the gate.
     */
    public static void writeFromLastTempSummary(NPC_Main npc) {
        try {
            File memoryDir = MemoryPathUtil.getNpcMemoryDir(npc);
            if (memoryDir == null) { log("Writer: memoryDir is null — skip."); return; }

            File tempFile = new File(memoryDir, "temp.json");
            String lastSummary = readLastSummary(tempFile);
            if (isBlank(lastSummary)) {
                log("Writer: no summary — skip.");
                return;
            }

            String fact = distillFactWithLLM(lastSummary);
            if (isBlank(fact)) fact = fallback(lastSummary, MAX_FACT_LEN);
            fact = hardTrim(fact, MAX_FACT_LEN);

            File fragmentDir = new File(memoryDir, "Fragment");
            if (!fragmentDir.exists() && !fragmentDir.mkdirs()) {
                log("Writer: can't create Fragment dir — skip.");
                return;
            }

            if (isDuplicate(fragmentDir, fact)) {
                log("Writer: duplicate — skip.");
                return;
            }

            // Ask the model whether the fact is worth keeping
            Decision gate = judgeSaveOrSkip(lastSummary, fact);
            if (!gate.save) {
                log("Writer: gate=SKIP" + (gate.reason.isEmpty() ? "" : " (" + gate.reason + ")"));
                return;
            }

            File out = nextFragmentFile(fragmentDir);
            writeUtf8(out, fact);

            log("Writer: gate=SAVE -> " + out.getName() + " (" + fact.length() + " chars)");
        } catch (Exception e) {
            e.printStackTrace();
            log("Writer: error -> " + e.getMessage());
        }
    }

    // --------------------------- LLM: дистилляция ---------------------------

    private static String distillFactWithLLM(String summary) {
        try {
            JsonArray messages = new JsonArray();

            JsonObject sys = new JsonObject();
            sys.addProperty("role", "system");
            sys.addProperty("content",
                    I18n.func_74838_a("FMW.Prompt_1") +
                            I18n.func_74838_a("FMW.Prompt_2"));
            messages.add(sys);

            JsonObject user = new JsonObject();
            user.addProperty("role", "user");
            user.addProperty("content",
                    I18n.func_74838_a("FMW.Prompt_3") + summary);
            messages.add(user);

            GPT_Loader loader = new GPT_Loader();
            String fact = loader.sendSummaryRequest(messages);
            return fact == null ? null : fact.trim();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The reply is trimmed and upper-cased, and the fact is saved only if it then starts with
     * "SAVE"; a null reply, any other text or an exception means skip. Text after the first "||"
     * becomes the reason, capped at 80 characters. Example: "save || new quest detail" gives
     * save=true, reason "NEW QUEST DETAIL".
     */
    private static Decision judgeSaveOrSkip(String summary, String fact) {
        try {
            JsonArray messages = new JsonArray();

            JsonObject sys = new JsonObject();
            sys.addProperty("role", "system");
            sys.addProperty("content",
                    I18n.func_74838_a("FMW.Prompt.SaveOrSkip_1") +
                            I18n.func_74838_a("FMW.Prompt.SaveOrSkip_2") +
                            I18n.func_74838_a("FMW.Prompt.SaveOrSkip_3") +
                            I18n.func_74838_a("FMW.Prompt.SaveOrSkip_4") +
                            I18n.func_74838_a("FMW.Prompt.SaveOrSkip_5") +
                            I18n.func_74838_a("FMW.Prompt.SaveOrSkip_6") +
                            I18n.func_74838_a("FMW.Prompt.SaveOrSkip_7") +
                            I18n.func_74838_a("FMW.Prompt.SaveOrSkip_8"));
            messages.add(sys);

            JsonObject user = new JsonObject();
            user.addProperty("role", "user");
            user.addProperty("content",
                    I18n.func_74838_a("FMW.Summary.Save_1") + summary +
                            I18n.func_74838_a("FMW.Summary.Save_2") + fact +
                            I18n.func_74838_a("FMW.Summary.Save_3"));
            messages.add(user);

            GPT_Loader loader = new GPT_Loader();
            String raw = loader.sendSummaryRequest(messages);
            String ans = raw == null ? "" : raw.trim().toUpperCase(Locale.ROOT);

            boolean save = ans.startsWith("SAVE");

            String reason = "";
            int idx = ans.indexOf("||");
            if (idx >= 0 && idx + 2 < ans.length()) {
                reason = ans.substring(idx + 2).trim();
                if (reason.length() > 80) reason = reason.substring(0, 80).trim();
            }
            return new Decision(save, reason);
        } catch (Exception e) {
            e.printStackTrace();
            return new Decision(false, "judge-error");
        }
    }

    /**
     * Result of the gate; reason is never null, so the caller can call isEmpty on it without a
     * check.
     */
    private static final class Decision {
        final boolean save;
        final String reason;
        Decision(boolean save, String reason) {
            this.save = save;
            this.reason = reason == null ? "" : reason;
        }
    }

    // --------------------------- Helpers ---------------------------

    private static String readLastSummary(File tempJson) {
        if (tempJson == null || !tempJson.exists()) return null;
        try (BufferedReader br = new BufferedReader(
                new InputStreamReader(new FileInputStream(tempJson), StandardCharsets.UTF_8))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) sb.append(line).append('\n');

            JsonElement root = new JsonParser().parse(sb.toString());
            if (!root.isJsonArray()) return null;
            JsonArray arr = root.getAsJsonArray();
            if (arr.size() == 0) return null;

            JsonObject last = arr.get(arr.size() - 1).getAsJsonObject();
            JsonElement summaryElement = last.get("summary");
            return summaryElement == null ? null : summaryElement.getAsString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String fallback(String text, int maxLen) {
        String s = text == null ? "" : text.trim();
        return hardTrim(s, maxLen);
    }

    private static String hardTrim(String s, int maxLen) {
        if (s == null) return "";
        s = s.replaceAll("\\s+", " ").trim();
        if (s.length() <= maxLen) return s;
        return s.substring(0, maxLen).trim();
    }

    /**
     * Overwrites the target rather than appending, and writes the text without a trailing newline.
     */
    private static void writeUtf8(File out, String text) throws IOException {
        try (BufferedWriter bw = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(out, false), StandardCharsets.UTF_8))) {
            bw.write(text);
        }
    }

    /**
     * Scans every frag_*.txt name, parses the part between the 5-character prefix and ".txt" as an
     * int, and skips names that do not parse. The new number is one past the highest found, not
     * the first gap, padded to at least 3 digits. Example: highest 7 gives frag_008.txt, highest
     * 999 gives frag_1000.txt, and no files give frag_001.txt.
     */
    private static File nextFragmentFile(File dir) {
        int maxIdx = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                if (name.startsWith("frag_") && name.endsWith(".txt")) {
                    try {
                        String num = name.substring(5, name.length() - 4);
                        int idx = Integer.parseInt(num);
                        if (idx > maxIdx) maxIdx = idx;
                    } catch (Exception ignored) {}
                }
            }
        }
        String fname = String.format("frag_%03d.txt", maxIdx + 1);
        return new File(dir, fname);
    }

    /**
     * Both texts go through normalize, so case, punctuation and spacing differences are ignored:
     * "Hello, world!" equals "hello world".
     */
    private static boolean isDuplicate(File fragmentDir, String fact) {
        String norm = normalize(fact);
        // Only the last 5 files in index order are compared, so an identical older fact is not
        // detected.
        List<File> files = recentFiles(fragmentDir, DEDUP_LAST_N);
        for (File f : files) {
            String other = readAllUtf8(f);
            if (normalize(other).equals(norm)) return true;
        }
        return false;
    }

    /**
     * Sorting by name length first, then by name, puts frag_1000.txt after frag_999.txt, so the
     * tail is the highest-numbered files. Example: 7 files and lastN 5 give from=2 and return the
     * files at indices 2 through 6.
     */
    private static List<File> recentFiles(File dir, int lastN) {
        File[] files = dir.listFiles(new FilenameFilter() {
            public boolean accept(File d, String name) {
                return name.startsWith("frag_") && name.endsWith(".txt");
            }
        });
        if (files == null || files.length == 0) return Collections.emptyList();
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File a, File b) {
                int byLen = Integer.compare(a.getName().length(), b.getName().length());
                return byLen != 0 ? byLen : a.getName().compareTo(b.getName());
            }
        });
        int from = Math.max(0, files.length - lastN);
        List<File> out = new ArrayList<File>();
        for (int i = from; i < files.length; i++) out.add(files[i]);
        return out;
    }

    private static String readAllUtf8(File f) {
        if (f == null || !f.exists()) return "";
        try (BufferedReader br = new BufferedReader(
                new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) sb.append(line).append('\n');
            return sb.toString().trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Uses the same punctuation class as the reader's tokenizer, but keeps every word and applies
     * no stemming, so the comparison is of whole normalized texts.
     */
    private static String normalize(String s) {
        if (s == null) return "";
        String x = s.toLowerCase(Locale.ROOT);
        x = x.replaceAll("[\\p{Punct}«»„“”№—–…]", " ");
        x = x.replaceAll("\\s+", " ").trim();
        return x;
    }

    private static boolean isBlank(String s) { return s == null || s.trim().isEmpty(); }

    private static void log(String msg) {
        System.out.println("[FragmentWriter] " + msg);
    }
}
