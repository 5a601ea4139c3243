/*
 * Sends a dialogue to an OpenAI-compatible endpoint set by the user; the URL and the bearer key
 * both come from ConfigHandler. The body carries only the model and the messages, with no token
 * limit. The package-level send does the work and is shared with OpenAI_GPT_Proxy_Summary, which
 * passes its own model. The reply is the first choice's message text, trimmed but not cut to a
 * sentence count, and each failure comes back as localized text.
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

public class OpenAI_GPT_Proxy {

    public OpenAI_GPT_Proxy() {
    }

    public String sendRequest(JsonArray messages, String model) {
        // The model argument is overwritten with the configured proxy model, so chat requests
        // always use getProxySelectedModel, whatever the caller passes.
        String selectedModel = ConfigHandler.getProxySelectedModel();

        model = selectedModel;
        return send(messages, model);
    }

    /** Posts to the configured proxy with the given model; OpenAI_GPT_Proxy_Summary sends its summary model here. */
    String send(JsonArray messages, String model) {
        String proxyUrl = ConfigHandler.getProxyUrl();
        String proxyKey = ConfigHandler.getProxyKey();

        // An empty URL or key stops the request before any connection is opened. isEmpty is called
        // on the getter results directly, so they must not be null.
        if (proxyUrl.isEmpty() || proxyKey.isEmpty()) {
            return I18n.func_135052_a("OpenAIModel.notification.noKeynoURL");
        }

        try {
            // The configured string is the full request URL as it stands; nothing is appended to
            // it.
            URL url = new URL(proxyUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Authorization", "Bearer " + proxyKey);
            conn.setDoOutput(true);

            JsonObject inputJson = new JsonObject();
            inputJson.addProperty("model", model);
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
                while ((responseLine = br.readLine()) != null) {
                    response.append(responseLine.trim());
                }
                return parseOpenAIResponse(response.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return I18n.func_135052_a("OpenAIModel.notification.sendRequest");
        }
    }

    private String parseOpenAIResponse(String jsonResponse) {
        try {
            JsonObject responseObject = new JsonParser().parse(jsonResponse).getAsJsonObject();


            // A body with no "choices" member gets its own message here instead of an exception. A
            // "choices" value that is not an array throws and lands in the catch below.
            if (!responseObject.has("choices") || responseObject.getAsJsonArray("choices") == null) {
                return I18n.func_135052_a("OpenAIModel.notification.choices");
            }

            JsonArray choices = responseObject.getAsJsonArray("choices");
            if (choices.size() > 0) {
                JsonObject message = choices.get(0).getAsJsonObject().getAsJsonObject("message");
                return message.get("content").getAsString().trim();
            }
            // Reached when "choices" is an empty array, so there is no message to take.
            return I18n.func_135052_a("OpenAIModel.notification.parseOpenAIResponse");
        } catch (Exception e) {
            e.printStackTrace();
            return I18n.func_135052_a("notification.choicesAPI");
        }
    }



    private String handleAPIError(int responseCode, String responseMessage) {
        System.err.println("Proxy API Error: " + responseCode + " - " + responseMessage);
        return (I18n.func_135052_a("OpenAIModel.notification.handleAPIError") + responseCode);
    }
}
