/*
 * Turns an NPC's death into a gravestone. Companion mode is switched off on both sides. On the
 * server only, a gravestone block is set at the NPC's position, and its tile entity gets the NPC's
 * name, a death-message key with parameters chosen from the damage source, and an NBT snapshot of
 * the NPC. If the tile entity lookup returns null, the block stays but holds no data.
 */
package com.RenteLor.entities.NPC_Modul;

import com.RenteLor.blocks.GravestoneBlock;
import com.RenteLor.blocks.ModBlocks;
import com.RenteLor.tileentity.TileEntityGravestone;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class NPC_Death {

	private NPC_Main npc;

	public NPC_Death(NPC_Main npc) {
		this.npc = npc;
	}

	public void onDeath(DamageSource cause) {

		// Stoppe die Begleitung

		npc.setCompanionMode(false);

        // Position of death
        BlockPos deathPos = npc.func_180425_c();
        World world = npc.field_70170_p;

        // Create the gravestone block on the server side
        if (!world.field_72995_K) { // Check if we are on the server side

             IBlockState graveState = ModBlocks.gravestone.func_176223_P()
                    .func_177226_a(GravestoneBlock.field_185512_D, npc.func_174811_aO().func_176734_d());

            world.func_175656_a(deathPos, graveState);

            // Now get the TileEntity of the gravestone
            TileEntityGravestone gravestone = (TileEntityGravestone) world.func_175625_s(deathPos);
            // The cast expects a TileEntityGravestone at this position; a null result skips all
            // data and leaves a blank gravestone.
            if (gravestone != null) {
                gravestone.setNPCName(npc.func_70005_c_());

                // Default death message
                String messageKey = "death.attack.rentelor.generic";
                String[] messageParams = new String[]{npc.func_70005_c_()};

                // Determine the cause of death and adjust message and parameters accordingly
                if (cause.func_76346_g() instanceof EntityPlayer) {
                    messageKey = "death.attack.rentelor.player";
                    messageParams = new String[]{npc.func_70005_c_(), cause.func_76346_g().func_70005_c_()};
                } else if (cause.func_76346_g() instanceof EntityLivingBase) {
                    messageKey = "death.attack.rentelor.mob";
                    messageParams = new String[]{npc.func_70005_c_(), cause.func_76346_g().func_70005_c_()};
                } else if (cause == DamageSource.field_76379_h) {
                    messageKey = "death.attack.rentelor.fall";
                } else if (cause == DamageSource.field_76369_e) {
                    messageKey = "death.attack.rentelor.drown";
                } else if (cause == DamageSource.field_76372_a || cause == DamageSource.field_76370_b || cause == DamageSource.field_76371_c) {
                    messageKey = "death.attack.rentelor.fire";
                } else if (cause.func_94541_c()) {
                    messageKey = "death.attack.rentelor.explosion";
                } else if (cause == DamageSource.field_76376_m) {
                    messageKey = "death.attack.rentelor.magic";
                } else if (cause == DamageSource.field_76366_f) {
                    messageKey = "death.attack.rentelor.starve";
                } else if (cause == DamageSource.field_76367_g) {
                    messageKey = "death.attack.rentelor.cactus";
                } else if (cause == DamageSource.field_82728_o) {
                    messageKey = "death.attack.rentelor.anvil";
                } else if (cause == DamageSource.field_82729_p) {
                    messageKey = "death.attack.rentelor.fallingBlock";
                } else if (cause == DamageSource.field_76368_d) {
                    messageKey = "death.attack.rentelor.inWall";
                } else if (cause == DamageSource.field_76380_i) {
                    messageKey = "death.attack.rentelor.outOfWorld";
                }

                gravestone.setDeathMessageKey(messageKey);
                gravestone.setDeathMessageParams(messageParams);

                // Save all NPC data to the gravestone
                NBTTagCompound npcData = new NBTTagCompound();
                npc.func_70014_b(npcData); // Save NPC data in NBT
                gravestone.setNPCData(npcData);

                // Force data sync
                gravestone.func_70296_d();  // Mark the tile entity as changed
                // Passing the same state as both old and new with flag 3 sends the update without
                // changing the block, so clients receive the tile entity data that was just set.
                IBlockState state = world.func_180495_p(deathPos);
                world.func_184138_a(deathPos, state, state, 3);  // Block update flag
                world.func_175704_b(deathPos, deathPos);  // Re-render the block
            }
        }
    }
}
