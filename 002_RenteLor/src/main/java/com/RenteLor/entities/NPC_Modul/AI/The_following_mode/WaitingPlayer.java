package com.RenteLor.entities.NPC_Modul.AI.The_following_mode;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.Vec3d;

/**
 * Holds the NPC still and facing the player while it is waiting and not following.
 */
public class WaitingPlayer extends EntityAIBase {
    private final NPC_Main npc;
    private boolean isWaiting;
    private EntityPlayer closestPlayer;

    public WaitingPlayer(NPC_Main npc) {
        this.npc = npc;
        this.func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        // Знаходимо найближчого гравця, якщо є
        this.closestPlayer = this.npc.field_70170_p.func_72890_a(this.npc, 3.0);

        // Починаємо виконання, коли гравець поруч, NPC чекає на гравця і не слідує за ним
        return this.closestPlayer != null && this.npc.isWaitingForPlayer() && !this.npc.isFollowingPlayer();
    }

    @Override
    public void func_75249_e() {
        this.isWaiting = true;
        this.npc.func_70661_as().func_75499_g();  // Зупиняємо всі переміщення під час очікування
    }

    @Override
    public boolean func_75253_b() {
        // The player is not looked up again here. Waiting goes on after that player walks away,
        // until one of the NPC flags changes.
        return this.isWaiting && this.closestPlayer != null && this.npc.isWaitingForPlayer() && !this.npc.isFollowingPlayer();
    }

    @Override
    public void func_75246_d() {
        // Стежимо за гравцем, поки він поруч
        if (this.closestPlayer != null) {
            Vec3d playerPos = this.closestPlayer.func_174791_d();
            // Повертаємо погляд NPC на очі гравця
            this.npc.func_70671_ap().func_75650_a(playerPos.field_72450_a, playerPos.field_72448_b + this.closestPlayer.func_70047_e(), playerPos.field_72449_c, 10.0F, this.npc.func_70646_bf());
        }
    }

    @Override
    public void func_75251_c() {
        this.isWaiting = false;
        this.closestPlayer = null;
    }
}
