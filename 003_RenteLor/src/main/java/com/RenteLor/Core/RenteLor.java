/*
 * Entry point of the Forge mod, driven by the FML lifecycle events. preInit loads the config,
 * opens the network channel, registers the NPC entity, the packets, the event handlers, the GUI
 * handler, the renderers and the gravestone tile entity. init then adds the zombification handler,
 * and postInit loads lore facts. Blocks, items and models are registered separately through static
 * registry-event subscribers. SmelterEventHandler keeps one SmelterHandler per server world on the
 * event bus, and GuiHandler turns GUI ids into containers on the server and screens on the client.
 */
package com.RenteLor.Core;

import com.RenteLor.Config.ConfigHandler;
import com.RenteLor.Interface.Special.blacksmith.CustomRepairContainer;
import com.RenteLor.Interface.Special.blacksmith.CustomRepairGui;
import com.RenteLor.Interface.Special.blacksmith.CustomSmeltingContainer;
import com.RenteLor.Interface.Special.blacksmith.CustomSmeltingGui;
import com.RenteLor.Interface.Special.blacksmith.SmelterHandler;
import com.RenteLor.Interface.Special.blacksmith.SmelterLogic;
import com.RenteLor.Interface.Special.blacksmith.SmelterSavedData;
import com.RenteLor.blocks.ModBlocks;
import com.RenteLor.entities.NPC_Modul.ContainerNPCInventory;
import com.RenteLor.entities.NPC_Modul.NPCInventoryGui;
import com.RenteLor.entities.NPC_Modul.NPC_Interaction;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.entities.NPC_Modul.NPC_Render;
import com.RenteLor.entities.NPC_Modul.NPC_Zombification;
import com.RenteLor.events.MobSoundEventHandler;
import com.RenteLor.events.VillagerReplacementHandler;
import com.RenteLor.items.ModItems;
import com.RenteLor.network.ChatEventHandler;
import com.RenteLor.network.LoreFacts;
import com.RenteLor.network.PacketOpenNPCInventory;
import com.RenteLor.network.PacketOpenNPCRepair;
import com.RenteLor.network.PacketOpenNPCServices;
import com.RenteLor.network.PacketOpenNPCSmelting;
import com.RenteLor.network.PacketSyncNPCState;
import com.RenteLor.tileentity.TileEntityGravestone;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.client.registry.IRenderFactory;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.network.IGuiHandler;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.common.registry.EntityRegistry;
import net.minecraftforge.fml.common.registry.GameRegistry;
import net.minecraftforge.fml.relauncher.Side;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(modid = RenteLor.MODID, version = RenteLor.VERSION, guiFactory = "com.RenteLor.Interface.MainMenu.ModConfigGuiFactory", acceptedMinecraftVersions = "[1.12.2]")
public class RenteLor {
    /**
     * Forge injects ClientProxy on the client and CommonProxy on a dedicated server before preInit
     * runs.
     */
    @SidedProxy(clientSide = "com.RenteLor.Core.ClientProxy", serverSide = "com.RenteLor.Core.CommonProxy")
    public static CommonProxy proxy;

    /**
     * Each registerMessage call takes the next value, so the registration order fixes the packet
     * discriminators: PacketSyncNPCState gets 0 and 1, then 2 to 5 go to the inventory, services,
     * repair and smelting packets. Both sides must register in the same order.
     */
    private static int packetID = 0;
    public static final String MODID = "rentelor";
    public static final String VERSION = "1.12.2";

    /**
     * GUI ids must stay distinct because GuiHandler tells the screens apart only by these values;
     * they are 0, 1 and 2, not declared in order.
     */
    public static final int GUI_NPC_INVENTORY = 0;
    public static final int GUI_CUSTOM_REPAIR = 2;
    public static final int SMELTING_GUI = 1; // ID для кастомного GUI плавки

