/*
 * A horizontally facing block that keeps an NPC's saved data in a TileEntityGravestone and brings
 * that NPC back when func_180639_a runs with a PhoenixFeatherItem in the player's hand. The data
 * moves between block and item: func_180663_b writes the tile's data into the tag of a dropped
 * stack, and func_180633_a reads a placed stack's tag back into the new tile. An NPC can therefore
 * be carried and re-placed until it is revived. A revival spawns NPC_Main from the stored NBT and
 * plays effects on the server. It then marks the tile resurrected, removes it and turns the block
 * into air.
 */
package com.RenteLor.blocks;

import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.items.PhoenixFeatherItem;
import com.RenteLor.tileentity.TileEntityGravestone;

import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * The only state property is field_185512_D, which BlockHorizontal supplies because this class
 * does not declare it.
 */
public class GravestoneBlock extends BlockHorizontal {

    /**
     * Id of the base gravestone; GravestoneGuardBlock passes its own id through the protected
     * constructor instead.
     */
    public static final String BLOCK_ID = "gravestone";

    protected final String blockId;

    public GravestoneBlock() {
        this(BLOCK_ID);
    }

    /**
     * Subclasses pass their own id. It forms both the "rentelor."-prefixed name and the
     * registry name, so every subclass needs a distinct id or registration collides.
     */
    protected GravestoneBlock(String id) {
        super(Material.field_151576_e);
        this.blockId = id;

        func_149711_c(1.5f);
        func_149752_b(10.0f);
        func_149672_a(SoundType.field_185851_d);
        func_149647_a(CreativeTabs.field_78031_c);
        func_149663_c("rentelor." + id);
        setRegistryName("rentelor", id);

        // NORTH is only the default; getStateForPlacement replaces it with a facing derived from
        // the placer.
        this.func_180632_j(this.field_176227_L.func_177621_b().func_177226_a(field_185512_D, EnumFacing.NORTH));
    }

