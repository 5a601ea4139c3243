// Stand-in for Minecraft 1.12.2's net.minecraft.util.FoodStats: a player's hunger and saturation, plain behaviour.
package net.minecraft.util;

public class FoodStats {
    private int foodLevel = 20;
    private float foodSaturationLevel = 5.0F;

    /** getFoodLevel */
    public int func_75116_a() {
        return foodLevel;
    }

    /** setFoodLevel */
    public void func_75114_a(int level) {
        this.foodLevel = Math.max(0, Math.min(20, level));
    }

    /** getSaturationLevel */
    public float func_75115_e() {
        return foodSaturationLevel;
    }

    /** addStats: food points and a saturation modifier; saturation never exceeds the food level. */
    public void func_75122_a(int food, float saturationModifier) {
        this.foodLevel = Math.min(food + this.foodLevel, 20);
        this.foodSaturationLevel = Math.min(this.foodSaturationLevel + food * saturationModifier * 2.0F, (float) this.foodLevel);
    }

    /** needFood */
    public boolean func_75121_c() {
        return foodLevel < 20;
    }
}
