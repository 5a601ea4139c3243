// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemStack: an item with count, damage/metadata and an optional NBT tag.
package net.minecraft.item;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.Items;
import net.minecraft.nbt.NBTTagCompound;

public final class ItemStack {
    /** EMPTY: the one empty stack. */
    public static final ItemStack field_190927_a = new ItemStack((Item) null);

    private final Item item;
    private int stackSize;
    private int itemDamage;
    private NBTTagCompound stackTagCompound;

    public ItemStack(Block block) {
        this(block, 1);
    }

    public ItemStack(Block block, int count) {
        this(block, count, 0);
    }

    public ItemStack(Block block, int count, int meta) {
        this(Item.func_150898_a(block), count, meta);
    }

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this(item, count, 0);
    }

    public ItemStack(Item item, int count, int meta) {
        this.item = item;
        this.stackSize = count;
        this.itemDamage = Math.max(0, meta);
    }

    /** Reads a stack written by writeToNBT: "id" (registry name), "Count", "Damage", optional "tag". */
    public ItemStack(NBTTagCompound compound) {
        this.item = Item.func_111206_d(compound.func_74779_i("id"));
        this.stackSize = compound.func_74771_c("Count");
        this.itemDamage = Math.max(0, compound.func_74765_d("Damage"));
        if (compound.func_150297_b("tag", 10)) {
            this.stackTagCompound = compound.func_74775_l("tag").func_74737_b();
        }
    }

    /** isEmpty: the empty stack, no item, air, or a count of zero or less. */
    public boolean func_190926_b() {
        if (this == field_190927_a) return true;
        if (item == null || item == Items.field_190931_a) return true;
        return stackSize <= 0;
    }

    /** getItem: air for an empty stack. */
    public Item func_77973_b() {
        return func_190926_b() ? Items.field_190931_a : item;
    }

    /** getCount: 0 for an empty stack. */
    public int func_190916_E() {
        return func_190926_b() ? 0 : stackSize;
    }

    /** setCount */
    public void func_190920_e(int count) {
        if (this == field_190927_a) return;
        this.stackSize = count;
    }

    /** grow */
    public void func_190917_f(int amount) {
        func_190920_e(stackSize + amount);
    }

    /** shrink */
    public void func_190918_g(int amount) {
        func_190917_f(-amount);
    }

    /** splitStack: takes up to amount items off into a new stack. */
    public ItemStack func_77979_a(int amount) {
        int n = Math.min(amount, func_190916_E());
        ItemStack split = this.func_77946_l();
        split.func_190920_e(n);
        this.func_190918_g(n);
        return split;
    }

    /** getMaxStackSize */
    public int func_77976_d() {
        return func_77973_b().getItemStackLimit(this);
    }

    /** isStackable */
    public boolean func_77985_e() {
        return func_77976_d() > 1 && (!func_77984_f() || !func_77951_h());
    }

    /** getMetadata: the damage value (meta for items with subtypes). */
    public int func_77960_j() {
        return itemDamage;
    }

    /** getItemDamage */
    public int func_77952_i() {
        return itemDamage;
    }

    /** setItemDamage: negative values become 0. */
    public void func_77964_b(int damage) {
        if (this == field_190927_a) return;
        this.itemDamage = Math.max(0, damage);
    }

    /** getMaxDamage */
    public int func_77958_k() {
        return func_77973_b().getMaxDamage(this);
    }

    /** isItemStackDamageable: the item has durability and the stack is not marked Unbreakable. */
    public boolean func_77984_f() {
        if (func_190926_b() || func_77973_b().func_77612_l() <= 0) return false;
        return stackTagCompound == null || !stackTagCompound.func_74767_n("Unbreakable");
    }

    /** isItemDamaged */
    public boolean func_77951_h() {
        return func_77984_f() && itemDamage > 0;
    }

    /**
     * damageItem: adds damage to a damageable stack; once the damage passes the maximum, one item
     * breaks (the count drops by one and the damage starts again from 0).
     */
    public void func_77972_a(int amount, EntityLivingBase entityIn) {
        if (!func_77984_f()) return;
        if (amount <= 0) return;
        this.itemDamage += amount;
        if (this.itemDamage > func_77958_k()) {
            func_190918_g(1);
            this.itemDamage = 0;
        }
    }

    /** hasTagCompound */
    public boolean func_77942_o() {
        return !func_190926_b() && stackTagCompound != null;
    }

    /** getTagCompound: the stack's own tag (not a copy), or null. */
    @Nullable
    public NBTTagCompound func_77978_p() {
        return stackTagCompound;
    }

    /** setTagCompound */
    public void func_77982_d(@Nullable NBTTagCompound nbt) {
        if (this == field_190927_a) return;
        this.stackTagCompound = nbt;
    }

    /** getSubCompound */
    @Nullable
    public NBTTagCompound func_179543_a(String key) {
        return stackTagCompound != null && stackTagCompound.func_150297_b(key, 10) ? stackTagCompound.func_74775_l(key) : null;
    }

    /** writeToNBT: "id" (registry name), "Count" (byte), "Damage" (short), and "tag" when present. */
    public NBTTagCompound func_77955_b(NBTTagCompound nbt) {
        Item it = func_77973_b();
        nbt.func_74778_a("id", it.getRegistryName() == null ? "minecraft:air" : it.getRegistryName().toString());
        nbt.func_74774_a("Count", (byte) func_190916_E());
        nbt.func_74777_a("Damage", (short) itemDamage);
        if (stackTagCompound != null) nbt.func_74782_a("tag", stackTagCompound.func_74737_b());
        return nbt;
    }

    /** copy: a separate stack with the same item, count, damage and a copy of the tag. */
    public ItemStack func_77946_l() {
        if (func_190926_b()) return field_190927_a;
        ItemStack copy = new ItemStack(item, stackSize, itemDamage);
        if (stackTagCompound != null) copy.stackTagCompound = stackTagCompound.func_74737_b();
        return copy;
    }

    /** isItemEqual: same item and damage (count and tag ignored). */
    public boolean func_77969_a(ItemStack other) {
        return !other.func_190926_b() && this.item == other.item && this.itemDamage == other.itemDamage;
    }

    /** areItemsEqual: the same stack, or two non-empty stacks with the same item and damage. */
    public static boolean func_179545_c(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return !a.func_190926_b() && !b.func_190926_b() && a.func_77969_a(b);
    }

    /** areItemStackTagsEqual: both empty, or both non-empty with equal tags (a missing tag equals only a missing tag). */
    public static boolean func_77970_a(ItemStack a, ItemStack b) {
        if (a.func_190926_b() && b.func_190926_b()) return true;
        if (a.func_190926_b() || b.func_190926_b()) return false;
        if (a.stackTagCompound == null) return b.stackTagCompound == null;
        return a.stackTagCompound.equals(b.stackTagCompound);
    }

    /** areItemStacksEqual: both empty, or the same item, count, damage and tag. */
    public static boolean func_77989_b(ItemStack a, ItemStack b) {
        if (a.func_190926_b() && b.func_190926_b()) return true;
        if (a.func_190926_b() || b.func_190926_b()) return false;
        return a.stackSize == b.stackSize && a.item == b.item && a.itemDamage == b.itemDamage && func_77970_a(a, b);
    }

    /** getDisplayName: the custom name (display.Name) if set, otherwise the item's translated name. */
    public String func_82833_r() {
        NBTTagCompound display = func_179543_a("display");
        if (display != null && display.func_150297_b("Name", 8)) return display.func_74779_i("Name");
        return func_77973_b().func_77653_i(this);
    }

    /** getTooltip: the display name, then the lines the item adds (addInformation), as the inventory shows on hover. */
    public java.util.List<String> func_82840_a(@Nullable net.minecraft.entity.player.EntityPlayer playerIn, net.minecraft.client.util.ITooltipFlag advanced) {
        java.util.List<String> list = new java.util.ArrayList<String>();
        list.add(func_82833_r());
        func_77973_b().func_77624_a(this, playerIn == null ? null : playerIn.field_70170_p, list, advanced);
        return list;
    }

    /** isItemEnchanted */
    public boolean func_77948_v() {
        return stackTagCompound != null && stackTagCompound.func_150297_b("ench", 9)
                && !stackTagCompound.func_150295_c("ench", 10).func_82582_d();
    }

    @Override
    public String toString() {
        return func_190916_E() + "x" + func_77973_b().func_77658_a() + "@" + itemDamage;
    }
}
