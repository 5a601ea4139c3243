package com.RenteLor.Config;

import java.io.File;

import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

public class ConfigHandler {
    private static Configuration config;
    /**
     * Stays empty until loadConfig runs, so getApiKey never returns null.
     */
    private static String apiKey = ""; // Значение по умолчанию для API ключа

    // Метод для загрузки конфигурации
    public static void loadConfig(FMLPreInitializationEvent event) {
        File configFile = new File(event.getModConfigurationDirectory(), "RenteLor.cfg");

        System.out.println("(!)(#MetaNPC) Config file expected at: " + configFile.getAbsolutePath());
        config = new Configuration(configFile);
        config.load();

        // Загрузка API ключа из конфигурационного файла (ключ будет создан, если он отсутствует)
        apiKey = config.getString(
                "apikey",               // Ключ параметра
                "general",              // Категория
                "",                     // Значение по умолчанию (пусто)
                "API ключ для доступа к OpenAI" // Описание для пользователя
        );

        // Лог для отладки, сам ключ не выводится
        System.out.println("(!)(#MetaNPC) Loaded API Key: " + (apiKey.isEmpty() ? "(empty)" : "(hidden)"));

        // Сохранение изменений, если они были внесены
        if (config.hasChanged()) {
            // On first run getString adds the missing apikey entry and marks the config changed,
            // so this save writes that default to the file.
            config.save();
        }
    }

    // Метод для получения API ключа
    public static String getApiKey() {
        // Returns the value read at the last loadConfig call; later edits to the file are not seen
        // until it runs again.
        return apiKey;
    }

}
