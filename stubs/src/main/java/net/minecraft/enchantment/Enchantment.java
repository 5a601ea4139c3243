// Stand-in for Minecraft 1.12.2's net.minecraft.enchantment.Enchantment: the vanilla enchantments by numeric id and by name.
package net.minecraft.enchantment;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;

public class Enchantment {
    /** REGISTRY: enchantments by name and numeric id. */
    public static final RegistryNamespaced<ResourceLocation, Enchantment> field_185264_b = new RegistryNamespaced<ResourceLocation, Enchantment>();

    static {
        reg(0, "protection", "protect.all", 4);
        reg(1, "fire_protection", "protect.fire", 4);
        reg(2, "feather_falling", "protect.fall", 4);
        reg(3, "blast_protection", "protect.explosion", 4);
        reg(4, "projectile_protection", "protect.projectile", 4);
        reg(5, "respiration", "oxygen", 3);
        reg(6, "aqua_affinity", "waterWorker", 1);
        reg(7, "thorns", "thorns", 3);
        reg(8, "depth_strider", "waterWalker", 3);
        reg(9, "frost_walker", "frostWalker", 2);
        reg(10, "binding_curse", "binding_curse", 1);
        reg(16, "sharpness", "damage.all", 5);
        reg(17, "smite", "damage.undead", 5);
        reg(18, "bane_of_arthropods", "damage.arthropods", 5);
        reg(19, "knockback", "knockback", 2);
        reg(20, "fire_aspect", "fire", 2);
        reg(21, "looting", "lootBonus", 3);
        reg(22, "sweeping", "sweeping", 3);
        reg(32, "efficiency", "digging", 5);
        reg(33, "silk_touch", "untouching", 1);
        reg(34, "unbreaking", "durability", 3);
        reg(35, "fortune", "lootBonusDigger", 3);
        reg(48, "power", "arrowDamage", 5);
        reg(49, "punch", "arrowKnockback", 2);
        reg(50, "flame", "arrowFire", 1);
        reg(51, "infinity", "arrowInfinite", 1);
        reg(61, "luck_of_the_sea", "lootBonusFishing", 3);
        reg(62, "lure", "fishingSpeed", 3);
        reg(70, "mending", "mending", 1);
        reg(71, "vanishing_curse", "vanishing_curse", 1);
    }

    /**
     * The name and maximum level are dropped, so instances differ only by identity and registry
     * entry; the game's enchantments keep both, plus rarity, item type and equipment slots.
     */
    protected Enchantment(String name, int maxLevel) {
    }

    private static void reg(int id, String location, String name, int maxLevel) {
        field_185264_b.func_177775_a(id, new ResourceLocation(location), new Enchantment(name, maxLevel));
    }

    /** getEnchantmentID: -1 for an unregistered enchantment. */
    public static int func_185258_b(Enchantment enchantment) {
        return field_185264_b.func_148757_b(enchantment);
    }

    /** getEnchantmentByLocation: "sharpness" or "minecraft:sharpness"; null if unknown. */
    @Nullable
    public static Enchantment func_180305_b(String location) {
        return field_185264_b.func_82594_a(new ResourceLocation(location));
    }

    @Nullable
    public ResourceLocation getRegistryName() {
        return field_185264_b.func_177774_c(this);
    }
}
