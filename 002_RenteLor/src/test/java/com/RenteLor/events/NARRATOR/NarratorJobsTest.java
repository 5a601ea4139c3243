package com.RenteLor.events.NARRATOR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.RenteLor.Config.ConfigHandler;
import com.RenteLor.TestGame;
import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.events.NARRATOR.impl.EventAmbush;
import com.RenteLor.events.NARRATOR.impl.EventChase;
import com.RenteLor.events.NARRATOR.impl.EventCourier;
import com.RenteLor.events.NARRATOR.impl.EventLostNPC;
import com.RenteLor.events.NARRATOR.impl.EventMinerRequest;
import com.RenteLor.events.NARRATOR.impl.EventProtectNPC;
import com.RenteLor.events.NARRATOR.impl.EventRequestItem;
import com.RenteLor.events.NARRATOR.impl.EventReunion;
import com.RenteLor.events.NARRATOR.impl.EventTreasureHunt;
import com.RenteLor.world.VillageData;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.EntityVindicator;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.llm.LlmStandIn;

/**
 * Narrator events, asked for by /narrator, the automatic trigger and a chat dialog, and each event run to its
 * result, with the LLM providers' stand-in answering (OpenAI mode, whose client cuts chat replies to three sentences).
 */
public class NarratorJobsTest {

    /**
     * Started once before all tests and stopped once after them.
     */
    private static LlmStandIn LLM;
    /** Counts the names given that no NPC has (the mod keeps narrator events by NPC name). */
    private static int names;

    @BeforeClass
    public static void startServices() throws Exception {
        LLM = TestGame.startLlm(-1);
        // The preset is written before TestGame.game() first starts the game, so the game reads it
        // at startup. With the narrator off, the automatic trigger stays silent, which the trigger
        // test checks before switching it on.
        TestGame.preset("config/RenteLor.cfg", "api {\n I:mode=0\n}\ngeneral {\n S:apikey=sk-test-0123456789\n B:easyGptModeEnabled=true\n}\n"
                + "experimental {\n B:narratorEnabled=false\n}\n");
        TestGame.game();
    }

    @AfterClass
    public static void stopServices() {
        LLM.stop();
    }

    // ------------------------------------------------------------------------------------------ helpers

    /** The narrator switch of the Experimental settings screen. */
    private static void narrator(boolean on) {
        // The other two experimental settings are passed back with their current values, so only
        // the narrator switch changes.
        ConfigHandler.updateExperimentalConfig(NPC_Main.EVENT_LOGGING_ENABLED, NPC_Main.LORE_ARCHIVE_ENABLED, on);
    }

