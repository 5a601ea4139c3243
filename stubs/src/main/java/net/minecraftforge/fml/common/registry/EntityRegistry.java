// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.registry.EntityRegistry: registers mod entities into EntityList.
package net.minecraftforge.fml.common.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.util.ResourceLocation;

public class EntityRegistry {

    /** What a mod registered for one entity class: its name, id and how it is tracked. */
    public static class EntityRegistration {
        private final Object mod;
        private final ResourceLocation registryName;
        private final Class<? extends Entity> entityClass;
        private final String entityName;
        private final int modId;
        private final int trackingRange;
        private final int updateFrequency;
        private final boolean sendsVelocityUpdates;
        private final int[] eggColours;

        EntityRegistration(Object mod, ResourceLocation registryName, Class<? extends Entity> entityClass,
                String entityName, int id, int trackingRange, int updateFrequency, boolean sendsVelocityUpdates,
                int[] eggColours) {
            this.mod = mod;
            this.registryName = registryName;
            this.entityClass = entityClass;
            this.entityName = entityName;
            this.modId = id;
            this.trackingRange = trackingRange;
            this.updateFrequency = updateFrequency;
            this.sendsVelocityUpdates = sendsVelocityUpdates;
            this.eggColours = eggColours;
        }

        public Object getMod() {
            return mod;
        }

        public ResourceLocation getRegistryName() {
            return registryName;
        }

        public Class<? extends Entity> getEntityClass() {
            return entityClass;
        }

        public String getEntityName() {
            return entityName;
        }

        public int getModEntityId() {
            return modId;
        }

        public int getTrackingRange() {
            return trackingRange;
        }

        public int getUpdateFrequency() {
            return updateFrequency;
        }

        public boolean sendsVelocityUpdates() {
            return sendsVelocityUpdates;
        }

        /** The spawn egg's primary and secondary colours, or null when the entity has no egg. */
        public int[] getEggColours() {
            return eggColours == null ? null : eggColours.clone();
        }
    }

    private static final Map<Class<? extends Entity>, EntityRegistration> REGISTRATIONS =
            new LinkedHashMap<Class<? extends Entity>, EntityRegistration>();

    public static void registerModEntity(ResourceLocation registryName, Class<? extends Entity> entityClass,
            String entityName, int id, Object mod, int trackingRange, int updateFrequency, boolean sendsVelocityUpdates) {
        doRegister(registryName, entityClass, entityName, id, mod, trackingRange, updateFrequency, sendsVelocityUpdates,
                null);
    }

    /** As above, with the two colours of the entity's spawn egg. */
    public static void registerModEntity(ResourceLocation registryName, Class<? extends Entity> entityClass,
            String entityName, int id, Object mod, int trackingRange, int updateFrequency, boolean sendsVelocityUpdates,
            int eggPrimary, int eggSecondary) {
        doRegister(registryName, entityClass, entityName, id, mod, trackingRange, updateFrequency, sendsVelocityUpdates,
                new int[] {eggPrimary, eggSecondary});
    }

    private static void doRegister(ResourceLocation registryName, Class<? extends Entity> entityClass, String entityName,
            int id, Object mod, int trackingRange, int updateFrequency, boolean sendsVelocityUpdates, int[] egg) {
        synchronized (REGISTRATIONS) {
            if (REGISTRATIONS.containsKey(entityClass)) {
                throw new IllegalArgumentException("The entity class " + entityClass.getName() + " is already registered");
            }
            REGISTRATIONS.put(entityClass, new EntityRegistration(mod, registryName, entityClass, entityName, id,
                    trackingRange, updateFrequency, sendsVelocityUpdates, egg));
        }
        EntityList.register(registryName, entityClass, entityName);
    }

    /** What was registered for that entity class, or null (read by the launcher's entity tracking). */
    public static EntityRegistration getRegistration(Class<? extends Entity> entityClass) {
        synchronized (REGISTRATIONS) {
            return REGISTRATIONS.get(entityClass);
        }
    }
}
