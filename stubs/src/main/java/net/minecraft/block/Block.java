// Stand-in for Minecraft 1.12.2's net.minecraft.block.Block: only the members the mod uses, plain behaviour.
package net.minecraft.block;

import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.Mirror;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.registries.IForgeRegistryEntry;

/**
 * A kind of block. The world stores IBlockStates; each state points back to its Block, which
 * decides material, shape, hardness, drops and the reactions to players.
 */
public class Block extends IForgeRegistryEntry.Impl<Block> {
    /** REGISTRY: every block by registry name and numeric id (the vanilla ones plus those the Forge registry adds). */
    public static final RegistryNamespaced<ResourceLocation, Block> field_149771_c = new RegistryNamespaced<ResourceLocation, Block>();
    /** FULL_BLOCK_AABB */
    public static final AxisAlignedBB field_185505_j = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D);
    /** NULL_AABB: the box of blocks that nothing collides with. */
    @Nullable
    public static final AxisAlignedBB field_185506_k = null;

    private static int nextId = 0;
    private static boolean vanillaRegistered;

    /** blockState: all states of this block. */
    protected final BlockStateContainer field_176227_L;
    /** blockMaterial */
    protected final Material field_149764_J;
    /** blockHardness */
    protected float field_149782_v;
    /** blockResistance */
    protected float field_149781_w;
    /** needsRandomTick */
    protected boolean field_149789_z;
    private IBlockState defaultBlockState;
    private String unlocalizedName;
    /** Whether the block fills its whole cube (plants, torches, beds, doors do not). */
    boolean fullCube = true;

    public Block(Material materialIn) {
        this.field_149764_J = materialIn;
        this.field_176227_L = this.func_180661_e();
        this.func_180632_j(this.field_176227_L.func_177621_b());
    }

    // ---- registry ----

    /**
     * Puts a block into REGISTRY under its registry name (the vanilla blocks do this here; the
     * Forge block registry calls it for the mod's blocks). A block without a name is refused.
     */
    public static void register(Block block) {
        if (block.getRegistryName() == null) {
            throw new IllegalArgumentException("Block " + block + " has no registry name");
        }
        synchronized (Block.class) {
            Block old = field_149771_c.func_82594_a(block.getRegistryName());
            int id = old != null ? field_149771_c.func_148757_b(old) : nextId++;
            field_149771_c.func_177775_a(id, block.getRegistryName(), block);
        }
    }

    /** getIdFromBlock: the numeric registry id, -1 if the block is not registered. */
    public static int func_149682_b(Block block) {
        func_149671_p();
        return field_149771_c.func_148757_b(block);
    }

    /** getStateId: block id in the low 12 bits, metadata above. */
    public static int func_176210_f(IBlockState state) {
        Block block = state.func_177230_c();
        return func_149682_b(block) + (block.func_176201_c(state) << 12);
    }

    /** getBlockFromName: "stone" and "minecraft:stone" both name the vanilla block; null if unknown. */
    @Nullable
    public static Block func_149684_b(String name) {
        return getByName(new ResourceLocation(name.indexOf(':') < 0 ? "minecraft:" + name : name));
    }

    /** The registered block of that name (vanilla or registered through Forge), or null. */
    @Nullable
    public static Block getByName(ResourceLocation name) {
        func_149671_p();
        return field_149771_c.func_82594_a(name);
    }

    /** getBlockFromItem: the block an ItemBlock places; air for any other item. */
    public static Block func_149634_a(@Nullable Item itemIn) {
        if (itemIn instanceof ItemBlock) {
            return ((ItemBlock) itemIn).func_179223_d();
        }
        return net.minecraft.init.Blocks.field_150350_a;
    }

    // ---- names, tab, sounds, hardness ----

    /** setUnlocalizedName */
    public Block func_149663_c(String name) {
        this.unlocalizedName = name;
        return this;
    }

    /** getUnlocalizedName: "tile." + the name. */
    public String func_149739_a() {
        return "tile." + this.unlocalizedName;
    }

    /** setCreativeTab */
    public Block func_149647_a(CreativeTabs tab) {
        return this;
    }

    /** setSoundType */
    public Block func_149672_a(SoundType sound) {
        return this;
    }

    /** setHardness; the explosion resistance becomes at least five times the hardness. */
    public Block func_149711_c(float hardness) {
        this.field_149782_v = hardness;
        if (this.field_149781_w < hardness * 5.0F) {
            this.field_149781_w = hardness * 5.0F;
        }
        return this;
    }

    /** setResistance */
    public Block func_149752_b(float resistance) {
        this.field_149781_w = resistance * 3.0F;
        return this;
    }

    /** setBlockUnbreakable */
    protected Block func_149722_s() {
        return func_149711_c(-1.0F);
    }

    /** getBlockHardness; negative means unbreakable. */
    public float func_176195_g(IBlockState state, World world, BlockPos pos) {
        return this.field_149782_v;
    }

    /** setTickRandomly */
    protected Block func_149675_a(boolean ticks) {
        this.field_149789_z = ticks;
        return this;
    }

    /** getTickRandomly */
    public boolean func_149653_t() {
        return this.field_149789_z;
    }

    // ---- states ----

    /** createBlockState: a container without properties; blocks with properties override it. */
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[0]);
    }

    /** getBlockState: the container of all states. */
    public BlockStateContainer func_176194_O() {
        return this.field_176227_L;
    }

    /** getDefaultState */
    public final IBlockState func_176223_P() {
        return this.defaultBlockState;
    }

    /** setDefaultState */
    protected final void func_180632_j(IBlockState state) {
        this.defaultBlockState = state;
    }

    /** getStateFromMeta: the default state for blocks that do not store data in their metadata. */
    public IBlockState func_176203_a(int meta) {
        return this.func_176223_P();
    }

    /**
     * getMetaFromState: 0 for a block without properties; a block with properties that does not
     * define its own layout numbers its states in container order (0 to 15).
     */
    public int func_176201_c(IBlockState state) {
        if (state.func_177227_a().isEmpty()) return 0;
        return this.field_176227_L.func_177619_a().indexOf(state) & 15;
    }

    /** withRotation: every facing property turns with the rotation. */
    @SuppressWarnings("unchecked")
    public IBlockState func_185499_a(IBlockState state, Rotation rot) {
        IBlockState result = state;
        for (IProperty<?> p : state.func_177227_a()) {
            if (p instanceof PropertyDirection) {
                PropertyDirection dp = (PropertyDirection) p;
                EnumFacing turned = rot.func_185831_a(result.func_177229_b(dp));
                if (dp.func_177700_c().contains(turned)) result = result.func_177226_a(dp, turned);
            }
        }
        return result;
    }

    /** withMirror: every facing property is mirrored. */
    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        IBlockState result = state;
        for (IProperty<?> p : state.func_177227_a()) {
            if (p instanceof PropertyDirection) {
                PropertyDirection dp = (PropertyDirection) p;
                EnumFacing mirrored = mirror.func_185803_b(result.func_177229_b(dp));
                if (dp.func_177700_c().contains(mirrored)) result = result.func_177226_a(dp, mirrored);
            }
        }
        return result;
    }

    // ---- shape and material ----

    /** getMaterial */
    public Material func_149688_o(IBlockState state) {
        return this.field_149764_J;
    }

    /** isFullCube */
    public boolean func_149686_d(IBlockState state) {
        return this.fullCube;
    }

    /** isOpaqueCube: a full cube of an opaque material. */
    public boolean func_149662_c(IBlockState state) {
        return this.fullCube && this.field_149764_J.func_76218_k();
    }

    /** isReplaceable: another block may be placed right into this one. */
    public boolean func_176200_f(IBlockAccess worldIn, BlockPos pos) {
        return this.field_149764_J.func_76222_j();
    }

    /** isPassable: entities can walk through it. */
    public boolean func_176205_b(IBlockAccess worldIn, BlockPos pos) {
        return !this.field_149764_J.func_76230_c();
    }

    /** getBoundingBox (relative to the block corner) */
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        return field_185505_j;
    }

    /** getCollisionBoundingBox: the bounding box for materials that block movement, none otherwise. */
    @Nullable
    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess worldIn, BlockPos pos) {
        return this.field_149764_J.func_76230_c() ? state.func_185900_c(worldIn, pos) : field_185506_k;
    }

    /** getBlockLayer */
    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.SOLID;
    }

    /** Forge: whether a face is solid: true for the faces of a full cube of a solid material. */
    public boolean isSideSolid(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return state.func_185917_h() && state.func_185904_a().func_76230_c();
    }

    /** Forge isAir */
    public boolean isAir(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state.func_185904_a() == Material.field_151579_a;
    }

    /** Forge isLeaves */
    public boolean isLeaves(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state.func_185904_a() == Material.field_151584_j;
    }

    /** Forge isWood: true for logs. */
    public boolean isWood(IBlockAccess world, BlockPos pos) {
        return false;
    }

    // ---- tile entities ----

    /** Forge hasTileEntity */
    public boolean hasTileEntity(IBlockState state) {
        return false;
    }

    /** Forge createTileEntity: the tile entity of a block that has one. */
    @Nullable
    public TileEntity createTileEntity(World world, IBlockState state) {
        return null;
    }

    // ---- ticks, placing, using, breaking ----

    /** updateTick */
    public void func_180650_b(World worldIn, BlockPos pos, IBlockState state, Random rand) {
    }

    /** randomTick: a random tick is an update tick. */
    public void func_180645_a(World worldIn, BlockPos pos, IBlockState state, Random random) {
        this.func_180650_b(worldIn, pos, state, random);
    }

    /** Forge getStateForPlacement: the vanilla one, with the hand. */
    public IBlockState getStateForPlacement(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ,
            int meta, EntityLivingBase placer, EnumHand hand) {
        return this.func_180642_a(world, pos, facing, hitX, hitY, hitZ, meta, placer);
    }

    /** getStateForPlacement: the state of the item's metadata. */
    public IBlockState func_180642_a(World worldIn, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ,
            int meta, EntityLivingBase placer) {
        return this.func_176203_a(meta);
    }

    /** onBlockPlacedBy: nothing for a plain block. */
    public void func_180633_a(World worldIn, BlockPos pos, IBlockState state, EntityLivingBase placer, ItemStack stack) {
    }

    /** onBlockActivated: a plain block does not react to a right-click. */
    public boolean func_180639_a(World worldIn, BlockPos pos, IBlockState state, EntityPlayer playerIn, EnumHand hand,
            EnumFacing facing, float hitX, float hitY, float hitZ) {
        return false;
    }

    /** breakBlock: called when the block is replaced; removes the block's tile entity. */
    public void func_180663_b(World worldIn, BlockPos pos, IBlockState state) {
        if (this.hasTileEntity(state)) {
            worldIn.func_175713_t(pos);
        }
    }

    /** addInformation: no tooltip lines for a plain block. */
    public void func_190948_a(ItemStack stack, @Nullable World worldIn, List<String> tooltip, ITooltipFlag flagIn) {
    }

    // ---- drops ----

    /** getItemDropped: the block's own item form. */
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        return Item.func_150898_a(this);
    }

    /** quantityDropped */
    public int func_149745_a(Random random) {
        return 1;
    }

    /** damageDropped: the metadata of the dropped item. */
    public int func_180651_a(IBlockState state) {
        return 0;
    }

    /** dropBlockAsItem */
    public final void func_176226_b(World worldIn, BlockPos pos, IBlockState state, int fortune) {
        this.func_180653_a(worldIn, pos, state, 1.0F, fortune);
    }

    /** dropBlockAsItemWithChance: each of quantityDropped items falls with the given chance (server only). */
    public void func_180653_a(World worldIn, BlockPos pos, IBlockState state, float chance, int fortune) {
        if (worldIn.field_72995_K) return;
        int count = this.func_149745_a(worldIn.field_73012_v);
        for (int i = 0; i < count; i++) {
            if (worldIn.field_73012_v.nextFloat() > chance) continue;
            Item item = this.func_180660_a(state, worldIn.field_73012_v, fortune);
            if (item != null && item != Items.field_190931_a) {
                func_180635_a(worldIn, pos, new ItemStack(item, 1, this.func_180651_a(state)));
            }
        }
    }

    /** spawnAsEntity: drops the stack as an item entity near the block's centre (server only, doTileDrops on). */
    public static void func_180635_a(World worldIn, BlockPos pos, ItemStack stack) {
        if (worldIn.field_72995_K || stack.func_190926_b() || !worldIn.func_82736_K().func_82766_b("doTileDrops")) return;
        double x = pos.func_177958_n() + 0.25D + worldIn.field_73012_v.nextFloat() * 0.5D;
        double y = pos.func_177956_o() + 0.25D + worldIn.field_73012_v.nextFloat() * 0.5D;
        double z = pos.func_177952_p() + 0.25D + worldIn.field_73012_v.nextFloat() * 0.5D;
        worldIn.func_72838_d(new EntityItem(worldIn, x, y, z, stack));
    }

    @Override
    public String toString() {
        return "Block{" + this.getRegistryName() + "}";
    }

    // ---- the vanilla block table ----

    /**
     * registerBlocks: makes and registers the vanilla blocks of this stand-in (the ones the flat
     * world, the mod and structure files use). Runs once; net.minecraft.init.Blocks reads them.
     */
    public static void func_149671_p() {
        synchronized (Block.class) {
            if (vanillaRegistered) return;
            vanillaRegistered = true;
        }
        VanillaBlocks.registerAll();
    }

    static void registerVanilla(String name, Block block) {
        block.setRegistryName("minecraft", name);
        block.func_149663_c(name);
        register(block);
    }
}