    private static NPC_Main spawn(String where) {
        // One tick after the spawn lets the spawned NPC settle before it is looked up by id.
        Matcher id = Pattern.compile("spawned rentelor:npc_main id (\\d+)").matcher(TestGame.run("spawn rentelor:npc_main " + where, "tick 1"));
        assertTrue(id.find());
        NPC_Main npc = (NPC_Main) TestGame.game().world.func_73045_a(Integer.parseInt(id.group(1)));
        // a name no other NPC has, on the server and its client copy: the mod keeps narrator events by NPC name, and its
        // talk would get another's event
        String last = "Spawned" + (char) ('a' + names++);
        npc.setUniqueNameParts("Una", last);
        ((NPC_Main) TestGame.game().clientCopy(npc)).setUniqueNameParts("Una", last);
        return npc;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity> List<T> all(Class<T> type, Predicate<T> filter) {
        List<T> out = new ArrayList<T>();
        // Iterates over a copy of the world's list and skips entities whose field_70128_L flag is
        // set.
        for (Entity e : new ArrayList<Entity>(TestGame.game().world.field_72996_f)) {
            if (type.isInstance(e) && !e.field_70128_L && filter.test((T) e)) out.add((T) e);
        }
        return out;
    }

    private static NPC_Main holderOf(NarratorEvent event) {
        List<NPC_Main> npcs = all(NPC_Main.class, n -> n.getActiveEvent() == event);
        // Exactly one live NPC may hold the event; none or several fail the test.
        assertEquals(1, npcs.size());
        return npcs.get(0);
    }

    private static int slotOf(String item) {
        Item wanted = Item.func_111206_d(item);
        for (int i = 0; i < 36; i++) {
            if (TestGame.game().player.field_71071_by.func_70301_a(i).func_77973_b() == wanted) return i;
        }
        throw new AssertionError("no " + item + " in the inventory");
    }

    /** Turns the player's body and head to the yaw (0 faces south, +z), level, as the mouse would. */
    private static void face(float yaw) {
        // The server player's two rotation fields and the client player's field all get the same
        // yaw, and both sides get pitch 0, so server and client agree on where the player faces.
        TestGame.game().player.field_70177_z = TestGame.game().player.field_70759_as = TestGame.game().clientPlayer.field_70177_z = yaw;
        TestGame.game().player.field_70125_A = TestGame.game().clientPlayer.field_70125_A = 0.0F;
    }

    /**
     * Throws the stack of the item once the target stands, from 3 blocks in front of it and facing it, so that it lands at
     * its feet (a drop flies about 3 blocks) and the NPC, which sees the player, starts no walk meanwhile; returns the drop.
     */
    private static EntityItem throwTo(EntityLiving target, String item) {
        // Waits up to 400 single ticks for the target's func_75500_f check, and goes on even if it
        // never holds.
        for (int i = 0; i < 400 && !target.func_70661_as().func_75500_f(); i++) TestGame.run("tick 1");
        double yaw = Math.toRadians(target.field_70177_z);
        face(target.field_70177_z + 180.0F);
        // The stand point is 3 blocks along the target's facing. With yaw 0 that is (x, z + 3),
        // and the player, turned to 180, looks back north at the target. The y is rounded with
        // floor(y + 0.5).
        TestGame.run("tp " + (target.field_70165_t - Math.sin(yaw) * 3) + " " + Math.floor(target.field_70163_u + 0.5) + " "
                + (target.field_70161_v + Math.cos(yaw) * 3));
        // The item entities are recorded before the drop, so the new one is the first not in that
        // record; get(0) throws when the drop made none.
        List<EntityItem> before = all(EntityItem.class, it -> true);
        TestGame.run("hold " + slotOf(item), "drop");
        EntityItem thrown = all(EntityItem.class, it -> !before.contains(it)).get(0);
        TestGame.run("tick 20");
        return thrown;
    }

    /** Throws until the NPC takes the items: one that did not leaves them lying, so they are picked up for another try. */
    private static void giveTo(EntityLiving target, String item) {
        for (int i = 0; i < 6; i++) {
            EntityItem thrown = throwTo(target, item);
            // A thrown entity flagged by field_70128_L means the NPC took the stack.
            if (thrown.field_70128_L) return;
            // Otherwise the player stands on the drop for 45 ticks to pick it up for the next of
            // at most 6 tries.
            TestGame.run("tp " + thrown.field_70165_t + " " + thrown.field_70163_u + " " + thrown.field_70161_v, "tick 45");
            if (!TestGame.game().player.field_71071_by.func_70431_c(new ItemStack(Item.func_111206_d(item)))) return; // the NPC came back first
        }
        throw new AssertionError(target + " does not take " + item);
    }

    /** Ticks at the game's pace until the condition holds (the mod's reward and monitor threads wait real time). */
    private static void await(String what, java.util.function.BooleanSupplier done, int seconds) throws InterruptedException {
        // The deadline is wall-clock time; one tick plus a 50 ms sleep per pass keeps close to the
        // game's 20 ticks a second.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < end);
            TestGame.run("tick 1");
            Thread.sleep(50);
        }
    }

    /** What NarratorBridge does once it has picked the type: generate off the server thread, then dispatch on it. */
    private static NarratorEvent narrate(String type, INarratorModule module, NPC_Main npc) {
        // Log offset taken first, so tickUntil and the chat check below see only this request's
        // output.
        int mark = TestGame.log().length();
        // A one-slot array carries the event out of the generating thread.
        NarratorEvent[] out = new NarratorEvent[1];
        EntityPlayerMP player = TestGame.game().player;
        new Thread(() -> {
            NarratorEvent event = module.generate(player, npc);
            if (event == null) {
                System.out.println("[test] no event");
                return;
            }
            // The type is set before dispatch, as the bridge would set it.
            event.type = type;
            out[0] = event;
            // Dispatch runs as a task on the server thread, not on the generating thread; its
            // marker is printed only after dispatch returns.
            player.field_70170_p.func_73046_m().func_152344_a(() -> {
                NarratorBridge.dispatchEvent(npc, player, event, module);
                System.out.println("[test] dispatched " + type);
            });
        }).start();
        // Waits for either marker, so a module that yields nothing ends the wait too, and the
        // method returns null.
        TestGame.tickUntil(mark, "\\[test\\] (dispatched|no event)", 20);
        // A dispatched event must have shown its chat message.
        if (out[0] != null) assertTrue(TestGame.log().substring(mark).contains("[chat] " + out[0].chatMessage));
        return out[0];
    }

