/*
 * An AI task that walks the NPC to a random nearby point in daytime, then pauses before the next
 * walk. The start check refuses while the NPC follows or waits for a player, at night, or while
 * wanderPauseTimer is above zero; otherwise it stores the target in x, y and z. Starting sends the
 * navigator there, the task runs until the navigator's path is done, and ending sets a new pause.
 */
package com.RenteLor.entities.NPC_Modul.AI.Everyday;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.ai.RandomPositionGenerator;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

public class NPCWanderTask extends EntityAIBase {
    private final NPC_Main npc;
    private final double speed;
    private final World world;
    private double x;
    private double y;
    private double z;
    private int wanderPauseTimer;

    public NPCWanderTask(NPC_Main npc, double speed) {
        this.npc = npc;
        this.speed = speed;
        this.world = npc.field_70170_p;
        this.func_75248_a(1); // Блокирует движение
    }

    @Override
    public boolean func_75250_a() {
        if (npc.isFollowingPlayer() || npc.isWaitingForPlayer()) {
            return false;
        }

        if (world.func_72935_r()) { // Проверяем, что сейчас день
            // The pause counts down by one for each refused start check, not for each tick.
            if (wanderPauseTimer > 0) {
                wanderPauseTimer--;
                return false;
            }

            Vec3d vec3d = getPosition();
            if (vec3d == null) {
                return false;
            }

            this.x = vec3d.field_72450_a;
            this.y = vec3d.field_72448_b;
            this.z = vec3d.field_72449_c;

            return true;
        }
        return false;
    }

    @Override
    public boolean func_75253_b() {
        return !npc.func_70661_as().func_75500_f();
    }

    @Override
    public void func_75249_e() {
        npc.func_70661_as().func_75492_a(x, y, z, speed);
    }

    @Override
    public void func_75251_c() {
        // This sets a pause of 40 to 79 start checks; for example, nextInt(40) returning 15 gives
        // 55.
        this.wanderPauseTimer = 40 + npc.func_70681_au().nextInt(40);
    }

    private Vec3d getPosition() {
        Vec3d vec3d = RandomPositionGenerator.func_75464_a(npc, 10, 7, new Vec3d(npc.func_180486_cf()));
        // When no position is found, the start check fails and is tried again on a later check.
        if (vec3d == null) {
            return null;
        }
        return new Vec3d(vec3d.field_72450_a, vec3d.field_72448_b, vec3d.field_72449_c);
    }

    @Override
    public void func_75246_d() {
        if (wanderPauseTimer > 0) {
            wanderPauseTimer--;
        }
    }
}
