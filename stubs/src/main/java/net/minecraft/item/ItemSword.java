// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemSword: a sword, whose attack damage adds to its wielder's blows.
package net.minecraft.item;

public class ItemSword extends Item {
    private final float attackDamage;

    /** A sword of the given durability that adds {@code attackDamage} to a blow (3 + its material's damage, as the game counts it). */
    public ItemSword(int maxDamage, float attackDamage) {
        this.attackDamage = attackDamage;
        this.func_77656_e(maxDamage);
    }

    /** The damage added to the main-hand wielder's attack damage (the game's attribute modifier of the sword). */
    public float standinAttackDamage() {
        return this.attackDamage;
    }
}