    // ------------------------------------------------------------------------------------------ job 1 and 3: asking

    @Test
    public void theNarratorCommandNearAnNpcPicksAnEventParsesTheReplyAndRunsIt() throws Exception {
        TestGame.run("tp 100.5 64 3000.5");
        NPC_Main npc = spawn("102.5 64 3000.5");
        // Up to 40 requests, stopping as soon as the NPC holds an event.
        for (int i = 0; i < 40 && npc.getActiveEvent() == null; i++) {
            int mark = TestGame.log().length();
            TestGame.run("/narrator");
            // Reads the type the router printed; NONE skips the wait below.
            String type = TestGame.tickUntil(mark, "\\[NARRATOR ROUTER\\] Selected: (\\w+)", 10).group(1);
            // a module with no place for its event (a courier with no other village) gives none
            for (int t = 0; t < 100 && !"NONE".equals(type) && npc.getActiveEvent() == null; t++) {
                TestGame.run("tick 1");
                Thread.sleep(50);
            }
            NarratorEvent event = npc.getActiveEvent();
            if (event != null) {
                // The event the NPC holds must be of the type the router selected.
                assertEquals(type, event.type);
                assertTrue(TestGame.log().substring(mark).contains("[chat] " + event.chatMessage));
            }
        }
        assertNotNull("40 tries and no event", npc.getActiveEvent());
    }

    @Test
    public void theAutomaticTriggerAsksOncePerMinuteOnlyWithTheNarratorOn() {
        TestGame.run("tp 100.5 64 6000.5");
        int mark = TestGame.log().length();
        // 1300 ticks, 65 seconds at 20 ticks a second, with the switch off must bring no router
        // output at all.
        TestGame.run("tick 1300");
        assertFalse(TestGame.log().substring(mark).contains("[NARRATOR ROUTER]"));
        TestGame.run("tp 120.5 64 6000.5");
        narrator(true);
        try {
            // One tick at a time: the request picks on the game thread a tick or so after the trigger
            // and prints from its own thread, which a short sleep lets it do.
            List<Integer> asked = new ArrayList<Integer>();
            mark = TestGame.log().length();
            // 1320 ticks (66 seconds) leave room for two requests 60 seconds apart but not a
            // third.
            for (int tick = 0; tick < 66 * 20; tick++) {
                TestGame.run("tick 1");
                try { Thread.sleep(1); } catch (InterruptedException ignored) {}
                int at = TestGame.log().indexOf("[NARRATOR ROUTER] Selected", mark);
                // The offset moves past each find, so each request is counted once.
                if (at >= 0) { asked.add(tick); mark = at + 1; }
            }
            assertEquals(asked.toString(), 2, asked.size());
            // The gap in ticks over 20 gives seconds. Requests at ticks 10 and 1210 give 60.0, and
            // the allowed error is 1.
            assertEquals(asked.toString(), 60, (asked.get(1) - asked.get(0)) / 20.0, 1);
        } finally {
            narrator(false);
        }
    }

    @Test
    public void aChatDialogAsksTheServerForANarratorAction() {
        TestGame.run("tp 100.5 64 9000.5");
        NPC_Main npc = spawn("101.5 64 9001.5");
        narrator(true);
        try {
            int mark = TestGame.log().length();
            // Addressing the NPC by first name in chat starts the dialog that sends the request.
            TestGame.run("chat Hello " + npc.getFirstName());
            TestGame.tickUntil(mark, "\\[SERVER\\] Narrator Request received from Player", 20);
            TestGame.tickUntil(mark, "\\[NARRATOR ROUTER\\] Selected", 20);
        } finally {
            narrator(false);
        }
    }

    // ------------------------------------------------------------------------------------------ job 2: each event

