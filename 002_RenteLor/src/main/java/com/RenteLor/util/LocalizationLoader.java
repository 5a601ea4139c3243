/*
 * Loads one language's key-to-text table from a JSON resource on the classpath into a static map
 * and answers lookups from it, returning the key itself when there is no entry. Load failures are
 * printed to standard error instead of being thrown.
 */
package com.RenteLor.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LocalizationLoader {
    private static final String BASE_PATH = "assets/rentelor/lang/DeepTranslation/";
    private static final Map<String, String> translations = new HashMap<>();

    public static void loadLocalization(String language) {
        try {
            String path = BASE_PATH + language + ".json";
            InputStream inputStream = LocalizationLoader.class.getClassLoader().getResourceAsStream(path);
            if (inputStream == null) {
                // Thrown only to reach the catch below, so a missing file is logged and the
                // previous table is kept.
                throw new Exception("Localization file not found: " + path);
            }

            Gson gson = new Gson();
            JsonObject jsonObject;
            try (InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
                jsonObject = gson.fromJson(reader, JsonObject.class);
            }

            // The map is cleared only after parsing succeeds, so a malformed file also leaves the
            // earlier language in place.
            translations.clear();
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                translations.put(entry.getKey(), entry.getValue().getAsString());
            }
            System.out.println("Localization loaded for language: " + language);
        } catch (Exception e) {
            System.err.println("Error loading localization: " + e.getMessage());
        }
    }

    public static String translate(String key) {
        return translations.getOrDefault(key, key);
    }

    public static Set<String> getLoadedKeys() {
        // Returns the map's live key view, so it changes on the next load, and removing keys
        // through it deletes entries.
        return translations.keySet();
    }
}
