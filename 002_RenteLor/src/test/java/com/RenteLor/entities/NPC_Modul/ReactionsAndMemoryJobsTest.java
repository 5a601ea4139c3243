/*
 * Checks what NPCs say, the player's event log and the NPCs' memory files against the one game
 * shared through TestGame. startServices runs first: it starts the LLM server on a free port and
 * presets the config with that server's proxy URL and short cooldowns. It also presets a lore
 * archive with a #miller and a #smuggler entry, and only then starts the game, because the presets
 * are written only when the game first starts. Each test spawns its NPCs 40 blocks further along x
 * than the last ones, drives the game through console lines and ticks, and then looks for chat
 * lines and prompt text in the printed output. Some tests also read the event log, Biography.json
 * or LoreTags.json under config/RenteLor/world. clearAway removes the test's NPCs, zombies and
 * chickens, moves the player off and switches easy mode back off.
 */
package com.RenteLor.entities.NPC_Modul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.RenteLor.TestGame;
import com.RenteLor.events.Checking_GPT_ReplicasGenerator;
import com.RenteLor.items.ModItems;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.llm.LlmStandIn;

/**
 * What NPCs say on their own (greetings, idle lines, a companion's reactions, from the Vision_Dialog files or through
 * the LLM), the player's event log and its feed in a companion's prompt, the lore archive, and each NPC's biography and
 * lore tags.
 */
public class ReactionsAndMemoryJobsTest {

    /**
     * Started once for the class; its port goes into the preset proxy URL, and it is stopped after
     * the last test.
     */
    private static final LlmStandIn LLM = new LlmStandIn();
    /**
     * The NPCs spawned by the current test, killed and cleared in clearAway.
     */
    private static final List<NPC_Main> SPAWNED = new ArrayList<NPC_Main>();
    /**
     * The x offset of the current test place; it grows by 40 for each spawned NPC, so every NPC
     * stands on ground far from earlier ones.
     */
    private static int place;

    @BeforeClass
    public static void startServices() throws Exception {
        // Port 0 lets the server take a free port, which httpPort() reads back for the proxy URL
        // below.
        LLM.start(0, -1, null, null);
        // the settings as the GPT filter screen writes them, with short cooldowns (seconds)
        TestGame.preset("config/RenteLor.cfg", "api {\n I:mode=1\n}\n"
                + "general {\n B:easyGptModeEnabled=false\n}\n"
                + "proxy {\n S:proxyUrl=http://127.0.0.1:" + LLM.httpPort() + "/v1/chat/completions\n"
                + " S:proxyKey=proxy-key-1\n I:mainModelIndex=4\n}\n"
                + "experimental {\n B:narratorEnabled=false\n}\n"
                + "filterGPT {\n B:greetingEnabled=true\n I:greetingCooldown=0\n B:idleEnabled=true\n I:idleCooldown=2\n"
                + " B:companionIdleEnabled=true\n I:companionIdleCooldown=30\n B:dynamicEnabled=true\n I:dynamicCooldown=1\n"
                + " B:achievementEnabled=true\n I:achievementCooldown=1\n B:biomeEnabled=true\n I:biomeCooldown=1\n"
                + " B:structureEnabled=true\n I:structureCooldown=1\n B:mobEnabled=true\n I:mobCooldown=1\n"
                + " B:killMobEnabled=true\n I:killMobCooldown=1\n B:caveEnabled=true\n I:caveCooldown=1\n}\n");
        // the player's own lore archive: one entry for NPCs tagged #miller, one for #smuggler
        TestGame.preset("config/RenteLor/LoreArchive/village.txt", "#tags: #miller\n"
                + "The old mill by the river grinds the wheat of three villages.\n"
                + "#tags: #smuggler\nThe smugglers hide their goods in the mill cellar at night.\n");
        // This first call starts the game and writes the presets above; later calls return the
        // running game.
        TestGame.game();
    }

    @AfterClass
    public static void stopServices() {
        LLM.stop();
    }

