// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemFood: an item eaten over 32 ticks that restores hunger.
package net.minecraft.item;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;

public class ItemFood extends Item {
    private final int healAmount;
    private final float saturationModifier;
    private final boolean isWolfsFavoriteMeat;
    private boolean alwaysEdible;

    public ItemFood(int amount, float saturation, boolean isWolfFood) {
        this.healAmount = amount;
        this.saturationModifier = saturation;
        this.isWolfsFavoriteMeat = isWolfFood;
    }

    public ItemFood(int amount, boolean isWolfFood) {
        this(amount, 0.6F, isWolfFood);
    }

    /** getHealAmount */
    public int func_150905_g(ItemStack stack) {
        return healAmount;
    }

    /** getSaturationModifier */
    public float func_150906_h(ItemStack stack) {
        return saturationModifier;
    }

    /** isWolfsFavoriteMeat */
    public boolean func_77845_h() {
        return isWolfsFavoriteMeat;
    }

    /** setAlwaysEdible */
    public ItemFood func_77848_i() {
        this.alwaysEdible = true;
        return this;
    }

    @Override
    public int func_77626_a(ItemStack stack) {
        return 32;
    }

    /** onItemRightClick: eating can start (SUCCESS) when the player is hungry or the food is always edible, else FAIL. */
    @Override
    public ActionResult<ItemStack> func_77659_a(World worldIn, EntityPlayer playerIn, EnumHand handIn) {
        ItemStack stack = playerIn.func_184586_b(handIn);
        boolean canEat = alwaysEdible || playerIn.func_71024_bL().func_75121_c();
        return new ActionResult<ItemStack>(canEat ? EnumActionResult.SUCCESS : EnumActionResult.FAIL, stack);
    }

    /** onItemUseFinish: a player gains the food's hunger and saturation; one item is eaten. */
    @Override
    public ItemStack func_77654_b(ItemStack stack, World worldIn, EntityLivingBase entityLiving) {
        if (entityLiving instanceof EntityPlayer) {
            ((EntityPlayer) entityLiving).func_71024_bL().func_75122_a(func_150905_g(stack), func_150906_h(stack));
        }
        stack.func_190918_g(1);
        return stack;
    }
}
