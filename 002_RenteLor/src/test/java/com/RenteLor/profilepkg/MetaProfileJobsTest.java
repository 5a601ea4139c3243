/*
 * Checks the MetaProfile pack workflow by driving the game console through TestGame: the creator
 * screen, the author prompt, password protection and encryption, loading, the summoning stone, and
 * the spawn and install commands. Packs are made either by clicking through the creator or by
 * writePack, which builds a zip with ProfilePackBuilder and saves it through ProfileStorage.
 * Results are read back from pack entries through entry, or from spawned NPCs and their memory
 * files. clean runs before each test, so the profiles directory holds only the bundled pack and
 * the drafts are empty. That keeps rowOf's row positions and the tab-completion lists predictable.
 */
package com.RenteLor.profilepkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.RenteLor.Interface.MainMenu.meta.GuiMetaProfileCreatorPack;
import com.RenteLor.TestGame;
import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.items.ModItems;
import com.RenteLor.network.GPT_Modul.Memory.MemoryPathUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import net.minecraftforge.fml.common.Loader;

import org.junit.Before;
import org.junit.Test;

/** The profile creator (open, fill, save, protect, load), the summoning stone, /metanpc_spawnprofile and /metanpc_install. */
public class MetaProfileJobsTest {

    /** No screen, empty drafts, and only the bundled pack in config/RenteLor/MetaProfiles. */
    @Before
    public void clean() {
        // Closes any screen left open by an earlier test, so the console commands below start from
        // the game view.
        TestGame.run("close");
        // The drafts are static and read by the creator; ProfileMemoryDraft.biography is checked
        // directly in a later test.
        ProfileMemoryDraft.clearAll();
        ProfilePromptDraft.clear();
        for (File f : ProfileStorage.profilesDir().listFiles()) {
            // Deletes every other pack, including ones from earlier tests, because rowOf positions
            // depend on the exact file list.
            if (!f.getName().equals("Martha_Green.MetaProfile")) f.delete();
        }
    }

    /** A pack like the bundled one, written through the mod's pack builder and storage. */
    private static File writePack(String base, String first, String last, String profession, File skin) throws Exception {
        // Fills an index the way the creator would, with matching unique and display names, so
        // saved packs look like creator-made ones.
        IndexJson idx = new IndexJson();
        idx.firstName = idx.uniqueFirstName = first;
        idx.lastName = idx.uniqueLastName = last;
        idx.gender = "FEMALE";
        idx.profession = profession;
        idx.archetypes.add("OPTIMIST");
        idx.author = "Ida";
        Map<String, String> frags = new LinkedHashMap<String, String>();
        frags.put("frag_001.txt", first + " lost a red hen.");
        // The prompt JSON is marked locked and supplies the "You are ..." text that a spawned
        // NPC's GeneralContext.json is later checked for.
        String prompt = "{\"MainSystem\":\"You are " + first + ".\",\"PlayerInfo\":\"A traveller.\",\"_locked\":true}";
        // skin may be null, as most callers pass; the biography, goal, fragments and prompt become
        // the pack's entries.
        byte[] zip = ProfilePackBuilder.buildMetaProfileZip(idx, skin, first + " grows beans.", "Win the fair.", frags, prompt);
        // base becomes the file name, so base "Sage" is saved as "Sage.MetaProfile", which
        // /metanpc_spawnprofile Sage then finds.
        return ProfileStorage.saveMetaProfile(base, zip);
    }

    private static File skinsDir() {
        return new File(Loader.instance().getConfigDir(), "RenteLor/Skins");
    }

    private static File makeSkin() throws Exception {
        File f = new File(skinsDir(), "green.png");
        f.getParentFile().mkdirs();
        // A blank 64×64 ARGB image is enough for the pack to carry a Skin.png entry.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", f);
        return f;
    }

    /** The console line that clicks the pack's row in the profile browser (rows of 20 from y 34, sorted by name). */
    private static String rowOf(String fileName) {
        // Sorts case-insensitively to match the browser's order; the file must exist, since
        // indexOf would give -1.
        List<String> names = new ArrayList<String>(Arrays.asList(ProfileStorage.profilesDir().list()));
        names.sort(String.CASE_INSENSITIVE_ORDER);
        // Row n is clicked 5 pixels below its top at 34 + 20n, so the second row (index 1) is
        // clicked at y 59.
        return "mouse 20 " + (34 + names.indexOf(fileName) * 20 + 5);
    }

