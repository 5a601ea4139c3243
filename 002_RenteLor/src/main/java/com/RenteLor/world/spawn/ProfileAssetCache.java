/*
 * Copies a bundled profile out of the classpath into a file under the config directory, so it can
 * be opened as a File. Each call rewrites that file. It returns null for a blank name, a missing
 * resource or a write error, and once the resource stream is opened it is closed in every case.
 */
package com.RenteLor.world.spawn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.minecraftforge.fml.common.Loader;

final class ProfileAssetCache {
    private ProfileAssetCache() {}

    // Извлекаем профиль из assets/rentelor/MetaProfile в config/RenteLor/Cache/Profiles
    public static File resolveFromAssets(String profileFileName) {
        if (profileFileName == null || profileFileName.trim().isEmpty()) return null;
        String assetPath = "/assets/rentelor/MetaProfile/" + profileFileName;
        InputStream in = ProfileAssetCache.class.getResourceAsStream(assetPath);
        if (in == null) return null;

        File cfgDir = Loader.instance().getConfigDir();
        File dstDir = new File(cfgDir, "RenteLor/Cache/Profiles");
        if (!dstDir.exists()) dstDir.mkdirs();
        // The name is used exactly as given, as a relative path under dstDir.
        File out = new File(dstDir, profileFileName);

        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int r;
            while ((r = in.read(buf)) >= 0) os.write(buf, 0, r);
            os.flush();
            return out;
        } catch (IOException e) {
            return null;
        } finally {
            try { in.close(); } catch (IOException ignore) {}
        }
    }
}
