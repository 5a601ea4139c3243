/*
 * Runs a blacksmith repair screen with three slots of its own: the item to repair (0), a result
 * slot that accepts nothing (1) and a coin slot (2), followed by the player's inventory. On each
 * refresh, func_75142_b puts a fully repaired copy (damage 0) into the result slot if the coin
 * stack covers the price. The price comes from getRepairCost, banded by remaining durability.
 * Taking the result recomputes that price, deducts the coins and empties the input slot. On close,
 * the server clears the result and passes the remaining slots to func_193327_a for the player.
 */
package com.RenteLor.Interface.Special.blacksmith;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.inventory.Slot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class CustomRepairContainer extends Container {

    public static final int SLOT_REPAIR_INPUT = 0;
    public static final int SLOT_REPAIR_OUTPUT = 1;
    public static final int SLOT_COIN = 2;
    /**
     * The container's own three-slot store; its indexes are the SLOT_ constants, and it exists
     * only while this container does.
     */
    private final InventoryBasic inventory;

    /**
     * Pixel positions of the three slots inside the screen texture.
     */
    private static final int REPAIR_INPUT_X = 8;
    private static final int REPAIR_INPUT_Y = 9;
    private static final int REPAIR_OUTPUT_X = 54;
    private static final int REPAIR_OUTPUT_Y = 9;
    private static final int COIN_SLOT_X = 8;
    private static final int COIN_SLOT_Y = 35;

    public CustomRepairContainer(InventoryPlayer playerInventory) {
        this.inventory = new InventoryBasic("Repair", false, 3);

        // The order of adding matters: container slots 0-2 must match inventory slots 0-2, because
        // func_82846_b treats index < 3 as container-owned and 3..size as the player's.
        this.func_75146_a(new Slot(inventory, 0, REPAIR_INPUT_X, REPAIR_INPUT_Y));
        this.func_75146_a(new Slot(inventory, 1, REPAIR_OUTPUT_X, REPAIR_OUTPUT_Y) {
            @Override
            public boolean func_75214_a(ItemStack stack) {
                // Nothing can be placed here, so the slot only ever holds what func_75142_b
                // computed.
                return false;
            }

            @Override
            public ItemStack func_190901_a(EntityPlayer playerIn, ItemStack stack) {
                // The cost is recomputed from the input at the moment of taking. Example:
                // maxDamage 250, damage 100 gives 1 - 0.4 = 0.6, so 60 percent and a price of 30
                // coins.
                ItemStack inputStack = inventory.func_70301_a(0);
                ItemStack coinStack = inventory.func_70301_a(2);

                // With no input or no coins, nothing is charged and the input is left in place.
                if (!inputStack.func_190926_b() && !coinStack.func_190926_b()) {
                    int maxDamage = inputStack.func_77958_k();
                    // Items without durability (maxDamage 0) are neither charged nor consumed.
                    if (maxDamage > 0) {
                        int damage = inputStack.func_77952_i();
                        double durabilityPercent = 1.0 - (double) damage / (double) maxDamage;
                        // The cast truncates, so 0.996 becomes 99; any damage at all falls below
                        // 100 and costs at least 15.
                        int durabilityPercentage = (int) (durabilityPercent * 100);

                        int repairCost = getRepairCost(durabilityPercentage);
                        coinStack.func_190918_g(repairCost);

                        // A shrunk stack at zero is replaced by the shared empty stack so the slot
                        // reads as empty.
                        if (coinStack.func_190916_E() <= 0) {
                            inventory.func_70299_a(2, ItemStack.field_190927_a);
                        }

                        // The input is removed so the taken copy replaces the damaged item instead
                        // of adding to it.
                        inventory.func_70299_a(0, ItemStack.field_190927_a);
                    }
                }

                return super.func_190901_a(playerIn, stack);
            }
        });
        this.func_75146_a(new Slot(inventory, 2, COIN_SLOT_X, COIN_SLOT_Y) {
            @Override
            public boolean func_75214_a(ItemStack stack) {
                // Only the item registered as rentelor:coin is accepted.
                return stack.func_77973_b() == Item.func_111206_d("rentelor:coin");
            }
        });

        // Player slots come after the three container slots, so they take container indexes 3 to
        // 38.
        this.addPlayerInventorySlots(playerInventory);
    }

    @Override
    public boolean func_75145_c(EntityPlayer playerIn) {
        return true;
    }

    private void addPlayerInventorySlots(InventoryPlayer playerInventory) {
        // The 27 main slots use player inventory indexes 9-35 in rows 18 px apart. The hotbar
        // (0-8) sits 58 px below the first row, which is 4 px below the third row (3 × 18 = 54).
        int playerInvYOffset = 59;
        int playerInvXOffset = 8;

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 9; j++) {
                this.func_75146_a(new Slot(playerInventory, j + i * 9 + 9, playerInvXOffset + j * 18, playerInvYOffset + i * 18));
            }
        }

        for (int k = 0; k < 9; k++) {
            this.func_75146_a(new Slot(playerInventory, k, playerInvXOffset + k * 18, playerInvYOffset + 58));
        }
    }

    @Override
    public void func_75134_a(EntityPlayer playerIn) {
        super.func_75134_a(playerIn);
        // On the server only, the result is emptied first so the repaired copy is not handed back
        // alongside the still-present input.
        if (!playerIn.field_70170_p.field_72995_K) {
            inventory.func_70299_a(SLOT_REPAIR_OUTPUT, ItemStack.field_190927_a);
            this.func_193327_a(playerIn, playerIn.field_70170_p, this.inventory);
        }
    }

    @Override
    public ItemStack func_82846_b(EntityPlayer playerIn, int index) {
        ItemStack itemstack = ItemStack.field_190927_a;
        Slot slot = this.field_75151_b.get(index);

        if (slot != null && slot.func_75216_d()) {
            ItemStack itemstack1 = slot.func_75211_c();
            itemstack = itemstack1.func_77946_l();

            // The stack goes into the player slots, filling from the end. The take handler runs
            // after the merge, so coins are charged on a shift-click too.
            if (index == SLOT_REPAIR_OUTPUT) {
                // Result-slot stacks fill the player slots starting from the end.
                if (!this.func_75135_a(itemstack1, 3, this.field_75151_b.size(), true)) {
                    return ItemStack.field_190927_a;
                }
                slot.func_190901_a(playerIn, itemstack1);
                slot.func_75220_a(itemstack1, itemstack);
            } else if (index < 3) {
                if (!this.func_75135_a(itemstack1, 3, this.field_75151_b.size(), true)) {
                    return ItemStack.field_190927_a;
                }
            } else {
                // Player items are offered to the three container slots, lowest index first.
                if (!this.func_75135_a(itemstack1, 0, 3, false)) {
                    return ItemStack.field_190927_a;
                }
            }

            // A fully moved stack leaves its slot empty; otherwise the slot is marked changed.
            if (itemstack1.func_190926_b()) {
                slot.func_75215_d(ItemStack.field_190927_a);
            } else {
                slot.func_75218_e();
            }
        }

        return itemstack;
    }

    @Override
    public void func_75142_b() {
        super.func_75142_b();

        ItemStack stackToRepair = inventory.func_70301_a(SLOT_REPAIR_INPUT);
        ItemStack coinStack = inventory.func_70301_a(SLOT_COIN);

        if (!stackToRepair.func_190926_b()) {
            int maxDamage = stackToRepair.func_77958_k();
            if (maxDamage > 0) {
                int damage = stackToRepair.func_77952_i();
                double durabilityPercent = 1.0 - (double) damage / (double) maxDamage;
                int durabilityPercentage = (int) (durabilityPercent * 100);

                int repairCost = getRepairCost(durabilityPercentage);

                // Example: 40 coins and an item at 60 percent (cost 30) gets a repaired copy
                // offered; 20 coins would not.
                if (!coinStack.func_190926_b() && coinStack.func_190916_E() >= repairCost) {
                    ItemStack repairedStack = stackToRepair.func_77946_l();
                    // Only the copy is repaired; the input keeps its damage until the result is
                    // taken.
                    repairedStack.func_77964_b(0);
                    inventory.func_70299_a(SLOT_REPAIR_OUTPUT, repairedStack);
                } else {
                    // The result is cleared whenever the coins fall short, the item has no
                    // durability or the input is empty, so a stale repair never stays visible.
                    inventory.func_70299_a(SLOT_REPAIR_OUTPUT, ItemStack.field_190927_a);
                }
            } else {
                inventory.func_70299_a(SLOT_REPAIR_OUTPUT, ItemStack.field_190927_a);
            }
        } else {
            inventory.func_70299_a(SLOT_REPAIR_OUTPUT, ItemStack.field_190927_a);
        }
    }

    /**
     * Bands of 25 percent: 100 costs 0, 75-99 cost 15, 50-74 cost 30, 25-49 cost 45, 1-24 cost 60,
     * and 0 or less costs 75. A price of 0 still needs a non-empty coin slot to produce a result.
     */
    private int getRepairCost(int durabilityPercentage) {
        if (durabilityPercentage >= 100) {
            return 0;
        } else if (durabilityPercentage >= 75) {
            return 15;
        } else if (durabilityPercentage >= 50) {
            return 30;
        } else if (durabilityPercentage >= 25) {
            return 45;
        } else if (durabilityPercentage > 0) {
            return 60;
        } else {
            return 75;
        }
    }
}
