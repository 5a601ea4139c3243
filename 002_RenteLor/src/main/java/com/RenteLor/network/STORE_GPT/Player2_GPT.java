/*
 * Sends the conversation to a chat-completion service on this machine and returns the NPC's reply.
 * It returns a translated notice instead when the game id is unset, the app is not listening, the
 * status is not 200 or the body cannot be read. sendRequest builds the request, reads the whole
 * body and hands it to parsePlayer2Response. Every failure path shown returns a String rather than
 * throwing, so callers show whatever comes back.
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
 * Chat client for the local API of the Player2 desktop app. The app picks the model itself, so
 * only the messages are sent. The reply is OpenAI-shaped and cut to ConfigHandler.maxSentences.
 */
public class Player2_GPT {
    private static final String API_URL = "http://127.0.0.1:4315/v1/chat/completions";

    public String sendRequest(JsonArray messages) {
        String gameId = ConfigHandler.getPlayer2GameId();

        // A missing game id returns a notice before any connection is opened.
        if (gameId == null || gameId.isEmpty()) {
            return I18n.func_135052_a("Player2Model.error.noGameId");
        }

        try {
            URL url = new URL(API_URL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            // The game id goes in the player2-game-key header, not in the body, and no bearer
            // token is sent.
            conn.setRequestProperty("player2-game-key", gameId);
            conn.setDoOutput(true);

            JsonObject inputJson = new JsonObject();
            // Unlike the summary client, no model or max_tokens is added. On this side, reply
            // length is limited only by the sentence cut in parsePlayer2Response.
            inputJson.add("messages", messages);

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
                // Trimmed lines are joined with nothing between them. JSON needs no line breaks
                // between tokens, and none can sit inside a string.
                while ((responseLine = br.readLine()) != null) {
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

    /**
     * Only the first choice is used. Missing choices, message or content throws and yields an
     * error string, as does an empty choices array.
     */
    private String parsePlayer2Response(String jsonResponse) {
        try {
            JsonObject responseObject = new JsonParser().parse(jsonResponse).getAsJsonObject();
            JsonArray choices = responseObject.getAsJsonArray("choices");
            if (choices.size() > 0) {
                JsonObject message = choices.get(0).getAsJsonObject().getAsJsonObject("message");
                String npcReply = message.get("content").getAsString().trim();
                // The cut applies only to a real reply; this class returns its error strings
                // whole.
                return OpenAI_GPT.truncateToNSentences(npcReply, ConfigHandler.maxSentences);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return I18n.func_135052_a("Player2Model.error.parseResponse_1");
        }
        return I18n.func_135052_a("Player2Model.error.parseResponse_2");
    }

    private String handleAPIError(int responseCode, String responseMessage) {
        System.err.println("[Player2 API Error] " + responseCode + " - " + responseMessage);
        // A 500 status, for instance, yields the translated prefix followed by "500".
        return I18n.func_135052_a("Player2Model.logs.handleAPIError") + responseCode;
    }
}
