package com.RenteLor.Interface.Special.blacksmith;

import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Smelter state for one NPC, advanced by update(). Slots 0 to 8 are inputs, and slots 9 to 17 are
 * their outputs (input i writes to 9 + i). Slot 18 holds the coins that pay for burn time.
 */
public class SmelterLogic {
    public static final int SMELT_TIME_PER_ITEM = 100; // 100 ticks = 5 seconds
    public static final int BURN_TIME = 1200; // 1200 ticks = 60 seconds (1 minute)

    private final ItemStackHandler smeltingInventory = new ItemStackHandler(19); // 9 inputs, 9 outputs, 1 coin slot
    /**
     * Tick counters indexed like input slots 0 to 8. After update() every entry is 0 whenever
     * burnTime is 0.
     */
    private int[] smeltTimes = new int[9]; // Progress of each smelting slot
    private int burnTime; // Remaining burn time
    /**
     * Only set on payment, by the setter or from NBT. update() never reads it.
     */
    private int currentBurnTime; // Total burn time granted by the last coin payment
    private int arrowAnimationTime; // Time for arrow animation

    /**
     * Returns the live handler, so inserting or extracting through it changes what the next
     * update() sees.
     */
    public IItemHandler getSmeltingInventory() {
        return smeltingInventory;
    }

    /**
     * Returns the live array, so writes to it change smelting progress directly.
     */
    public int[] getSmeltTimes() {
        return smeltTimes;
    }

    public int getBurnTime() {
        return burnTime;
    }

    public void setBurnTime(int burnTime) {
        this.burnTime = burnTime;
    }

    public int getCurrentBurnTime() {
        return currentBurnTime;
    }

    public void setCurrentBurnTime(int currentBurnTime) {
        this.currentBurnTime = currentBurnTime;
    }

    public int getArrowAnimationTime() {
        return arrowAnimationTime;
    }

    public void setArrowAnimationTime(int arrowAnimationTime) {
        this.arrowAnimationTime = arrowAnimationTime;
    }

    // Update method to handle smelting logic and coin consumption
    public void update() {
        // Decrease burn time if it's greater than 0
        if (burnTime > 0) {
            // Decrementing before the payment check lets a new payment, if possible, be taken on
            // the same tick the old burn reaches 0, so no smelting tick is lost between burns.
            burnTime--;
        }

        // If there is no burn time and there is smeltable input, consume coins to restart burning
        if (burnTime == 0 && hasSmeltableInput()) {
            ItemStack coinStack = smeltingInventory.getStackInSlot(18); // Slot 18 is the coin slot
            if (!coinStack.func_190926_b() && coinStack.func_190916_E() >= 15) {
                // simulate is false, so the coins are actually removed. Burn time is set rather
                // than added, and this branch only runs at 0, so payments never stack.
                smeltingInventory.extractItem(18, 15, false); // Consume 15 coins
                currentBurnTime = BURN_TIME; // Set the current burn time to 1200 ticks
                burnTime = BURN_TIME; // Set the burn time to 1200 ticks directly
            }
        }

        // Start smelting if burn time is available
        if (burnTime > 0) {
            boolean isSmelting = false;
            // All nine slots advance on the same burn. One payment of 1200 ticks gives 1200 / 100
            // = 12 results per busy slot, up to 108 in total.
            for (int i = 0; i < 9; i++) {
                ItemStack inputStack = smeltingInventory.getStackInSlot(i);
                if (!inputStack.func_190926_b()) {
                    isSmelting = true;
                    smeltTimes[i]++;
                    if (smeltTimes[i] >= SMELT_TIME_PER_ITEM) {
                        smeltItem(i); // Perform the smelting operation for the item
                        // The reset also happens when smeltItem produced nothing (output full or
                        // no recipe), so a blocked slot retries every 100 ticks, not every tick.
                        smeltTimes[i] = 0; // Reset the progress to 0 after smelting is complete
                    }
                } else {
                    smeltTimes[i] = 0; // Reset progress if no item is present in the input slot
                }
            }
            if (isSmelting) {
                arrowAnimationTime++;
                // The arrow counter cycles 0 to 99 on its own and is not tied to any single slot's
                // progress.
                if (arrowAnimationTime >= 100) {
                    arrowAnimationTime = 0; // Reset after a full cycle
                }
            } else {
                arrowAnimationTime = 0; // Reset animation if no smelting is happening
            }
        } else {
            // If no burn time, reset progress and animation
            for (int i = 0; i < smeltTimes.length; i++) {
                smeltTimes[i] = 0;
            }
            arrowAnimationTime = 0;
        }
    }

