/*
 * Loads question-to-answer pairs from a JSON classpath resource into a static map, then answers
 * free text by substring match against the stored questions. loadFacts must run before getFact,
 * which otherwise finds nothing; calling it again adds to the existing map, and a repeated
 * question overwrites its earlier answer. Every failure while loading is printed, and the map
 * keeps whatever was loaded before the failure.
 */
package com.RenteLor.network;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LoreFacts {
    private static Map<String, String> loreFacts = new HashMap<>();

    public static void loadFacts() {
        try (InputStream input = LoreFacts.class.getResourceAsStream("/assets/rentelor/config/Lore_Facts_GPT.json")) {
            if (input == null) {
                System.err.println("Не удалось найти файл Lore_Facts_GPT.json по пути /assets/rentelor/config/Lore_Facts_GPT.json");
                return;
            }

            InputStreamReader reader = new InputStreamReader(input, StandardCharsets.UTF_8);
            JsonParser parser = new JsonParser();

            JsonElement jsonElement = null;
            try {
                jsonElement = parser.parse(reader);
            } catch (Exception e) {
                System.err.println("Ошибка при парсинге JSON-файла:");
                e.printStackTrace();
                return;
            }

            if (jsonElement == null) {
                System.err.println("Парсер вернул null при обработке файла Lore_Facts_GPT.json");
                return;
            }

            if (!jsonElement.isJsonObject()) {
                System.err.println("JSON-файл не является объектом в корне");
                return;
            }

            JsonObject json = jsonElement.getAsJsonObject();
            // getAsJsonArray gives null when the key is absent, which the check below reports.
            JsonArray facts = json.getAsJsonArray("facts");

            if (facts == null) {
                System.err.println("Не удалось найти массив 'facts' в JSON-файле");
                return;
            }

            for (int i = 0; i < facts.size(); i++) {
                JsonObject fact = facts.get(i).getAsJsonObject();
                // Questions are lowercased so getFact can match them regardless of case; answers
                // keep their case.
                String question = fact.get("question").getAsString().toLowerCase();
                String answer = fact.get("answer").getAsString();
                loreFacts.put(question, answer);
            }

            System.out.println("Загружено " + loreFacts.size() + " фактов.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no stored question occurs anywhere in the given text.
     */
    public static String getFact(String question) {
        String lowerQuestion = question.toLowerCase();
        // Keys are tried in HashMap order, so when several keys occur in one question the winner
        // is not fixed; for example keys "king" and "old king" both match "who was the old king".
        for (String key : loreFacts.keySet()) {
            if (lowerQuestion.contains(key)) {
                System.out.println("Найден факт по ключу: " + key);
                return loreFacts.get(key);
            }
        }
        System.out.println("Факт не найден для вопроса: " + question);
        return null;
    }
}
