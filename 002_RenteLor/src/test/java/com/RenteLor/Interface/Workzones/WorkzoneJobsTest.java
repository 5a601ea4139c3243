/*
 * Exercises the workzone book through the shared game of TestGame. Each test drives console lines
 * (use the item, click buttons, right-click blocks, type, press keys) and checks one or more of
 * these: the printed screen, text, button and chat lines; the zone JSON files in the world's
 * _RenteLor/_Workzones folder; or preview fields read by reflection. bookInHand runs before every
 * test: it closes any screen, empties that folder and puts the workzone book in hand, so each test
 * starts with no zones and writes its own with writeZone. Two tests send the delete and assign
 * packets straight to the server and tick once so that it handles them. The restart test starts a
 * second game JVM in a temporary folder instead of using the shared game.
 */
package com.RenteLor.Interface.Workzones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.Interface.Special.farmer.FarmerList;
import com.RenteLor.TestGame;
import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.items.ModItems;
import com.RenteLor.network.PacketAssignWorkzoneToNPC;
import com.RenteLor.network.PacketWorkzoneDelete;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.storage.SaveHandler;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.game.Launcher;

/** The workzone book's jobs (list, add, show, delete), assigning a zone to a worker, and zones after a restart. */
public class WorkzoneJobsTest {

    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards; only the restart
     * test uses it, as the game folder of its own JVM.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Resolves the zones folder anew on each call, as _RenteLor/_Workzones under the folder taken
     * from the world's SaveHandler.
     */
    private static File zonesDir() {
        return new File(((SaveHandler) TestGame.game().world.func_72860_G()).func_75765_b(), "_RenteLor/_Workzones");
    }

    /**
     * Creates the folder if needed and writes <name>.json with dimension 0, min corner 1,63,1 and
     * max corner 3,64,4; the show test expects exactly these two corners back as the preview
     * outline.
     */
    private static void writeZone(File dir, String name) throws Exception {
        dir.mkdirs();
        Files.write(new File(dir, name + ".json").toPath(), ("{\"name\":\"" + name
                + "\",\"dimension\":0,\"min\":[1,63,1],\"max\":[3,64,4]}").getBytes(StandardCharsets.UTF_8));
    }

    /** No screen, no zone files, and the workzone book in hand. */
    @Before
    public void bookInHand() {
        Launcher game = TestGame.game();
        TestGame.run("close");
        // listFiles gives null while the folder does not exist yet, so that case deletes nothing.
        File[] files = zonesDir().listFiles();
        if (files != null) for (File f : files) f.delete();
        // Scans the nine hotbar slots and holds the slot with the workzone book; if the book is in
        // several slots, the last one found is held.
        for (int i = 0; i < 9; i++) {
            if (game.player.field_71071_by.func_70301_a(i).func_77973_b() == ModItems.workzoneBook) TestGame.run("hold " + i);
        }
    }

    @Test
    public void openingTheBookListsTheZonesTheServerSaved() throws Exception {
        writeZone(zonesDir(), "barn");
        // Right-clicking with the book opens the book screen, and 'screen' prints its contents:
        // here the row '1. barn' and the Delete button, listed as disabled right after opening.
        String out = TestGame.run("useitem", "screen");
        assertTrue(out, out.contains("[screen] com.RenteLor.Interface.Workzones.GuiWorkzoneBook"));
        assertTrue(out, out.contains("[text] 1. barn"));
        assertTrue(out, out.contains("[button] 3 \"Delete\" (disabled)"));
    }

