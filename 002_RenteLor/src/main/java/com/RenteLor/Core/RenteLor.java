/*
 * Entry point of a Forge 1.12.2 mod. Registry-event subscribers add its blocks, items and models,
 * while the lifecycle handlers set up everything else in a fixed order. preInit loads
 * configuration, opens the message channel and registers the NPC entity. It then numbers every
 * network message, attaches the event handlers, the GUI handler and the gravestone tile entity,
 * and ends with the side's proxy. init resolves one language code and seeds the global prompt and
 * localization with it; on a client it also builds the lore archive, the profiles and the NPC
 * settings. A smelter handler lives only while its server world is loaded, and chat commands are
 * added each time a server starts.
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
import com.RenteLor.commands.CmdPlaceStructure;
import com.RenteLor.commands.CommandMetaNPCCreate;
import com.RenteLor.commands.CommandMetaNPCInstallPack;
import com.RenteLor.commands.CommandNarrator;
import com.RenteLor.commands.CommandSpawnMetaProfile;
import com.RenteLor.commands.CommandVillageInfo;
import com.RenteLor.entities.NPC_Modul.ContainerNPCInventory;
import com.RenteLor.entities.NPC_Modul.NPCInventoryGui;
import com.RenteLor.entities.NPC_Modul.NPC_Interaction;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.entities.NPC_Modul.NPC_Zombification;
import com.RenteLor.events.Checking_GPT_ReplicasGenerator;
import com.RenteLor.events.CourierEventHandler;
import com.RenteLor.events.EasyGPT_EventHandler;
import com.RenteLor.events.GiftHandler;
import com.RenteLor.events.GuardLawEventHandler;
import com.RenteLor.events.MobSoundEventHandler;
import com.RenteLor.events.NPCGiftHandler;
import com.RenteLor.events.Profile.ProfileInitializer;
import com.RenteLor.events.VillagerReplacementHandler;
import com.RenteLor.items.ModItems;
import com.RenteLor.network.ChatEventHandler;
import com.RenteLor.network.GPT_Modul.Context.KillMobReactionEventHandler;
import com.RenteLor.network.GPT_Modul.GPT_Context;
import com.RenteLor.network.GPT_Modul.GPT_ReplicasGenerator;
import com.RenteLor.Interface.MainMenu.SettingNPC.SettingFilterGPT;
import com.RenteLor.network.GPT_Modul.LoreArchive.LoreArchiveInit;
import com.RenteLor.network.MetaNPC_Network;
import com.RenteLor.network.MetaNetwork;
import com.RenteLor.network.PacketAssignWorkzoneToNPC;
import com.RenteLor.network.PacketAwakenedGiveSummoningStone;
import com.RenteLor.network.PacketEnsureNpcGptInit;
import com.RenteLor.network.PacketHireAdventurer;
import com.RenteLor.network.PacketHireFarmer;
import com.RenteLor.network.PacketHireForester;
import com.RenteLor.network.PacketHireMiner;
import com.RenteLor.network.PacketHireShepherd;
import com.RenteLor.network.PacketNPCIntent;
import com.RenteLor.network.PacketNPCMenuAction;
import com.RenteLor.network.PacketNarratorRequest;
import com.RenteLor.network.PacketModifyReputation;
import com.RenteLor.network.PacketOpenNPCInventory;
import com.RenteLor.network.PacketOpenNPCRepair;
import com.RenteLor.network.PacketOpenNPCServices;
import com.RenteLor.network.PacketOpenNPCSmelting;
import com.RenteLor.network.PacketSetFarmerSettings;
import com.RenteLor.network.PacketSetShepherdSettings;
import com.RenteLor.network.PacketShowVillageBorder;
import com.RenteLor.network.PacketSyncNPCState;
import com.RenteLor.network.PacketSyncNpcFolder;
import com.RenteLor.network.PacketVillageZoneToggle;
import com.RenteLor.network.PacketVillageZoneToggleHandler;
import com.RenteLor.network.PacketWorkzoneDelete;
import com.RenteLor.network.PacketWorkzoneListData;
import com.RenteLor.network.PacketWorkzoneListRequest;
import com.RenteLor.network.PacketWorkzoneSave;
import com.RenteLor.structures.StructureChunkGenerator;
import com.RenteLor.tileentity.TileEntityGravestone;
import com.RenteLor.util.LocalizationLoader;
import com.RenteLor.world.spawn.NpcSpawnHub;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.network.IGuiHandler;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.common.registry.EntityRegistry;
import net.minecraftforge.fml.common.registry.GameRegistry;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The accepted range "[1.12.2]" admits exactly one game version, and guiFactory names the class
 * Forge uses to build this mod's config screen.
 */
