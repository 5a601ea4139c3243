/*
 * Checks, by driving the game through TestGame console commands and reading the console text that
 * comes back, that an NPC takes thrown items as gifts and that the quest letter shows its text.
 * Most tests give the player an item and throw it. They then find where it landed by parsing the
 * entity list, spawn an NPC on that spot, and look for its thanks in chat, for the drop being gone
 * and for the reputation on its dialog screen. One test asks GiftConfigHandler directly while
 * changing the NPC's class and archetype. Each world test teleports to its own spot at least 100
 * blocks from the others, so earlier drops fall outside the 4-block check of liesNear.
 */
package com.RenteLor.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.RenteLor.Config.GiftConfigHandler;
import com.RenteLor.TestGame;
import com.RenteLor.entities.NPC_Modul.NPC_Archetype;
import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.items.ItemLetter;
import com.RenteLor.items.ModItems;

import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.junit.Test;

/** Gifts by a sneaking drop and by the player's death drops, and the quest letter. */
public class GiftAndLetterJobsTest {

    /** The first inventory slot of the server player that holds the item. */
    private static int slotOf(String item) {
        Item wanted = Item.func_111206_d(item);
        // Only slots 0 to 35 are scanned, and a miss throws instead of returning a sentinel, so a
        // call also asserts that the item is present.
        for (int i = 0; i < 36; i++) {
            if (TestGame.game().player.field_71071_by.func_70301_a(i).func_77973_b() == wanted) return i;
        }
        throw new AssertionError("no " + item + " in the inventory");
    }

    /** Gives the item and throws it, sneaking or not, then lets it land. */
    private static void throwItem(String item, boolean sneak) {
        // The item is given before slotOf runs, so the slot lookup sees it; "drop sneak" and
        // "drop" are the two throws the gift rules tell apart.
        TestGame.run("give " + item);
        TestGame.run("hold " + slotOf(item), sneak ? "drop sneak" : "drop", "tick 2");
    }

    /** Where the newest item entity of that kind lies, as the console's entity list shows it. */
    private static String landingPlace(String item) {
        String out = TestGame.run("tick 20", "entities");
        // Only one-item stacks match; a line such as [entity] 7 minecraft:item "Emerald" at 0.5
        // 64.0 2.3 1x minecraft:emerald yields "0.5 64.0 2.3", which callers pass straight to the
        // spawn command.
        Matcher m = Pattern.compile("\\[entity\\] \\d+ minecraft:item \"[^\"]*\" at (\\S+ \\S+ \\S+) 1x " + item).matcher(out);
        String at = null;
        while (m.find()) at = m.group(1);
        assertTrue(out, at != null);
        return at;
    }

    /** Whether the console's entity list shows an item of that kind within 4 blocks of the place "x y z". */
    private static boolean liesNear(String out, String item, String place) {
        String[] p = place.split(" ");
        // The y coordinate is skipped and any stack size matches; for place "600.5 64 600.5" an
        // item at 602.0 63.9 603.0 differs by 1.5 and 2.5, both under 4, so it counts as near.
        Matcher m = Pattern.compile("minecraft:item \"[^\"]*\" at (\\S+) \\S+ (\\S+) \\d+x " + item).matcher(out);
        while (m.find()) {
            if (Math.abs(Double.parseDouble(m.group(1)) - Double.parseDouble(p[0])) < 4
                    && Math.abs(Double.parseDouble(m.group(2)) - Double.parseDouble(p[2])) < 4) return true;
        }
        return false;
    }

    /**
     * Fails with the whole output as the message when the spawn command printed no id.
     */
    private static int spawnedId(String out) {
        Matcher m = Pattern.compile("spawned rentelor:npc_main id (\\d+)").matcher(out);
        assertTrue(out, m.find());
        return Integer.parseInt(m.group(1));
    }

    private static String npcName(int id) {
        // The name is what every expected chat line starts with, as "[chat] name: ...".
        return TestGame.game().world.func_73045_a(id).func_70005_c_();
    }

    /** What the NPC's dialog screen shows (archetype, mood, reputation). */
    private static String dialogScreen(int id) {
        // Closes the screen again, so later commands run with no screen open.
        return TestGame.run("use " + id, "screen", "close");
    }

