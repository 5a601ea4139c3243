package com.RenteLor.events;

import net.minecraft.client.resources.I18n;
import net.minecraftforge.common.config.Configuration;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Класс для хранения состояния простого режима GPT.
 * Хранит текущее состояние и предоставляет методы доступа.
 */
public class Checking_GPT_ReplicasGenerator {
    /**
     * All state is static. setConfiguration must be called before loadConfig or setEasyModeEnabled
     * persist anything; without it both only change memory.
     */
    private static boolean isEasyModeEnabled = false; // простой режим GPT
    /**
     * Always mirrors isEasyModeEnabled. Every write to that field goes through
     * updateFlagForReplicas.
     */
    private static boolean flagForReplicas = false; // Флаг для активации/деактивации проверки реплик

    private static final String CATEGORY = "general";
    private static final String KEY = "easyGptModeEnabled";
    private static final boolean DEFAULT_VALUE = false;

    private static final Logger LOGGER = LogManager.getLogger();
    private static Configuration config;

    // Метод для установки конфигурации
    public static void setConfiguration(Configuration configuration) {
        config = configuration;
    }

    // Метод для установки состояния переменной easyModeEnabled
    public static void setEasyModeEnabled(boolean enabled) {
        isEasyModeEnabled = enabled;
        updateFlagForReplicas(); // Обновляем флаг для активации реплик
        saveConfig(); // Сохраняем изменения в конфигурации
    }

    // Метод для загрузки состояния из конфигурации
    public static void loadConfig() {
        if (config != null) {
            isEasyModeEnabled = config.getBoolean(KEY, CATEGORY, DEFAULT_VALUE,
                    I18n.func_135052_a("CheckingEasyGPT.logs.activ"));
            updateFlagForReplicas(); // Обновляем флаг при загрузке конфигурации
            LOGGER.info(I18n.func_135052_a("CheckingEasyGPT.logs.loadConfig_1"),
                    isEasyModeEnabled ?
                            I18n.func_135052_a("CheckingEasyGPT.logs.loadConfig_on") :
                            I18n.func_135052_a("CheckingEasyGPT.logs.loadConfig_off"));
        }
    }

    // Метод для сохранения настроек в конфигурацию
    private static void saveConfig() {
        if (config != null) {
            // Loading first keeps what the settings screens wrote to the shared file since.
            config.load();
            config.get(CATEGORY, KEY, DEFAULT_VALUE).set(isEasyModeEnabled);
            // Nothing is written or logged unless the stored value actually changed.
            if (config.hasChanged()) {
                config.save(); // Сохраняем изменения в конфигурации
                LOGGER.info(I18n.func_135052_a("CheckingEasyGPT.logs.saveConfig_1"),
                        isEasyModeEnabled ?
                                I18n.func_135052_a("CheckingEasyGPT.logs.loadConfig_on") :
                                I18n.func_135052_a("CheckingEasyGPT.logs.loadConfig_off"));
            }
        }
    }

    // Геттер для получения текущего значения easyModeEnabled
    public static boolean isEasyModeEnabled() {
        return isEasyModeEnabled;
    }

    // Логика активации/деактивации флага для реплик
    private static void updateFlagForReplicas() {
        flagForReplicas = isEasyModeEnabled; // Флаг будет активным только при включенном простом режиме
    }

    // Метод для получения текущего состояния флага
    public static boolean isFlagForReplicasActive() {
        return flagForReplicas;
    }
}
