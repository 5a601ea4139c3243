/*
 * An AI task that makes the NPC stop and watch the nearest player within 5 blocks. The start check
 * stores that player, starting clears the NPC's path, and each update turns its head toward the
 * player. The task runs until the player is more than 5 blocks away, and ending drops the
 * reference.
 */
package com.RenteLor.entities.NPC_Modul.AI.Everyday;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.player.EntityPlayer;

public class NPC_InteractPlayerTask extends EntityAIBase {
    private final NPC_Main npc;
    private EntityPlayer closestPlayer;

    public NPC_InteractPlayerTask(NPC_Main npc) {
        this.npc = npc;
        this.func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        this.closestPlayer = this.npc.field_70170_p.func_72890_a(this.npc, 5.0);
        return this.closestPlayer != null;
    }

    @Override
    public boolean func_75253_b() {
        return this.closestPlayer != null && this.closestPlayer.func_70032_d(this.npc) <= 5.0;
    }

    @Override
    public void func_75249_e() {
        this.npc.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75251_c() {
        this.closestPlayer = null;
    }

    @Override
    public void func_75246_d() {
        // This guards against the reference that ending clears.
        if (this.closestPlayer != null) {
            this.npc.func_70671_ap().func_75651_a(this.closestPlayer, 30.0F, 30.0F);
        }
    }
}
