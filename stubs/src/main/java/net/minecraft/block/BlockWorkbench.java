// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockWorkbench: the crafting table (there is no crafting screen here).
package net.minecraft.block;

import net.minecraft.block.material.Material;

public class BlockWorkbench extends Block {
    protected BlockWorkbench() {
        super(Material.field_151575_d);
    }
}
