// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemSplashPotion: a splash potion, thrown on right-click.
package net.minecraft.item;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityPotion;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;

public class ItemSplashPotion extends Item {
    public ItemSplashPotion() {
        this.func_77625_d(1);
    }

    /** onItemRightClick: one potion of the stack is thrown along the look, a little upwards. */
    @Override
    public ActionResult<ItemStack> func_77659_a(World worldIn, EntityPlayer playerIn, EnumHand handIn) {
        ItemStack held = playerIn.func_184586_b(handIn);
        ItemStack thrown = held.func_77979_a(1);
        if (!worldIn.field_72995_K) {
            EntityPotion potion = new EntityPotion(worldIn, playerIn, thrown);
            potion.func_184538_a(playerIn, playerIn.field_70125_A, playerIn.field_70177_z, -20.0F, 0.5F, 1.0F);
            worldIn.func_72838_d(potion);
        }
        return new ActionResult<ItemStack>(EnumActionResult.SUCCESS, held);
    }
}
