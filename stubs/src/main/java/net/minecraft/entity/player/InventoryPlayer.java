// Stand-in for Minecraft 1.12.2's net.minecraft.entity.player.InventoryPlayer: 36 main slots (9 hotbar), 4 armor, 1 offhand.
package net.minecraft.entity.player;

import java.util.Arrays;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.NonNullList;

/**
 * Keeps the main, armor and offhand lists behind one flat slot index (0-35, 36-39, 40) for reads
 * and writes, and a separate numbering (0-35, 100-103, 150) for NBT.
 */
public class InventoryPlayer implements IInventory {
    public final NonNullList<ItemStack> field_70462_a = NonNullList.func_191197_a(36, ItemStack.field_190927_a);
    public final NonNullList<ItemStack> field_70460_b = NonNullList.func_191197_a(4, ItemStack.field_190927_a);
    public final NonNullList<ItemStack> field_184439_c = NonNullList.func_191197_a(1, ItemStack.field_190927_a);
    private final List<NonNullList<ItemStack>> allInventories;
    /** Selected hotbar slot (0-8). */
    public int field_70461_c;
    public EntityPlayer field_70458_d;
    private ItemStack itemStack = ItemStack.field_190927_a;

    public InventoryPlayer(EntityPlayer playerIn) {
        this.field_70458_d = playerIn;
        this.allInventories = Arrays.asList(this.field_70462_a, this.field_70460_b, this.field_184439_c);
    }

    public static boolean func_184435_e(int index) {
        return index >= 0 && index < 9;
    }

    /** The stack in the selected hotbar slot. */
    public ItemStack func_70448_g() {
        return func_184435_e(this.field_70461_c) ? this.field_70462_a.get(this.field_70461_c) : ItemStack.field_190927_a;
    }

    /** Moves the hotbar selection one slot per wheel direction (positive moves left), wrapping around. */
    public void func_70453_c(int direction) {
        if (direction > 0) {
            direction = 1;
        }
        if (direction < 0) {
            direction = -1;
        }
        this.field_70461_c -= direction;
        while (this.field_70461_c < 0) {
            this.field_70461_c += 9;
        }
        while (this.field_70461_c >= 9) {
            this.field_70461_c -= 9;
        }
    }

    /** The first empty main slot, or -1. */
    public int func_70447_i() {
        for (int i = 0; i < this.field_70462_a.size(); ++i) {
            if (this.field_70462_a.get(i).func_190926_b()) {
                return i;
            }
        }
        return -1;
    }

