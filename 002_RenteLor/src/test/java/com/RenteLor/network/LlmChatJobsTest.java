/*
 * Checks the NPC chat dialog end to end by driving a running game through TestGame console
 * commands, with every LLM provider URL pointed at a local LlmStandIn server. The class setup
 * starts that server, presets a config, spawns one NPC and keeps it in a static field that every
 * test shares. Each test rewrites the config through settings, teleports next to the NPC and sends
 * lines through say. It then reads the game log from a remembered offset, the reputation on a
 * client-side copy, or the memory files written once the player walks away.
 */
package com.RenteLor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;

import com.RenteLor.Config.ConfigHandler;
import com.RenteLor.TestGame;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.llm.LlmStandIn;

/** The chat dialog with an NPC through each LLM provider, answered by the LLM providers' stand-in. */
public class LlmChatJobsTest {

    /**
     * Started once in startServices and stopped in stopServices; its HTTP port is written into
     * every config text that config builds.
     */
    private static LlmStandIn LLM;
    /**
     * The only NPC the tests talk to, so its reputation, companion state and memory folder carry
     * over from one test to the next in whatever order JUnit runs them.
     */
    private static NPC_Main npc;

    @BeforeClass
    public static void startServices() throws Exception {
        // The server must be running first, because config reads LLM.httpPort() to build the
        // provider URLs.
        LLM = TestGame.startLlm(LlmStandIn.PLAYER2_PORT);
        TestGame.preset("config/RenteLor.cfg", config(0, "sk-test-0123456789"));
        String out = TestGame.run("spawn rentelor:npc_main", "tick 1");
        // The spawn command's console output is the only source of the new entity's id, so a
        // missing match fails here and prints the whole output.
        Matcher id = java.util.regex.Pattern.compile("spawned rentelor:npc_main id (\\d+)").matcher(out);
        assertTrue(out, id.find());
        npc = (NPC_Main) TestGame.game().world.func_73045_a(Integer.parseInt(id.group(1)));
    }

    @AfterClass
    public static void stopServices() {
        LLM.stop();
    }

    /**
     * Builds the cfg text in category { type:key=value } form. mode picks the provider; the tests
     * map 0 to 4 to OpenAI, Proxy, Ollama, OpenRouter and Player2. The proxy and Ollama URLs both
     * point at the LlmStandIn server. For example, config(1, "k") yields "I:mode=1" and
     * "S:apikey=k".
     */
    private static String config(int mode, String openAiKey) {
        String url = "http://127.0.0.1:" + LLM.httpPort();
        return "api {\n I:mode=" + mode + "\n}\n"
                + "general {\n S:apikey=" + openAiKey + "\n B:easyGptModeEnabled=true\n}\n"
                + "proxy {\n S:proxyUrl=" + url + "/v1/chat/completions\n S:proxyKey=proxy-key-1\n I:mainModelIndex=4\n I:summaryModelIndex=2\n}\n"
                + "ollama {\n S:serverUrl=" + url + "\n S:modelName=llama3.1:8b\n}\n"
                + "openrouter {\n S:apikey=or-key-1\n S:model=anthropic/claude-3.5-sonnet\n}\n"
                + "player2 {\n S:gameId=game-1\n}\n"
                + "experimental {\n B:narratorEnabled=false\n}\n";
    }

    /** What the settings screens do: the file is written, then read back. */
    private static void settings(int mode, String openAiKey) throws Exception {
        // Overwrites the file relative to the working directory; without the reload that follows,
        // the running game would keep using the previous mode.
        Files.write(new File("config/RenteLor.cfg").toPath(), config(mode, openAiKey).getBytes(StandardCharsets.UTF_8));
        ConfigHandler.reload();
    }

    /**
     * Takes the log length as a mark so both waits see only new output. It first requires a POST
     * from the expected provider within 20 ticks, which proves which provider answered. The text
     * must be at least 8 characters long, or substring throws.
     */
    private static String say(String text, String expectedProvider) {
        int mark = TestGame.log().length();
        TestGame.run("chat " + text);
        TestGame.tickUntil(mark, "\\[LLM stand-in\\] " + expectedProvider + " POST", 20);
        // the answer quotes the player's line (an action's own chat line may come first)
        String quoted = java.util.regex.Pattern.quote(text.substring(0, 8));
        // Waits for the NPC's chat line that contains the quoted first 8 characters of the
        // player's line (for "Follow me please" that is "Follow m"), or "401", and returns the
        // whole message text.
        return TestGame.tickUntil(mark, "\\[chat\\] " + npc.func_70005_c_() + ": ([^\\n]*(" + quoted + "|401)[^\\n]*)", 20).group(1);
    }

