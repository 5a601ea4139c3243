/*
 * Sends one chat-completion request to OpenAI and returns the reply text, or a translated error
 * string when a step fails. Callers therefore get a String in every case shown and must tell
 * failures apart by content. sendRequest posts the JSON body, checks the status, reads the whole
 * reply and hands it to parseOpenAIResponse. Any status other than 200 goes to handleAPIError.
 */
package com.RenteLor.network.STORE_GPT;

import net.minecraft.client.resources.I18n;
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

/**
 * Summary client for OpenAI. Same endpoint, key and body as OpenAI_GPT, but the reply is only
 * trimmed, not cut to maxSentences, since summaries, facts and SAVE/SKIP answers are used whole.
 */
public class OpenAI_GPT_Summary {
    private static final String API_URL = "https://api.openai.com/v1/chat/completions";

    /**
     * Blocks the calling thread for the full round trip. The body is {model, messages,
     * max_tokens}, with ConfigHandler.getApiKey() sent as a bearer token.
     */
    public String sendRequest(JsonArray messages, String model, int maxTokens) {
        try {
            URL url = new URL(API_URL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Authorization", "Bearer " + ConfigHandler.getApiKey());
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
                // Any status other than 200 skips the body; a 401, for example, returns the
                // translated prefix followed by "401".
                return handleAPIError(responseCode, conn.getResponseMessage());
            }

            try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                StringBuilder response = new StringBuilder();
                String responseLine;
                // Lines are trimmed and joined without separators. A JSON string cannot hold a raw
                // line break, so this never changes any value's text.
                while ((responseLine = br.readLine()) != null) {
                    response.append(responseLine.trim());
                }
                return parseOpenAIResponse(response.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The message comes from the client's I18n, so this class needs client-side resources.
            return I18n.func_135052_a("OpenAIModel.error.sendRequest");
        }
    }

    private String parseOpenAIResponse(String jsonResponse) {
        try {
            JsonObject responseObject = new JsonParser().parse(jsonResponse).getAsJsonObject();
            JsonArray choices = responseObject.getAsJsonArray("choices");
            // A reply of {"choices":[{"message":{"content":" SAVE "}}]} returns "SAVE". An empty
            // choices array falls through to the second error string, and a missing field throws
            // into the first.
            if (choices.size() > 0) {
                JsonObject message = choices.get(0).getAsJsonObject().getAsJsonObject("message");
                return message.get("content").getAsString().trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return I18n.func_135052_a("OpenAIModel.error.parseOpenAIResponse_1");
        }
        return I18n.func_135052_a("OpenAIModel.error.parseOpenAIResponse_2");
    }

    private String handleAPIError(int responseCode, String responseMessage) {
        System.err.println("OpenAI Summary API Error: " + responseCode + " - " + responseMessage);
        return I18n.func_135052_a("OpenAIModel.logs.handleAPIError_2") + responseCode;
    }
}
