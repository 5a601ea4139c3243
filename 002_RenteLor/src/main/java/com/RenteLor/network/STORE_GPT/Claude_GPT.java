/*
 * Posts a JSON body holding a model name and a message array to a fixed Anthropic endpoint, and
 * returns the response body as raw text without parsing it. Failures come back as Russian error
 * strings rather than exceptions, so a caller has to tell an error from a reply by its content.
 */
package com.RenteLor.network.STORE_GPT;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Claude_GPT {
    private static final String CLAUDE_API_URL = "https://api.anthropic.com/v1/complete";

    public String sendRequest(JsonArray messages, String model) {
        try {
            URL url = new URL(CLAUDE_API_URL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);

            JsonObject inputJson = new JsonObject();
            inputJson.addProperty("model", model);
            inputJson.add("messages", messages);

            // The body must be fully written and the stream closed before getResponseCode, which
            // is the call that sends the request and waits for the status.
            try (OutputStream os = conn.getOutputStream()) {
                os.write(inputJson.toString().getBytes(StandardCharsets.UTF_8));
            }

            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return handleAPIError(responseCode, conn.getResponseMessage());
            }

            // Each line is trimmed and appended with no separator, so the result is the body with
            // its line breaks and edge spaces removed. A JSON body keeps its meaning, because line
            // breaks inside JSON strings are escaped.
            try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                StringBuilder response = new StringBuilder();
                String responseLine;
                while ((responseLine = br.readLine()) != null) {
                    response.append(responseLine.trim());
                }
                return response.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "Ошибка: Невозможно выполнить запрос к Claude API.";
        }
    }

    private String handleAPIError(int responseCode, String responseMessage) {
        System.err.println("Claude API Error: " + responseCode + " - " + responseMessage);
        return "Ошибка Claude API: Код " + responseCode;
    }
}
