/*
 * Turns a loaded meta profile into a live NPC: it builds the entity, applies the unique name
 * parts, gender, class, archetype, tags and skin read from the index, and adds it to the world. It
 * then copies the package's prompt, memory and biography files into the NPC's own folders. Those
 * folders come from MemoryPathUtil, which takes the NPC, so file copying happens only after the
 * entity exists and has its attributes. spawnFromZip is the entry point for a zip file, and
 * spawnFromLoaded does the work. Errors while copying files are printed and swallowed, so the NPC
 * is still returned when its files are incomplete.
 */
package com.RenteLor.profile;

import com.RenteLor.entities.NPC_Modul.Biography_modul.BiographyManager;
import com.RenteLor.entities.NPC_Modul.LoreTagsManager;
import com.RenteLor.entities.NPC_Modul.NPC_Archetype;
import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.entities.NPC_Modul.NPC_Mood;
import com.RenteLor.entities.NPC_Modul.RandName;
import com.RenteLor.network.GPT_Modul.GlobalPromptModel;
import com.RenteLor.network.GPT_Modul.Memory.MemoryPathUtil;
import com.RenteLor.network.GPT_Modul.PromptInstaller;
import com.RenteLor.network.MetaNetwork;
import com.RenteLor.network.SyncNpcSkinS2C;
import com.RenteLor.profilepkg.IndexJson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.NetworkRegistry;

public final class MetaProfileSpawner {

    /**
     * Loads and parses the zip through MetaProfileLoader; an IOException from loading propagates
     * before any entity is created.
     */
    public static NPC_Main spawnFromZip(WorldServer world, BlockPos pos, EntityPlayerMP owner, File zip) throws IOException {
        MetaProfileLoader.LoadedProfile lp = MetaProfileLoader.loadFromZip(zip);
        return spawnFromLoaded(world, pos, owner, lp);
    }

