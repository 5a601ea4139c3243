// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemBlock: the item form of a block.
package net.minecraft.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class ItemBlock extends Item {
    protected final Block field_150939_a; // block

    /** Makes the item form of a block and links the block to it (Item.getItemFromBlock returns it). */
    public ItemBlock(Block block) {
        this.field_150939_a = block;
        Item.linkBlock(block, this);
    }

    /** getBlock */
    public Block func_179223_d() {
        return field_150939_a;
    }

    /** getUnlocalizedName: the block's ("tile." + name). */
    @Override
    public String func_77658_a() {
        return field_150939_a.func_149739_a();
    }

    @Override
    public String func_77667_c(net.minecraft.item.ItemStack stack) {
        return field_150939_a.func_149739_a();
    }

    /**
     * onItemUse: places the block at the clicked position if that block can be replaced, else on
     * the clicked face's neighbour if that one can; one item is used up. The server places it (the
     * client's world shares its blocks here), then the place event follows (cancelled, the block
     * placed is taken back).
     */
    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World worldIn, BlockPos pos, EnumHand hand, EnumFacing facing,
            float hitX, float hitY, float hitZ) {
        ItemStack stack = player.func_184586_b(hand);
        if (stack.func_190926_b()) return EnumActionResult.FAIL;
        BlockPos target = pos;
        if (!worldIn.func_180495_p(target).func_177230_c().func_176200_f(worldIn, target)) {
            target = pos.func_177972_a(facing);
        }
        if (!worldIn.func_180495_p(target).func_177230_c().func_176200_f(worldIn, target)) return EnumActionResult.FAIL;
        // the client's world shares the server's blocks here, so the server's placing is what it shows
        if (worldIn.field_72995_K) return EnumActionResult.SUCCESS;
        IBlockState state = field_150939_a.func_176203_a(stack.func_77960_j());
        IBlockState previous = worldIn.func_180495_p(target);
        IBlockState against = worldIn.func_180495_p(pos);
        if (!worldIn.func_180501_a(target, state, 11)) return EnumActionResult.FAIL;
        field_150939_a.func_180633_a(worldIn, target, state, player, stack);
        // as Forge does for a block placed by a player: the place event, which may undo the placing
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.world.BlockEvent.PlaceEvent(worldIn, target, state, against, player, hand))) {
            worldIn.func_180501_a(target, previous, 11);
            return EnumActionResult.FAIL;
        }
        stack.func_190918_g(1);
        return EnumActionResult.SUCCESS;
    }

    /** addInformation: the block's tooltip. */
    @Override
    public void func_77624_a(ItemStack stack, @Nullable World worldIn, List<String> tooltip, ITooltipFlag flagIn) {
        field_150939_a.func_190948_a(stack, worldIn, tooltip, flagIn);
    }
}
