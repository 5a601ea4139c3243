/*
 * Sends a chat history to the Ollama server set in ConfigHandler and returns the reply text.
 * sendRequest checks the URL and builds the endpoint with oLlamaGPT.buildChatUrl. It then posts a
 * non-streaming JSON body and passes the joined reply lines to parseOllamaResponse, while a status
 * other than 200 goes to handleAPIError instead. Every failure path returns an I18n text rather
 * than throwing.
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
 * Summary client for oLlama. Same request as oLlamaGPT, but the reply is only trimmed, not cut to
 * maxSentences, since summaries, facts and SAVE/SKIP answers are used whole.
 */
public class oLlamaGPT_Summary {

    /**
     * Returns either the trimmed reply content or an I18n error text. A null or blank URL returns
     * before any connection is opened.
     */
    public String sendRequest(JsonArray messages, String model) {
        String serverUrl = ConfigHandler.getOllamaUrl();

        if (serverUrl == null || serverUrl.trim().isEmpty()) {
            return I18n.func_135052_a("OllamaModel.error.noUrl");
        }

        try {
            URL url = new URL(oLlamaGPT.buildChatUrl(serverUrl));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);

            JsonObject inputJson = new JsonObject();
            inputJson.addProperty("model", model);
            inputJson.add("messages", messages);
            // With stream=false the server sends one JSON object, which is what the line joining
            // and single parse below expect.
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
                    // Lines are trimmed and joined with no separator. JSON strings cannot hold raw
                    // newlines, so only whitespace between tokens is lost.
                    response.append(responseLine.trim());
                }
                return parseOllamaResponse(response.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return I18n.func_135052_a("OllamaModel.error.sendRequest");
        }
    }

    private String parseOllamaResponse(String jsonResponse) {
        try {
            JsonObject responseObject = new JsonParser().parse(jsonResponse).getAsJsonObject();
            JsonObject message = responseObject.getAsJsonObject("message");
            // A body without message makes message null here and the next call throws, and the
            // catch turns that into the parse-error text.
            return message.get("content").getAsString().trim();
        } catch (Exception e) {
            e.printStackTrace();
            return I18n.func_135052_a("OllamaModel.error.parseResponse");
        }
    }

    private String handleAPIError(int responseCode, String responseMessage) {
        System.err.println("oLlama Summary API Error: " + responseCode + " - " + responseMessage);
        // The result is the key's text with the status code appended directly, such as that text
        // followed by 404.
        return I18n.func_135052_a("OllamaModel.logs.handleAPIError") + responseCode;
    }
}
