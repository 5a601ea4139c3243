package com.RenteLor.Config;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.io.File;

import net.minecraftforge.common.config.Config;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

/**
 * Holds settings from RenteLor.cfg in static fields. Until loadConfig runs, the getters return
 * the field defaults and the summary-model getters have no config to read.
 */
public class ConfigHandler {
    private static Configuration config;

    // --- КЛЮЧИ ---
    private static String apiKey = "";
    private static String proxyUrl = "";
    private static String proxyKey = "";
    private static String ollamaUrl = "";
    private static String ollamaModelName = "";
    private static String openRouterApiKey = "";
    private static String openRouterModel = "";
    private static String openRouterSummaryModel = "";

    // Данные Player2
    private static String player2GameId = "";
    private static String player2Model = "default-model";
    public static boolean narratorEnabled = true;

    // --- ИНДЕКСЫ МОДЕЛЕЙ ---
    private static final String[] MODEL_OPTIONS = { "gpt-3.5-turbo", "gpt-4", "gpt-4-turbo", "gpt-4-32k", "gpt-4o" };
    // The summary model lists of the OpenAI and proxy settings screens, picked by the index they save.
    private static final String[] API_SUMMARY_MODEL_OPTIONS = { "gpt-3.5-turbo", "gpt-4-turbo", "gpt-4o-mini" };
    private static final String[] PROXY_SUMMARY_MODEL_OPTIONS = { "gpt-3.5-turbo", "gpt-4o-mini", "gpt-4-turbo", "gpt-4o" };
    private static int apiModelIndex = 0;
    private static int proxyModelIndex = 0;
    private static int apiMode = 0; // 0 - OpenAI, 1 - Proxy, 2 - oLlama, 3 - OpenRouter

    /**
     * Run this during pre-init, before any getter is used. The file must be loaded before the
     * reads so existing values override the defaults passed in.
     */
    public static void loadConfig(FMLPreInitializationEvent event) {
        File configFile = new File(event.getModConfigurationDirectory(), "RenteLor.cfg");
        config = new Configuration(configFile);
        reload();
    }

    /**
     * Reads the file again into the fields, so what the settings screens saved is what the
     * getters return.
     */
    public static void reload() {
        config.load();

        // OpenAI / Общие
        apiKey = config.getString("apikey", "general", "", "API ключ для OpenAI");
        proxyUrl = config.getString("proxyUrl", "proxy", "", "URL прокси для OpenAI");
        proxyKey = config.getString("proxyKey", "proxy", "", "Ключ прокси");
        // The value is not range-checked here, so any int in the file is kept as the mode.
        apiMode = config.get("api", "mode", 0, "Режим работы API: 0 - OpenAI, 1 - Proxy, 2 - oLlama, 3 - OpenRouter").getInt();
        
        apiModelIndex = config.get("api", "modelIndex", 0, "Индекс выбранной модели для API").getInt();
        proxyModelIndex = config.get("proxy", "mainModelIndex", 0, "Индекс выбранной модели для прокси").getInt();
        
        // oLlama
        ollamaUrl = config.getString("serverUrl", "ollama", "http://localhost:11434", "URL сервера oLlama");
        ollamaModelName = config.getString("modelName", "ollama", "llama3.1:8b", "Название модели oLlama");

        // OpenRouter
        openRouterApiKey = config.getString("apikey", "openrouter", "", "API ключ для OpenRouter.ai");
        openRouterModel = config.getString("model", "openrouter", "anthropic/claude-3.5-sonnet", "Модель для генерации OpenRouter");
        openRouterSummaryModel = config.getString("summaryModel", "openrouter", "gpt-3.5-turbo", "Модель для саммари OpenRouter");
        
        // Player2

        player2GameId = config.getString("gameId", "player2", "YOUR_PLAYER2_GAME_ID", "Game Client ID for Player2");
        String expCat = "experimental";
        // Writes straight into NPC_Main's static flags rather than keeping its own copy.
        NPC_Main.EVENT_LOGGING_ENABLED = config.get(expCat, "eventLoggingEnabled", true).getBoolean();
        NPC_Main.LORE_ARCHIVE_ENABLED = config.get(expCat, "loreArchiveEnabled", true).getBoolean();
        narratorEnabled = config.get(expCat, "narratorEnabled", true).getBoolean();

        // Saves only when a read added a missing key with its default, so an unchanged file is not
        // rewritten on every start.
        if (config.hasChanged()) config.save();
    }
    