    @Test
    public void requestItemTakesTheAskedItemsInPartsThenCompletesAndRewards() throws Exception {
        TestGame.run("tp 0.5 64 0.5");
        NPC_Main npc = spawn("0.5 64 2.5");
        NarratorEvent e = narrate("REQUEST_ITEM", new EventRequestItem(), npc);
        assertEquals(npc.getActiveEvent(), e);
        String item = e.questParams.get("item_id");
        int amount = Integer.parseInt(e.questParams.get("amount"));
        // For amount 3, two items go first and the event must stay active; the last one is given
        // after.
        if (amount > 1) {
            TestGame.run("give " + item + " " + (amount - 1));
            giveTo(npc, item);
            assertTrue("a part does not complete it", npc.getActiveEvent() == e);
        }
        TestGame.run("give " + item + " 1");
        giveTo(npc, item);
        await("completed", () -> npc.getActiveEvent() == null, 20);
        // The bridge's map of active events, keyed by NPC name, no longer holds this NPC.
        assertNull(NarratorBridge.ACTIVE_EVENTS.get(npc.func_70005_c_()));
        // The reward is a coin drop in the world, awaited in real time.
        await("reward", () -> !all(EntityItem.class, i -> i.func_92059_d().func_77973_b() == Item.func_111206_d("rentelor:coin")).isEmpty(), 20);
    }

    @Test
    public void courierLetterGoesOnlyToTheNamedNpcWhoAppearsInTheOtherVillage() {
        // Two villages 300 blocks apart on x; the sender's village is the one at x 1000.
        TestGame.run("tp 1300.5 64 0.5", "/metanpc_villageinfo create 40", "tp 1000.5 64 0.5", "/metanpc_villageinfo create 40");
        // the recipient is a resident of another village: here one whose name no NPC has and who keeps to its place (a
        // bandit recipient would pocket the letter as loot)
        String reader = "Quentin Reader" + (char) ('a' + names++);
        for (VillageData.VillageInfo v : VillageData.get(TestGame.game().world).getVillages()) {
            // Each village's residents are replaced by the one uniquely named resident, so
            // target_npc can only be that name.
            v.residents.clear();
            v.residents.put(reader, new VillageData.ResidentData(NPC_Class.BAKER.getName(), true));
        }
        NPC_Main sender = spawn("1000.5 64 2.5");
        NarratorEvent e = narrate("COURIER", new EventCourier(), sender);
        assertEquals(sender.getActiveEvent(), e);
        // the JSON reply held more sentences than a chat reply keeps, and reached the event whole
        String text = e.chatMessage + " " + e.questParams.get("letter_content");
        // Splitting after . ! or ? followed by space must give more than three pieces; for
        // example, five sentences give five.
        assertTrue(text, text.split("(?<=[.!?])\\s+").length > 3);
        int mark = TestGame.log().length();
        TestGame.run("chat Yes " + sender.getFirstName() + ", I will deliver your letter");
        // Accepting in chat addressed to the sender makes it give the letter, and the log line
        // confirms it.
        TestGame.tickUntil(mark, "Letter given to player", 20);
        String refusal = "[chat] " + sender.func_70005_c_() + ": This letter is not for me. It is for " + e.questParams.get("target_npc");
        mark = TestGame.log().length();
        // The letter is thrown to the sender, not to the recipient, until the refusal naming
        // target_npc appears, with at most 6 tries. Each time the player teleports onto the letter
        // to pick it up again.
        for (int i = 0; i < 6 && !TestGame.log().substring(mark).contains(refusal); i++) {
            EntityItem letter = throwTo(sender, "rentelor:quest_letter");
            TestGame.run("tp " + letter.field_70165_t + " " + letter.field_70163_u + " " + letter.field_70161_v, "tick 45"); // picks it up again
        }
        assertTrue(TestGame.log().substring(mark).contains(refusal));
        // Asserts that the refused letter is back in the inventory.
        slotOf("rentelor:quest_letter");

        mark = TestGame.log().length();
        TestGame.run("tp " + e.questParams.get("target_x") + ".5 64 " + e.questParams.get("target_z") + ".5");
        // Arriving at the target coordinates must bring a quest chat line naming the recipient;
        // that name must equal target_npc.
        String name = TestGame.tickUntil(mark, "\\[chat\\] \\[Квест\\] (.+) ожидает", 10).group(1);
        assertEquals(e.questParams.get("target_npc"), name);
        NPC_Main recipient = all(NPC_Main.class, n -> n.func_70005_c_().equals(name)).get(0);
        mark = TestGame.log().length();
        giveTo(recipient, "rentelor:quest_letter");
        // The recipient answers the delivered letter with a line that starts with its own name.
        TestGame.tickUntil(mark, "\\[chat\\] " + name + ": I am " + name, 20);
    }

