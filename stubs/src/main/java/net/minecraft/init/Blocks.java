// Stand-in for Minecraft 1.12.2's net.minecraft.init.Blocks: the vanilla block constants the mod names.
package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraft.util.ResourceLocation;

/** Each constant is the block registered under "minecraft:<name>" by Block.registerBlocks. */
public class Blocks {
    /** AIR */
    public static final Block field_150350_a = get("air");
    /** STONE */
    public static final Block field_150348_b = get("stone");
    /** GRASS */
    public static final Block field_150349_c = get("grass");
    /** DIRT */
    public static final Block field_150346_d = get("dirt");
    /** COBBLESTONE */
    public static final Block field_150347_e = get("cobblestone");
    /** PLANKS */
    public static final Block field_150344_f = get("planks");
    /** SAPLING */
    public static final Block field_150345_g = get("sapling");
    /** BEDROCK */
    public static final Block field_150357_h = get("bedrock");
    /** WATER */
    public static final Block field_150355_j = get("water");
    /** SAND */
    public static final Block field_150354_m = get("sand");
    /** GRAVEL */
    public static final Block field_150351_n = get("gravel");
    /** GOLD_ORE */
    public static final Block field_150352_o = get("gold_ore");
    /** IRON_ORE */
    public static final Block field_150366_p = get("iron_ore");
    /** COAL_ORE */
    public static final Block field_150365_q = get("coal_ore");
    /** LOG */
    public static final Block field_150364_r = get("log");
    /** LOG2 */
    public static final Block field_150363_s = get("log2");
    /** LEAVES */
    public static final Block field_150362_t = get("leaves");
    /** LEAVES2 */
    public static final Block field_150361_u = get("leaves2");
    /** LAPIS_ORE */
    public static final Block field_150369_x = get("lapis_ore");
    /** SANDSTONE */
    public static final Block field_150322_A = get("sandstone");
    /** TALLGRASS */
    public static final Block field_150329_H = get("tallgrass");
    /** WOOL */
    public static final Block field_150325_L = get("wool");
    /** YELLOW_FLOWER */
    public static final Block field_150327_N = get("yellow_flower");
    /** RED_FLOWER */
    public static final Block field_150328_O = get("red_flower");
    /** BROWN_MUSHROOM */
    public static final Block field_150338_P = get("brown_mushroom");
    /** RED_MUSHROOM */
    public static final Block field_150337_Q = get("red_mushroom");
    /** DOUBLE_STONE_SLAB */
    public static final Block field_150334_T = get("double_stone_slab");
    /** TORCH */
    public static final Block field_150478_aa = get("torch");
    /** DIAMOND_ORE */
    public static final Block field_150482_ag = get("diamond_ore");
    /** CRAFTING_TABLE */
    public static final Block field_150462_ai = get("crafting_table");
    /** WHEAT */
    public static final Block field_150464_aj = get("wheat");
    /** FARMLAND */
    public static final Block field_150458_ak = get("farmland");
    /** REDSTONE_ORE */
    public static final Block field_150450_ax = get("redstone_ore");
    /** LIT_REDSTONE_ORE */
    public static final Block field_150439_ay = get("lit_redstone_ore");
    /** OAK_FENCE */
    public static final Block field_180407_aO = get("fence");
    /** STONEBRICK */
    public static final Block field_150417_aV = get("stonebrick");
    /** EMERALD_ORE */
    public static final Block field_150412_bA = get("emerald_ore");
    /** CARROTS */
    public static final Block field_150459_bM = get("carrots");
    /** POTATOES */
    public static final Block field_150469_bN = get("potatoes");
    /** QUARTZ_ORE */
    public static final Block field_150449_bY = get("quartz_ore");
    /** DOUBLE_PLANT */
    public static final Block field_150398_cm = get("double_plant");
    /** BARRIER */
    public static final Block field_180401_cv = get("barrier");

    private Blocks() {
    }

    private static Block get(String name) {
        // Runs block registration itself before each lookup. Minecraft's Blocks does not do this:
        // it throws if touched before Bootstrap has run.
        Block.func_149671_p();
        Block block = Block.field_149771_c.func_82594_a(new ResourceLocation("minecraft", name));
        // An unknown name throws here when the lookup gives null. In Minecraft, the defaulted
        // block registry gives air for an unknown name, and the check there rejects any block that
        // is handed out twice.
        if (block == null) {
            throw new IllegalStateException("Invalid Block requested: " + name);
        }
        return block;
    }
}
