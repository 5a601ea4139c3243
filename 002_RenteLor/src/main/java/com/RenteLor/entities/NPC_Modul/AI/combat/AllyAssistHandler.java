package com.RenteLor.entities.NPC_Modul.AI.combat;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Makes living companion NPCs near a player join the player's fights. When the player attacks a
 * living entity, or is hurt by one whose true source is living, each nearby companion that
 * TargetingRules allows to aggro on that entity and that has no living target gets it as its
 * attack target. Nearby means within 16 blocks horizontally and 4 vertically.
 */
@Mod.EventBusSubscriber(modid = "rentelor")
public final class AllyAssistHandler {

    private static final double ASSIST_RADIUS = 16.0;

    @SubscribeEvent
    public static void onPlayerAttacks(AttackEntityEvent e) {
        EntityPlayer player = e.getEntityPlayer();
        Entity tgt = e.getTarget();
        if (!(tgt instanceof EntityLivingBase)) return;
        assistNearbyCompanions(player, (EntityLivingBase) tgt);
    }

@SubscribeEvent
public static void onPlayerHurt(LivingHurtEvent e) {
    if (!(e.getEntityLiving() instanceof EntityPlayer)) return;
    EntityPlayer player = (EntityPlayer) e.getEntityLiving();
    // Uses the true source, so for a projectile the enemy becomes the shooter, not the projectile.
    Entity src = e.getSource().func_76346_g();
    if (!(src instanceof EntityLivingBase)) return;
    assistNearbyCompanions(player, (EntityLivingBase) src);
}

    private static void assistNearbyCompanions(EntityPlayer player, EntityLivingBase enemy) {
        List<NPC_Main> allies = player.field_70170_p.func_175647_a(
                NPC_Main.class, player.func_174813_aQ().func_72314_b(ASSIST_RADIUS, 4, ASSIST_RADIUS),
                ally -> ally.isCompanion() && ally.func_70089_S()
        );

        for (NPC_Main npc : allies) {
            // The rules refuse creepers and endermen, and refuse players unless the NPC is a
            // bandit or a guard with a wanted player in its village, so such enemies bring no
            // help.
            if (!TargetingRules.npcMayAggro(npc, enemy)) continue;
            // NPCs already fighting a living target keep it, so repeated hits do not switch them
            // between enemies.
            if (npc.func_70638_az() != null && npc.func_70638_az().func_70089_S()) continue;
            npc.func_70624_b(enemy);
        }
    }
}
