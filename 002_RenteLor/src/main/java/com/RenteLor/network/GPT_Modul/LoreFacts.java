/*
 * Answers lore questions from a question-to-answer table read from a per-language text file.
 * loadFacts must run before lookups and fills one static map shared by all calls. Stored keys and
 * incoming questions both pass through preprocessText, so matching ignores case, punctuation and
 * stop words. getFact falls back from exact lookup to edit distance to word overlap, and returns
 * null when no stage finds a key.
 */
package com.RenteLor.network.GPT_Modul;

import info.debatty.java.stringsimilarity.Levenshtein;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LoreFacts {

    private static final Map<String, String> loreFacts = new HashMap<>();
    /**
     * Maximum edit distance findClosestMatch accepts; with 3, a query one letter short of a stored
     * key still matches, but a key four edits away does not.
     */
    private static final int SIMILARITY_THRESHOLD = 3;
    private static final Levenshtein levenshtein = new Levenshtein();


    public static void loadFacts(String language) {
        // The path is relative to the working directory, e.g. language "ru" reads
        // config/RenteLor/GPT_LoreFacts_ru.txt; a missing file leaves previously loaded facts
        // untouched.
        String fileName = System.getProperty("user.dir") + "/config/RenteLor/GPT_LoreFacts_" + language + ".txt";
        File file = new File(fileName);
        if (!file.exists()) return;

        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {

            String line;
            // Clearing happens only after the file opens, so a reload replaces the table instead
            // of appending, and duplicate questions keep the last line's answer.
            loreFacts.clear();
            while ((line = reader.readLine()) != null) {
                // Lines have the form "question::answer"; the limit of 2 keeps any later "::"
                // inside the answer, and lines without "::" are skipped.
                String[] parts = line.split("::", 2);
                if (parts.length == 2) {
                    String question = preprocessText(parts[0]);
                    String answer = parts[1].trim();
                    loreFacts.put(question, answer);
                }
            }
        } catch (Exception e) {
            // Facts read before an error stay loaded.
            e.printStackTrace();
        }
    }

    // Lookup order: exact match, then closest by edit distance, then shared keyword.
    public static String getFact(String question) {
        String processedQuestion = preprocessText(question);
        String exactMatch = loreFacts.get(processedQuestion);
        if (exactMatch != null) {
            return exactMatch;
        }

        String closestMatch = findClosestMatch(processedQuestion);
        if (closestMatch != null) {
            return loreFacts.get(closestMatch);
        }

        String keywordMatch = findByKeyword(processedQuestion);
        if (keywordMatch != null) {
            return loreFacts.get(keywordMatch);
        }

        return null;
    }

    private static String findClosestMatch(String question) {
        String closestMatch = null;
        double smallestDistance = Double.MAX_VALUE;

        for (String key : loreFacts.keySet()) {
            double currentDistance = levenshtein.distance(key, question);
            // The strict comparison keeps the first key reached among equal distances, in HashMap
            // iteration order.
            if (currentDistance < smallestDistance && currentDistance <= SIMILARITY_THRESHOLD) {
                smallestDistance = currentDistance;
                closestMatch = key;
            }
        }

        return closestMatch;
    }

    private static String findByKeyword(String question) {
        Set<String> questionWords = new HashSet<>();
        for (String word : preprocessText(question).split(" ")) {
            questionWords.add(word);
        }

        String bestKey = null;
        int bestShared = 0;
        for (String key : loreFacts.keySet()) {
            Set<String> keyWords = new HashSet<>();
            for (String word : key.split(" ")) {
                keyWords.add(word);
            }

            // retainAll leaves only the words shared with the question; because bestShared starts
            // at 0, a key sharing no word is never chosen.
            keyWords.retainAll(questionWords);
            // The key sharing the most words wins; of equal counts the first in HashMap order is
            // kept.
            if (keyWords.size() > bestShared) {
                bestShared = keyWords.size();
                bestKey = key;
            }
        }

        return bestKey;
    }

    // Lowercases, strips punctuation and removes common stop words.
    private static String preprocessText(String text) {
        // (?U) makes \b Unicode-aware so Cyrillic word boundaries work. Punctuation is stripped
        // before stop words, e.g. "Ты знаешь про дракона?" becomes "ты знаешь про дракона", then "
        // дракона", and trim gives "дракона".
        String stopWordsPattern = "(?U)\\b(ты|что|про|как|же|а|но|и|расскажи|мне|о|знаешь)\\b";
        return text.toLowerCase()
                .replaceAll("[^а-яa-z0-9 ]", "")
                .replaceAll(stopWordsPattern, "")
                .trim();
    }
}
