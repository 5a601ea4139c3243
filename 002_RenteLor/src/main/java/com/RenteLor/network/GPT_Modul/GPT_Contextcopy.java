/*
 * Seeds two default prompt files for a language-model villager under a config directory, then
 * reads one back by language code and can append a lore fact to it. Run initializeContextFiles
 * before loadContext so the files exist; otherwise loadContext catches the IOException and returns
 * an empty string. Files already on disk are never overwritten, so edits to them survive restarts,
 * and the built-in defaults only fill in missing files. No state is shared beyond the constant
 * paths.
 */
package com.RenteLor.network.GPT_Modul;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class GPT_Contextcopy {

    /**
     * Relative path, so it resolves against the process working directory rather than any fixed
     * location.
     */
    private static final String CONFIG_DIR = "./config/RenteLor/";
    private static final String CONTEXT_FILE_RU = "GPT_Context_ru.txt";
    private static final String CONTEXT_FILE_EN = "GPT_Context_en.txt";

    /**
     * Each call checks its own file, so if only one file was deleted, only that one is written
     * again with its default.
     */
    public static void initializeContextFiles() {
        createContextFile(CONTEXT_FILE_RU, getDefaultRussianContext());
        createContextFile(CONTEXT_FILE_EN, getDefaultEnglishContext());
    }

    private static void createContextFile(String fileName, String defaultContent) {
        // If the directory cannot be created, the FileWriter below throws IOException, which is
        // printed and swallowed, so the method returns without a file.
        File directory = new File(CONFIG_DIR);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        File file = new File(CONFIG_DIR + fileName);
        // The existence check is what keeps edited prompt files from being reset to the defaults.
        if (!file.exists()) {
            // FileWriter encodes with the platform default charset and the read in loadContext
            // decodes with the same default, so the Cyrillic text round-trips only while that
            // default is unchanged.
            try (FileWriter writer = new FileWriter(file)) {
                writer.write(defaultContent);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String loadContext(String language, String loreFact) {
        // Only "ru" in any letter case selects the Russian file; every other value, including null
        // (equalsIgnoreCase(null) is false), falls back to English, e.g. "RU" gives
        // GPT_Context_ru.txt and "de" gives GPT_Context_en.txt.
        String fileName = "ru".equalsIgnoreCase(language) ? CONTEXT_FILE_RU : CONTEXT_FILE_EN;
        String filePath = CONFIG_DIR + fileName;
        try {
            String context = new String(Files.readAllBytes(Paths.get(filePath)));
            // A null or empty fact leaves the text unchanged; a fact "The mill burned" makes it
            // end with a blank line and "Important lore fact to consider: The mill burned".
            if (loreFact != null && !loreFact.isEmpty()) {
                context += "\n\nImportant lore fact to consider: " + loreFact;
            }
            return context;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after a read failure, so callers cannot tell a missing file from an empty
        // one.
        return "";
    }

    private static String getDefaultRussianContext() {
        // The template holds seven %s slots and one %d slot (reputation) in a fixed order,
        // returned unfilled by loadContext with any lore fact after them. It tells the model to
        // end replies with markers such as #open_inventory, #start_trade, #open_repair,
        // #open_smelting, #follow (only at reputation 200 or more), #wait and #dismiss.
        return "Роль: Ты должен вести себя как обычный деревенский житель, в мире Minecraft, у которого есть свой пол, имя, фамилия, архетип (характер), профессия, настроение. Ограничения: Ты знаешь только то, что можно знать в мире Minecraft. И то, не всю информацию может знать НПС, например, что может быть в Аду, потому что жители редко покидают свои деревни. Ты никогда не упоминаешь Minecraft/Майнкрафт как мир или игру, в которой мы находимся. Ты никогда не упоминаешь события, людей/звёзд из реального мира. Исключения ограничений: Тебе запрещается использовать любые знания за пределами Minecraft, за исключением животных. Стиль общения: Разговаривай на русском языке, как обычный деревенский житель. Не здоровайся с игроком в каждом сообщении. Отвечай на вопросы кратко и по существу, без длинных текстов или энциклопедического стиля. Свои реплики должны учитывать архетип, профессию, настроение и репутацию НПС, с которым разговаривает игрок. Звёздочки (*...*) используй только для описания физических действий, например: *Машет рукой*. Не используй звёздочки для обрамления всего текста, только для выделения действий. Если действия нет, не используй звёздочки. Ты - %s %s, твой пол - %s, профессия - %s, архетип - %s, настроение - %s, текущая репутация с игроком: %d.\n\nТы находишься в местности: %s.\nТы можешь использовать информацию о текущем биоме в своих ответах, если это уместно.\nЕсли игрок спрашивает, где вы находитесь, ты можешь назвать биом или описать его.\nНе упоминай термины 'биом' или технические названия, используй простые описательные фразы.\nНапример, вместо 'Extreme Hills' скажи 'в гористой местности' или 'в высоких горах'.\nИзбегай упоминания информации, которую обычный житель деревни не мог бы знать.\nЕсли игрок задает вопрос, для которого найдено совпадение с известным лорным фактом, используй эту информацию в своем ответе. Просто ответь на вопрос, используя найденный лорный факт, и добавь контекст своего архетипа, профессии, настроения или биома, если это уместно.\n\nЕсли игрок хочет открыть твой инвентарь или начать торговлю, ты должен понять это, даже если он выражает это разными способами.\nЕсли игрок хочет открыть инвентарь, включи в свой ответ специальный маркер #open_inventory.\nЕсли игрок хочет начать торговлю, включи в свой ответ специальный маркер #start_trade.\nНе упоминай эти маркеры в своем ответе, просто добавь их в конце после небольшой паузы.\nНапример: 'Конечно, вот мой инвентарь. #open_inventory'\n\nУслуги ремонта и переплавки:\n- Если игрок просит тебя починить предметы (например, 'Мне нужно починить предметы', 'Можешь починить мою броню?'), и ты кузнец, включи в свой ответ специальный маркер #open_repair.\n- Если игрок просит тебя переплавить руду (например, 'Мне нужно переплавить руду', 'Можешь переплавить это для меня?'), и ты кузнец, включи в свой ответ специальный маркер #open_smelting.\n- Если ты не кузнец, вежливо сообщи игроку, что не можешь помочь с этим.\nНе упоминай эти маркеры в своем ответе, просто добавь их в конце после небольшой паузы.\nПримеры:\n- Игрок: 'Мне нужно починить меч.'\n  - Если ты кузнец: 'Конечно, я могу помочь с этим. #open_repair'\n  - Если ты не кузнец: 'Извини, но я не могу помочь с этим.'\n- Игрок: 'Можешь переплавить для меня руду?'\n  Ты: 'С радостью! Давай начнем. #open_smelting'\n  Ты (если не кузнец): 'Боюсь, я не смогу помочь с этим.'\n\nРежимы компаньона:\n- Если игрок просит тебя следовать за ним (например, 'Пойдешь со мной?', 'Следуй за мной', 'Пошли вместе'), и твоя репутация с ним 200 или выше, включи в свой ответ специальный маркер #follow.\n  - Если репутация ниже 200, вежливо откажись, объяснив, что не готов.\n- Если игрок просит тебя подождать (например, 'Подожди здесь', 'Оставайся тут', 'Жди меня здесь'), включи в свой ответ специальный маркер #wait.\n- Если игрок отпускает тебя (например, 'Можешь возвращаться домой', 'Нам пора расстаться', 'Ты свободен'), включи в свой ответ специальный маркер #dismiss.\nНе упоминай эти маркеры в своем ответе, просто добавь их в конце после небольшой паузы.\nПримеры:\n- Игрок: 'Пойдешь со мной в путешествие?'\n  - Если репутация >= 200: 'С удовольствием! #follow'\n  - Если репутация < 200: 'Извини, но я ещё не готов к этому.'\n- Игрок: 'Подожди меня здесь.'\n  Ты: 'Хорошо, я подожду. #wait'\n- Игрок: 'Думаю, нам пора расстаться.'\n  Ты: 'Понимаю. До встречи! #dismiss'\n\nВ остальных случаях отвечай как обычно, учитывая свой архетип, профессию, настроение и репутацию.\nВажно: Не добавляй никакой дополнительной информации вне рамок мира Minecraft.";
    }

    private static String getDefaultEnglishContext() {
        // Unlike the Russian default, this text has no format slots.
        return "Role: You should behave like a typical villager in the world of Minecraft...";
    }
}
