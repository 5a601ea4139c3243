/*
 * Installs a profile ZIP into the current world's config folder as a new NPC instance.
 * installToWorld reads Index.json to build a directory name and creates
 * config/RenteLor/<world>/<name>+<uuid>. It then extracts every archive entry into that directory
 * with a containment check and records the new UUID in IndexInstance.json. The archive is opened
 * twice, once by readIndex and once by unzipAll, and it is read as a plain ZIP stream.
 */
package com.RenteLor.profilepkg;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.Loader;

public class ProfilePackInstaller {

    private static final Gson GSON = new GsonBuilder().create();

    /**
     * Распаковывает .MetaProfile в папку мира под именем "<First+Last>+<uuid>".
     * Главное: ГЕНЕРИРУЕМ НОВЫЙ UUID для экземпляра, а в IndexInstance.json кладём installed_uuid.
     */
	public static File installToWorld(File metaProfileZip, WorldServer world) throws IOException {
		// A missing Index.json yields null, and a default IndexJson is used in its place so naming
		// still works.
		IndexJson idx = readIndex(metaProfileZip);            // читаем ОРИГИНАЛ
		if (idx == null) idx = new IndexJson();

		String worldName = resolveWorldName(world);
		String first = idx.firstName != null ? idx.firstName.trim() : "";
		String last  = idx.lastName  != null ? idx.lastName.trim()  : "";
		String fullName = (first + " " + last).trim();
		// Example: first "Anna" and last "" give "Anna", while both empty give "NPC".
		if (fullName.isEmpty()) fullName = "NPC";
		// Имя из профиля не должно задавать путь
		fullName = fullName.replaceAll("[\\\\/:*?\"<>|]", "_");

		// A random UUID per call means installing the same profile twice creates two separate
		// directories.
		String newUuid  = java.util.UUID.randomUUID().toString();
		String npcDirName = fullName + "+" + newUuid;
		File dst = new File(worldConfigDir(worldName), npcDirName);
		if (!dst.exists()) dst.mkdirs();

		unzipAll(metaProfileZip, dst);

		// фиксируем связь «установленный экземпляр» -> новый uuid
		File indexInstance = new File(dst, "IndexInstance.json");
		try (Writer w = new OutputStreamWriter(new FileOutputStream(indexInstance), StandardCharsets.UTF_8)) {
			// Plain concatenation is enough because a UUID string contains only hex digits and
			// dashes.
			w.write("{\"installed_uuid\":\"" + newUuid + "\"}");
		}
		return dst;
	}

    public static IndexJson readIndex(File zip) throws IOException {
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry e;
            while ((e = zis.getNextEntry()) != null) {
                if (e.isDirectory()) continue;
                // Only an exact, case-sensitive Index.json at the archive root is parsed.
                if (e.getName().equals("Index.json")) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096]; int r;
                    while ((r = zis.read(buf)) != -1) baos.write(buf, 0, r);
                    String json = new String(baos.toByteArray(), StandardCharsets.UTF_8);
                    return GSON.fromJson(json, IndexJson.class);
                }
            }
        }
        return null;
    }

    private static void unzipAll(File zip, File targetDir) throws IOException {
        String rootPath = targetDir.getCanonicalPath();
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry e;
            byte[] buf = new byte[4096];
            while ((e = zis.getNextEntry()) != null) {
                File out = new File(targetDir, e.getName());
                // Записи архива не должны выходить за пределы целевой папки
                String outPath = out.getCanonicalPath();
                // Canonical paths resolve ".." and links, so an entry such as "../x.txt" fails
                // here, and entries extracted before it stay on disk.
                if (!outPath.equals(rootPath) && !outPath.startsWith(rootPath + File.separator)) {
                    throw new IOException("Bad zip entry: " + e.getName());
                }
                if (e.isDirectory()) { out.mkdirs(); continue; }
                // Parent folders are created because an archive need not list directory entries
                // before their files.
                if (out.getParentFile() != null && !out.getParentFile().exists()) out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int r; while ((r = zis.read(buf)) != -1) os.write(buf, 0, r);
                }
            }
        }
    }

    private static File worldConfigDir(String worldName) {
        File cfg = Loader.instance().getConfigDir(); // .minecraft/config
        // Each world gets its own folder under config/RenteLor, created on demand.
        File dir = new File(cfg, "RenteLor/" + worldName);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

		private static String resolveWorldName(WorldServer world) {
			// Имя мира берём из имени каталога сохранения
			File worldDir = world.func_72860_G().func_75765_b(); // ISaveHandler -> File root
			String name = (worldDir != null) ? worldDir.getName() : "World";
			// Characters not allowed in file names become underscores, matching how the NPC name
			// is cleaned.
			return name.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
		}
}