    @Test
    public void reunionBringsBackASavedSoulWithItsMemoryOncePerCooldown() {
        TestGame.run("tp 2000.5 64 0.5", "/metanpc_villageinfo create 40");
        NPC_Main old = spawn("2010.5 64 0.5");
        // 40 ticks before reading the memory folder the NPC was given.
        TestGame.run("tick 40");
        String folder = old.getAssignedMemoryFolder();
        SavedNPCManager souls = SavedNPCManager.get(TestGame.game().world);
        while (souls.hasSouls()) souls.popRandomSoul(); // souls of the other tests' events go first
        // The saved soul records the reason SAVED_LIFE, which the goal hint must reflect as the
        // player having saved its life.
        souls.addSavedNPC(old, "SAVED_LIFE");
        old.func_70106_y();
        // Dispatched with no NPC; the event creates its own, which holderOf finds.
        NarratorEvent e = narrate("REUNION", new EventReunion(), null);
        NPC_Main back = holderOf(e);
        assertEquals(old.func_70005_c_(), back.func_70005_c_());
        assertEquals(folder, back.getAssignedMemoryFolder());
        assertTrue(e.npcGoalHint.endsWith("You came back because the player once saved your life."));
        int mark = TestGame.log().length();
        TestGame.tickUntil(mark, "\\[chat\\] " + back.func_70005_c_() + ": [^\\n]*You meet Player again", 20);

        SavedNPCManager.get(TestGame.game().world).addSavedNPC(back, "CAVE_RESCUE");
        // A fresh soul is saved, yet a second reunion within the cooldown yields no event.
        assertNull("a second reunion within a minute", narrate("REUNION", new EventReunion(), null));
    }

    @Test
    public void theLostNpcFollowsThePlayerHomeThenThanksAndIsSaved() {
        TestGame.run("tp 3100.5 64 0.5", "/metanpc_villageinfo create 30", "tp 3000.5 64 0.5", "tick 1");
        NarratorEvent e = narrate("LOST_NPC", new EventLostNPC(), null);
        // The hint ends with the village position at x 3100; the player waits 100 blocks west of
        // it.
        assertTrue(e.npcGoalHint.endsWith("at [x-3100 y-64 z-0]."));
        NPC_Main lost = holderOf(e);
        assertEquals(NPC_Main.LostQuestState.LOST_SURFACE, lost.getQuestState());
        int mark = TestGame.log().length();
        // The player stands 3 blocks south of the lost NPC so it starts following.
        TestGame.run("tp " + lost.field_70165_t + " 64 " + (lost.field_70161_v + 3), "tick 20");
        for (int i = 0; i < 40 && lost.getQuestState() != NPC_Main.LostQuestState.NONE; i++) {
            double px = TestGame.game().player.field_70165_t, pz = TestGame.game().player.field_70161_v;
            double dx = 3100.5 - px, dz = 0.5 - pz, d = Math.sqrt(dx * dx + dz * dz);
            // Steps up to 4 blocks a second toward (3100.5, 0.5). From (3000.5, 3.5): dx 100, dz
            // -3, d about 100.04, step about (4.0, -0.12).
            if (d > 4) TestGame.run("tp " + (px + dx / d * 4) + " 64 " + (pz + dz / d * 4));
            TestGame.run("tick 20");
        }
        assertEquals(NPC_Main.LostQuestState.NONE, lost.getQuestState());
        TestGame.tickUntil(mark, "\\[chat\\] " + lost.func_70005_c_() + ": [^\\n]*the player has just led you back", 20);
    }

