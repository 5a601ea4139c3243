/*
 * Drives scripted game sessions through TestGame.run, which returns a text log, and asserts on
 * lines of that log, on the placed.json records the structure jobs write, and on VillageData. The
 * world from TestGame.game() is shared by every test, so files and villages made by one test stay
 * visible to later ones. The test that damages the placement files writes the saved bytes back at
 * its end so the other jobs find their records again. The records helper reads placed.json files,
 * marthaNear reads entity lists, and spawnedNpc reads spawn lines, which connects the log to live
 * objects.
 */
package com.RenteLor.structures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.RenteLor.TestGame;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.world.VillageData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.village.Village;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

import org.junit.Test;

/** /metanpc_place, generated structures with their NPCs, /metanpc_villageinfo and the village registry. */
public class StructuresJobsTest {

    /**
     * Reads config/RenteLor/world/<folder>/placed.json and returns the array under key inside its
     * "map" object. A key that is absent gives an empty array, so it counts as zero records. A
     * missing file throws from readAllBytes and fails the test.
     */
    private static JsonArray records(String folder, String key) throws Exception {
        File f = new File("config/RenteLor/world/" + folder + "/placed.json");
        JsonObject map = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("map");
        return map.has(key) ? map.getAsJsonArray(key) : new JsonArray();
    }

    /** True when the entity list shows Martha Green within reach of x, z (she may have walked a little). */
    private static boolean marthaNear(String entities, double x, double z, double reach) {
        // Captures x and z of each "Martha Green" entry and skips y. Both must lie within reach,
        // so the area tested is a square. For example, x 162.5 with reach 30 accepts 132.5 to
        // 192.5.
        Matcher m = Pattern.compile("\"Martha Green\" at (-?[\\d.]+) [\\d.]+ (-?[\\d.]+)").matcher(entities);
        while (m.find()) {
            if (Math.abs(Double.parseDouble(m.group(1)) - x) <= reach && Math.abs(Double.parseDouble(m.group(2)) - z) <= reach) return true;
        }
        return false;
    }

    /**
     * Fails with the whole log when no spawn line is present. Otherwise it takes the first id and
     * looks that entity up in the shared world.
     */
    private static NPC_Main spawnedNpc(String out) {
        Matcher m = Pattern.compile("spawned rentelor:npc_main id (\\d+)").matcher(out);
        assertTrue(out, m.find());
        return (NPC_Main) TestGame.game().world.func_73045_a(Integer.parseInt(m.group(1)));
    }

    @Test
    public void placePutsTheTemplateOnThePlayersGround() {
        // Checks three blocks: the template's cobblestone at the player's feet, air one up and two
        // over, and planks higher inside the house.
        String out = TestGame.run("tp 600 64 600", "/metanpc_place small_house", "block 600 64 600", "block 602 65 600",
                "block 604 67 604");
        // The log shows the defaults, radius 96 and maxYVar 2, because the command was given only
        // an id.
        assertTrue(out, out.contains("placeOnNearestPlains(rentelor:small_house) = true  radius=96  var=2"));
        assertTrue(out, out.contains("[block] 600 64 600 minecraft:cobblestone"));
        assertTrue(out, out.contains("[block] 602 65 600 minecraft:air"));
        assertTrue(out, out.contains("[block] 604 67 604 minecraft:planks"));
    }

    @Test
    public void placeRefusesUnevenCornersAndBadArguments() {
        // One raised corner at every spot the search tries within 16 blocks.
        String[] lines = new String[27];
        lines[0] = "tp 800 64 800";
        int n = 1;
        // i and j each take -16, -8, 0, 8 and 16, which makes 25 setblock lines. With the tp line
        // and the command that fills all 27 slots. Each raised stone puts one corner a block above
        // the rest.
        for (int i = -16; i <= 16; i += 8) for (int j = -16; j <= 16; j += 8) lines[n++] = "setblock " + (800 + i) + " 64 " + (800 + j) + " minecraft:stone";
        lines[n] = "/metanpc_place small_house 16 0";
        String out = TestGame.run(lines);
        // With maxYVar 0, a one-block step at every tried spot leaves no place, so the result is
        // false.
        assertTrue(out, out.contains("placeOnNearestPlains(rentelor:small_house) = false  radius=16  var=0"));
        // In the same world, maxYVar 1 tolerates the one-block step and succeeds. The bare command
        // prints the usage line, and a radius of 8 is refused.
        out = TestGame.run("/metanpc_place small_house 16 1", "/metanpc_place", "/metanpc_place small_house 8");
        assertTrue(out, out.contains("= true  radius=16  var=1"));
        assertTrue(out, out.contains("Usage: /metanpc_place <id> [radius=96] [maxYVar=2]"));
        assertTrue(out, out.contains("(8) is too small, it must be at least 16"));
    }

