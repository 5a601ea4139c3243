/*
 * Loads lists of male first names, female first names and last names from classpath JSON files and
 * hands out random picks from them. loadNames must run before the getters return real names. Until
 * then, or when loading fails, each getter returns a fixed default string. One Random instance
 * serves all picks and randomGender.
 */
package com.RenteLor.entities.NPC_Modul;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.util.ResourceLocation;

public class RandName {
    private List<String> maleNames;
    private List<String> femaleNames;
    private List<String> lastNames;
    private Random random;

    public RandName() {
        this.maleNames = new ArrayList<>();
        this.femaleNames = new ArrayList<>();
        this.lastNames = new ArrayList<>();
        this.random = new Random();
    }

    public enum Gender {
        MALE, FEMALE
    }

    // Загрузка имён из JSON файлов
    public void loadNames() {
        // The three loads share one try block, so a failure stops the rest: a missing male file
        // leaves the female and last name lists empty as well.
        try {
            // Entries are appended to the lists, so calling loadNames twice doubles each list.
            loadNamesFromJson("assets/rentelor/names/male_names.json", maleNames);
            loadNamesFromJson("assets/rentelor/names/female_names.json", femaleNames);
            loadNamesFromJson("assets/rentelor/names/lastnames.json", lastNames);
        } catch (Exception e) {
            System.err.println("(!)(#MetaNPC) Error loading names: " + e.getMessage());
        }
    }

    private void loadNamesFromJson(String path, List<String> list) throws Exception {
        ResourceLocation resourceLocation = new ResourceLocation(path);

        InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(resourceLocation.func_110623_a());

        if (inputStream == null) {
            throw new Exception("(!)(#MetaNPC) The file was not found: " + path);
        }

        Gson gson = new Gson();
        JsonObject jsonObject;
        try (InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            jsonObject = gson.fromJson(reader, JsonObject.class);
        }

        // Only the first key's array is read; for example, {"names": ["A", "B"]} adds A and B.
        // Other keys are ignored, and an empty object throws from next(), which loadNames catches.
        Map.Entry<String, JsonElement> firstEntry = jsonObject.entrySet().iterator().next();
        JsonArray namesArray = firstEntry.getValue().getAsJsonArray();

        for (JsonElement element : namesArray) {
            list.add(element.getAsString());
        }
    }

    // Получение рандомного мужского имени
    public String getRandomMaleName() {
        // nextInt(size) yields an index from 0 to size minus 1, so each loaded entry is equally
        // likely.
        return this.maleNames.isEmpty() ? "DefaultMaleName" : this.maleNames.get(this.random.nextInt(this.maleNames.size()));
    }

    // Получение рандомного женского имени
    public String getRandomFemaleName() {
        return this.femaleNames.isEmpty() ? "DefaultFemaleName" : this.femaleNames.get(this.random.nextInt(this.femaleNames.size()));
    }

    // Получение рандомной фамилии
    public String getRandomLastName() {
        String lastName = this.lastNames.isEmpty() ? "DefaultLastName" : this.lastNames.get(this.random.nextInt(this.lastNames.size()));
        return lastName;
    }

    public Gender randomGender() {
        return this.random.nextBoolean() ? Gender.MALE : Gender.FEMALE;
    }
}
