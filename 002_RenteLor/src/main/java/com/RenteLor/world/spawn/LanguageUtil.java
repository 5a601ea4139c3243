/*
 * Chooses which localized profile file an NPC entry uses. resolveLang finds the active language
 * code, and normalizeCode lowercases it and turns hyphens into underscores. pickProfileFile looks
 * that code up in the entry's variant map, falling back through the short code and the English
 * codes before it uses the fallback name. ensureExt adds the .MetaProfile suffix to whichever name
 * is chosen.
 */
package com.RenteLor.world.spawn;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraftforge.fml.common.Loader;

final class LanguageUtil {
    private LanguageUtil() {}

    static String pickProfileFile(Map<String,String> variants, String fallback) {
        String lang = resolveLang();
        if (variants == null || variants.isEmpty()) return ensureExt(fallback);
        // Keys are normalized the same way as the language, so "RU-ru" and "ru_ru" match; when two
        // keys normalize alike, the one the map iterates last wins.
        Map<String,String> map = new HashMap<>();
        for (Map.Entry<String,String> e : variants.entrySet()) {
            map.put(normalizeCode(e.getKey()), e.getValue());
        }

        String full = normalizeCode(lang);
        String shortc = shortCode(full);

        // Example: language "ru-RU" becomes "ru_ru" with short code "ru". Variants
        // {"ru":"a","en_us":"b"} miss ru_ru, hit ru and return "a.MetaProfile".
        for (String key : Arrays.asList(full, shortc, "en_us", "en")) {
            if (map.containsKey(key)) return ensureExt(map.get(key));
        }
        // Reached only after the English keys miss, for codes such as "russian" whose part before
        // an underscore is not exactly ru.
        if (full.startsWith("ru") && map.containsKey("ru")) return ensureExt(map.get("ru"));

        return ensureExt(fallback);
    }


    /**
     * Sources in order: the metanpc.lang property, the first line of config/RenteLor/_lang.txt,
     * the client language, and finally "en_us". Every result is normalized.
     */
    static String resolveLang() {
        // 1) системное свойство
        String prop = System.getProperty("metanpc.lang");
        if (prop != null && !prop.trim().isEmpty()) return normalizeCode(prop);

        // 2) файл _lang.txt в RenteLor
        try {
            // Any failure here, including one from Loader, falls through to the client language.
            File f = new File(new File(Loader.instance().getConfigDir(), "RenteLor"), "_lang.txt");
            if (f.isFile()) {
                // Only the trimmed first line counts; a blank first line moves on to the client
                // language.
                String s = readFirstLine(f);
                if (s != null && !s.isEmpty()) return normalizeCode(s);
            }
        } catch (Throwable ignored) {}

        // 3) клиент: без компиляционной зависимости от Minecraft — через рефлексию (только если клиент)
        String cl = tryGetClientLanguage();
        if (cl != null) return normalizeCode(cl);

        // 4) дефолт
        return "en_us";
    }

    // Получаем язык клиента без компиляционной зависимости от Minecraft (рефлексия).
    private static String tryGetClientLanguage() {
        try {
            Class<?> mcClz = Class.forName("net.minecraft.client.Minecraft");
            Object mc = mcClz.getMethod("getMinecraft").invoke(null);
            Object gs = mcClz.getField("gameSettings").get(mc);
            // A null language field also yields null, which sends resolveLang on to its default.
            String lang = (String) gs.getClass().getField("language").get(gs);
            return lang;
        } catch (Throwable ignored) {
            return null; // Сервер или класс не найден — просто пропускаем клиентский путь
        }
    }

    private static String ensureExt(String name) {
        // The suffix check is case-sensitive; "a" becomes "a.MetaProfile" and null stays null.
        if (name == null) return null; return name.endsWith(".MetaProfile") ? name : name + ".MetaProfile";
    }

    private static String readFirstLine(File f) {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))) { String s = br.readLine(); return s == null ? null : s.trim(); }
        catch (IOException e) { return null; }
    }

    private static String normalizeCode(String c) {
        // Null maps to "en_us", so lookups never see a null code.
        return c == null ? "en_us" : c.trim().toLowerCase(java.util.Locale.ROOT).replace('-', '_');
    }
    private static String shortCode(String lang) {
        // A leading underscore (index 0) returns the whole code, as does a code with no
        // underscore.
        int i = lang.indexOf('_'); return i > 0 ? lang.substring(0, i) : lang;
    }
}
