/*
 * Builds and reads per-NPC prompt files from the global prompt file in the Forge config folder.
 * ensureNpcPromptFromGlobal finds the NPC's base directory through MemoryPathUtil and skips an
 * existing Prompt/GeneralContext.json unless overwrite is set. Otherwise it copies the three text
 * fields from readGlobalPrompt and the lock flag from readGlobalLockedFlag, then saves through
 * writeNpcPrompt. The readers swallow failures and return null or false, so callers treat
 * unreadable files like absent ones. All file access is explicitly UTF-8.
 */
package com.RenteLor.network.GPT_Modul;

import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.network.GPT_Modul.Memory.MemoryPathUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/** Установка/чтение промптов (глобал и NPC). Все операции — UTF-8. */
public final class PromptInstaller {

    /** NPC-модель — соответствует GeneralContext.json */
    public static final class NpcPromptModel {
        public String MainSystem = "";
        public String PlayerName = "";
        public String PlayerInfo = "";
        /**
         * A primitive boolean, so it is false whenever neither lock key is present.
         */
        public boolean _locked = false;
    }

    private static final Gson GSON = new Gson();
    /**
     * The pretty printer is used only for writing, so saved files stay readable for hand editing,
     * while the compact instance is used for reading.
     */
    private static final Gson GSON_PRETTY = new GsonBuilder().setPrettyPrinting().create();

    // ========= GLOBAL =========

    public static GlobalPromptModel readGlobalPrompt() {
        try {
            File f = PromptPathUtil.getGlobalPromptFile();
            // Null means there is no usable global prompt, and ensureNpcPromptFromGlobal then
            // keeps empty strings.
            if (f == null || !f.isFile()) return null;
            try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                return GSON.fromJson(r, GlobalPromptModel.class);
            }
        } catch (Exception ignore) { return null; }
    }

    /** Логический locked из GlobalPrompt.json (включая legacy "locked") */
    private static boolean readGlobalLockedFlag() {
        try {
            File f = PromptPathUtil.getGlobalPromptFile();
            if (f == null || !f.isFile()) return false;
            try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                // Parsed as a raw JsonObject because GlobalPromptModel has no lock field.
                // "_locked" takes precedence over "locked", so {"_locked":false,"locked":true}
                // yields false. A non-object root or a non-boolean value throws, is caught, and
                // gives false.
                JsonObject jo = new JsonParser().parse(r).getAsJsonObject();
                if (jo.has("_locked")) return jo.get("_locked").getAsBoolean();
                if (jo.has("locked"))  return jo.get("locked").getAsBoolean();
            }
        } catch (Exception ignore) {}
        return false;
    }

    // ========= NPC =========

    public static NpcPromptModel readNpcPrompt(File npcGeneralContext) {
        if (npcGeneralContext == null || !npcGeneralContext.isFile()) return null;
        try (Reader r = new InputStreamReader(new FileInputStream(npcGeneralContext), StandardCharsets.UTF_8)) {
            // Fields are copied one by one, so a missing key or a JSON null keeps the empty-string
            // default instead of becoming null.
            JsonObject jo = new JsonParser().parse(r).getAsJsonObject();
            NpcPromptModel m = new NpcPromptModel();
            if (jo.has("MainSystem")  && !jo.get("MainSystem").isJsonNull())  m.MainSystem  = jo.get("MainSystem").getAsString();
            if (jo.has("PlayerName")  && !jo.get("PlayerName").isJsonNull())  m.PlayerName  = jo.get("PlayerName").getAsString();
            if (jo.has("PlayerInfo")  && !jo.get("PlayerInfo").isJsonNull())  m.PlayerInfo  = jo.get("PlayerInfo").getAsString();
            // Same key precedence as the global flag: "_locked" is checked first and "locked" only
            // when it is absent.
            if (jo.has("_locked"))                                            m._locked     = jo.get("_locked").getAsBoolean();
            else if (jo.has("locked"))                                        m._locked     = jo.get("locked").getAsBoolean();
            return m;
        } catch (Exception ignore) { return null; }
    }

    public static void writeNpcPrompt(File npcGeneralContext, NpcPromptModel m) throws IOException {
        // Null arguments make this a silent no-op, and nothing is written.
        if (npcGeneralContext == null || m == null) return;
        File dir = npcGeneralContext.getParentFile();
        // Parent folders must exist before the stream opens. The mkdirs result is ignored, so a
        // failure here shows up as an IOException from the FileOutputStream.
        if (dir != null && !dir.exists()) //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        // Opening the stream truncates any existing file before the new JSON is written.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(npcGeneralContext), StandardCharsets.UTF_8)) {
            w.write(GSON_PRETTY.toJson(m));
        }
    }

    /**
     * Создаёт/перезаписывает Prompt/GeneralContext.json для НПС на основе GlobalPrompt.json.
     * Всегда переносит: MainSystem, PlayerName, PlayerInfo.
     * При отсутствии глобального — оставляет пустые строки.
     */
    public static void ensureNpcPromptFromGlobal(NPC_Main npc, boolean overwrite) {
        try {
            File baseDir   = MemoryPathUtil.getNpcBaseDir(npc);
            File promptDir = new File(baseDir, "Prompt");
            if (!promptDir.exists()) promptDir.mkdirs();

            File npcGeneral = new File(promptDir, "GeneralContext.json");
            // Without overwrite, an existing file is kept untouched, including any manual edits.
            if (npcGeneral.isFile() && !overwrite) {
                return;
            }

            GlobalPromptModel g = readGlobalPrompt();

            NpcPromptModel m = new NpcPromptModel();
            if (g != null) {
                if (g.MainSystem != null) m.MainSystem = g.MainSystem;
                if (g.PlayerName != null) m.PlayerName = g.PlayerName;
                if (g.PlayerInfo != null) m.PlayerInfo = g.PlayerInfo;
            }
            // locked по умолчанию из глобального файла
            m._locked = readGlobalLockedFlag();

            writeNpcPrompt(npcGeneral, m);
            System.out.println("[MetaNPC] Created NPC prompt at: " + npcGeneral.getAbsolutePath() +
                    " (locked=" + m._locked + ", playerName=" + m.PlayerName + ")");
        } catch (Exception ex) {
            // Errors are logged and not rethrown, so the caller cannot tell whether the file was
            // written.
            System.err.println("[MetaNPC] ERROR creating NPC prompt from global:");
            ex.printStackTrace();
        }
    }

    private PromptInstaller() {}
}
