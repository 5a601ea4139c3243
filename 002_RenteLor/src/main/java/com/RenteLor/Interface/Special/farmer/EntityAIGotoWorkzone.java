package com.RenteLor.Interface.Special.farmer;

import com.RenteLor.Interface.Workzones.ServerWorkzoneManager;
import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * AI: если рабочая зона задана, а NPC находится вне неё и дальше ZONE_RADIUS блоков от центра,
 * и сейчас день — NPC идёт к центру зоны, но не дальше MAX_STEP блоков за один пересчёт пути
 * (далёкий центр достигается шагами).
 * Ночью эта AI ничего не делает.
 */
public class EntityAIGotoWorkzone extends EntityAIBase {
    private static final double ZONE_RADIUS = 6.0D;

    /**
     * За один пересчёт пути NPC не пройдёт дальше MAX_STEP блоков в сторону зоны.
     * Если центр зоны ближе этого расстояния — путь прокладывается прямо до него. Если дальше —
     * на MAX_STEP блоков в сторону центра, а следующие пересчёты ведут дальше, шагами.
     */
    private static final double MAX_STEP = 20.0D;

    private final NPC_Main npc;
    private final World world;
    private final double speed;
    private String zoneName;
    private BlockPos zoneCenter;
    private int recalcPathCooldown = 0;

    public EntityAIGotoWorkzone(NPC_Main npc, double speed) {
        this.npc = npc;
        this.world = npc.field_70170_p;
        this.speed = speed;
        this.func_75248_a(0);
    }

    @Override
    public boolean func_75250_a() {
        // Both checks below depend on world state that can change while the task runs, so
        // func_75253_b repeats them.
        if (world.field_72995_K) return false;
        // Днём — в зону, ночью ничего не делаем.
        if (!world.func_72935_r()) return false;
        NPC_Class c = npc.getNpcClass();
        if (c != NPC_Class.FARMER && c != NPC_Class.FORESTER && c != NPC_Class.SHEPHERD) return false;
        if (!npc.isHireActive() || !npc.isWorkEnabled()) return false;
        // zoneName and zoneCenter are cached here for func_75249_e, func_75253_b and func_75246_d.
        // func_75251_c clears them so the next start picks up a newly assigned zone.
        this.zoneName = npc.getAssignedWorkzoneName();
        if (this.zoneName == null || this.zoneName.isEmpty()) return false;
        if (ServerWorkzoneManager.isInside(world, zoneName, npc.func_180425_c())) return false;
        this.zoneCenter = ServerWorkzoneManager.getZoneCenter(world, zoneName);
        // A named zone without a center never starts the task, and this message is printed on
        // every check.
        if (this.zoneCenter == null) {
            System.out.println("[FarmerAI-Goto] " + npc.func_70005_c_() + ": не найден центр зоны '" + zoneName + "'");
            return false;
        }
        // Не запускаем задачу, если NPC уже не дальше ZONE_RADIUS (6 блоков) от центра зоны.
        double distSq = npc.func_174831_c(zoneCenter);
        // 36 is ZONE_RADIUS squared (6 * 6), written as a literal. Changing ZONE_RADIUS does not
        // change this check.
        if (distSq < 36.0D) return false;
        System.out.println("[FarmerAI-Goto] shouldExecute(): " + npc.func_70005_c_() + " -> зона '" + zoneName + "', центр=" + zoneCenter + ", pos=" + npc.func_180425_c());
        return true;
    }

    @Override
    public void func_75249_e() {
        System.out.println("[FarmerAI-Goto] startExecuting: " + npc.func_70005_c_() + " идёт к " + zoneCenter);
        recalcPath();
    }

    @Override
    public boolean func_75253_b() {
        if (!npc.isHireActive() || !npc.isWorkEnabled()) {
            System.out.println("[FarmerAI-Goto] " + npc.func_70005_c_() + ": найм/авторежим выключен — остановка");
            return false;
        }
        if (!world.func_72935_r()) {
            System.out.println("[FarmerAI-Goto] " + npc.func_70005_c_() + ": ночь — останавливаем движение в зону");
            return false;
        }
        if (zoneName == null || zoneCenter == null) return false;
        // Once started, the task runs until the NPC is inside the zone. The 6-block distance and
        // the NPC class are not rechecked here.
        if (ServerWorkzoneManager.isInside(world, zoneName, npc.func_180425_c())) {
            System.out.println("[FarmerAI-Goto] " + npc.func_70005_c_() + ": достиг зоны '" + zoneName + "', текущая позиция " + npc.func_180425_c());
            return false;
        }
        return true;
    }

    @Override
    public void func_75246_d() {
        if (zoneCenter == null) return;
        if (recalcPathCooldown > 0) {
            recalcPathCooldown--;
            return;
        }
        recalcPath();
        // func_75251_c resets the cooldown to 0, so the first tick after start repeats the path
        // request made in func_75249_e. After that, a path is requested every 41st tick: 40 ticks
        // of countdown, then the request.
        recalcPathCooldown = 40;
    }

    @Override
    public void func_75251_c() {
        System.out.println("[FarmerAI-Goto] resetTask: " + npc.func_70005_c_());
        zoneName = null;
        zoneCenter = null;
        recalcPathCooldown = 0;
    }

    /**
     * Ставит путь не дальше MAX_STEP блоков по прямой в сторону центра зоны — так NPC ходит
     * шагами, а не пытается сразу проложить путь через всю дистанцию. Вызывается на старте
     * и по истечении cooldown'а обновления.
     */
    private void recalcPath() {
        if (zoneCenter == null) return;
        double fromX = npc.field_70165_t;
        double fromY = npc.field_70163_u;
        double fromZ = npc.field_70161_v;
        // +0.5 aims at the middle of the center block in X and Z. Y is the block's own height.
        double toX = zoneCenter.func_177958_n() + 0.5D;
        double toY = zoneCenter.func_177956_o();
        double toZ = zoneCenter.func_177952_p() + 0.5D;
        double dx = toX - fromX;
        double dz = toZ - fromZ;
        double dist = Math.sqrt(dx * dx + dz * dz);
        double targetX, targetY, targetZ;
        // Example: NPC at (0, 64, 0), center block (100, 70, 0). Then toX = 100.5, dist = 100.5,
        // scale ≈ 0.199, and the target is X ≈ 20.0, Z = 0.
        if (dist > MAX_STEP) {
            double scale = MAX_STEP / dist;
            targetX = fromX + dx * scale;
            targetZ = fromZ + dz * scale;
            // An intermediate point keeps the NPC's current height, not the zone center's, because
            // only X and Z are scaled.
            targetY = fromY;
            System.out.println("[FarmerAI-Goto] " + npc.func_70005_c_() + ": далёкая цель " + zoneCenter + " (dist=" + String.format("%.2f", dist) + "), промежуточная точка X=" + String.format("%.2f", targetX) + " Y=" + String.format("%.2f", targetY) + " Z=" + String.format("%.2f", targetZ));
        } else {
            targetX = toX;
            targetY = toY;
            targetZ = toZ;
        }
        boolean ok = npc.func_70661_as().func_75492_a(targetX, targetY, targetZ, speed);
        System.out.println("[FarmerAI-Goto] recalcPath: " + npc.func_70005_c_() + " -> запрос пути к (" + String.format("%.2f", targetX) + ", " + String.format("%.2f", targetY) + ", " + String.format("%.2f", targetZ) + "), success=" + ok);
    }
}
