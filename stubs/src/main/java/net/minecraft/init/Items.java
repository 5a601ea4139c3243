// Stand-in for Minecraft 1.12.2's net.minecraft.init.Items: the vanilla items the mod names, registered as minecraft:<id>.
package net.minecraft.init;

import net.minecraft.item.Item;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemSeeds;
import net.minecraft.item.ItemSplashPotion;
import net.minecraft.item.ItemSword;

/**
 * Builds and registers the items itself, whereas Minecraft's Items fetches them from the registry
 * that Bootstrap fills. Many entries here are a plain Item or ItemFood where Minecraft uses a
 * dedicated subclass.
 */
public class Items {
    public static final Item field_190931_a = reg("air", new Item());
    public static final Item field_151035_b = reg("iron_pickaxe", tool(250));
    public static final Item field_151036_c = reg("iron_axe", tool(250));
    public static final Item field_151034_e = reg("apple", new ItemFood(4, 0.3F, false));
    public static final Item field_151032_g = reg("arrow", new Item());
    public static final Item field_151044_h = reg("coal", new Item().func_77627_a(true));
    public static final Item field_151045_i = reg("diamond", new Item());
    public static final Item field_151042_j = reg("iron_ingot", new Item());
    public static final Item field_151043_k = reg("gold_ingot", new Item());
    public static final Item field_151040_l = reg("iron_sword", new ItemSword(250, 5.0F));
    public static final Item field_151039_o = reg("wooden_pickaxe", tool(59));
    public static final Item field_151053_p = reg("wooden_axe", tool(59));
    public static final Item field_151050_s = reg("stone_pickaxe", tool(131));
    public static final Item field_151046_w = reg("diamond_pickaxe", tool(1561));
    public static final Item field_151055_y = reg("stick", new Item());
    public static final Item field_151054_z = reg("bowl", new Item());
    public static final Item field_151005_D = reg("golden_pickaxe", tool(32));
    public static final Item field_151007_F = reg("string", new Item());
    public static final Item field_151008_G = reg("feather", new Item());
    public static final Item field_151016_H = reg("gunpowder", new Item());
    public static final Item field_151019_K = reg("iron_hoe", tool(250));
    public static final Item field_151014_N = reg("wheat_seeds", new ItemSeeds(Blocks.field_150464_aj, Blocks.field_150458_ak));
    public static final Item field_151015_O = reg("wheat", new Item());
    public static final Item field_151025_P = reg("bread", new ItemFood(5, 0.6F, false));
    public static final Item field_151024_Q = reg("leather_helmet", tool(55));
    public static final Item field_151028_Y = reg("iron_helmet", tool(165));
    public static final Item field_151145_ak = reg("flint", new Item());
    public static final Item field_151153_ao = reg("golden_apple", new ItemFood(4, 1.2F, false).func_77848_i().func_77627_a(true));
    /**
     * A plain Item with only the stack size set. Minecraft's buckets are ItemBucket, which handles
     * picking up and placing fluid.
     */
    public static final Item field_151133_ar = reg("bucket", new Item().func_77625_d(16));
    public static final Item field_151131_as = reg("water_bucket", new Item().func_77625_d(1));
    public static final Item field_151129_at = reg("lava_bucket", new Item().func_77625_d(1));
    public static final Item field_151137_ax = reg("redstone", new Item());
    public static final Item field_151126_ay = reg("snowball", new Item().func_77625_d(16));
    public static final Item field_151116_aA = reg("leather", new Item());
    public static final Item field_151117_aB = reg("milk_bucket", new Item().func_77625_d(1));
    public static final Item field_151118_aC = reg("brick", new Item());
    public static final Item field_151119_aD = reg("clay_ball", new Item());
    public static final Item field_151121_aF = reg("paper", new Item());
    public static final Item field_151122_aG = reg("book", new Item());
    public static final Item field_151123_aH = reg("slime_ball", new Item());
    public static final Item field_151110_aK = reg("egg", new Item().func_77625_d(16));
    public static final Item field_151111_aL = reg("compass", new Item());
    public static final Item field_151113_aN = reg("clock", new Item());
    public static final Item field_151114_aO = reg("glowstone_dust", new Item());
    public static final Item field_151100_aR = reg("dye", new Item().func_77627_a(true));
    public static final Item field_151103_aS = reg("bone", new Item());
    public static final Item field_151102_aT = reg("sugar", new Item());
    public static final Item field_151097_aZ = reg("shears", tool(238));
    /**
     * Passes null for the crop block. Minecraft passes the pumpkin stem here, the melon stem for
     * melon seeds and the beetroot crop for beetroot seeds.
     */
    public static final Item field_151080_bb = reg("pumpkin_seeds", new ItemSeeds(null, Blocks.field_150458_ak));
    public static final Item field_151081_bc = reg("melon_seeds", new ItemSeeds(null, Blocks.field_150458_ak));
    public static final Item field_151083_be = reg("cooked_beef", new ItemFood(8, 0.8F, true));
    public static final Item field_151079_bi = reg("ender_pearl", new Item().func_77625_d(16));
    public static final Item field_151073_bk = reg("ghast_tear", new Item());
    public static final Item field_151074_bl = reg("gold_nugget", new Item());
    public static final Item field_151069_bo = reg("glass_bottle", new Item());
    public static final Item field_151070_bp = reg("spider_eye", new ItemFood(2, 0.8F, false));
    public static final Item field_151065_br = reg("blaze_powder", new Item());
    public static final Item field_151064_bs = reg("magma_cream", new Item());
    public static final Item field_151060_bw = reg("speckled_melon", new Item());
    public static final Item field_151166_bC = reg("emerald", new Item());
    public static final Item field_151172_bF = reg("carrot", new ItemFood(3, 0.6F, false));
    public static final Item field_151174_bG = reg("potato", new ItemFood(1, 0.3F, false));
    public static final Item field_151168_bH = reg("baked_potato", new ItemFood(5, 0.6F, false));
    public static final Item field_151150_bK = reg("golden_carrot", new ItemFood(6, 1.2F, false));
    public static final Item field_151128_bU = reg("quartz", new Item());
    public static final Item field_179556_br = reg("rabbit_foot", new Item());
    public static final Item field_179555_bs = reg("rabbit_hide", new Item());
    public static final Item field_151058_ca = reg("lead", new Item());
    public static final Item field_185155_bH = reg("splash_potion", new ItemSplashPotion());
    /**
     * The shield, shears and helmets are plain Items with durability. Minecraft uses ItemShield,
     * ItemShears and ItemArmor for them.
     */
    public static final Item field_185159_cQ = reg("shield", tool(336));
    public static final Item field_185164_cV = reg("beetroot", new ItemFood(1, 0.6F, false));
    public static final Item field_185163_cU = reg("beetroot_seeds", new ItemSeeds(null, Blocks.field_150458_ak));
    public static final Item field_191525_da = reg("iron_nugget", new Item());

    /** A tool, weapon or armour piece: durability, one per stack. */
    private static Item tool(int maxDamage) {
        // Sets only the maximum damage. Minecraft's pickaxes, axes and hoes are tool subclasses
        // tied to a tool material.
        return new Item().func_77656_e(maxDamage);
    }

    private static Item reg(String id, Item item) {
        item.setRegistryName("minecraft", id);
        // The translation key becomes the registry id. Minecraft's keys often differ from the id,
        // such as pickaxeIron for iron_pickaxe.
        item.func_77655_b(id);
        Item.register(item);
        return item;
    }
}
