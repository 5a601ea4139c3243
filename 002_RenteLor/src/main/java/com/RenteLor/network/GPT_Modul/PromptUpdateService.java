package com.RenteLor.network.GPT_Modul;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Берёт значения из GlobalPrompt и записывает в Prompt/GeneralContext.json каждого NPC
 * Обновляет поля: MainSystem, PlayerInfo, PlayerName
 * Пропускает файлы с "_locked": true
 * Безопасная запись через .tmp
 */
public final class PromptUpdateService {

 /**
  * Indented output. readNpcPrompt parses with a plain Gson, which accepts either layout.
  */
 private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

 /**
  * Per-call counters. Each NPC folder scanned adds exactly one to one counter. A failed global
  * read adds one error. An unknown field leaves all four at zero.
  */
 public static class UpdateResult {
  public int updated, skippedLocked, skippedMissing, errors;
  @Override public String toString() {
   return "updated: " + updated + ", skipped_locked: " + skippedLocked
       + ", skipped_missing: " + skippedMissing + ", errors: " + errors;
  }
 }

 private PromptUpdateService() {}

 /* ==================== Публичные API ==================== */

 /** Миры из папки конфигурации мода (исключая GlobalPrompt) */
 public static List<File> listWorldDirs() {
  // GlobalPrompt is excluded case-insensitively. A missing or unreadable config folder gives an
  // empty list.
  File root = PromptPathUtil.getModConfigDir();
  File[] kids = root.listFiles(File::isDirectory);
  List<File> out = new ArrayList<>();
  if (kids != null) {
   for (File f : kids) {
    String nm = f.getName();
    if ("GlobalPrompt".equalsIgnoreCase(nm)) continue;
    out.add(f);
   }
  }
  return out;
 }

 /** Находит папку мира по имени (точное или по префиксу) */
 public static File findWorldDirByName(String worldName) {
  // Blank names never match. Each folder is tested for an exact match and then a prefix match
  // before moving on, so an earlier prefix match wins over a later exact one. listFiles order is
  // unspecified, so a prefix shared by several worlds may resolve to any of them.
  if (worldName == null || worldName.trim().isEmpty()) return null;
  String needle = worldName.trim();
  for (File d : listWorldDirs()) {
   String nm = d.getName();
   if (nm.equalsIgnoreCase(needle)) return d;
   if (nm.toLowerCase(Locale.ROOT).startsWith(needle.toLowerCase(Locale.ROOT))) return d;
  }
  return null;
 }

 /**
  * Обновляет одно поле во всех указанных мирах.
  * @param fieldKey "MainSystem", "PlayerInfo" или "PlayerName"
  * @param worldDirs список папок миров
  * @return результат обновления
  */
 public static UpdateResult updateFieldAcrossWorlds(String fieldKey, List<File> worldDirs) {
  UpdateResult res = new UpdateResult();
  if (fieldKey == null || fieldKey.isEmpty() || worldDirs == null || worldDirs.isEmpty())
   return res;

  // Global values are read once per call. A null field is written as "" rather than left out.
  GlobalPromptModel global = PromptInstaller.readGlobalPrompt();
  if (global == null) { res.errors++; return res; }

  final String newVal;
  switch (fieldKey) {
   case "MainSystem": newVal = nz(global.MainSystem); break;
   case "PlayerInfo": newVal = nz(global.PlayerInfo); break;
   case "PlayerName": newVal = nz(global.PlayerName); break;
   // An unknown key returns with all counters zero and no file touched.
   default: return res; // неизвестное поле — выходим
  }

  for (File worldDir : worldDirs) {
   if (worldDir == null || !worldDir.isDirectory()) continue;
   File[] npcDirs = worldDir.listFiles(File::isDirectory);
   if (npcDirs == null) continue;

   for (File npcDir : npcDirs) {
    // Catching Throwable per NPC keeps one bad folder from stopping the rest.
    try {
     File promptDir  = new File(npcDir, "Prompt");
     File promptFile = new File(promptDir, "GeneralContext.json");
     // Checks run in this order: missing, then unreadable, then locked. A locked file that fails
     // to parse counts as an error, not as locked.
     if (!promptFile.exists()) { res.skippedMissing++; continue; }

     PromptInstaller.NpcPromptModel npcModel = readNpcPrompt(promptFile);
     if (npcModel == null) { res.errors++; continue; }

     if (npcModel._locked) { res.skippedLocked++; continue; }

     // Обновляем выбранное поле
     switch (fieldKey) {
      case "MainSystem": npcModel.MainSystem = newVal; break;
      case "PlayerName": npcModel.PlayerName = newVal; break;
      case "PlayerInfo": npcModel.PlayerInfo = newVal; break;
     }

     writeNpcPrompt(promptFile, npcModel);
     res.updated++;
    } catch (Throwable t) {
     t.printStackTrace();
     res.errors++;
    }
   }
  }
  return res;
 }

 /* ==================== helpers ==================== */

 private static String nz(String s) { return s == null ? "" : s; }

 /**
  * Returns null only on a read or parse failure. An empty file parses to null and becomes a
  * default model, which counts as unlocked and gets written.
  */
 private static PromptInstaller.NpcPromptModel readNpcPrompt(File f) {
  try {
   byte[] b = Files.readAllBytes(f.toPath());
   String json = new String(b, java.nio.charset.StandardCharsets.UTF_8);
   PromptInstaller.NpcPromptModel m = new Gson().fromJson(json, PromptInstaller.NpcPromptModel.class);
   if (m == null) m = new PromptInstaller.NpcPromptModel();
   return m;
  } catch (Throwable t) { t.printStackTrace(); return null; }
 }

 /**
  * The full JSON goes to .tmp first, so a failed serialization or write leaves the original
  * untouched. The old file is deleted before renameTo because File.renameTo may fail when the
  * target exists.
  */
 private static void writeNpcPrompt(File f, PromptInstaller.NpcPromptModel m) throws Exception {
  if (f.getParentFile() != null && !f.getParentFile().exists()) f.getParentFile().mkdirs();
  File tmp = new File(f.getParentFile(), f.getName() + ".tmp");
  try (OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(tmp), java.nio.charset.StandardCharsets.UTF_8)) {
   w.write(GSON.toJson(m));
  }
  if (f.exists() && !f.delete()) throw new RuntimeException("Cannot delete old file: " + f);
  if (!tmp.renameTo(f)) throw new RuntimeException("Cannot move tmp to final: " + f);
 }
}
