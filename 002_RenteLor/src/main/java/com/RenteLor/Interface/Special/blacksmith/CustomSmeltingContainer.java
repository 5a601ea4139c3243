/*
 * Builds the smelter screen over a SmelterLogic's item handler: nine ore inputs, a coin slot, nine
 * outputs, then the player's inventory. Handler indexes are inputs 0-8, outputs 9-17 and coin 18,
 * but container order is inputs, coin, outputs. Each refresh sends burn time, current burn time
 * and arrow progress as properties 0-2, and func_75137_b writes them back into the client's
 * SmelterLogic, where the screen reads them. Shift-clicking sends ores to the inputs and coins to
 * the coin slot.
 */
package com.RenteLor.Interface.Special.blacksmith;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IContainerListener;
import net.minecraft.inventory.Slot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.SlotItemHandler;
import net.minecraftforge.oredict.OreDictionary;

public class CustomSmeltingContainer extends Container {

    /**
     * These are item handler indexes; SLOT_COIN (18) is the handler index of the coin, whose
     * container index is 9.
     */
    private static final int SLOT_INPUT_START = 0;
    private static final int SLOT_INPUT_END = 9;
    private static final int SLOT_OUTPUT_START = SLOT_INPUT_END;
    private static final int SLOT_OUTPUT_END = SLOT_OUTPUT_START + 9;
    private static final int SLOT_COIN = SLOT_OUTPUT_END;

    private final SmelterLogic smelterLogic;
    private final IItemHandler smeltingInventory;

    public CustomSmeltingContainer(InventoryPlayer playerInventory, SmelterLogic smelterLogic) {
        this.smelterLogic = smelterLogic;
        this.smeltingInventory = smelterLogic.getSmeltingInventory();

        for (int i = 0; i < 9; i++) {
            // Column i % 3 and row i / 3, 18 px apart: i = 4 sits at (26, 26).
            this.func_75146_a(new SlotItemHandler(smeltingInventory, i, 8 + (i % 3) * 18, 8 + (i / 3) * 18) {
                @Override
                public boolean func_75214_a(ItemStack stack) {
                    // Only items in an ore-dictionary "ore" group can be placed here.
                    return isOre(stack);
                }
            });
        }

        this.func_75146_a(new SlotItemHandler(smeltingInventory, SLOT_COIN, 80, 61) {
            @Override
            public boolean func_75214_a(ItemStack stack) {
                return stack.func_77973_b() == Item.func_111206_d("rentelor:coin");
            }

            @Override
            public boolean func_82869_a(EntityPlayer playerIn) {
                // Coins can always be taken back out.
                return true;
            }
        });

        for (int i = 0; i < 9; i++) {
            int outputIndex = SLOT_OUTPUT_START + i;
            // Outputs use handler indexes 9-17 in a 3 × 3 grid starting at x 116.
            this.func_75146_a(new SlotItemHandler(smeltingInventory, outputIndex, 116 + (i % 3) * 18, 8 + (i / 3) * 18) {
                @Override
                public boolean func_75214_a(ItemStack stack) {
                    // Outputs are filled by the smelter, never by the player.
                    return false;
                }

                @Override
                public ItemStack func_190901_a(EntityPlayer thePlayer, ItemStack stack) {
                    return super.func_190901_a(thePlayer, stack);
                }
            });
        }

        addPlayerInventorySlots(playerInventory);
    }

    private void addPlayerInventorySlots(InventoryPlayer playerInventory) {
        // Player rows start at y 84 here, lower than in the repair screen.
        int playerInvYOffset = 84;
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
    public void func_75142_b() {
        super.func_75142_b();
        // All three values go to every listener on each call, whether or not they changed.
        for (IContainerListener listener : this.field_75149_d) {
            listener.func_71112_a(this, 0, smelterLogic.getBurnTime());
            listener.func_71112_a(this, 1, smelterLogic.getCurrentBurnTime());
            listener.func_71112_a(this, 2, smelterLogic.getArrowAnimationTime());
        }
    }

    @Override
    public boolean func_75145_c(EntityPlayer playerIn) {
        return true;
    }

    @Override
    public ItemStack func_82846_b(EntityPlayer playerIn, int index) {
        ItemStack itemstack = ItemStack.field_190927_a;
        Slot slot = this.field_75151_b.get(index);

        // 19 equals the 9 + 1 + 9 container-owned slots, so player slots start at container index
        // 19.
        int containerSlots = SLOT_COIN + 1;

        if (slot != null && slot.func_75216_d()) {
            ItemStack originalStack = slot.func_75211_c();
            itemstack = originalStack.func_77946_l();

            if (index < containerSlots) {
                // Container stacks go to the player slots, filling from the end.
                if (!this.func_75135_a(originalStack, containerSlots, this.field_75151_b.size(), true)) {
                    return ItemStack.field_190927_a;
                }
            } else {
                if (isOre(originalStack)) {
                    // Ores are offered only to container slots 0-8.
                    if (!this.func_75135_a(originalStack, SLOT_INPUT_START, SLOT_INPUT_END, false)) {
                        return ItemStack.field_190927_a;
                    }
                } else if (originalStack.func_77973_b() == Item.func_111206_d("rentelor:coin")) {
                    // the coin slot is added to the container right after the input slots
                    if (!this.func_75135_a(originalStack, SLOT_INPUT_END, SLOT_INPUT_END + 1, false)) {
                        return ItemStack.field_190927_a;
                    }
                } else {
                    // Other items are not moved.
                    return ItemStack.field_190927_a;
                }
            }

            // An emptied stack is replaced by the empty stack; otherwise the slot is marked
            // changed.
            if (originalStack.func_190916_E() == 0) {
                slot.func_75215_d(ItemStack.field_190927_a);
            } else {
                slot.func_75218_e();
            }

            // Returning empty when nothing moved ends the repeated shift-click transfer.
            if (originalStack.func_190916_E() == itemstack.func_190916_E()) {
                return ItemStack.field_190927_a;
            }

            // Take handling runs only after at least part of the stack moved.
            slot.func_190901_a(playerIn, originalStack);
        }

        return itemstack;
    }

    @Override
    public void func_75134_a(EntityPlayer playerIn) {
        super.func_75134_a(playerIn);
    }

    @Override
    public void func_75137_b(int id, int data) {
        // Ids 0-2 follow the order in which func_75142_b sends them.
        if (id == 0) {
            smelterLogic.setBurnTime(data);
        } else if (id == 1) {
            smelterLogic.setCurrentBurnTime(data);
        } else if (id == 2) {
            smelterLogic.setArrowAnimationTime(data);
        }
    }

    private boolean isOre(ItemStack stack) {
        // A stack counts as ore when any of its ore-dictionary names starts with "ore", such as
        // "oreIron"; a stack with no entries is not ore.
        int[] oreIDs = OreDictionary.getOreIDs(stack);
        for (int id : oreIDs) {
            String name = OreDictionary.getOreName(id);
            if (name != null && name.startsWith("ore")) {
                return true;
            }
        }
        return false;
    }
}
