// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.registry.EntityRegistry: registers mod entities into EntityList.
package net.minecraftforge.fml.common.registry;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.util.ResourceLocation;

public class EntityRegistry {
    private static final Set<Class<? extends Entity>> REGISTERED = new HashSet<Class<? extends Entity>>();

    /** Registers a mod entity class (with the two colours of its spawn egg) into EntityList, once per class. */
    public static void registerModEntity(ResourceLocation registryName, Class<? extends Entity> entityClass,
            String entityName, int id, Object mod, int trackingRange, int updateFrequency, boolean sendsVelocityUpdates,
            int eggPrimary, int eggSecondary) {
        synchronized (REGISTERED) {
            if (!REGISTERED.add(entityClass)) {
                throw new IllegalArgumentException("The entity class " + entityClass.getName() + " is already registered");
            }
        }
        EntityList.register(registryName, entityClass, entityName);
    }
}