    /** The NPCs of a test go, and the player leaves any dialog and screen. */
    @After
    public void clearAway() {
        for (NPC_Main npc : SPAWNED) npc.func_70106_y();
        SPAWNED.clear();
        // Zombies and chickens left by a test are removed too, so they cannot set off mob lines in
        // the next test.
        for (Entity e : TestGame.game().world.field_72996_f) {
            if (e instanceof net.minecraft.entity.monster.EntityZombie || e instanceof net.minecraft.entity.passive.EntityChicken) e.func_70106_y();
        }
        // Moves the player 20 blocks past the current place, away from its NPCs, once any screen
        // is closed.
        TestGame.run("close", "tp " + (place + 20.5) + " 64 0.5", "tick 5");
        // easyMode returns at once when the switch is already off.
        easyMode(false);
    }

    // ------------------------------------------------------------------------------------------ helpers

    /** A new NPC two blocks in front of the player (it faces +z, the player stands at +z), in a new place. */
    private static NPC_Main npcInFrontOfThePlayer() {
        // Example: the first call sets place to 40, so the player stands at 40.5, 64, 0.5 and the
        // NPC at 40.5, 64, -1.5, two blocks away in -z.
        place += 40;
        TestGame.run("tp " + (place + 0.5) + " 64 0.5");
        Matcher id = Pattern.compile("spawned rentelor:npc_main id (\\d+)")
                .matcher(TestGame.run("spawn rentelor:npc_main " + (place + 0.5) + " 64 -1.5"));
        assertTrue(id.find());
        NPC_Main npc = (NPC_Main) TestGame.game().world.func_73045_a(Integer.parseInt(id.group(1)));
        SPAWNED.add(npc);
        return npc;
    }

    /** The player steps in front of the NPC, two blocks along its look (an NPC sees 210 degrees, 3.5 blocks far). */
    private static void stepInFrontOf(NPC_Main npc) {
        // With the yaw in radians, the player goes to x - 2·sin(yaw), z + 2·cos(yaw) at the NPC's
        // height; at yaw 0 that is the NPC's x and two blocks further in +z.
        double yaw = Math.toRadians(npc.field_70177_z);
        TestGame.run("tp " + (npc.field_70165_t - Math.sin(yaw) * 2) + " " + npc.field_70163_u + " " + (npc.field_70161_v + Math.cos(yaw) * 2));
    }

    /** Reputation 200, then the menu's Special, Follow, "Follow me". */
    private static NPC_Main companion() {
        NPC_Main npc = npcInFrontOfThePlayer();
        // modifyReputation takes a change, so adding 200 minus the current value leaves the
        // reputation at exactly 200.
        npc.modifyReputation(200 - npc.getReputation());
        // Opens the NPC's menu by its entity id and clicks the buttons named above, with a tick
        // before and after.
        TestGame.run("tick 1", "use " + npc.func_145782_y(), "click 3", "click 0", "click 0", "tick 1");
        assertTrue(npc.isCompanionMode());
        return npc;
    }

    /** The settings book's Villager settings: the easy GPT mode switch, which also turns the LLM replicas on. */
    private static void easyMode(boolean on) {
        // The menu click toggles the switch, so it is clicked only when the flag differs from the
        // wanted state.
        if (Checking_GPT_ReplicasGenerator.isFlagForReplicasActive() == on) return;
        hold(ModItems.configBook);
        TestGame.run("close", "useitem", "click 10", "click 1", "close");
        assertEquals(on, Checking_GPT_ReplicasGenerator.isFlagForReplicasActive());
    }

    /** Takes the item into the hand from the hotbar; returns its hotbar slot. */
    private static int hold(net.minecraft.item.Item item) {
        // Holds the first hotbar slot with the item.
        for (int i = 0; i < 9; i++) {
            if (TestGame.game().player.field_71071_by.func_70301_a(i).func_77973_b() == item) {
                TestGame.run("hold " + i);
                return i;
            }
        }
        throw new AssertionError("not in the hotbar: " + item);
    }

