// Stand-in for Minecraft 1.12.2's net.minecraft.inventory.EntityEquipmentSlot: the two hands and four armour slots.
package net.minecraft.inventory;

public enum EntityEquipmentSlot {
    MAINHAND(EntityEquipmentSlot.Type.HAND, 0, 0, "mainhand"),
    OFFHAND(EntityEquipmentSlot.Type.HAND, 1, 5, "offhand"),
    FEET(EntityEquipmentSlot.Type.ARMOR, 0, 1, "feet"),
    LEGS(EntityEquipmentSlot.Type.ARMOR, 1, 2, "legs"),
    CHEST(EntityEquipmentSlot.Type.ARMOR, 2, 3, "chest"),
    HEAD(EntityEquipmentSlot.Type.ARMOR, 3, 4, "head");

    private final EntityEquipmentSlot.Type slotType;
    private final int index;
    private final int slotIndex;
    private final String name;

    EntityEquipmentSlot(EntityEquipmentSlot.Type type, int index, int slotIndex, String name) {
        this.slotType = type;
        this.index = index;
        this.slotIndex = slotIndex;
        this.name = name;
    }

    /** getSlotType */
    public EntityEquipmentSlot.Type func_188453_a() {
        return slotType;
    }

    /** getIndex: position within its type (hand 0-1, armour 0-3 from feet up). */
    public int func_188454_b() {
        return index;
    }

    /** getSlotIndex: position over all six. */
    public int func_188452_c() {
        return slotIndex;
    }

    /** getName */
    public String func_188450_d() {
        return name;
    }

    /** fromString */
    public static EntityEquipmentSlot func_188451_a(String name) {
        for (EntityEquipmentSlot s : values()) {
            if (s.name.equals(name)) return s;
        }
        throw new IllegalArgumentException("Invalid slot '" + name + "'");
    }

    public static enum Type {
        HAND,
        ARMOR;
    }
}
