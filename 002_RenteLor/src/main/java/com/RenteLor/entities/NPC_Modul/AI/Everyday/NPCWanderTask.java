/*
 * Sends an NPC_Main to a random daytime spot, but never while it is a guard, following or waiting,
 * when the nearest player within maxViewDistance is visible and inside its view cone, at night, or
 * while a pause runs. func_75250_a picks the target (near home first, else anywhere) and stores it
 * in x, y, z, and func_75249_e then passes them to func_70661_as(). The walk lasts until
 * func_75500_f reports true, and then func_75251_c arms a pause of 40 to 79 counts before the next
 * walk.
 */
package com.RenteLor.entities.NPC_Modul.AI.Everyday;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import javax.annotation.Nullable;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.ai.RandomPositionGenerator;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

/*
 * NPC随机游荡任务
 * 让NPC在白天随机移动，模拟真实世界中人们的日常活动
 * 
 * 主要功能：
 * 1. 在白天随机位置游荡
 * 2. 暂停随机游荡计时器
 * 3. 防卫NPC不会随机游荡
 * 4. 跟随或等待玩家时不会随机游荡
 * 5. 能检测NPC视野，如果NPC看到附近的玩家则不会随机游荡
 */
public class NPCWanderTask extends EntityAIBase {
    private final NPC_Main npc;
    private final double speed;
    private final World world;
    private double x;
    private double y;
    private double z;
    /**
     * This only counts down on func_75250_a calls that get past the guard, player, follow and
     * daylight checks, and in func_75246_d, so the pause does not shrink while any of those checks
     * fails.
     */
    private int wanderPauseTimer;
    
    // NPC视野检测参数
    private final float fovAngle = 210.0F; // NPC视野角度
    /**
     * The limit is half of fovAngle, 105 degrees from the facing direction, so a player slightly
     * behind the NPC's side still counts as seen.
     */
    private final float maxViewDistance = 10.0F; // 最大视野距离
    
    public NPCWanderTask(NPC_Main npc, double speed) {
        this.npc = npc;
        this.speed = speed;
        this.world = npc.field_70170_p;
        this.func_75248_a(1); // 设置为移动任务
    }

    @Override
    public boolean func_75250_a() {
        // 防卫NPC不随机游荡
        if (this.npc.isGuard()) {
            return false;
        }
        
        // 如果NPC视野范围内有玩家，不随机游荡
        if (isPlayerInFieldOfView()) {
            return false;
        }
        
        // 正在跟随或等待玩家时不随机游荡
        if (this.npc.isFollowingPlayer() || this.npc.isWaitingForPlayer()) {
            return false;
        }
        
        // 只在白天随机游荡
        if (!this.world.func_72935_r()) {
            return false;
        }
        
        // 如果有暂停计时器，继续暂停
        if (this.wanderPauseTimer > 0) {
            this.wanderPauseTimer--;
            return false;
        }
        
        // 获取随机目标位置
        Vec3d target = this.getPosition();
        if (target == null) {
            return false;
        }
        
        // 保存目标位置
        this.x = target.field_72450_a;
        this.y = target.field_72448_b;
        this.z = target.field_72449_c;
        
        return true;
    }

    @Override
    public boolean func_75253_b() {
        // 导航未结束时继续执行任务
        return !this.npc.func_70661_as().func_75500_f();
    }

    @Override
    public void func_75249_e() {
        // 开始移动到目标位置
        this.npc.func_70661_as().func_75492_a(this.x, this.y, this.z, this.speed);
    }

    @Override
    public void func_75251_c() {
        // 任务完成后设置随机暂停时间
        this.wanderPauseTimer = 40 + this.npc.func_70681_au().nextInt(40); // 2-4秒的暂停
    }

    @Nullable
    private Vec3d getPosition() {
        Vec3d vec3d;
        // 优先使用home位置
        BlockPos home = this.npc.func_180486_cf();
        Vec3d targetBase = null;
        if (home != null) {
            targetBase = new Vec3d(home.func_177958_n() + 0.5, home.func_177956_o(), home.func_177952_p() + 0.5);
        }
        if (targetBase != null) {
            vec3d = RandomPositionGenerator.func_75464_a(this.npc, 10, 7, targetBase);
            if (vec3d != null) {
                return vec3d;
            }
        }
        
        // 如果没有设置home或找不到合适位置，使用默认随机位置
        vec3d = RandomPositionGenerator.func_75463_a(this.npc, 10, 7);
        
        return vec3d;
    }
    
    /**
     * 每tick执行，更新暂停计时器
     */
    @Override
    public void func_75246_d() {
        // 如果有暂停计时器，减少计数
        if (this.wanderPauseTimer > 0) {
            this.wanderPauseTimer--;
        }
    }
    
    /**
     * 检查NPC视野范围内是否能看到最近的玩家
     * @return 如果玩家在NPC视野范围内返回true，否则返回false
     */
    private boolean isPlayerInFieldOfView() {
        // 检查最近的玩家
        EntityPlayer player = this.world.func_184137_a(npc.field_70165_t, npc.field_70163_u, npc.field_70161_v, maxViewDistance, false);
        if (player == null) {
            return false;
        }
        
        // 检查视线是否被遮挡
        if (!npc.func_70685_l(player)) {
            return false;
        }
        
        // 计算玩家是否在视野范围内
        double playerX = player.field_70165_t;
        double playerZ = player.field_70161_v;
        
        // 计算NPC朝向向量
        double npcYaw = npc.field_70177_z;
        // Yaw 0 gives (0, 1), facing +Z; yaw 90 gives (-1, 0), facing -X.
        double npcVecX = -Math.sin(Math.toRadians(npcYaw));
        double npcVecZ = Math.cos(Math.toRadians(npcYaw));
        
        // 计算玩家相对于NPC的方向向量
        double vecToPlayerX = playerX - npc.field_70165_t;
        double vecToPlayerZ = playerZ - npc.field_70161_v;
        double length = Math.sqrt(vecToPlayerX * vecToPlayerX + vecToPlayerZ * vecToPlayerZ);
        
        // A player in the same x/z column has no horizontal direction to normalise, so it is
        // treated as not seen.
        if (length > 0.000001) {
            vecToPlayerX /= length;
            vecToPlayerZ /= length;
        } else {
            return false; // 玩家和NPC位置过于接近，不进行视野检测
        }
        
        // 计算点积以确定角度
        double dotProduct = npcVecX * vecToPlayerX + npcVecZ * vecToPlayerZ;
        
        // 确保dotProduct在有效范围内 [-1, 1]
        dotProduct = MathHelper.func_151237_a(dotProduct, -1.0, 1.0);
        
        // 计算夹角（弧度）
        double angleRad = Math.acos(dotProduct);
        
        // 转换为角度
        double angleDeg = angleRad * 180.0 / Math.PI;
        
        // 检查夹角是否小于FOV的一半
        return angleDeg <= fovAngle / 2.0;
    }
}
