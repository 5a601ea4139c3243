// Stand-in for Minecraft 1.12.2's net.minecraft.inventory.ContainerRepair (the anvil): two inputs, an output, then the player's inventory; plain repair and rename.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class ContainerRepair extends Container {
    private final IInventory outputSlot;
    private final InventoryBasic inputSlots;
    private final World world;
    private final EntityPlayer player;
    /** maximumCost: level cost of the current result. */
    public int field_82854_e;
    private String repairedItemName;

    public ContainerRepair(InventoryPlayer playerInventory, World worldIn, EntityPlayer player) {
        this.world = worldIn;
        this.player = player;
        this.outputSlot = new InventoryBasic("Repair", true, 1);
        this.inputSlots = new InventoryBasic("Repair", true, 2);
        this.inputSlots.func_110134_a(new IInventoryChangedListener() {
            @Override
            public void func_76316_a(IInventory invBasic) {
                ContainerRepair.this.func_75130_a(invBasic);
            }
        });
        this.func_75146_a(new Slot(inputSlots, 0, 27, 47));
        this.func_75146_a(new Slot(inputSlots, 1, 76, 47));
        this.func_75146_a(new Slot(outputSlot, 0, 134, 47) {
            @Override
            public boolean func_75214_a(ItemStack stack) {
                return false;
            }

            @Override
            public boolean func_82869_a(EntityPlayer playerIn) {
                return ContainerRepair.this.field_82854_e > 0 && this.func_75216_d();
            }

            /** Taking the result uses up the inputs: the left one, and one item (or the whole stack) on the right. */
            @Override
            public ItemStack func_190901_a(EntityPlayer thePlayer, ItemStack stack) {
                ItemStack right = inputSlots.func_70301_a(1);
                inputSlots.func_70299_a(0, ItemStack.field_190927_a);
                if (!right.func_190926_b()) {
                    right.func_190918_g(1);
                    inputSlots.func_70299_a(1, right.func_190926_b() ? ItemStack.field_190927_a : right);
                }
                ContainerRepair.this.field_82854_e = 0;
                return super.func_190901_a(thePlayer, stack);
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.func_75146_a(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.func_75146_a(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
    }

    @Override
    public void func_75130_a(IInventory inventoryIn) {
        super.func_75130_a(inventoryIn);
        if (inventoryIn == this.inputSlots) this.func_82848_d();
    }

    /**
     * updateRepairOutput. Two damaged items of the same kind give one whose remaining durability is
     * the sum of both plus 12% of the maximum (cost 2). A new name set by updateItemName renames the
     * left item (cost 1). Anything else gives no result.
     */
    public void func_82848_d() {
        ItemStack left = inputSlots.func_70301_a(0);
        ItemStack right = inputSlots.func_70301_a(1);
        field_82854_e = 0;
        if (left.func_190926_b()) {
            outputSlot.func_70299_a(0, ItemStack.field_190927_a);
            return;
        }
        ItemStack result = left.func_77946_l();
        int cost = 0;
        if (!right.func_190926_b()) {
            if (!left.func_77984_f() || right.func_77973_b() != left.func_77973_b()) {
                outputSlot.func_70299_a(0, ItemStack.field_190927_a);
                return;
            }
            int max = left.func_77958_k();
            int remaining = (max - left.func_77952_i()) + (max - right.func_77952_i()) + max * 12 / 100;
            result.func_77964_b(Math.max(0, max - remaining));
            cost += 2;
        }
        if (repairedItemName != null && !repairedItemName.isEmpty() && !repairedItemName.equals(left.func_82833_r())) {
            result.func_151001_c(repairedItemName);
            cost += 1;
        }
        if (cost == 0) {
            outputSlot.func_70299_a(0, ItemStack.field_190927_a);
            return;
        }
        field_82854_e = cost;
        outputSlot.func_70299_a(0, result);
        this.func_75142_b();
    }

    /** updateItemName: the name the result should get. */
    public void func_82850_a(String newName) {
        this.repairedItemName = newName;
        if (this.func_75139_a(2).func_75216_d() || !inputSlots.func_70301_a(0).func_190926_b()) {
            this.func_82848_d();
        }
    }

    @Override
    public void func_75137_b(int id, int data) {
        if (id == 0) this.field_82854_e = data;
    }

    /** The input items go back to the player when the anvil closes (server side). */
    @Override
    public void func_75134_a(EntityPlayer playerIn) {
        super.func_75134_a(playerIn);
        if (world != null && !world.field_72995_K) {
            this.func_193327_a(playerIn, world, inputSlots);
        }
    }

    @Override
    public boolean func_75145_c(EntityPlayer playerIn) {
        return playerIn == this.player || this.player == null;
    }

    /** Shift-click: the result and the inputs go to the player; the player's items go to the inputs. */
    @Override
    public ItemStack func_82846_b(EntityPlayer playerIn, int index) {
        Slot slot = this.field_75151_b.get(index);
        if (slot == null || !slot.func_75216_d()) return ItemStack.field_190927_a;
        ItemStack stack = slot.func_75211_c();
        ItemStack copy = stack.func_77946_l();
        if (index == 2) {
            if (!slot.func_82869_a(playerIn)) return ItemStack.field_190927_a;
            if (!this.func_75135_a(stack, 3, 39, true)) return ItemStack.field_190927_a;
            slot.func_75220_a(stack, copy);
        } else if (index < 2) {
            if (!this.func_75135_a(stack, 3, 39, false)) return ItemStack.field_190927_a;
        } else if (!this.func_75135_a(stack, 0, 2, false)) {
            return ItemStack.field_190927_a;
        }
        if (stack.func_190926_b()) {
            slot.func_75215_d(ItemStack.field_190927_a);
        } else {
            slot.func_75218_e();
        }
        if (stack.func_190916_E() == copy.func_190916_E()) return ItemStack.field_190927_a;
        slot.func_190901_a(playerIn, stack);
        return copy;
    }
}
