/*
 * Packs a profile into an in-memory ZIP, and separately wraps or unwraps such ZIP bytes in a
 * password-based AES-GCM container. Every builder overload ends in the six-argument form. That
 * form writes Index.json, Memory/Biography.json, one Memory/Fragment entry per fragment, an
 * optional Prompt/GeneralContext.json and the skin image, in that order. The encryption helpers
 * share one header layout and one key derivation, so decryptMetaProfile reads encryptMetaProfile
 * output with the same password. detectMetaProfileFormat tells the two file kinds apart by their
 * first bytes, and readAllBytes and writeAllBytes move the bytes to and from disk.
 */
package com.RenteLor.profilepkg;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Формирует .MetaProfile как ZIP в памяти.
 * Структура внутри ZIP:
 *   Index.json
 *   Memory/Biography.json
 *   Memory/Fragment/
 *   Prompt/GeneralContext.json (опционально)
 *   <skinFile из Index.json или Skin.png>
 */
public class ProfilePackBuilder {

    /**
     * One shared pretty-printing Gson, so Index.json and Biography.json are written indented.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Базовый билдер, без Prompt.
     * @param index        подготовленный IndexJson
     * @param skinPng      файл PNG (может быть null)
     * @param personality  текст биографии (будет записан в personality)
     * @param goal         текст "Goal"
     * @param fragments    map "fragment-name.txt" -> content
     */
    public static byte[] buildMetaProfileZip(
            IndexJson index,
            File skinPng,
            String personality,
            String goal,
            Map<String, String> fragments
    ) throws IOException {
        return buildMetaProfileZip(index, skinPng, personality, goal, fragments, null);
    }

    /**
     * Полный билдер с опциональной генеральной инструкцией Prompt.
     * @param promptJsonOrNull JSON-содержимое для Prompt/GeneralContext.json
     */
    public static byte[] buildMetaProfileZip(
            IndexJson index,
            File skinPng,
            String personality,
            String goal,
            Map<String, String> fragments,
            String promptJsonOrNull
    ) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(baos);
        zos.setLevel(9);

        // 1) Index.json
        String idxJson = GSON.toJson(index);
        zos.putNextEntry(new ZipEntry("Index.json"));
        zos.write(idxJson.getBytes(StandardCharsets.UTF_8));
        zos.closeEntry();

        // 2) Memory/Biography.json
        JsonObject jo = new JsonObject();
        // Null texts become empty strings, so both keys are always present in Biography.json.
        jo.addProperty("personality", personality != null ? personality : "");
        jo.addProperty("Goal", goal != null ? goal : "");
        String bioJson = GSON.toJson(jo);
        zos.putNextEntry(new ZipEntry("Memory/Biography.json"));
        zos.write(bioJson.getBytes(StandardCharsets.UTF_8));
        zos.closeEntry();

        // 3) Фрагменты
        if (fragments != null) {
            for (Map.Entry<String, String> e : fragments.entrySet()) {
                String name = e.getKey();
                // Null or blank keys are skipped, so their values are dropped from the archive.
                if (name == null || name.trim().isEmpty()) continue;
                // The suffix check ignores case: "notes" becomes "notes.txt", while "Notes.TXT" is
                // kept as is.
                if (!name.toLowerCase().endsWith(".txt")) name = name + ".txt";
                String body = e.getValue() != null ? e.getValue() : "";
                // If two keys end up with the same name, such as "a" and "a.txt", ZipOutputStream
                // rejects the second entry with a ZipException.
                zos.putNextEntry(new ZipEntry("Memory/Fragment/" + name));
                zos.write(body.getBytes(StandardCharsets.UTF_8));
                zos.closeEntry();
            }
        }

        // 4) Prompt/GeneralContext.json (опционально)
        if (promptJsonOrNull != null && !promptJsonOrNull.trim().isEmpty()) {
            zos.putNextEntry(new ZipEntry("Prompt/GeneralContext.json"));
            zos.write(promptJsonOrNull.getBytes(StandardCharsets.UTF_8));
            zos.closeEntry();
        }

        // 5) Скин под именем из Index.json или Skin.png
        if (skinPng != null && skinPng.isFile()) {
            // The entry name is the trimmed skinFile from the index when it is set, otherwise
            // Skin.png, so it matches the name Index.json already carries.
            String skinName = (index != null && index.skinFile != null && !index.skinFile.trim().isEmpty())
                    ? index.skinFile.trim() : "Skin.png";
            zos.putNextEntry(new ZipEntry(skinName));
            try (FileInputStream fis = new FileInputStream(skinPng)) {
                byte[] buf = new byte[8192]; int r;
                while ((r = fis.read(buf)) != -1) zos.write(buf, 0, r);
            }
            zos.closeEntry();
        }