    /** The targets of the bandits near the player: P for the player, - for none. */
    private static String banditsTargets() {
        StringBuilder b = new StringBuilder();
        // One character per bandit passing the 900 check: P when its func_70638_az is the player,
        // - when null, ? otherwise; three idle bandits give ---.
        for (NPC_Main n : all(NPC_Main.class, n -> n.getNPCClass() == NPC_Class.BANDIT && n.func_70068_e(TestGame.game().player) < 900)) {
            b.append(n.func_70638_az() == TestGame.game().player ? "P" : n.func_70638_az() == null ? "-" : "?");
        }
        return b.toString();
    }

    @Test
    public void ambushBanditsTalkFirstThenAttackAnInsultOrLeaveWhenPaid() {
        // The flag the chase test calls no damage is set for both rounds.
        TestGame.game().player.field_71075_bZ.field_75102_a = true;
        for (String answer : new String[] {"you stupid fool, I will kill you", "here, take my diamonds, I will pay"}) {
            // Each round gets its own spot and four diamonds, which the event must name as the
            // ambush item.
            TestGame.run("tp 4000.5 64 " + (answer.startsWith("you") ? 0.5 : 500.5), "give minecraft:diamond 4", "tick 1");
            NarratorEvent e = narrate("AMBUSH", new EventAmbush(), null);
            assertEquals("Diamond", e.questParams.get("ambush_item"));
            // The leader is the only event NPC with something in its head slot.
            NPC_Main leader = all(NPC_Main.class, n -> n.getActiveEvent() == e && !n.func_184582_a(EntityEquipmentSlot.HEAD).func_190926_b()).get(0);
            TestGame.run("tick 40");
            assertEquals("nobody attacks before the talk", "---", banditsTargets());
            int mark = TestGame.log().length();
            // The player stands 2 blocks from the leader and answers only after the raw reply is
            // logged, so the talk comes first.
            TestGame.run("tp " + leader.field_70165_t + " 64 " + (leader.field_70161_v + 2));
            TestGame.tickUntil(mark, "\\[Ambush GPT RAW\\]", 20);
            mark = TestGame.log().length();
            TestGame.run("chat " + leader.getFirstName() + ", " + answer);
            boolean insult = answer.startsWith("you");
            TestGame.tickUntil(mark, insult ? "Ambush ATTACK" : "Ambush LEAVE", 20);
            TestGame.run("tick 40");
            // After an insult all three bandits target the player; after payment none does.
            assertEquals(insult ? "PPP" : "---", banditsTargets());
            // All bandits are removed, so the next round counts only its own.
            for (NPC_Main n : all(NPC_Main.class, n -> n.getNPCClass() == NPC_Class.BANDIT)) n.func_70106_y();
        }
        TestGame.game().player.field_71075_bZ.field_75102_a = false;
    }

    @Test
    public void treasureHuntRadarPingsAndTheDugOutChestCompletesItOrAbandoningTurnsItToStone() throws Exception {
        for (boolean abandon : new boolean[] {false, true}) {
            TestGame.run("tp 5000.5 64 " + (abandon ? 500.5 : 0.5), "tick 1");
            int mark = TestGame.log().length();
            NarratorEvent e = narrate("TREASURE_HUNT", new EventTreasureHunt(), null);
            // The real chest's position is read from the log the event wrote.
            Matcher c = Pattern.compile("Real Chest at: BlockPos\\{x=(-?\\d+), y=(-?\\d+), z=(-?\\d+)\\}").matcher(TestGame.log().substring(mark));
            assertTrue(c.find());
            BlockPos chest = new BlockPos(Integer.parseInt(c.group(1)), Integer.parseInt(c.group(2)), Integer.parseInt(c.group(3)));
            assertTrue(TestGame.run("block " + chest.func_177958_n() + " " + chest.func_177956_o() + " " + chest.func_177952_p()).contains("rentelor:locked_chest"));
            NPC_Main seeker = holderOf(e);
            if (abandon) {
                // Moving 200 blocks away abandons the hunt, and the chest must turn to stone.
                TestGame.run("tp " + (chest.func_177958_n() + 200) + " 64 " + chest.func_177952_p(), "tick 2");
                assertTrue(TestGame.run("block " + chest.func_177958_n() + " " + chest.func_177956_o() + " " + chest.func_177952_p()).contains("minecraft:stone"));
                assertTrue(EventTreasureHunt.ACTIVE_HUNTS.isEmpty());
                continue;
            }
            TestGame.run("tp " + seeker.field_70165_t + " 64 " + (seeker.field_70161_v + 1.5));
            mark = TestGame.log().length();
            TestGame.run("chat " + seeker.getFirstName() + ", where is the treasure?");
            // Standing 3 blocks from the chest after asking must bring a radar message on the
            // action bar.
            TestGame.run("tp " + (chest.func_177958_n() + 3.5) + " 64 " + (chest.func_177952_p() + 0.5));
            TestGame.tickUntil(mark, "\\[actionbar\\] (Warm|Hot|The treasure is right here)", 30);
            int top = TestGame.game().world.func_175645_m(new BlockPos(chest.func_177958_n(), 0, chest.func_177952_p())).func_177956_o();
            // Breaks the column from one below the func_175645_m height down to one above the
            // chest, then breaks the chest from on top of it; 20 ticks pick up its drop.
            for (int y = top - 1; y > chest.func_177956_o(); y--) TestGame.run("break " + chest.func_177958_n() + " " + y + " " + chest.func_177952_p());
            TestGame.run("tp " + (chest.func_177958_n() + 0.5) + " " + (chest.func_177956_o() + 1) + " " + (chest.func_177952_p() + 0.5),
                    "break " + chest.func_177958_n() + " " + chest.func_177956_o() + " " + chest.func_177952_p(), "tick 20");
            giveTo(seeker, "rentelor:locked_chest");
            await("hunt completed", () -> seeker.getActiveEvent() == null, 20);
            assertTrue(EventTreasureHunt.ACTIVE_HUNTS.isEmpty());
        }
    }