@Mod(
		modid = RenteLor.MODID,
		version = RenteLor.VERSION,
		guiFactory = "com.RenteLor.Interface.MainMenu.ModConfigGuiFactory",
		acceptedMinecraftVersions = "[1.12.2]"
)

public class RenteLor {

	/**
	 * FML fills this field before preInit: a ClientProxy on the physical client and a CommonProxy
	 * on a dedicated server, so the proxy.preInit call at the end of preInit runs that side's own
	 * setup.
	 */
	@SidedProxy(clientSide="com.RenteLor.Core.ClientProxy", serverSide="com.RenteLor.Core.CommonProxy")
	public static CommonProxy proxy;
	/**
	 * Shared counter for message discriminators: each packetID++ hands out the current value and
	 * then bumps it, so ids follow registration order and inserting a message in the middle
	 * renumbers every message after it.
	 */
	private static int packetID = 0;


	/**
	 * Forge fires the block registry event before the item one, so the blocks created by
	 * ModBlocks.init here already exist when registerItems adds their item forms.
	 */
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
			ModBlocks.registerItemBlocks(event.getRegistry());
		}
	}

	/**
	 * Posted on the client after the registry events, so the blocks and items whose models are
	 * bound here already exist.
	 */
	@Mod.EventBusSubscriber
	public static class ModelRegistrationHandler {
		@SubscribeEvent
		public static void registerModels(ModelRegistryEvent event) {
			ModBlocks.registerModels();
			ModItems.registerModels();
		}
	}

	public static final String MODID = "rentelor";
	public static final String VERSION = "1.12.2";
	/**
	 * GUI ids passed to openGui and matched in GuiHandler; they must stay distinct, and here 0, 1
	 * and 2 are each used once.
	 */
	public static final int GUI_NPC_INVENTORY = 0;
	public static final int GUI_CUSTOM_REPAIR = 2;
	public static final int SMELTING_GUI = 1;
	/**
	 * Created in preInit and null until then, so no message can be registered or sent before that
	 * phase.
	 */
	public static SimpleNetworkWrapper network;
	private static final Logger LOGGER = LogManager.getLogger();

	/**
	 * Injected by FML; preInit passes it to the entity registration, and registerGuiHandler
	 * receives the same object through this.
	 */
	@Mod.Instance
	public static RenteLor instance;

	@Mod.EventHandler
	public void preInit(FMLPreInitializationEvent event) {
		// One Configuration over RenteLor.cfg in the config directory is handed to the GPT
		// generator checker before it loads, while ConfigHandler reads its own settings from the
		// event separately.
		Configuration config = new Configuration(new File(event.getModConfigurationDirectory(), "RenteLor.cfg"));
		Checking_GPT_ReplicasGenerator.setConfiguration(config);
		Checking_GPT_ReplicasGenerator.loadConfig();
		ConfigHandler.loadConfig(event);

		// The channel is named after MODID, and every registerMessage call below needs it, so it
		// is opened before them.
		network = NetworkRegistry.INSTANCE.newSimpleChannel(MODID);

		// The arguments are the registry name, the class, the entity name and the mod-local id 1,
		// then the mod object. They are followed by a tracking range of 80 blocks, an update every
		// 3 ticks, velocity updates sent, and the spawn egg's primary and secondary colors.
		EntityRegistry.registerModEntity(
				new ResourceLocation(MODID, "npc_main"),
				NPC_Main.class,
				"npc_main",
				1,
				RenteLor.instance,
				80,
				3,
				true,
				0x996600,
				0x00FF00
		);

		GPT_Context.initializeContextFiles();

		// The Side argument is the side whose handler runs. SERVER messages travel from client to
		// server, and CLIENT messages from server to client.
		// The server sends the follow state back to every client (NPC_Main.syncState), so the same
		// message is also registered, under the same id, for its client branch.
		network.registerMessage(PacketSyncNPCState.Handler.class, PacketSyncNPCState.class, packetID, Side.CLIENT);
		// Worked ids: the line above registers id 0 without bumping the counter; here packetID++
		// also yields 0 and leaves 1. PacketOpenNPCInventory therefore gets 1,
		// PacketOpenNPCServices 2, and so on.
		network.registerMessage(PacketSyncNPCState.Handler.class, PacketSyncNPCState.class, packetID++, Side.SERVER);
		network.registerMessage(PacketOpenNPCInventory.Handler.class, PacketOpenNPCInventory.class, packetID++, Side.SERVER);
		network.registerMessage(PacketOpenNPCServices.Handler.class, PacketOpenNPCServices.class, packetID++, Side.SERVER);
		network.registerMessage(PacketOpenNPCRepair.Handler.class, PacketOpenNPCRepair.class, packetID++, Side.SERVER);
		network.registerMessage(PacketOpenNPCSmelting.Handler.class, PacketOpenNPCSmelting.class, packetID++, Side.SERVER);
		network.registerMessage(PacketHireMiner.Handler.class, PacketHireMiner.class, packetID++, Side.SERVER);
		network.registerMessage(PacketEnsureNpcGptInit.ServerHandler.class, PacketEnsureNpcGptInit.class, packetID++, Side.SERVER);
		network.registerMessage(PacketSyncNpcFolder.ClientHandler.class, PacketSyncNpcFolder.class, packetID++, Side.CLIENT);
		network.registerMessage(PacketAwakenedGiveSummoningStone.Handler.class, PacketAwakenedGiveSummoningStone.class, packetID++, Side.SERVER);
		// Farmer hire
		network.registerMessage(PacketHireFarmer.Handler.class, PacketHireFarmer.class, packetID++, Side.SERVER);
		// Assign/create workzone
		network.registerMessage(PacketAssignWorkzoneToNPC.Handler.class, PacketAssignWorkzoneToNPC.class, packetID++, Side.SERVER);
		// Farmer settings
		network.registerMessage(PacketSetFarmerSettings.Handler.class, PacketSetFarmerSettings.class, packetID++, Side.SERVER);
		// Forester hire
		network.registerMessage(PacketHireForester.Handler.class, PacketHireForester.class, packetID++, Side.SERVER);
		// Shepherd settings
		network.registerMessage(PacketSetShepherdSettings.Handler.class, PacketSetShepherdSettings.class, packetID++, Side.SERVER);
		// Shepherd hire
		network.registerMessage(PacketHireShepherd.Handler.class, PacketHireShepherd.class, packetID++, Side.SERVER);
		// Adventurer hire
		network.registerMessage(PacketHireAdventurer.Handler.class, PacketHireAdventurer.class, packetID++, Side.SERVER);

		// Workzone CRUD messages
		network.registerMessage(PacketWorkzoneSave.Handler.class,        PacketWorkzoneSave.class,        packetID++, Side.SERVER);
		network.registerMessage(PacketWorkzoneDelete.Handler.class,      PacketWorkzoneDelete.class,      packetID++, Side.SERVER);
		// Among the workzone messages only the list data travels from server to client; save,
		// delete and list request come from the client.
		network.registerMessage(PacketWorkzoneListData.Handler.class,    PacketWorkzoneListData.class,    packetID++, Side.CLIENT);
		network.registerMessage(PacketWorkzoneListRequest.Handler.class, PacketWorkzoneListRequest.class, packetID++, Side.SERVER);
		// This message uses a separately named handler class instead of a nested Handler; like the
		// border display below it, it is handled on the client.
		network.registerMessage(PacketVillageZoneToggleHandler.class, PacketVillageZoneToggle.class, packetID++, Side.CLIENT);
		network.registerMessage(PacketShowVillageBorder.Handler.class, PacketShowVillageBorder.class, packetID++, Side.CLIENT);
		// NPC intent
		network.registerMessage(PacketNPCIntent.ServerHandler.class, PacketNPCIntent.class, packetID++, Side.SERVER);
		// Narrator request
		network.registerMessage(PacketNarratorRequest.Handler.class, PacketNarratorRequest.class, packetID++, Side.SERVER);
		// Reputation changes made on the client's copy of an NPC
		network.registerMessage(PacketModifyReputation.Handler.class, PacketModifyReputation.class, packetID++, Side.SERVER);
		// Results of the NPC menu's screens (mood, set home, dialog open, trade) for the server's NPC
		network.registerMessage(PacketNPCMenuAction.Handler.class, PacketNPCMenuAction.class, packetID++, Side.SERVER);

		// Handlers registered as instances have their non-static @SubscribeEvent methods called.
		MinecraftForge.EVENT_BUS.register(new VillagerReplacementHandler());
		MinecraftForge.EVENT_BUS.register(new GuardLawEventHandler());
		MinecraftForge.EVENT_BUS.register(new NPC_Interaction());

		MinecraftForge.EVENT_BUS.register(new ChatEventHandler());
		MinecraftForge.EVENT_BUS.register(new MobSoundEventHandler());


		MinecraftForge.EVENT_BUS.register(new KillMobReactionEventHandler());
		// A single SmelterEventHandler instance holds the world-to-handler map for the whole
		// session.
		MinecraftForge.EVENT_BUS.register(new SmelterEventHandler());
		// GuiHandler is an inner class, so it needs an enclosing RenteLor; this, the mod instance,
		// provides that and is also the mod the handler is bound to.
		NetworkRegistry.INSTANCE.registerGuiHandler(this, new GuiHandler());
		MinecraftForge.EVENT_BUS.register(new NPCGiftHandler());
		MinecraftForge.EVENT_BUS.register(new GiftHandler());
		MinecraftForge.EVENT_BUS.register(new CourierEventHandler());
		MetaNPC_Network.register();

		// The key rentelor:gravestone is what saves record for gravestone tile entities, so
		// changing it would leave existing ones unrecognized on load.
		GameRegistry.registerTileEntity(
				TileEntityGravestone.class,
				new ResourceLocation(RenteLor.MODID, "gravestone")
		);

		// Runs after all common registration in this method, so the channel, the entity and the
		// handlers above are already set when the side's proxy starts.
		proxy.preInit();
	}

	@Mod.EventHandler
	public void init(FMLInitializationEvent event) {
		LOGGER.info("Initialization phase started...");

		// Регистрация сетевых пакетов
		MetaNetwork.init();

		// Регистрация обработчиков событий (ChatEventHandler is registered once, in preInit)
		// Обработчик событий для зомбификации NPC
		MinecraftForge.EVENT_BUS.register(new NPC_Zombification());
		// Its static client-tick handler ends the greeting's per-tick guard.
		MinecraftForge.EVENT_BUS.register(GPT_ReplicasGenerator.class);

		// ===== GPT INIT (GLOBAL ONLY) =====
		String force = resolveModLanguageUpper(); // e.g. "ru_RU"
		// On a dedicated server resolveModLanguageUpper gives "en_US", so this becomes "en_us".
		String lang = lowerVariant(force);        // "ru_ru"
		LOGGER.info("[MetaNPC] Mod language resolved to: {}", lang);

		// Инициализируем только global prompt
		GPT_Context.ensureGlobalPromptInitialized(lang);

		// Structure gen
		StructureChunkGenerator.register();

		// GuardJusticeTicker is registered once, by the proxy's preInit.

		// Initialize NPC spawn hub at common init
		NpcSpawnHub.init();

		// Gets the same lower-case code as the global prompt, so both follow the single language
		// resolved above.
		LocalizationLoader.loadLocalization(lang);

		// Lore-архив и профили — только для клиента.
		if (FMLCommonHandler.instance().getSide().isClient()) {
			// Runs only on a physical client, including its integrated server; a dedicated server
			// never builds the lore archive or the profiles.
			LoreArchiveInit.ensureArchiveInitialized();
			ProfileInitializer.ensureProfilesInitialized();
			// The GPT filter screen's loader writes its defaults for missing settings; the NPCs'
			// reaction switches and cooldowns are then read from them.
			new SettingFilterGPT(null);
			NPC_Main.loadNPCSettingsFromConfig();
		}
	}

	@Mod.EventHandler
	public void serverStarting(FMLServerStartingEvent e) {
	}

	/**
	 * Keeps one SmelterHandler per loaded server world. onWorldLoad makes sure the world's
	 * SmelterSavedData exists, then creates the handler, maps it and subscribes it to the bus.
	 * onWorldUnload removes and unsubscribes it again. Client worlds are skipped by both.
	 */
	public static class SmelterEventHandler {
		private final Map<World, SmelterHandler> handlers = new HashMap<>();

		@SubscribeEvent
		public void onWorldUnload(WorldEvent.Unload event) {
			// Same server-only check as onWorldLoad, so only worlds that could have a handler are
			// looked up.
			if (!event.getWorld().field_72995_K) {
				SmelterHandler handler = handlers.remove(event.getWorld());
				// remove returns null when this world never got a handler, and then there is
				// nothing to unsubscribe.
				if (handler != null) MinecraftForge.EVENT_BUS.unregister(handler);
			}
		}

		@SubscribeEvent
		public void onWorldLoad(WorldEvent.Load event) {
			if (!event.getWorld().field_72995_K) { // Server-side only
				World world = event.getWorld();

				// Create/load SmelterSavedData
				SmelterSavedData.get(world);

				// Register SmelterHandler
				SmelterHandler handler = new SmelterHandler(world);
				// The map entry is what lets onWorldUnload find and unsubscribe this exact handler
				// later.
				handlers.put(world, handler);
				MinecraftForge.EVENT_BUS.register(handler);

				// Workzones from the save, so the workers' AI knows them before any book is opened
				com.RenteLor.Interface.Workzones.ServerWorkzoneManager.reloadAll(world);

			}
		}
	}

	/**
	 * Maps GUI ids to a server container and the matching client screen. For the NPC GUIs, x
	 * carries the numeric id of an entity in this world instead of a block coordinate, and y and z
	 * go unused.
	 */
	public class GuiHandler implements IGuiHandler {
		@Override
		public Object getServerGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
			if (ID == SMELTING_GUI) {

				// If the entity is missing or is not an NPC_Main, the later checks do not match id
				// 1 either, so null is returned and nothing opens.
				Entity entity = world.func_73045_a(x);
				if (entity instanceof NPC_Main) {
					UUID npcUUID = entity.func_110124_au();
					// Smelter state comes from the world's SmelterSavedData keyed by the NPC's
					// UUID, so each NPC has its own smelter.
					SmelterLogic logic = SmelterSavedData.get(world).getSmelterLogic(npcUUID);
					return new CustomSmeltingContainer(player.field_71071_by, logic);
				}
			}
			if (ID == GUI_NPC_INVENTORY) {
				// Precondition: x must be the id of a loaded NPC_Main, because the result is cast
				// without a check.
				NPC_Main npc = (NPC_Main) world.func_73045_a(x);
				return new ContainerNPCInventory(player.field_71071_by, npc.getInventory());
			}
			if (ID == GUI_CUSTOM_REPAIR) {
				// The repair container is tied only to the player's inventory, not to any NPC.
				return new CustomRepairContainer(player.field_71071_by);
			}
			// Unknown ids get null, so no container opens.
			return null;
		}

		@Override
		public Object getClientGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
			if (ID == SMELTING_GUI) {
				Entity entity = world.func_73045_a(x);
				if (entity instanceof NPC_Main) {
					UUID npcUUID = entity.func_110124_au();
					SmelterLogic logic = SmelterSavedData.get(world).getSmelterLogic(npcUUID);
					// Builds the screen over the same SmelterLogic lookup the server side makes,
					// pairing with the CustomSmeltingContainer there.
					return new CustomSmeltingGui(player.field_71071_by, logic);
				}
			}
			if (ID == GUI_NPC_INVENTORY) {
				NPC_Main npc = (NPC_Main) world.func_73045_a(x);
				return new NPCInventoryGui(player.field_71071_by, npc.getInventory(), npc);
			}
			if (ID == GUI_CUSTOM_REPAIR) {
				// The client builds its own CustomRepairContainer from the player's inventory to
				// pair with the server's instance.
				return new CustomRepairGui(player.field_71071_by, new CustomRepairContainer(player.field_71071_by));
			}
			return null;
		}
	}

	@Mod.EventHandler
	public void postInit(FMLPostInitializationEvent event) {
	}


	/**
	 * Normalizes a code to a lower-case language and an upper-case country. "ru_ru" or "ru-ru"
	 * gives "ru_RU", and a bare "ru" also gives "ru_RU". Null, empty, any other single code such
	 * as "de", or three parts fall back to "en_US".
	 */
	private static String normalizeLang112(String code) {
		if (code == null || code.isEmpty()) return "en_US";
		code = code.replace('-', '_').trim();
		String[] p = code.split("_");
		if (p.length == 2) {
			String lang = p[0].toLowerCase(Locale.ROOT);
			String country = p[1].toUpperCase(Locale.ROOT);
			return lang + "_" + country;       // ru_RU
		}
		// если просто "ru"
		if (code.equalsIgnoreCase("ru")) return "ru_RU";
		// дефолт
		return "en_US";
	}

	/**
	 * Asks the resource manager for the mod's lang file; the lookup throws when the file is
	 * absent, and any failure counts as missing. It is only reached on a client, since
	 * resolveModLanguageUpper returns before calling it on a server.
	 */
	@SideOnly(Side.CLIENT)
	private static boolean hasModLangFileClient(String upperCode) {
		try {
			IResourceManager rm = Minecraft.func_71410_x().func_110442_L();
			// The file name keeps the upper-case country, so it must match a file named like
			// "lang/ru_RU.lang" in the rentelor domain.
			ResourceLocation res = new ResourceLocation(MODID, "lang/" + upperCode + ".lang");
			rm.func_110536_a(res); // если есть — пройдёт
			return true;
		} catch (IOException io) {
			return false;
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * Picks the upper-case-country code the mod runs in: en_US on a dedicated server, otherwise
	 * the normalized game language, kept only if the mod ships a lang file for it. Example: game
	 * "de_de" becomes "de_DE"; with no rentelor lang/de_DE.lang present, the result is "en_US" and
	 * a note is logged.
	 */
	private static String resolveModLanguageUpper() {
		// Сервер не имеет клиентского языка — фиксируем en_US
		if (!FMLCommonHandler.instance().getSide().isClient()) return "en_US";
		try {
			Minecraft mc = Minecraft.func_71410_x();
			// Any null link in the language manager chain gives "en_US" before normalizing.
			String gameLangLower = (mc == null || mc.func_135016_M() == null || mc.func_135016_M().func_135041_c() == null)
					? "en_US" : mc.func_135016_M().func_135041_c().func_135034_a(); // e.g. ru_ru
			String upper = normalizeLang112(gameLangLower); // ru_RU

			// Если для этого языка нет mod lang файла — принудительно en_US
			if (hasModLangFileClient(upper)) return upper;
			// The note is logged only when a non-English choice was dropped; en_US is returned
			// even if its own file is missing.
			if (!"en_US".equals(upper)) {
				LogManager.getLogger()
						.info("[MetaNPC] No mod lang for '{}', forcing English (en_US) for the MOD.", upper);
			}
			return "en_US";
		} catch (Throwable t) {
			// Any failure while reading the game language yields en_US, so init always receives a
			// usable code.
			LogManager.getLogger().warn("[MetaNPC] Failed to resolve mod language, using en_US", t);
			return "en_US";
		}
	}


	// Превращаем "ru_RU" в "ru_ru"
	private static String lowerVariant(String upperCode) {
		// Null gives "en_us", and a code without exactly two parts is only lower-cased, so "EN"
		// becomes "en".
		if (upperCode == null) return "en_us";
		String[] parts = upperCode.split("_");
		if (parts.length == 2) {
			return parts[0].toLowerCase(Locale.ROOT) + "_" + parts[1].toLowerCase(Locale.ROOT);
		}
		return upperCode.toLowerCase(Locale.ROOT);
	}

	/**
	 * Runs on each FMLServerStartingEvent, which fires for a dedicated server and for every
	 * integrated-server world opened in single player.
	 */
	@Mod.EventHandler
	public void onServerStarting(FMLServerStartingEvent e) {
		// Регистрация команд
		e.registerServerCommand(new CommandMetaNPCCreate());
		e.registerServerCommand(new CommandSpawnMetaProfile());
		e.registerServerCommand(new CommandMetaNPCInstallPack());
		e.registerServerCommand(new CmdPlaceStructure());
		e.registerServerCommand(new CommandNarrator());
		e.registerServerCommand(new CommandVillageInfo());
	}

}
