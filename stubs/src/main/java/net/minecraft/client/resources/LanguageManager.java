// Stand-in for Minecraft 1.12.2's net.minecraft.client.resources.LanguageManager: the current language is the one named in the game settings.
package net.minecraft.client.resources;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.settings.GameSettings;

public class LanguageManager {
    private final GameSettings settings;
    private final Map<String, Language> languages = new HashMap<String, Language>();

    public LanguageManager(GameSettings settings) {
        this.settings = settings;
        add(new Language("en_us", "US", "English", false));
        add(new Language("ru_ru", "RU", "Русский", false));
    }

    private void add(Language language) {
        languages.put(language.func_135034_a(), language);
    }

    /** getCurrentLanguage: the language of the settings' code (a new one for an unknown code). */
    public Language func_135041_c() {
        String code = settings.field_74363_ab == null ? "en_us" : settings.field_74363_ab.toLowerCase();
        Language language = languages.get(code);
        if (language == null) {
            int sep = code.indexOf('_');
            language = new Language(code, sep >= 0 ? code.substring(sep + 1).toUpperCase() : code.toUpperCase(), code, false);
            add(language);
        }
        return language;
    }
}