    /** The main slot holding an equal item (same item, meta and tags), or -1. */
    public int func_184429_b(ItemStack stack) {
        for (int i = 0; i < this.field_70462_a.size(); ++i) {
            ItemStack s = this.field_70462_a.get(i);
            if (!s.func_190926_b() && stackEqualExact(stack, s)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean stackEqualExact(ItemStack a, ItemStack b) {
        return a.func_77973_b() == b.func_77973_b() && a.func_77960_j() == b.func_77960_j()
                && ItemStack.func_77970_a(a, b);
    }

    /** True when any slot holds an item equal to the stack (item and meta). */
    public boolean func_70431_c(ItemStack stack) {
        for (List<ItemStack> list : this.allInventories) {
            for (ItemStack s : list) {
                if (!s.func_190926_b() && s.func_77969_a(stack)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes up to {@code removeCount} items matching item (null = any), meta (-1 = any) and tags (null = any); a
     * negative count removes all. Returns how many matched.
     */
    public int func_174925_a(@Nullable Item itemIn, int metadataIn, int removeCount, @Nullable NBTTagCompound itemNBT) {
        int found = 0;
        for (int i = 0; i < this.func_70302_i_(); ++i) {
            ItemStack s = this.func_70301_a(i);
            if (s.func_190926_b() || (itemIn != null && s.func_77973_b() != itemIn)
                    || (metadataIn > -1 && s.func_77960_j() != metadataIn)
                    || (itemNBT != null && !itemNBT.equals(s.func_77978_p()))) {
                continue;
            }
            int take = removeCount < 0 ? s.func_190916_E() : Math.min(removeCount - found, s.func_190916_E());
            found += take;
            if (removeCount != 0) {
                s.func_190918_g(take);
                if (s.func_190926_b()) {
                    this.func_70299_a(i, ItemStack.field_190927_a);
                }
                if (removeCount > 0 && found >= removeCount) {
                    break;
                }
            }
        }
        if (!this.itemStack.func_190926_b() && (itemIn == null || this.itemStack.func_77973_b() == itemIn) && removeCount != 0
                && (removeCount < 0 || found < removeCount)) {
            int take = removeCount < 0 ? this.itemStack.func_190916_E() : Math.min(removeCount - found, this.itemStack.func_190916_E());
            found += take;
            this.itemStack.func_190918_g(take);
        }
        if (found > 0) {
            this.func_70296_d();
        }
        return found;
    }

    /** Adds the stack to the main slots (stacking first, then empty slots); true when anything was taken. */
    public boolean func_70441_a(ItemStack stack) {
        if (stack.func_190926_b()) {
            return false;
        }
        int before = stack.func_190916_E();
        if (stack.func_77951_h()) {
            int slot = this.func_70447_i();
            if (slot < 0) {
                return false;
            }
            this.field_70462_a.set(slot, stack.func_77946_l());
            stack.func_190920_e(0);
            this.func_70296_d();
            return true;
        }
        // First fill stacks of the same item (the selected one first), then empty slots.
        int[] order = new int[this.field_70462_a.size()];
        // Unlike the game's method, which tries the selected slot, then the offhand slot, then the
        // rest, this stub merges only into main slots (selected first), so a matching offhand
        // stack is never topped up.
        order[0] = this.field_70461_c;
        for (int i = 0, j = 1; i < this.field_70462_a.size(); ++i) {
            if (i != this.field_70461_c) {
                order[j++] = i;
            }
        }
        for (int i : order) {
            ItemStack s = this.field_70462_a.get(i);
            if (!s.func_190926_b() && canMerge(s, stack)) {
                int room = Math.min(s.func_77976_d(), this.func_70297_j_()) - s.func_190916_E();
                int move = Math.min(room, stack.func_190916_E());
                if (move > 0) {
                    s.func_190917_f(move);
                    stack.func_190918_g(move);
                }
            }
            if (stack.func_190926_b()) {
                break;
            }
        }
        while (!stack.func_190926_b()) {
            int slot = this.func_70447_i();
            if (slot < 0) {
                break;
            }
            int move = Math.min(stack.func_190916_E(), Math.min(stack.func_77976_d(), this.func_70297_j_()));
            ItemStack put = stack.func_77946_l();
            put.func_190920_e(move);
            this.field_70462_a.set(slot, put);
            stack.func_190918_g(move);
        }
        boolean changed = stack.func_190916_E() < before;
        if (changed) {
            this.func_70296_d();
        }
        return changed;
    }

    private static boolean canMerge(ItemStack a, ItemStack b) {
        return a.func_77973_b() == b.func_77973_b() && a.func_77985_e() && a.func_77960_j() == b.func_77960_j()
                && ItemStack.func_77970_a(a, b);
    }

    /** Drops every stack as item entities (on death) and empties the inventory. */
    public void func_70436_m() {
        for (NonNullList<ItemStack> list : this.allInventories) {
            for (int i = 0; i < list.size(); ++i) {
                ItemStack s = list.get(i);
                if (!s.func_190926_b()) {
                    this.field_70458_d.func_146097_a(s, true, false);
                    list.set(i, ItemStack.field_190927_a);
                }
            }
        }
        this.func_70296_d();
    }

    // ---------------------------------------------------------------- IInventory (0-35 main, 36-39 armor, 40 offhand)

    @Override
    public int func_70302_i_() {
        return this.field_70462_a.size() + this.field_70460_b.size() + this.field_184439_c.size();
    }

    @Override
    public ItemStack func_70301_a(int index) {
        for (NonNullList<ItemStack> list : this.allInventories) {
            if (index < list.size()) {
                return list.get(index);
            }
            index -= list.size();
        }
        return ItemStack.field_190927_a;
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        for (NonNullList<ItemStack> list : this.allInventories) {
            if (index < list.size()) {
                list.set(index, stack == null ? ItemStack.field_190927_a : stack);
                this.func_70296_d();
                return;
            }
            index -= list.size();
        }
    }

    @Override
    public ItemStack func_70298_a(int index, int count) {
        ItemStack stack = this.func_70301_a(index);
        if (stack.func_190926_b() || count <= 0) {
            return ItemStack.field_190927_a;
        }
        ItemStack taken = stack.func_77979_a(count);
        if (stack.func_190926_b()) {
            this.func_70299_a(index, ItemStack.field_190927_a);
        }
        this.func_70296_d();
        return taken;
    }

    @Override
    public int func_70297_j_() {
        return 64;
    }

    /**
     * Does nothing in this stub, unlike the game's InventoryPlayer, where it records that the
     * inventory changed, so every call to it here has no effect.
     */
    @Override
    public void func_70296_d() {
    }

    @Override
    public String func_70005_c_() {
        return "container.inventory";
    }

    // ---------------------------------------------------------------- NBT

    /** Writes every non-empty slot with its index byte ("Slot": 0-35 main, 100-103 armor, 150 offhand). */
    public NBTTagList func_70442_a(NBTTagList list) {
        writeList(list, this.field_70462_a, 0);
        writeList(list, this.field_70460_b, 100);
        writeList(list, this.field_184439_c, 150);
        return list;
    }

    private static void writeList(NBTTagList out, NonNullList<ItemStack> stacks, int base) {
        for (int i = 0; i < stacks.size(); ++i) {
            if (!stacks.get(i).func_190926_b()) {
                NBTTagCompound tag = new NBTTagCompound();
                tag.func_74774_a("Slot", (byte) (base + i));
                stacks.get(i).func_77955_b(tag);
                out.func_74742_a(tag);
            }
        }
    }

    public void func_70443_b(NBTTagList list) {
        this.func_174888_l();
        for (int i = 0; i < list.func_74745_c(); ++i) {
            NBTTagCompound tag = list.func_150305_b(i);
            int slot = tag.func_74771_c("Slot") & 255;
            ItemStack stack = new ItemStack(tag);
            if (stack.func_190926_b()) {
                continue;
            }
            if (slot < this.field_70462_a.size()) {
                this.field_70462_a.set(slot, stack);
            } else if (slot >= 100 && slot < 100 + this.field_70460_b.size()) {
                this.field_70460_b.set(slot - 100, stack);
            } else if (slot >= 150 && slot < 150 + this.field_184439_c.size()) {
                this.field_184439_c.set(slot - 150, stack);
            }
        }
    }
}
