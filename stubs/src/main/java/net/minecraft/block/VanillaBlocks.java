// Stand-in helper for Minecraft 1.12.2's block table (Block.registerBlocks): makes the vanilla blocks this stand-in knows.
package net.minecraft.block;

import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.Item;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

/**
 * The vanilla blocks of the stand-in: the flat world's layers, the blocks the mod names, and the
 * usual blocks of villages and structure files. Each is registered under "minecraft:<name>".
 */
final class VanillaBlocks {
    /** COLOR of wool */
    static final PropertyEnum<EnumDyeColor> WOOL_COLOR = PropertyEnum.func_177709_a("color", EnumDyeColor.class);
    /** Fences block one and a half blocks of height. */
    private static final AxisAlignedBB FENCE_COLLISION = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 1.5D, 1.0D);

    private VanillaBlocks() {
    }

    static void registerAll() {
        Block.registerVanilla("air", shape(new Block(Material.field_151579_a) {
            @Override
            public Item func_180660_a(IBlockState state, Random rand, int fortune) {
                return Items.field_190931_a;
            }
        }, false, 0.0F));
        Block.registerVanilla("stone", new Block(Material.field_151576_e) {
            @Override
            public Item func_180660_a(IBlockState state, Random rand, int fortune) {
                return Item.func_150898_a(Blocks.field_150347_e);
            }
        }.func_149711_c(1.5F).func_149752_b(10.0F));
        Block.registerVanilla("grass", new Block(Material.field_151577_b) {
            @Override
            public Item func_180660_a(IBlockState state, Random rand, int fortune) {
                return Item.func_150898_a(Blocks.field_150346_d);
            }
        }.func_149711_c(0.6F));
        Block.registerVanilla("dirt", new Block(Material.field_151578_c).func_149711_c(0.5F));
        Block.registerVanilla("cobblestone", new Block(Material.field_151576_e).func_149711_c(2.0F).func_149752_b(10.0F));
        Block.registerVanilla("planks", new Block(Material.field_151575_d).func_149711_c(2.0F).func_149752_b(5.0F));
        // Vanilla saplings grow into trees on random ticks; this one is a plain bush that never
        // grows.
        Block.registerVanilla("sapling", new BlockBush());
        Block.registerVanilla("bedrock", new Block(Material.field_151576_e) {
            @Override
            public Item func_180660_a(IBlockState state, Random rand, int fortune) {
                return Items.field_190931_a;
            }
        }.func_149722_s().func_149752_b(6000000.0F));
        // Vanilla water and lava are liquids with a level property that flow; here each is a plain
        // block with no level and no flow.
        Block.registerVanilla("water", liquid(Material.field_151586_h));
        Block.registerVanilla("lava", liquid(Material.field_151587_i));
        // Vanilla sand and gravel fall when nothing holds them up; these plain blocks never fall.
        Block.registerVanilla("sand", new Block(Material.field_151595_p).func_149711_c(0.5F));
        Block.registerVanilla("gravel", new Block(Material.field_151595_p) {
            /** One time in ten a flint instead of the gravel. */
            @Override
            public Item func_180660_a(IBlockState state, Random rand, int fortune) {
                // Vanilla gravel raises the flint chance with fortune and always gives flint from
                // fortune 3 up; this stub ignores fortune and keeps one in ten.
                return rand.nextInt(10) == 0 ? Items.field_151145_ak : super.func_180660_a(state, rand, fortune);
            }
        }.func_149711_c(0.6F));
        Block.registerVanilla("gold_ore", ore(null, 1, 1));
        Block.registerVanilla("iron_ore", ore(null, 1, 1));
        Block.registerVanilla("coal_ore", ore(() -> Items.field_151044_h, 1, 1));
        Block.registerVanilla("log", new BlockLog());
        Block.registerVanilla("leaves", leaves());
        Block.registerVanilla("lapis_ore", new Block(Material.field_151576_e) {
            @Override
            public Item func_180660_a(IBlockState state, Random rand, int fortune) {
                return Items.field_151100_aR;
            }

            @Override
            public int func_149745_a(Random random) {
                return 4 + random.nextInt(5);
            }

            /** Lapis lazuli is dye number 4. */
            @Override
            public int func_180651_a(IBlockState state) {
                return EnumDyeColor.BLUE.func_176767_b();
            }
        }.func_149711_c(3.0F).func_149752_b(5.0F));
        Block.registerVanilla("sandstone", new Block(Material.field_151576_e).func_149711_c(0.8F));
        Block.registerVanilla("bed", new BlockBed());
        Block.registerVanilla("tallgrass", new BlockBush(Material.field_151582_l) {
            /** One time in eight a wheat seed. */
            @Override
            public Item func_180660_a(IBlockState state, Random rand, int fortune) {
                return rand.nextInt(8) == 0 ? Items.field_151014_N : Items.field_190931_a;
            }
        });
        Block.registerVanilla("wool", new Block(Material.field_151580_n) {
            @Override
            protected BlockStateContainer func_180661_e() {
                return new BlockStateContainer(this, new IProperty[] {WOOL_COLOR});
            }

            @Override
            public IBlockState func_176203_a(int meta) {
                return this.func_176223_P().func_177226_a(WOOL_COLOR, EnumDyeColor.func_176764_b(meta));
            }

            @Override
            public int func_176201_c(IBlockState state) {
                return state.func_177229_b(WOOL_COLOR).func_176765_a();
            }

            @Override
            public int func_180651_a(IBlockState state) {
                return this.func_176201_c(state);
            }
        }.func_149711_c(0.8F));
        Block.registerVanilla("yellow_flower", new BlockBush());
        Block.registerVanilla("red_flower", new BlockBush());
        Block.registerVanilla("brown_mushroom", new BlockBush());
        Block.registerVanilla("red_mushroom", new BlockBush());
        Block.registerVanilla("double_stone_slab", new Block(Material.field_151576_e).func_149711_c(2.0F).func_149752_b(10.0F));
        Block.registerVanilla("torch", shape(new Block(Material.field_151594_q), false, 0.0F));
        Block.registerVanilla("diamond_ore", ore(() -> Items.field_151045_i, 1, 1));
        Block.registerVanilla("crafting_table", new BlockWorkbench().func_149711_c(2.5F));
        Block.registerVanilla("wheat", new BlockCrops());
        Block.registerVanilla("farmland", new BlockFarmland().func_149711_c(0.6F));
        Block.registerVanilla("wooden_door", new BlockDoor(Material.field_151575_d).func_149711_c(3.0F));
        Block.registerVanilla("redstone_ore", ore(() -> Items.field_151137_ax, 4, 5));
        Block.registerVanilla("lit_redstone_ore", ore(() -> Items.field_151137_ax, 4, 5));
        // Vanilla fences have a narrow post with arms that join neighbouring fences; this stub
        // blocks the whole block area at 1.5 high and has no connection properties.
        Block.registerVanilla("fence", shape(new Block(Material.field_151575_d) {
            @Override
            public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess worldIn, BlockPos pos) {
                return FENCE_COLLISION;
            }
        }, false, 2.0F).func_149752_b(5.0F));
        Block.registerVanilla("stonebrick", new Block(Material.field_151576_e).func_149711_c(1.5F).func_149752_b(10.0F));
        Block.registerVanilla("fence_gate", new BlockFenceGate());
        Block.registerVanilla("emerald_ore", ore(() -> Items.field_151166_bC, 1, 1));
        Block.registerVanilla("carrots", new BlockCrops() {
            @Override
            protected Item func_149866_i() {
                return Items.field_151172_bF;
            }

            @Override
            protected Item func_149865_P() {
                return Items.field_151172_bF;
            }
        });
        // Vanilla potatoes, when ripe, also drop a poisonous potato one time in fifty; this stub
        // has no such extra drop.
        Block.registerVanilla("potatoes", new BlockCrops() {
            @Override
            protected Item func_149866_i() {
                return Items.field_151174_bG;
            }

            @Override
            protected Item func_149865_P() {
                return Items.field_151174_bG;
            }
        });
        Block.registerVanilla("quartz_ore", ore(() -> Items.field_151128_bU, 1, 1));
        Block.registerVanilla("leaves2", leaves());
        Block.registerVanilla("log2", new BlockLog());
        Block.registerVanilla("barrier", new Block(Material.field_175972_I) {
            @Override
            public Item func_180660_a(IBlockState state, Random rand, int fortune) {
                return Items.field_190931_a;
            }
        }.func_149722_s().func_149752_b(6000001.0F));
        Block.registerVanilla("double_plant", new BlockBush(Material.field_151582_l));
        Block.registerVanilla("grass_path", new BlockGrassPath().func_149711_c(0.65F));
        // common building blocks of houses and structure files (plain blocks of their material and shape)
        Block.registerVanilla("glass", shape(new Block(Material.field_151592_s) {
            @Override
            public Item func_180660_a(IBlockState state, Random rand, int fortune) {
                return Items.field_190931_a;
            }
        }, true, 0.3F));
        Block.registerVanilla("glass_pane", shape(new Block(Material.field_151592_s) {
            @Override
            public Item func_180660_a(IBlockState state, Random rand, int fortune) {
                return Items.field_190931_a;
            }
        }, false, 0.3F));
        // Vanilla glowstone drops two to four glowstone dust; nothing here overrides the drop.
        Block.registerVanilla("glowstone", new Block(Material.field_151592_s).func_149711_c(0.3F));
        Block.registerVanilla("brick_block", new Block(Material.field_151576_e).func_149711_c(2.0F).func_149752_b(10.0F));
        Block.registerVanilla("mossy_cobblestone", new Block(Material.field_151576_e).func_149711_c(2.0F).func_149752_b(10.0F));
        Block.registerVanilla("bookshelf", new Block(Material.field_151575_d).func_149711_c(1.5F));
        Block.registerVanilla("hay_block", new Block(Material.field_151577_b).func_149711_c(0.5F));
        // Vanilla slabs and stairs have half, facing and shape properties and partial boxes; these
        // are plain blocks with none of them.
        Block.registerVanilla("stone_slab", shape(new Block(Material.field_151576_e), false, 2.0F).func_149752_b(10.0F));
        Block.registerVanilla("wooden_slab", shape(new Block(Material.field_151575_d), false, 2.0F).func_149752_b(5.0F));
        Block.registerVanilla("oak_stairs", shape(new Block(Material.field_151575_d), false, 2.0F).func_149752_b(5.0F));
        Block.registerVanilla("stone_stairs", shape(new Block(Material.field_151576_e), false, 2.0F).func_149752_b(10.0F));
        Block.registerVanilla("cobblestone_wall", shape(new Block(Material.field_151576_e) {
            @Override
            public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess worldIn, BlockPos pos) {
                return FENCE_COLLISION;
            }
        }, false, 2.0F).func_149752_b(10.0F));
        Block.registerVanilla("ladder", shape(new Block(Material.field_151594_q), false, 0.4F));
    }

    private static Block shape(Block block, boolean fullCube, float hardness) {
        block.fullCube = fullCube;
        return block.func_149711_c(hardness);
    }

    /** A still liquid: nothing collides with it, it drops nothing. */
    private static Block liquid(Material material) {
        return shape(new Block(material) {
            @Override
            public Item func_180660_a(IBlockState state, Random rand, int fortune) {
                return Items.field_190931_a;
            }
        }, false, 100.0F);
    }

    /** Leaves: one time in twenty they drop a sapling. */
    private static Block leaves() {
        // Vanilla leaves also decay when cut off from logs, and oak leaves sometimes drop an
        // apple; this stub has neither.
        return shape(new Block(Material.field_151584_j) {
            @Override
            public Item func_180660_a(IBlockState state, Random rand, int fortune) {
                return rand.nextInt(20) == 0 ? Item.func_150898_a(Blocks.field_150345_g) : Items.field_190931_a;
            }
        }, false, 0.2F);
    }

    /** An ore: drops the given item (min to max of them), or itself when no item is given. */
    private static Block ore(final Supplier<Item> drop, final int min, final int max) {
        return new Block(Material.field_151576_e) {
            @Override
            public Item func_180660_a(IBlockState state, Random rand, int fortune) {
                return drop != null ? drop.get() : super.func_180660_a(state, rand, fortune);
            }

            @Override
            public int func_149745_a(Random random) {
                return min + random.nextInt(max - min + 1);
            }
        }.func_149711_c(3.0F).func_149752_b(5.0F);
    }
}
