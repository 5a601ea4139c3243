/*
 * Plays through an NPC's menus with TestGame console commands and checks the server-side NPC_Main
 * and the player's inventory after the clicks. spawn and spawnClass create NPCs and read their ids
 * from the command output. npc returns the server entity and clientNpc the client copy, so a test
 * can check that a change reached both sides. Expected reputation is built from which of a
 * screen's positive, neutral or negative lines was printed, since a click's outcome is not fixed.
 */
package com.RenteLor.Interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.RenteLor.TestGame;
import com.RenteLor.entities.NPC_Modul.ContainerNPCInventory;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.entities.NPC_Modul.trade_modul.TradeOffer;

import net.minecraft.entity.Entity;
import net.minecraft.inventory.Slot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.translation.I18n;

import org.junit.Test;

/** The NPC's menu (DialogBox), talk and action screens, set home, follow options, inventory, trade, services. */
public class NPCMenuJobsTest {

    private static String run(String... lines) {
        return TestGame.run(lines);
    }

    private static int spawn() {
        // The id is read from the spawn command's own output, and the assert fails if that line is
        // absent.
        Matcher m = Pattern.compile("spawned rentelor:npc_main id (\\d+)").matcher(run("spawn rentelor:npc_main"));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    /** Spawns NPCs until one of the wanted class types (skin folder names) comes. */
    private static int spawnClass(String... types) {
        // Up to 200 spawns are tried, and NPCs of other types stay in the world.
        for (int i = 0; i < 200; i++) {
            String out = run("spawn rentelor:npc_main");
            // The segment after metanpc_skins/<a>/ in the printed skin path is the class type,
            // such as farmer. [\s\S]* lets the match reach the spawn line below it.
            Matcher m = Pattern.compile("metanpc_skins/\\w+/(\\w+)/[\\s\\S]*spawned rentelor:npc_main id (\\d+)").matcher(out);
            if (m.find() && java.util.Arrays.asList(types).contains(m.group(1))) return Integer.parseInt(m.group(2));
        }
        throw new AssertionError("no NPC of " + String.join("/", types));
    }

    private static NPC_Main npc(int id) {
        return (NPC_Main) TestGame.game().world.func_73045_a(id);
    }

    private static NPC_Main clientNpc(int id) {
        return (NPC_Main) TestGame.game().clientCopy(npc(id));
    }

    private static String line(String key) {
        // Returns the text the screens print for the key, so the assertions follow the language
        // file.
        return I18n.func_74838_a(key);
    }

    /** The change a line of a talk or action screen stands for: +10 positive, 0 neutral, -10 negative. */
    private static int delta(String out, String screen) {
        if (out.contains(line("npc.dialog." + screen + ".positive"))) return 10;
        if (out.contains(line("npc.dialog." + screen + ".negative"))) return -10;
        // A line that is neither positive nor negative must be the neutral one, or the test fails.
        assertTrue(out, out.contains(line("npc.dialog." + screen + ".neutral")));
        return 0;
    }

    private static int count(Item item) {
        int n = 0;
        // Every slot is walked, so items spread over several stacks are summed.
        for (int i = 0; i < TestGame.game().player.field_71071_by.func_70302_i_(); i++) {
            ItemStack s = TestGame.game().player.field_71071_by.func_70301_a(i);
            if (s.func_77973_b() == item) n += s.func_190916_E();
        }
        return n;
    }

    @Test
    public void theDialogBoxShowsTheStateWidgetWithTooltipsAndHoldsTheServerNpc() {
        int id = spawn();
        NPC_Main npc = npc(id);
        // The rows are drawn at 1.2 scale: the archetype's text covers y 4.8-15.6 on the screen, the mood's 24-34.8.
        String out = run("use " + id, "screen", "mouse 12 6", "screen", "mouse 12 28", "screen");
        assertTrue(out, out.contains("[screen] com.RenteLor.Interface.DialogBox"));
        for (String b : new String[] {"0 \"Talk\"", "2 \"Actions\"", "3 \"Special\"", "4 \"Set home\""}) {
            assertTrue(out, out.contains("[button] " + b));
        }
        assertTrue(out, out.contains("[text] Archetype: " + line(npc.getArchetype().getName())));
        assertTrue(out, out.contains("[text] Mood: " + clientNpc(id).getMood().getName()));
        assertTrue(out, out.contains("[text] Reputation: Outsider (0)"));
        // The tooltips are wrapped to lines 200 px wide.
        String drawn = out.replaceAll("\n\\[text\\] ", " ");
        assertTrue(out, drawn.contains(line(npc.getArchetype().getDescription())));
        assertTrue(out, drawn.contains(line(clientNpc(id).getMood().getDescription())));
        assertTrue("the server NPC is held in the dialog", npc.isDialogOpen());

        run("close");
        assertFalse(npc.isDialogOpen());
        // The target tasks are counted before and after two more open and close cycles, which
        // catches a close that adds them again.
        int targetTasks = npc.field_70715_bh.field_75782_a.size();
        run("use " + id, "close", "use " + id, "close");
        assertEquals("closing the dialog adds no second copy of the target tasks", targetTasks, npc.field_70715_bh.field_75782_a.size());
    }

    @Test
    public void eachTalkScreenSaysItsLineAndChangesTheServerReputationUntilTheSixteenthExchange() {
        int id = spawn();
        String menu = run("use " + id, "click 0", "screen");
        // Button 3 of the talk menu is the romantic tone, and a new NPC at 0 reputation must not
        // see it.
        assertFalse("no romantic tone below 10000", menu.contains("[button] 3 "));
        int expected = 0;
        // Each row holds the tone button, then the screens its buttons lead to in button order, so
        // button b-1 opens tone[b].
        String[][] tones = {
                {"0", "Communicate", "Admire", "Complain", "Tell_a_story", "Rumors"},
                {"1", "To_make_a_joke"},
                {"2", "Make_fun_of", "Offend", "Threaten", "To_provoke"}};
        for (String[] tone : tones) {
            run("close", "use " + id, "click 0", "click " + tone[0]);
            for (int b = 1; b < tone.length; b++) {
                String out = run("click " + (b - 1));
                // Make_fun_of costs 10 more than its line shows. A neutral result therefore counts
                // -10 and a negative one -20.
                expected += delta(out, tone[b]) + (tone[b].equals("Make_fun_of") ? -10 : 0);
            }
        }
        run("close", "use " + id, "click 0", "click 0");
        // The tones above give 10 exchanges (5 + 1 + 4), and these five Communicate clicks make
        // 15.
        for (int i = 10; i < 15; i++) expected += delta(run("click 0"), "Communicate");
        assertEquals(expected, npc(id).getReputation());
        assertTrue(run("screen").contains("(" + expected + ")"));

        // The sixteenth exchange is refused, closes the screen and leaves reputation unchanged.
        String refused = run("click 0", "screen");
        assertTrue(refused, refused.contains(npc(id).func_70005_c_() + ": Not now, we have talked enough. Come back later."));
        assertTrue(refused, refused.contains("[screen] none"));
        assertEquals(expected, npc(id).getReputation());
    }

    @Test
    public void theApologyButtonSaysItsLineAndChangesTheServerReputation() {
        int id = spawn();
        String menu = run("use " + id, "click 0", "click 0", "screen");
        assertTrue(menu, menu.contains("[button] 5 \"Apologize\""));
        int expected = delta(run("click 5"), "To_apology");
        assertEquals(expected, npc(id).getReputation());
        run("close");
    }

    @Test
    public void aMoodChangedByATalkScreenReachesTheServerNpc() {
        // The screen logs "NPC <mood changed to>: <name>" (the calculation logs "NPC: <name>" instead).
        Pattern changed = Pattern.compile("(?m)^NPC [^:\\n]*: (.+)$");
        // Up to 12 NPCs with 15 exchanges each, 180 in all. The first mood change ends the test,
        // since no single click is sure to cause one.
        for (int n = 0; n < 12; n++) {
            int id = spawn();
            run("use " + id, "click 0", "click 0");
            for (int i = 0; i < 15; i++) {
                Matcher m = changed.matcher(run("click 0"));
                if (m.find()) {
                    assertEquals(m.group(1).trim(), npc(id).getMood().getName());
                    run("close");
                    return;
                }
            }
            run("close");
        }
        throw new AssertionError("no mood change in 180 exchanges");
    }

    @Test
    public void actionsSayTheirLinesAndTheFirstHandshakeOfTheDayIsTheBetterOne() {
        int id = spawn();
        String first = run("use " + id, "click 2", "click 0", "click 0");
        assertTrue(first, first.contains(line("npc.dialog.Shake_hands.positive")));
        // The first handshake of the day gives the positive line and takes reputation from 0 to
        // 30.
        assertEquals(30, npc(id).getReputation());
        // A second handshake on the same day gives only the neutral line.
        String second = run("click 0");
        assertTrue(second, second.contains(line("npc.dialog.Shake_hands.neutral")));
        int expected = 30 + delta(run("click 1"), "Bow_down") + delta(run("click 2"), "Cuddle");

        run("close", "use " + id, "click 2", "click 1");
        String[] vicious = {"Push", "Shake_your_fist", "Scare", "Hit_on_the_back"};
        // Each of the four buttons on this screen must give its negative line, and each costs 10.
        for (int b = 0; b < vicious.length; b++) {
            String out = run("click " + b);
            assertTrue(out, out.contains(line("npc.dialog." + vicious[b] + ".negative")));
            expected -= 10;
        }
        assertEquals(expected, npc(id).getReputation());
        run("close");
    }

    @Test
    public void setHomeMakesThePlayersBlockTheServerNpcsHome() {
        run("tp 6 64 9");
        int id = spawn();
        String out = run("use " + id, "click 4", "close");
        assertTrue(out, out.contains("[chat] Home set here."));
        // The home is the player's block at 6 64 9.
        assertEquals(new BlockPos(6, 64, 9), npc(id).func_180486_cf());
        // The player is moved back to the spot the other tests start from.
        run("tp 0.5 64 0.5");
    }

    @Test
    public void followOptionsNeedReputationAndTheNpcFollowsWaitsAndIsReleased() {
        int id = spawn();
        NPC_Main npc = npc(id);
        String refused = run("use " + id, "click 3", "click 0", "screen");
        assertTrue(refused, refused.contains(npc.func_70005_c_() + ": I don't know you well enough to follow you."));
        assertTrue(refused, refused.contains("[screen] com.RenteLor.Interface.Special.Special"));

        // At 0 the follow request was refused; 250 reputation must be enough.
        npc.modifyReputation(250);
        String out = run("close", "use " + id, "click 3", "click 0", "click 0");
        assertTrue(out, out.contains(npc.func_70005_c_() + ": I will follow you."));
        assertTrue(npc.isFollowingPlayer());
        assertTrue("the client's copy hears the state", clientNpc(id).isFollowingPlayer());
        run("tp 10 64 8", "tick 60");
        // After 60 ticks the following NPC must be within 3 blocks of the player's new spot.
        assertTrue(npc.func_70011_f(10, 64, 8) < 3);

        // Wait is chosen and then the player moves away, so the NPC must stay near where it
        // waited.
        run("use " + id, "click 3", "click 0", "click 1", "tp -8 64 -8", "tick 60");
        assertTrue(npc.isWaitingForPlayer());
        assertTrue("a waiting NPC stays", npc.func_70011_f(10, 64, 8) < 3);

        run("use " + id, "click 3", "click 0", "click 2");
        // Release must clear following, waiting and companion mode on the server, and both flags
        // on the client copy.
        assertFalse(npc.isFollowingPlayer() || npc.isWaitingForPlayer() || npc.isCompanionMode());
        assertFalse(clientNpc(id).isFollowingPlayer() || clientNpc(id).isWaitingForPlayer());
        run("tp 0.5 64 0.5");
    }

    @Test
    public void aGuardRefusesToFollow() {
        NPC_Main guard = null;
        // Guards come with villager spawns. Up to 12 spawns are tried, and all loaded entities are
        // scanned after each one.
        for (int i = 0; i < 12 && guard == null; i++) {
            run("spawn minecraft:villager");
            for (Entity e : TestGame.game().world.field_72996_f) {
                if (e instanceof NPC_Main && ((NPC_Main) e).isGuard()) guard = (NPC_Main) e;
            }
        }
        assertTrue("a guard came with the villagers", guard != null);
        // The reputation is raised past what a follow needs, so the refusal can only come from the
        // guard role.
        guard.modifyReputation(250);
        String out = run("use " + guard.func_145782_y(), "click 3", "click 0", "close");
        assertTrue(out, out.contains(guard.func_70005_c_() + ": I cannot leave my post."));
        assertFalse(guard.isFollowingPlayer());
    }

    @Test
    public void theNpcInventoryOpensOnBothSidesAndAStackMovesInAndOutAndIsSaved() {
        int id = spawn();
        NPC_Main npc = npc(id);
        String refused = run("use " + id, "click 3", "click 3", "close");
        assertTrue(refused, refused.contains(npc.func_70005_c_() + ": I don't trust you with my things."));

        npc.modifyReputation(250);
        run("give minecraft:apple 5");
        String out = run("use " + id, "click 3", "click 3", "screen");
        assertTrue(out, out.contains("[screen] com.RenteLor.entities.NPC_Modul.NPCInventoryGui"));
        assertTrue(TestGame.game().player.field_71070_bA instanceof ContainerNPCInventory);
        int apples = -1;
        for (Slot s : TestGame.game().player.field_71070_bA.field_75151_b) {
            // Only container slots numbered 27 and up are searched, and the last of those holding
            // apples is used.
            if (s.field_75222_d >= 27 && s.func_75211_c().func_77973_b() == Item.func_111206_d("minecraft:apple")) apples = s.field_75222_d;
        }
        // Clicking the apple slot and then slot 0 moves all 5 apples into the NPC's first slot.
        out = run("slot " + apples, "slot 0", "screen");
        assertEquals(5, npc.getInventory().func_70301_a(0).func_190916_E());
        assertEquals(0, count(Item.func_111206_d("minecraft:apple")));
        assertTrue(out, out.contains("[slot] 0 5x minecraft:apple"));
        NBTTagCompound saved = new NBTTagCompound();
        // The NPC written to NBT must list the apples under NPCInventory/Items.
        npc.func_70014_b(saved);
        assertEquals("minecraft:apple", saved.func_74775_l("NPCInventory").func_150295_c("Items", 10).func_150305_b(0).func_74779_i("id"));

        // The reverse clicks return all 5 apples to the player.
        run("slot 0", "slot " + apples, "close");
        assertTrue(npc.getInventory().func_70301_a(0).func_190926_b());
        assertEquals(5, count(Item.func_111206_d("minecraft:apple")));
    }

    @Test
    public void theTradeScreenListsTheOffersAndTheServerTakesThePaymentAndGivesTheOutput() {
        // These class types are the ones expected to have a trade list; awakened is left out, as
        // it has nothing to trade.
        int id = spawnClass("adventurer", "alchemist", "armourer", "baker", "blacksmith", "enchanter", "farmer", "forester",
                "golem_collector", "miner", "pharmacist", "priest", "shepherd", "moneyman", "stonemason");
        String out = run("use " + id, "click 3", "click 1", "click 0", "screen");
        assertTrue(out, out.contains("[screen] com.RenteLor.Interface.TradeGui"));
        TradeOffer offer = npc(id).getTradeList().getOffers().get(0);
        TradeOffer shown = clientNpc(id).getTradeList().getOffers().get(0);
        assertEquals("the server trades the offer the screen shows", offer.getOutput().func_77973_b(), shown.getOutput().func_77973_b());
        // The offer line shows the output count and the trades left, which is 5 for a new offer.
        assertTrue(out, out.contains("x" + offer.getOutput().func_190916_E() + " (5)"));

        String refused = run("click 0");
        assertTrue(refused, refused.contains("[chat] You do not have the items for this trade."));
        assertEquals(5, offer.getRemaining());

        Item in = offer.getInput1().func_77973_b();
        Item outItem = offer.getOutput().func_77973_b();
        int before = count(outItem);
        // Exactly one payment is given, so after the trade none of the input is left.
        run("give " + in.getRegistryName() + " " + offer.getInput1().func_190916_E());
        // tick 40 gives the output time to reach the player before counting.
        out = run("click 0", "screen", "tick 40");
        assertEquals(0, count(in));
        assertEquals(4, offer.getRemaining());
        assertTrue(out, out.contains("x" + offer.getOutput().func_190916_E() + " (4)"));
        assertEquals(before + offer.getOutput().func_190916_E(), count(outItem));
        run("click 1");
    }

    @Test
    public void anOfferWithNoTradesLeftTakesNoPaymentAndGivesNoOutput() {
        int id = spawnClass("adventurer", "alchemist", "armourer", "baker", "blacksmith", "enchanter", "farmer", "forester",
                "golem_collector", "miner", "pharmacist", "priest", "shepherd", "moneyman", "stonemason");
        run("use " + id, "click 3", "click 1", "click 0");
        TradeOffer offer = npc(id).getTradeList().getOffers().get(0);
        Item in = offer.getInput1().func_77973_b();
        Item outItem = offer.getOutput().func_77973_b();
        int paid = count(in), before = count(outItem);
        // Five trades use up the limit of 5; the sixth payment is refused.
        for (int i = 0; i < 6; i++) run("give " + in.getRegistryName() + " " + offer.getInput1().func_190916_E(), "click 0", "tick 40");
        assertEquals(0, offer.getRemaining());
        // Five payments are taken and the sixth is kept, so the player ends with exactly one
        // payment more than at the start.
        assertEquals("the sixth payment stays with the player", paid + offer.getInput1().func_190916_E(), count(in));
        assertEquals(before + 5 * offer.getOutput().func_190916_E(), count(outItem));
        run("close");
        // The other trade job starts without these items (an output can be coins).
        for (Item i : new Item[] {in, outItem}) TestGame.game().player.field_71071_by.func_174925_a(i, -1, -1, null);
        TestGame.game().copyInventory();
    }

    @Test
    public void servicesOpenEachProfessionsListAndOthersAndTradelessNpcsSayTheirLine() {
        String[][] lists = {{"blacksmith", "blacksmith.BlacksmithList"}, {"miner", "miner.MinerList"}, {"farmer", "farmer.FarmerList"},
                {"forester", "forester.ForesterList"}, {"shepherd", "shepherd.ShepherdList"}, {"adventurer", "adventurer.AdventurerList"},
                {"awakened", "awakened.AwakenedList"}};
        for (String[] l : lists) {
            int id = spawnClass(l[0]);
            // Each profession reaches its services the same way, with buttons 3, 1 and 1, and each
            // opens its own list screen.
            String out = run("use " + id, "click 3", "click 1", "click 1", "screen", "close");
            assertTrue(out, out.contains("[screen] com.RenteLor.Interface.Special." + l[1]));
        }
        int id = spawnClass("baker");
        String out = run("use " + id, "click 3", "click 1", "click 1", "close");
        // A baker is in the trading group above but has no services.
        assertTrue(out, out.contains(npc(id).func_70005_c_() + ": I have no services to offer."));

        id = spawnClass("awakened");
        out = run("use " + id, "click 3", "click 1", "click 0", "screen");
        assertTrue(out, out.contains(npc(id).func_70005_c_() + ": I have nothing to trade."));
        assertFalse(out, out.contains("TradeGui"));
        run("close");
    }
}
