/*
 * Drives the mod's settings screens through TestGame's console, opening them with the config book
 * and clicking buttons by id. It then checks ConfigHandler, the NPC_Main flags and the files under
 * config/ that the saves wrote. The tests act on whatever state the game and the config folder
 * already hold. Each therefore opens the book from any state, and many record the old value and
 * compare against its flipped form. After an OpenAI key is saved, the key check is answered by the
 * LLM service that startServices brings up once for the class.
 */
package com.RenteLor.Interface.MainMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.RenteLor.Config.ConfigHandler;
import com.RenteLor.TestGame;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.events.Checking_GPT_ReplicasGenerator;
import com.RenteLor.network.DialogGPT;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.llm.LlmStandIn;

/** The settings screens, reached through the config book (inventory slot 1), and what they save read back. */
public class SettingsScreensJobsTest {

    private static LlmStandIn LLM;

    @BeforeClass
    public static void startServices() throws Exception {
        // the OpenAI key check after a save goes to the LLM providers' stand-in, as the start command routes it
        LLM = TestGame.startLlm(-1);
    }

    @AfterClass
    public static void stopServices() {
        LLM.stop();
    }

    private static String run(String... lines) {
        return TestGame.run(lines);
    }

    /** The config book used from any state (its screen opens), then the lines. */
    private static String book(String... lines) {
        // The leading close lets the book be used whether or not a screen is already open.
        List<String> all = new ArrayList<String>(Arrays.asList("close", "hold 1", "useitem"));
        all.addAll(Arrays.asList(lines));
        return run(all.toArray(new String[0]));
    }

    /** Clicks into a text field and empties it. */
    private static String[] clear(int x, int y) {
        List<String> l = new ArrayList<String>(Arrays.asList("mouse " + x + " " + y, "key END"));
        // END puts the cursor after the text, and then 60 backspaces empty any field of up to 60
        // characters.
        for (int i = 0; i < 60; i++) l.add("key BACK");
        return l.toArray(new String[0]);
    }