    @Test
    public void theMinerMinesOreNearItAndTakesTheAskedSupplies() throws Exception {
        // a cave under the flat ground, 3 blocks wider on each side than where the miner may come, ahead of the player
        for (int x = 5980; x <= 6021; x++) for (int y = 40; y <= 42; y++) for (int z = -4; z <= 24; z++)
            TestGame.game().world.func_175698_g(new BlockPos(x, y, z));
        TestGame.run("tp 6000.5 40 0.5", "tick 1");
        // Facing south, along +z, where the cave reaches to z 24.
        face(0.0F);
        NarratorEvent e = narrate("MINER_REQUEST", new EventMinerRequest(), null);
        NPC_Main miner = holderOf(e);
        assertTrue(miner.isNarratorMining() && miner.getNPCClass() == NPC_Class.MINER);
        int oz = (int) Math.floor(miner.field_70161_v);
        // against the cave's ceiling, so the miner passes under it: the stand-in's paths take straight steps only,
        // and an ore at head height would block the one step to a stand on its far side
        BlockPos ore = new BlockPos((int) Math.floor(miner.field_70165_t), 42, oz < 18 ? oz + 2 : oz - 2);
        TestGame.run("setblock " + ore.func_177958_n() + " 42 " + ore.func_177952_p() + " minecraft:coal_ore");
        // Done once func_175623_d holds for the ore position.
        await("ore mined", () -> TestGame.game().world.func_175623_d(ore), 20);
        TestGame.run("give " + e.questParams.get("item_id") + " " + e.questParams.get("amount"));
        giveTo(miner, e.questParams.get("item_id"));
        await("request completed", () -> miner.getActiveEvent() == null, 20);
        assertFalse(miner.isNarratorMining());
    }

    @Test
    public void chaseKillingTheVindicatorsRescuesTheVictim() throws Exception {
        TestGame.run("tp 7000.5 64 0.5", "give minecraft:iron_sword", "tick 1");
        TestGame.run("hold " + slotOf("minecraft:iron_sword"));
        TestGame.game().player.field_71075_bZ.field_75102_a = true; // the player takes no damage, as in creative mode
        try {
            NarratorEvent e = narrate("CHASE", new EventChase(), null);
            NPC_Main victim = holderOf(e);
            // The chase must bring exactly three pursuers.
            assertEquals(3, all(EntityVindicator.class, v -> true).size());
            for (int i = 0; i < 600 && !all(EntityVindicator.class, v -> true).isEmpty(); i++) {
                // With none within the 16 check, the player jumps 2 blocks north of the first,
                // then attacks each within the check, for up to 600 passes.
                if (all(EntityVindicator.class, v -> v.func_70068_e(TestGame.game().player) < 16).isEmpty()) { // goes after them
                    Entity first = all(EntityVindicator.class, v -> true).get(0);
                    TestGame.run("tp " + first.field_70165_t + " 64 " + (first.field_70161_v - 2));
                }
                for (EntityVindicator v : all(EntityVindicator.class, v -> v.func_70068_e(TestGame.game().player) < 16)) TestGame.run("attack " + v.func_145782_y());
                TestGame.run("tick 1");
                Thread.sleep(50); // the game's pace: the chase's monitor turns the pursuers and the victim once a second
            }
            assertTrue("the victim lives", victim.func_70089_S());
            await("rescued", () -> victim.getActiveEvent() == null, 20);
            // The rescued victim is saved as a soul.
            assertTrue(SavedNPCManager.get(TestGame.game().world).hasSouls());
        } finally {
            TestGame.game().player.field_71075_bZ.field_75102_a = false;
        }
    }

