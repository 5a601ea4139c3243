/*
 * Sends a dialogue to the OpenAI chat completions endpoint with the configured key, model and
 * token limit. It then takes the first choice's message text and cuts it to
 * ConfigHandler.maxSentences sentences. Network errors, non-200 statuses and unparseable bodies
 * each come back as localized text from I18n instead of an exception. truncateToNSentences is
 * public and static, and OpenRouter_GPT carries its own copy of the same logic.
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

public class OpenAI_GPT {
    private static final String API_URL = "https://api.openai.com/v1/chat/completions";

    public String sendRequest(JsonArray messages, String model, int maxTokens) {
        try {
            URL url = new URL(API_URL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            // loadApiKey reads ConfigHandler on every request, so a key changed in config is used
            // from the next call onward.
            conn.setRequestProperty("Authorization", "Bearer " + loadApiKey());
            conn.setDoOutput(true);

            JsonObject inputJson = new JsonObject();
            inputJson.addProperty("model", model);
            inputJson.add("messages", messages);
            inputJson.addProperty("max_tokens", maxTokens);

            try (OutputStream os = conn.getOutputStream()) {
                os.write(inputJson.toString().getBytes(StandardCharsets.UTF_8));
            }

            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return handleAPIError(responseCode, conn.getResponseMessage());
            }

            // Lines are trimmed and joined without separators before parsing; because JSON escapes
            // line breaks inside strings, the message text itself is unchanged.
            try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                StringBuilder response = new StringBuilder();
                String responseLine;
                while ((responseLine = br.readLine()) != null) {
                    response.append(responseLine.trim());
                }
                return parseOpenAIResponse(response.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return I18n.func_135052_a("OpenAIModel.error.sendRequest");
        }
    }

    /**
     * A missing "choices" member makes getAsJsonArray return null, so the size call throws and the
     * catch returns the _1 text. An empty choices array skips the if and falls through to the _2
     * text after the try.
     */
    private String parseOpenAIResponse(String jsonResponse) {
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
            return I18n.func_135052_a("OpenAIModel.error.parseOpenAIResponse_1");
        }
        return I18n.func_135052_a("OpenAIModel.error.parseOpenAIResponse_2");
    }

    public static String truncateToNSentences(String text, int maxSentences) {
        // A reply holding a JSON object (the narrator's) is returned whole, as a cut would lose its closing brace.
        if (text.indexOf('{') >= 0 && text.lastIndexOf('}') > text.indexOf('{')) return text;
        // Splits where '.', '!' or '?' is followed by whitespace, with a negative lookbehind that
        // blocks the split when the period closes one to three Cyrillic letters after a word
        // boundary. Example: "Привет. Как дела? Всё хорошо" with maxSentences 2 becomes "Привет.
        // Как дела?".
        String[] sentences = text.split("(?<!\\b[А-Яа-я]{1,3}\\.)(?<=\\.|!|\\?)\\s+");

        StringBuilder result = new StringBuilder();
        int count = 0;

        for (String sentence : sentences) {
            if (count >= maxSentences) break;
            result.append(sentence).append(" ");
            count++;
        }

        String truncated = result.toString().trim();

        // A period is added only when the kept text does not already end in '.', '!' or '?'. For
        // example, "Всё хорошо" becomes "Всё хорошо.". With maxSentences 0, or with empty input,
        // the result is "" and stays empty.
        if (!truncated.isEmpty() && !truncated.matches(".*[.!?]$")) {
            truncated += ".";
        }

        return truncated;
    }

    private String loadApiKey() {
        return ConfigHandler.getApiKey();
    }

    private String handleAPIError(int responseCode, String responseMessage) {
        System.err.println(I18n.func_135052_a("OpenAIModel.logs.handleAPIError_1") + responseCode + " - " + responseMessage);
        return I18n.func_135052_a("OpenAIModel.logs.handleAPIError_2") + responseCode;
    }
}
