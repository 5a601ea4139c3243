/*
 * Reads a MetaProfile zip into memory in one pass. loadFromZip requires an Index.json entry and
 * parses it with Gson into IndexJson. It then sorts every file entry: Memory/ entries go into the
 * memory map without the prefix, Prompt/ entries keep their path, and one entry becomes the skin
 * bytes. Other entries are ignored, and the zip is closed before returning, so LoadedProfile holds
 * only byte arrays.
 */
package com.RenteLor.profile;

import com.RenteLor.profilepkg.IndexJson;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** ЕДИНЫЙ устойчивый загрузчик ZIP MetaProfile. */
public final class MetaProfileLoader {
    /**
     * skinFileBytes stays null when the archive has no matching skin entry.
     */
    public static final class LoadedProfile {
        public final IndexJson idx;
        public final Map<String, byte[]> memory; // ключи: пути из Memory/ без префикса, а также "Prompt/**"
        public final byte[] skinFileBytes;

        LoadedProfile(IndexJson idx, Map<String, byte[]> memory, byte[] skinFileBytes) {
            this.idx = idx; this.memory = memory; this.skinFileBytes = skinFileBytes;
        }
    }

    public static LoadedProfile loadFromZip(File zip) throws IOException {
        if (zip == null || !zip.isFile()) throw new IOException("MetaProfile not found: " + zip);

        // The map keeps entries in zip order. When two entries produce the same key, such as
        // "Memory/Prompt/a.json" and "Prompt/a.json", the one read later replaces the earlier.
        Map<String, byte[]> memory = new LinkedHashMap<>();
        byte[] skinBytes = null;

        try (ZipFile zf = new ZipFile(zip)) {
            // Index.json
            ZipEntry indexEntry = zf.getEntry("Index.json");
            // This lookup needs the exact name "Index.json", while the loop below skips index
            // names in any letter case.
            if (indexEntry == null) throw new IOException("Index.json missing in MetaProfile");
            String json = readText(zf, indexEntry);
            IndexJson idx = new Gson().fromJson(json, IndexJson.class);
            if (idx == null) throw new IOException("Index.json parse error");

            // Определим точное имя скина
            String expectedSkin = null;
            // Backslashes become slashes, so an index value of "Skins\Bob.png" matches the entry
            // "Skins/Bob.png", ignoring letter case.
            if (idx.skinFile != null && !idx.skinFile.trim().isEmpty()) {
                expectedSkin = idx.skinFile.replace("\\", "/").trim();
            } else {
                // Если Index.json не указал, попробуем по фиксированному имени
                expectedSkin = "Skin.png";
            }

            Enumeration<? extends ZipEntry> en = zf.entries();
            while (en.hasMoreElements()) {
                ZipEntry e = en.nextElement();
                if (e.isDirectory()) continue;
                String name = e.getName().replace("\\", "/");

                if (name.equalsIgnoreCase("Index.json")) continue;

                // ВНИМАНИЕ: внутри zip файлы лежат с префиксом "Memory/"
                if (name.startsWith("Memory/") && !name.equals("Memory/")) {
                    // убираем префикс Memory/
                    String key = name.substring("Memory/".length()); // например "Prompt/Prompt.json" или "NPC/Spellcasting/Cast/Cast_List.json"
                    byte[] data = readBytes(zf, e);
                    memory.put(key, data);
                    continue;
                }

                // Сохраняем Prompt/* как Prompt/*, даже если не под Memory/
                if (name.startsWith("Prompt/")) {
                    memory.put(name, readBytes(zf, e));
                    continue;
                }

                // Скин: точное совпадение пути из Index.json ...
                if (expectedSkin != null && name.equalsIgnoreCase(expectedSkin)) {
                    skinBytes = readBytes(zf, e);
                    continue;
                }
                // ... либо удобный fallback
                if (skinBytes == null && name.equalsIgnoreCase("Skin.png")) {
                    skinBytes = readBytes(zf, e);
                }
            }
            return new LoadedProfile(idx, memory, skinBytes);
        }
    }

    /**
     * Decodes the whole entry as UTF-8, reading 4096 characters at a time.
     */
    private static String readText(ZipFile zf, ZipEntry e) throws IOException {
        try (InputStream in = zf.getInputStream(e)) {
            try (InputStreamReader isr = new InputStreamReader(in, StandardCharsets.UTF_8);
                 BufferedReader br = new BufferedReader(isr)) {
                StringBuilder sb = new StringBuilder();
                char[] buf = new char[4096];
                int r;
                while ((r = br.read(buf)) != -1) sb.append(buf, 0, r);
                return sb.toString();
            }
        }
    }

    private static byte[] readBytes(ZipFile zf, ZipEntry e) throws IOException {
        // getSize() is -1 when the size is unknown, so the max keeps the starting buffer at 8192
        // bytes or more; the stream is always read to its end.
        try (InputStream in = zf.getInputStream(e); ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.max(8192, (int) e.getSize()))) {
            byte[] buf = new byte[8192];
            int r;
            while ((r = in.read(buf)) != -1) bos.write(buf, 0, r);
            return bos.toByteArray();
        }
    }
}
