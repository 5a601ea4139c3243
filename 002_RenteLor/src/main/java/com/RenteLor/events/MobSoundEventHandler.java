/*
 * Lets companion-mode NPC_Main entities react to nearby hostile mobs. On each living-entity
 * update, a zombie, skeleton, creeper, spider or enderman has a 1 in 200 chance to trigger. The
 * handler then finds NPC_Main entities inside a 16-block cube around the mob. It calls
 * reactToMobSound with a key for that mob type on every companion whose distance lies between 10
 * and 16 blocks. All calls share the one Random field.
 */
package com.RenteLor.events;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.util.List;
import java.util.Random;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.EntityCreeper;
import net.minecraft.entity.monster.EntityEnderman;
import net.minecraft.entity.monster.EntitySkeleton;
import net.minecraft.entity.monster.EntitySpider;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class MobSoundEventHandler {

    private Random random = new Random();

    @SubscribeEvent
    public void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
        EntityLivingBase entity = event.getEntityLiving();
        
        if (!isMobOfInterest(entity)) {
            return;
        }

        // The roll happens once per update of each matching mob, so on average each mob triggers
        // once every 200 updates.
        if (random.nextInt(200) == 0) {
            String mobKey = getMobSoundKey(entity);
            if (mobKey == null) {
                return;
            }

            double x = entity.field_70165_t;
            double y = entity.field_70163_u;
            double z = entity.field_70161_v;

            // NPCs closer than 10 blocks are skipped as well. Example: an NPC 12 blocks away
            // reacts, while one at 8 or 18 blocks does not.
            double minHearingDistance = 10.0;
            double maxHearingDistance = 16.0;

            // The search box is a cube whose corners lie about 27.7 blocks from the mob; the
            // distance check below cuts it down to a spherical shell.
            List<NPC_Main> npcs = entity.field_70170_p.func_72872_a(
                NPC_Main.class,
                new AxisAlignedBB(x - maxHearingDistance, y - maxHearingDistance, z - maxHearingDistance,
                                  x + maxHearingDistance, y + maxHearingDistance, z + maxHearingDistance)
            );

            if (npcs.isEmpty()) {
                return;
            }

            for (NPC_Main npc : npcs) {
                if (!npc.isCompanionMode()) {
                    continue;
                }

                // Straight-line distance from the NPC to the mob's position.
                double distance = npc.func_70011_f(x, y, z);
                if (distance >= minHearingDistance && distance <= maxHearingDistance) {
                    npc.reactToMobSound(mobKey);
                }
            }
        }
    }

    private boolean isMobOfInterest(EntityLivingBase entity) {
        return entity instanceof EntityZombie ||
               entity instanceof EntitySkeleton ||
               entity instanceof EntityCreeper ||
               entity instanceof EntitySpider ||
               entity instanceof EntityEnderman;
    }

    private String getMobSoundKey(EntityLivingBase entity) {
        if (entity instanceof EntityZombie) {
            return "zombie_sound";
        } else if (entity instanceof EntitySkeleton) {
            return "skeleton_sound";
        } else if (entity instanceof EntityCreeper) {
            return "creeper_sound";
        } else if (entity instanceof EntitySpider) {
            return "spider_sound";
        } else if (entity instanceof EntityEnderman) {
            return "enderman_sound";
        }
        return null;
    }
}
