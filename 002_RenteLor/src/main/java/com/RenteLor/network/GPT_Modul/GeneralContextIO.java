/*
 * Reads the NPC's GeneralContext.json and Biography.json with Gson and joins their text fields
 * into one prompt string. Both loaders fall back to a fresh object with empty strings when the
 * directory is null, the file is absent, reading or parsing fails, or the parse yields null.
 * composePrompt expects a non-null context and may receive a null biography. The lock flag on the
 * context model is parsed but not used when the prompt is built.
 */
package com.RenteLor.network.GPT_Modul;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Читает GeneralContext.json и склеивает его с Biography.json в единый промпт.
 */
public final class GeneralContextIO {
    private static final Gson GSON = new Gson();

    /** Модель под текущий формат GeneralContext.json */
    public static final class GeneralContext {
        public String MainSystem = "";
        public String PlayerName = "";
        public String PlayerInfo = "";
        /** Системный флаг блокировки. null = не задан */
        public Boolean _locked = null;
    }

    /** Модель под Biography.json */
    public static final class Biography {
        public String personality = "";
        public String goal = "";
    }

    /** Загрузка ядра контекста из <npcPromptDir>/GeneralContext.json */
    public static GeneralContext loadGeneralContext(File npcPromptDir) {
        GeneralContext gc = new GeneralContext();
        if (npcPromptDir == null) return gc;

        File f = new File(npcPromptDir, "GeneralContext.json");
        if (!f.isFile()) return gc;

        try {
            String json = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            // Gson returns null for empty JSON text, so an empty file falls through to the default
            // object below.
            GeneralContext parsed = GSON.fromJson(json, GeneralContext.class);
            if (parsed != null) return parsed;
        } catch (IOException | JsonParseException ignore) {}
        // Read and parse errors are swallowed, so a broken file acts exactly like a missing one.
        return gc;
    }

    /** Загрузка биографии из <npcRootDir>/Biography.json */
    public static Biography loadBiography(File npcRootDir) {
        Biography b = new Biography();
        if (npcRootDir == null) return b;

        File f = new File(npcRootDir, "Biography.json");
        if (!f.isFile()) return b;

        try {
            String json = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            Biography parsed = GSON.fromJson(json, Biography.class);
            if (parsed != null) return parsed;
        } catch (IOException | JsonParseException ignore) {}
        return b;
    }

    /** Склейка промпта: MainSystem + PlayerName + PlayerInfo + (personality + goal). */
    public static String composePrompt(GeneralContext gc, Biography bio) {
        // Sections are joined with a blank line only when something already precedes them, so the
        // prompt never starts with blank lines. For example, with only PlayerName "Alex" and
        // personality "calm" set, the result is "Имя игрока: Alex\n\n\nБиография НПС:\ncalm", with
        // three newlines because the name line ends in its own '\n'.
        StringBuilder sb = new StringBuilder();

        // 1) Ядро
        if (notEmpty(gc.MainSystem)) {
            sb.append(gc.MainSystem.trim());
        }

        // 2) Игрок
        if (notEmpty(gc.PlayerName) || notEmpty(gc.PlayerInfo)) {
            if (sb.length() > 0) sb.append("\n\n");
            if (notEmpty(gc.PlayerName)) {
                sb.append("Имя игрока: ").append(gc.PlayerName.trim()).append('\n');
            }
            if (notEmpty(gc.PlayerInfo)) {
                sb.append("Информация об игроке: ").append(gc.PlayerInfo.trim());
            }
        }

        // 3) Биография: personality + goal
        if (bio != null && (notEmpty(bio.personality) || notEmpty(bio.goal))) {
            if (sb.length() > 0) sb.append("\n\n");
            sb.append("Биография НПС:\n");
            if (notEmpty(bio.personality)) sb.append(bio.personality.trim());
            if (notEmpty(bio.goal)) {
                // The newline before the goal is added only when a personality line was written,
                // so a goal-only biography starts right after the header.
                if (notEmpty(bio.personality)) sb.append('\n');
                sb.append("Цель: ").append(bio.goal.trim());
            }
        }

        return sb.toString();
    }

    /**
     * A whitespace-only string counts as empty, so "   " adds no section and no separator.
     */
    private static boolean notEmpty(String s) { return s != null && !s.trim().isEmpty(); }

    private GeneralContextIO() {}
}