        // finish writes the central directory, and the buffer is read only after close, so the
        // returned bytes form a complete archive.
        zos.finish();
        zos.close();
        return baos.toByteArray();
    }

    // Вариант с массивом текстов фрагментов (без prompt)
    public static byte[] buildMetaProfileZip(
            IndexJson index,
            File skinPngOnClient,
            String biographyText,
            String persistentText,
            String[] fragmentsPlainText,
            String systemPromptOpt,
            String lorePromptOpt) throws IOException {

        // Insertion order is kept, so fragment numbers follow the array order.
        java.util.LinkedHashMap<String, String> map = new java.util.LinkedHashMap<>();
        if (fragmentsPlainText != null) {
            int i = 1;
            for (String fr : fragmentsPlainText) {
                if (fr == null) continue;
                String txt = fr.trim();
                if (txt.isEmpty()) continue;
                // Numbers count only the kept texts: for {"a", null, " ", "b"} the files are
                // frag_001.txt and frag_002.txt, each holding the trimmed text. biographyText
                // becomes personality and Goal is left empty.
                map.put(String.format("frag_%03d.txt", i++), txt);
            }
        }
        // persistentText, systemPromptOpt и lorePromptOpt в архив не пишутся
        return buildMetaProfileZip(index, skinPngOnClient, biographyText, "", map);
    }

    // ==== encryption helpers for .MetaProfile ====

    private static final byte[] MAGIC = new byte[]{'M','N','P','F', 1};
    /**
     * A fresh random salt for each encryption is stored in the header, so decryption can derive
     * the same key again.
     */
    private static final int SALT_LEN = 16;
    private static final int IV_LEN = 12;
    /**
     * The cipher appends the 128-bit tag to the ciphertext, which is why decryption requires at
     * least 16 bytes after the header.
     */
    private static final int TAG_BITS = 128;

    /**
     * Encrypt and decrypt must use the same iteration count and key size, and changing either
     * makes existing files undecryptable.
     */
    private static final int PBKDF2_ITERS = 150_000;
    private static final int KEY_BITS = 128; // AES-128

    /** Определяет, зашифрован ли файл .MetaProfile (по MAGIC) либо это ZIP. */
    public static FileFormat detectMetaProfileFormat(File f) {
        // A null argument, or a path that is not a regular file, is reported as ENCRYPTED.
        if (f == null || !f.isFile()) return FileFormat.ENCRYPTED;
        try (InputStream is = new FileInputStream(f)) {
            byte[] head = new byte[Math.max(8, MAGIC.length)];
            int n = is.read(head);
            // "PK" is the signature ZIP archives start with, so it is checked before the magic.
            if (n >= 2 && head[0] == 'P' && head[1] == 'K') return FileFormat.ZIP;
            if (n >= MAGIC.length && Arrays.equals(Arrays.copyOf(head, MAGIC.length), MAGIC)) return FileFormat.ENCRYPTED;
        } catch (IOException ignored) {}
        // Пытаемся как ZIP целиком — если можно читать как zip, считаем ZIP
        try (ZipFile zf = new ZipFile(f)) {
            // Reached only when neither header matched or the read failed, and a file that ZipFile
            // can open still counts as ZIP.
            return FileFormat.ZIP;
        } catch (IOException ex) {
            // По умолчанию считаем зашифрованным
            return FileFormat.ENCRYPTED;
        }
    }

    public enum FileFormat { ZIP, ENCRYPTED }

    public static boolean isEncryptedMetaProfile(File f) {
        return detectMetaProfileFormat(f) == FileFormat.ENCRYPTED;
    }

    /** Шифрование: [MAGIC][SALT(16)][IV(12)][CIPHERTEXT...] */
    public static byte[] encryptMetaProfile(byte[] plainZip, char[] password) throws IOException, GeneralSecurityException {
        // A new salt and IV on every call mean the same ZIP and password give different output
        // each time.
        SecureRandom rng = new SecureRandom();
        byte[] salt = new byte[SALT_LEN]; rng.nextBytes(salt);
        byte[] iv = new byte[IV_LEN]; rng.nextBytes(iv);
        SecretKeySpec key = deriveKey(password, salt);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
        // doFinal returns the ciphertext with the authentication tag at its end.
        byte[] ct = cipher.doFinal(plainZip);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Resulting layout: 5 magic bytes, 16 salt bytes, 12 IV bytes, then ciphertext plus tag,
        // which makes a 33-byte header in all.
        out.write(MAGIC);
        out.write(salt);
        out.write(iv);
        out.write(ct);
        return out.toByteArray();
    }

    public static byte[] decryptMetaProfile(byte[] encrypted, char[] password) throws IOException, GeneralSecurityException {
        // The minimum length is 5 + 16 + 12 + 16 = 49 bytes, which is a header plus a tag over
        // empty plaintext.
        if (encrypted == null || encrypted.length < MAGIC.length + SALT_LEN + IV_LEN + 16) {
            throw new IOException("Bad file");
        }
        int pos = 0;
        for (byte b : MAGIC) if (encrypted[pos++] != b) throw new IOException("Not encrypted profile");
        byte[] salt = Arrays.copyOfRange(encrypted, pos, pos + SALT_LEN); pos += SALT_LEN;
        byte[] iv = Arrays.copyOfRange(encrypted, pos, pos + IV_LEN); pos += IV_LEN;
        byte[] ct = Arrays.copyOfRange(encrypted, pos, encrypted.length);

        SecretKeySpec key = deriveKey(password, salt);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
        // GCM verifies the tag here, so a wrong password or altered bytes raise
        // AEADBadTagException instead of returning garbage.
        return cipher.doFinal(ct);
    }

    private static SecretKeySpec deriveKey(char[] password, byte[] salt) throws GeneralSecurityException {
        // PBKDF2 with HMAC-SHA256 stretches the password into a 128-bit AES key, and the same
        // password and salt always give the same key.
        PBEKeySpec spec = new PBEKeySpec(password, salt, PBKDF2_ITERS, KEY_BITS);
        SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        byte[] key = skf.generateSecret(spec).getEncoded();
        return new SecretKeySpec(key, "AES");
    }

    public static byte[] readAllBytes(File f) throws IOException {
        return java.nio.file.Files.readAllBytes(f.toPath());
    }

    public static void writeAllBytes(File f, byte[] data) throws IOException {
        java.nio.file.Files.write(f.toPath(), data);
    }
}
