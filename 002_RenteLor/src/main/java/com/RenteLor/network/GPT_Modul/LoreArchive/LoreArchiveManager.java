/*
 * Seeds config/RenteLor/LoreArchive when it holds no regular files, reading the default pack
 * through the game's resource manager, so only files listed in a pack's index.txt are copied.
 * ensureArchiveInitialized creates the folders, checks emptiness with isDirectoryEmptyRecursive,
 * maps the language code to "ru" or "en" and calls copyPackFromResources. If that returns false
 * for "ru", it retries with "en". copyPackFromResources returns false only when the index cannot
 * be opened; a listed file that fails is logged and skipped while the rest are still copied, and
 * no I/O error reaches the caller.
 */
package com.RenteLor.network.GPT_Modul.LoreArchive;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.Language;
import net.minecraft.client.resources.LanguageManager;
import net.minecraft.util.ResourceLocation;

public final class LoreArchiveManager {

    /**
     * Used as the ResourceLocation namespace, so lookups resolve under assets/rentelor/.
     */
    private static final String MODID = "rentelor";

    private static final String CONFIG_DIR_NAME = "config";
    private static final String MOD_CONFIG_DIR_NAME = "RenteLor";
    private static final String LORE_ARCHIVE_DIR_NAME = "LoreArchive";

    // База в resources для языковых паков
    // assets/rentelor/lorearchive/<lang>/...
    private static final String RESOURCE_BASE = "lorearchive";

    private LoreArchiveManager() {
    }

    // Гарантируем, что LoreArchive существует и при необходимости заполнена паком
    public static void ensureArchiveInitialized() {
        Minecraft mc = Minecraft.func_71410_x();
        File gameDir = mc.field_71412_D;

        File modConfigDir = new File(new File(gameDir, CONFIG_DIR_NAME), MOD_CONFIG_DIR_NAME);
        if (!modConfigDir.exists()) {
            modConfigDir.mkdirs();
        }

        File loreDir = new File(modConfigDir, LORE_ARCHIVE_DIR_NAME);
        if (!loreDir.exists()) {
            loreDir.mkdirs();
        }

        // Проверяем, пустая ли папка (рекурсивно)
        if (!isDirectoryEmptyRecursive(loreDir)) {
            // Returning here leaves an existing archive, including edited files, untouched.
            return;
        }

        LanguageManager langManager = mc.func_135016_M();
        Language current = langManager.func_135041_c();
        // A null current language falls back to en_us.
        String codeRaw = current != null ? current.func_135034_a() : "en_us";
        String lower = codeRaw.toLowerCase(Locale.ROOT);

        // Нормализуем код языка
        String langShort;
        // Example: "ru_ru" gives "ru"; "uk_ua" or "en_gb" give "en".
        if (lower.startsWith("ru")) {
            langShort = "ru";
        } else {
            langShort = "en";
        }

        IResourceManager rm = mc.func_110442_L();
        boolean ok = copyPackFromResources(rm, langShort, loreDir);

        // The fallback runs only after a failed "ru" attempt; a "ru" pack with some failed files
        // still returns true and blocks it.
        if (!ok && !"en".equals(langShort)) {
            // если ru не нашли, пробуем en
            copyPackFromResources(rm, "en", loreDir);
        }
    }

    /**
     * True when no regular file exists anywhere under dir; empty subfolders and a null listing
     * count as empty.
     */
    private static boolean isDirectoryEmptyRecursive(File dir) {
        File[] children = dir.listFiles();
        if (children == null || children.length == 0) {
            return true;
        }
        // Если есть файлы — не пусто
        for (File f : children) {
            if (f.isFile()) {
                return false;
            }
            if (f.isDirectory()) {
                if (!isDirectoryEmptyRecursive(f)) {
                    return false;
                }
            }
        }
        // Только пустые подпапки
        return true;
    }

    /**
     * Копируем язык по индексному файлу.
     *
     * Ожидаем:
     *   assets/rentelor/lorearchive/<lang>/index.txt
     *
     * Формат index.txt:
     *   global.txt
     *   locations/Moon.txt
     *   ...
     *
     * Каждая строка — путь ОТНОСИТЕЛЬНО config/RenteLor/LoreArchive/.
     */
    private static boolean copyPackFromResources(IResourceManager rm, String lang, File targetRoot) {
        // Example: for lang "ru" this reads rentelor:lorearchive/ru/index.txt through the
        // resource manager, not the class loader.
        String indexPath = RESOURCE_BASE + "/" + lang + "/index.txt";
        ResourceLocation indexLoc = new ResourceLocation(MODID, indexPath);

        try {
            // Throws IOException when index.txt is absent, which the outer catch turns into a
            // false result.
            IResource indexRes = rm.func_110536_a(indexLoc);

            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(indexRes.func_110527_b(), StandardCharsets.UTF_8)
            )) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each trimmed line serves both as the resource path under the language folder
                    // and as the output path under targetRoot.
                    String rel = line.trim();
                    if (rel.isEmpty() || rel.startsWith("#")) {
                        continue; // пустая строка или комментарий
                    }

                    String filePath = RESOURCE_BASE + "/" + lang + "/" + rel;
                    ResourceLocation fileLoc = new ResourceLocation(MODID, filePath);

                    try {
                        // A listed file that cannot be opened or written is logged and skipped,
                        // and the loop goes on with the next index line.
                        IResource fileRes = rm.func_110536_a(fileLoc);

                        File outFile = new File(targetRoot, rel);
                        File parent = outFile.getParentFile();
                        if (parent != null && !parent.exists()) {
                            parent.mkdirs();
                        }

                        // An existing target file is overwritten, copied in 8 KB chunks.
                        try (InputStream in = fileRes.func_110527_b();
                             OutputStream out = new FileOutputStream(outFile)) {

                            byte[] buf = new byte[8192];
                            int r;
                            while ((r = in.read(buf)) != -1) {
                                out.write(buf, 0, r);
                            }
                        }
                    } catch (IOException copyError) {
                        System.out.println("[MetaNPC][LoreArchive] Failed to copy file from pack: " + filePath);
                        copyError.printStackTrace();
                    }
                }
            }

            // Reached even when some listed files failed, so true means the index was read, not
            // that every file was copied.
            System.out.println("[MetaNPC][LoreArchive] Initialized lore archive from language pack: " + lang);
            return true;

        } catch (IOException ex) {
            // Если нет index.txt для этого языка — считаем, что пакета нет
            System.out.println("[MetaNPC][LoreArchive] No language pack for: " + lang + " (missing index: " + indexPath + ")");
            return false;
        }
    }
}
