package com.RenteLor.network.GPT_Modul.Memory;

import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.network.STORE_GPT.GPT_Loader;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.util.text.translation.I18n;

/**
 * Тимчасова память NPC: зберігає останні N (10) записів у форматі:
 * [ { "tsIso": "...", "world": "...", "npc": "...",
 *      "players": ["Steve","Alex"], "summary": "..." } , ... ]
 *
 * Вимоги/особливості:
 * - Зберігає тільки summary (без сирих повідомлень).
 * - Запис працює тільки на сервері (на клієнті — no-op).
 * - Перезапис файлу повним списком (файл невеликий, 10 елементів).
 */
public class TempMemoryStore {

    private static final int MAX_ENTRIES = 10;

    /**
     * Основний виклик після завершення розмови.
     * Генерує новий summary через GPT і пише його у Memory/temp.json.
     */
    public static void appendSummary(NPC_Main npc, List<ConversationTurn> turns) {
        // No-op on the client, without a world, or with no turns.
        if (npc == null || npc.field_70170_p == null) return;
        if (npc.field_70170_p.field_72995_K) return; // серверна логіка
        if (turns == null || turns.isEmpty()) return;

        File baseDir = MemoryPathUtil.getNpcBaseDir(npc);
        if (baseDir == null) return;

        // Checked after getNpcBaseDir, which assigns the folder on the server.
        String assigned = npc.getAssignedMemoryFolder();
        if (assigned == null || assigned.trim().isEmpty()) return;

        // 1) Побудувати запит на summary
        JsonArray messages = new JsonArray();
        // SYSTEM
        JsonObject sys = new JsonObject();
        sys.addProperty("role", "system");
        sys.addProperty("content", I18n.func_74838_a("TMS.Prompt.summary_1")
                + I18n.func_74838_a("TMS.Prompt.summary_2"));
        messages.add(sys);

        // USER — один чанк з усією розмовою
        StringBuilder chunk2 = new StringBuilder();
        for (ConversationTurn t : turns) {
            chunk2.append(t.name).append(": ").append(t.text).append("\n");
        }
        JsonObject usr = new JsonObject();
        usr.addProperty("role", "user");
        usr.addProperty("content", I18n.func_74838_a("TMS.Prompt.summary_3") + chunk2.toString() + I18n.func_74838_a("TMS.Prompt.summary_4"));
        messages.add(usr);

        // 2) Викликати модель і отримати summary
        String summary = "";
        try {
            GPT_Loader gpt = new GPT_Loader();
            String raw = gpt.sendSummaryRequest(messages);
            if (raw != null) summary = raw.trim();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (summary.isEmpty()) return;

        // 3) Формуємо запис
        TempMemoryEntry entry = new TempMemoryEntry();
        // The offset is written as "+02:00"-style, or "Z" at zero offset.
        entry.tsIso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(new Date());
        entry.world = MemoryPathUtil.resolveWorldName(npc.field_70170_p);
        // This is the folder name (Last+First+uuid), not the display name.
        entry.npc   = baseDir.getName(); // назва папки NPC
        entry.players = extractPlayers(turns);
        entry.summary = summary;

        // 4) Записуємо у файл (ротаційно 10 останніх)
        File memDir = new File(baseDir, "Memory");
        if (!memDir.exists()) memDir.mkdirs();
        File jf = new File(memDir, "temp.json");

        // A missing, unreadable or non-array file yields an empty array, so the write below
        // replaces whatever was there.
        JsonArray arr = readJsonArray(jf);
        // Додаємо новий елемент
        arr.add(new Gson().toJsonTree(entry));
        // Обрізаємо до останніх 10
        arr = trimToLast(arr, MAX_ENTRIES);

        // The whole file is rewritten. Write errors are printed and swallowed.
        writeJsonArray(jf, arr);
    }

    private static List<String> extractPlayers(List<ConversationTurn> turns) {
        // беремо всі унікальні імена мовців (включно з NPC)
        return turns.stream().map(t -> t.name).distinct().collect(Collectors.toList());
    }

    private static JsonArray readJsonArray(File jf) {
        if (jf == null || !jf.exists()) return new JsonArray();
        try (Reader r = new InputStreamReader(new FileInputStream(jf), StandardCharsets.UTF_8)) {
            JsonElement je = new JsonParser().parse(r);
            if (je != null && je.isJsonArray()) return je.getAsJsonArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JsonArray();
    }

    /**
     * Keeps the tail in original order. For example, 13 entries with max 10 keep indices 3..12. A
     * max at or above the size copies everything.
     */
    private static JsonArray trimToLast(JsonArray arr, int maxEntries) {
        JsonArray out = new JsonArray();
        int total = arr.size();
        int start = Math.max(0, total - maxEntries);
        for (int i = start; i < total; i++) out.add(arr.get(i));
        return out;
    }

    private static void writeJsonArray(File jf, JsonArray arr) {
        try {
            File dir = jf.getParentFile();
            if (dir != null && !dir.exists()) dir.mkdirs();
            try (BufferedWriter bw = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(jf, false), StandardCharsets.UTF_8))) {
                bw.write(new GsonBuilder().setPrettyPrinting().create().toJson(arr));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Повертає короткий блок для solo-режиму:
     * рядкові summary з Memory/temp.json, кожне з нового рядка.
     * Обмежує кількість елементів [maxEntries] і загальну довжину блоку [maxLen].
     * Якщо даних нема — повертає "".
     */
    public static String buildRecentSummaryBlock(NPC_Main npc, int maxEntries, int maxLen) {
        // There is no side check here, so on the server this call may also assign the NPC's
        // folder.
        if (npc == null || npc.field_70170_p == null) return "";
        File baseDir = MemoryPathUtil.getNpcBaseDir(npc);
        if (baseDir == null) return "";

        File memDir = new File(baseDir, "Memory");
        File jf = new File(memDir, "temp.json");

        JsonArray arr = readJsonArray(jf);
        if (arr == null || arr.size() == 0) return "";

        // останні maxEntries елементів
        JsonArray last = (arr.size() > maxEntries)
                ? trimToLast(arr, maxEntries)
                : arr;

        StringBuilder sb = new StringBuilder();
        // Entries come out oldest first within the chosen tail. Non-objects and empty summaries
        // are skipped.
        for (JsonElement el : last) {
            if (!el.isJsonObject()) continue;
            JsonObject o = el.getAsJsonObject();
            String s = o.has("summary") && !o.get("summary").isJsonNull()
                    ? o.get("summary").getAsString() : "";
            if (s == null || s.isEmpty()) continue;

            if (sb.length() > 0) sb.append("\n");
            // 1 рядок = 1 summary
            sb.append("- ").append(s.trim());

            // рання зупинка, якщо досягли загального ліміту maxLen
            if (sb.length() >= maxLen) break;
        }

        String out = sb.toString().trim();
        // Example with maxLen 50: lines of 30 and 40 characters reach 71, and the result is cut to
        // 50, mid-line.
        if (out.length() > maxLen) out = out.substring(0, maxLen);

        return out;
    }
}