    @Override
    public IBlockState getStateForPlacement(World world, BlockPos pos, EnumFacing facing,
                                            float hitX, float hitY, float hitZ,
                                            int meta, EntityLivingBase placer, EnumHand hand) {
        return this.func_176223_P().func_177226_a(field_185512_D, placer.func_174811_aO().func_176734_d());
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_185512_D);
    }

    /**
     * Facing is the sole property, so the metadata is just its index, and func_203_a maps that
     * index back. The two methods must stay inverse or a reloaded block comes back turned.
     */
    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_185512_D).func_176736_b();
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return this.func_176223_P().func_177226_a(field_185512_D, EnumFacing.func_176731_b(meta));
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    @Override
    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT;
    }

    /**
     * Each placed gravestone gets a fresh TileEntityGravestone, and the placement, drop and revive
     * paths all reach their NPC data through it.
     */
    @Override
    public boolean hasTileEntity(IBlockState state) {
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, IBlockState state) {
        return new TileEntityGravestone();
    }

    @Override
    public boolean func_180639_a(World worldIn, BlockPos pos, IBlockState state,
                                    EntityPlayer playerIn, EnumHand hand, EnumFacing facing,
                                    float hitX, float hitY, float hitZ) {
        ItemStack heldItem = playerIn.func_184586_b(hand);
        
        // Any other held item returns false at the end. The feather returns true on both sides,
        // but only the server branch does any work.
        if (heldItem.func_77973_b() instanceof PhoenixFeatherItem) {
            if (!worldIn.field_72995_K) {
                // If the tile is missing or of another type, the method still returns true, but
                // nothing is revived and the feather is kept.
                TileEntity tileEntity = worldIn.func_175625_s(pos);
                
                if (tileEntity instanceof TileEntityGravestone) {
                    TileEntityGravestone gravestone = (TileEntityGravestone) tileEntity;
                    
                    NBTTagCompound npcData = gravestone.getNPCData();
                    // An empty grave spawns nothing and consumes no feather, yet the click still
                    // counts as handled.
                    if (npcData == null) {
                        return true;
                    }
                    
                    // Loads the saved compound into a new NPC_Main, passes the NPC's own
                    // func_110138_aP value to func_70606_j, and puts it at the block's horizontal
                    // centre (x+0.5, z+0.5) at the block's y.
                    NPC_Main npc = new NPC_Main(worldIn);
                    npc.func_70037_a(npcData);
                    npc.func_70606_j(npc.func_110138_aP());
                    npc.func_70107_b(pos.func_177958_n() + 0.5, pos.func_177956_o(), pos.func_177952_p() + 0.5);
                    
                    worldIn.func_72838_d(npc);

					// Both sounds and particles sit inside this branch, so a world that is not a
					// WorldServer gets the NPC with no effects.
					if (worldIn instanceof WorldServer) {
						WorldServer worldServer = (WorldServer) worldIn;

						// All effects are centred on the middle of the block, 0.1 above its base.
						double centerX = pos.func_177958_n() + 0.5;
						double centerY = pos.func_177956_o() + 0.1;
						double centerZ = pos.func_177952_p() + 0.5;

						worldIn.func_184133_a(null, pos, SoundEvents.field_190021_aL, SoundCategory.BLOCKS, 1.0F, 0.7F);
						worldIn.func_184133_a(null, pos, SoundEvents.field_187616_bj, SoundCategory.BLOCKS, 1.0F, 1.2F);

						// Ring of flames around the grave
						double radius = 1.4;
						// Angle 2π·i/40 puts a flame every 9 degrees on a circle of radius 1.4 at
						// centerY.
						int points = 40;
						for (int i = 0; i < points; i++) {
							double angle = 2 * Math.PI * i / points;
							double px = centerX + Math.cos(angle) * radius;
							double pz = centerZ + Math.sin(angle) * radius;

							worldServer.func_175739_a(EnumParticleTypes.FLAME, px, centerY, pz, 1, 0, 0, 0, 0.05);
						}

						// Double spiral rising upwards
						int steps = 50;
						double height = 2.2;
						double spiralRadius = 0.5;

						// t runs from 0 to 0.98 (49/50), so angle t·4π makes almost two full turns
						// while y climbs to centerY+2.156. The second strand is shifted by π, so
						// the two strands always sit opposite each other across the centre.
						for (int i = 0; i < steps; i++) {
							double t = i / (double) steps;
							double angle = t * 4 * Math.PI;
							double y = centerY + t * height;

							double x1 = centerX + Math.cos(angle) * spiralRadius;
							double z1 = centerZ + Math.sin(angle) * spiralRadius;

							double x2 = centerX + Math.cos(angle + Math.PI) * spiralRadius;
							double z2 = centerZ + Math.sin(angle + Math.PI) * spiralRadius;

							worldServer.func_175739_a(EnumParticleTypes.FLAME, x1, y, z1, 1, 0, 0, 0, 0.02);
							worldServer.func_175739_a(EnumParticleTypes.FLAME, x2, y, z2, 1, 0, 0, 0, 0.02);
						}

						// Each of 60 random points lies in a box 0.8 wide and 2.0 tall above
						// centerY, and each gets one LAVA and one FLAME particle at the same spot.
						for (int i = 0; i < 60; i++) {
							double ox = (worldIn.field_73012_v.nextDouble() - 0.5) * 0.8;
							double oy = worldIn.field_73012_v.nextDouble() * 2.0;
							double oz = (worldIn.field_73012_v.nextDouble() - 0.5) * 0.8;

							worldServer.func_175739_a(EnumParticleTypes.LAVA, centerX + ox, centerY + oy, centerZ + oz, 1,
									0, 0, 0, 0);
							worldServer.func_175739_a(EnumParticleTypes.FLAME, centerX + ox, centerY + oy, centerZ + oz,
									1, 0, 0, 0, 0.01);
						}

						// All 40 flames start at one point 1.0 above centerY. vx and vz fall in
						// -0.6..0.6 and vy in -0.2..0.8, so the burst leans upward.
						for (int i = 0; i < 40; i++) {
							double vx = (worldIn.field_73012_v.nextDouble() - 0.5) * 1.2;
							double vy = (worldIn.field_73012_v.nextDouble() - 0.2) * 1.0;
							double vz = (worldIn.field_73012_v.nextDouble() - 0.5) * 1.2;

							worldServer.func_175739_a(EnumParticleTypes.FLAME, centerX, centerY + 1.0, centerZ, 0, vx,
									vy, vz, 0.3);
						}
					}

                    // The resurrected flag is set and marked dirty before the tile and block are
                    // removed; func_180663_b drops a copy only for graves without this flag.
                    gravestone.setResurrected(true);
                    gravestone.func_70296_d();
                    
                    // Sends the block update, then removes the tile entity, then replaces the
                    // block with air using flag 3.
                    worldIn.func_184138_a(pos, state, state, 3);
                    worldIn.func_175713_t(pos);
                    
                    worldIn.func_180501_a(pos, Blocks.field_150350_a.func_176223_P(), 3);
                    
                    // One feather is taken unless playerIn.func_184812_l_() is true.
                    if (!playerIn.func_184812_l_()) {
                        heldItem.func_190918_g(1);
                    }
                }
            }
            return true;
        }
        
        return false;
    }

	/**
	 * Adds the stored NPCName as one tooltip line. A stack without a tag, or without that key,
	 * adds nothing.
	 */
	@Override
	public void func_190948_a(ItemStack stack, @Nullable World worldIn, List<String> tooltip,
			ITooltipFlag flagIn) {
		if (stack.func_77942_o()) {
			NBTTagCompound compound = stack.func_77978_p();
			if (compound != null && compound.func_74764_b("NPCName")) {
				String name = compound.func_74779_i("NPCName");
				tooltip.add(name);
			}
		}
	}

	/**
	 * The tile is read before super runs. For an unrevived grave, its data is written into a fresh
	 * stack's tag and that stack is dropped at pos; a revived grave drops nothing here.
	 */
	@Override
    public void func_180663_b(World worldIn, BlockPos pos, IBlockState state) {
        TileEntity tileEntity = worldIn.func_175625_s(pos);
        
        if (tileEntity instanceof TileEntityGravestone) {
            TileEntityGravestone gravestone = (TileEntityGravestone) tileEntity;
            if (!gravestone.isResurrected()) {
                ItemStack stack = new ItemStack(this);
                NBTTagCompound compound = new NBTTagCompound();
                gravestone.writeToItemStack(compound);
                stack.func_77982_d(compound);
                func_180635_a(worldIn, pos, stack);
            }
        }
        
        super.func_180663_b(worldIn, pos, state);
    }

	/**
	 * No default drop: func_180663_b already drops the data-carrying stack for an unrevived grave.
	 */
	@Override
	public int func_149745_a(Random random) {
		return 0;
	}

	/**
	 * Restores a grave's data from the placed stack's tag via readFromItemStack, then marks the
	 * tile dirty and sends an update. An untagged stack leaves the tile empty, so a feather on it
	 * later does nothing.
	 */
	@Override
	public void func_180633_a(World worldIn, BlockPos pos, IBlockState state, EntityLivingBase placer,
			ItemStack stack) {
		if (stack.func_77942_o()) {
			TileEntity tileEntity = worldIn.func_175625_s(pos);
			if (tileEntity instanceof TileEntityGravestone) {
				TileEntityGravestone gravestone = (TileEntityGravestone) tileEntity;
				gravestone.readFromItemStack(stack.func_77978_p());
				gravestone.func_70296_d();
				worldIn.func_184138_a(pos, state, state, 3);
			}
		}
	}
}