    private static String file(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    private static String cfg() throws Exception {
        // The path is relative, so the config is read from the working directory the game runs in.
        return file("config/RenteLor.cfg");
    }

    // ------------------------------------------------------------------------------------------ job 1: API settings

    @Test
    public void apiSettingsAreSavedWhereTheModReadsThemAndShownAgain() throws Exception {
        assertTrue(book("screen").contains("[screen] com.RenteLor.Interface.MainMenu.ModConfigGui\n"));
        int mode = ConfigHandler.getApiMode();
        // Button 9 opens the API screen and its button 1 advances the provider. The mode cycles
        // through five values, so mode 4 goes to 0.
        run("click 9", "click 1");
        assertEquals((mode + 1) % 5, ConfigHandler.getApiMode());

        // The log length taken before the save is where tickUntil starts looking, so an earlier
        // "works" toast cannot satisfy it.
        int mark = TestGame.log().length();
        String out = run("click 2", "type sk-test-0123", "click 1", "click 2", "click 5", "screen");
        assertTrue(out, out.contains("[toast] MetaNPC Mod: API key saved."));
        assertEquals("sk-test-0123", ConfigHandler.getApiKey());
        assertTrue(out, out.contains("[button] 2 \"Main Model: " + ConfigHandler.getApiSelectedModel() + "\""));
        assertTrue(out, out.contains("[button] 5 \"Summary Model: " + ConfigHandler.getApiSummaryModel() + "\""));
        // The key check answers after the save has returned, so the test ticks until the success
        // toast appears past mark.
        TestGame.tickUntil(mark, "\\[toast\\] MetaNPC Mod: The API key works\\.", 20);

        run("click 3", "click 3");
        run(clear(160, 100));
        run("type http://127.0.0.1:1/v1/chat/completions");
        run(clear(160, 140));
        out = run("type proxy-key-5", "click 2", "click 5", "click 3", "click 4", "click 3", "screen");
        assertEquals("http://127.0.0.1:1/v1/chat/completions", ConfigHandler.getProxyUrl());
        assertEquals("proxy-key-5", ConfigHandler.getProxyKey());
        assertTrue(out, out.contains("[field] \"proxy-key-5\""));
        assertTrue(out, out.contains("[button] 2 \"Main Model: " + ConfigHandler.getProxySelectedModel() + "\""));
        assertTrue(out, out.contains("[button] 5 \"Summary Model: " + ConfigHandler.getProxySummaryModel() + "\""));

        run("click 4", "click 4");
        run(clear(100, 60));
        run("type http://127.0.0.1:2");
        run(clear(100, 100));
        run("type llama-main");
        run(clear(100, 140));
        out = run("type llama-sum", "click 3", "click 4", "click 4", "screen");
        assertEquals("http://127.0.0.1:2", ConfigHandler.getOllamaUrl());
        assertEquals("llama-main", ConfigHandler.getOllamaSelectedModel());
        assertEquals("llama-sum", ConfigHandler.getOllamaSummaryModel());
        // The three fields are printed one after another in this order: URL, main model, summary
        // model.
        assertTrue(out, out.contains("[field] \"http://127.0.0.1:2\"\n[field] \"llama-main\"\n[field] \"llama-sum\""));

        run("click 4", "click 5");
        run(clear(100, 50));
        run("type or/main");
        run(clear(100, 90));
        // The key field is clicked but not cleared, so it must open empty;
        // anEmptyOpenRouterKeyFieldKeepsTheStoredKey shows that it does.
        out = run("type or/sum", "mouse 100 130", "type or-key-5", "click 1", "click 2", "click 5", "screen");
        assertTrue(out, out.contains("[toast] MetaNPC Mod: OpenRouter settings saved."));
        assertEquals("or/main", ConfigHandler.getOpenRouterSelectedModel());
        assertEquals("or/sum", ConfigHandler.getOpenRouterSummaryModel());
        assertEquals("or-key-5", ConfigHandler.getOpenRouterApiKey());
        assertTrue(out, out.contains("[field] \"or/main\"\n[field] \"or/sum\""));

        out = run("click 2", "click 7", "screen");
        assertTrue(out, out.contains("[button] 1 \"Get Player2\""));
    }

    @Test
    public void anOpenAiKeyOfTenCharactersIsRefusedAndOneOfElevenIsSaved() {
        String before = ConfigHandler.getApiKey();
        // Ten characters is refused, and the stored key must be the one held before.
        String out = book("click 9", "click 2", "type 0123456789", "click 1");
        assertTrue(out, out.contains("[toast] MetaNPC Mod: This key is too short to be an API key."));
        assertEquals(before, ConfigHandler.getApiKey());
        // END then A appends one character to the still-filled field, which gives the eleven
        // characters "0123456789A", and that is accepted.
        out = run("mouse 160 84", "key END", "type A", "click 1");
        assertTrue(out, out.contains("[toast] MetaNPC Mod: API key saved."));
        assertEquals("0123456789A", ConfigHandler.getApiKey());
    }

    @Test
    public void theApiModeRunsThroughTheFiveProvidersAndWraps() {
        int start = ConfigHandler.getApiMode();
        book("click 9");
        // Five clicks from any start go once around the cycle. For example, with start 3 the modes
        // read 4, 0, 1, 2, 3.
        for (int i = 1; i <= 5; i++) {
            run("click 1");
            assertEquals((start + i) % 5, ConfigHandler.getApiMode());
        }
        // After the full circle the mode is back at start, and the label array is indexed by that
        // mode; start 2 expects "API: Ollama".
        assertTrue(run("click 6", "click 9", "screen").contains("[button] 1 \"" + new String[] {"API: OpenAI",
                "API: OpenAI-style proxy", "API: Ollama", "API: OpenRouter", "API: Player2"}[start] + "\""));
    }

    @Test
    public void anEmptyOpenRouterKeyFieldKeepsTheStoredKey() {
        book("click 9", "click 5", "mouse 100 130", "type or-kept-key", "click 1");
        assertEquals("or-kept-key", ConfigHandler.getOpenRouterApiKey());
        // The second save runs with the key field empty, and this must not overwrite the stored
        // key.
        String out = run("click 2", "click 5", "screen", "click 1");
        assertTrue(out, out.contains("[field] \"\""));
        assertEquals("or-kept-key", ConfigHandler.getOpenRouterApiKey());
    }

    @Test
    public void theOllamaScreenShowsTheSummaryModelTheModUsesWhenNoneIsSaved() throws Exception {
        // Removes the summaryModel line only from the ollama block. The lazy [^}]*? keeps the
        // match inside that block, and $1 puts back everything before the line.
        Files.write(new File("config/RenteLor.cfg").toPath(),
                cfg().replaceAll("(ollama \\{[^}]*?)\\s*S:summaryModel=[^\\n]*", "$1").getBytes(StandardCharsets.UTF_8));
        // reload makes ConfigHandler read the edited file, so getOllamaSummaryModel now gives the
        // value used when none is saved.
        ConfigHandler.reload();
        String out = book("click 9", "click 4", "screen");
        // Opening the screen must not write that value back into the file.
        assertFalse(cfg().matches("(?s).*ollama \\{[^}]*summaryModel.*"));
        // The summary field is the last field, so it is directly followed by the first [text]
        // line.
        assertTrue(out, out.contains("[field] \"" + ConfigHandler.getOllamaSummaryModel() + "\"\n[text]"));
    }

    // ------------------------------------------------------------------------------------------ job 2: NPC settings

    @Test
    public void easyModeSwitchesEveryPartThatReadsIt() throws Exception {
        boolean was = ConfigHandler.isEasyGptModeEnabled();
        // Button 10 opens the NPC settings and its button 1 flips easy mode. All three getters
        // below must follow that one switch.
        book("click 10", "click 1");
        boolean now = !was;
        assertEquals(now, ConfigHandler.isEasyGptModeEnabled());
        assertEquals(now, Checking_GPT_ReplicasGenerator.isEasyModeEnabled());
        assertEquals(now, DialogGPT.isEasyModeActive());
        // Turning easy mode on must also write scripted replies off. The opposite direction is not
        // checked.
        if (now) assertTrue(cfg().contains("B:scriptedRepliesEnabled=false"));
        String out = run("click 0", "click 10", "screen");
        assertTrue(out, out.contains("[button] 1 \"Easy GPT mode: " + (now ? "On" : "Off") + "\""));
        // A second click restores the starting value for the tests that follow.
        run("click 1");
        assertEquals(was, ConfigHandler.isEasyGptModeEnabled());
    }

    @Test
    public void thePromptIsSavedResetAndCopiedIntoTheUnlockedNpcPrompts() throws Exception {
        // NPC folders are the ones holding Prompt/GeneralContext.json. The listFiles order decides
        // which one gets locked, and at least two are needed.
        File[] npcs = new File("config/RenteLor/world").listFiles(f -> new File(f, "Prompt/GeneralContext.json").exists());
        assertTrue(npcs.length >= 2);
        File locked = new File(npcs[0], "Prompt/GeneralContext.json");
        File open = new File(npcs[1], "Prompt/GeneralContext.json");
        // Setting _locked to true on the first NPC's prompt makes it the one the copy must skip.
        Files.write(locked.toPath(), file(locked.getPath()).replace("\"_locked\": false", "\"_locked\": true").getBytes(StandardCharsets.UTF_8));

        book("click 10", "click 2");
        run(clear(30, 215));
        String out = run("type Alex Stone", "click 10");
        assertTrue(out, out.contains("[chat] Global prompt saved."));
        assertTrue(file("config/RenteLor/GlobalPrompt/GlobalPrompt.json").contains("\"PlayerName\": \"Alex Stone\""));

        // Copying with no world chosen is refused, and button 32 then selects a world before the
        // second try.
        out = run("click 22");
        assertTrue(out, out.contains("[chat] Choose at least one world first."));
        out = run("click 32", "click 22");
        // At least one locked prompt must be skipped, which covers the one locked above.
        assertTrue(out, out.matches("(?s).*\\[chat\\] Prompts updated \\[PlayerName\\]: updated: \\d+, skipped_locked: [1-9].*"));
        assertTrue(file(open.getPath()).contains("\"PlayerName\": \"Alex Stone\""));
        assertFalse(file(locked.getPath()).contains("Alex Stone"));

        // Button 24 resets the field to its default text but leaves GlobalPrompt.json as saved.
        // Reopening the screen shows the saved name again.
        out = run("click 24", "screen");
        assertTrue(out, out.contains("[field] \"The Adventurer\""));
        assertTrue(file("config/RenteLor/GlobalPrompt/GlobalPrompt.json").contains("Alex Stone"));
        assertTrue(run("click 11", "click 2", "screen").contains("[field] \"Alex Stone\""));
    }

    @Test
    public void theGptFilterSavesSwitchesAndCooldownsThatTheNpcsUse() throws Exception {
        boolean greeting = NPC_Main.GREETING_ENABLED;
        boolean cave = NPC_Main.CAVE_ENABLED;
        book("click 10", "click 3", "click 1");
        assertEquals(!greeting, NPC_Main.GREETING_ENABLED);
        run(clear(280, 66));
        // 45 is typed into the cooldown field. After four scrolls, button 8 flips the cave switch
        // and button 100 saves. The cooldown is held in ticks (45 × 20 = 900) but written to the
        // file in seconds.
        run("type 45", "scroll -120", "scroll -120", "scroll -120", "scroll -120", "screen", "click 8", "click 100");
        assertEquals(!cave, NPC_Main.CAVE_ENABLED);
        assertEquals(45 * 20, NPC_Main.IDLE_COOLDOWN);
        assertTrue(cfg().contains("I:idleCooldown=45"));
        String out = run("click 3", "screen");
        // The greeting button shows a check mark when greeting is on and a cross when it is off.
        // Because the value was flipped, an old true now shows the cross.
        assertTrue(out, out.contains("[button] 1 \"" + (greeting ? "\u274c" : "\u2714") + "\""));
        assertTrue(out, out.contains("[text] 45\n"));
    }

    @Test
    public void aCooldownThatIsNoNumberKeepsTheOldValueAndANegativeOneBecomesZero() throws Exception {
        book("click 10", "click 3");
        run(clear(280, 66));
        // A valid 30 is saved first, so the non-number that follows has a known value to keep.
        run("type 30", "click 100", "click 3");
        run(clear(280, 66));
        run("type abc", "click 100");
        assertTrue(cfg().contains("I:idleCooldown=30"));
        run("click 3");
        run(clear(280, 66));
        // A negative cooldown is not refused; it is saved as 0.
        run("type -5", "click 100");
        assertTrue(cfg().contains("I:idleCooldown=0"));
    }

    /** The row of the archive list that shows the label (the list is drawn after the path line). */
    private static int row(String screen, String label) {
        // Only the text after the "LoreArchive/" path line is searched, and that line is dropped.
        // Index 0 is therefore the first listed entry, and the result is -1 when the label is
        // absent.
        String list = screen.substring(screen.indexOf("[text] LoreArchive/"));
        List<String> rows = new ArrayList<String>(Arrays.asList(list.split("\n")));
        rows.remove(0);
        return rows.indexOf("[text] " + label);
    }

    private static String y(int row) {
        // Rows start at y 60 and are 16 px apart, and the +8 aims at a row's middle. For example,
        // row 2 is at 60 + 32 + 8 = 100.
        return String.valueOf(60 + row * 16 + 8);
    }

    @Test
    public void theLoreArchiveMakesFoldersAndEntriesEditsAndRemovesThem() throws Exception {
        String out = book("click 10", "click 4", "click 2", "mouse 160 120", "type Towns", "key RETURN", "screen");
        assertTrue(new File("config/RenteLor/LoreArchive/Towns").isDirectory());
        String at = y(row(out, "Towns/"));
        run("mouse 100 " + at, "mouse 100 " + at, "click 3", "mouse 160 120", "type Mill", "key RETURN", "screen",
                "mouse 150 70", "type #farmer", "mouse 150 120", "type The mill grinds wheat.", "click 0");
        File mill = new File("config/RenteLor/LoreArchive/Towns/Mill.txt");
        // The file holds the tags line, the text and a blank line. The \r is removed so either
        // line ending passes.
        assertEquals("#tags: #farmer\nThe mill grinds wheat.\n\n", file(mill.getPath()).replace("\r", ""));

        out = run("screen");
        at = y(row(out, "Mill.txt"));
        out = run("mouse 100 " + at, "mouse 100 " + at, "screen");
        assertTrue(out, out.contains("[text] #farmer\n") && out.contains("[text] The mill grinds wheat.\n"));
        out = run("click 1", "mouse 100 " + at, "click 4", "click 1", "screen");
        assertFalse(mill.exists());
        // After the removal the list is back at the root path.
        assertTrue(out, out.contains("[text] LoreArchive/\n"));
    }

    @Test
    public void aBlankNameMakesNothingUpStopsAtTheRootAndAnUntaggedBlockIsForEveryone() throws Exception {
        File root = new File("config/RenteLor/LoreArchive");
        String before = Arrays.toString(root.list());
        // A name of only spaces creates nothing. Button 1 is then pressed at the root, and the
        // list must stay there.
        book("click 10", "click 4", "click 3", "mouse 160 120", "type    ", "key RETURN", "click 1");
        assertEquals(before, Arrays.toString(root.list()));
        assertTrue(run("screen").contains("[text] LoreArchive/\n"));

        run("click 3", "mouse 160 120", "type Notes", "key RETURN", "screen", "mouse 150 120", "type Old roads.",
                "mouse 150 215", "type #smith", "click 0");
        // The text typed at y 215 does not become the tag: the saved block carries #everyone.
        assertEquals("#tags: #everyone\nOld roads.\n\n", file("config/RenteLor/LoreArchive/Notes.txt").replace("\r", ""));
    }

    @Test
    public void cancellingTheNamePromptSelectsNoRowSoRemoveDeletesNothing() throws Exception {
        book("click 10");
        File root = new File("config/RenteLor/LoreArchive");
        root.mkdirs();
        // enough entries that a row of the list lies under the prompt's Cancel button
        for (int i = 1; i <= 6; i++) new File(root, "Kept " + i + ".txt").createNewFile();
        String before = Arrays.toString(root.list());
        // Button 102 cancels the name prompt. The remove that follows must then find no selected
        // row.
        run("click 4", "click 2", "click 102", "click 4");

        assertEquals(before, Arrays.toString(root.list()));
    }

    // ------------------------------------------------------------------------------------------ job 3: experimental

    @Test
    public void theExperimentalTogglesChangeTheFlagsAndAreSaved() throws Exception {
        boolean logging = NPC_Main.EVENT_LOGGING_ENABLED, lore = NPC_Main.LORE_ARCHIVE_ENABLED, narrator = ConfigHandler.narratorEnabled;
        // Button 11 opens the experimental screen, and its buttons 1, 3 and 4 each flip one flag.
        String out = book("click 11", "click 1", "click 3", "click 4", "screen");
        assertEquals(!logging, NPC_Main.EVENT_LOGGING_ENABLED);
        assertEquals(!lore, NPC_Main.LORE_ARCHIVE_ENABLED);
        assertEquals(!narrator, ConfigHandler.narratorEnabled);
        assertTrue(out, out.contains("[button] 4 \"Narrator: " + (narrator ? "Off" : "On") + "\""));
        assertTrue(cfg().contains("B:eventLoggingEnabled=" + !logging));
        // The flipped values must still hold after reload, which shows they were written to the
        // file and not only kept in memory.
        ConfigHandler.reload();
        assertEquals(!lore, NPC_Main.LORE_ARCHIVE_ENABLED);
        assertEquals(!narrator, ConfigHandler.narratorEnabled);
        // The same buttons clicked again restore the flags for the tests that follow.
        run("click 1", "click 3", "click 4");
        assertEquals(logging, NPC_Main.EVENT_LOGGING_ENABLED);
    }

    @Test
    public void anExperimentalToggleKeepsWhatAnotherScreenSavedMeanwhile() throws Exception {
        book("click 10", "click 3", "click 1");
        boolean greeting = NPC_Main.GREETING_ENABLED;
        // The GPT filter screen saves greeting (button 100), and then an experimental flag is
        // flipped twice. The file must still carry that greeting value and not an older one.
        run("click 100", "click 0", "click 11", "click 1", "click 1");
        assertTrue(cfg().contains("B:greetingEnabled=" + greeting));
        // Reading the NPC settings back from the file checks that the value survives a load.
        NPC_Main.loadNPCSettingsFromConfig();
        assertEquals(greeting, NPC_Main.GREETING_ENABLED);
    }
}