    @Test
    public void eachProviderAnswersTheChatAsTheNpc() throws Exception {
        String[] providers = {"OpenAI", "Proxy", "Ollama", "OpenRouter", "Player2"};
        // Indexed by mode like providers; the last entry is empty, so contains("") always passes
        // and no model is checked for mode 4.
        String[] models = {"model=gpt-3.5-turbo", "model=gpt-4o", "model=llama3.1:8b", "model=anthropic/claude-3.5-sonnet", ""};
        // Reputation is read from the client-side copy, so the checks below also cover the value
        // reaching the client.
        NPC_Main client = (NPC_Main) TestGame.game().clientCopy(npc);
        nearTheNpc();
        for (int mode = 0; mode < 5; mode++) {
            settings(mode, "sk-test-0123456789");
            int mark = TestGame.log().length();
            int reputation = client.getReputation();
            String reply = say("Hello " + npc.getFirstName() + ", fine weather today", providers[mode]);
            assertTrue(reply, reply.contains("Hello " + npc.getFirstName()));
            String requests = TestGame.log().substring(mark);
            assertTrue(requests, requests.contains(models[mode]));
            // Every mode's single chat line must move the reputation in some direction; the
            // sentiment step is what changes it.
            assertNotEquals("the sentiment request changes the reputation", reputation, client.getReputation());
        }
    }

    @Test
    public void chatIntentsRunTheirActions() throws Exception {
        settings(1, "sk-test-0123456789");
        nearTheNpc();
        // Adds the difference to 200, so reputation ends at exactly 200 whatever it was; at 35,
        // for example, it is modified by 165.
        npc.modifyReputation(200 - npc.getReputation());
        TestGame.run("tick 1");
        say("Follow me please, " + npc.getFirstName(), "Proxy");
        // The extra ticks let the chosen action run after the reply arrives, before its state is
        // checked.
        TestGame.run("tick 2");
        assertTrue("follows", npc.isFollowingPlayer() && npc.isCompanionMode());
        say("Stay here and wait for me, " + npc.getFirstName(), "Proxy");
        TestGame.run("tick 2");
        assertTrue("waits", npc.isWaitingForPlayer() && !npc.isFollowingPlayer());
        say("Show me your inventory, " + npc.getFirstName(), "Proxy");
        String screen = TestGame.run("tick 2", "screen");
        assertTrue(screen, screen.contains("[screen] com.RenteLor.entities.NPC_Modul.NPCInventoryGui"));
        TestGame.run("close");
    }

