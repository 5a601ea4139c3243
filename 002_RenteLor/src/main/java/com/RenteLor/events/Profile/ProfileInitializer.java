/*
 * Seeds the config/RenteLor/MetaProfiles folder under field_71412_D with default profile files
 * shipped as classpath resources, but only when that folder holds no regular file at any depth.
 * ensureProfilesInitialized creates the folder and checks it with isDirectoryEmptyRecursive. It
 * then picks a ru_ru or en_us subfolder from the language code and hands off to
 * copyProfilesFromAssets. That method either walks a plain directory through copyDirRecursive or
 * scans the jar's entries by prefix. Exceptions from copying are caught and printed, so the game
 * carries on.
 */
package com.RenteLor.events.Profile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;

public final class ProfileInitializer {

    private static final String MODID = "rentelor";

    // >>> Must match the jar assets structure for profiles.
    // Example jar path: assets/<MODID>/MetaProfile/Summon/*
    private static final String ASSETS_PATH = "assets/" + MODID + "/MetaProfile/Summon";

    public static void ensureProfilesInitialized() 
    {
        Minecraft mc = Minecraft.func_71410_x();

        // config/RenteLor/MetaProfiles
        File configDir = new File(mc.field_71412_D, "config/RenteLor/MetaProfiles");
        // The mkdirs result is not checked; if the folder still does not exist, listFiles returns
        // null and the check below treats it as empty.
        if (!configDir.exists()) 
        	configDir.mkdirs();

        // If folder already has something -> do nothing
        if (!isDirectoryEmptyRecursive(configDir)) 
        	return;

        String languageCode = mc.func_135016_M().func_135041_c().func_135034_a(); // e.g. "ru_ru"
        // Any language other than ru_ru (compared case-insensitively) falls back to en_us; e.g.
        // "de_de" gives ASSETS_PATH + "/en_us".
        String subPath = languageCode.equalsIgnoreCase("ru_ru") ? "/ru_ru" : "/en_us";

        // Full "classpath" path inside jar for profiles
        String localizedAssetsPath = ASSETS_PATH + subPath;

        // Copying is not rolled back, so a failure midway leaves a partial set of files, and that
        // folder counts as non-empty on the next run.
        try {
            copyProfilesFromAssets(localizedAssetsPath, configDir);
            System.out.println("[MetaNPC][Profiles] Default profiles initialized in config using language: " + languageCode);
        } catch (Exception e) {
            System.err.println("[MetaNPC][Profiles] Failed to copy default profiles from " + localizedAssetsPath);
            e.printStackTrace();
        }
    }

    /**
     * Returns true for a missing or unlistable folder (listFiles gives null) or one whose tree
     * holds only directories, and returns false at the first regular file found, depth-first.
     */
    private static boolean isDirectoryEmptyRecursive(File dir) 
    {
        File[] children = dir.listFiles();
        if (children == null || children.length == 0) return true;

        for (File f : children) {
            if (f.isFile()) return false;
            if (f.isDirectory() && !isDirectoryEmptyRecursive(f)) return false;
        }
        return true;
    }

    // Copy profiles from classpath folder into config folder.
    // assetsBasePath example: "assets/rentelor/MetaProfile/Summon/en_us"
    private static void copyProfilesFromAssets(String assetsBasePath, File targetRoot) throws Exception 
    {
        ClassLoader cl = ProfileInitializer.class.getClassLoader();
        // A null URL means the language folder is not on the classpath; this is logged and treated
        // as nothing to copy, not thrown.
        URL url = cl.getResource(assetsBasePath);
        if (url == null) {
            System.err.println("[MetaNPC][Profiles] Source path not found: " + assetsBasePath);
            return;
        }

        // Only the file and jar protocols are handled; any other protocol returns without copying
        // or logging.
        String protocol = url.getProtocol();

        // 1) Dev env (IDE): copy from file
        if ("file".equals(protocol)) {
            File sourceDir = new File(url.toURI());
            // Passing sourceDir as both start and root makes relative paths begin below the
            // language folder, e.g. .../en_us/a/b.json lands at targetRoot/a/b.json.
            copyDirRecursive(sourceDir.toPath(), targetRoot.toPath(), sourceDir.toPath());
            return;
        }

        // 2) Production (jar): enumerate entries in jar that begin with assetsBasePath
        if ("jar".equals(protocol)) {
            JarURLConnection jarCon = (JarURLConnection) url.openConnection();
            // With caching off, the JarFile returned is not a shared cached instance, so closing
            // it in the try-with-resources below affects only this call.
            jarCon.setUseCaches(false);
            try (JarFile jarFile = jarCon.getJarFile()) {
                Enumeration<JarEntry> entries = jarFile.entries();
                // The trailing slash stops a sibling such as en_us2/ from matching and makes rel
                // start below the language folder.
                String prefix = assetsBasePath + "/";

                while (entries.hasMoreElements()) {
                    JarEntry je = entries.nextElement();
                    String name = je.getName(); // e.g. assets/.../Summon/en_us/xxx.json

                    // Directory entries are skipped; parent folders are created from each file's
                    // own path instead, so a jar without explicit directory entries still works.
                    if (!name.startsWith(prefix) || je.isDirectory()) continue;

                    // Decide relative path to write in config
                    // We will write into targetRoot + (rel path after prefix)
                    String rel = name.substring(prefix.length());
                    // E.g. "assets/rentelor/MetaProfile/Summon/en_us/x.json" gives rel "x.json"
                    // and writes targetRoot/x.json; FileOutputStream replaces any existing file
                    // there.
                    File outFile = new File(targetRoot, rel);

                    // ensure parents
                    outFile.getParentFile().mkdirs();

                    try (InputStream in = jarFile.getInputStream(je);
                         OutputStream out = new FileOutputStream(outFile)) {
                        byte[] buf = new byte[8192];
                        int r;
                        while ((r = in.read(buf)) != -1) out.write(buf, 0, r);
                    }
                }
            }
        }
    }

    /**
     * Recurses through directories and copies each file to dstRoot plus its path relative to
     * sourceDirRoot. Files.copy without options throws if the target already exists, unlike the
     * jar branch, which overwrites.
     */
    private static void copyDirRecursive(Path src, Path dstRoot, Path sourceDirRoot) throws IOException 
    {
        if (Files.isDirectory(src)) {
            try (Stream<Path> stream = Files.list(src)) {
                // The cast turns the stream's iterator into an Iterable so the loop body can throw
                // IOException, which a forEach lambda could not.
                for (Path p : (Iterable<Path>) stream::iterator) {
                    copyDirRecursive(p, dstRoot, sourceDirRoot);
                }
            }
        } else {
            Path rel = sourceDirRoot.relativize(src);
            Path outPath = dstRoot.resolve(rel);
            Files.createDirectories(outPath.getParent());
            Files.copy(src, outPath);
        }
    }
}
