// Stand-in for Minecraft 1.12.2's net.minecraft.util.FoodStats: a player's hunger, plain behaviour.
package net.minecraft.util;

public class FoodStats {
    private int foodLevel = 20;

    /** getFoodLevel */
    public int func_75116_a() {
        return foodLevel;
    }

    /** needFood */
    public boolean func_75121_c() {
        return foodLevel < 20;
    }
}
