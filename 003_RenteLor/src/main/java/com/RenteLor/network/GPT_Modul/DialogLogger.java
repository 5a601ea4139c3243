/*
 * Keeps a text log for each NPC in a dialog_logs folder and reads it back whole. The constructor
 * makes the folder, logDialog appends exchanges, and loadDialogHistory returns the file's text.
 * Both find the file through getUniqueId, so they match only while the NPC's func_70005_c_() and
 * func_110124_au() values stay the same.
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

    private static final String LOGS_DIR = "dialog_logs";

    public DialogLogger() {
        // Ensure the logs directory exists
        File logsDir = new File(LOGS_DIR);
        if (!logsDir.exists()) {
            // mkdir creates only this one folder, relative to the working directory, and its false
            // result is ignored.
            logsDir.mkdir();
        }
    }

    public void logDialog(NPC_Main npc, String playerName, String playerMessage, String npcMessage) {
        String npcId = getUniqueId(npc);
        File logFile = new File(LOGS_DIR, npcId + ".log");

        // Append mode makes each call add to the history; on IOException the stack trace is
        // printed and the exchange is lost.
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8))) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // One timestamp serves both lines, and a blank line closes each exchange.
            String timestamp = sdf.format(new Date());
            writer.write(timestamp + " - " + playerName + ": " + playerMessage);
            writer.newLine();
            writer.write(timestamp + " - " + npc.func_70005_c_() + ": " + npcMessage);
            writer.newLine();
            writer.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String getUniqueId(NPC_Main npc) {
        return npc.func_70005_c_() + "_" + npc.func_110124_au().toString();
    }

    public String loadDialogHistory(NPC_Main npc) {
        String npcId = getUniqueId(npc);
        File logFile = new File(LOGS_DIR, npcId + ".log");
        StringBuilder dialogHistory = new StringBuilder();

        if (logFile.exists()) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(logFile), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    dialogHistory.append(line).append(System.lineSeparator());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Returns an empty string when no file exists; lines end with the platform separator, not
        // the file's own.
        return dialogHistory.toString();
    }
}
