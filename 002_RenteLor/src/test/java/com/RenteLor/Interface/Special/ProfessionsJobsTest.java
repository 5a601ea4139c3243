/*
 * Exercises hired NPC professions end to end by driving a running game through TestGame's text
 * commands ("spawn", "tick", "click", "slot", "screen", "close") and reading the log those
 * commands return. Each test spawns NPCs, sometimes writes a work zone file and hires the NPC,
 * then either clicks through the services screens or ticks until a world or inventory condition
 * holds. State shared between tests is the player's inventory, wiped before each test, and the
 * spawned list, whose entities are removed after each test. Server-side effects are checked on the
 * entities and world directly, and client-side screens on the printed "[screen]", "[text]",
 * "[button]", "[slot]" and "[chat]" lines.
 */
package com.RenteLor.Interface.Special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.Interface.Special.blacksmith.SmelterSavedData;
import com.RenteLor.Interface.Special.farmer.FarmerCropMode;
import com.RenteLor.Interface.Special.shepherd.ShepherdAnimalSettings;
import com.RenteLor.Interface.Special.shepherd.ShepherdAnimalType;
import com.RenteLor.Interface.Workzones.ServerWorkzoneManager;
import com.RenteLor.TestGame;
import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.network.PacketHireAdventurer;
import com.RenteLor.network.PacketHireForester;
import com.RenteLor.network.PacketSetFarmerSettings;
import com.RenteLor.network.PacketSetShepherdSettings;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.block.Block;
import net.minecraft.block.BlockCrops;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.passive.EntityCow;
import net.minecraft.entity.passive.EntityPig;
import net.minecraft.entity.passive.EntitySheep;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.SaveHandler;
import net.minecraftforge.fml.common.network.ByteBufUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.game.Launcher;

/**
 * The professions' jobs: hiring from the list screens, the farmer's, forester's, miner's and shepherd's work, going
 * to the work zone and picking up loot, the settings screens, and the blacksmith's repair and smelting.
 */
public class ProfessionsJobsTest {

    /**
     * Pulls the entity id out of the spawn command's output so npc() can look the entity up in the
     * world by that id.
     */
    private static final Pattern SPAWNED = Pattern.compile("spawned rentelor:npc_main id (\\d+)");
    /**
     * Every NPC and animal a test creates is added here so removeWhatTheTestMade can remove it;
     * entities left behind would wander into later tests' fields and pens.
     */
    private final List<Entity> spawned = new ArrayList<Entity>();

    @Before
    public void dayWithEmptyHands() {
        // Time 1000 and a teleport to the origin put each test in the same daylight at the same
        // spot, and "close" drops any screen a previous test left open.
        Launcher game = TestGame.game();
        TestGame.run("close", "time 1000", "tp 0.5 64 0.5");
        IInventory inv = game.player.field_71071_by;
        // Overwrites every slot index below func_70302_i_ with ItemStack.field_190927_a, so coin
        // and pickaxe counts in each test start only from what that test gives.
        for (int i = 0; i < inv.func_70302_i_(); i++) inv.func_70299_a(i, ItemStack.field_190927_a);
        // Called after the server-side slots are changed so the client copy of the player shows
        // the same slots before any screen is opened.
        game.copyInventory();
    }

    @After
    public void removeWhatTheTestMade() {
        // Only entities recorded in spawned are handled; item entities a test drops into the world
        // are not in this list.
        for (Entity e : spawned) e.func_70106_y();
        // The single tick lets the removals take effect before the next test's @Before runs.
        TestGame.run("close", "tick 1");
    }

    // ------------------------------------------------------------------------------------------ helpers

    private static Launcher game() {
        return TestGame.game();
    }

    private static Item item(String name) {
        // Looks the item up by registry name; a misspelt name would surface later as a count of 0
        // rather than as an error here.
        return Item.func_111206_d(name);
    }

    /** An NPC of the class at (x, 64, z), on the server and its client copy. */
    private NPC_Main npc(NPC_Class cls, double x, double z) {
        // The spawn command prints the new entity's id; a missing match fails the test at once
        // instead of with a null cast later.
        Matcher m = SPAWNED.matcher(TestGame.run("spawn rentelor:npc_main " + x + " 64 " + z));
        assertTrue(m.find());
        NPC_Main npc = (NPC_Main) game().world.func_73045_a(Integer.parseInt(m.group(1)));
        // The class is set on the server entity and on its client copy, so that screens opened on
        // the client and work done on the server see the same profession.
        npc.setNpcClass(cls);
        ((NPC_Main) game().clientCopy(npc)).setNpcClass(cls);
        // Registered for removal after the test.
        spawned.add(npc);
        return npc;
    }

    /** A work zone saved as the workzone book saves it, loaded, and the NPC hired by the player and working in it. */
    private static void hiredInZone(NPC_Main npc, String zone, int x1, int y1, int z1, int x2, int y2, int z2) throws Exception {
        // Work zones live under the world's save directory in _RenteLor/_Workzones, one JSON file
        // per zone name, so the file is written there before the manager reloads.
        File dir = new File(((SaveHandler) game().world.func_72860_G()).func_75765_b(), "_RenteLor/_Workzones");
        dir.mkdirs();
        // The JSON carries the zone name, dimension 0 and the min and max corners as given; for
        // example "field" with 28,63,18 and 34,64,22 covers a 7 by 2 by 5 box.
        Files.write(new File(dir, zone + ".json").toPath(), ("{\"name\":\"" + zone + "\",\"dimension\":0,\"min\":[" + x1 + ","
                + y1 + "," + z1 + "],\"max\":[" + x2 + "," + y2 + "," + z2 + "]}").getBytes(StandardCharsets.UTF_8));
        // Reloading after writing is what makes the new file visible to isInside and to the NPC's
        // work logic.
        ServerWorkzoneManager.reloadAll(game().world);
        // 3600000 ms is one hour, hired by the player's UUID; the zone name is assigned after the
        // hire begins.
        npc.startHire(game().player.func_110124_au(), 3600000L);
        npc.setAssignedWorkzoneName(zone);
    }

