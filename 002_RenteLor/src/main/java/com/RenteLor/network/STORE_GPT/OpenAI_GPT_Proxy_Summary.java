package com.RenteLor.network.STORE_GPT;

import com.google.gson.JsonArray;

import net.minecraft.client.resources.I18n;

public class OpenAI_GPT_Proxy_Summary {

    /**
     * Sends no request and always returns the localized placeholder notice.
     */
    public String sendRequest(JsonArray messages, String model) {
        return I18n.func_135052_a("Summary.Proxy.placeholder","Proxy Summary: не реализован, используйте OpenAI или oLlama");
    }
}
