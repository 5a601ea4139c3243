// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemSeeds: seeds that plant a crop on top of their soil block.
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class ItemSeeds extends Item {
    private final Block crops;
    private final Block soilBlockID;

    /** crops may be null for seeds whose crop block this stand-in does not have; those plant nothing. */
    public ItemSeeds(Block crops, Block soil) {
        this.crops = crops;
        this.soilBlockID = soil;
    }

    /** onItemUse: on the top face of the soil block with air above, plants the crop there and uses one seed. */
    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World worldIn, BlockPos pos, EnumHand hand, EnumFacing facing,
            float hitX, float hitY, float hitZ) {
        ItemStack stack = player.func_184586_b(hand);
        if (crops == null || stack.func_190926_b() || facing != EnumFacing.UP) return EnumActionResult.FAIL;
        BlockPos above = pos.func_177984_a();
        if (worldIn.func_180495_p(pos).func_177230_c() != soilBlockID || !worldIn.func_175623_d(above)) {
            return EnumActionResult.FAIL;
        }
        worldIn.func_175656_a(above, crops.func_176223_P());
        stack.func_190918_g(1);
        return EnumActionResult.SUCCESS;
    }
}
