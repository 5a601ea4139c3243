package com.RenteLor.blocks;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.creativetab.CreativeTabs;

/**
 * The treasure of the treasure hunt: buried by EventTreasureHunt; mined, it drops itself, and the
 * hunt's NPC takes it as the found treasure.
 */
public class BlockLockedChest extends Block {

    public static final String BLOCK_ID = "locked_chest";

    public BlockLockedChest() {
        super(Material.field_151575_d);
        func_149711_c(2.5f);
        func_149647_a(CreativeTabs.field_78031_c);
        func_149663_c("rentelor." + BLOCK_ID);
        setRegistryName("rentelor", BLOCK_ID);
    }
}