    /** A chicken next to the player, killed with the bare hand (four hits). */
    private static void killAChicken() {
        // The chicken appears one block in +x of the player at y 64; its id comes from the spawn
        // output.
        Matcher chicken = Pattern.compile("spawned minecraft:chicken id (\\d+)").matcher(TestGame.run(
                "spawn minecraft:chicken " + (TestGame.game().player.field_70165_t + 1) + " 64 " + TestGame.game().player.field_70161_v));
        assertTrue(chicken.find());
        // Four hits, each followed by 11 ticks.
        for (int i = 0; i < 4; i++) TestGame.run("attack " + chicken.group(1), "tick 11");
    }

    /**
     * Builds a chat line as it is printed; with an empty line it gives the prefix used in the
     * patterns.
     */
    private static String said(NPC_Main npc, String line) {
        return "[chat] " + npc.func_70005_c_() + ": " + line;
    }

    /** A diamond ore block next to the player, dug out, and its diamond picked up. */
    private static void digADiamond() {
        // The ore is set one block in +x of the player's block column at y 64.
        int x = (int) Math.floor(TestGame.game().player.field_70165_t) + 1;
        int z = (int) Math.floor(TestGame.game().player.field_70161_v);
        TestGame.run("setblock " + x + " 64 " + z + " minecraft:diamond_ore", "break " + x + " 64 " + z, "tick 2");
        // After the break, the player is sent to each item entity whose field_70128_L is false;
        // the 10 ticks that follow are for the pickup.
        for (Entity e : TestGame.game().world.field_72996_f) {
            if (e instanceof EntityItem && !e.field_70128_L) TestGame.run("tp " + e.field_70165_t + " 64 " + e.field_70161_v);
        }
        TestGame.run("tick 10");
    }

