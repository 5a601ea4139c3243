package com.RenteLor.entities.NPC_Modul.AI.combat;

import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.events.GuardJusticeManager;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.EntityCreeper;
import net.minecraft.entity.monster.EntityEnderman;
import net.minecraft.entity.monster.EntitySpider;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

/**
 * Combat rules for both directions: what an NPC may target and what may target an NPC.
 */
public final class TargetingRules {

    private TargetingRules() {}

    /** Szabály: kit szabad egy NPC-nek célba venni. */
    public static boolean npcMayAggro(NPC_Main npc, EntityLivingBase target) {
        // A null or dead target is never allowed.
        if (target == null || !target.func_70089_S()) return false;

        // játékosra
        if (target instanceof EntityPlayer) {
            EntityPlayer p = (EntityPlayer) target;
            // Bandita: játékost mindig támadhat
            if (npc.getNPCClass() == NPC_Class.BANDIT) return true;

            // Guard: csak ha a játékos keresett és a guard falujában van
            if (npc.isGuard()) {
                // A guard needs both: the player is wanted for this NPC, and the player is inside
                // the guard's village. Bandit class is checked before guard status.
                if (GuardJusticeManager.get().isPlayerWantedForNpc(p, npc)) {
                    return npc.isPlayerInsideGuardVillage(p);
                }
                return false;
            }
            // Egyébként NEM aggro playerre
            return false;
        }

        // Creeperre: SOHA
        if (target instanceof EntityCreeper) return false;

        // Enderman: semmilyen esetben
        if (target instanceof EntityEnderman) return false;

        // Pók: fényben ne üldözze
        if (target instanceof IMob) {
            // Creepers and Endermen are refused above, before this IMob branch accepts the rest.
            // Spiders are refused only while func_72935_r is true.
            IMob mob = (IMob) target;
            if (mob instanceof EntitySpider && isBright(npc.field_70170_p)) return false;
            // Minden egyéb “monster/creature-mob (IMob)” szabad cél:
            return true;
        }

        // Nem IMob célra nem aggrolunk
        return false;
    }

    /** Szabály: egy mob kit vehet célba NPC-ből. (Amikor a mob támadja az NPC-t) */
    public static boolean mobMayAggroNpc(EntityLivingBase mob, NPC_Main npc) {
        // A null or dead entity on either side refuses.
        if (npc == null || mob == null) return false;
        if (!npc.func_70089_S() || !mob.func_70089_S()) return false;

        // Creeper: soha
        if (mob instanceof EntityCreeper) return false;
        // Enderman: soha
        if (mob instanceof EntityEnderman) return false;
        // Spider: fényben ne
        if (mob instanceof EntitySpider && isBright(npc.field_70170_p)) return false;

        // egyébként szabad
        return mob instanceof IMob;
    }

    /** Egyszerű “nappal van-e” check. */
    private static boolean isBright(World w) {
        // A null world counts as not bright, so spiders are allowed then.
        if (w == null) return false;
        return w.func_72935_r();
    }
}
