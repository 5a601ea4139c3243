/*
 * Keeps one shared static draft of a profile's memory: a biography string, a goal string and named
 * text fragments in insertion order. Fragments are stored under names passed through
 * normalizeName, while getFragment and removeFragment use the name exactly as given, so callers
 * must pass the normalized form.
 */
package com.RenteLor.profilepkg;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Буфер фрагментов памяти для создаваемого профиля.
 * Ключи = ИМЕНА ФАЙЛОВ (например "frag_001.txt"), значения = содержимое.
 */
public final class ProfileMemoryDraft {
    private ProfileMemoryDraft() {}

    public static String biography = "";
    public static String goal      = "";

    // сохраняем порядок вставки
    private static final LinkedHashMap<String, String> fragments = new LinkedHashMap<>();

    /**
     * Returns the live map, so changes made through it skip name normalisation.
     */
    public static Map<String, String> getFragments() { return fragments; }

    public static void putFragment(String fileName, String content) {
        if (fileName == null) return;
        fragments.put(normalizeName(fileName), content != null ? content : "");
    }

    public static String getFragment(String fileName) {
        if (fileName == null) return "";
        String v = fragments.get(fileName);
        return v != null ? v : "";
    }

    public static Set<String> listFragmentNames() {
        return new LinkedHashSet<>(fragments.keySet());
    }

    public static void removeFragment(String fileName) {
        if (fileName != null) fragments.remove(fileName);
    }

    public static void clearAll() {
        fragments.clear();
        biography = "";
        goal = "";
    }

    /**
     * Adds the frag_ prefix and the .txt suffix if they are missing; the suffix test ignores case
     * but the prefix test does not. It then replaces every character other than letters, digits,
     * _, - and . with _, so " my note" becomes "frag_my_note.txt". Null input throws.
     */
    public static String normalizeName(String in) {
        String s = in.trim();
        if (!s.startsWith("frag_")) s = "frag_" + s;
        if (!s.toLowerCase().endsWith(".txt")) s = s + ".txt";
        return s.replaceAll("[^\\p{L}\\p{N}_\\-\\.]", "_");
    }

    /** Следующий номер после максимального среди имён вида frag_###.txt, трёхзначный */
    public static String nextNumericSuffix3() {
        // With frag_002.txt and frag_010.txt stored, the highest number is 10 and "011" is
        // returned; with none stored, "001". The padding sets only a minimum width, so after 999
        // the result is "1000".
        int max = 0;
        Pattern p = Pattern.compile("^frag_(\\d{1,})\\.txt$", Pattern.CASE_INSENSITIVE);
        for (String name : fragments.keySet()) {
            Matcher m = p.matcher(name);
            if (m.matches()) {
                try {
                    int n = Integer.parseInt(m.group(1));
                    if (n > max) max = n;
                } catch (NumberFormatException ignored) {}
            }
        }
        return String.format("%03d", max + 1);
    }
}