    @Test
    public void aChaseReplyWithNoWholeCountGetsThreePursuersAndALargeCountIsCut() {
        // Each row is a reply count and the pursuers expected: "three" is no whole number and
        // gives 3, and 50 is cut to 5.
        String[][] counts = {{"three", "3"}, {"50", "5"}};
        EntityPlayerMP player = TestGame.game().player;
        for (int i = 0; i < counts.length; i++) {
            TestGame.run("tp " + (9000 + 1000 * i) + ".5 64 0.5", "tick 1");
            NarratorEvent e = new NarratorEvent();
            e.type = "CHASE";
            e.chatMessage = "A villager runs from vindicators!";
            e.questParams = new HashMap<String, String>();
            e.questParams.put("attacker_count", counts[i][0]);
            NarratorBridge.dispatchEvent(null, player, e, new EventChase());
            // The victim is removed at once, so only the pursuers stay to be counted.
            holderOf(e).func_70106_y();
            List<EntityVindicator> pursuers = all(EntityVindicator.class, v -> v.func_70068_e(player) < 3600);
            assertEquals(counts[i][0], Integer.parseInt(counts[i][1]), pursuers.size());
            for (EntityVindicator v : pursuers) v.func_70106_y();
        }
    }

    @Test
    public void protectNpcWavesComeAndTheHealingPotionCompletesIt() throws Exception {
        TestGame.run("tp 8000.5 64 0.5", "give minecraft:iron_sword", "tick 1");
        TestGame.run("hold " + slotOf("minecraft:iron_sword"));
        TestGame.game().player.field_71075_bZ.field_75102_a = true;
        try {
            NarratorEvent e = narrate("PROTECT_NPC", new EventProtectNPC(), null);
            NPC_Main victim = holderOf(e);
            TestGame.run("tp " + (victim.field_70165_t + 2) + " 64 " + victim.field_70161_v);
            List<EntityItem> potion = new ArrayList<EntityItem>();
            // Attacks each non-NPC living thing within the 64 check every tick, for up to 4000
            // ticks, until the healing potion lies in the world.
            for (int i = 0; i < 4000 && potion.isEmpty(); i++) {
                for (EntityLiving m : all(EntityLiving.class, m -> !(m instanceof NPC_Main) && m.func_70068_e(TestGame.game().player) < 64))
                    TestGame.run("attack " + m.func_145782_y());
                TestGame.run("tick 1");
                potion = all(EntityItem.class, p -> p.func_92059_d().func_77973_b() == Items.field_185155_bH);
            }
            assertFalse("three waves, then the potion", potion.isEmpty());
            TestGame.run("tp " + potion.get(0).field_70165_t + " 64 " + potion.get(0).field_70161_v, "tick 20");
            face(0.0F); // south: a thrown potion flies about 5 blocks
            // Five blocks north of the victim and facing south, the thrown potion lands at the
            // victim.
            TestGame.run("tp " + victim.field_70165_t + " 64 " + (victim.field_70161_v - 5),
                    "hold " + slotOf("minecraft:splash_potion"), "useitem");
            await("healed and completed", () -> victim.getActiveEvent() == null, 20);
            // Completing the event leaves the victim's reputation at 150 or more.
            assertTrue(victim.getReputation() >= 150);
        } finally {
            TestGame.game().player.field_71075_bZ.field_75102_a = false;
        }
    }
}