        /**
         * Writes the file first, then updates the live fields, so toggles take effect without a
         * reload.
         */
        public static void updateExperimentalConfig(boolean logging, boolean lore, boolean narrator) {
        // Если конфиг еще не загружен, ничего не делаем
        if (config == null) return; 
        // Loading first keeps what the other settings screens wrote to the shared file since.
        config.load();

        String expCat = "experimental";
        config.get(expCat, "eventLoggingEnabled", true).set(logging);
        config.get(expCat, "loreArchiveEnabled", true).set(lore);
        config.get(expCat, "narratorEnabled", true).set(narrator);

        config.save(); // Мгновенная запись файла на диск

        // Обновляем значения на лету, чтобы не перезагружать мод
        NPC_Main.EVENT_LOGGING_ENABLED = logging;
        NPC_Main.LORE_ARCHIVE_ENABLED = lore;
        narratorEnabled = narrator;
    }

    /**
     * Read from the config on every call rather than cached. Returns false before loadConfig.
     */
    public static boolean isEasyGptModeEnabled() {
        if (config == null) return false;
        return config.get("general", "easyGptModeEnabled", false).getBoolean();
    }

    // --- ГЕТТЕРЫ ---
    public static String getApiKey() { return apiKey; }
    public static String getProxyUrl() { return proxyUrl; }
    public static String getProxyKey() { return proxyKey; }
    public static String getOpenRouterApiKey() { return openRouterApiKey; }

    /**
     * A stored index above the list is clamped to the last entry. For example, index 7 gives
     * "gpt-4o".
     */
    public static String getApiSelectedModel() { return MODEL_OPTIONS[Math.min(apiModelIndex, MODEL_OPTIONS.length - 1)]; }
    public static String getProxySelectedModel() { return MODEL_OPTIONS[Math.min(proxyModelIndex, MODEL_OPTIONS.length - 1)]; }
    public static String getOllamaUrl() { return ollamaUrl; }
    public static String getOllamaSelectedModel() { return ollamaModelName; }
    public static String getOpenRouterSelectedModel() { return openRouterModel; }
    public static String getOpenRouterSummaryModel() { return openRouterSummaryModel; }

    // Модели для саммари
    public static String getApiSummaryModel() { return API_SUMMARY_MODEL_OPTIONS[Math.min(config.get("api", "summaryModelIndex", 0).getInt(), API_SUMMARY_MODEL_OPTIONS.length - 1)]; }
    public static String getProxySummaryModel() { return PROXY_SUMMARY_MODEL_OPTIONS[Math.min(config.get("proxy", "summaryModelIndex", 0).getInt(), PROXY_SUMMARY_MODEL_OPTIONS.length - 1)]; }
    public static String getOllamaSummaryModel() { return config.get("ollama", "summaryModel", "llama3.2:3b").getString(); }

    // Данные для Player2

    public static String getPlayer2GameId() { return player2GameId; }
    public static String getPlayer2Model() { return player2Model; }

    /**
     * loadConfig never sets these fields, so they keep their initial values.
     */
    @Config.RangeInt(min = 20, max = 250)
    @Config.Comment("Максимальное количество токенов в ответе. 150-200 — оптимально для чата.")
    public static int maxTokens = 250; 
    
    @Config.RangeInt(min = 2, max = 3)
    @Config.Comment("Максимальное количество предложений. 2-3 — золотая середина.")
    public static int maxSentences = 3;
    public static int getMaxTokens() { return maxTokens; }
    public static int getApiMode() { return apiMode; }
}
