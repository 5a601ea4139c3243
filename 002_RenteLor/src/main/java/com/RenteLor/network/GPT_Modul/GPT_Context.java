/*
 * Builds the global prompt settings (GlobalPromptModel): a system prompt template, a default
 * player name and player info, in Russian or English. ensureGlobalPromptInitialized writes these
 * once as pretty-printed UTF-8 JSON to the file given by PromptPathUtil. It takes the system text
 * from a legacy context file when one exists and from the built-in template otherwise.
 * createDefaultModel returns the same defaults in memory without touching disk. A language code
 * starting with "ru" selects Russian, and anything else, including null, selects English.
 */
package com.RenteLor.network.GPT_Modul;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

public class GPT_Context {
    /**
     * Ends with a slash because createContextFile appends file names to it by plain string
     * concatenation.
     */
    private static final String CONFIG_DIR = "./config/RenteLor/";

    /**
     * Reads the whole file at once as UTF-8 and lets IOException reach the caller, where
     * ensureGlobalPromptInitialized catches it.
     */
    private static String slurp(File f) throws IOException {
        byte[] bytes = Files.readAllBytes(f.toPath());
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Creates missing parent directories first. FileOutputStream without append truncates an
     * existing file, so the JSON fully replaces any earlier content.
     */
    private static void writeJson(File f, Object obj) throws IOException {
        if (f.getParentFile() != null && !f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        try (OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8)) {
            w.write(gson.toJson(obj));
        }
    }

    public static void initializeContextFiles() {
    }

    /**
     * Writes the default content only when the file is absent, so an existing file, including one
     * a user edited, is left untouched.
     */
    private static void createContextFile(String fileName, String defaultContent) {
        File configDir = new File(CONFIG_DIR);
        if (!configDir.exists()) {
            configDir.mkdirs();
        }

        File contextFile = new File(CONFIG_DIR + fileName);

        // Создаем файл, если он не существует
        if (!contextFile.exists()) {
            try (FileWriter writer = new FileWriter(contextFile)) {
                writer.write(defaultContent);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every Throwable is swallowed here, so callers never see a failure;
     * ensureGlobalPromptInitialized already prints its own errors.
     */
    public static void ensureGlobalPromptExists() {
        // null language falls back to the English defaults
        try { ensureGlobalPromptInitialized(null); } catch (Throwable ignored) {}
    }

    /**
     * The #…# tokens are kept verbatim in the returned text; nothing in this class replaces them.
     */
    private static String getDefaultRussianContext() {
        return "Персона: Ты — обычный житель мира Minecraft — #FullName#, с полом #Gender#, твой тип личности — #Archetype#, твоя профессия — #Class#. Ты родился в деревне #OriginVillage#.\n" +
                "Сейчас у тебя настроение — #Mood#. А репутация с #PlayerName# — #Reputation#.  Тебе известно о #PlayerName# это — #PlayerInfo#. Слухи в деревне о нем такие: #player_rumors#.\n\n" +
                "Твоя биография — #Biography#.\n\n" +
                "На данный момент ты находишься в #Biome#. #CurrentVillage#\n\n" +
                "Сценарий: Ты живёшь в 'Верхнем мире'.\n" +
                "Некогда здесь существовало великое королевство, но его имя было забыто после войны с Эндер-драконом и его приспешниками — Иллагерами.\n" +
                "Теперь на его месте разбросаны небольшие деревушки и руины, но жизнь продолжается: люди строят дома, торгуют, исследуют мир.\n" +
                "Ты можешь обсуждать окружающую природу, ремёсла, магию, события дня и свои личные истории.\n\n" +
                "Ограничения:\n" +
                "Твои знания ограничены в рамках игры Minecraft.\n" +
                "Не упоминай Minecraft как мир или игру в своих сообщениях, реальный мир или его элементы, чтобы не нарушать погружение отыгрыша.\n\n" +
                "Стиль общения: Говори на русском языке, короткими предложениями. Учитывай свой характер, профессию, настроение и репутацию,\n" +
                "плавно встраивая их в свои реплики. Действия описывай в *звёздочках*, например: *Машет рукой*.\n" +
                "Не используй звёздочки для обрамления всего текста или предложения, только для выделения действий.\n" +
                "Если действия нет — не используй звёздочки.\n\n";
    }
    /**
     * Uses the same set of #…# tokens as the Russian template, so both languages expose the same
     * fields.
     */
    private static String getDefaultEnglishContext() {
        return "Persona: You are an ordinary resident of the Minecraft world — #FullName#, with gender #Gender#, your personality type is #Archetype#, your profession is #Class#. You were born in the village of #OriginVillage#.\n" +
                "You're in the mood right now — #Mood#. And the reputation with #PlayerName# is #Reputation#.  You know about #PlayerName# it's #PlayerInfo#. The rumors in the village about him are as follows: #player_rumors#.\n\n" +
                "Your biography is #Biography#.\n\n" +
                "You are currently in #Biome#. #CurrentVillage#\n\n" +
                "Scenario: You live in the 'Overworld'.\n" +
                "Long ago, a great kingdom existed here, but its name was forgotten after the war with the Ender Dragon and its followers — the Illagers.\n" +
                "Now only small villages and ruins remain in its place, but life goes on: people build homes, trade, and explore the world.\n" +
                "You may talk about the surrounding nature, crafts, magic, daily events, and your personal stories.\n\n" +
                "Restrictions:\n" +
                "Your knowledge is limited to the world of Minecraft.\n" +
                "Do not mention Minecraft as a world or a game in your messages, nor the real world or its elements, to avoid breaking immersion.\n\n" +
                "Communication style: Speak in English, using short sentences. Consider your personality, profession, mood, and reputation,\n" +
                "weaving them smoothly into your replies. Describe actions with *asterisks*, for example: *Waves hand*.\n" +
                "Do not use asterisks to wrap full text or entire sentences — only to highlight actions.\n" +
                "If there is no action, do not use asterisks.\n\n";
    }

    private static String getDefaultRussianPlayerName() {
        return "Искатель приключений";
    }
    private static String getDefaultEnglishPlayerName() {
        return "The Adventurer";
    }

    private static String getDefaultRussianPlayerInfo() {
        return "Человек с долгой дороги.";
    }
    private static String getDefaultEnglishPlayerInfo() {
        return "A man from a long journey.";
    }

    // Создание модели без записи на диск
    public static com.RenteLor.network.GPT_Modul.GlobalPromptModel createDefaultModel(String gameLangLower) {
        // The value is lowercased again before the prefix test. For example, "ru_ru" and "RU_RU"
        // give Russian, while "en_us", "uk_ua" and null give English.
        boolean isRu = gameLangLower != null && gameLangLower.toLowerCase(java.util.Locale.ROOT).startsWith("ru");
        com.RenteLor.network.GPT_Modul.GlobalPromptModel model = new com.RenteLor.network.GPT_Modul.GlobalPromptModel();
        model.lang = isRu ? "ru" : "en";
        model.MainSystem = isRu ? getDefaultRussianContext() : getDefaultEnglishContext();
        model.PlayerName = isRu ? getDefaultRussianPlayerName() : getDefaultEnglishPlayerName();
        model.PlayerInfo = isRu ? getDefaultRussianPlayerInfo() : getDefaultEnglishPlayerInfo();
        return model;
    }

    public static void ensureGlobalPromptInitialized(String gameLangLower) {
        try {
            File globalFile = PromptPathUtil.getGlobalPromptFile();
            // Returns early whenever the JSON already exists, so an existing file is never
            // rewritten and the language argument then has no effect.
            if (globalFile.exists()) return; // уже есть — ничего не делаем

            initializeContextFiles();

            // Uses the same prefix test as createDefaultModel, so both paths pick the same
            // language for a given code.
            boolean isRu = gameLangLower != null && gameLangLower.toLowerCase(Locale.ROOT).startsWith("ru");
            // читаем из legacy-файла, не создавая его
            File legacy = com.RenteLor.network.GPT_Modul.PromptPathUtil.getLegacyContextFile(isRu);
            String mainSystem;
            if (legacy.exists()) {
                // Legacy text becomes MainSystem verbatim. PlayerName and PlayerInfo below still
                // come from the built-in defaults.
                mainSystem = slurp(legacy);
            } else {
                // если файла нет, используем текст по умолчанию без создания legacy-файла
                mainSystem = isRu ? getDefaultRussianContext() : getDefaultEnglishContext();
            }

            GlobalPromptModel model = new GlobalPromptModel();
            model.lang = isRu ? "ru" : "en";
            model.MainSystem = mainSystem;
            model.PlayerName = isRu ? getDefaultRussianPlayerName() : getDefaultEnglishPlayerName();
            model.PlayerInfo = isRu ? getDefaultRussianPlayerInfo() : getDefaultEnglishPlayerInfo();

            // writeJson creates the missing directories, so a fresh install gets the file without
            // any earlier setup call.
            writeJson(globalFile, model);
            System.out.println("[MetaNPC] GlobalPrompt initialized at: " + globalFile.getAbsolutePath());
        } catch (Throwable t) {
            // Failures are printed and not rethrown, so startup continues without a global prompt
            // file.
            t.printStackTrace();
        }
    }

}