    /**
     * Null until preInit creates the channel, so nothing may send packets earlier.
     */
    public static SimpleNetworkWrapper network;

    private static final Logger LOGGER = LogManager.getLogger();

    @Mod.Instance
    public static RenteLor instance;

    @Mod.EventBusSubscriber
    public static class RegistrationHandler {
        @SubscribeEvent
        public static void registerBlocks(RegistryEvent.Register<Block> event) {
            ModBlocks.init();
            ModBlocks.register(event.getRegistry());
        }

        @SubscribeEvent
        public static void registerItems(RegistryEvent.Register<Item> event) {
            ModItems.init();
            ModItems.register(event.getRegistry());
            // Item blocks need the blocks created in registerBlocks, which Forge fires before the
            // item registry event.
            ModBlocks.registerItemBlocks(event.getRegistry());
        }
    }

    @Mod.EventBusSubscriber
    public static class ModelRegistrationHandler {
        @SubscribeEvent
        public static void registerModels(ModelRegistryEvent event) {
            ModBlocks.registerModels();
            ModItems.registerModels();
        }
    }

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // Runs first so the API key is loaded before any other setup.
        ConfigHandler.loadConfig(event);
        network = NetworkRegistry.INSTANCE.newSimpleChannel(MODID);
        // Entity id 1, tracking range 80, update interval 3, velocity updates on, and the two
        // spawn-egg colours.
        EntityRegistry.registerModEntity(new ResourceLocation(MODID, "npc_main"), NPC_Main.class, "npc_main", 1, instance, 80, 3, true, 0x996600, 0x00FF00);

        // Обычные обработчики сообщений
        network.registerMessage(PacketSyncNPCState.ServerHandler.class, PacketSyncNPCState.class, packetID++, Side.SERVER);
        // The same packet class is registered twice with separate ids, one handler per side.
        network.registerMessage(PacketSyncNPCState.ClientHandler.class, PacketSyncNPCState.class, packetID++, Side.CLIENT);

        // Обработчики для открытия GUI
        network.registerMessage(PacketOpenNPCInventory.Handler.class, PacketOpenNPCInventory.class, packetID++, Side.SERVER);
        network.registerMessage(PacketOpenNPCServices.Handler.class, PacketOpenNPCServices.class, packetID++, Side.SERVER);
        network.registerMessage(PacketOpenNPCRepair.Handler.class, PacketOpenNPCRepair.class, packetID++, Side.SERVER);
        network.registerMessage(PacketOpenNPCSmelting.Handler.class, PacketOpenNPCSmelting.class, packetID++, Side.SERVER);

        // Регистрация обработчиков событий
        MinecraftForge.EVENT_BUS.register(new VillagerReplacementHandler());
        MinecraftForge.EVENT_BUS.register(new NPC_Interaction());
        MinecraftForge.EVENT_BUS.register(new ChatEventHandler());
        MinecraftForge.EVENT_BUS.register(new MobSoundEventHandler());
        // One instance owns the world-to-SmelterHandler map for the whole session.
        MinecraftForge.EVENT_BUS.register(new SmelterEventHandler());

        // Регистрация GUI обработчика
        NetworkRegistry.INSTANCE.registerGuiHandler(this, new GuiHandler());

        // Настройка рендеринга
        RenderingRegistry.registerEntityRenderingHandler(NPC_Main.class, manager -> new NPC_Render(manager));

        // Дополнительные регистрации
        GameRegistry.registerTileEntity(TileEntityGravestone.class, new ResourceLocation("rentelor", "tile_entity_gravestone"));
        RenderingRegistry.registerEntityRenderingHandler(NPC_Main.class, new IRenderFactory<NPC_Main>() {
            @Override
            public Render<? super NPC_Main> createRenderFor(RenderManager manager) {
                return new NPC_Render(manager);
            }
        });

