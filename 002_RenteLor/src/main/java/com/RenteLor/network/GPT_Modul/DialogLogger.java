/*
 * Keeps a plain-text dialog log for each NPC under config/RenteLor/dialog_logs. logDialog appends
 * each player message and NPC reply as a timestamped pair, and loadDialogHistory reads the whole
 * file back as one string. Both build the same file name through getUniqueId, so an NPC's history
 * is found only while the two values that method joins stay unchanged. The constructor creates the
 * directory, and I/O errors are printed and not rethrown.
 */
package com.RenteLor.network.GPT_Modul;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DialogLogger {
    /**
     * Relative path, so it resolves against the process working directory.
     */
    private static final String LOGS_DIR = "config" + File.separator + "RenteLor" + File.separator + "dialog_logs";

    public DialogLogger() {
        File logsDir = new File(LOGS_DIR);
        if (!logsDir.exists()) {
            logsDir.mkdirs(); // Создание директории для логов
        }
    }

    public void logDialog(NPC_Main npc, String playerName, String playerMessage, String npcMessage) {
        String npcId = getUniqueId(npc); // Получаем уникальный ID NPC
        File logFile = new File(LOGS_DIR, npcId + ".log");

        // The true flag opens in append mode, so each call adds to earlier dialog rather than
        // replacing it.
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8))) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timestamp = sdf.format(new Date());

            writer.write(timestamp + " - " + playerName + ": " + playerMessage);
            writer.newLine();
            writer.write(timestamp + " - " + npc.func_70005_c_() + ": " + npcMessage);
            writer.newLine();
            // Each exchange ends with a blank line, so one call adds three lines.
            writer.newLine(); // Добавляем пустую строку между сообщениями
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the two values with an underscore; for values A and B the log file becomes A_B.log.
     */
    private String getUniqueId(NPC_Main npc) {
        return npc.func_70005_c_() + "_" + npc.func_110124_au().toString(); // Создаем уникальный ID NPC
    }

    public String loadDialogHistory(NPC_Main npc) {
        String npcId = getUniqueId(npc);
        File logFile = new File(LOGS_DIR, npcId + ".log");
        StringBuilder dialogHistory = new StringBuilder();

        // A missing file yields an empty string, not null.
        if (logFile.exists()) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(logFile), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips the original line ends, and this re-adds the platform
                    // separator after every line, including the blank separator lines.
                    dialogHistory.append(line).append(System.lineSeparator());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return dialogHistory.toString();
    }
}
