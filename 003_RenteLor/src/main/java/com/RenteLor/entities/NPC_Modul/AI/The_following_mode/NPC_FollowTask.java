/*
 * Makes the NPC follow the closest player while its follow flag is set. The task starts when a
 * player within maxDistance is farther away than minDistance. It then re-paths toward that player
 * every tick and teleports to the player's block when too far away or well below them. When the
 * task ends it clears the path and drops the player, and the next start picks a player again.
 */
package com.RenteLor.entities.NPC_Modul.AI.The_following_mode;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;

public class NPC_FollowTask extends EntityAIBase {
    private final NPC_Main npc;
    private EntityPlayer targetPlayer;
    private final double followSpeed;
    private final float maxDistance;
    private final float minDistance;
    private final double teleportDistance;  // Дистанція, після якої NPC телепортується

    public NPC_FollowTask(NPC_Main npc, double followSpeed, float minDistance, float maxDistance, double teleportDistance) {
        this.npc = npc;
        this.followSpeed = followSpeed;
        this.minDistance = minDistance;
        this.maxDistance = maxDistance;
        this.teleportDistance = teleportDistance;  // Встановлюємо максимальну дистанцію для телепортації
        this.func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        // The search radius is maxDistance, so a player beyond it never starts the task, but a
        // player who walks away later is still followed.
        this.targetPlayer = this.npc.field_70170_p.func_72890_a(this.npc, this.maxDistance);
        return this.targetPlayer != null && this.targetPlayer.func_70032_d(this.npc) > this.minDistance && this.npc.isFollowingPlayer();
    }

    public boolean continueExecuting() {
        // The task ends once the navigator has no path, the player is within minDistance, or
        // following is switched off.
        return !this.npc.func_70661_as().func_75500_f() && this.targetPlayer.func_70032_d(this.npc) > this.minDistance && this.npc.isFollowingPlayer();
    }

    @Override
    public boolean func_75253_b() {
        return this.continueExecuting();
    }

    @Override
    public void func_75249_e() {
        this.npc.func_70661_as().func_75497_a(this.targetPlayer, this.followSpeed);
    }

    @Override
    public void func_75251_c() {
        this.targetPlayer = null;
        this.npc.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d() {
        if (this.targetPlayer != null) {
            // Перевіряємо відстань до гравця
            double distanceToPlayer = this.npc.func_70032_d(this.targetPlayer);
            // Re-pathing each tick keeps up with a moving player; within minDistance the current
            // path is left alone.
            if (distanceToPlayer > this.minDistance) {
                this.npc.func_70661_as().func_75497_a(this.targetPlayer, this.followSpeed);
            }

            // Перевірка на телепортацію або анти-застрягання
            if (distanceToPlayer > this.teleportDistance || isNPCStuck()) {
                teleportToPlayer();
            }
        }
    }

    // Проста перевірка, чи застряг NPC (чи він нижче гравця більш ніж на блок)
    private boolean isNPCStuck() {
        BlockPos npcPos = new BlockPos(npc);
        BlockPos playerPos = new BlockPos(targetPlayer);
        // Only block Y values are compared. An NPC at 62 with the player at 64 gives 62 < 63, so
        // it teleports; at 63 it does not.
        return npcPos.func_177956_o() < playerPos.func_177956_o() - 1;  // Якщо NPC під гравцем (анти-підкоп)
    }

    // Телепортація NPC до позиції гравця
    private void teleportToPlayer() {
        BlockPos targetPos = targetPlayer.func_180425_c();
        // The NPC moves to the whole-number block coordinates, which are the block's corner rather
        // than its centre.
        this.npc.func_70634_a(targetPos.func_177958_n(), targetPos.func_177956_o(), targetPos.func_177952_p());
    }
}
