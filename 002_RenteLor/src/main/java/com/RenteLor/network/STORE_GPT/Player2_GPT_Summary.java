/*
 * Sends a summary request to the same local chat-completion service as Player2_GPT and returns the
 * first choice's text, or a translated notice on failure. sendRequest checks the game id, posts
 * the JSON body, reads the whole reply and passes it to parsePlayer2Response. Any status other
 * than 200 goes to handleAPIError without the body being read. No path shown throws to the caller
 * for I/O or parse errors.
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
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Summary client for the Player2 app. Same request as Player2_GPT plus model and max_tokens. The
 * reply is only trimmed, not cut to maxSentences.
 */
public class Player2_GPT_Summary {
    private static final String API_URL = "http://127.0.0.1:4315/v1/chat/completions";

    public String sendRequest(JsonArray messages, String model, int maxTokens) {
        String gameId = ConfigHandler.getPlayer2GameId();

        // With no game id, no request is attempted: the noGameId notice returns before a
        // connection is opened, the same notice Player2_GPT gives.
        if (gameId == null || gameId.isEmpty()) {
            return I18n.func_135052_a("Player2Model.error.noGameId");
        }

        try {
            URL url = new URL(API_URL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            // The game id is the only credential sent; there is no bearer token.
            conn.setRequestProperty("player2-game-key", gameId);
            conn.setDoOutput(true);

            JsonObject inputJson = new JsonObject();
            inputJson.addProperty("model", model);
            inputJson.add("messages", messages);
            // model and max_tokens are sent as given; a maxTokens of 0 or less is not caught here.
            inputJson.addProperty("max_tokens", maxTokens);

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
                    // Trimmed lines are concatenated without separators. This keeps the JSON
                    // parseable because no string value can span a line.
                    response.append(responseLine.trim());
                }
                return parsePlayer2Response(response.toString());
            }
        } catch (ConnectException e) {
            System.err.println("[Player2-Log] ОШИБКА: Приложение Player2 App не запущено (Connection Refused).");
            return I18n.func_135052_a("Player2Model.error.notRunning");
        } catch (IOException e) {
            e.printStackTrace();
            return I18n.func_135052_a("Player2Model.error.sendRequest");
        }
    }

    private String parsePlayer2Response(String jsonResponse) {
        try {
            JsonObject responseObject = new JsonParser().parse(jsonResponse).getAsJsonObject();
            JsonArray choices = responseObject.getAsJsonArray("choices");
            // Content "  SKIP  " returns "SKIP". An empty choices array returns parseResponse_2,
            // while a missing choices, message or content throws and returns parseResponse_1.
            if (choices.size() > 0) {
                JsonObject message = choices.get(0).getAsJsonObject().getAsJsonObject("message");
                return message.get("content").getAsString().trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return I18n.func_135052_a("Player2Model.error.parseResponse_1");
        }
        return I18n.func_135052_a("Player2Model.error.parseResponse_2");
    }

    private String handleAPIError(int responseCode, String responseMessage) {
        System.err.println("[Player2 Summary API Error] " + responseCode + " - " + responseMessage);
        return I18n.func_135052_a("Player2Model.logs.handleAPIError") + responseCode;
    }
}