    private static void stock(IInventory inv, ItemStack... stacks) {
        // Fills slots 0, 1, 2 and so on in order, leaving the rest of the inventory as it was.
        for (int i = 0; i < stacks.length; i++) inv.func_70299_a(i, stacks[i]);
    }

    private static int count(IInventory inv, Item item) {
        // Sums stack sizes over every slot holding the item, so 20 coins in one slot and 9 in
        // another count as 29.
        int n = 0;
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            if (inv.func_70301_a(i).func_77973_b() == item) n += inv.func_70301_a(i).func_190916_E();
        }
        return n;
    }

    private static int coins() {
        // The player's coins across all slots, which is how hiring and repair costs are checked.
        return count(game().player.field_71071_by, item("rentelor:coin"));
    }

    private static Block block(int x, int y, int z) {
        // Reads the block at the position from the server world, so it reflects what NPCs have
        // changed.
        return game().world.func_180495_p(new BlockPos(x, y, z)).func_177230_c();
    }

    private static int age(int x, int y, int z) {
        // The crop age property of the block state; only valid where the block is a BlockCrops, so
        // callers check that first where it may not be.
        return game().world.func_180495_p(new BlockPos(x, y, z)).func_177229_b(BlockCrops.field_176488_a);
    }

    /** Ticks (20 at a time) until the condition holds, at most the given ticks. */
    private static void tickUntil(String what, int ticks, BooleanSupplier done) {
        // The condition is checked before each run, so the loop can stop early; with ticks of 600
        // at most 30 runs of 20 ticks happen, and a limit that is not a multiple of 20 rounds up
        // (30 gives two runs, 40 ticks).
        for (int t = 0; t < ticks && !done.getAsBoolean(); t += 20) TestGame.run("tick 20");
        // Checked once more after the last run so the failure message names what was waited for.
        assertTrue(what, done.getAsBoolean());
    }

    /** The services screen of the NPC, reached as the player does: the NPC, Special, Profession, Services. */
    private static String services(NPC_Main npc, String... then) {
        // Four fixed navigation lines come first, then the caller's extra lines, all sent in one
        // run so the returned log covers the whole sequence.
        String[] lines = new String[4 + then.length];
        // Opens the NPC's interaction by its entity id; clicks 3, 1 and 1 then walk to the
        // services screen.
        lines[0] = "use " + npc.func_145782_y();
        lines[1] = "click 3";
        lines[2] = "click 1";
        lines[3] = "click 1";
        System.arraycopy(then, 0, lines, 4, then.length);
        return TestGame.run(lines);
    }

    // ------------------------------------------------------------------------------------------ 1. hiring

    @Test
    public void hireExtendAndStopFromTheFarmersListTakeCoinsAndShowTheClock() {
        // The farmer stands at x 12 like the other hiring tests, each on its own z so their NPCs
        // do not overlap.
        NPC_Main farmer = npc(NPC_Class.FARMER, 12, 0);
        TestGame.run("give rentelor:coin 64");
        // The first "screen" shows the list before hiring and the second the list after click 0
        // hired and a tick delivered the result.
        String out = services(farmer, "screen", "click 0", "tick 1", "screen");
        assertTrue(out, out.contains("[screen] com.RenteLor.Interface.Special.farmer.FarmerList"));
        assertTrue(out, out.contains("[text] Not hired"));
        assertTrue(out, out.contains("[chat] " + farmer.func_70005_c_() + " is hired for an hour."));
        // (?s) lets ".*" run across lines; the timer may show 60:00 or 59:59 depending on whether
        // a second passed before the screen was printed.
        assertTrue(out, out.matches("(?s).*\\[text\\] Timer: (59:59|60:00)\n.*"));
        // 64 coins minus 30 for the hour leaves 34.
        assertEquals(34, coins());

        out = TestGame.run("click 1", "tick 1", "screen");
        assertTrue(out, out.contains("[chat] " + farmer.func_70005_c_() + " works an hour more."));
        // Extending adds an hour to what remains, so the timer is close to 120 minutes.
        assertTrue(out, out.matches("(?s).*\\[text\\] Timer: (119:59|120:00)\n.*"));
        // A second 30 coins: 34 minus 30 leaves 4.
        assertEquals(4, coins());

        out = TestGame.run("click 2", "tick 1", "screen");
        assertTrue(out, out.contains("[chat] " + farmer.func_70005_c_() + " is no longer hired."));
        // After stopping, the hire button is offered again at 30 coins.
        assertTrue(out, out.contains("[button] 0 \"Hire (30 coins)\"\n"));
        assertFalse(farmer.isHireActive());
    }

    @Test
    public void tooFewCoinsInAllStacksAreRefusedAndNoneIsTaken() {
        // The shepherd is hired from its services screen with click 1, unlike the farmer's click
        // 0.
        NPC_Main shepherd = npc(NPC_Class.SHEPHERD, 12, 4);
        IInventory inv = game().player.field_71071_by;
        // 20 coins in slot 3 and 9 in slot 7 make 29, one short of the 30 an hour costs.
        inv.func_70299_a(3, new ItemStack(item("rentelor:coin"), 20));
        inv.func_70299_a(7, new ItemStack(item("rentelor:coin"), 9));
        String out = services(shepherd, "click 1", "tick 1");
        assertTrue(out, out.contains("[chat] " + shepherd.func_70005_c_() + " wants 30 coins for an hour."));
        // A refused hire leaves both stacks untouched rather than taking part of the price.
        assertEquals(20, inv.func_70301_a(3).func_190916_E());
        assertEquals(9, inv.func_70301_a(7).func_190916_E());
        assertFalse(shepherd.isHireActive());

        // Slot 7 now holds 15, so the total is 35.
        inv.func_70299_a(7, new ItemStack(item("rentelor:coin"), 15));
        out = TestGame.run("click 1", "tick 1");
        assertTrue(out, out.contains("[chat] " + shepherd.func_70005_c_() + " is hired for an hour."));
        assertTrue(inv.func_70301_a(3).func_190926_b());
        // The 30 coins were taken as all 20 from slot 3 and then 10 of the 15 in slot 7, leaving
        // 5.
        assertEquals(5, inv.func_70301_a(7).func_190916_E());
    }

    @Test
    public void onlyTheHirerExtendsOrStopsAndNoOneElseHires() {
        NPC_Main forester = npc(NPC_Class.FORESTER, 12, -4);
        UUID other = UUID.randomUUID();
        // Another UUID holds the hire for 600000 ms, ten minutes, so the player is not the hirer.
        forester.startHire(other, 600000L);
        TestGame.run("give rentelor:coin 64", "tick 1");
        String out = services(forester, "screen");
        // The client screen greys out Extend and Stop for a player who is not the hirer.
        assertTrue(out, out.contains("[button] 1 \"Extend (30 coins)\" (disabled)"));
        assertTrue(out, out.contains("[button] 2 \"Stop\" (disabled)"));

        int id = forester.func_145782_y();
        // Remembers how long the log is so only the replies to the three packets below are read.
        int mark = TestGame.log().length();
        // Packets are sent straight to the server with actions 0, 1 and 2, bypassing the disabled
        // buttons, to check that the server refuses them on its own.
        RenteLor.network.sendToServer(new PacketHireForester(id, 0));
        RenteLor.network.sendToServer(new PacketHireForester(id, 1));
        RenteLor.network.sendToServer(new PacketHireForester(id, 2));
        TestGame.run("tick 1");
        out = TestGame.log().substring(mark);
        assertTrue(out, out.contains("[chat] " + forester.func_70005_c_() + " is hired by another player."));
        // Splitting with limit -1 keeps trailing pieces, so the piece count minus one is the
        // number of occurrences: both the extend and the stop must be refused once each.
        assertEquals(out, 2, out.split(Pattern.quote("[chat] " + forester.func_70005_c_() + " is not hired by you."), -1).length - 1);
        // No coins were taken for any of the refused actions.
        assertEquals(64, coins());
        assertTrue(forester.isHireActive());
        assertFalse(forester.isHiredBy(game().player));
    }

    @Test
    public void anAdventurerIsHiredForTwentyMinutesAndNotAgainWhileHired() {
        NPC_Main adventurer = npc(NPC_Class.ADVENTURER, 12, 8);
        // 20 coins: the adventurer's hire takes 8 of them and the later stay 6 more, as the counts
        // below show.
        TestGame.run("give rentelor:coin 20");
        String out = services(adventurer, "click 1", "tick 1", "close");
        assertTrue(out, out.contains("[chat] " + adventurer.func_70005_c_() + " is hired for 20 minutes."));
        int mark = TestGame.log().length();
        // A second hire sent directly while the first is running must be refused without charging.
        RenteLor.network.sendToServer(new PacketHireAdventurer(adventurer.func_145782_y(), PacketHireAdventurer.ACTION_HIRE));
        TestGame.run("tick 1");
        out = TestGame.log().substring(mark);
        assertTrue(out, out.contains("[chat] " + adventurer.func_70005_c_() + " is already hired."));
        // 20 minus 8 for the first hire; the refused second hire took nothing.
        assertEquals(12, coins());

        out = services(adventurer, "click 2", "tick 1", "close");
        // The screen is reopened so the timer is read after the extension.
        out += services(adventurer, "screen");
        assertTrue(out, out.contains("[chat] " + adventurer.func_70005_c_() + " stays 20 minutes more."));
        // 20 minutes hired plus 20 more gives about 40, with seconds between 50 and 59 allowed for
        // ticks already passed.
        assertTrue(out, out.matches("(?s).*\\[text\\] Timer: (39:5\\d|40:00)\n.*"));
        // 12 minus 6 for the extra 20 minutes leaves 6.
        assertEquals(6, coins());
    }

    @Test
    public void theMinersButtonsSendActionsFromOneAndTheTogglesShowTheServersValues() {
        NPC_Main miner = npc(NPC_Class.MINER, 12, 12);
        TestGame.run("give rentelor:coin 30");
        // Click 0 hires, click 4 toggles surface mining and click 3 toggles ore sense; the final
        // screen shows the labels after the server's replies arrived.
        String out = services(miner, "click 0", "tick 1", "click 4", "click 3", "tick 1", "screen");
        assertTrue(out, out.contains("[chat] " + miner.func_70005_c_() + " is hired for an hour."));
        assertTrue(out, out.contains("[chat] " + miner.func_70005_c_() + ": surface mining on."));
        assertTrue(out, out.contains("[chat] " + miner.func_70005_c_() + ": ore sense off."));
        // The button labels follow the values the chat reports, not just the clicks made.
        assertTrue(out, out.contains("[button] 3 \"Ore sense: off\""));
        assertTrue(out, out.contains("[button] 4 \"Surface mining: on\""));
    }

    // ------------------------------------------------------------------------------------------ 2. farmer

    @Test
    public void aFarmerHarvestsAndReplantsRipeCropsBonemealsYoungOnesAndPlantsEmptyFarmland() throws Exception {
        // The farmer stands on the middle farmland block at 31.5, 20.5.
        NPC_Main farmer = npc(NPC_Class.FARMER, 31.5, 20.5);
        // Three farmland blocks: ripe wheat (age 7) on the first, just planted wheat (age 0) on
        // the second and nothing on the third.
        TestGame.run("setblock 30 63 20 minecraft:farmland", "setblock 31 63 20 minecraft:farmland", "setblock 32 63 20 minecraft:farmland",
                "setblock 30 64 20 minecraft:wheat 7", "setblock 31 64 20 minecraft:wheat 0");
        // Two seeds and a stack of two dye with meta 15 in its inventory.
        stock(farmer.getInventory(), new ItemStack(item("minecraft:wheat_seeds"), 2), new ItemStack(item("minecraft:dye"), 2, 15));
        hiredInZone(farmer, "field", 28, 63, 18, 34, 64, 22);
        // Done once the empty plot holds a crop, both dye have been used and harvested wheat is in
        // the inventory.
        tickUntil("the farmer's work", 600, () -> block(32, 64, 20) instanceof BlockCrops && count(farmer.getInventory(), item("minecraft:dye")) == 0
                && count(farmer.getInventory(), item("minecraft:wheat")) > 0);
        // The young wheat has grown to at least age 4 since it was placed at 0.
        assertTrue(age(31, 64, 20) >= 4);
        // The harvested block has been replanted.
        assertTrue(block(30, 64, 20) instanceof BlockCrops);
    }

    @Test
    public void theCropModeKeepsTheFarmerToItsCrop() throws Exception {
        NPC_Main farmer = npc(NPC_Class.FARMER, 31.5, 30.5);
        // Ripe carrots at x 30 and ripe wheat at x 32, both inside the zone.
        TestGame.run("setblock 30 63 30 minecraft:farmland", "setblock 32 63 30 minecraft:farmland",
                "setblock 30 64 30 minecraft:carrots 7", "setblock 32 64 30 minecraft:wheat 7");
        // Set before the hire so the farmer starts working with the carrot mode already in place.
        farmer.setFarmerCropMode(FarmerCropMode.CARROT);
        hiredInZone(farmer, "carrots", 28, 63, 28, 34, 64, 32);
        // The carrot spot counts as harvested when it is no longer a crop or has been reset below
        // age 7.
        tickUntil("the carrots harvested", 400, () -> !(block(30, 64, 30) instanceof BlockCrops) || age(30, 64, 30) < 7);
        // A hundred more ticks give the farmer time to take the wheat too if it ignored the mode.
        TestGame.run("tick 100");
        // The wheat is still ripe and untouched.
        assertEquals(7, age(32, 64, 30));
    }

    @Test
    public void withoutFarmlandTheFarmerBuildsOneFencedPatchAndPlantsIt() throws Exception {
        // on the patch's west strip, facing the player who hires it, so it walks off nowhere meanwhile (an NPC that sees a
        // player does not wander) and finds its first farmland on its own strip, not across a water channel
        NPC_Main farmer = npc(NPC_Class.FARMER, 56.5, 20.5);
        // Both yaw fields are set so the body and the head face the same way from the first tick.
        farmer.field_70177_z = farmer.field_70759_as = 180.0F;
        // The player stands 3 blocks from the farmer on z, inside the patch zone.
        TestGame.run("tp 56.5 64 17.5");
        // Three seeds, which the final check waits to see all planted.
        stock(farmer.getInventory(), new ItemStack(item("minecraft:wheat_seeds"), 3));
        // The zone spans x 55 to 65 and z 12 to 28 with no farmland in it, so the farmer has to
        // make its own.
        hiredInZone(farmer, "patch", 55, 63, 12, 65, 64, 28);
        // Farmland at x 60 shows the patch was tilled.
        tickUntil("the patch", 200, () -> block(60, 63, 20).getRegistryName().toString().equals("minecraft:farmland"));
        // A water block at x 58 on the same row as the farmland.
        assertEquals("minecraft:water", block(58, 63, 20).getRegistryName().toString());
        // Fence at the zone's west edge and a torch on top of it.
        assertEquals("minecraft:fence", block(55, 64, 14).getRegistryName().toString());
        assertEquals("minecraft:torch", block(55, 65, 14).getRegistryName().toString());
        // The longer wait of 1200 ticks covers walking to and planting each of the three seeds.
        tickUntil("planted", 1200, () -> count(farmer.getInventory(), item("minecraft:wheat_seeds")) == 0);
    }

    // ------------------------------------------------------------------------------------------ 3. forester

    @Test
    public void aForesterFellsTheTreeReplantsItAndPlantsTheGridAndIsThenFreeToFollow() throws Exception {
        NPC_Main forester = npc(NPC_Class.FORESTER, 32.5, -20.5);
        // A three-log trunk with leaves on top and on both sides of its upper log.
        TestGame.run("setblock 34 64 -20 minecraft:log", "setblock 34 65 -20 minecraft:log", "setblock 34 66 -20 minecraft:log",
                "setblock 34 67 -20 minecraft:leaves", "setblock 33 66 -20 minecraft:leaves", "setblock 35 66 -20 minecraft:leaves");
        // Two saplings: the test expects one back on the trunk's spot and one on a grid point.
        stock(forester.getInventory(), new ItemStack(item("minecraft:sapling"), 2));
        hiredInZone(forester, "wood", 30, 63, -24, 38, 70, -16);
        // Felled means both the top log and the leaf above it are gone.
        tickUntil("the tree felled", 400, () -> block(34, 66, -20).getRegistryName().toString().equals("minecraft:air")
                && block(34, 67, -20).getRegistryName().toString().equals("minecraft:air"));
        // The trunk's base block now holds a sapling.
        assertEquals("minecraft:sapling", block(34, 64, -20).getRegistryName().toString());
        assertFalse("done with the tree", forester.isSurfaceMiningActive());
        // Exactly three logs, one per trunk block, are collected from the drops.
        tickUntil("the logs picked up", 200, () -> count(forester.getInventory(), item("minecraft:log")) == 3);
        // 31, 64, -23 is one corner of the zone's planting grid, away from the felled tree.
        tickUntil("a sapling on the grid", 200, () -> block(31, 64, -23).getRegistryName().toString().equals("minecraft:sapling"));
    }

    // ------------------------------------------------------------------------------------------ 4. miner

    @Test
    public void aMinerMinesExposedOreInReachKeepsTheDropAndSensesBuriedOre() {
        // The miner is hired directly rather than through the screen.
        NPC_Main miner = npc(NPC_Class.MINER, 20.5, -40.5);
        // The player stands near the NPC; the iron ore is at the surface 3 blocks away and the
        // coal ore three blocks below ground under the NPC.
        TestGame.run("tp 24.5 64 -42.5", "setblock 23 64 -40 minecraft:iron_ore", "setblock 19 61 -40 minecraft:coal_ore");
        miner.startHire(game().player.func_110124_au(), 3600000L);
        // Turns surface mining on before any tick runs.
        miner.toggleSurfaceMine();
        // Marks the log so the ore sense's chat line is searched only in output from this test.
        int mark = TestGame.log().length();
        tickUntil("the ore mined", 400, () -> count(miner.getInventory(), item("minecraft:iron_ore")) == 1);
        // The mined ore's block is now air.
        assertEquals("minecraft:air", block(23, 64, -40).getRegistryName().toString());
        // The buried coal ore is left in place.
        assertEquals("minecraft:coal_ore", block(19, 61, -40).getRegistryName().toString());
        // the pickaxe was only shown while mining: the empty hand it had comes back
        tickUntil("the hand emptied again", 200, () -> miner.func_184614_ca().func_190926_b());
        // the ore sense's hint: the name and a line of its own (other chat lines of the NPC have a colon)
        assertTrue(TestGame.log().substring(mark).contains("[chat] " + miner.func_70005_c_() + " "));
    }

    @Test
    public void aMinerWithoutSurfaceMiningOrMobGriefingLeavesTheOre() {
        NPC_Main miner = npc(NPC_Class.MINER, 20.5, -50.5);
        // Gold ore at y 63 near the miner.
        TestGame.run("setblock 23 63 -50 minecraft:gold_ore");
        miner.startHire(game().player.func_110124_au(), 3600000L);
        // A hundred ticks hired with surface mining not yet toggled on.
        TestGame.run("tick 100");
        miner.toggleSurfaceMine();
        // A hundred more ticks with surface mining on but the mobGriefing rule off.
        game().world.func_82736_K().func_82764_b("mobGriefing", "false");
        TestGame.run("tick 100");
        // The rule is restored before the assertion so a failure below does not leave it off for
        // later tests.
        game().world.func_82736_K().func_82764_b("mobGriefing", "true");
        // Neither setting alone let the ore be mined.
        assertEquals("minecraft:gold_ore", block(23, 63, -50).getRegistryName().toString());
    }

    // ------------------------------------------------------------------------------------------ 5. shepherd

    private static void pen(int x1, int z1, int x2, int z2) {
        // Fences the rectangle's four edges two blocks high, at y 64 and 65, so animals cannot
        // jump out.
        for (int y = 64; y <= 65; y++) {
            for (int x = x1; x <= x2; x++) {
                game().world.func_175656_a(new BlockPos(x, y, z1), Block.func_149684_b("minecraft:fence").func_176223_P());
                game().world.func_175656_a(new BlockPos(x, y, z2), Block.func_149684_b("minecraft:fence").func_176223_P());
            }
            for (int z = z1; z <= z2; z++) {
                game().world.func_175656_a(new BlockPos(x1, y, z), Block.func_149684_b("minecraft:fence").func_176223_P());
                game().world.func_175656_a(new BlockPos(x2, y, z), Block.func_149684_b("minecraft:fence").func_176223_P());
            }
        }
    }

    private <T extends Entity> T animal(String name, double x, double z) {
        // Same id lookup as npc() but with the pattern built from the entity name.
        Matcher m = Pattern.compile("spawned " + name + " id (\\d+)").matcher(TestGame.run("spawn " + name + " " + x + " 64 " + z));
        assertTrue(m.find());
        @SuppressWarnings("unchecked")
        T e = (T) game().world.func_73045_a(Integer.parseInt(m.group(1)));
        // Registered for removal after the test, like the NPCs.
        spawned.add(e);
        return e;
    }

    @Test
    public void aShepherdShearsMilksAndBreedsInItsPen() throws Exception {
        // The pen's fences run on x 70 and 80 and z -10 and 0, and the zone below lies inside
        // them.
        pen(70, -10, 80, 0);
        NPC_Main shepherd = npc(NPC_Class.SHEPHERD, 75.5, -5.5);
        EntitySheep sheep = animal("minecraft:sheep", 72.5, -3.5);
        animal("minecraft:cow", 77.5, -3.5);
        animal("minecraft:cow", 77.5, -7.5);
        // Shears and a bucket are in slots 0 and 1 of the shepherd's inventory.
        stock(shepherd.getInventory(), new ItemStack(item("minecraft:shears")), new ItemStack(item("minecraft:bucket")));
        // A stick in the main hand, which the last check expects to see back after the tools were
        // used.
        shepherd.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(item("minecraft:stick")));
        hiredInZone(shepherd, "pen", 71, 63, -9, 79, 66, -1);
        // The sheep must be sheared and exactly one bucket turned to milk.
        tickUntil("sheared and milked", 2000, () -> sheep.func_70892_o() && count(shepherd.getInventory(), item("minecraft:milk_bucket")) == 1);
        // The box covers the pen, so no dropped item may remain anywhere in it.
        tickUntil("the wool picked up", 400, () -> count(shepherd.getInventory(), item("minecraft:wool")) > 0
                && game().world.func_72872_a(EntityItem.class, new AxisAlignedBB(71, 60, -9, 80, 70, 0)).isEmpty());
        // the feed once no wool lies about: the shepherd spends it only once it reaches the pair
        IInventory inv = shepherd.getInventory();
        // Finds the first empty slot so the wheat is added without replacing the tools or the
        // wool.
        int empty = 0;
        while (!inv.func_70301_a(empty).func_190926_b()) empty++;
        // Two wheat, one for each cow of the pair.
        inv.func_70299_a(empty, new ItemStack(item("minecraft:wheat"), 2));
        tickUntil("bred", 400, () -> count(shepherd.getInventory(), item("minecraft:wheat")) == 0);
        // Two cows plus the calf make three in the pen's box.
        tickUntil("a calf", 400, () -> game().world.func_72872_a(EntityCow.class, new AxisAlignedBB(70, 60, -10, 81, 70, 1)).size() == 3);
        // the tools and the feed were only shown in the hand: the stick it held comes back
        tickUntil("the stick in the hand again", 200, () -> shepherd.func_184614_ca().func_77973_b() == item("minecraft:stick"));
    }

    @Test
    public void aShepherdCullsAdultsAboveMaxDownToMin() throws Exception {
        pen(70, 10, 80, 20);
        NPC_Main shepherd = npc(NPC_Class.SHEPHERD, 75.5, 15.5);
        // Eight pigs in a row from x 71.5 to 78.5.
        for (int i = 0; i < 8; i++) animal("minecraft:pig", 71.5 + i, 12.5);
        // 3 and 6 are the pig row's min and max; eight pigs exceed the max of 6, so the shepherd
        // should reduce them to 3.
        shepherd.setShepherdSettings(ShepherdAnimalType.PIG, new ShepherdAnimalSettings(false, true, 3, 6));
        hiredInZone(shepherd, "sty", 71, 63, 11, 79, 66, 19);
        // Counts pigs in a box covering the pen.
        BooleanSupplier threeLeft = () -> game().world.func_72872_a(EntityPig.class, new AxisAlignedBB(70, 60, 10, 81, 70, 21)).size() == 3;
        tickUntil("three pigs left", 3000, threeLeft);
        // Two hundred more ticks check that the culling stops at 3 and does not go below it.
        TestGame.run("tick 200");
        assertTrue(threeLeft.getAsBoolean());
    }

    // ------------------------------------------------------------------------------------------ 6. go to the zone, loot

    @Test
    public void aWorkerOutsideItsZoneWalksThereAndPicksUpItsLoot() throws Exception {
        // Starts about 30 blocks west of the zone so it has to walk.
        NPC_Main forester = npc(NPC_Class.FORESTER, 10.5, -70.5);
        // The zone spans x 40 to 46 and z -74 to -67.
        hiredInZone(forester, "far", 40, 63, -74, 46, 66, -67);
        // Waits on the NPC's own position being inside the zone as the manager sees it.
        tickUntil("in the zone", 600, () -> ServerWorkzoneManager.isInside(game().world, "far", forester.func_180425_c()));
        // Three bread dropped inside the zone, after the forester arrives.
        EntityItem bread = new EntityItem(game().world, 44.5, 64, -69.5, new ItemStack(item("minecraft:bread"), 3));
        game().world.func_72838_d(bread);
        tickUntil("the bread picked up", 400, () -> count(forester.getInventory(), item("minecraft:bread")) == 3);
        // The item entity's field_70128_L is set once its stack is taken.
        assertTrue(bread.field_70128_L);
    }

    // ------------------------------------------------------------------------------------------ 7. settings

    @Test
    public void theFarmersSettingsAreSavedAndShownWhenOpenedAgain() throws Exception {
        NPC_Main farmer = npc(NPC_Class.FARMER, 12, -12);
        // The zone is far from the NPC, at 100 to 104, so the farmer does no field work while
        // settings are tested.
        hiredInZone(farmer, "acre", 100, 63, 100, 104, 64, 104);
        // A tick lets the hire and the zone reach the client before the screen is read.
        TestGame.run("tick 1");
        String out = services(farmer, "screen");
        assertTrue(out, out.contains("[text] Work zone: acre"));
        assertTrue(out, out.contains("[text] Work: on, crops: all"));

        // The clicks turn work off and switch the crops to wheat; the screen is printed once after
        // the server tick and again after reopening.
        out = TestGame.run("click 4", "click 2", "click 1", "click 3", "tick 1", "screen", "click 4", "screen");
        assertTrue(out, out.contains("[text] Work: off, crops: wheat"));
        assertTrue(out, out.contains("[button] 1 \"Work: off\""));
        assertTrue(out, out.contains("[button] 2 \"Crops: wheat\""));
        // The server entity holds the same values the screen shows.
        assertEquals(FarmerCropMode.WHEAT, farmer.getFarmerCropMode());
        assertFalse(farmer.isWorkEnabled());

        // The packet is built by hand: entity id, then the work flag, then the mode name, in the
        // order fromBytes reads them.
        ByteBuf unknownMode = Unpooled.buffer();
        unknownMode.writeInt(farmer.func_145782_y());
        unknownMode.writeBoolean(true);
        // "PUMPKIN" is not a value the mode accepts through the screen.
        ByteBufUtils.writeUTF8String(unknownMode, "PUMPKIN");
        PacketSetFarmerSettings msg = new PacketSetFarmerSettings();
        msg.fromBytes(unknownMode);
        RenteLor.network.sendToServer(msg);
        TestGame.run("tick 1");
        // An unrecognized mode name sets the mode to ALL instead of keeping WHEAT.
        assertEquals(FarmerCropMode.ALL, farmer.getFarmerCropMode());
    }

    @Test
    public void theShepherdsSettingsAreSavedNormalizedAndShownWhenOpenedAgain() throws Exception {
        NPC_Main shepherd = npc(NPC_Class.SHEPHERD, 12, -16);
        // Zone far from the NPC, as in the farmer settings test.
        hiredInZone(shepherd, "field2", 100, 63, 110, 104, 64, 114);
        TestGame.run("tick 1");
        // the pig row: cull on, min 3 -> 4, the next preset (max 6 stays), the milk toggle off
        String out = services(shepherd, "click 5", "click 15", "click 16", "click 3", "click 200", "tick 1");
        assertTrue(out, out.contains("[chat] Настройки пастуха обновлены."));
        // Reopened and read back from the server's stored values.
        out = services(shepherd, "click 5", "screen");
        assertTrue(out, out.contains("[button] 3 \"Milk: §cOFF\""));
        assertTrue(out, out.contains("[button] 15 \"§2ON\""));
        assertTrue(out, out.contains("[button] 16 \"§f4\""));
        assertTrue(out, out.contains("[button] 17 \"§f6\""));
        assertTrue(out, out.contains("[button] 13 \"§f8\""));

        // One entry per animal type; every array sent must have that length.
        int n = ShepherdAnimalType.values().length;
        int[] min = new int[n];
        int[] max = new int[n];
        // Cow min 8 with max 2: min above max.
        min[ShepherdAnimalType.COW.ordinal()] = 8;
        max[ShepherdAnimalType.COW.ordinal()] = 2;
        // A negative minimum for sheep.
        min[ShepherdAnimalType.SHEEP.ordinal()] = -5;
        // The three flags are sent true and every per-animal boolean false; min and max are 0 for
        // animals not set above.
        RenteLor.network.sendToServer(new PacketSetShepherdSettings(shepherd.func_145782_y(), true, true, true,
                new boolean[n], new boolean[n], min, max));
        TestGame.run("tick 1");
        ShepherdAnimalSettings cow = shepherd.getShepherdSettings(ShepherdAnimalType.COW);
        assertEquals(8, cow.minCount);
        // A max below the min is raised to the min: 2 becomes 8.
        assertEquals(8, cow.maxCount);
        // A negative min is clamped to 0.
        assertEquals(0, shepherd.getShepherdSettings(ShepherdAnimalType.SHEEP).minCount);
    }

    // ------------------------------------------------------------------------------------------ 8, 9. blacksmith

    @Test
    public void repairTakesTheCostForTheDurabilityAndGivesTheRepairedCopy() {
        NPC_Main smith = npc(NPC_Class.BLACKSMITH, 12, 16);
        // An iron pickaxe with damage 125 and 40 coins.
        TestGame.run("give minecraft:iron_pickaxe 1 125", "give rentelor:coin 40");
        // Click 0 opens the repair screen; the player's items appear from slot 30 on.
        String out = services(smith, "click 0", "screen");
        assertTrue(out, out.contains("[screen] com.RenteLor.Interface.Special.blacksmith.CustomRepairGui"));
        assertTrue(out, out.contains("[slot] 30 1x minecraft:iron_pickaxe \"Iron Pickaxe\" meta 125"));
        // Moves the pickaxe from slot 30 to slot 0 and the coins from slot 31 to slot 2, which
        // shows the cost and the repaired copy in slot 1.
        out = TestGame.run("slot 30", "slot 0", "slot 31", "slot 2", "screen");
        assertTrue(out, out.contains("[text] Cost: 30 coins"));
        // The trailing newline checks the copy has no damage value printed, so it is fully
        // repaired.
        assertTrue(out, out.contains("[slot] 1 1x minecraft:iron_pickaxe \"Iron Pickaxe\"\n"));
        // Taking the copy from slot 1 and putting it in slot 30 pays for it.
        out = TestGame.run("slot 1", "slot 30", "screen");
        // 40 minus the 30-coin cost leaves 10 in the payment slot.
        assertTrue(out, out.contains("[slot] 2 10x rentelor:coin"));
        assertTrue(out, out.contains("[slot] 30 1x minecraft:iron_pickaxe \"Iron Pickaxe\"\n"));
        TestGame.run("close");
        // After closing, the 10 unspent coins are back with the player.
        assertEquals(10, coins());
        // The only pickaxe left has damage 0.
        assertEquals(0, pickaxe().func_77952_i());
    }

    private static ItemStack pickaxe() {
        // Returns the first iron pickaxe in the player's inventory; the AssertionError below fails
        // the test when none is left.
        IInventory inv = game().player.field_71071_by;
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            if (inv.func_70301_a(i).func_77973_b() == item("minecraft:iron_pickaxe")) return inv.func_70301_a(i);
        }
        throw new AssertionError("no pickaxe");
    }

    @Test
    public void tooFewCoinsForTheRepairGiveNothingAndCloseReturnsTheItems() {
        NPC_Main smith = npc(NPC_Class.BLACKSMITH, 12, 20);
        // Damage 249 and 74 coins.
        TestGame.run("give minecraft:iron_pickaxe 1 249", "give rentelor:coin 74");
        String out = services(smith, "click 0", "slot 30", "slot 0", "slot 31", "slot 2", "screen");
        // The cost is 75, one more than the 74 coins.
        assertTrue(out, out.contains("[text] Cost: 75 coins"));
        // With too few coins no copy appears in slot 1.
        assertFalse(out, out.contains("[slot] 1 "));
        TestGame.run("close");
        // Closing returns all 74 coins and the damaged pickaxe unchanged.
        assertEquals(74, coins());
        assertEquals(249, pickaxe().func_77952_i());
    }

    @Test
    public void closingWithTheRepairedCopyShownGivesBackTheItemAndTheCoinsOnly() {
        NPC_Main smith = npc(NPC_Class.BLACKSMITH, 12, 28);
        TestGame.run("give minecraft:iron_pickaxe 1 125", "give rentelor:coin 40");
        String out = services(smith, "click 0", "slot 30", "slot 0", "slot 31", "slot 2", "screen");
        assertTrue(out, out.contains("[slot] 1 1x minecraft:iron_pickaxe \"Iron Pickaxe\"\n"));
        // closed without taking the copy: nothing is charged and no second pickaxe comes back
        TestGame.run("close");
        assertEquals(40, coins());
        // Exactly one pickaxe, still with its original damage.
        assertEquals(1, count(game().player.field_71071_by, item("minecraft:iron_pickaxe")));
        assertEquals(125, pickaxe().func_77952_i());
    }

    @Test
    public void smeltingTurnsOresIntoIngotsOverTheTicksForCoinsAndKeepsThemPerNpcInTheWorldsData() throws Exception {
        NPC_Main smith = npc(NPC_Class.BLACKSMITH, 12, 24);
        // A second blacksmith, whose smelter must stay empty.
        NPC_Main other = npc(NPC_Class.BLACKSMITH, 12, 26);
        // 20 coins and 3 iron ore.
        TestGame.run("give rentelor:coin 20", "give minecraft:iron_ore 3");
        // Click 1 opens smelting; the ore moves from slot 47 to slot 0 and the coins from slot 46
        // to slot 9.
        String out = services(smith, "click 1", "slot 47", "slot 0", "slot 46", "slot 9", "screen");
        assertTrue(out, out.contains("[slot] 0 3x minecraft:iron_ore"));
        out = TestGame.run("tick 250", "screen");
        // After 250 ticks two of the three ores have become ingots and 15 coins have been spent.
        assertTrue(out, out.contains("[slot] 0 1x minecraft:iron_ore"));
        assertTrue(out, out.contains("[slot] 9 5x rentelor:coin"));
        assertTrue(out, out.contains("[slot] 10 2x minecraft:iron_ingot"));
        TestGame.run("close");

        // Saves the world's data so it is on disk before reading it back.
        game().world.func_175693_T().func_75744_a();
        // A fresh MapStorage over the same save handler reads SmelterData from disk rather than
        // using the world's loaded instance.
        MapStorage reread = new MapStorage(game().world.func_72860_G());
        SmelterSavedData saved = (SmelterSavedData) reread.func_75742_a(SmelterSavedData.class, "SmelterData");
        // The smelter inventory kept for this smith's UUID has a stack of 2 in slot 9.
        assertEquals(2, saved.getSmelterLogic(smith.func_110124_au()).getSmeltingInventory().getStackInSlot(9).func_190916_E());
        // The other blacksmith's smelter has nothing there, so each NPC's smelter is kept
        // separately.
        assertTrue(saved.getSmelterLogic(other.func_110124_au()).getSmeltingInventory().getStackInSlot(9).func_190926_b());
        // The loaded data for the smith still has a non-zero burn time after the screen was
        // closed.
        assertNotEquals(0, SmelterSavedData.get(game().world).getSmelterLogic(smith.func_110124_au()).getBurnTime());
    }
}
