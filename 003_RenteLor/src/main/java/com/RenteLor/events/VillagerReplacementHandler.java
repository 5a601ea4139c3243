/*
 * Replaces each villager that joins a server world with an NPC_Main at the same position and
 * facing, sets its home to that spot, and removes the original.
 */
package com.RenteLor.events;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import net.minecraft.entity.Entity;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class VillagerReplacementHandler {

    @SubscribeEvent
    public void onEntitySpawn(EntityJoinWorldEvent event) {
        Entity entity = event.getEntity();
        World world = event.getWorld();

        // Runs only on the server side. Excluding NPC_Main stops a replacement from being replaced
        // again if it counts as a villager.
        if (!world.field_72995_K && entity instanceof EntityVillager && !(entity instanceof NPC_Main)) {
            NPC_Main customVillager = new NPC_Main(world);
            customVillager.func_82149_j(entity);
            
            BlockPos spawnPosition = entity.func_180425_c();
            customVillager.spawnSetHome(world, spawnPosition);
            world.func_72838_d(customVillager);
            
            // The original is marked dead only after the new NPC has been added, so it is removed
            // on a later world update.
            entity.func_70106_y();
        }
    }
}
