/*
 * Keeps a JSON list of world names in UpdateWorlds.json inside the GlobalPrompt folder and turns
 * those names into world directories. Reading creates a one-entry sample file when none exists,
 * and any read or parse failure yields an empty model instead of an exception.
 */
package com.RenteLor.network.GPT_Modul;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class PromptWorldListConfig {

 private static final Gson G = new GsonBuilder().setPrettyPrinting().create();

 /**
  * Serialized as {"worlds": [...]}.
  */
 public static class Model {
  public List<String> worlds = new ArrayList<>();
 }

 private PromptWorldListConfig() {}

 /** UpdateWorlds.json в папке GlobalPrompt */
 public static File getConfigFile() {
  return new File(PromptPathUtil.getGlobalPromptDir(), "UpdateWorlds.json");
 }

 /** Читает файл; если его нет — создаёт с примером: "Новый мир". */
 public static Model readOrCreateSample() {
  File f = getConfigFile();
  if (!f.exists()) {
   try {
    if (f.getParentFile() != null && !f.getParentFile().exists()) f.getParentFile().mkdirs();
    Model sample = new Model();
    sample.worlds.add("Новый мир");
    try (Writer w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8)) {
     w.write(G.toJson(sample));
    }
   } catch (Throwable t) {
    // On a write failure the read below still runs and falls back to an empty model.
    t.printStackTrace();
   }
  }
  try {
   byte[] b = Files.readAllBytes(f.toPath());
   String json = new String(b, StandardCharsets.UTF_8);
   Model ok = G.fromJson(json, Model.class);
   // Gson returns null for an empty file, and "worlds": null leaves the list null; both give a
   // fresh empty model.
   return (ok != null && ok.worlds != null) ? ok : new Model();
  } catch (Throwable t) {
   t.printStackTrace();
   return new Model();
  }
 }

 /**
  * Преобразует имена из конфигурации в реальные папки миров.
  * Находит папки по точному или префиксному совпадению имени.
  */
 public static List<File> resolveWorldDirsFromConfig() {
  // Each call rereads the file, so edits take effect without a restart.
  Model m = readOrCreateSample();
  List<File> out = new ArrayList<>();
  if (m.worlds == null || m.worlds.isEmpty()) return out;

  for (String name : m.worlds) {
   if (name == null || name.trim().isEmpty()) continue;
   File dir = PromptUpdateService.findWorldDirByName(name.trim());
   // Names that resolve to nothing or to a non-directory are dropped; duplicates are kept.
   if (dir != null && dir.isDirectory()) out.add(dir);
  }
  return out;
 }
}