    /**
     * Если в Prompt/GeneralContext.json NPC нет PlayerName — дописывает его
     * из глобального промпта.
     */
    private static void ensurePlayerNameInNpcPrompt(NPC_Main npc) {
        // A missing file, a non-object JSON root, a non-string PlayerName or any read or write
        // error ends the method after printing the stack trace, leaving the file as it was.
        try {
            File baseDir    = MemoryPathUtil.getNpcBaseDir(npc);
            File npcGeneral = new File(baseDir, "Prompt/GeneralContext.json");
            // Nothing is created here: without the file the method returns, so it only patches a
            // file made earlier in spawnFromLoaded.
            if (!npcGeneral.isFile()) return;

            String json = new String(Files.readAllBytes(npcGeneral.toPath()), StandardCharsets.UTF_8);
            JsonObject jo = new JsonParser().parse(json).getAsJsonObject();

            // A name counts as present only if the key exists, is not JSON null and is non-blank
            // after trimming; otherwise the global value is copied in, but only if it is
            // non-blank, and the whole file is rewritten pretty-printed.
            boolean hasName = jo.has("PlayerName")
                    && !jo.get("PlayerName").isJsonNull()
                    && !jo.get("PlayerName").getAsString().trim().isEmpty();

            if (!hasName) {
                GlobalPromptModel g = PromptInstaller.readGlobalPrompt();
                if (g != null && g.PlayerName != null && !g.PlayerName.trim().isEmpty()) {
                    jo.addProperty("PlayerName", g.PlayerName);
                    String out = new GsonBuilder().setPrettyPrinting().create().toJson(jo);
                    Files.write(npcGeneral.toPath(), out.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Exceptions from the file-copying block are caught and printed, so the NPC is returned even
     * when its files were only partly written.
     */
    public static NPC_Main spawnFromLoaded(WorldServer world, BlockPos pos, EntityPlayerMP owner, MetaProfileLoader.LoadedProfile lp) throws IOException {
        IndexJson idx = lp.idx;

        // The begin and end calls bracket only the constructor; the finally makes sure the end
        // call runs even if construction throws.
        NPC_Main.beginProfileSpawn();
        NPC_Main npc;
        try {
            npc = new NPC_Main(world);
        } finally {
            NPC_Main.endProfileSpawn();
        }

        npc.setProfileMode(true);

        // Each resolver returns null for unrecognised input, and a null skips the matching setter
        // below, leaving the value the constructor gave.
        RandName.Gender gender = resolveGender(idx.gender);
        NPC_Class npcClass     = resolveClass(idx.profession);
        NPC_Archetype arch     = resolveArchetype(idx.archetypes);
        NPC_Mood mood          = null;

        // Null name parts become empty strings, so setUniqueNameParts never receives null.
        String uf = idx.uniqueFirstName != null ? idx.uniqueFirstName.trim() : "";
        String ul = idx.uniqueLastName  != null ? idx.uniqueLastName.trim()  : "";
        npc.setUniqueNameParts(uf, ul);

        if (gender   != null) npc.setGender(gender);
        if (npcClass != null) npc.setNpcClass(npcClass);
        if (arch     != null) npc.setArchetype(arch);
        if (mood     != null) npc.setMood(mood);
        // Runs once, after every setter above has been applied.
        npc.refreshNameTag();

        // Tags are merged into the NPC's base folder only when the list is non-empty; a null or
        // empty list changes nothing.
        if (idx.tags != null && !idx.tags.isEmpty()) {
            File npcRoot = MemoryPathUtil.getNpcBaseDir(npc);
            LoreTagsManager.mergeProfileTags(npc, npcRoot, idx.tags);
        }

        // Embedded skin bytes win over skin_file. The path form is used only when skin_file
        // contains "/", checked before backslashes are converted. Example: "elves/a.png" becomes
        // "rentelor:textures/entity/metanpc_skins/elves/a.png"; a value containing ":" is used
        // as given.
        if (lp.skinFileBytes != null && lp.skinFileBytes.length > 0) {
            npc.setProfileSkinBytes(lp.skinFileBytes);
        } else if (idx.skinFile != null && idx.skinFile.contains("/")) {
            String rel = idx.skinFile.replace("\\", "/").trim();
            npc.setSkinPath(rel.contains(":") ? rel : "rentelor:textures/entity/metanpc_skins/" + rel);
        }

        // Adds 0.5 to x and z and uses y as is, which puts the entity at the horizontal centre of
        // the block, before it is added to the world.
        npc.func_70107_b(pos.func_177958_n() + 0.5, pos.func_177956_o(), pos.func_177952_p() + 0.5);
        world.func_72838_d(npc);

        // The embedded skin is sent after the entity joins the world: once to the owner and once
        // to players within 128 blocks of the NPC in the same dimension. A skin set by path sends
        // no packet here.
        if (lp.skinFileBytes != null && lp.skinFileBytes.length > 0) {
            MetaNetwork.NET.sendTo(new SyncNpcSkinS2C(npc.func_145782_y(), lp.skinFileBytes), owner);
            MetaNetwork.NET.sendToAllAround(
                    new SyncNpcSkinS2C(npc.func_145782_y(), lp.skinFileBytes),
                    new NetworkRegistry.TargetPoint(world.field_73011_w.getDimension(), npc.field_70165_t, npc.field_70163_u, npc.field_70161_v, 128.0));
        }

        // Копируем профильное содержимое во внутренние папки NPC
        try {
            File baseDir = MemoryPathUtil.getNpcBaseDir(npc);
            File memDir  = MemoryPathUtil.getNpcMemoryDir(npc);
            ensureDir(baseDir);
            ensureDir(memDir);

            // Records whether the package supplied Prompt/GeneralContext.json, so that the global
            // prompt is not used below to create one.
            boolean promptFromPackage = false;

            for (Map.Entry<String, byte[]> e : lp.memory.entrySet()) {
                // Backslashes become slashes so Windows-style entry names take the same routes;
                // the Prompt/ and Memory/ prefix tests are case-sensitive, but the biography test
                // is not.
                String key = e.getKey().replace("\\", "/").trim();
                byte[] val = e.getValue();

                // Both biography names go to the one biography file, so if a package holds both,
                // the entry iterated later overwrites the earlier one.
                if (key.equalsIgnoreCase("Biography.json") || key.equalsIgnoreCase("Biography.txt")) {
                    File bio = MemoryPathUtil.getNpcBiographyFile(npc);
                    writeBytes(bio, val);

                } else if (key.startsWith("Prompt/")) {
                    File out = new File(baseDir, key);
                    // Entries whose canonical path leaves the Prompt folder, such as
                    // "Prompt/../x.json", are skipped without an error.
                    if (!isInside(new File(baseDir, "Prompt"), out)) continue;
                    ensureDir(out.getParentFile());
                    writeBytes(out, val);
                    if (key.equalsIgnoreCase("Prompt/GeneralContext.json")) promptFromPackage = true;

                } else {
                    // Other keys land in the memory folder with a leading "Memory/" removed:
                    // "Memory/notes/a.txt" and "notes/a.txt" both end up at memDir/notes/a.txt.
                    String rel = key.startsWith("Memory/") ? key.substring("Memory/".length()) : key;
                    File out   = new File(memDir, rel);
                    // Same containment check as for prompts, this time against the memory folder.
                    if (!isInside(memDir, out)) continue;
                    ensureDir(out.getParentFile());
                    writeBytes(out, val);
                }
            }

            // Если из профиля GeneralContext не пришёл — создаём его из глобального промпта.
            File npcGeneral = new File(new File(baseDir, "Prompt"), "GeneralContext.json");
            if (!npcGeneral.isFile() && !promptFromPackage) {
                PromptInstaller.ensureNpcPromptFromGlobal(npc, false);
            }

            // Runs after the copy loop, so any biography written from the package is already on
            // disk before this call.
            BiographyManager.ensureBiography(npc);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Если в NPC GeneralContext.json нет PlayerName — проставляем его
        ensurePlayerNameInNpcPrompt(npc);

        return npc;
    }

    /**
     * Creates any missing parent folders as well; the result of mkdirs is not checked, so a
     * failure only shows when a later write fails.
     */
    private static void ensureDir(File dir) {
        if (dir != null && !dir.exists()) dir.mkdirs();
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first. Path.startsWith
     * matches whole name elements, so baseDir/Prompt2/x is not inside baseDir/Prompt.
     */
    private static boolean isInside(File base, File target) throws IOException {
        return target.getCanonicalFile().toPath().startsWith(base.getCanonicalFile().toPath());
    }

    /**
     * Overwrites any existing file at the same path.
     */
    private static void writeBytes(File out, byte[] data) throws IOException {
        ensureDir(out.getParentFile());
        try (FileOutputStream fos = new FileOutputStream(out)) { fos.write(data); }
    }

    // ---- resolvers ----

    private static RandName.Gender resolveGender(String raw) {
        // The checks run in order, so a leading F or M wins before any substring test. "female"
        // and "f" give FEMALE, "Male" gives MALE, "woman" reaches the third test and gives FEMALE,
        // and the index default "UNSPECIFIED" matches nothing and gives null.
        if (raw == null) return null;
        String s = raw.trim().toUpperCase(Locale.ROOT);
        if (s.startsWith("F")) return RandName.Gender.FEMALE;
        if (s.startsWith("M")) return RandName.Gender.MALE;
        if (s.contains("WOMAN") || s.contains("FEMALE") || s.startsWith("\u0416")) return RandName.Gender.FEMALE;
        if (s.contains("MAN")   || s.contains("MALE")   || s.contains("\u041c")) return RandName.Gender.MALE;
        return null;
    }

    private static NPC_Class resolveClass(String raw) {
        if (raw == null) return null;
        // An exact enum name is tried first, after trimming and upper-casing; only if valueOf
        // fails is the alias table used, so "smith" becomes "SMITH" and maps to BLACKSMITH.
        String s = raw.trim().toUpperCase(Locale.ROOT);
        try { return NPC_Class.valueOf(s); } catch (Exception ignored) {}

        // The table is rebuilt on each call. Its keys are upper-case because the input was
        // upper-cased with Locale.ROOT, which also upper-cases the Cyrillic keys.
        Map<String, String> map = new HashMap<>();
        map.put("BLACKSMITH", "BLACKSMITH"); map.put("SMITH", "BLACKSMITH"); map.put("КУЗНЕЦ", "BLACKSMITH");
        map.put("FORESTER", "FORESTER");     map.put("HUNTER", "FORESTER");  map.put("ЛЕСНИК", "FORESTER");
        map.put("FARMER", "FARMER");         map.put("FARMHAND", "FARMER");  map.put("ФЕРМЕР", "FARMER");
        map.put("ADVENTURER", "ADVENTURER"); map.put("ПРИКЛЮЧЕНЕЦ", "ADVENTURER");

        String t = map.get(s);
        if (t != null) {
            try { return NPC_Class.valueOf(t); } catch (Exception ignored) {}
        }
        return null;
    }

    private static NPC_Archetype resolveArchetype(List<String> list) {
        // Only the first listed archetype is used, and later entries are ignored. The name is
        // looked up as written first, then upper-cased.
        if (list == null || list.isEmpty()) return null;
        String raw = list.get(0);
        if (raw == null) return null;
        NPC_Archetype a = NPC_Archetype.getArchetypeByName(raw.trim());
        if (a != null) return a;
        return NPC_Archetype.getArchetypeByName(raw.trim().toUpperCase(Locale.ROOT));
    }
}