    @Test
    public void walkingAwayEndsTheDialogAndTheNextDialogRemembersIt() throws Exception {
        settings(0, "sk-test-0123456789");
        nearTheNpc();
        say("Hello " + npc.getFirstName() + ", my name is Steve and I am a miner", "OpenAI");
        int mark = TestGame.log().length();
        // Moves the player 20 blocks along x while keeping y and z; walking away ends the dialog,
        // and the writer's log line marks the end of the memory step.
        TestGame.run("tp " + (npc.field_70165_t + 20) + " " + npc.field_70163_u + " " + npc.field_70161_v);
        TestGame.tickUntil(mark, "\\[FragmentWriter\\] Writer: gate=", 20);
        File memory = memoryDir();
        String summaries = new String(Files.readAllBytes(new File(memory, "temp.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(summaries, summaries.contains("\"summary\": \"") && summaries.contains("\"Player\""));
        assertTrue(new File(memory, "Fragment/frag_001.txt").isFile());

        nearTheNpc();
        mark = TestGame.log().length();
        say("Hello again " + npc.getFirstName(), "OpenAI");
        String prompt = TestGame.log().substring(mark);
        // Only the log after the second greeting is searched, so both memory sections must appear
        // in the new prompt.
        assertTrue(prompt, prompt.contains("(#RECENT_TALKS)") && prompt.contains("(#DIALOG_HISTORY)"));
    }

    @Test
    public void inProxyModeTheSentimentAndTheSummaryGoToTheProxy() throws Exception {
        settings(1, "sk-test-0123456789");
        NPC_Main client = (NPC_Main) TestGame.game().clientCopy(npc);
        nearTheNpc();
        int reputation = client.getReputation();
        say("Thank you " + npc.getFirstName() + ", you are so kind", "Proxy");
        assertTrue("a friendly line raises the reputation", client.getReputation() > reputation);
        reputation = client.getReputation();
        int mark = TestGame.log().length();
        say("You stupid idiot " + npc.getFirstName() + ", I hate you", "Proxy");
        assertTrue("an insult lowers it", client.getReputation() < reputation);
        TestGame.run("tp " + (npc.field_70165_t + 20) + " " + npc.field_70163_u + " " + npc.field_70161_v);
        // Both waits search from the same mark, so they check only that each line appears, not
        // which appears first.
        TestGame.tickUntil(mark, "Proxy POST [^\\n]* model=gpt-4-turbo -> 200 \"negative\"", 20);
        TestGame.tickUntil(mark, "\\[FragmentWriter\\] Writer: gate=", 20);
        assertTrue(lastSummary(), lastSummary().contains("Player said: You stupid idiot"));
    }

    @Test
    public void aTalkOfGreetingsOnlyWritesNoFragment() throws Exception {
        settings(0, "sk-test-0123456789");
        nearTheNpc();
        File fragments = new File(memoryDir(), "Fragment");
        // The Fragment directory may not exist yet, in which case the count is 0.
        int before = fragments.isDirectory() ? fragments.list().length : 0;
        int mark = TestGame.log().length();
        say("Hello " + npc.getFirstName() + ", nice to see you", "OpenAI");
        TestGame.run("tp " + (npc.field_70165_t + 20) + " " + npc.field_70163_u + " " + npc.field_70161_v);
        TestGame.tickUntil(mark, "\\[FragmentWriter\\] Writer: gate=SKIP", 20);
        assertTrue(lastSummary(), lastSummary().contains("nice to see you"));
        // A SKIP gate must leave the fragment count unchanged, even though a summary is still
        // appended.
        assertEquals(before, fragments.isDirectory() ? fragments.list().length : 0);
    }

    private static File memoryDir() {
        return new File(new File("config/RenteLor/world"), npc.getAssignedMemoryFolder() + "/Memory");
    }

    private static String lastSummary() throws Exception {
        com.google.gson.JsonArray all = new com.google.gson.JsonParser().parse(new String(Files.readAllBytes(
                new File(memoryDir(), "temp.json").toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
        // Takes the last element of the temp.json array; an empty array makes get(-1) throw.
        return all.get(all.size() - 1).getAsJsonObject().get("summary").getAsString();
    }

    private static void nearTheNpc() {
        // Stands one block along z from the NPC, then lets one tick pass so the new position is
        // applied.
        TestGame.run("tp " + npc.field_70165_t + " " + npc.field_70163_u + " " + (npc.field_70161_v + 1), "tick 1");
    }

    @Test
    public void theOpenAiSettingsScreenChecksTheKey() throws Exception {
        String[] keys = {"sk-valid-key-123456", "wrong-key-123456"};
        String[] toasts = {"The API key works", "Key check failed"};
        for (int i = 0; i < 2; i++) {
            // Reopens the settings screen on each pass, because the close at the end of the loop
            // leaves no screen.
            TestGame.run("hold 1", "useitem", "click 9", "click 2");
            int mark = TestGame.log().length();
            TestGame.run("type " + keys[i], "click 1");
            // keys[i] must produce toasts[i]: the first key is expected to pass the check and the
            // second to fail it.
            TestGame.tickUntil(mark, "\\[toast\\] [^\\n]*" + toasts[i], 20);
            TestGame.run("close");
        }
    }

    @Test
    public void player2GetsAHeartbeatEveryMinuteOfServerTicks() throws Exception {
        settings(4, "sk-test-0123456789");
        int mark = TestGame.log().length();
        // 1200 ticks is one minute at 20 ticks per second; up to 20 more ticks are allowed for the
        // health GET to appear.
        TestGame.run("tick 1200");
        TestGame.tickUntil(mark, "\\[LLM stand-in\\] Player2 GET 127.0.0.1/v1/health [^\\n]*-> 200", 20);
    }

    @Test
    public void aBlankLineIsIgnoredAndAMissingKeyGivesTheModsNotice() throws Exception {
        settings(0, "");
        nearTheNpc();
        int mark = TestGame.log().length();
        // A line of spaces must send no request at all, so the server logs nothing after the mark.
        TestGame.run("chat    ", "tick 2");
        assertTrue(!TestGame.log().substring(mark).contains("[LLM stand-in]"));
        String reply = say("Hello " + npc.getFirstName(), "OpenAI");
        // With an empty key the reply is matched through say's "401" branch, not through the
        // quoted text.
        assertTrue(reply, reply.contains("401"));
    }
}
