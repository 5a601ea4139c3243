// Stand-in for Minecraft 1.12.2's net.minecraft.inventory.InventoryHelper: drops stacks into the world as item entities.
package net.minecraft.inventory;

import java.util.Random;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class InventoryHelper {
    private static final Random RANDOM = new Random();

    /** spawnItemStack: the stack is split into item entities of 10 to 30 items, spread a little around the point. */
    public static void func_180173_a(World worldIn, double x, double y, double z, ItemStack stack) {
        float dx = RANDOM.nextFloat() * 0.8F + 0.1F;
        float dy = RANDOM.nextFloat() * 0.8F + 0.1F;
        float dz = RANDOM.nextFloat() * 0.8F + 0.1F;
        while (!stack.func_190926_b()) {
            ItemStack part = stack.func_77979_a(RANDOM.nextInt(21) + 10);
            EntityItem item = new EntityItem(worldIn, x + dx, y + dy, z + dz, part);
            item.field_70159_w = RANDOM.nextGaussian() * 0.05D;
            item.field_70181_x = RANDOM.nextGaussian() * 0.05D + 0.2D;
            item.field_70179_y = RANDOM.nextGaussian() * 0.05D;
            worldIn.func_72838_d(item);
        }
    }
}
