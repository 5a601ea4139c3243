/*
 * Turns an NPC's death into a gravestone. It drops the inventory at the death position, places a
 * gravestone block there (a guard variant for GUARD) and fills its tile entity with the NPC's
 * name, a death-message key and parameters derived from the damage source, and the NPC's saved
 * NBT. The class holds one NPC and does all of this in onDeath.
 */
package com.RenteLor.entities.NPC_Modul;

import com.RenteLor.blocks.GravestoneBlock;
import com.RenteLor.blocks.ModBlocks;
import com.RenteLor.tileentity.TileEntityGravestone;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class NPC_Death {
    private final NPC_Main npc;

    public NPC_Death(NPC_Main npc) {
        this.npc = npc;
    }

    public void onDeath(DamageSource cause) {
        // Runs before the server check, so companion mode is cleared on the client as well.
        npc.setCompanionMode(false);

        BlockPos deathPos = npc.func_180425_c();
        World world = npc.field_70170_p;

        // World changes happen only on the server side; a client world or a missing position skips
        // everything below.
        if (world != null && !world.field_72995_K && deathPos != null) {
            if (npc.getInventory() != null) {
                for (int i = 0; i < npc.getInventory().func_70302_i_(); i++) {
                    ItemStack stack = npc.getInventory().func_70301_a(i);
                    // Each non-empty stack is dropped as a copy and its slot is then emptied. The
                    // inventory therefore holds nothing by the time the NPC's state is written to
                    // the gravestone below.
                    if (!stack.func_190926_b()) {
                        InventoryHelper.func_180173_a(world, deathPos.func_177958_n(), deathPos.func_177956_o(), deathPos.func_177952_p(), stack.func_77946_l());
                        npc.getInventory().func_70299_a(i, ItemStack.field_190927_a);
                    }
                }
            }

            boolean isGuard = npc.getNpcClass() == NPC_Class.GUARD;
            // The gravestone faces opposite to the NPC's horizontal facing; an NPC facing north
            // gets a gravestone facing south.
            IBlockState graveState = (isGuard ? ModBlocks.gravestone_guard : ModBlocks.gravestone).func_176223_P()
                    .func_177226_a(GravestoneBlock.field_185512_D, npc.func_174811_aO().func_176734_d());
            world.func_175656_a(deathPos, graveState);
            TileEntityGravestone gravestone = (TileEntityGravestone) world.func_175625_s(deathPos);
            // With no tile entity at the position, the block stays but no name, message or NPC
            // data is recorded.
            if (gravestone != null) {
                gravestone.setNPCName(npc.func_70005_c_());

                // This key and a one-element parameter array with only the NPC name are kept for
                // any source not matched below.
                String messageKey = "death.attack.rentelor.generic";
                String[] messageParams = new String[]{npc.func_70005_c_()};

                // Branches are tested in order and the first match wins. A player-caused explosion
                // therefore gets the player key, not the explosion key. Only the player and mob
                // keys add the killer's name as a second parameter.
                if (cause.func_76346_g() instanceof EntityPlayer) {
                    messageKey = "death.attack.rentelor.player";
                    messageParams = new String[]{npc.func_70005_c_(), cause.func_76346_g().func_70005_c_()
                    };
                } else if (cause.func_76346_g() instanceof EntityLivingBase) {
                    messageKey = "death.attack.rentelor.mob";
                    messageParams = new String[]{npc.func_70005_c_(), cause.func_76346_g().func_70005_c_()
                    };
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

                // A fresh compound receives the NPC's saved fields and is handed to the
                // gravestone.
                NBTTagCompound npcData = new NBTTagCompound();
                npc.func_70014_b(npcData);
                gravestone.setNPCData(npcData);

                // Marks the tile entity as changed, then sends a block update with flag 3
                // (neighbour update plus sending to clients) and requests a re-render of that
                // single block. This lets clients see the new gravestone data.
                gravestone.func_70296_d();
                IBlockState state = world.func_180495_p(deathPos);
                world.func_184138_a(deathPos, state, state, 3);
                world.func_175704_b(deathPos, deathPos);
            }
        }
    }
}