    @Test
    public void aSneakingDropNearAnNpcIsTakenAsAGiftRaisesReputationAndGetsThanks() {
        TestGame.run("tp 0.5 64 0.5");
        throwItem("minecraft:emerald", true);
        String place = landingPlace("minecraft:emerald");
        // The NPC is spawned only after the drop has landed, so it finds the gift already lying at
        // its feet.
        int npc = spawnedId(TestGame.run("spawn rentelor:npc_main " + place));
        String out = TestGame.run("tick 10", "entities");

        assertTrue(out, out.contains("[chat] " + npcName(npc) + ": An emerald! How generous."));
        // The emerald no longer lying near the spawn spot shows that the NPC took it.
        assertFalse(out, liesNear(out, "minecraft:emerald", place));
        assertTrue(dialogScreen(npc).contains("[text] Reputation: Familiar (20)"));
    }

    @Test
    public void onlyMarkedItemsInTheTableCountAndGiftsPastTheLimitAreRefused() {
        TestGame.run("tp 200.5 64 0.5");
        // Thrown without sneaking, so the diamond must bring no thanks at all.
        throwItem("minecraft:diamond", false);
        throwItem("minecraft:stick", true);
        throwItem("minecraft:bread", true);
        throwItem("minecraft:apple", true);
        throwItem("minecraft:emerald", true);
        // All five items were thrown from the same spot, so the emerald's landing place puts the
        // NPC beside all of them.
        String place = landingPlace("minecraft:emerald");
        int npc = spawnedId(TestGame.run("spawn rentelor:npc_main " + place));
        String name = npcName(npc);
        String out = TestGame.run("tick 10", "entities");

        assertFalse(out, out.contains(": A diamond"));
        assertTrue(out, out.contains("[chat] " + name + ": I have no use for this."));
        assertTrue(out, out.contains("[chat] " + name + ": Bread, thank you. I was hungry."));
        assertTrue(out, out.contains("[chat] " + name + ": A nice apple, thanks!"));
        // The stick is refused as unlisted, bread and apple are thanked, and the emerald meets the
        // limit message, so it stays on the ground.
        assertTrue(out, out.contains("[chat] " + name + ": That is enough gifts for now. Come back later."));
        assertTrue(out, liesNear(out, "minecraft:emerald", place));
        assertTrue(dialogScreen(npc).contains("(10)"));
    }

    @Test
    public void theGiftTableLooksUpTheClassThenTheArchetypeThenTheUniversalList() {
        NPC_Main npc = (NPC_Main) TestGame.game().world.func_73045_a(spawnedId(TestGame.run("spawn rentelor:npc_main 400 64 400")));
        ItemStack sword = new ItemStack(Items.field_151040_l);
        ItemStack diamond = new ItemStack(Items.field_151045_i);

        npc.setNpcClass(NPC_Class.GUARD);
        npc.setArchetype(NPC_Archetype.VETERAN);
        // Sword with GUARD and VETERAN gives 20, but with FARMER it gives 15, so the 20 came from
        // the class entry.
        assertEquals(20, GiftConfigHandler.getGiftDetails(sword, npc).getReputation());
        npc.setNpcClass(NPC_Class.FARMER);
        assertEquals(15, GiftConfigHandler.getGiftDetails(sword, npc).getReputation());
        npc.setArchetype(NPC_Archetype.ROMANTIC);
        // With the class fixed at FARMER, the diamond goes from 30 under ROMANTIC to 25 under
        // HERMIT, so 30 is the archetype's own entry and 25 is what the lookup falls back to.
        assertEquals(30, GiftConfigHandler.getGiftDetails(diamond, npc).getReputation());
        npc.setArchetype(NPC_Archetype.HERMIT);
        assertEquals(25, GiftConfigHandler.getGiftDetails(diamond, npc).getReputation());
        // The sword under FARMER and HERMIT matches no entry at any level, and the lookup gives
        // null.
        assertNull(GiftConfigHandler.getGiftDetails(sword, npc));
    }

