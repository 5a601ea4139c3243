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
 * Chat client for a local oLlama server (POST <serverUrl>/api/chat, no key). The reply is cut to
 * ConfigHandler.maxSentences like the OpenAI and OpenRouter clients.
 */
public class oLlamaGPT {

    public String sendRequest(JsonArray messages, String model) {
        String serverUrl = ConfigHandler.getOllamaUrl();

        // A missing server URL returns a notice before any connection is opened.
        if (serverUrl == null || serverUrl.trim().isEmpty()) {
            return I18n.func_135052_a("OllamaModel.error.noUrl");
        }

        try {
            URL url = new URL(buildChatUrl(serverUrl));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);

            JsonObject inputJson = new JsonObject();
            inputJson.addProperty("model", model);
            inputJson.add("messages", messages);
            // Without stream=false oLlama answers with one JSON object per line.
            inputJson.addProperty("stream", false);

            try (OutputStream os = conn.getOutputStream()) {
                os.write(inputJson.toString().getBytes(StandardCharsets.UTF_8));
            }

            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return handleAPIError(responseCode, conn.getResponseMessage());
            }

            try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                StringBuilder response = new StringBuilder();
                String responseLine;
                while ((responseLine = br.readLine()) != null) {
                    response.append(responseLine.trim());
                }
                return parseOllamaResponse(response.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return I18n.func_135052_a("OllamaModel.error.sendRequest");
        }
    }

    /**
     * The answer is message.content of the reply. A body without message or content yields an
     * error string.
     */
    private String parseOllamaResponse(String jsonResponse) {
        try {
            JsonObject responseObject = new JsonParser().parse(jsonResponse).getAsJsonObject();
            JsonObject message = responseObject.getAsJsonObject("message");
            String npcReply = message.get("content").getAsString().trim();
            return OpenAI_GPT.truncateToNSentences(npcReply, ConfigHandler.maxSentences);
        } catch (Exception e) {
            e.printStackTrace();
            return I18n.func_135052_a("OllamaModel.error.parseResponse");
        }
    }

    /** A trailing slash in the configured URL is dropped, so "http://host:11434/" also works. */
    static String buildChatUrl(String serverUrl) {
        String base = serverUrl.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + "/api/chat";
    }

    private String handleAPIError(int responseCode, String responseMessage) {
        System.err.println("oLlama API Error: " + responseCode + " - " + responseMessage);
        return I18n.func_135052_a("OllamaModel.logs.handleAPIError") + responseCode;
    }
}