    // Helper method to check if there is any input ready to smelt
    public boolean hasInput() {
        // Only input slots 0 to 8 are checked. Items in the outputs or the coin slot do not count.
        for (int i = 0; i < 9; i++) {
            if (!smeltingInventory.getStackInSlot(i).func_190926_b()) {
                return true;
            }
        }
        return false;
    }

    // Checks whether any input slot holds an item that has a furnace recipe
    private boolean hasSmeltableInput() {
        for (int i = 0; i < 9; i++) {
            ItemStack stack = smeltingInventory.getStackInSlot(i);
            if (!stack.func_190926_b() && !FurnaceRecipes.func_77602_a().func_151395_a(stack).func_190926_b()) {
                return true;
            }
        }
        return false;
    }

    // Smelts the item at the given index
    public void smeltItem(int index) {
        ItemStack inputStack = smeltingInventory.getStackInSlot(index);
        if (!inputStack.func_190926_b()) {
            // FurnaceRecipes decides the result. If there is none, the input stays in place and is
            // never consumed.
            ItemStack result = FurnaceRecipes.func_77602_a().func_151395_a(inputStack);
            if (!result.func_190926_b()) {
                // Input i always goes to output 9 + i, e.g. input 3 to slot 12, and never to
                // another slot.
                int outputSlotIndex = 9 + index;
                ItemStack outputStack = smeltingInventory.getStackInSlot(outputSlotIndex);

                if (outputStack.func_190926_b()) {
                    smeltingInventory.setStackInSlot(outputSlotIndex, result.func_77946_l());
                } else if (outputStack.func_77969_a(result) && outputStack.func_190916_E() + result.func_190916_E() <= outputStack.func_77976_d()) {
                    outputStack.func_190917_f(result.func_190916_E());
                    smeltingInventory.setStackInSlot(outputSlotIndex, outputStack);
                } else {
                    return; // No space in output slot, smelting operation is interrupted
                }

                // One input item is taken per result, and only after the output slot accepted it,
                // so a blocked output consumes nothing.
                inputStack.func_190918_g(1);
                if (inputStack.func_190916_E() <= 0) {
                    smeltingInventory.setStackInSlot(index, ItemStack.field_190927_a);
                }
            }
        }
    }

    // Serialize the state of the SmelterLogic into NBT format
    public NBTTagCompound writeToNBT(NBTTagCompound compound) {
        // These keys must match readFromNBT. SmelterSavedData adds Most and Least to this same
        // compound, so those names must not be used here.
        compound.func_74782_a("SmeltingInventory", smeltingInventory.serializeNBT());
        compound.func_74783_a("SmeltTimes", smeltTimes);
        compound.func_74768_a("BurnTime", burnTime);
        compound.func_74768_a("CurrentBurnTime", currentBurnTime);
        compound.func_74768_a("ArrowAnimationTime", arrowAnimationTime);
        return compound;
    }

    // Deserialize the state of the SmelterLogic from NBT format
    public void readFromNBT(NBTTagCompound compound) {
        smeltingInventory.deserializeNBT(compound.func_74775_l("SmeltingInventory"));
        smeltTimes = compound.func_74759_k("SmeltTimes");
        burnTime = compound.func_74762_e("BurnTime");
        currentBurnTime = compound.func_74762_e("CurrentBurnTime");
        arrowAnimationTime = compound.func_74762_e("ArrowAnimationTime");
    }
}
