/*
 * Integration tests that drive a running game through TestGame: each command such as spawn, tick,
 * attack, setblock, block or render is sent as text, and the text it returns is searched. The
 * helpers read a spawned entity's id back from the command output, collect living NPCs by area and
 * by guard status, build a five-villager village with its single guard, and kill an NPC with one
 * player hit. Every test shares the one world from TestGame.game(), so each works only around
 * region(k) and filters NPCs by distance from it. Behaviour that takes an unknown number of ticks
 * is awaited one tick at a time up to a cap, and only then asserted.
 */
package com.RenteLor.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.RenteLor.TestGame;
import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.entities.NPC_Modul.RandName;
import com.RenteLor.events.GuardJusticeManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.block.BlockDoor;
import net.minecraft.block.BlockFenceGate;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

import org.junit.Test;

/**
 * Villagers become NPCs, a new NPC's data and its save, daily life, combat, guard justice, death and the
 * gravestone, zombification. Each test works in a 512-block region of its own (the justice system's area key).
 */
public class NpcLifeJobsTest {

    /** The x of the centre of the test's own region. */
    private static int region(int k) {
        // Region k spans x from 512k to 512k+511, so its centre is 512k+256; for example, k=4
        // gives 2304.
        return 512 * k + 256;
    }

    private static WorldServer world() {
        return TestGame.game().world;
    }

    private static NPC_Main spawnNpc(String at) {
        // The spawn command prints the new entity's numeric id, and the group captures it so the
        // test holds that exact instance instead of searching the world for it.
        Matcher m = Pattern.compile("spawned rentelor:npc_main id (\\d+)").matcher(TestGame.run("spawn rentelor:npc_main " + at));
        // Fails cleanly when no id was printed; calling group(1) after a failed find would throw
        // instead.
        assertTrue(m.find());
        // The id is looked up in the world and the entity cast, so a spawn that produced anything
        // other than an NPC_Main fails here with a ClassCastException.
        return (NPC_Main) world().func_73045_a(Integer.parseInt(m.group(1)));
    }

    /** Living NPCs within r blocks (horizontally) of (x, z); guards or the others. */
    private static List<NPC_Main> npcs(int x, int z, int r, boolean guards) {
        // The list follows the world's own entity order, which the first test relies on when it
        // indexes the NPCs by spawn position.
        List<NPC_Main> list = new ArrayList<NPC_Main>();
        for (Entity e : world().field_72996_f) {
            // r is checked on each axis separately, so the area is a square with side 2r rather
            // than a circle; with r=32, a point 32 blocks away in both x and z still counts.
            if (e instanceof NPC_Main && e.func_70089_S() && ((NPC_Main) e).isGuard() == guards
                    && Math.abs(e.field_70165_t - x) <= r && Math.abs(e.field_70161_v - z) <= r) {
                list.add((NPC_Main) e);
            }
        }
        return list;
    }

    /**
     * Five villagers spawned in a row at (x+4..x+12, z), which the mod replaces; the guard that came with them (one
     * for five, each joining villager tries to place it).
     */
    private static NPC_Main villageWithGuard(int x, int z) {
        TestGame.run("tp " + x + " 64 " + (z - 20));
        // The villagers stand at x+4, x+6, x+8, x+10 and x+12, two blocks apart.
        for (int i = 0; i < 5; i++) TestGame.run("spawn minecraft:villager " + (x + 4 + 2 * i) + " 64 " + z);
        // Twenty ticks give the replacement and the guard placement time to finish before anything
        // is counted.
        TestGame.run("tick 20");
        List<NPC_Main> guards = npcs(x, z, 32, true);
        // Exactly one guard must exist, so the justice tests built on this helper always have a
        // single known witness.
        assertEquals(1, guards.size());
        return guards.get(0);
    }

    private static String block(BlockPos p) {
        // Returns the block command's text for the position; tests search it for a block id or a
        // state property such as occupied=true.
        return TestGame.run("block " + p.func_177958_n() + " " + p.func_177956_o() + " " + p.func_177952_p());
    }

