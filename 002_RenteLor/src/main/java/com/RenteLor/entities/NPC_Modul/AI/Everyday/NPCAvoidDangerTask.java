/*
 * Makes an NPC_Main run from, through the base avoid-entity behaviour with a distance of 6.0F, an
 * entity it can see that is an IMob or a player GuardJusticeManager reports as wanted at the NPC's
 * position. Vetoes for companions, dialogue, guards and combat are checked before the base checks.
 * func_75253_b also drops a player who is no longer wanted there. While running from a wanted
 * player, func_75246_d sends a random panic line to players nearby, spaced by the lastCryTick
 * throttle.
 */
package com.RenteLor.entities.NPC_Modul.AI.Everyday;

import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.events.GuardJusticeManager;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.util.text.translation.I18n;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIAvoidEntity;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.text.TextComponentString;

public class NPCAvoidDangerTask extends EntityAIAvoidEntity<EntityLivingBase> {

    private final NPC_Main npc;
    private final BooleanSupplier isCompanion;
    private final BooleanSupplier isDialogueActive;

    /**
     * Value of func_82737_E at the last panic broadcast; starting at 0, the first cry is allowed
     * once that value reaches 180.
     */
    private long lastCryTick = 0L;

    public NPCAvoidDangerTask(NPC_Main npc, double speed) {
        this(npc, speed, () -> false, () -> false);
    }

    public NPCAvoidDangerTask(NPC_Main npc, double speed, BooleanSupplier isCompanion, BooleanSupplier isDialogueActive) {
        super(
                npc,
                EntityLivingBase.class,
                e -> {
                    // Filter the base task applies to candidates: each must pass func_70089_S and
                    // the func_75522_a check of the NPC's func_70635_at. After that any IMob
                    // qualifies, a player only if GuardJusticeManager flags it at the NPC's world
                    // and position, and anything else is ignored.
                    if (e == null || !e.func_70089_S()) return false;
                    if (!npc.func_70635_at().func_75522_a(e)) return false;

                    if (e instanceof IMob) return true;

                    if (e instanceof EntityPlayer) {
                        EntityPlayer p = (EntityPlayer) e;
                        return GuardJusticeManager.get().isPlayerWantedAt(p, npc.field_70170_p, npc.func_180425_c());
                    }
                    return false;
                },
                6.0F,
                speed,
                speed
        );
        this.npc = npc;
        this.isCompanion = (isCompanion != null) ? isCompanion : () -> false;
        this.isDialogueActive = (isDialogueActive != null) ? isDialogueActive : () -> false;
    }

    @Override
    public boolean func_75250_a() {
        if (npc == null) return false;
        if (npc.isCompanion()) return false;
        if (isCompanion.getAsBoolean()) return false;
        if (isDialogueActive.getAsBoolean()) return false;
        // Guards are rejected here, so they never start this task; func_75253_b does not repeat
        // this test or the supplier tests.
        if (npc.getNpcClass() == NPC_Class.GUARD) return false;
        if (isInCombat(npc)) return false;

        // The task starts only when the base check finds a threat.
        return super.func_75250_a();
    }

