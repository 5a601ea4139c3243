// Stand-in for Minecraft 1.12.2's net.minecraft.client.settings.GameSettings: only the language setting the mod reads.
package net.minecraft.client.settings;

public class GameSettings {
    /** language: the language code in use ("en_us", "ru_ru", ...). */
    public String field_74363_ab = "en_us";

    public GameSettings() {
    }
}