    private static int count(String text, String part) {
        int n = 0;
        // Each search restarts one character after the last match, so overlapping parts count too:
        // 'aaa' holds 'aa' twice.
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) n++;
        return n;
    }

    private static String eventLog() throws Exception {
        File dir = new File("config/RenteLor/world/_GlobalEventHandler");
        File[] files = dir.listFiles();
        // Exactly one event log file is expected in the folder; none, a missing folder or several
        // files fail here.
        assertTrue(files != null && files.length == 1);
        return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
    }

    /** A chat line to the NPC in easy mode; returns what was printed until its answer. */
    private static String talkTo(NPC_Main npc, String text) {
        int mark = TestGame.log().length();
        TestGame.run("chat " + text);
        // Waits up to 30 seconds for a line from this NPC containing the first 10 characters of
        // the text, since the model's answer quotes the player (see the remark test); a text
        // shorter than 10 characters would make substring throw.
        TestGame.tickUntil(mark, Pattern.quote(said(npc, "")) + "[^\\n]*" + Pattern.quote(text.substring(0, 10)), 30);
        // Returns all output since the chat line, so the prompt text printed meanwhile can be
        // checked.
        return TestGame.log().substring(mark);
    }

    // ------------------------------------------------------------------------------------------ jobs

    @Test
    public void aPlayerInViewIsGreetedOnceADayAndHearsIdleLinesAtTheirInterval() {
        NPC_Main npc = npcInFrontOfThePlayer();
        String out = TestGame.run("tick 5");
        assertTrue(out, out.contains(said(npc, "Good day, traveller.")) || out.contains(said(npc, "Hello there. I have not seen you before.")));
        int mark = TestGame.log().length();
        Pattern idle = Pattern.compile("\\[RenteLor\\] Chat line: " + Pattern.quote(npc.func_70005_c_() + ": ")
                + "(What a quiet day\\.|I should get back to work soon\\.|Hmm, I think it will rain later\\.)");
        // the server's NPC says one at a time (the achievement lines of the same interval are the other pick)
        for (int i = 0; i < 40 && !idle.matcher(TestGame.log().substring(mark)).find(); i++) {
            // Each of up to 40 rounds first steps back into the NPC's view, then ticks 10.
            stepInFrontOf(npc);
            TestGame.run("tick 10");
        }
        out = TestGame.log().substring(mark);
        assertTrue(out, idle.matcher(out).find());
        // No second greeting may come within the same day.
        assertFalse(out, out.contains(said(npc, "Good day")) || out.contains(said(npc, "Hello there")));
        stepInFrontOf(npc);
        // Setting the time 24000 ticks later, one full day, brings the greeting back.
        out = TestGame.run("time " + (TestGame.game().world.func_72820_D() + 24000), "tick 5");
        assertTrue(out, out.contains(said(npc, "Good day, traveller.")) || out.contains(said(npc, "Hello there. I have not seen you before.")));
    }

    @Test
    public void aCompanionSpeaksOfTheBiomeAMobAKillAndThePlayersFind() {
        NPC_Main npc = companion();
        String out = TestGame.run("tick 40");
        assertTrue(out, out.contains(said(npc, "Such wide green plains.")) || out.contains(said(npc, "The grass here is soft.")));
        // The zombie appears one block off the NPC in both +x and +z.
        out = TestGame.run("spawn minecraft:zombie " + (npc.field_70165_t + 1) + " 64 " + (npc.field_70161_v + 1), "tick 5");
        assertTrue(out, out.contains(said(npc, "A zombie! Look out!")) || out.contains(said(npc, "Careful, a zombie is near.")));
        int mark = TestGame.log().length();
        killAChicken();
        out = TestGame.log().substring(mark);
        assertTrue(out, out.contains(said(npc, "Well done!")) || out.contains(said(npc, "You got it!")));
        // a diamond dug out: the urgent reaction to the logged event (chance 1), then the achievement reaction
        mark = TestGame.log().length();
        digADiamond();
        stepInFrontOf(npc); // the diamond may fly off out of the NPC's sight; it does not turn to the player
        // The urgent diamond line must appear within 30 seconds; the achievement line is looked
        // for in the same output afterwards.
        TestGame.tickUntil(mark, Pattern.quote(said(npc, "You found a diamond! You are lucky.")), 30);
        out = TestGame.log().substring(mark);
        assertTrue(out, out.contains(said(npc, "Diamonds! Did you see that?")) || out.contains(said(npc, "You picked up a diamond! Keep it safe.")));
    }

    @Test
    public void throughTheLlmACompanionsRemarkIsTheModelsAnswerToTheReactionContext() {
        // Easy mode turns on the LLM replicas, so the remark comes from the model.
        easyMode(true);
        NPC_Main npc = companion();
        int mark = TestGame.log().length();
        // Waits first for the POST reaching the LLM server, then for the NPC's line; both searches
        // start at the same mark.
        TestGame.tickUntil(mark, "\\[LLM stand-in\\] Proxy POST", 30);
        Matcher m = TestGame.tickUntil(mark, Pattern.quote(said(npc, "")) + "([^\\n]*)", 30);
        // every reaction context is a bracketed note (RepDis.Context.*, DynamicDisc.context.*)
        assertTrue(m.group(1), m.group(1).startsWith("I am " + npc.func_70005_c_() + ", and you tell me: \"("));
    }

    @Test
    public void thePlayersActionsGoToTheEventLogAndTheFeedIntoACompanionsPrompt() throws Exception {
        NPC_Main npc = companion();
        int x = place;
        TestGame.run("tick 100", "/weather rain", "chat nice weather", "give minecraft:torch 3");
        // hold returns the torches' hotbar slot, which the slot command below offsets by 54.
        int torches = hold(net.minecraft.item.Item.func_111206_d("minecraft:torch"));
        // Places a torch at x+3, 63, 3.
        TestGame.run("useblock " + (x + 3) + " 63 3");
        // the companion's inventory: the torches left go into its first slot
        TestGame.run("use " + npc.func_145782_y(), "click 3", "click 3", "tick 2", "slot " + (54 + torches), "slot 0", "tick 2", "close");
        killAChicken();
        digADiamond();
        // Teleports the player to y 81 and ticks 150 before the checks, which include HP_LOW and a
        // 'Badly hurt' row.
        TestGame.run("tp " + (x + 0.5) + " 81 0.5", "tick 150");
        String log = eventLog();
        // Each of these event types must appear in the log at least once.
        for (String type : new String[] {"WEATHER_CHANGE", "PLAYER_CHAT", "PLACE_BLOCK", "CONTAINER_PUT", "KILL_MOB", "BREAK_BLOCK",
                "PICKUP_ITEM", "HP_LOW"}) {
            assertTrue(type + " in " + log, log.contains("\"type\":\"" + type + "\""));
        }
        easyMode(true);
        // Only now is easy mode on, so this prompt carries the feed of the earlier events,
        // including the diamond ore broken once and the player's low HP.
        String prompt = talkTo(npc, "Hello " + npc.getFirstName() + ", did you see what I found?");
        assertTrue(prompt, prompt.contains("system: (#EVENTS)"));
        assertTrue(prompt, prompt.contains("| Player broke a block | minecraft:diamond_ore | 1 |"));
        assertTrue(prompt, Pattern.compile("\\| Badly hurt: Player \\| low \\| \\d+ \\(HP\\) \\|").matcher(prompt).find());
    }

    @Test
    public void aLoreEntryWhoseTagsMatchTheNpcGoesIntoItsPrompt() throws Exception {
        NPC_Main npc = npcInFrontOfThePlayer();
        TestGame.run("tick 2");
        File folder = new File("config/RenteLor/world", npc.getAssignedMemoryFolder());
        folder.mkdirs();
        // Overwrites LoreTags.json with only #miller, so the archive's #miller entry goes into the
        // prompt and the #smuggler one does not.
        Files.write(new File(folder, "LoreTags.json").toPath(), "{\"tags\":[\"#miller\"]}".getBytes(StandardCharsets.UTF_8));
        easyMode(true);
        String prompt = talkTo(npc, "Hello " + npc.getFirstName() + ", who works at the mill?");
        assertTrue(prompt, prompt.contains("system: (#WORLD_LORE)\nThe old mill by the river grinds the wheat of three villages."));
        assertFalse(prompt, prompt.contains("smugglers"));
    }

    @Test
    public void eachNpcGetsItsBiographyAndLoreTagsFromTheBanks() throws Exception {
        NPC_Main npc = npcInFrontOfThePlayer();
        easyMode(true);
        talkTo(npc, "Hello " + npc.getFirstName() + ", tell me about yourself");
        File folder = new File("config/RenteLor/world", npc.getAssignedMemoryFolder());
        String bio = new String(Files.readAllBytes(new File(folder, "Biography.json").toPath()), StandardCharsets.UTF_8);
        // The key ends in .1; the biography's personality must start with this translated
        // profession text followed by '. '.
        String profession = com.RenteLor.util.LocalizationLoader.translate("npc.profession." + npc.getNpcClass().getType() + ".1");
        assertTrue(bio, bio.contains("\"personality\": \"" + profession + ". "));
        assertTrue(bio, bio.contains("\"goal\": \""));
        String tags = new String(Files.readAllBytes(new File(folder, "LoreTags.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(tags, tags.contains("\"#everyone\""));
    }

    // ------------------------------------------------------------------------------------------ rules

    @Test
    public void theFilterScreensSwitchTurnsTheGreetingOff() {
        hold(ModItems.configBook);
        // Button 10, then 3, then 1 flips the greeting switch; the same clicks in finally flip it
        // back even when the check fails.
        TestGame.run("close", "useitem", "click 10", "click 3", "click 1", "close");
        try {
            NPC_Main npc = npcInFrontOfThePlayer();
            String out = TestGame.run("tick 5");
            assertFalse(out, out.contains(said(npc, "Good day, traveller.")) || out.contains(said(npc, "Hello there.")));
        } finally {
            TestGame.run("useitem", "click 10", "click 3", "click 1", "close");
        }
        // Read after the restore, so later tests start with the greeting on again.
        assertTrue(NPC_Main.GREETING_ENABLED);
    }

    @Test
    public void repeatsOfAnActionWithinTenSecondsMergeIntoOneLogEntry() throws Exception {
        npcInFrontOfThePlayer();
        int x = place;
        // Two logs are broken 5 ticks apart, well within ten seconds at 20 ticks a second; 25 more
        // ticks pass before the log is read.
        TestGame.run("setblock " + (x + 3) + " 64 3 minecraft:log", "setblock " + (x + 4) + " 64 3 minecraft:log",
                "break " + (x + 3) + " 64 3", "tick 5", "break " + (x + 4) + " 64 3", "tick 25");
        String log = eventLog();
        // One merged BREAK_BLOCK entry with the player as actor and n equal to 2.
        assertTrue(log, log.contains("\"type\":\"BREAK_BLOCK\",\"actor\":\"" + TestGame.game().player.func_110124_au()
                + "\",\"k\":\"minecraft:log\",\"n\":2"));
        // The log key occurs only once, so no second entry was written.
        assertEquals(log, 1, count(log, "\"k\":\"minecraft:log\""));
    }

    @Test
    public void onlyACompanionsPromptGetsTheEventFeed() {
        NPC_Main npc = npcInFrontOfThePlayer();
        // A chat event is logged before the talk, so its absence from the prompt comes from the
        // NPC not being a companion.
        TestGame.run("chat hello everyone", "tick 25");
        easyMode(true);
        String prompt = talkTo(npc, "Hello " + npc.getFirstName() + ", how are you today?");
        assertFalse(prompt, prompt.contains("(#EVENTS)"));
    }

    @Test
    public void aCompanionHearsAMobTenToSixteenBlocksAway() {
        NPC_Main npc = companion();
        // 12 blocks from the place in +x; air at y 61 to 63 forms the pit the zombie spawns in.
        int x = place + 12;
        // a zombie in a pit, 12 blocks off
        TestGame.run("setblock " + x + " 63 -2 minecraft:air", "setblock " + x + " 62 -2 minecraft:air", "setblock " + x + " 61 -2 minecraft:air",
                "spawn minecraft:zombie " + (x + 0.5) + " 61 -1.5");
        int mark = TestGame.log().length();
        // Up to 100 rounds of 20 ticks until the line is printed.
        for (int i = 0; i < 100 && !TestGame.log().substring(mark).contains(said(npc, "Did you hear that groan?")); i++) TestGame.run("tick 20");
        assertTrue(TestGame.log().substring(mark).contains(said(npc, "Did you hear that groan? A zombie is close.")));
    }

    @Test
    public void belowYFiftyFiveACompanionSpeaksOfTheCave() {
        NPC_Main npc = companion();
        int x = place + 30;
        // Calls func_175698_g on each of the 11 x 13 x 3 = 429 positions with x from place+30 to
        // place+40, z from -6 to 6 and y from 50 to 52.
        for (int cx = x; cx <= x + 10; cx++) {
            for (int cz = -6; cz <= 6; cz++) {
                for (int y = 50; y <= 52; y++) TestGame.game().world.func_175698_g(new net.minecraft.util.math.BlockPos(cx, y, cz));
            }
        }
        int mark = TestGame.log().length();
        // The player goes to the middle of that box at y 50, below 55.
        TestGame.run("tp " + (x + 5.5) + " 50 0.5", "tick 20");
        Pattern cave = Pattern.compile(Pattern.quote(said(npc, "")) + "(It is dark down here\\. Stay close\\.|I do not like caves\\. Let us be quick\\.)");
        // Up to 20 rounds of stepping in front of the NPC and ticking 10, until a cave line is
        // printed.
        for (int i = 0; i < 20 && !cave.matcher(TestGame.log().substring(mark)).find(); i++) {
            stepInFrontOf(npc);
            TestGame.run("tick 10");
        }
        assertTrue(TestGame.log().substring(mark), cave.matcher(TestGame.log().substring(mark)).find());
    }
}
