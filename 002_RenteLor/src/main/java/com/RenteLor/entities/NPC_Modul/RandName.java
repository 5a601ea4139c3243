/*
 * Loads three lists of localization keys (male first names, female first names, last names) from
 * the bundled names.json. Random names are made by picking a key and translating it with
 * LocalizationLoader. loadNames must run before the getters; while a list is empty the matching
 * getter returns a fixed default, and a key with no translation also yields that default.
 * randomGender picks each gender with equal odds from the same Random.
 */
package com.RenteLor.entities.NPC_Modul;

import com.RenteLor.util.LocalizationLoader;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandName {
    /**
     * These lists hold keys, not display names; each getter translates the chosen key at call
     * time.
     */
    private List<String> maleNameKeys = new ArrayList<>();
    private List<String> femaleNameKeys = new ArrayList<>();
    private List<String> lastNameKeys = new ArrayList<>();

    private Random random = new Random();

    public enum Gender {
        MALE,
        FEMALE
    }

    public void loadNames()
    {
        // Any failure, such as a missing file, malformed JSON or an absent array, is logged and not rethrown.
        // Lists assigned before the failure keep their new values and the rest keep their previous
        // ones. On a fresh instance those are empty, giving defaults.
        try (InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream("assets/rentelor/names/names.json")) {
            // A null stream throws into the catch below, so a missing file is only logged.
            if (inputStream != null) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(new InputStreamReader(inputStream, StandardCharsets.UTF_8), JsonObject.class);
                maleNameKeys = parseJsonArray(jsonObject.getAsJsonArray("male_names"));
                femaleNameKeys = parseJsonArray(jsonObject.getAsJsonArray("female_names"));
                lastNameKeys = parseJsonArray(jsonObject.getAsJsonArray("last_names"));
            } else {
                throw new Exception("(!)(#MetaNPC) The file names.json was not found.");
            }
        } catch (Exception e) {
            System.err.println("(!)(#MetaNPC) Failed to load names: " + e);
        }
    }

    public String getRandomMaleName() {
        if (maleNameKeys.isEmpty())
            return "DefaultMaleName";
        // nextInt(size) gives 0 to size-1, so with three keys each has a one-in-three chance.
        String key = maleNameKeys.get(random.nextInt(maleNameKeys.size()));
        return getLocalizedValue(key, "DefaultMaleName");
    }

    public String getRandomFemaleName() {
        if (femaleNameKeys.isEmpty())
            return "DefaultFemaleName";
        String key = femaleNameKeys.get(random.nextInt(femaleNameKeys.size()));
        return getLocalizedValue(key, "DefaultFemaleName");
    }

    public String getRandomLastName() {
        if (lastNameKeys.isEmpty())
            return "DefaultLastName";
        String key = lastNameKeys.get(random.nextInt(lastNameKeys.size()));
        return getLocalizedValue(key, "DefaultLastName");
    }

    private String getLocalizedValue(String key, String defaultValue) {
        String localizedValue = LocalizationLoader.translate(key);
        // A result equal to the key is treated as untranslated: it is logged and replaced by the
        // caller's default.
        if (localizedValue.equals(key)) {
            System.err.println("(!)(#MetaNPC) Missing localization for key: " + key);
            return defaultValue;
        }
        return localizedValue;
    }

    public Gender randomGender() {
        return random.nextBoolean() ? Gender.MALE : Gender.FEMALE;
    }

    /**
     * Keeps element order and duplicates, so a key listed twice is twice as likely to be picked.
     */
    private List<String> parseJsonArray(JsonArray jsonArray) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            list.add(jsonArray.get(i).getAsString());
        }
        return list;
    }
}