    @Override
    public boolean func_75253_b() {
        if (npc == null) return false;
        if (npc.isCompanion()) return false;
        if (isInCombat(npc)) return false;

        // A stored player is re-checked on every call, so the NPC stops once that player is no
        // longer wanted at its current position; an IMob target carries on to the base check.
        if (this.field_75376_d instanceof EntityPlayer) {
            EntityPlayer p = (EntityPlayer) this.field_75376_d;
            boolean wantedHere = GuardJusticeManager.get().isPlayerWantedAt(p, npc.field_70170_p, npc.func_180425_c());
            if (!wantedHere) return false;
        }

        return super.func_75253_b();
    }
    @Override
    public void func_75251_c() {
        super.func_75251_c();
        // Clearing field_75376_d after the base cleanup leaves no stale entity for func_75246_d or
        // the next func_75253_b.
        this.field_75376_d = null;
    }
    /**
     * Public so EntityAIWatchPlayerWithFOV can consult it. A null entity yields false; otherwise
     * it is true when func_70638_az or func_70643_av passes func_70089_S, or field_70737_aN is
     * positive.
     */
    public static boolean isInCombat(EntityLiving e) {
        if (e == null) return false;
        if (e.func_70638_az() != null && e.func_70638_az().func_70089_S()) return true;
        if (e.func_70643_av() != null && e.func_70643_av().func_70089_S()) return true;
        if (e.field_70737_aN > 0) return true;
        return false;
    }
    @Override
    public void func_75246_d() {
        // Forgets the entity and skips the base code when it is null or fails func_70089_S.
        if (this.field_75376_d == null || !this.field_75376_d.func_70089_S()) {
            this.field_75376_d = null;
            return;
        }

        super.func_75246_d();

        if (npc != null && npc.field_70170_p != null && !npc.field_70170_p.field_72995_K) {

            if (this.field_75376_d instanceof EntityPlayer) {
                EntityPlayer p = (EntityPlayer) this.field_75376_d;

                // This uses isPlayerWanted with only the world, unlike the position-based check in
                // the filter and in func_75253_b.
                if (!GuardJusticeManager.get().isPlayerWanted(p, npc.field_70170_p)) return;

                long now = npc.field_70170_p.func_82737_E();
                // Throttle example: with lastCryTick at 1000, times 1001 through 1179 return here,
                // and 1180 is the first to speak and update lastCryTick.
                if (now - lastCryTick < 180L) return;
                lastCryTick = now;

                // nextInt(10) gives 0 to 9, and 0 falls to default. Key suffixes do not follow the
                // case number (9 uses panic_2, 0 uses panic_0), but all ten keys appear once, so
                // each has a one-in-ten chance.
                int r = npc.func_70681_au().nextInt(10);
                String msg;

                switch (r) {
                    // The message is the NPC's func_70005_c_ text followed directly by the
                    // translated line, with no separator added.
                    case 1:  msg = npc.func_70005_c_() + I18n.func_74838_a("GuardJusticeManager.panic_1");break;
                    case 2:  msg = npc.func_70005_c_() + I18n.func_74838_a("GuardJusticeManager.panic_3");break;
                    case 3:  msg = npc.func_70005_c_() + I18n.func_74838_a("GuardJusticeManager.panic_4");break;
                    case 4:  msg = npc.func_70005_c_() + I18n.func_74838_a("GuardJusticeManager.panic_5");break;
                    case 5:  msg = npc.func_70005_c_() + I18n.func_74838_a("GuardJusticeManager.panic_6");break;
                    case 6:  msg = npc.func_70005_c_() + I18n.func_74838_a("GuardJusticeManager.panic_7");break;
                    case 7:  msg = npc.func_70005_c_() + I18n.func_74838_a("GuardJusticeManager.panic_8");break;
                    case 8:  msg = npc.func_70005_c_() + I18n.func_74838_a("GuardJusticeManager.panic_9");break;
                    case 9:  msg = npc.func_70005_c_() + I18n.func_74838_a("GuardJusticeManager.panic_2");break;
                    default: msg = npc.func_70005_c_() + I18n.func_74838_a("GuardJusticeManager.panic_0");break;
                }

                // Recipients are every EntityPlayer in the box from func_72314_b(16.0, 6.0, 16.0)
                // around the NPC, including the wanted player if it is inside.
                AxisAlignedBB box = npc.func_174813_aQ().func_72314_b(16.0, 6.0, 16.0);
                List<EntityPlayer> list = npc.field_70170_p.func_72872_a(EntityPlayer.class, box);

                for (EntityPlayer pl : list) {
                    pl.func_145747_a(new TextComponentString(msg));
                }
            }
        }
    }
}
