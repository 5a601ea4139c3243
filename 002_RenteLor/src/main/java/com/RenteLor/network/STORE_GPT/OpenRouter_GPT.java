/*
 * Sends a dialogue to the OpenRouter chat completions endpoint, with the OpenRouter key from
 * ConfigHandler, the chosen model, a token limit, and HTTP-Referer and X-Title headers that name
 * the app. The reply is handled as in OpenAI_GPT: the first choice's message text is trimmed and
 * cut to ConfigHandler.maxSentences by this class's own copy of truncateToNSentences. Failures
 * come back as localized text under OpenRouterModel keys, not as exceptions.
 */
package com.RenteLor.network.STORE_GPT;

import com.RenteLor.Config.ConfigHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.resources.I18n;

public class OpenRouter_GPT {
    private static final String API_URL = "https://openrouter.ai/api/v1/chat/completions";

    public String sendRequest(JsonArray messages, String model, int maxTokens) {
        try {
            URL url = new URL(API_URL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Authorization", "Bearer " + loadApiKey());
            conn.setRequestProperty("HTTP-Referer", "https://github.com/YourModPage");
            conn.setRequestProperty("X-Title", "RenteLor");
            conn.setDoOutput(true);

            JsonObject inputJson = new JsonObject();
            inputJson.addProperty("model", model);
            inputJson.add("messages", messages);
            inputJson.addProperty("max_tokens", maxTokens);

            try (OutputStream os = conn.getOutputStream()) {
                os.write(inputJson.toString().getBytes(StandardCharsets.UTF_8));
            }

            // getResponseCode sends the written body and blocks until the status arrives. Any code
            // other than 200, such as 401 for a rejected key or 429 for too many requests, returns
            // the localized prefix with the number appended.
            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return handleAPIError(responseCode, conn.getResponseMessage());
            }

            // Lines are trimmed and concatenated with no separator before parsing; escaped line
            // breaks inside JSON strings keep the content intact.
            try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    response.append(line.trim());
                }
                return parseOpenRouterResponse(response.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return I18n.func_135052_a("OpenRouterModel.error.sendRequest");
        }
    }

    /**
     * Has the same shape as OpenAI_GPT's parser. A missing "choices" throws on size and returns
     * the parseResponse_1 text, and an empty array falls through to the parseResponse_2 text.
     */
    private String parseOpenRouterResponse(String jsonResponse) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject responseObject = parser.parse(jsonResponse).getAsJsonObject();
            JsonArray choices = responseObject.getAsJsonArray("choices");

            if (choices.size() > 0) {
                JsonObject message = choices.get(0).getAsJsonObject().getAsJsonObject("message");
                String npcReply = message.get("content").getAsString().trim();
                npcReply = truncateToNSentences(npcReply, ConfigHandler.maxSentences);
                return npcReply;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return I18n.func_135052_a("OpenRouterModel.error.parseResponse_1");
        }
        return I18n.func_135052_a("OpenRouterModel.error.parseResponse_2");
    }

    public static String truncateToNSentences(String text, int maxSentences) {
        // A reply holding a JSON object (the narrator's) is returned whole, as a cut would lose its closing brace.
        if (text.indexOf('{') >= 0 && text.lastIndexOf('}') > text.indexOf('{')) return text;
        // Splits after '.', '!' or '?' followed by whitespace, except where the lookbehind finds a
        // period closing one to three Cyrillic letters after a word boundary. Example: "Да! Нет?
        // Может быть" with maxSentences 2 gives ["Да!", "Нет?", "Может быть"], and two of these
        // are kept.
        String[] sentences = text.split("(?<!\\b[А-Яа-я]{1,3}\\.)(?<=\\.|!|\\?)\\s+");
        StringBuilder result = new StringBuilder();
        int count = 0;

        for (String sentence : sentences) {
            // With maxSentences at zero or below, the loop stops at once and the method returns an
            // empty string.
            if (count >= maxSentences) break;
            result.append(sentence).append(" ");
            count++;
        }

        String truncated = result.toString().trim();
        // Continuing the example, "Да! Нет?" already ends in '?', so nothing is added; keeping all
        // three pieces would give "Да! Нет? Может быть.".
        if (!truncated.isEmpty() && !truncated.matches(".*[.!?]$")) {
            truncated += ".";
        }
        return truncated;
    }

    /**
     * Reads the OpenRouter key, which is separate from the key OpenAI_GPT uses, from ConfigHandler
     * on every request.
     */
    private String loadApiKey() {

        return ConfigHandler.getOpenRouterApiKey();
    }

    private String handleAPIError(int responseCode, String responseMessage) {
        // The status and server message go only to stderr; the caller receives just the localized
        // prefix and the number.
        System.err.println("[OpenRouter API Error] " + responseCode + " - " + responseMessage);
        return (I18n.func_135052_a("OpenRouterModel.logs.handleAPIError") + responseCode);
    }
}
