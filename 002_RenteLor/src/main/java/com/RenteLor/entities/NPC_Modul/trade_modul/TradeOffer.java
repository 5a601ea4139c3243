/*
 * Describes one trade: up to two required input stacks, an output stack and a stock counter that
 * can be unlimited. fromJson builds an offer from a JSON entry, turning "modid:item[:meta][{nbt}]"
 * strings into stacks through createItemStackFromString and then adding enchantments and extra NBT
 * to the output. writeToNBT and readFromNBT store and restore the same five fields, while toJson
 * writes a flat summary. canPlayerAfford checks offered stacks against the required counts, and
 * decreaseRemaining uses up one unit of stock.
 */
package com.RenteLor.entities.NPC_Modul.trade_modul;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTException;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class TradeOffer {
    /**
     * input2 holds the empty stack when the offer needs only one input, and the other methods test
     * for that rather than for null.
     */
    private ItemStack input1;
    private ItemStack input2;
    private ItemStack output;
    /**
     * When infinite is true, decreaseRemaining leaves remaining untouched.
     */
    private boolean infinite;
    private int remaining;

    public TradeOffer(ItemStack input1, ItemStack input2, ItemStack output, boolean infinite, int remaining) {
        this.input1 = input1;
        this.input2 = input2;
        this.output = output;
        this.infinite = infinite;
        this.remaining = remaining;
    }
    
    /**
     * Compares stack sizes only; the item type and NBT of the player's stacks are not checked
     * here. For example, if input1 needs 5 and the player offers 3, the result is false. When
     * input2 is empty, playerInput2 is ignored and may itself be empty.
     */
    public boolean canPlayerAfford(ItemStack playerInput1, ItemStack playerInput2) {
        if (playerInput1.func_190926_b() || playerInput1.func_190916_E() < input1.func_190916_E()) {
            return false;
        }
        if (!input2.func_190926_b() && (playerInput2.func_190926_b() || playerInput2.func_190916_E() < input2.func_190916_E())) {
            return false;
        }
        return true;
    }

    public ItemStack getInput1() {
        return input1;
    }

    public ItemStack getInput2() {
        return input2;
    }

    public ItemStack getOutput() {
        return output;
    }

    public boolean isInfinite() {
        return infinite;
    }

    public int getRemaining() {
        return remaining;
    }

    /**
     * Stops at zero, so this method never drives remaining below 0.
     */
    public void decreaseRemaining() {
        if (!infinite && remaining > 0) {
            remaining--;
        }
    }

    /**
     * inputItem1, inputCount1, outputItem and outputCount are required. Gson returns null for a
     * missing key and the following call then throws, which TradeList.loadFromFile catches.
     * inputItem2, inputCount2, infinite, remaining, outputEnchantments and outputNBT are optional.
     */
    public static TradeOffer fromJson(JsonObject json) {
        String inputItem1Str = json.get("inputItem1").getAsString();
        String inputItem2Str = json.has("inputItem2") ? json.get("inputItem2").getAsString() : "";
        String outputItemStr = json.get("outputItem").getAsString();
        int inputCount1 = json.get("inputCount1").getAsInt();
        int inputCount2 = json.has("inputCount2") ? json.get("inputCount2").getAsInt() : 0;
        int outputCount = json.get("outputCount").getAsInt();

        ItemStack input1 = createItemStackFromString(inputItem1Str, inputCount1);
        // An empty or absent inputItem2 gives the empty stack, so a one-input trade needs no
        // inputCount2.
        ItemStack input2 = inputItem2Str.isEmpty() ? ItemStack.field_190927_a : createItemStackFromString(inputItem2Str, inputCount2);
        ItemStack output = createItemStackFromString(outputItemStr, outputCount);

        boolean infinite = json.has("infinite") ? json.get("infinite").getAsBoolean() : false;
        // Without an explicit remaining, an infinite offer gets Integer.MAX_VALUE and a limited
        // one gets 0, meaning no stock.
        int remaining = json.has("remaining") ? json.get("remaining").getAsInt() : (infinite ? Integer.MAX_VALUE : 0);

        // Each entry is an object with "id" and "level". Unknown ids are logged and skipped. The
        // "ench" list is attached only if at least one id resolved, and it replaces any "ench"
        // list that the item string's NBT already set.
        if (json.has("outputEnchantments")) {
            JsonArray enchantmentsArray = json.getAsJsonArray("outputEnchantments");
            NBTTagList enchantments = new NBTTagList();
            for (JsonElement enchantmentElement : enchantmentsArray) {
                JsonObject enchantmentObj = enchantmentElement.getAsJsonObject();
                String enchantmentId = enchantmentObj.get("id").getAsString();
                int enchantmentLevel = enchantmentObj.get("level").getAsInt();
                Enchantment enchantment = Enchantment.func_180305_b(enchantmentId);
                if (enchantment != null) {
                    NBTTagCompound enchantmentTag = new NBTTagCompound();
                    enchantmentTag.func_74777_a("id", (short) Enchantment.func_185258_b(enchantment));
                    enchantmentTag.func_74777_a("lvl", (short) enchantmentLevel);
                    enchantments.func_74742_a(enchantmentTag);
                } else {
                    System.err.println("(!)(#MetaNPC) Invalid enchantment ID: " + enchantmentId);
                }
            }
            if (enchantments.func_74745_c() > 0) {
                NBTTagCompound tagCompound = output.func_77978_p();
                if (tagCompound == null) {
                    tagCompound = new NBTTagCompound();
                    output.func_77982_d(tagCompound);
                }
                tagCompound.func_74782_a("ench", enchantments);
            }
        }

        // Runs after the enchantment step, so keys in outputNBT are merged on top of the existing
        // tag, including an "ench" key. A parse error is logged and leaves the output as it was.
        if (json.has("outputNBT")) {
            String nbtDataStr = json.get("outputNBT").getAsString();
            try {
                NBTTagCompound tagCompound = net.minecraft.nbt.JsonToNBT.func_180713_a(nbtDataStr);
                
                NBTTagCompound existingTagCompound = output.func_77978_p();
                if (existingTagCompound == null) {
                    existingTagCompound = new NBTTagCompound();
                }
                
                existingTagCompound.func_179237_a(tagCompound);
                output.func_77982_d(existingTagCompound);
            } catch (NBTException e) {
                System.err.println("(!)(#MetaNPC) Error when parsing NBT for output: " + e.getMessage());
            }
        }

        if (output.func_77942_o()) {
        }

        return new TradeOffer(input1, input2, output, infinite, remaining);
    }

    // Expected format: "modid:item[:meta][{nbt}]"
    private static ItemStack createItemStackFromString(String itemStr, int count) {
        // Any failure is logged and returns the empty stack instead of throwing, so fromJson
        // carries on with an empty input or output. Failures include fewer than two colon parts, a
        // non-numeric meta, an unknown item and bad NBT.
        try {
            // Splits on the first "{" only, so braces inside the NBT stay intact. Example:
            // "minecraft:wool:14{display:{Name:\"A\"}}" gives itemAndMeta "minecraft:wool:14" and
            // nbt "{display:{Name:\"A\"}}", then id "minecraft:wool" and meta 14.
            String[] mainParts = itemStr.split("\\{", 2);
            String itemAndMeta = mainParts[0];
            String nbtDataStr = mainParts.length > 1 ? "{" + mainParts[1] : "";

            String[] itemMetaParts = itemAndMeta.split(":");
            if (itemMetaParts.length < 2) {
                throw new IllegalArgumentException("(!)(#MetaNPC) Invalid item string: " + itemStr);
            }
            // Parts beyond the third are ignored; without a third part, meta stays 0.
            String itemId = itemMetaParts[0] + ":" + itemMetaParts[1];
            int meta = 0;
            if (itemMetaParts.length > 2) {
                meta = Integer.parseInt(itemMetaParts[2]);
            }

            Item item = Item.func_111206_d(itemId);
            if (item == null) {
                throw new IllegalArgumentException("(!)(#MetaNPC) Invalid item ID: " + itemId);
            }

            ItemStack stack = new ItemStack(item, count, meta);

            if (!nbtDataStr.isEmpty()) {
                NBTTagCompound nbt = net.minecraft.nbt.JsonToNBT.func_180713_a(nbtDataStr);
                stack.func_77982_d(nbt);
            }

            return stack;
        } catch (Exception e) {
            System.err.println("(!)(#MetaNPC) Error creating ItemStack from string: " + itemStr);
            e.printStackTrace();
            return ItemStack.field_190927_a;
        }
    }

    /**
     * Item ids and meta go into separate keys, and stack NBT and enchantments are not written.
     * fromJson reads meta only from inside the item string and ignores the inputMeta and
     * outputMeta keys.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();

        json.addProperty("inputItem1", input1.func_77973_b().getRegistryName().toString());
        json.addProperty("inputMeta1", input1.func_77960_j());
        json.addProperty("inputCount1", input1.func_190916_E());

        if (!input2.func_190926_b()) {
            json.addProperty("inputItem2", input2.func_77973_b().getRegistryName().toString());
            json.addProperty("inputMeta2", input2.func_77960_j());
            json.addProperty("inputCount2", input2.func_190916_E());
        } else {
            // An absent second input is written as an empty id with zero meta and count, which
            // fromJson reads back as the empty stack.
            json.addProperty("inputItem2", "");
            json.addProperty("inputMeta2", 0);
            json.addProperty("inputCount2", 0);
        }

        json.addProperty("outputItem", output.func_77973_b().getRegistryName().toString());
        json.addProperty("outputMeta", output.func_77960_j());
        json.addProperty("outputCount", output.func_190916_E());

        json.addProperty("infinite", infinite);
        json.addProperty("remaining", remaining);

        return json;
    }

    /**
     * Also stores an empty input2, so readFromNBT always finds all three stack keys.
     */
    public NBTTagCompound writeToNBT() {
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74782_a("input1", input1.func_77955_b(new NBTTagCompound()));
        nbt.func_74782_a("input2", input2.func_77955_b(new NBTTagCompound()));
        nbt.func_74782_a("output", output.func_77955_b(new NBTTagCompound()));
        nbt.func_74757_a("infinite", infinite);
        nbt.func_74768_a("remaining", remaining);
        return nbt;
    }

    public static TradeOffer readFromNBT(NBTTagCompound nbt) {
        // Each stack is rebuilt from its saved compound. If their keys are missing, infinite and
        // remaining fall back to false and 0.
        ItemStack input1 = new ItemStack(nbt.func_74775_l("input1"));
        ItemStack input2 = new ItemStack(nbt.func_74775_l("input2"));
        ItemStack output = new ItemStack(nbt.func_74775_l("output"));
        boolean infinite = nbt.func_74767_n("infinite");
        int remaining = nbt.func_74762_e("remaining");
        return new TradeOffer(input1, input2, output, infinite, remaining);
    }
}