    @Test
    public void addTakesTwoCornersThenANameAndSavesTheZone() throws Exception {
        // Button 1 starts the adding; the two useblock corners are reported in chat in the order
        // given, and the name screen is open at the end of the sequence.
        String out = TestGame.run("useitem", "click 1", "useitem", "useblock 2 63 2", "useblock 6 64 5", "useblock 0 63 0", "screen");
        assertTrue(out, out.contains("[chat] Look at a block and right-click it."));
        assertTrue(out, out.contains("[chat] First corner: 2, 63, 2"));
        assertTrue(out, out.contains("[chat] Second corner: 6, 64, 5"));
        assertTrue(out, out.contains("[screen] com.RenteLor.Interface.Workzones.GuiWorkzoneName"));

        // Typing 'field' and pressing Return saves field.json. Whitespace is stripped before
        // comparing, so only the keys, their order and the values count: min 2,63,2 and max
        // 6,64,5, as clicked.
        out = TestGame.run("type field", "key return", "screen");
        String json = new String(Files.readAllBytes(new File(zonesDir(), "field.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(json, json.replaceAll("\\s", "").contains("\"name\":\"field\",\"dimension\":0,\"min\":[2,63,2],\"max\":[6,64,5]"));
        assertTrue(out, out.contains("[text] 1. field"));
    }

    @Test
    public void addRefusesABlankNameAndNamesWithSlashes() {
        // Return with the name field still empty leaves the name screen open.
        String out = TestGame.run("useitem", "click 1", "useblock 1 63 1", "useblock 2 63 2", "useblock 0 63 0", "key return", "screen");
        assertTrue(out, out.contains("[screen] com.RenteLor.Interface.Workzones.GuiWorkzoneName"));
        // The second attempt uses a backslash ('a\\b' in Java source is a single backslash). After
        // both refusals the list shows its empty text, and the folder holds no file; a null from
        // list() counts as zero.
        out = TestGame.run("type a/b", "key return", "click 1", "useblock 1 63 1", "useblock 2 63 2", "useblock 0 63 0",
                "type a\\b", "key return", "screen");
        assertTrue(out, out.contains("[text] No work zones yet."));
        String[] files = zonesDir().list();
        assertEquals(0, files == null ? 0 : files.length);
    }

    @Test
    public void showSetsThePickedZonesOutlineForDrawing() throws Exception {
        writeZone(zonesDir(), "pasture");
        // Moving the mouse to 160, 82 picks the 'pasture' row before button 2 is clicked; the book
        // then closes, so 'screen' prints none.
        String out = TestGame.run("useitem", "mouse 160 82", "click 2", "screen");
        assertTrue(out, out.contains("[screen] none"));
        assertEquals(Boolean.TRUE, preview("previewActive"));
        assertEquals(new BlockPos(1, 63, 1), preview("previewMin"));
        assertEquals(new BlockPos(3, 64, 4), preview("previewMax"));
    }

    /**
     * Reads a static field of WorkzoneSelectionClient by reflection; setAccessible lets it read
     * the field whatever its access, and get(null) only works because the field is static.
     */
    private static Object preview(String field) throws Exception {
        Field f = WorkzoneSelectionClient.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void deleteRemovesTheZonesFileAndItsRow() throws Exception {
        writeZone(zonesDir(), "quarry");
        // Picks the 'quarry' row and clicks Delete, button 3; the file is removed and the list
        // shows its empty text.
        String out = TestGame.run("useitem", "mouse 160 82", "click 3", "screen");
        assertFalse(new File(zonesDir(), "quarry.json").exists());
        assertTrue(out, out.contains("[text] No work zones yet."));
        // Closing and reopening the book shows no zone either, so the removal is not limited to
        // the open screen.
        assertTrue(TestGame.run("close", "useitem", "screen").contains("[text] No work zones yet."));
    }

    @Test
    public void deleteKeepsFilesOutsideTheZonesFolder() throws Exception {
        // The parent of the zones folder is the _RenteLor folder. keep.json written there must
        // survive delete requests whose names climb out of the zones folder with '../' and '..\\'.
        File outside = zonesDir().getParentFile();
        writeZone(outside, "keep");
        // The packets go straight to the server, skipping the book's screen; one tick lets the
        // server handle them.
        RenteLor.network.sendToServer(new PacketWorkzoneDelete("../keep"));
        RenteLor.network.sendToServer(new PacketWorkzoneDelete("..\\keep"));
        TestGame.run("tick 1");
        assertTrue(new File(outside, "keep.json").exists());
    }

    @Test
    public void assignFromTheFarmersListSetsTheZoneAndAnEmptyChoiceUnassigns() throws Exception {
        Launcher game = TestGame.game();
        writeZone(zonesDir(), "orchard");
        // The spawn command prints the new entity's id, which is parsed here to fetch the NPC from
        // the server world.
        Matcher m = Pattern.compile("spawned rentelor:npc_main id (\\d+)").matcher(TestGame.run("spawn rentelor:npc_main"));
        assertTrue(m.find());
        int id = Integer.parseInt(m.group(1));
        NPC_Main npc = (NPC_Main) game.world.func_73045_a(id);
        // The FarmerList screen is built on the client copy, so the FARMER class is set on both
        // the NPC and its copy.
        NPC_Main copy = (NPC_Main) game.clientCopy(npc);
        npc.setNpcClass(NPC_Class.FARMER);
        copy.setNpcClass(NPC_Class.FARMER);
        // Hires the NPC for the player with the length 3600000L; one tick follows before the
        // screen opens.
        npc.startHire(game.player.func_110124_au(), 3600000L);
        TestGame.run("tick 1");
        game.mc.func_147108_a(new FarmerList(copy));

        // In FarmerList, button 3 opens the zone choice titled with the NPC's name; the mouse at
        // 160, 72 then picks the 'orchard' row, and button 1 assigns it, which is reported in
        // chat.
        String out = TestGame.run("tick 1", "click 3", "screen", "mouse 160 72", "click 1");
        assertTrue(out, out.contains("[text] Work zone for " + npc.func_70005_c_()));
        assertTrue(out, out.contains("[chat] Work zone: " + npc.func_70005_c_() + " now works in orchard"));
        assertEquals("orchard", npc.getAssignedWorkzoneName());

        // An empty zone name clears the assignment: the server answers in chat, and the assigned
        // name becomes null.
        RenteLor.network.sendToServer(new PacketAssignWorkzoneToNPC(id, ""));
        TestGame.run("tick 1");
        // Here the chat is read from the game's chat lines rather than from the printed output.
        List<String> chat = game.mc.field_71456_v.func_146158_b().standinLines();
        assertTrue(chat.toString(), chat.contains("Work zone: " + npc.func_70005_c_() + " has no work zone now."));
        assertNull(npc.getAssignedWorkzoneName());
    }

    @Test
    public void aRestartedGameLoadsTheSavedZonesWhenTheWorldLoads() throws Exception {
        // A separate JVM with its own game folder leaves the shared game of the other tests alone,
        // and the zone file exists before that world loads.
        File dir = tmp.newFolder("game");
        writeZone(new File(dir, "saves/world/_RenteLor/_Workzones"), "meadow");
        String java = new File(new File(System.getProperty("java.home"), "bin"), "java").getPath();
        // Uses the same java and class path as this JVM, with tickMillis=0 as TestGame sets it,
        // the new folder as working directory, and stderr merged into stdout.
        Process p = new ProcessBuilder(java, "-Dstandin.tickMillis=0", "-cp", System.getProperty("java.class.path"),
                "standin.game.Launcher", "--gameDir", ".").directory(dir).redirectErrorStream(true).start();
        // Writing 'quit' and then closing stdin ends the game, so the read below reaches the end
        // of the stream.
        try (OutputStream in = p.getOutputStream()) {
            in.write("quit\n".getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next() return the whole output as one token.
        String out = new Scanner(p.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        int loaded = out.indexOf("[Workzones] loaded zone key='meadow'");
        // The load line must come before '[console] ready'; if ready is never printed, indexOf
        // gives -1 and the check fails.
        assertTrue(out, loaded >= 0 && loaded < out.indexOf("[console] ready"));
    }
}
