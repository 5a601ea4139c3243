/*
 * Picks the stored memory fragment that best matches a player's message for one NPC.
 * findBestFragment finds the NPC's memory directory and tokenizes both the message and every
 * frag_*.txt file in its Fragment folder, using the same tokenize/simpleStem pipeline. It scores
 * each file by shared tokens plus a bonus for long shared tokens, then returns the winning file's
 * text with whitespace collapsed and length capped. All helpers are stateless statics; the only
 * shared state is the stopword set and suffix table built at class load.
 */
package com.RenteLor.network.GPT_Modul.Memory.Fragment;

import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.network.GPT_Modul.Memory.MemoryPathUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class FragmentMemoryReader {

    /**
     * Minimum combined score for a file to be returned; because bestScore starts at 0 and only
     * rises on a strictly higher score, a file scoring 0 can never be chosen anyway.
     */
    private static final int MIN_OVERLAP = 1;

    /**
     * Upper bound in characters on the returned fragment text, applied after whitespace is
     * collapsed.
     */
    private static final int MAX_RETURN_LEN = 10_000;

    /**
     * Built once at class load; tokenize checks it both before and after stemming.
     */
    private static final Set<String> STOP = buildStopwords();

    /**
     * Endings tried in array order by simpleStem; only the first one that fits is removed.
     */
    private static final String[] RU_SUFFIXES = new String[] {
            "ами","ями","ов","ев","ей","ой","ий","ый","ая","ое","ие","ью","ем","ам","ям","ах","ях","ом","ешь","ете","ут","ют","ят","ть","ться","лся","лась","лись","ла","ли","ло"
    };

    private FragmentMemoryReader() {
    }

    /**
     * Returns null for null or blank input, missing directories, no usable tokens, no files, no
     * positive score, or any exception. Ties keep the earlier file in name order, because only a
     * strictly greater score replaces the current best. Example: query tokens {sword, gold, me}
     * against a file containing "sword" and "me" gives overlap 2 plus strongOverlap 1 (only
     * "sword" has 4+ chars), so 3. The logged hits value includes that bonus, so it can exceed the
     * token count.
     */
    public static String findBestFragment(NPC_Main npc, String playerMessage) {
        try {
            if (npc == null || playerMessage == null) return null;
            String q = playerMessage.trim();
            if (q.isEmpty()) return null;

            File memoryDir = MemoryPathUtil.getNpcMemoryDir(npc);
            if (memoryDir == null) return null;

            File fragmentDir = new File(memoryDir, "Fragment");
            if (!fragmentDir.exists()) return null;

            Set<String> qTokens = tokenize(q);
            if (qTokens.isEmpty()) return null;

            List<File> files = listFragmentFiles(fragmentDir);
            if (files.isEmpty()) {
                log("Reader: hits=0/" + qTokens.size() + " — none (no files)");
                return null;
            }

            File best = null;
            int bestScore = 0;

            for (File f : files) {
                String text = readAllUtf8(f);
                if (text.isEmpty()) continue;
                Set<String> fTokens = tokenize(text);
                int score = overlap(qTokens, fTokens);
                score += strongOverlap(qTokens, fTokens);
                if  (score > bestScore) {
                    bestScore = score;
                    best = f;
                }
            }

            if (best == null || bestScore < MIN_OVERLAP) {
                log("Reader: hits=0/" + qTokens.size() + " — none");
                return null;
            }

            // The winning file is read a second time because only the File, not its text, is kept
            // during the scan.
            String picked = readAllUtf8(best);
            picked = hardTrim(picked, MAX_RETURN_LEN);

            log("Reader: hits=" + bestScore + "/" + qTokens.size() + ", chosen=" + best.getName());
            return picked;

        } catch (Exception e) {
            e.printStackTrace();
            log("Reader: error -> " + e.getMessage());
            return null;
        }
    }

    // --------------------------- Tokenize/Stem ---------------------------

    private static Set<String> tokenize(String text) {
        // Punctuation and the listed typographic marks become spaces before splitting, so
        // "sword,shield" yields two tokens. A leading space produces an empty first part, which
        // the length check drops.
        Set<String> out = new HashSet<String>();
        if (text == null) return out;

        String lower = text.toLowerCase(Locale.ROOT);
        lower = lower.replaceAll("[\\p{Punct}«»„“”№—–…]", " ");
        String[] parts = lower.split("\\s+");

        for (String p : parts) {
            String t = stripNonLetters(p);
            // Tokens shorter than 2 characters after stripping are discarded; stemming can shorten
            // a token, so length and stopwords are checked again on the stemmed form.
            if (t.length() < 2 || STOP.contains(t)) continue;
            t = simpleStem(t);
            // Stopwords are compared against both the original word and the stemmed form.
            if (t.length() >= 2 && !STOP.contains(t)) out.add(t);
        }
        return out;
    }

    private static String stripNonLetters(String s) {
        // Keeps Unicode letters and decimal digits only, so apostrophes or stray symbols inside a
        // word are removed rather than splitting it.
        return s.replaceAll("[^\\p{L}\\p{Nd}]", "");
    }

    /**
     * At most one listed ending is cut, and only when at least 3 characters remain; afterwards a
     * trailing "s" is dropped from tokens longer than 3. Example: "swords" matches no listed
     * ending, then loses the "s" and becomes "sword"; "gas" keeps its "s" because its length is
     * only 3.
     */
    private static String simpleStem(String token) {
        if (token == null) return "";
        String t = token;

        for (String suf : RU_SUFFIXES) {
            if (t.endsWith(suf) && t.length() > suf.length() + 2) {
                t = t.substring(0, t.length() - suf.length());
                break;
            }
        }
        if (t.endsWith("s") && t.length() > 3) t = t.substring(0, t.length() - 1);
        return t;
    }

    // --------------------------- Matching ---------------------------

    private static int overlap(Set<String> a, Set<String> b) {
        // Counts query tokens present in the file's token set; each distinct token counts once
        // because both are sets.
        int s = 0;
        for (String x : a) if (b.contains(x)) s++;
        return s;
    }

    // Extra weight for shared tokens of length 4 or more
    private static int strongOverlap(Set<String> a, Set<String> b) {
        int s = 0;
        for (String x : a) if (x.length() >= 4 && b.contains(x)) s++;
        return s;
    }

    /**
     * Sorted by plain string comparison of names, which fixes the tie-breaking order in
     * findBestFragment; a null listing (unreadable or non-directory path) gives an empty list.
     */
    private static List<File> listFragmentFiles(File dir) {
        File[] fs = dir.listFiles(new FilenameFilter() {
            public boolean accept(File d, String name) {
                return name.startsWith("frag_") && name.endsWith(".txt");
            }
        });
        List<File> list = new ArrayList<File>();
        if (fs != null) {
            Arrays.sort(fs, new Comparator<File>() {
                public int compare(File a, File b) { return a.getName().compareTo(b.getName()); }
            });
            list.addAll(Arrays.asList(fs));
        }
        return list;
    }

    /**
     * Lines are joined with '\n' and the whole result is trimmed; a missing file or any read error
     * yields an empty string, which the scoring loop skips.
     */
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
     * Collapses every whitespace run, newlines included, to one space before measuring, then cuts
     * at max and trims again, so the result can be slightly shorter than max.
     */
    private static String hardTrim(String s, int max) {
        if (s == null) return "";
        String x = s.replaceAll("\\s+", " ").trim();
        if (x.length() <= max) return x;
        return x.substring(0, max).trim();
    }

    private static void log(String msg) {
        System.out.println("[FragmentReader] " + msg);
    }

    // --------------------------- Stopwords ---------------------------

    private static Set<String> buildStopwords() {
        String[] arr = new String[] {
                "и","в","во","на","но","а","я","ты","он","она","мы","вы","они","что","это","как","к","ко","от","до","за","из","у","по","про","для","с","со","же","ли","бы","не","да","ну","так","то","ни","или","если",
                "привет","здравствуй","здравствуйте","пока","ага","спасибо","пожалуйста","ладно","ок","эй","ну","мм","эм","хм","сорян","извини","извините",
                // английские частые (если встретятся)
                "the","and","or","a","an","to","of","in","on","for","with","is","are","be","am","it","that","this","as","hi","hello","bye","thanks","please","ok","okay"
        };
        Set<String> s = new HashSet<String>();
        for (int i = 0; i < arr.length; i++) s.add(arr[i]);
        return s;
    }
}
