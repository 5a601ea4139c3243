/*
 * Reports what an entity perceives: living entities near it that lie inside its view cone with a
 * clear block line from eye to eye, the biome at its feet, and which of a fixed set of structure
 * types it stands in on a server world. The settings are fixed when the handler is built. Each
 * query reads the entity's current position and look direction, so results change as it moves.
 */
package com.RenteLor.entities.NPC_Modul.AI.exploration;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;

public class VisionHandler {
    private final Entity entity;   // Сутність (NPC) для перевірки
    private final double viewDistance;  // Дистанція огляду
    private final double viewAngle;     // Кут огляду

    public VisionHandler(Entity entity, double viewDistance, double viewAngle) {
        this.entity = entity;
        this.viewDistance = viewDistance;
        this.viewAngle = viewAngle;
    }

    // Метод для отримання видимих сутностей
    public List<EntityLivingBase> getVisibleEntities() {
        List<EntityLivingBase> visibleEntities = new ArrayList<>();
        // Eye height is added so that the cone and the ray start at the eyes, not the feet.
        Vec3d startPos = new Vec3d(entity.field_70165_t, entity.field_70163_u + entity.func_70047_e(), entity.field_70161_v);
        Vec3d lookVec = entity.func_70676_i(1.0F);  // Направлення погляду
        startPos.func_72441_c(lookVec.field_72450_a * viewDistance, lookVec.field_72448_b * viewDistance, lookVec.field_72449_c * viewDistance);

        // The search box is the entity's bounding box grown by viewDistance on every side. It is a
        // cube, so its corners reach beyond viewDistance, and the angle and ray checks do the
        // remaining filtering.
        List<Entity> entities = entity.field_70170_p.func_72839_b(entity, entity.func_174813_aQ().func_186662_g(viewDistance));

        for (Entity e : entities) {
            // The cheap checks run first, so the ray trace only runs for living entities already
            // inside the cone.
            if (e instanceof EntityLivingBase && isInViewAngle(startPos, lookVec, e) && canEntityBeSeen(e)) {
                visibleEntities.add((EntityLivingBase) e);
            }
        }

        return visibleEntities;
    }

    // Метод для отримання поточного біому
    public Biome getCurrentBiome() {
        BlockPos entityPos = new BlockPos(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v);
        return entity.field_70170_p.func_180494_b(entityPos);
    }

    // Перевірка, чи може бути побачена сутність
    private boolean canEntityBeSeen(Entity target) {
        Vec3d startPos = new Vec3d(entity.field_70165_t, entity.field_70163_u + entity.func_70047_e(), entity.field_70161_v);
        Vec3d endPos = new Vec3d(target.field_70165_t, target.field_70163_u + target.func_70047_e(), target.field_70161_v);

        // Only blocks are traced, from eye to target eye. Liquids do not stop the ray, and blocks
        // without a collision box are ignored.
        RayTraceResult result = entity.field_70170_p.func_147447_a(startPos, endPos, false, true, false);
        // A null result or a miss means nothing solid lies between the two eye points.
        return result == null || result.field_72313_a == RayTraceResult.Type.MISS;
    }

    // Чи знаходиться ціль у межах кута огляду
    private boolean isInViewAngle(Vec3d startPos, Vec3d lookVec, Entity target) {
        Vec3d toTarget = new Vec3d(target.field_70165_t, target.field_70163_u + target.func_70047_e(), target.field_70161_v).func_178788_d(startPos).func_72432_b();
        // The dot product of the two unit vectors is clamped to [-1, 1] before acos, because
        // rounding can push it slightly outside that range and acos would then return NaN.
        double angle = Math.toDegrees(Math.acos(Math.max(-1.0D, Math.min(1.0D, lookVec.func_72430_b(toTarget)))));
        // viewAngle is the full width of the cone, so half of it is compared. With 120, a target
        // 50 degrees off the look direction passes and one 70 degrees off fails.
        return angle <= viewAngle / 2.0D;
    }

    // Метод для отримання видимих структур
    public List<String> getVisibleStructures() {
        List<String> visibleStructures = new ArrayList<>();

        // Structure lookup needs the server world, so on any other world the list comes back
        // empty.
        if (entity.field_70170_p instanceof WorldServer) {
            WorldServer worldServer = (WorldServer) entity.field_70170_p;

            // Поточна позиція сутності
            BlockPos entityPos = new BlockPos(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v);

            // Перелік можливих типів структур для перевірки
            String[] structuresToCheck = { "Village", "Temple", "Mineshaft", "Stronghold", "Monument", "Fortress" };

            for (String structureName : structuresToCheck) {
                // Each name is checked at the entity's block position, so a match means the entity
                // stands inside that structure, not that it can see it.
                boolean isInStructure = worldServer.func_72863_F().func_193413_a(worldServer, structureName, entityPos);

                if (isInStructure && !visibleStructures.contains(structureName)) {
                    visibleStructures.add(structureName);
                }
            }
        }

        return visibleStructures;
    }
}
