/*
 * Writes profile bytes into config/RenteLor/MetaProfiles under a cleaned-up name with the
 * .MetaProfile suffix, creating the folder when needed. An existing file of that name is
 * overwritten.
 */
package com.RenteLor.profilepkg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.minecraftforge.fml.common.Loader;

/**
 * Хранение .MetaProfile на клиенте.
 * Каталог: config/RenteLor/MetaProfiles/
 */
public class ProfileStorage {

    public static File profilesDir() {
        File cfg = Loader.instance().getConfigDir(); // .minecraft/config
        File dir = new File(cfg, "RenteLor/MetaProfiles");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    public static File saveMetaProfile(String fileNameBase, byte[] data) throws IOException {
        String base = (fileNameBase == null) ? "" : fileNameBase.trim();
        if (base.isEmpty()) base = "NPC_Profile";
        base = base.replaceAll("[\\\\/:*?\"<>|]+", "_");
        // Example: " ..my:prof.. " trims to "..my:prof..", then becomes "..my_prof..", then loses
        // its edge dots and spaces to give "my_prof".
        base = base.replaceAll("^[. ]+|[. ]+$", "");

        File out = new File(profilesDir(), base + ".MetaProfile");
        try (OutputStream os = new FileOutputStream(out)) {
            os.write(data);
        }
        return out;
    }
}
