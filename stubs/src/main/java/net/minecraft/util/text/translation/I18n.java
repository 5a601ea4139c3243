// Stand-in for Minecraft 1.12.2's net.minecraft.util.text.translation.I18n: lang-key lookup over a key=value map the launcher fills from the mod's .lang file.
package net.minecraft.util.text.translation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class I18n {
    /** The loaded translations (key to pattern). The launcher fills it; load() adds to it. */
    public static final Map<String, String> TRANSLATIONS = new ConcurrentHashMap<String, String>();

    /**
     * Reads a .lang file: one key=value per line (split at the first '='), lines starting with '#'
     * and lines without '=' are skipped. Later keys replace earlier ones. A read failure is thrown
     * as an UncheckedIOException.
     */
    public static void load(InputStream in) {
        try {
            readLines(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void readLines(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        boolean first = true;
        while ((line = reader.readLine()) != null) {
            if (first) {
                if (!line.isEmpty() && line.charAt(0) == '\ufeff') line = line.substring(1);
                first = false;
            }
            if (line.isEmpty() || line.charAt(0) == '#') continue;
            int eq = line.indexOf('=');
            if (eq <= 0) continue;
            TRANSLATIONS.put(line.substring(0, eq), line.substring(eq + 1));
        }
    }

    /** translateToLocal: the translation, or the key itself when none is loaded. */
    public static String func_74838_a(String key) {
        if (key == null) return "null";
        String value = TRANSLATIONS.get(key);
        return value == null ? key : value;
    }

    /**
     * translateToLocalFormatted: the translation used as a String.format pattern. When the pattern
     * does not fit the arguments, %d/%f are read as %s; failing that, "Format error: " + pattern.
     */
    public static String func_74837_a(String key, Object... args) {
        String pattern = func_74838_a(key);
        if (args == null) args = new Object[0];
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            try {
                return String.format(pattern.replaceAll("%(\\d+\\$)?[\\d.]*[df]", "%$1s"), args);
            } catch (IllegalFormatException e2) {
                return "Format error: " + pattern;
            }
        }
    }

    /** canTranslate */
    public static boolean func_94522_b(String key) {
        return key != null && TRANSLATIONS.containsKey(key);
    }
}
