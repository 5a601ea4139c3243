/*
 * Routes a dialogue to one of five chat backends, chosen by the API mode in ConfigHandler, with a
 * parallel route for summary requests that use each backend's summary model. One instance of every
 * backend is built in the constructor and kept for the loader's life. The mode and model names are
 * read from config on each call, so a config change applies to the next request without rebuilding
 * the loader. Every outcome, reply or failure, is returned as a String.
 */
package com.RenteLor.network.STORE_GPT;

import com.RenteLor.Config.ConfigHandler;
import com.google.gson.JsonArray;

public class GPT_Loader {

    private final OpenAI_GPT openAIGPT;
    private final OpenAI_GPT_Proxy openAIGPTProxy;
    private final oLlamaGPT ollamaGPT;
    private final OpenRouter_GPT openRouterGPT;
    private final Player2_GPT player2GPT;
    private final OpenAI_GPT_Summary openAIGPTSummary;
    private final OpenAI_GPT_Proxy_Summary openAIGPTProxySummary;
    private final oLlamaGPT_Summary ollamaGPTSummary;
    private final OpenRouter_GPT_Summary openRouterGPTSummary;
    private final Player2_GPT_Summary player2GPTSummary;

    public GPT_Loader() {
        openAIGPT = new OpenAI_GPT();
        openAIGPTProxy = new OpenAI_GPT_Proxy();
        ollamaGPT = new oLlamaGPT();
        openRouterGPT = new OpenRouter_GPT();
        player2GPT = new Player2_GPT();
        openAIGPTSummary = new OpenAI_GPT_Summary();
        openAIGPTProxySummary = new OpenAI_GPT_Proxy_Summary();
        ollamaGPTSummary = new oLlamaGPT_Summary();
        openRouterGPTSummary = new OpenRouter_GPT_Summary();
        player2GPTSummary = new Player2_GPT_Summary();
    }

    /**
     * Отправляет запрос к выбранному режиму.
     * @param messages JsonArray с сообщениями
     * @return Ответ от API
     */
    public String sendRequest(JsonArray messages) {
        // A null or empty array is rejected here, before any backend is touched, so no network
        // call is made for it.
        if (messages == null || messages.size() == 0) {
            return "Ошибка: пустой диалог — нечего отправлять в API.";
        }

        // Modes 0 to 4 pick OpenAI_GPT, OpenAI_GPT_Proxy, oLlamaGPT, OpenRouter_GPT and
        // Player2_GPT in that order; any other value, e.g. 7, gets the invalid-mode message. Only
        // modes 0 and 3 pass ConfigHandler.maxTokens; modes 1 and 2 pass a model but no token
        // limit, and mode 4 passes the messages alone.
        int apiMode = ConfigHandler.getApiMode();

        switch (apiMode) {
            case 0:
                return openAIGPT.sendRequest(messages, ConfigHandler.getApiSelectedModel(), ConfigHandler.maxTokens);
            case 1:
                return openAIGPTProxy.sendRequest(messages, ConfigHandler.getProxySelectedModel());
            case 2:
                return ollamaGPT.sendRequest(messages, ConfigHandler.getOllamaSelectedModel());
            case 3:
                return openRouterGPT.sendRequest(messages, ConfigHandler.getOpenRouterSelectedModel(), ConfigHandler.maxTokens);
            case 4:
                return player2GPT.sendRequest(messages);
            default:
                return "Ошибка: Неверный режим API.";
        }
    }

    /**
     * Отправляет запрос для суммаризации диалога (кратких фактов о NPC).
     * @param messages JsonArray с историей диалога
     * @return Сжатое саммари диалога
     */
    public String sendSummaryRequest(JsonArray messages) {
        if (messages == null || messages.size() == 0) {
            return "Ошибка: пустой диалог для суммаризации.";
        }

        // Uses the same mode numbers as sendRequest, so a summary goes to the same backend family
        // as chat but with the summary model names; here mode 4 also receives a model and
        // maxTokens.
        int apiMode = ConfigHandler.getApiMode();

        switch (apiMode) {
            case 0:
                return openAIGPTSummary.sendRequest(messages, ConfigHandler.getApiSummaryModel(), ConfigHandler.maxTokens);
            case 1:
                return openAIGPTProxySummary.sendRequest(messages, ConfigHandler.getProxySummaryModel());
            case 2:
                return ollamaGPTSummary.sendRequest(messages, ConfigHandler.getOllamaSummaryModel());
            case 3:
                return openRouterGPTSummary.sendRequest(messages, ConfigHandler.getOpenRouterSummaryModel(), ConfigHandler.maxTokens);
            case 4:
                return player2GPTSummary.sendRequest(messages, ConfigHandler.getPlayer2Model(),ConfigHandler.maxTokens);
            default:
                return "Ошибка: Неверный режим API.";
        }
    }
}
