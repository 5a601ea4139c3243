package com.RenteLor.network.STORE_GPT;

import com.google.gson.JsonArray;

public class OpenAI_GPT_Proxy_Summary {

    private final OpenAI_GPT_Proxy proxy = new OpenAI_GPT_Proxy();

    /**
     * Sends the summary request to the configured proxy with the summary model; the reply is used whole.
     */
    public String sendRequest(JsonArray messages, String model) {
        return proxy.send(messages, model);
    }
}
