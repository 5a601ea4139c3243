/*
 * Classifies block states as ore using a lazily built set of ore blocks, and checks whether a
 * position has any neighbour for which the world's func_175623_d holds.
 */
package com.RenteLor.Interface.Special.miner;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.oredict.OreDictionary;

public final class OreSense {
    private OreSense() {}

    private static Set<Block> ORE_BLOCKS; 

    // Lazily collects every block registered under an "ore*" dictionary name, plus the vanilla ores
    public static synchronized void ensureInit() {
        // The set is built only once, so ore names registered after the first call never reach it.
        if (ORE_BLOCKS != null) return;
        ORE_BLOCKS = new HashSet<>();

        for (String name : OreDictionary.getOreNames()) {
            // The prefix test is case-sensitive.
            if (!name.startsWith("ore")) continue;
            for (ItemStack st : OreDictionary.getOres(name)) {
                Block b = Block.func_149634_a(st.func_77973_b());
                // Items with no block, and the field_150350_a block, are left out.
                if (b != null && b != Blocks.field_150350_a) ORE_BLOCKS.add(b);
            }
        }
        // These are added whether or not the dictionary listed them, and the HashSet drops
        // repeats.
        ORE_BLOCKS.add(Blocks.field_150365_q);   
        ORE_BLOCKS.add(Blocks.field_150366_p);
        ORE_BLOCKS.add(Blocks.field_150352_o);
        ORE_BLOCKS.add(Blocks.field_150450_ax);
        ORE_BLOCKS.add(Blocks.field_150439_ay);
        ORE_BLOCKS.add(Blocks.field_150369_x);
        ORE_BLOCKS.add(Blocks.field_150482_ag);
        ORE_BLOCKS.add(Blocks.field_150412_bA);
        ORE_BLOCKS.add(Blocks.field_150449_bY);
    }

    public static boolean isOre(IBlockState state) {
        ensureInit();
        // This matches on the block alone, so every state of an ore block counts.
        return ORE_BLOCKS.contains(state.func_177230_c());
    }

    public static boolean isExposed(World w, BlockPos pos) {
        for (EnumFacing f : EnumFacing.field_82609_l) {
            // Returns on the first matching neighbour.
            if (w.func_175623_d(pos.func_177972_a(f))) return true;
        }
        return false;
    }
}