    @Test
    public void theArchetypeTheGiftTableReadsIsTheOneTheNpcShows() {
        // Each row holds an archetype constant, its own gift item, and the thanks that archetype
        // gives for it.
        String[][] tables = {{"ROMANTIC", "minecraft:sugar", "How sweet of you!"},
                {"HEDONIST", "minecraft:cooked_beef", "A feast! You know how to live."},
                {"JOKER", "minecraft:slime_ball", "Ha! Slimy and bouncy, I love it!"}};
        TestGame.run("tp 500.5 64 500.5");
        // All three gifts lie together, so whichever of these archetypes an NPC shows, its gift is
        // within reach.
        for (String[] t : tables) throwItem(t[1], true);
        String place = landingPlace("minecraft:slime_ball");
        // new NPCs by the gifts until one shows an archetype with gifts of its own: it thanks for that one
        for (int i = 0; i < 60; i++) {
            int id = spawnedId(TestGame.run("spawn rentelor:npc_main " + place));
            String screen = dialogScreen(id);
            for (String[] t : tables) {
                // The trailing newline makes the archetype line match whole, not as the start of a
                // longer name.
                if (!screen.contains("[text] Archetype: " + NPC_Archetype.valueOf(t[0]).getName() + "\n")) continue;
                assertTrue(TestGame.run("tick 10").contains("[chat] " + npcName(id) + ": " + t[2]));
                return;
            }
            // An NPC without one of these archetypes is removed before the next spawn, so it
            // cannot take the gifts away.
            TestGame.game().world.func_73045_a(id).func_70106_y();
        }
        fail("no archetype with gifts of its own in 60 NPCs");
    }

    @Test
    public void thePlayersDeathDropsNearAnNpcGoToItAsGifts() {
        // Both items are in the inventory before the fall from y 90 over 24 ticks, whose drops are
        // the gifts the test expects near 600.5 64 600.5.
        TestGame.run("give minecraft:emerald", "give minecraft:bread", "tp 600.5 90 600.5", "tick 24");
        // The NPC is spawned one block east of where the drops land.
        int npc = spawnedId(TestGame.run("spawn rentelor:npc_main 601.5 64 600.5"));
        String out = TestGame.run("tick 30", "entities");

        assertTrue(out, out.contains("[chat] " + npcName(npc) + ": An emerald! How generous."));
        assertTrue(out, out.contains("[chat] " + npcName(npc) + ": Bread, thank you. I was hungry."));
        assertFalse(out, liesNear(out, "minecraft:emerald", "600.5 64 600.5"));
        // Both the emerald and the bread were taken, and the shown reputation is 25.
        assertTrue(dialogScreen(npc).contains("(25)"));
    }

    @Test
    public void theQuestLetterReadsItsTextOnRightClickAndNamesRecipientAndPlace() {
        ItemStack letter = new ItemStack(ModItems.letter);
        // The recipient, place, coordinates and text are written into the stack before it enters
        // the inventory.
        ItemLetter.setLetterData(letter, "Anna Smith", "Oakvale", 120, -40, "Meet me by the old well.");
        TestGame.game().player.field_71071_by.func_70441_a(letter);
        // The server inventory was changed directly, so it is copied before the hold, useitem and
        // tooltip commands run.
        TestGame.game().copyInventory();
        String out = TestGame.run("hold " + slotOf("rentelor:quest_letter"), "useitem", "tooltip");

        assertTrue(out, out.contains("[chat] --- A letter ---\n[chat] Meet me by the old well.\n[chat] --- End of the letter ---"));
        assertTrue(out, out.contains("[tooltip] To: Anna Smith\n[tooltip] Where: Oakvale (x 120, z -40)"));
        // slotOf matches by item alone, so a leftover letter carrying data would be found by the
        // empty-letter test; the slot is emptied here.
        TestGame.game().player.field_71071_by.func_70299_a(slotOf("rentelor:quest_letter"), ItemStack.field_190927_a);
    }

    @Test
    public void aLetterWithoutDataReadsNothingAndSaysItIsEmpty() {
        TestGame.run("give rentelor:quest_letter");
        String out = TestGame.run("hold " + slotOf("rentelor:quest_letter"), "useitem", "tooltip");

        // A letter without data sends no chat line at all.
        assertFalse(out, out.contains("[chat]"));
        assertTrue(out, out.contains("[tooltip] An empty letter."));
    }
}