    @Test
    public void generatedStructuresAreRecordedOnceAndPeopled() throws Exception {
        // Starts the game first so that the generation jobs have written their records before any
        // file is read.
        TestGame.game();
        JsonArray chunkGen = records("_ChunkGen", "ChunkGen_small_house");
        assertEquals(1, chunkGen.size());
        JsonObject at = chunkGen.get(0).getAsJsonObject();
        int x = at.get("x").getAsInt(), y = at.get("y").getAsInt(), z = at.get("z").getAsInt();
        String out = TestGame.run("block " + x + " " + y + " " + z, "entities");
        assertTrue(out, out.contains("[block] " + x + " " + y + " " + z + " minecraft:cobblestone"));
        // Checks near the template centre (corner + 2.5). The reach of 30 allows for walking.
        assertTrue(out, marthaNear(out, x + 2.5, z + 2.5, 30));
        // The world-load module searches around its exact position (160, 160).
        assertEquals(1, records("_StructureGen", "AutoGen_small_house").size());
        assertTrue(out, marthaNear(out, 160, 160, 50));
        // Once per world: new chunks far away place no second one.
        TestGame.run("tp 3000 64 -3000", "tick");
        assertEquals(1, records("_ChunkGen", "ChunkGen_small_house").size());
    }

    @Test
    public void anEmptyPlacementFileStartsEmptyAndAnUnreadableOneIsKept() throws Exception {
        TestGame.game();
        File auto = new File("config/RenteLor/world/_StructureGen/placed.json");
        File chunk = new File("config/RenteLor/world/_ChunkGen/placed.json");
        // Keeps both files' bytes so they can be written back at the end for the tests that
        // follow.
        byte[] autoSaved = Files.readAllBytes(auto.toPath()), chunkSaved = Files.readAllBytes(chunk.toPath());
        // An empty file (a save cut short) reads as no records: the world loads and records its structure again.
        Files.write(auto.toPath(), new byte[0]);
        // Posting WorldEvent.Load directly reruns the world-load job without restarting the game.
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(TestGame.game().world));
        assertEquals(1, records("_StructureGen", "AutoGen_small_house").size());
        // An unreadable file is kept as it is: nothing is placed over it on load or in new chunks
        // (farther on each try, as the chunks of a try before stay loaded).
        String cut = "{\"map\":{\"small_house\":[";
        Files.write(auto.toPath(), cut.getBytes(StandardCharsets.UTF_8));
        Files.write(chunk.toPath(), cut.getBytes(StandardCharsets.UTF_8));
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(TestGame.game().world));
        // The z grows by 1000 for each tick of total world time. For example, a time of 5 gives z
        // 8000, so every run reaches chunks that are not yet loaded.
        TestGame.run("tp -3000 64 " + (3000 + 1000 * TestGame.game().world.func_82737_E()), "tick");
        assertEquals(cut, new String(Files.readAllBytes(auto.toPath()), StandardCharsets.UTF_8));
        assertEquals(cut, new String(Files.readAllBytes(chunk.toPath()), StandardCharsets.UTF_8));
        // The other jobs read the records again.
        Files.write(auto.toPath(), autoSaved);
        Files.write(chunk.toPath(), chunkSaved);
    }

    @Test
    public void villageInfoCreatesShowsAndDrawsTheBorder() {
        String out = TestGame.run("tp 1000 64 1000", "/metanpc_villageinfo create 20");
        // The created village's name is taken from the rest of that log line.
        Matcher m = Pattern.compile("Принудительно создана деревня: (.+)").matcher(out);
        assertTrue(out, m.find());
        String name = m.group(1).trim();
        out = TestGame.run("/metanpc_villageinfo", "render");
        assertTrue(out, out.contains("=== " + name + " ==="));
        assertTrue(out, out.contains("Center: 1000, 64, 1000"));
        assertTrue(out, out.contains("Radius: 20"));
        // The border is drawn as 12 box edges. x runs from 1000 - 20 = 980 to 1000 + 20 + 1 =
        // 1021, and y runs from 64 - 10 = 54 to 64 + 20 = 84.
        assertTrue(out, out.contains("[render] 12 lines"));
        assertTrue(out, out.contains("[line] 980.0 54.0 980.0 -> 1021.0 54.0 980.0"));
        assertTrue(out, out.contains("[line] 1021.0 54.0 1021.0 -> 1021.0 84.0 1021.0"));
    }

    @Test
    public void villageInfoFindsAVanillaVillageOrNone() {
        String out = TestGame.run("tp 3000 64 3000", "/metanpc_villageinfo");
        // No village is near 3000, 3000 yet, so no Center line is printed.
        assertTrue(out, out.contains("Генератор мира не видит деревень поблизости"));
        assertFalse(out, out.contains("Center:"));
        // Adds a vanilla Village of radius 40, centred 40 blocks east of the player, straight into
        // the world's village list.
        TestGame.game().world.func_175714_ae().func_75540_b().add(new Village(TestGame.game().world, new BlockPos(3040, 64, 3000), 40));
        out = TestGame.run("/metanpc_villageinfo");
        assertTrue(out, out.contains("Найдена активная деревня"));
        assertTrue(out, out.contains("Center: 3040, 64, 3000"));
        assertTrue(out, out.contains("Radius: 40"));
        Matcher m = Pattern.compile("=== (.+) ===").matcher(out);
        assertTrue(out, m.find());
        // create within 50 blocks of a known village gives that village back
        out = TestGame.run("/metanpc_villageinfo create 10");
        assertTrue(out, out.contains("Принудительно создана деревня: " + m.group(1)));
    }

    @Test
    public void npcsJoinTheirVillageAndRumoursAreKept() {
        // The 610 ticks let the spawned NPC run long enough to register with the village created
        // around it.
        String out = TestGame.run("tp 5000 64 5000", "/metanpc_villageinfo create 30", "spawn rentelor:npc_main 5002 64 5002", "tick 610");
        NPC_Main npc = spawnedNpc(out);
        VillageData data = VillageData.get(TestGame.game().world);
        VillageData.VillageInfo village = data.getVillageAt(new BlockPos(5000, 64, 5000));
        // Residents are keyed by the NPC's name, and the key set is printed when the check fails.
        assertTrue(village.residents.keySet().toString(), village.residents.containsKey(npc.func_70005_c_()));
        for (int i = 1; i <= 9; i++) npc.addVillageRumor("rumour " + i);
        // Nine rumours leave eight: the oldest, rumour 1, is dropped, and the rest are joined with
        // "; " oldest first.
        assertEquals("rumour 2; rumour 3; rumour 4; rumour 5; rumour 6; rumour 7; rumour 8; rumour 9", village.getRumorsList());

        VillageData copy = new VillageData();
        // Round trip: data is written into a fresh compound, and that compound is read into a new
        // VillageData, which must keep the name, radius, rumours and residents.
        copy.func_76184_a(data.func_189551_b(new NBTTagCompound()));
        VillageData.VillageInfo saved = copy.getVillageByID(village.id);
        assertNotNull(saved);
        assertEquals(village.name, saved.name);
        assertEquals(30, saved.radius);
        assertEquals(village.getRumorsList(), saved.getRumorsList());
        assertTrue(saved.residents.containsKey(npc.func_70005_c_()));
    }

    @Test
    public void villageNamesStayUnique() {
        VillageData data = new VillageData();
        Set<String> names = new HashSet<>();
        // Registers 600 villages 100 blocks apart. All 600 names must differ, and at least one
        // must end in " II", so a repeated base name gets a numeral suffix.
        for (int i = 0; i < 600; i++) names.add(data.registerVillage(new BlockPos(i * 100, 64, 0), 32).name);
        assertEquals(600, names.size());
        assertTrue(names.stream().anyMatch(s -> s.endsWith(" II")));
    }
}