        // Sided setup runs after all common registrations.
        proxy.preInit();
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        LOGGER.info("Initialization phase started...");
        // The zombification handler is registered in init, after everything added in preInit.
        MinecraftForge.EVENT_BUS.register(new NPC_Zombification());
    }

    public static class SmelterEventHandler {
        /**
         * Keyed by World instance; entries are removed on unload so the handler for a world stops
         * receiving events.
         */
        private final Map<World, SmelterHandler> handlers = new HashMap<>();

        @SubscribeEvent
        public void onWorldUnload(WorldEvent.Unload event) {
            // Only worlds where field_72995_K is false are handled, matching the check in
            // onWorldLoad.
            if (!event.getWorld().field_72995_K) {
                SmelterHandler handler = handlers.remove(event.getWorld());
                if (handler != null) {
                    MinecraftForge.EVENT_BUS.unregister(handler);
                }
            }
        }

        @SubscribeEvent
        public void onWorldLoad(WorldEvent.Load event) {
            if (!event.getWorld().field_72995_K) {
                World world = event.getWorld();
                // SmelterSavedData.get is called for the world before the handler is built; its
                // return value is not kept here.
                SmelterSavedData.get(world);
                SmelterHandler handler = new SmelterHandler(world);
                handlers.put(world, handler);
                MinecraftForge.EVENT_BUS.register(handler);
            }
        }
    }

    /**
     * Inner class, so it is created with the mod instance in preInit.
     */
    public class GuiHandler implements IGuiHandler {
        @Override
        public Object getServerGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
            // The x argument is read as an entity id through func_73045_a, and y and z are
            // ignored. If the entity is not an NPC_Main, control falls through to the later
            // checks, none match id 1, and null is returned.
            if (ID == SMELTING_GUI) {
                Entity entity = world.func_73045_a(x);
                if (entity instanceof NPC_Main) {
                    UUID npcUUID = entity.func_110124_au();
                    // Smelter state is looked up by the NPC's UUID in the world's
                    // SmelterSavedData, so container and screen each resolve it on their own side.
                    SmelterLogic smelterLogic = SmelterSavedData.get(world).getSmelterLogic(npcUUID);
                    return new CustomSmeltingContainer(player.field_71071_by, smelterLogic);
                }
            }
            if (ID == GUI_NPC_INVENTORY) {
                Entity entity = world.func_73045_a(x);
                if (entity instanceof NPC_Main) {
                    NPC_Main npc = (NPC_Main) entity;
                    return new ContainerNPCInventory(player.field_71071_by, npc.getInventory());
                }
                return null;
            }
            if (ID == GUI_CUSTOM_REPAIR) {
                // The repair container depends only on the player inventory, not on any entity or
                // coordinates.
                return new CustomRepairContainer(player.field_71071_by);
            }
            return null;
        }

        @Override
        public Object getClientGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
            if (ID == SMELTING_GUI) {
                Entity entity = world.func_73045_a(x);
                if (entity instanceof NPC_Main) {
                    UUID npcUUID = entity.func_110124_au();
                    SmelterLogic smelterLogic = SmelterSavedData.get(world).getSmelterLogic(npcUUID);
                    return new CustomSmeltingGui(player.field_71071_by, smelterLogic);
                }
            }
            if (ID == GUI_NPC_INVENTORY) {
                Entity entity = world.func_73045_a(x);
                if (entity instanceof NPC_Main) {
                    NPC_Main npc = (NPC_Main) entity;
                    return new NPCInventoryGui(player.field_71071_by, npc.getInventory(), npc);
                }
                return null;
            }
            if (ID == GUI_CUSTOM_REPAIR) {
                // The client screen builds its own repair container from the player inventory.
                return new CustomRepairGui(player.field_71071_by, new CustomRepairContainer(player.field_71071_by));
            }
            return null;
        }
    }

    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent event) {
        // Lore facts are loaded in postInit, after all registrations from the earlier phases.
        LoreFacts.loadFacts();
    }
}
