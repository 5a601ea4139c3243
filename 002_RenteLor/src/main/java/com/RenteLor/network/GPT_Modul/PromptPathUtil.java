package com.RenteLor.network.GPT_Modul;

import java.io.File;

import net.minecraftforge.fml.common.Loader;

/** Пути для промптов (общие части). */
public final class PromptPathUtil {

    private PromptPathUtil() {}

    /** Корень конфигов Forge. */
    public static File getForgeConfigRoot() {
        // Requires the Forge Loader to be initialized. Paths are recomputed on each call, and no
        // directory is created.
        return Loader.instance().getConfigDir();
    }

    /** Папка модовых конфигов: <Forge config>/RenteLor/ */
    public static File getModConfigDir() {
        return new File(getForgeConfigRoot(), "RenteLor");
    }

    /** Папка глобального промпта: <Forge config>/RenteLor/GlobalPrompt/ */
    public static File getGlobalPromptDir() {
        return new File(getModConfigDir(), "GlobalPrompt");
    }

    public static File getGlobalPromptFile() {
        return new File(getGlobalPromptDir(), "GlobalPrompt.json");
    }

    /** Пути к legacy .txt */
    public static File getLegacyContextFile(boolean ru) {
        // true gives GPT_Context_ru.txt, otherwise GPT_Context_en.txt. The file sits directly in
        // the mod config folder, not under GlobalPrompt.
        return new File(getModConfigDir(), ru ? "GPT_Context_ru.txt" : "GPT_Context_en.txt");
    }
}
