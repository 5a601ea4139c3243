// Stand-in for Forge 1.12.2's net.minecraftforge.oredict.OreDictionary: names ("oreIron", "ingotGold") for groups of item stacks, with the vanilla entries built in.
package net.minecraftforge.oredict;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public class OreDictionary {
    /** A metadata value that matches every metadata. */
    public static final int WILDCARD_VALUE = 32767;

    private static final List<String> idToName = new ArrayList<String>();
    private static final Map<String, Integer> nameToId = new HashMap<String, Integer>();
    private static final List<NonNullList<ItemStack>> idToStack = new ArrayList<NonNullList<ItemStack>>();
    private static boolean vanillaRegistered;

    /** The vanilla entries, made on first use (the items and blocks must exist by then). */
    private static synchronized void ensureVanilla() {
        // This is built lazily from a short list on the first read, whereas Forge's own list of
        // vanilla entries covers more names.
        if (vanillaRegistered) return;
        vanillaRegistered = true;
        registerOre("oreIron", Blocks.field_150366_p);
        registerOre("oreGold", Blocks.field_150352_o);
        registerOre("oreCoal", Blocks.field_150365_q);
        registerOre("oreDiamond", Blocks.field_150482_ag);
        registerOre("oreRedstone", Blocks.field_150450_ax);
        registerOre("oreLapis", Blocks.field_150369_x);
        registerOre("oreEmerald", Blocks.field_150412_bA);
        registerOre("oreQuartz", Blocks.field_150449_bY);
        registerOre("ingotIron", Items.field_151042_j);
        registerOre("ingotGold", Items.field_151043_k);
        registerOre("nuggetGold", Items.field_151074_bl);
        registerOre("nuggetIron", Items.field_191525_da);
        registerOre("gemDiamond", Items.field_151045_i);
        registerOre("gemEmerald", Items.field_151166_bC);
        registerOre("gemQuartz", Items.field_151128_bU);
        registerOre("gemLapis", new ItemStack(Items.field_151100_aR, 1, 4));
        registerOre("dustRedstone", Items.field_151137_ax);
        registerOre("dustGlowstone", Items.field_151114_aO);
        registerOre("coal", new ItemStack(Items.field_151044_h, 1, 0));
        registerOre("charcoal", new ItemStack(Items.field_151044_h, 1, 1));
        registerOre("stickWood", Items.field_151055_y);
        registerOre("string", Items.field_151007_F);
        registerOre("feather", Items.field_151008_G);
        registerOre("gunpowder", Items.field_151016_H);
        registerOre("leather", Items.field_151116_aA);
        registerOre("paper", Items.field_151121_aF);
        registerOre("bone", Items.field_151103_aS);
        registerOre("slimeball", Items.field_151123_aH);
        registerOre("enderpearl", Items.field_151079_bi);
        registerOre("cropWheat", Items.field_151015_O);
        registerOre("cropCarrot", Items.field_151172_bF);
        registerOre("cropPotato", Items.field_151174_bG);
        registerOre("seed", Items.field_151014_N);
        registerOre("stone", Blocks.field_150348_b);
        registerOre("cobblestone", Blocks.field_150347_e);
        registerOre("sand", new ItemStack(Blocks.field_150354_m, 1, WILDCARD_VALUE));
        registerOre("gravel", Blocks.field_150351_n);
        registerOre("dirt", Blocks.field_150346_d);
        registerOre("grass", Blocks.field_150349_c);
        registerOre("logWood", new ItemStack(Blocks.field_150364_r, 1, WILDCARD_VALUE));
        registerOre("logWood", new ItemStack(Blocks.field_150363_s, 1, WILDCARD_VALUE));
        registerOre("plankWood", new ItemStack(Blocks.field_150344_f, 1, WILDCARD_VALUE));
        registerOre("treeSapling", new ItemStack(Blocks.field_150345_g, 1, WILDCARD_VALUE));
        registerOre("treeLeaves", new ItemStack(Blocks.field_150362_t, 1, WILDCARD_VALUE));
        registerOre("treeLeaves", new ItemStack(Blocks.field_150361_u, 1, WILDCARD_VALUE));
        registerOre("blockWool", new ItemStack(Blocks.field_150325_L, 1, WILDCARD_VALUE));
    }

    /** getOreID: the id of a name, made if new. */
    public static synchronized int getOreID(String name) {
        // A null or empty name gets an id here too, whereas Forge throws IllegalArgumentException
        // for those.
        Integer id = nameToId.get(name);
        if (id == null) {
            id = idToName.size();
            idToName.add(name);
            nameToId.put(name, id);
            idToStack.add(NonNullList.<ItemStack>func_191196_a());
        }
        return id;
    }

    /** getOreName: the name of an id, or "Unknown". */
    public static synchronized String getOreName(int id) {
        ensureVanilla();
        return id >= 0 && id < idToName.size() ? idToName.get(id) : "Unknown";
    }

    /** Every name known. */
    public static synchronized String[] getOreNames() {
        ensureVanilla();
        return idToName.toArray(new String[0]);
    }

    /** The ids of every name the stack is registered under (by item, and by metadata unless registered for any). */
    public static synchronized int[] getOreIDs(ItemStack stack) {
        ensureVanilla();
        // An empty or null stack gives an empty array here, whereas Forge throws
        // IllegalArgumentException for an empty stack.
        if (stack == null || stack.func_190926_b()) return new int[0];
        List<Integer> ids = new ArrayList<Integer>();
        for (int id = 0; id < idToStack.size(); id++) {
            for (ItemStack entry : idToStack.get(id)) {
                if (itemMatches(entry, stack)) {
                    ids.add(id);
                    break;
                }
            }
        }
        int[] out = new int[ids.size()];
        for (int i = 0; i < out.length; i++) out[i] = ids.get(i);
        return out;
    }

    /** The stacks registered under a name (the live list). */
    public static synchronized NonNullList<ItemStack> getOres(String name) {
        ensureVanilla();
        // Callers can change the registered stacks through this list, whereas Forge returns an
        // unmodifiable view.
        return idToStack.get(getOreID(name));
    }

    /** Whether the stack matches the target (the same item; the target's metadata unless it is the wildcard). */
    public static boolean itemMatches(ItemStack target, ItemStack input) {
        // Two empty stacks never match here, whereas Forge compares their item and metadata like
        // any other pair.
        if (target.func_190926_b() || input.func_190926_b()) return false;
        return target.func_77973_b() == input.func_77973_b()
                && (target.func_77960_j() == WILDCARD_VALUE || target.func_77960_j() == input.func_77960_j());
    }

    public static void registerOre(String name, Item ore) {
        registerOre(name, new ItemStack(ore, 1, WILDCARD_VALUE));
    }

    public static void registerOre(String name, Block ore) {
        registerOre(name, new ItemStack(ore, 1, WILDCARD_VALUE));
    }

    /** Adds a stack (one item, copied) under a name; an empty stack is refused. */
    public static synchronized void registerOre(String name, ItemStack ore) {
        // The name "Unknown" is accepted and no OreRegisterEvent is posted here, whereas Forge
        // skips that name and posts the event for each entry.
        if (name == null || name.isEmpty() || ore.func_190926_b()) return;
        ItemStack copy = ore.func_77946_l();
        copy.func_190920_e(1);
        idToStack.get(getOreID(name)).add(copy);
    }
}