    /** The id of the newest entity the console lists with that name. */
    private static int idOf(String name) {
        // Every match is visited and the last one wins; with no match, id stays -1 and the
        // assertion fails with the name.
        Matcher m = Pattern.compile("\\[entity\\] (\\d+) rentelor:npc_main \"" + name + "\"").matcher(TestGame.run("entities"));
        int id = -1;
        while (m.find()) id = Integer.parseInt(m.group(1));
        assertTrue("no NPC " + name, id >= 0);
        return id;
    }

    /** An entry of the pack as text, or null. */
    private static String entry(File zip, String name) throws Exception {
        // Returns null only for a missing entry; otherwise the entry is read in 4096-byte chunks
        // and decoded as UTF-8.
        try (ZipFile zf = new ZipFile(zip)) {
            if (zf.getEntry(name) == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = zf.getInputStream(zf.getEntry(name))) {
                byte[] buf = new byte[4096];
                for (int r; (r = in.read(buf)) != -1; ) out.write(buf, 0, r);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void theCreatorOpensFromTheCommandAndFromTheAwakenedNpcsTrance() throws Exception {
        String out = TestGame.run("/metanpc_create", "tick 1", "screen");
        assertTrue(out, out.contains("[screen] com.RenteLor.Interface.MainMenu.meta.GuiMetaProfileCreatorPack"));
        // A fresh creator shows FEMALE on the gender button before any click.
        assertTrue(out, out.contains("[button] 10 \"Gender: FEMALE\""));
        TestGame.run("close");

        // An empty last name and the AWAKENED profession give an NPC whose menu offers the trance.
        writePack("Sage", "Sage", "", "AWAKENED", null);
        TestGame.run("tp 0.5 64 0.5", "/metanpc_spawnprofile Sage");
        // Right-clicks the NPC by its console id, then follows the menu buttons to the awakened
        // list.
        out = TestGame.run("use " + idOf("Sage"), "click 3", "click 1", "click 1", "screen");
        assertTrue(out, out.contains("[screen] com.RenteLor.Interface.Special.awakened.AwakenedList"));
        out = TestGame.run("click 0", "screen");
        assertTrue(out, out.contains("[chat] Sage leads you into a trance."));
        assertTrue(out, out.contains("[screen] com.RenteLor.Interface.Special.awakened.GuiAwakenedTranceTransition"));
        // The trance transition needs time before it hands over to the creator; 60 ticks are run
        // before the screen is checked.
        out = TestGame.run("tick 60", "screen");
        assertTrue(out, out.contains("[screen] com.RenteLor.Interface.MainMenu.meta.GuiMetaProfileCreatorPack"));
        // The static flag records that the creator was reached through the trance, not through the
        // command.
        assertTrue(GuiMetaProfileCreatorPack.FROM_TRANCE);
    }

    @Test
    public void saveAsksForTheAuthorAndWritesTheFormTheDraftsAndTheSkin() throws Exception {
        makeSkin();
        // Each mouse line focuses a field and the following type fills it; the clicks set gender,
        // profession and archetype, then fill the prompt, memory and fragment tabs.
        TestGame.run("/metanpc_create", "tick 1", "mouse 0 45", "type Bram", "mouse 120 45", "type smith, old",
                "mouse 250 45", "type Kettle", "click 10", "click 11", "click 12",
                "click 20", "mouse 30 45", "click 4",
                "click 25", "mouse 160 50", "type Speak softly. ", "click 10", "click 11",
                "click 21", "type Bram mends pots.", "mouse 100 160", "type Find copper.", "click 10",
                "click 22", "type Bram lost his dog.", "click 12", "click 101", "click 14");
        // Saving is not immediate: it first asks for an author name.
        String out = TestGame.run("click 30", "screen");
        assertTrue(out, out.contains("[screen] com.RenteLor.Interface.MainMenu.meta.GuiAuthorPrompt"));
        TestGame.run("mouse 160 115", "type Ida", "click 1", "tick 1");

        // The pack file is named from the first and last name joined by a space.
        File pack = new File(ProfileStorage.profilesDir(), "Bram Kettle.MetaProfile");
        String index = entry(pack, "Index.json");
        // The tag text "smith, old" must be split at the comma into two separate entries.
        for (String s : new String[] {"\"unique_first_name\": \"Bram\"", "\"unique_last_name\": \"Kettle\"", "\"gender\": \"MALE\"",
                "\"profession\": \"ALCHEMIST\"", "\"OPTIMIST\"", "\"smith\",", "\"old\"", "\"author\": \"Ida\"", "\"edit_protection\": \"PUBLIC\""}) {
            assertTrue(index, index.contains(s));
        }
        assertTrue(entry(pack, "Memory/Biography.json").contains("\"personality\": \"Bram mends pots.\""));
        assertTrue(entry(pack, "Memory/Biography.json").contains("\"Goal\": \"Find copper.\""));
        assertEquals("Bram lost his dog.", entry(pack, "Memory/Fragment/frag_001.txt"));
        assertTrue(entry(pack, "Prompt/GeneralContext.json").contains("Speak softly."));
        // The test never types the PlayerInfo text, so it must come from the creator's own
        // default.
        assertTrue(entry(pack, "Prompt/GeneralContext.json").contains("\"PlayerInfo\": \"A man from a long journey.\""));
        assertTrue(entry(pack, "Skin.png") != null);
    }

    @Test
    public void aBlankAuthorSavesNothing() {
        // Confirms the author prompt with its field left empty.
        String out = TestGame.run("/metanpc_create", "tick 1", "mouse 0 45", "type Nobody", "click 30", "click 1", "tick 1");
        assertTrue(out, out.contains("[chat] No author given; the pack was not saved."));
        assertFalse(new File(ProfileStorage.profilesDir(), "Nobody.MetaProfile").exists());
    }

    @Test
    public void theGendersClassesAndArchetypesTheSaveAcceptsAreTheModsOwn() {
        assertTrue(ProfileKeyRegistry.isValidGender("MALE"));
        // The gender a pack starts with is not itself an accepted gender.
        assertFalse("the pack's default gender is no gender", ProfileKeyRegistry.isValidGender("UNSPECIFIED"));
        assertTrue(ProfileKeyRegistry.isValidClass("AWAKENED"));
        assertFalse(ProfileKeyRegistry.isValidClass("WIZARD"));
        // Archetype ids match in any letter case, so "choleric" passes.
        assertTrue("ids match in any case", ProfileKeyRegistry.isValidArchetype("choleric"));
        assertFalse(ProfileKeyRegistry.isValidArchetype("brave"));
    }

    @Test
    public void aProtectedPackTakesTwoMatchingPasswordsAndLoadsOnlyWithTheRightOne() throws Exception {
        // Turns protection on and types two passwords that differ in their last letter.
        TestGame.run("/metanpc_create", "tick 1", "mouse 0 45", "type Lock", "mouse 250 45", "type Smith", "click 24", "click 30",
                "mouse 100 95", "type abc", "mouse 100 125", "type abd");
        String out = TestGame.run("click 10", "screen");
        assertTrue(out, out.contains("[text] The passwords do not match."));
        // BACK removes the last "d" from the second field and "c" is typed in its place, so both
        // fields hold "abc" before saving.
        TestGame.run("mouse 100 125", "key BACK", "type c", "click 10", "tick 1", "mouse 160 115", "type Ida", "click 1", "tick 1");
        File pack = new File(ProfileStorage.profilesDir(), "Lock Smith.MetaProfile");
        assertTrue(entry(pack, "Index.json").contains("\"edit_protection\": \"PROTECTED\""));
        assertTrue(entry(pack, "Index.json").contains("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad"));

        // Opens the browser, selects the new pack's row and loads it, which leads to the password
        // prompt.
        TestGame.run("/metanpc_create", "tick 1", "click 23", rowOf(pack.getName()), "click 2", "tick 1");
        out = TestGame.run("mouse 100 115", "type abd", "click 10", "screen");
        assertTrue(out, out.contains("[chat] Wrong password."));
        // After a wrong password the form stays empty.
        assertTrue(out, out.contains("[field] \"\""));
        // The browser must be opened again, because a failed attempt does not leave the prompt
        // open for a retry.
        TestGame.run("click 23", rowOf(pack.getName()), "click 2", "tick 1");
        out = TestGame.run("mouse 100 115", "type abc", "click 10", "screen");
        assertTrue(out, out.contains("[chat] Password accepted; pack loaded."));
        assertTrue(out, out.contains("[field] \"Lock\""));
    }

    @Test
    public void anEncryptedPackAsksForItsPasswordAndFillsTheForm() throws Exception {
        File plain = writePack("Vera", "Vera", "Hidden", "PRIEST", null);
        // The encrypted copy gets a different name from the plain pack, which is deleted, so the
        // browser lists only the encrypted pack and the bundled one.
        File enc = new File(ProfileStorage.profilesDir(), "Vera_Hidden.MetaProfile");
        ProfilePackBuilder.writeAllBytes(enc, ProfilePackBuilder.encryptMetaProfile(ProfilePackBuilder.readAllBytes(plain), "secret".toCharArray()));
        plain.delete();

        TestGame.run("/metanpc_create", "tick 1", "click 23", rowOf(enc.getName()), "click 2", "tick 1");
        // The screen is captured before the password is typed, so the output shows both the prompt
        // and the failure message.
        String out = TestGame.run("screen", "mouse 100 115", "type nope", "click 10");
        assertTrue(out, out.contains("[screen] com.RenteLor.Interface.MainMenu.meta.GuiPasswordPrompt"));
        assertTrue(out, out.contains("[chat] Wrong password or damaged pack."));
        TestGame.run("click 23", rowOf(enc.getName()), "click 2", "tick 1");
        out = TestGame.run("mouse 100 115", "type secret", "click 10", "screen");
        assertTrue(out, out.contains("[chat] Encrypted pack loaded."));
        assertTrue(out, out.contains("[field] \"Vera\""));
        assertTrue(out, out.contains("Profession: Priest"));
        // Loading fills the static memory draft as well as the visible form.
        assertEquals("Vera grows beans.", ProfileMemoryDraft.biography);
    }

    @Test
    public void theStoneCostsTenLevelsAndSummonsThePackAtTheLookedAtBlock() throws Exception {
        writePack("Sage", "Sage", "", "AWAKENED", null);
        TestGame.run("tp 0.5 64 0.5", "/metanpc_spawnprofile Sage");
        String menu = "use " + idOf("Sage");
        // Nine levels is one short of the stone's price, so the same menu path only gives a
        // refusal message.
        TestGame.game().player.field_71068_ca = 9;
        String out = TestGame.run(menu, "click 3", "click 1", "click 1", "click 1");
        assertTrue(out, out.contains("[chat] Sage: you need 10 levels for a summoning stone."));
        TestGame.game().player.field_71068_ca = 10;
        out = TestGame.run(menu, "click 3", "click 1", "click 1", "click 1");
        assertTrue(out, out.contains("[chat] Sage gives you a summoning stone."));
        // The stone costs exactly 10 levels, so paying from 10 leaves 0.
        assertEquals(0, TestGame.game().player.field_71068_ca);

        writePack("Rosa Field", "Rosa", "Field", "FARMER", makeSkin());
        int slot = -1;
        // Searches the 9 hotbar slots for the stone; if more than one holds it, the last match is
        // kept.
        for (int i = 0; i < 9; i++) {
            if (TestGame.game().player.field_71071_by.func_70301_a(i).func_77973_b() == ModItems.summoningStone) slot = i;
        }
        // A stone block at 0 65 3 gives the player a block to look at; the pack's NPC is expected
        // at x 0.5, z 2.5.
        TestGame.run("tp 0.5 64 0.5", "setblock 0 65 3 minecraft:stone", "hold " + slot, "tick 1", "useitem");
        out = TestGame.run("screen", rowOf("Rosa Field.MetaProfile"), "click 2", "tick 2", "entities");
        assertTrue(out, out.contains("[text] Rosa Field   |   Author: Ida"));
        assertTrue(out, Pattern.compile("rentelor:npc_main \"Rosa Field\" at 0.5 \\S+ 2.5").matcher(out).find());
        // Using the stone to summon consumes it, leaving its slot empty.
        assertTrue(TestGame.game().player.field_71071_by.func_70301_a(slot).func_190926_b());

        NPC_Main npc = (NPC_Main) TestGame.game().world.func_73045_a(idOf("Rosa Field"));
        assertEquals(NPC_Class.FARMER, npc.getNPCClass());
        // An NPC summoned from a pack starts at reputation 200.
        assertEquals(200, npc.getReputation());
        // The client world's entity with the same id must carry the pack skin as a dynamic texture
        // path.
        NPC_Main copy = (NPC_Main) TestGame.game().clientWorld.func_73045_a(npc.func_145782_y());
        assertTrue(copy.getSkinPath(), copy.getSkinPath().startsWith("minecraft:dynamic/metanpc_"));
        File dir = MemoryPathUtil.getNpcBaseDir(npc);
        assertTrue(read(MemoryPathUtil.getNpcBiographyFile(npc)).contains("Rosa grows beans."));
        assertEquals("Rosa lost a red hen.", read(new File(MemoryPathUtil.getNpcMemoryDir(npc), "Fragment/frag_001.txt")));
        assertTrue(read(new File(dir, "Prompt/GeneralContext.json")).contains("You are Rosa."));
        // Removes the block so it cannot stand in the way of later tests that teleport to the same
        // spot.
        TestGame.run("setblock 0 65 3 minecraft:air");
    }

    @Test
    public void spawnProfileSpawnsAtThePlayerCompletesPackNamesAndReportsAMissingFile() throws Exception {
        writePack("Rosa Field", "Rosa", "Field", "FARMER", null);
        String out = TestGame.run("tab /metanpc_spawnprofile ");
        // The completion order of the two packs is not fixed, so either order is accepted.
        assertTrue(out, out.contains("[tab] Martha_Green, Rosa Field") || out.contains("[tab] Rosa Field, Martha_Green"));
        // Completion filters by prefix: "R" leaves only the one pack, followed by a newline.
        assertTrue(TestGame.run("tab /metanpc_spawnprofile R").contains("[tab] Rosa Field\n"));

        out = TestGame.run("tp 3.5 64 7.5", "/metanpc_spawnprofile Rosa Field", "entities");
        // The NPC appears at the player's exact position, and the success message names the full
        // pack file.
        assertTrue(out, out.contains("[chat] NPC успешно создан из профиля: Rosa Field.MetaProfile"));
        assertTrue(out, Pattern.compile("rentelor:npc_main \"Rosa Field\" at 3.5 64.0 7.5").matcher(out).find());
        out = TestGame.run("/metanpc_spawnprofile Nobody");
        assertTrue(out, out.contains("[chat] Файл не найден: Nobody.MetaProfile"));
        // Returns the player to the origin the other tests use.
        TestGame.run("tp 0.5 64 0.5");
    }

    @Test
    public void installUnpacksThePackIntoTheWorldsFolderAndRefusesOtherFiles() throws Exception {
        writePack("Rosa Field", "Rosa", "Field", "FARMER", null);
        String out = TestGame.run("/metanpc_install Rosa Field.MetaProfile");
        // The install directory is the world folder plus "<pack name>+<36-character UUID>"; group
        // 2 captures that UUID.
        Matcher m = Pattern.compile("\\[chat\\] \\[MetaNPC\\] Установлено в: (.*world/Rosa Field\\+([0-9a-f-]{36}))").matcher(out);
        assertTrue(out, m.find());
        File dir = new File(m.group(1));
        assertTrue(new File(dir, "Index.json").isFile());
        assertEquals("Rosa lost a red hen.", read(new File(dir, "Memory/Fragment/frag_001.txt")));
        // IndexInstance.json must contain only the UUID from the directory name, written as
        // compact JSON.
        assertEquals("{\"installed_uuid\":\"" + m.group(2) + "\"}", read(new File(dir, "IndexInstance.json")));

        assertTrue(TestGame.run("/metanpc_install Nobody.MetaProfile").contains("[chat] Файл не найден: Nobody.MetaProfile"));
        // The message names only the last part of the path, so the directory part of "../" never
        // leads outside the profiles folder to an existing file.
        assertTrue(TestGame.run("/metanpc_install ../GlobalPrompt/GlobalPrompt.json").contains("[chat] Файл не найден: GlobalPrompt.json"));
    }
}
