/*
 * Loads question-and-answer pairs from a bundled JSON resource into a static map keyed by
 * lower-cased question, and answers lookups case-insensitively. loadFacts must run before getFact
 * finds anything.
 */
package com.RenteLor.network;

import com.google.gson.JsonArray;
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
        // A missing resource leaves is null, so the reader constructor throws; the catch only
        // prints it.
        try (InputStream is = LoreFacts.class.getResourceAsStream("/com/RenteLor/Config/Lore_Facts_GPT.json");
                InputStreamReader reader = new InputStreamReader(is, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            JsonArray facts = json.getAsJsonArray("facts");

            for (int i = 0; i < facts.size(); i++) {
                JsonObject fact = facts.get(i).getAsJsonObject();
                // Lower-casing pairs with getFact, so "Who" and "who" match; a repeated question
                // keeps the last answer.
                String question = fact.get("question").getAsString().toLowerCase();
                String answer = fact.get("answer").getAsString();
                loreFacts.put(question, answer);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String getFact(String question) {
        // Returns null for unknown questions; a null question throws.
        return loreFacts.getOrDefault(question.toLowerCase(), null);
    }
}
