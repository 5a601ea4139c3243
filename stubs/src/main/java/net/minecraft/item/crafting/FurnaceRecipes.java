// Stand-in for Minecraft 1.12.2's net.minecraft.item.crafting.FurnaceRecipes: the smelting table (input stack to result), filled with the vanilla ore, food and block pairs.
package net.minecraft.item.crafting;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class FurnaceRecipes {
    private static final FurnaceRecipes SMELTING_BASE = new FurnaceRecipes();
    private static final int WILDCARD = 32767;

    private final Map<ItemStack, ItemStack> smeltingList = new LinkedHashMap<ItemStack, ItemStack>();

    /** instance */
    public static FurnaceRecipes func_77602_a() {
        return SMELTING_BASE;
    }

    private FurnaceRecipes() {
        // ores
        func_151393_a(Blocks.field_150366_p, new ItemStack(Items.field_151042_j), 0.7F); // iron ore -> iron ingot
        func_151393_a(Blocks.field_150352_o, new ItemStack(Items.field_151043_k), 1.0F); // gold ore -> gold ingot
        func_151393_a(Blocks.field_150482_ag, new ItemStack(Items.field_151045_i), 1.0F); // diamond ore -> diamond
        func_151393_a(Blocks.field_150412_bA, new ItemStack(Items.field_151166_bC), 1.0F); // emerald ore -> emerald
        func_151393_a(Blocks.field_150365_q, new ItemStack(Items.field_151044_h), 0.1F); // coal ore -> coal
        func_151393_a(Blocks.field_150450_ax, new ItemStack(Items.field_151137_ax), 0.7F); // redstone ore -> redstone
        func_151393_a(Blocks.field_150369_x, new ItemStack(Items.field_151100_aR, 1, 4), 0.2F); // lapis ore -> lapis
        func_151393_a(Blocks.field_150449_bY, new ItemStack(Items.field_151128_bU), 0.2F); // quartz ore -> quartz
        // blocks
        func_151393_a(Blocks.field_150347_e, new ItemStack(Blocks.field_150348_b), 0.1F); // cobblestone -> stone
        func_151393_a(Blocks.field_150364_r, new ItemStack(Items.field_151044_h, 1, 1), 0.15F); // log -> charcoal
        Item glass = Item.func_111206_d("minecraft:glass");
        if (glass != null) func_151393_a(Blocks.field_150354_m, new ItemStack(glass), 0.1F); // sand -> glass
        // food and materials
        func_151396_a(Items.field_151174_bG, new ItemStack(Items.field_151168_bH), 0.35F); // potato -> baked potato
        func_151396_a(Items.field_151119_aD, new ItemStack(Items.field_151118_aC), 0.3F); // clay ball -> brick
    }

    /** addSmeltingRecipeForBlock: any metadata of the block. */
    public void func_151393_a(Block input, ItemStack stack, float experience) {
        func_151396_a(Item.func_150898_a(input), stack, experience);
    }

    /** addSmelting: any metadata of the item. */
    public void func_151396_a(Item input, ItemStack stack, float experience) {
        func_151394_a(new ItemStack(input, 1, WILDCARD), stack, experience);
    }

    /** addSmeltingRecipe: a later recipe for the same input is ignored. */
    public void func_151394_a(ItemStack input, ItemStack stack, float experience) {
        if (input.func_190926_b() || stack.func_190926_b()) return;
        if (!func_151395_a(input).func_190926_b()) return;
        smeltingList.put(input, stack);
    }

    /** getSmeltingResult: the result for an input (its item, and its metadata unless the recipe takes any), or EMPTY. */
    public ItemStack func_151395_a(ItemStack input) {
        for (Map.Entry<ItemStack, ItemStack> e : smeltingList.entrySet()) {
            if (matches(input, e.getKey())) return e.getValue();
        }
        return ItemStack.field_190927_a;
    }

    private static boolean matches(ItemStack input, ItemStack recipe) {
        return !input.func_190926_b() && input.func_77973_b() == recipe.func_77973_b()
                && (recipe.func_77960_j() == WILDCARD || recipe.func_77960_j() == input.func_77960_j());
    }
}
