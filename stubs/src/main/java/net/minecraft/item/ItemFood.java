// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemFood: a food; right-clicking it starts eating when the player is hungry or the food is always edible.
package net.minecraft.item;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;

public class ItemFood extends Item {
    private boolean alwaysEdible;

    public ItemFood(int amount, float saturation, boolean isWolfFood) {
    }

    /** setAlwaysEdible */
    public ItemFood func_77848_i() {
        this.alwaysEdible = true;
        return this;
    }

    /** onItemRightClick: eating can start (SUCCESS) when the player is hungry or the food is always edible, else FAIL. */
    @Override
    public ActionResult<ItemStack> func_77659_a(World worldIn, EntityPlayer playerIn, EnumHand handIn) {
        ItemStack stack = playerIn.func_184586_b(handIn);
        boolean canEat = alwaysEdible || playerIn.func_71024_bL().func_75121_c();
        return new ActionResult<ItemStack>(canEat ? EnumActionResult.SUCCESS : EnumActionResult.FAIL, stack);
    }
}
