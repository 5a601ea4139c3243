/*
 * Starts the game launcher as a child JVM on a temporary game folder, feeds it console commands
 * and reads everything it prints. Each runGame call is a full start and quit, so only the folder
 * carries state between calls: spawned entities, config files and player data. The tests check
 * that a right-clicked NPC opens its dialog with its buttons, that the mod writes its config
 * files, and that two logins leave one of each book.
 */
package com.RenteLor.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The mod's start, run through the stand-in game's launcher in a process of its own. */
public class ModStartTest {

    /**
     * TemporaryFolder gives each test a fresh game folder and deletes it afterwards, so no test
     * sees another's saves.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Starts the launcher on the game folder, feeds it the console lines and returns what it printed. */
    static String runGame(File gameDir, String lines) throws Exception {
        String java = new File(new File(System.getProperty("java.home"), "bin"), "java").getPath();
        // The child runs on the same Java and classpath as the test, and the game folder is both
        // its working directory and its "--gameDir .".
        ProcessBuilder pb = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "standin.game.Launcher", "--gameDir", ".");
        pb.directory(gameDir);
        pb.redirectErrorStream(true);
        Process p = pb.start();
        try (OutputStream in = p.getOutputStream()) {
            in.write(lines.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream s = p.getInputStream()) {
            byte[] b = new byte[8192];
            int n;
            while ((n = s.read(b)) > 0) out.write(b, 0, n);
        }
        // The output is read to its end before waitFor, so a full pipe cannot block the child. The
        // test fails if the game has not exited within 120 seconds.
        assertTrue("the game ended", p.waitFor(120, TimeUnit.SECONDS));
        return out.toString("UTF-8");
    }

    /** The id of the first NPC the console's entity list shows. */
    static int npcId(String out) {
        Matcher m = Pattern.compile("\\[entity\\] (\\d+) rentelor:npc_main").matcher(out);
        assertTrue(out, m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test
    public void startRegistersTheModAndRightClickOpensTheNpcDialog() throws Exception {
        File game = tmp.newFolder("game");
        runGame(game, "spawn rentelor:npc_main\nquit\n");
        // There are three starts: the first spawns the NPC and saves it, and the second lists
        // entities to learn its id. The third lists them again and right-clicks that id, so the id
        // must survive a save and a load.
        String out = runGame(game, "entities\nquit\n");
        out = runGame(game, "entities\nuse " + npcId(out) + "\nscreen\nquit\n");

        assertTrue(out, out.contains("[screen] com.RenteLor.Interface.DialogBox"));
        assertTrue(out, out.contains("[button] 0 \"Talk\""));
        assertTrue(out, out.contains("[button] 2 \"Actions\""));
        assertTrue(out, out.contains("[button] 3 \"Special\""));
        assertTrue(out, out.contains("[button] 4 \"Set home\""));
        File config = new File(game, "config");
        assertTrue(new File(config, "RenteLor.cfg").isFile());
        assertTrue(new File(config, "RenteLor/GlobalPrompt/GlobalPrompt.json").isFile());
        assertTrue(new File(config, "RenteLor/LoreArchive").list().length > 0);
        assertTrue(new File(config, "RenteLor/MetaProfiles").list().length > 0);
    }

    @Test
    public void theBooksAreGivenAtTheFirstLoginOnly() throws Exception {
        File game = tmp.newFolder("game");
        // Two logins of the same player. The counts below must still be one book each, so the
        // second login must give nothing.
        runGame(game, "quit\n");
        runGame(game, "quit\n");

        File[] players = new File(game, "saves/world/playerdata").listFiles();
        NBTTagCompound player = CompressedStreamTools.func_74796_a(new FileInputStream(players[0]));
        NBTTagList inventory = player.func_150295_c("Inventory", 10);
        int configBooks = 0;
        int workzoneBooks = 0;
        for (int i = 0; i < inventory.func_74745_c(); i++) {
            NBTTagCompound stack = inventory.func_150305_b(i);
            if (stack.func_74779_i("id").equals("rentelor:config_book")) configBooks += stack.func_74771_c("Count");
            if (stack.func_74779_i("id").equals("rentelor:workzone_book")) workzoneBooks += stack.func_74771_c("Count");
        }
        assertEquals(1, configBooks);
        assertEquals(1, workzoneBooks);
    }
}
