// Stand-in for Minecraft 1.12.2's net.minecraft.inventory.EntityEquipmentSlot: the two hands and four armour slots.
package net.minecraft.inventory;

public enum EntityEquipmentSlot {
    MAINHAND(EntityEquipmentSlot.Type.HAND, 0, 0, "mainhand"),
    OFFHAND(EntityEquipmentSlot.Type.HAND, 1, 5, "offhand"),
    FEET(EntityEquipmentSlot.Type.ARMOR, 0, 1, "feet"),
    LEGS(EntityEquipmentSlot.Type.ARMOR, 1, 2, "legs"),
    CHEST(EntityEquipmentSlot.Type.ARMOR, 2, 3, "chest"),
    HEAD(EntityEquipmentSlot.Type.ARMOR, 3, 4, "head");

    private final int index;
    private final String name;

    EntityEquipmentSlot(EntityEquipmentSlot.Type type, int index, int slotIndex, String name) {
        this.index = index;
        this.name = name;
    }

    /** getIndex: position within its type (hand 0-1, armour 0-3 from feet up). */
    public int func_188454_b() {
        return index;
    }

    /** getName */
    public String func_188450_d() {
        return name;
    }

    public static enum Type {
        HAND,
        ARMOR;
    }
}
