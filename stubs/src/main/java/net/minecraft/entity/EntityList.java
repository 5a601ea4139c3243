// Stand-in for Minecraft 1.12.2's net.minecraft.entity.EntityList: registry of entity classes by ResourceLocation.
package net.minecraft.entity;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.item.EntityItemFrame;
import net.minecraft.entity.item.EntityPainting;
import net.minecraft.entity.monster.EntityCreeper;
import net.minecraft.entity.monster.EntityEnderman;
import net.minecraft.entity.monster.EntitySkeleton;
import net.minecraft.entity.monster.EntitySpider;
import net.minecraft.entity.monster.EntityVindicator;
import net.minecraft.entity.monster.EntityWitch;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.entity.passive.EntityCow;
import net.minecraft.entity.passive.EntityPig;
import net.minecraft.entity.passive.EntitySheep;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.passive.EntityWolf;
import net.minecraft.entity.projectile.EntityPotion;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public class EntityList {
    private static final Map<ResourceLocation, Class<? extends Entity>> CLASS_BY_KEY = new LinkedHashMap<ResourceLocation, Class<? extends Entity>>();
    private static final Map<Class<? extends Entity>, ResourceLocation> KEY_BY_CLASS = new HashMap<Class<? extends Entity>, ResourceLocation>();
    private static final Map<ResourceLocation, String> TRANSLATION_BY_KEY = new HashMap<ResourceLocation, String>();
    /** Other names accepted when looking a key up (the console's short names). */
    private static final Map<ResourceLocation, ResourceLocation> ALIASES = new HashMap<ResourceLocation, ResourceLocation>();

    static {
        register(new ResourceLocation("minecraft", "item"), EntityItem.class, "Item");
        register(new ResourceLocation("minecraft", "painting"), EntityPainting.class, "Painting");
        register(new ResourceLocation("minecraft", "item_frame"), EntityItemFrame.class, "ItemFrame");
        register(new ResourceLocation("minecraft", "armor_stand"), EntityArmorStand.class, "ArmorStand");
        register(new ResourceLocation("minecraft", "creeper"), EntityCreeper.class, "Creeper");
        register(new ResourceLocation("minecraft", "skeleton"), EntitySkeleton.class, "Skeleton");
        register(new ResourceLocation("minecraft", "spider"), EntitySpider.class, "Spider");
        register(new ResourceLocation("minecraft", "zombie"), EntityZombie.class, "Zombie");
        register(new ResourceLocation("minecraft", "enderman"), EntityEnderman.class, "Enderman");
        register(new ResourceLocation("minecraft", "witch"), EntityWitch.class, "Witch");
        register(new ResourceLocation("minecraft", "vindication_illager"), EntityVindicator.class, "VindicationIllager");
        register(new ResourceLocation("minecraft", "pig"), EntityPig.class, "Pig");
        register(new ResourceLocation("minecraft", "sheep"), EntitySheep.class, "Sheep");
        register(new ResourceLocation("minecraft", "cow"), EntityCow.class, "Cow");
        register(new ResourceLocation("minecraft", "chicken"), EntityChicken.class, "Chicken");
        register(new ResourceLocation("minecraft", "wolf"), EntityWolf.class, "Wolf");
        register(new ResourceLocation("minecraft", "villager"), EntityVillager.class, "Villager");
        register(new ResourceLocation("minecraft", "potion"), EntityPotion.class, "ThrownPotion");
        ALIASES.put(new ResourceLocation("minecraft", "vindicator"), new ResourceLocation("minecraft", "vindication_illager"));
    }

    /**
     * Adds an entity class under a key (used by the static block and by Forge's EntityRegistry). The translation name is
     * {@code name} for minecraft entities and {@code <namespace>.<name>} for mod entities, as Forge names them.
     */
    public static synchronized void register(ResourceLocation key, Class<? extends Entity> clazz, String name) {
        if (CLASS_BY_KEY.containsKey(key)) {
            throw new IllegalArgumentException("Entity key " + key + " is already registered");
        }
        CLASS_BY_KEY.put(key, clazz);
        KEY_BY_CLASS.put(clazz, key);
        String translation = name;
        if (!"minecraft".equals(key.func_110624_b()) && name.indexOf('.') < 0) {
            translation = key.func_110624_b() + "." + name;
        }
        TRANSLATION_BY_KEY.put(key, translation);
    }

    /** The key of an entity's class, or null when it is not registered (e.g. players). */
    @Nullable
    public static synchronized ResourceLocation func_191301_a(Entity entity) {
        return func_191306_a(entity.getClass());
    }

    /** The key of a class, or null when it is not registered. */
    @Nullable
    public static synchronized ResourceLocation func_191306_a(Class<? extends Entity> clazz) {
        return KEY_BY_CLASS.get(clazz);
    }

    /** The translation name of a key (e.g. "Zombie", "rentelor.npc_main"), or null when not registered. */
    @Nullable
    public static synchronized String func_191302_a(ResourceLocation key) {
        return TRANSLATION_BY_KEY.get(resolve(key));
    }

    /** The translation name of an entity's type, or null when not registered. */
    @Nullable
    public static synchronized String func_75621_b(Entity entity) {
        ResourceLocation key = func_191301_a(entity);
        return key == null ? null : TRANSLATION_BY_KEY.get(key);
    }

    /** The class registered under a key, or null. */
    @Nullable
    public static synchronized Class<? extends Entity> func_192839_a(ResourceLocation key) {
        return CLASS_BY_KEY.get(resolve(key));
    }

    /** Creates an entity of the registered class through its (World) constructor; null for an unknown key. */
    @Nullable
    public static Entity func_188429_b(ResourceLocation key, World world) {
        Class<? extends Entity> clazz = func_192839_a(key);
        if (clazz == null) {
            return null;
        }
        try {
            Constructor<? extends Entity> ctor = clazz.getConstructor(World.class);
            return ctor.newInstance(world);
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw new IllegalStateException("Cannot create entity " + key + ": " + cause, cause);
        }
    }

    private static ResourceLocation resolve(ResourceLocation key) {
        ResourceLocation alias = ALIASES.get(key);
        return alias != null ? alias : key;
    }
}
