package com.RenteLor.events;

import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.DamageSource;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * GuardLawEventHandler
 *
 * Передаёт в GuardJusticeManager:
 * - попадание игрока по гражданскому NPC -> onNpcHit
 * - убийство гражданского NPC игроком -> onNpcKilled
 */
public class GuardLawEventHandler
{
    @SubscribeEvent
    /**
     * onNpcHurt — invoked when a living entity is hurt. Notifies Guard justice system if a player hit a non-guard NPC that survives the hit.
     */
    public void onNpcHurt(LivingHurtEvent event)
    {
        if (!(event.getEntityLiving() instanceof NPC_Main))
        {
            return;
        }

        NPC_Main victim = (NPC_Main) event.getEntityLiving();

        // Guards are never "civilians" for law
        if (victim.getNpcClass() == NPC_Class.GUARD)
        {
            return;
        }

        // Only hits whose reported source entity is a player count. Any other source, or none,
        // returns early.
        Entity source = event.getSource().func_76346_g();
        if (!(source instanceof EntityPlayer))
        {
            return;
        }

        EntityPlayer player = (EntityPlayer) source;

        // Health left after this hit. For example, 6.0 health minus 8.0 damage gives -2.0, so the
        // hit is treated as a kill and skipped here.
        float remainingHealth = victim.func_110143_aJ() - event.getAmount();

        // Limit: only call manager if the hit does NOT kill the NPC.
        if (remainingHealth <= 0.0f)
        {
            // Let LivingDeathEvent handle kill flow
            return;
        }

        // Reached only for a non-guard NPC hit by a player and left with health above zero.
        GuardJusticeManager.get().onNpcHit(victim, player);
    }

    // NPC_Zombification cancels every NPC death event first, so this handler asks for cancelled events too.
    @SubscribeEvent(receiveCanceled = true)
    /**
     * onNpcDeath — handles NPC death involving a player; forwards to Guard justice system if victim is non-guard.
     */
    public void onNpcDeath(LivingDeathEvent event)
    {
        if (!(event.getEntityLiving() instanceof NPC_Main))
        {
            return;
        }
        // These are the same guard and player filters as onNpcHurt, so a fatal player hit goes to
        // onNpcKilled rather than onNpcHit.
        NPC_Main victim = (NPC_Main) event.getEntityLiving();
        if (victim.getNpcClass() == NPC_Class.GUARD)
        {
            return;
        }

        DamageSource src = event.getSource();
        Entity source = src.func_76346_g();
        if (!(source instanceof EntityPlayer))
        {
            return;
        }

        EntityPlayer player = (EntityPlayer) source;

        // Killing blows skipped by onNpcHurt are reported here.
        GuardJusticeManager.get().onNpcKilled(victim, player);
    }
}