    private static String label(BlockPos p, String text) {
        // Builds the exact line the render command prints for a text label at a block, so a
        // gravestone inscription can be matched with contains.
        return "[label] " + p.func_177958_n() + " " + p.func_177956_o() + " " + p.func_177952_p() + " " + text;
    }

    private static boolean wanted(int x, int z) {
        // Checks the test player's wanted status at height 64 at (x, z) by asking
        // GuardJusticeManager directly, rather than inferring it from chat output.
        return GuardJusticeManager.get().isPlayerWantedAt(TestGame.game().player, world(), new BlockPos(x, 64, z));
    }

    /** An NPC with 1 health left, killed by one hit of the player. */
    private static BlockPos killByPlayer(NPC_Main npc) {
        // Health is dropped to 1 first, so that one attack command is enough to kill regardless of
        // how much damage the player deals.
        npc.func_70606_j(1.0F);
        TestGame.run("attack " + npc.func_145782_y());
        // Death is asserted straight after the attack, with no tick in between.
        assertFalse(npc.func_70089_S());
        // The position at death is returned, and callers use it as the gravestone's block.
        return npc.func_180425_c();
    }

    private static int slotOf(Item item) {
        // Slots 0 to 35 cover the player's main inventory and hotbar; -1 means the item is absent,
        // which the feather test uses to show the feather was consumed.
        for (int i = 0; i < 36; i++) {
            if (TestGame.game().player.field_71071_by.func_70301_a(i).func_77973_b() == item) return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ job 1

    @Test
    public void villagersBecomeNpcsAtTheirPlaceAndAThirdOfThemBringAnArmedGuard() {
        int x = region(4), z = 256;
        TestGame.run("tp " + x + " 64 " + (z - 20));
        for (int i = 0; i < 5; i++) TestGame.run("spawn minecraft:villager " + (x + 4 + 2 * i) + " 64 " + z);
        // A single tick must already be enough for the replacement and for the guard to appear.
        TestGame.run("tick 1");
        List<NPC_Main> npcs = npcs(x, z, 32, false);
        List<NPC_Main> guards = npcs(x, z, 32, true);

        // Guards are counted separately, so five non-guards means each villager became exactly one
        // NPC.
        assertEquals(5, npcs.size());
        assertEquals(1, guards.size());
        NPC_Main guard = guards.get(0);
        for (int i = 0; i < 5; i++) {
            // The i-th NPC in entity order is compared with x+4+2i+0.5, the centre of its block,
            // within a tolerance of 0.5; for i=0, x must lie between x+4 and x+5.
            assertEquals(x + 4 + 2 * i + 0.5, npcs.get(i).field_70165_t, 0.5);
        }
        // No plain villager may remain; an entity that is both a villager and an NPC_Main is
        // allowed.
        for (Entity e : world().field_72996_f) assertFalse(e instanceof EntityVillager && !(e instanceof NPC_Main));
        BlockPos post = guard.func_180486_cf();
        boolean near = false;
        // c takes the values 8, 10 and 12, the villagers at x+8 to x+12. The post passes if it
        // lies 2 to 13 blocks horizontally from any of them; a post at (x+10, z+5), for example,
        // is 5 from the villager at x+10.
        for (int c = 8; c <= 12; c += 2) {
            double d = Math.hypot(post.func_177958_n() - (x + c), post.func_177952_p() - z);
            near |= d >= 2 && d <= 13;
        }
        assertTrue(near);
        // The hand checks wait 40 further ticks, giving the guard time to receive its main-hand
        // and offhand items.
        TestGame.run("tick 40");
        assertSame(Items.field_151040_l, guard.func_184614_ca().func_77973_b());
        assertSame(Items.field_185159_cQ, guard.func_184592_cb().func_77973_b());
    }

    @Test
    public void eighteenVillagersGetFiveGuardsNotSix() {
        int x = region(5), z = 256;
        for (int i = 0; i < 18; i++) {
            // This fills a 6-by-3 grid two blocks apart: i%6 picks the column and i/6 the row, so
            // i=7 stands at (x+2, z+2).
            TestGame.run("spawn minecraft:villager " + (x + (i % 6) * 2) + " 64 " + (z + (i / 6) * 2));
        }
        TestGame.run("tick 1");

        assertEquals(18, npcs(x, z, 32, false).size());
        // Exactly five guards are expected for eighteen villagers.
        assertEquals(5, npcs(x, z, 32, true).size());
    }

    // ------------------------------------------------------------------ job 2

    @Test
    public void aNewNpcHasNamesClassSkinInventoryAndHomeAndTheSaveKeepsThem() throws Exception {
        int x = region(6), z = 256;
        // The NPC is spawned at the centre of block (x, 64, z), so its home is expected to be that
        // block.
        NPC_Main npc = spawnNpc((x + 0.5) + " 64 " + (z + 0.5));
        // The name pools come from the mod's English language resource on the classpath: first
        // names under the name.male. or name.female. keys matching the NPC's gender, and last
        // names under name.last.
        JsonObject names = JsonParser.parseReader(new InputStreamReader(
                getClass().getResourceAsStream("/assets/rentelor/lang/DeepTranslation/en_us.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        String gender = npc.getGender() == RandName.Gender.MALE ? "male" : "female";
        List<String> firstNames = new ArrayList<String>(), lastNames = new ArrayList<String>();
        for (Map.Entry<String, com.google.gson.JsonElement> e : names.entrySet()) {
            if (e.getKey().startsWith("name." + gender + ".")) firstNames.add(e.getValue().getAsString());
            if (e.getKey().startsWith("name.last.")) lastNames.add(e.getValue().getAsString());
        }
        NPC_Class c = npc.getNpcClass();

        // The generated name is passed as the failure message, so a miss shows which name was not
        // found in the pool.
        assertTrue(npc.getFirstName(), firstNames.contains(npc.getFirstName()));
        assertTrue(npc.getLastName(), lastNames.contains(npc.getLastName()));
        // A freshly spawned NPC gets neither the guard class nor the bandit class.
        assertTrue(c != NPC_Class.GUARD && c != NPC_Class.BANDIT);
        // The client-side copy must carry the same archetype and mood, showing that both values
        // reach the client.
        NPC_Main shown = (NPC_Main) TestGame.game().clientCopy(npc);
        assertNotNull(npc.getArchetype());
        assertEquals(npc.getArchetype(), shown.getArchetype());
        assertNotNull(npc.getMood());
        assertEquals(npc.getMood(), shown.getMood());
        // The expected path is built from gender, class type and the gender's first letter; for a
        // female of type T it is rentelor:textures/entity/metanpc_skins/female/T/T_f_<n>.png.
        Matcher skin = Pattern.compile("rentelor:textures/entity/metanpc_skins/" + gender + "/" + c.getType() + "/" + c.getType()
                + "_" + gender.charAt(0) + "_(\\d+)\\.png").matcher(npc.getSkinPath());
        assertTrue(npc.getSkinPath(), skin.matches());
        int n = Integer.parseInt(skin.group(1));
        // The skin number is 1-based and capped by the class's skin count for that gender.
        assertTrue(n >= 1 && n <= (gender.equals("male") ? c.getMaleSkinCount() : c.getFemaleSkinCount()));
        assertEquals(27, npc.getInventory().func_70302_i_());
        assertEquals(new BlockPos(x, 64, z), npc.func_180486_cf());

        // Three items are put in slot 5, neither empty nor the first slot, so the save round trip
        // is tested on a real item stack.
        npc.getInventory().func_70299_a(5, new ItemStack(Items.field_151025_P, 3));
        // A blank entity is created from the registry name, then loaded from the NBT the original
        // NPC writes.
        NPC_Main loaded = (NPC_Main) EntityList.func_188429_b(new ResourceLocation("rentelor:npc_main"), world());
        loaded.func_70020_e(npc.func_189511_e(new NBTTagCompound()));

        assertEquals(npc.func_70005_c_(), loaded.func_70005_c_());
        assertEquals(c, loaded.getNpcClass());
        assertEquals(npc.getArchetype(), loaded.getArchetype());
        assertEquals(npc.getMood(), loaded.getMood());
        assertEquals(npc.getGender(), loaded.getGender());
        assertEquals(npc.getSkinPath(), loaded.getSkinPath());
        assertEquals(npc.func_180486_cf(), loaded.func_180486_cf());
        assertEquals(3, loaded.getInventory().func_70301_a(5).func_190916_E());
    }

    // ------------------------------------------------------------------ job 3

    @Test
    public void atNightTheNpcSleepsInAFreeBedAndByDayItGetsUp() {
        int x = region(7), z = 256;
        // The two setblock commands at x+5 and x+6 place the two halves of one bed, and the time
        // is set to night before the NPC appears.
        TestGame.run("tp " + x + " 64 " + (z - 30), "time 13000", "setblock " + (x + 5) + " 64 " + z + " minecraft:bed 3",
                "setblock " + (x + 6) + " 64 " + z + " minecraft:bed 11");
        NPC_Main npc = spawnNpc((x + 0.5) + " 64 " + (z + 0.5));
        // The loop polls for up to 200 ticks and stops as soon as the NPC is sleeping.
        for (int i = 0; i < 200 && !npc.isBedSleeping(); i++) TestGame.run("tick 1");

        assertTrue(npc.isBedSleeping());
        // While lying in bed, the NPC's y must be 64.5625, within 0.01.
        assertEquals(64.5625, npc.field_70163_u, 0.01);
        // The bed half at x+6 is the one whose state must show occupied=true while the NPC sleeps.
        assertTrue(block(new BlockPos(x + 6, 64, z)).contains("occupied=true"));
        // Setting the time to day and ticking 25 times must both wake the NPC and clear the bed's
        // occupied state.
        TestGame.run("time 1000", "tick 25");
        assertFalse(npc.isBedSleeping());
        assertTrue(block(new BlockPos(x + 6, 64, z)).contains("occupied=false"));
    }

    @Test
    public void aDoorAndAFenceGateOnTheWayToBedAreOpenedAndClosedBehind() {
        int x = region(8), z = 256;
        TestGame.run("tp " + x + " 64 " + (z - 30), "time 13000");
        // Two identical courses are built 20 blocks apart on the z axis: g=0 is a two-high stone
        // wall with a two-half wooden door, and g=1 is a fence with a fence gate. Each has its
        // opening at x+8, dz=0, and a bed behind it at x+11.
        for (int g = 0; g < 2; g++) {
            int zz = z + 20 * g;
            String wall = g == 0 ? "minecraft:stone" : "minecraft:fence";
            for (int dz = -3; dz <= 3; dz++) {
                if (dz == 0) continue;
                TestGame.run("setblock " + (x + 8) + " 64 " + (zz + dz) + " " + wall, "setblock " + (x + 8) + " 65 " + (zz + dz) + " " + wall);
            }
            TestGame.run(g == 0 ? "setblock " + (x + 8) + " 64 " + zz + " minecraft:wooden_door 2" : "setblock " + (x + 8) + " 64 " + zz + " minecraft:fence_gate 1");
            if (g == 0) TestGame.run("setblock " + (x + 8) + " 65 " + zz + " minecraft:wooden_door 8");
            TestGame.run("setblock " + (x + 11) + " 64 " + zz + " minecraft:bed 2", "setblock " + (x + 11) + " 64 " + (zz - 1) + " minecraft:bed 10");
        }
        // Each NPC starts at x+4, on the far side of its barrier from the bed.
        NPC_Main a = spawnNpc((x + 4) + " 64 " + z);
        NPC_Main b = spawnNpc((x + 4) + " 64 " + (z + 20));
        BlockPos door = new BlockPos(x + 8, 64, z), gate = new BlockPos(x + 8, 64, z + 20);
        boolean doorOpened = false, gateOpened = false;
        // The open state is sampled on every tick for 150 ticks, and |= remembers whether it was
        // open even once, since the opening may last only a few ticks.
        for (int i = 0; i < 150; i++) {
            TestGame.run("tick 1");
            doorOpened |= world().func_180495_p(door).func_177229_b(BlockDoor.field_176519_b);
            gateOpened |= world().func_180495_p(gate).func_177229_b(BlockFenceGate.field_176466_a);
        }

        assertTrue(doorOpened && gateOpened);
        assertTrue(a.isBedSleeping() && b.isBedSleeping());
        // After the run, both the door and the gate must be closed again.
        assertFalse(world().func_180495_p(door).func_177229_b(BlockDoor.field_176519_b));
        assertFalse(world().func_180495_p(gate).func_177229_b(BlockFenceGate.field_176466_a));
    }

    @Test
    public void anNpcRunsFromACreeperItWillNotFight() {
        int x = region(9), z = 256;
        TestGame.run("tp " + x + " 64 " + (z - 30), "time 1000");
        NPC_Main npc = spawnNpc((x + 0.5) + " 64 " + (z + 0.5));
        // The creeper spawns three blocks east of the NPC, and the check comes 30 ticks later.
        TestGame.run("spawn minecraft:creeper " + (x + 3.5) + " 64 " + (z + 0.5), "tick 30");

        assertNull(npc.func_70638_az());
        // This is the Manhattan distance from the creeper's spawn point; an NPC that never moved
        // would be at 3 and fail.
        assertTrue(Math.abs(npc.field_70165_t - (x + 3.5)) + Math.abs(npc.field_70161_v - (z + 0.5)) > 6);
    }

    // ------------------------------------------------------------------ job 4

    @Test
    public void hostileMobsTargetNpcsAndCompanionsJoinThePlayersFight() {
        int x = region(10), z = 256;
        // The player is placed 100 blocks away, leaving the NPC as the nearest target for the
        // zombie.
        TestGame.run("tp " + x + " 64 " + (z + 100), "time 1000");
        NPC_Main npc = spawnNpc((x + 0.5) + " 64 " + (z + 0.5));
        TestGame.run("spawn minecraft:zombie " + (x + 4.5) + " 64 " + (z + 0.5), "tick 3");
        // The zombie is found within 8 blocks of the NPC's bounding box.
        EntityZombie zombie = world().func_72872_a(EntityZombie.class, npc.func_174813_aQ().func_186662_g(8)).get(0);
        assertSame(npc, zombie.func_70638_az());

        TestGame.run("tp " + x + " 64 " + (z + 200));
        NPC_Main companion = spawnNpc((x + 1.5) + " 64 " + (z + 202.5));
        NPC_Main other = spawnNpc((x - 2.5) + " 64 " + (z + 202.5));
        // Both NPCs stand near the zombie, but only the companion is switched into companion mode.
        companion.setCompanionMode(true);
        Matcher m = Pattern.compile("spawned minecraft:zombie id (\\d+)").matcher(TestGame.run("spawn minecraft:zombie " + (x + 5.5) + " 64 " + (z + 200.5)));
        assertTrue(m.find());
        TestGame.run("attack " + m.group(1));

        // The companion must target exactly the zombie the player hit, while the non-companion
        // stays without a target.
        assertSame(world().func_73045_a(Integer.parseInt(m.group(1))), companion.func_70638_az());
        assertNull(other.func_70638_az());
    }

    // ------------------------------------------------------------------ job 5

    @Test
    public void aWitnessedHitWarnsAndASecondMakesThePlayerWantedAndTheGuardAttack() {
        int x = region(11), z = 256;
        TestGame.run("time 1000");
        NPC_Main guard = villageWithGuard(x, z);
        NPC_Main victim = npcs(x, z, 32, false).get(0);

        // The first witnessed hit only produces the warning; the guard gets no target and the
        // player is not wanted.
        String first = TestGame.run("attack " + victim.func_145782_y());
        assertTrue(first, first.contains("[chat] " + guard.func_70005_c_() + ": Stop right there!"));
        assertNull(guard.func_70638_az());
        assertFalse(wanted(x, z));

        // The second hit comes 12 ticks after the first.
        String second = TestGame.run("tick 12", "attack " + victim.func_145782_y());
        assertTrue(second, second.contains("[chat] " + guard.func_70005_c_() + ": You are wanted!"));
        assertTrue(wanted(x, z));
        // the guard's target task picks the wanted player up on one of its next runs
        for (int i = 0; i < 40 && guard.func_70638_az() == null; i++) TestGame.run("tick 1");
        assertSame(TestGame.game().player, guard.func_70638_az());
    }

    @Test
    public void aWitnessedKillMakesThePlayerWantedAtOnce() {
        int x = region(12), z = 256;
        TestGame.run("time 1000");
        villageWithGuard(x, z);
        // A single kill, with no warning beforehand, is enough to make the player wanted.
        killByPlayer(npcs(x, z, 32, false).get(0));

        assertTrue(wanted(x, z));
    }

    @Test
    public void hitsNoGuardSeesAreNotPunished() {
        int x = region(13), z = 256;
        // spawnNpc never yields a guard (see the class check in the save test), so no guard is
        // anywhere near this NPC.
        TestGame.run("tp " + x + " 64 " + z, "time 1000");
        NPC_Main npc = spawnNpc((x + 3.5) + " 64 " + (z + 0.5));
        // This repeats the two-hit pattern of the witnessed test, but without any guard.
        String out = TestGame.run("tick 20", "attack " + npc.func_145782_y(), "tick 12", "attack " + npc.func_145782_y());

        assertFalse(out, out.contains("Stop right there!") || out.contains("You are wanted!"));
        assertFalse(wanted(x, z));
    }

    @Test
    public void whenWantedRunsOutTheNextWitnessedHitBringsForgivenessAndAFreshWarning() {
        int x = region(14), z = 256;
        TestGame.run("time 1000");
        NPC_Main guard = villageWithGuard(x, z);
        NPC_Main victim = npcs(x, z, 32, false).get(0);
        TestGame.run("attack " + victim.func_145782_y(), "tick 12", "attack " + victim.func_145782_y());
        assertTrue(wanted(x, z));

        // The world's time value is moved 12000 ticks forward without ticking, long enough for the
        // wanted status to lapse.
        world().func_72912_H().func_82572_b(world().func_82737_E() + 12000);
        // The new hit lands on the guard itself; the resulting output must hold both the
        // forgiveness message and a fresh warning.
        String out = TestGame.run("attack " + guard.func_145782_y());

        assertTrue(out, out.contains("[chat] The guards have forgiven you."));
        assertTrue(out, out.contains("[chat] " + guard.func_70005_c_() + ": Stop right there!"));
        assertFalse(wanted(x, z));
        assertNull(guard.func_70638_az());
    }

    @Test
    public void aDeadGuardLeavesAGuardGravestoneAndComesBackOnceAfterItsDelay() {
        int x = region(15), z = 256;
        TestGame.run("time 1000");
        NPC_Main guard = villageWithGuard(x, z);
        BlockPos home = guard.func_180486_cf();
        // The 1000 damage comes from the damage source whose death message reads "fell out of the
        // world", which the gravestone label must repeat.
        guard.func_70097_a(DamageSource.field_76380_i, 1000.0F);
        BlockPos grave = guard.func_180425_c();

        assertTrue(block(grave).contains("rentelor:gravestone_guard"));
        assertTrue(TestGame.run("render").contains(label(grave, guard.func_70005_c_() + " fell out of the world")));
        TestGame.run("tp " + x + " 64 " + (z + 100));
        // At 1180 ticks after the death, no guard may yet exist within 250 blocks.
        TestGame.run("tick 1180");
        assertEquals(0, npcs(x, z, 250, true).size());
        TestGame.run("tick 40");
        // By 1220 ticks, exactly one guard must be back within 40 blocks of its old home.
        assertEquals(1, npcs(home.func_177958_n(), home.func_177952_p(), 40, true).size());
        // After 1300 more ticks there is still exactly one guard, so the return happens only once.
        TestGame.run("tick 1300");
        assertEquals(1, npcs(x, z, 250, true).size());
    }

    @Test
    public void aGuardWhosePatrolWayIsWalledOffGivesThePatrolUp() {
        int x = region(20), z = 256;
        TestGame.run("tp " + x + " 64 " + (z - 30), "time 1000");
        // The gravel is a 25-block road along x at y=63, centred on the guard's spawn point.
        for (int dx = -12; dx <= 12; dx++) TestGame.run("setblock " + (x + dx) + " 63 " + z + " minecraft:gravel");
        NPC_Main guard = spawnNpc((x + 0.5) + " 64 " + (z + 0.5));
        // The class is forced to GUARD because a fresh spawn never has it.
        guard.setNpcClass(NPC_Class.GUARD);
        // the home, then the patrol's waypoints along the road
        for (int i = 0; i < 400 && guard.getPatrolPoints().size() < 4; i++) TestGame.run("tick 1");
        List<BlockPos> points = guard.getPatrolPoints();
        assertTrue(points.toString(), points.size() >= 4);
        // a wall on every waypoint after the first: the guard can walk no further
        for (BlockPos p : points.subList(2, points.size())) {
            TestGame.run("setblock " + p.func_177958_n() + " 64 " + p.func_177952_p() + " minecraft:stone",
                    "setblock " + p.func_177958_n() + " 65 " + p.func_177952_p() + " minecraft:stone");
        }
        // The loop waits up to 200 ticks for the patrol list to shrink to the home alone.
        for (int i = 0; i < 200 && guard.getPatrolPoints().size() > 1; i++) TestGame.run("tick 1");

        assertEquals(1, guard.getPatrolPoints().size());
    }

    // ------------------------------------------------------------------ job 6

    @Test
    public void aDeadNpcDropsItsItemsLeavesAGravestoneAndAPhoenixFeatherBringsItBack() {
        int x = region(16), z = 256;
        TestGame.run("tp " + x + " 64 " + (z - 5), "time 1000");
        NPC_Main npc = spawnNpc((x + 0.5) + " 64 " + (z + 0.5));
        String name = npc.func_70005_c_();
        // Two items are placed in slot 0, so that the death drop can be found by item and count.
        npc.getInventory().func_70299_a(0, new ItemStack(Items.field_151025_P, 2));
        BlockPos grave = killByPlayer(npc);

        // The "[" after the id matches the ordinary gravestone with its state and excludes
        // gravestone_guard.
        assertTrue(block(grave).contains("rentelor:gravestone["));
        String frame = TestGame.run("render");
        // The grave carries two labels: the NPC's name and its death message.
        assertTrue(frame, frame.contains(label(grave, name)) && frame.contains(label(grave, name + " was slain by Player")));
        // Exactly one dropped stack of two of that item must lie within 2 blocks of the NPC's box.
        assertEquals(1, world().func_175647_a(EntityItem.class, npc.func_174813_aQ().func_186662_g(2),
                e -> e.func_92059_d().func_77973_b() == Items.field_151025_P && e.func_92059_d().func_190916_E() == 2).size());

        Item feather = Item.func_111206_d("rentelor:phoenix_feather");
        TestGame.run("give rentelor:phoenix_feather");
        // The feather is selected by its slot and then used on the grave block.
        TestGame.run("hold " + slotOf(feather), "useblock " + grave.func_177958_n() + " " + grave.func_177956_o() + " " + grave.func_177952_p());
        List<NPC_Main> back = npcs(grave.func_177958_n(), grave.func_177952_p(), 1, false);

        assertEquals(1, back.size());
        assertEquals(name, back.get(0).func_70005_c_());
        // The revived NPC must be at full health, compared exactly.
        assertEquals(back.get(0).func_110138_aP(), back.get(0).func_110143_aJ(), 0.0F);
        assertTrue(block(grave).contains("minecraft:air"));
        // A result of -1 shows the feather left the inventory after use.
        assertEquals(-1, slotOf(feather));
    }

    @Test
    public void aBrokenGravestoneKeepsTheNpcInTheDroppedItem() {
        int x = region(17), z = 256;
        TestGame.run("tp " + x + " 64 " + (z - 5), "time 1000");
        NPC_Main npc = spawnNpc((x + 0.5) + " 64 " + (z + 0.5));
        BlockPos grave = killByPlayer(npc);
        TestGame.run("break " + grave.func_177958_n() + " " + grave.func_177956_o() + " " + grave.func_177952_p());

        // The NPC is kept in the dropped item's NBT: only stacks with an NPCName tag count here.
        List<EntityItem> kept = world().func_175647_a(EntityItem.class, npc.func_174813_aQ().func_186662_g(2),
                e -> e.func_92059_d().func_77942_o() && e.func_92059_d().func_77978_p().func_74764_b("NPCName"));
        assertEquals(1, kept.size());
        assertEquals("one gravestone item, the one with the NPC", 1, world().func_175647_a(EntityItem.class, npc.func_174813_aQ().func_186662_g(2),
                e -> e.func_92059_d().func_77973_b() == net.minecraft.item.Item.func_150898_a(com.RenteLor.blocks.ModBlocks.gravestone)).size());
        NBTTagCompound tag = kept.get(0).func_92059_d().func_77978_p();
        assertEquals(npc.func_70005_c_(), tag.func_74779_i("NPCName"));
        // The saved NPC data sits under NPCData, and its FirstName must match the dead NPC's first
        // name.
        assertEquals(npc.getFirstName(), tag.func_74775_l("NPCData").func_74779_i("FirstName"));
    }

    // ------------------------------------------------------------------ job 7

    @Test
    public void anNpcKilledByAZombieLeavesAGravestoneAndNoZombie() {
        int x = region(18), z = 256;
        TestGame.run("tp " + x + " 64 " + (z - 50), "time 1000");
        NPC_Main npc = spawnNpc((x + 0.5) + " 64 " + (z + 0.5));
        // Health is set to 2 so that the zombie's attacks kill the NPC quickly; the loop stops at
        // death or after 200 ticks.
        npc.func_70606_j(2.0F);
        TestGame.run("spawn minecraft:zombie " + (x + 1.5) + " 64 " + (z + 0.5));
        for (int i = 0; i < 200 && npc.func_70089_S(); i++) TestGame.run("tick 1");
        BlockPos grave = npc.func_180425_c();

        assertFalse(npc.func_70089_S());
        assertTrue(TestGame.run("render").contains(label(grave, npc.func_70005_c_() + " was slain by Zombie")));
        // Exactly one zombie, the attacker, must exist within 16 blocks; the death adds none.
        assertEquals(1, world().func_72872_a(EntityZombie.class, npc.func_174813_aQ().func_186662_g(16)).size());
        TestGame.run("tick 30");
        // Thirty ticks later, no NPC may stand within 16 blocks.
        assertEquals(0, npcs(x, z, 16, false).size());
    }

    @Test
    public void aZombiesHitOnAnNpcDealsNineDamageMore() {
        int x = region(19), z = 256;
        TestGame.run("tp " + x + " 64 " + (z - 50), "time 1000");
        NPC_Main npc = spawnNpc((x + 0.5) + " 64 " + (z + 0.5));
        float health = npc.func_110143_aJ();
        TestGame.run("spawn minecraft:zombie " + (x + 1.5) + " 64 " + (z + 0.5));
        EntityZombie zombie = world().func_72872_a(EntityZombie.class, npc.func_174813_aQ().func_186662_g(8)).get(0);
        // The zombie's attack damage attribute gives its base hit; if it reads 3 and health was
        // 20, the expected health is 20 - 12 = 8.
        float hit = (float) zombie.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111126_e();
        // The loop stops at the first tick on which health changes, so exactly one hit is
        // measured.
        for (int i = 0; i < 200 && npc.func_110143_aJ() == health; i++) TestGame.run("tick 1");

        // the zombie's own hit and the mod's 9 on top of it
        assertEquals(health - (hit + 9.0F), npc.func_110143_aJ(), 0.01F);
    }
}
