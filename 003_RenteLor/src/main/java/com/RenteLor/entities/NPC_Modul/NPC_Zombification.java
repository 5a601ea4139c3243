/*
 * Forge event handlers that change how NPC_Main entities take damage from zombies, skeletons and
 * spiders, and that stop every NPC_Main from dying. Hits from those three mob types are
 * rate-limited per NPC through lastAttackTime. One hit per 1000 ms lands with 9 extra damage, and
 * the rest are cancelled. A server tick handler removes timestamps once they are a second old.
 */
package com.RenteLor.entities.NPC_Modul;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.EntitySkeleton;
import net.minecraft.entity.monster.EntitySpider;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.util.DamageSource;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

@Mod.EventBusSubscriber
public class NPC_Zombification {
    /**
     * Keyed by the hurt NPC and valued by the wall-clock millisecond time of its last landed hit
     * from one of the three mob types.
     */
    private static final Map<Entity, Long> lastAttackTime = new ConcurrentHashMap<>();
    private static final float ATTACK_DAMAGE = 9.0F;

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingAttack(LivingAttackEvent event) {
        Entity entity = event.getEntity();
        Entity attacker = event.getSource().func_76346_g();

        if (entity instanceof NPC_Main && (attacker instanceof EntityZombie || attacker instanceof EntitySkeleton || attacker instanceof EntitySpider)) {
            event.setCanceled(false); // Разрешаем атаку
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        Entity entity = event.getEntity();
        DamageSource source = event.getSource();

        if (entity instanceof NPC_Main && (source.func_76346_g() instanceof EntityZombie || source.func_76346_g() instanceof EntitySkeleton || source.func_76346_g() instanceof EntitySpider)) {
            long currentTime = System.currentTimeMillis();
            long lastTime = lastAttackTime.getOrDefault(entity, 0L);

            // Example: a landed hit at 5000 ms stores 5000, a hit at 5600 is cancelled because 600
            // is below 1000, and a hit at 6000 lands, so a base amount of 3 becomes 12.
            if (currentTime - lastTime >= 1000) {
                // The extra damage is added to this hit, so no second damage call (and no second
                // death when it kills) happens.
                lastAttackTime.put(entity, currentTime);

                // The timestamp is stored even when func_70089_S() is false, so such a hit still
                // starts the one-second window.
                if (entity.func_70089_S()) {
                    event.setAmount(event.getAmount() + ATTACK_DAMAGE);
                }
            } else {
                event.setCanceled(true); // Блокируем повреждение
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        Entity entity = event.getEntity();
        if (entity instanceof NPC_Main) {
            // This cancels death from any cause, not only from the three mob types.
            event.setCanceled(true); // Отменяем смерть
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        long currentTime = System.currentTimeMillis();
        Iterator<Map.Entry<Entity, Long>> iterator = lastAttackTime.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Entity, Long> entry = iterator.next();
            Entity entity = entry.getKey();
            long lastTime = entry.getValue();

            // A missing entry reads as 0 in onLivingHurt, which passes the check just as an
            // expired one does. Removing entries keeps the map to NPCs hit within the last second
            // without changing any outcome.
            if (currentTime - lastTime >= 1000) { // Удаляем записи старше 1 секунды
                iterator.remove();
            }
        }
    }
}
