/*
 * Seeds config/RenteLor/LoreArchive under the game directory with default lore text copied from
 * the mod's own class-path resources, but only when that folder holds no regular files at any
 * depth. ensureArchiveInitialized builds the folder path and returns early if
 * isDirectoryEmptyRecursive finds any file. Otherwise it picks ru_ru for language codes starting
 * with "ru" and en_us for all others, then hands assets/rentelor/lorearchive/<lang> to
 * copyLanguageFolderFromAssets. That method finds the folder through the class loader and copies
 * every file below it, either by walking a plain directory with copyDirRecursive or by scanning
 * jar entries, keeping each path relative to the language folder. Exceptions from the copy step
 * are printed and not rethrown.
 */
package com.RenteLor.network.GPT_Modul.LoreArchive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Locale;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.Language;
import net.minecraft.client.resources.LanguageManager;

public final class LoreArchiveInit {

    /**
     * Namespace segment of the resource path; it must match the folder name under assets/, or
     * getResource finds nothing and the copy is skipped.
     */
    private static final String MODID = "rentelor";

    private LoreArchiveInit() {}

    /**
     * Once any file exists in the archive, later calls return after the emptiness check, so files
     * already there are never overwritten.
     */
    public static void ensureArchiveInitialized() {
        Minecraft mc = Minecraft.func_71410_x();
        File gameDir = mc.field_71412_D;
        File configDir = new File(gameDir, "config");
        File modDir = new File(configDir, "RenteLor");
        File loreDir = new File(modDir, "LoreArchive");

        // The mkdirs result is ignored; if creation fails, listFiles returns null, the folder
        // counts as empty and the copy is still attempted.
        if (!loreDir.exists()) {
            loreDir.mkdirs();
        }

        if (!isDirectoryEmptyRecursive(loreDir)) {
            System.out.println("[MetaNPC][LoreArchive] LoreArchive is not empty, skip init.");
            return;
        }

        LanguageManager lm = mc.func_135016_M();
        Language cur = lm.func_135041_c();
        // A null current language falls back to en_us.
        String code = cur != null ? cur.func_135034_a() : "en_us";
        String lower = code.toLowerCase(Locale.ROOT);

        String langFolder;
        // Example: "ru_RU" lowercases to "ru_ru" and selects ru_ru, while "de_de" or "EN_US"
        // select en_us, so only these two packs are ever looked for.
        if (lower.startsWith("ru")) {
            langFolder = "ru_ru";
        } else {
            langFolder = "en_us";
        }

        // Базовый путь в assets мода
        String assetsBasePath = "assets/" + MODID + "/lorearchive/" + langFolder;

        System.out.println("[MetaNPC][LoreArchive] Initializing lore archive from: " + assetsBasePath);

        // Files written before a failure stay in place, so the next start sees a non-empty folder
        // and does not retry.
        try {
            copyLanguageFolderFromAssets(assetsBasePath, loreDir);
            System.out.println("[MetaNPC][LoreArchive] Lore archive initialized for language: " + langFolder);
        } catch (Exception e) {
            System.out.println("[MetaNPC][LoreArchive] Failed to initialize lore archive for language: " + langFolder);
            e.printStackTrace();
        }
    }

    /**
     * True when the tree under dir has no regular files, since empty subfolders don't count: a
     * LoreArchive holding only an empty locations/ folder is empty, one holding locations/Moon.txt
     * is not. A null listing counts as empty.
     */
    private static boolean isDirectoryEmptyRecursive(File dir) {
        File[] children = dir.listFiles();
        if (children == null || children.length == 0) {
            return true;
        }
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
        return true;
    }

    private static void copyLanguageFolderFromAssets(String assetsBasePath, File targetRoot) throws Exception {
        ClassLoader cl = LoreArchiveInit.class.getClassLoader();
        // For a folder path the URL's protocol shows how the mod is packaged; null means the
        // folder is not on the class path and nothing is copied.
        URL url = cl.getResource(assetsBasePath);

        if (url == null) {
            System.out.println("[MetaNPC][LoreArchive] Resource folder not found: " + assetsBasePath);
            return;
        }

        String protocol = url.getProtocol();
        if ("file".equals(protocol)) {
            // Запуск из IDE (папка)
            File sourceDir = new File(url.toURI());
            if (sourceDir.isDirectory()) {
                copyDirRecursive(sourceDir.toPath(), targetRoot.toPath(), sourceDir.toPath());
            }
        } else if ("jar".equals(protocol)) {
            // Запуск из jar
            JarURLConnection jarCon = (JarURLConnection) url.openConnection();
            JarFile jarFile = jarCon.getJarFile();
            // A jar has no directory to list, so every entry in the whole jar is scanned and
            // filtered by prefix.
            Enumeration<JarEntry> entries = jarFile.entries();
            // The trailing slash stops a sibling folder such as en_us2/ from matching en_us.
            String prefix = assetsBasePath + "/";

            while (entries.hasMoreElements()) {
                JarEntry je = entries.nextElement();
                String name = je.getName();
                if (!name.startsWith(prefix)) continue;
                // Directory entries are skipped because each file's parent folders are created
                // from its own path below.
                if (je.isDirectory()) continue;

                // Example: "assets/rentelor/lorearchive/en_us/locations/Moon.txt" becomes
                // "locations/Moon.txt" under the archive root.
                String rel = name.substring(prefix.length());
                File outFile = new File(targetRoot, rel);

                File parent = outFile.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }

                // FileOutputStream truncates any existing file; the data moves in 8 KB chunks
                // until read returns -1.
                try (InputStream in = jarFile.getInputStream(je);
                     OutputStream out = new FileOutputStream(outFile)) {
                    byte[] buf = new byte[8192];
                    int r;
                    while ((r = in.read(buf)) != -1) {
                        out.write(buf, 0, r);
                    }
                }
            }
        } else {
            // Попробуем как просто директорию
            URI uri = url.toURI();
            // new File(uri) throws for URIs that are not file URIs, and that exception reaches the
            // catch in ensureArchiveInitialized.
            File sourceDir = new File(uri);
            if (sourceDir.isDirectory()) {
                copyDirRecursive(sourceDir.toPath(), targetRoot.toPath(), sourceDir.toPath());
            } else {
                System.out.println("[MetaNPC][LoreArchive] Unsupported protocol for: " + assetsBasePath + " proto=" + protocol);
            }
        }
    }

    /**
     * Walks src depth first and copies each regular file to dstRoot at its path relative to
     * sourceDirRoot, dropping the language folder name: .../en_us/locations/Moon.txt becomes
     * LoreArchive/locations/Moon.txt.
     */
    private static void copyDirRecursive(Path src, Path dstRoot, Path sourceDirRoot) throws IOException {
        if (Files.isDirectory(src)) {
            try (Stream<Path> stream = Files.list(src)) {
                for (Path p : (Iterable<Path>) stream::iterator) {
                    copyDirRecursive(p, dstRoot, sourceDirRoot);
                }
            }
        } else {
            Path rel = sourceDirRoot.relativize(src);
            Path outPath = dstRoot.resolve(rel);
            Files.createDirectories(outPath.getParent());
            // Files.copy without options throws if the target exists; the archive was just found
            // to hold no files, so that only happens on a clash within the copy.
            Files.copy(src, outPath);
        }
    }
}
