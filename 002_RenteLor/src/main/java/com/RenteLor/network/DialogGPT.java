/*
 * Runs one player–NPC chat session, plus a few one-shot NPC speeches, against a chat-completion
 * backend reached through GPT_Loader. handlePlayerMessage scores the message's tone into
 * reputation and lets IntentClassifier pick and gate an action; the gating outcome becomes a
 * one-time note. getNPCResponse then builds a role/content message list from the NPC's prompt
 * files, memory, lore, event feed, history and quest hint, and blocks on the request in a worker
 * thread. The reply is parsed for an action tag, then shown and logged on the client or server
 * main thread. endDialog hands the session's turns to memory writers on a small IO pool.
 */
package com.RenteLor.network;

import com.RenteLor.Config.ConfigHandler;
import com.RenteLor.Core.RenteLor;
import com.RenteLor.Interface.TradeGui;
import com.RenteLor.entities.NPC_Modul.Biography_modul.BiographyManager;
import com.RenteLor.entities.NPC_Modul.Biography_modul.BiographyPromptSlice;
import com.RenteLor.entities.NPC_Modul.LoreTagsManager;
import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.events.EasyGPT_EventHandler;
import com.RenteLor.events.GlobalEventHandler.EventFeedBuilder;
import com.RenteLor.events.GlobalEventHandler.GlobalChatTap;
import com.RenteLor.events.GlobalEventHandler.GlobalEvent;
import com.RenteLor.events.GlobalEventHandler.GlobalEventLog;
import com.RenteLor.events.MonitNPC_GPT;
import com.RenteLor.events.NARRATOR.NarratorBridge;
import com.RenteLor.events.NARRATOR.NarratorEvent;
import com.RenteLor.events.NARRATOR.impl.EventTreasureHunt;
import com.RenteLor.network.GPT_Modul.DialogLogger;
import com.RenteLor.network.GPT_Modul.GPT_Context;
import com.RenteLor.network.GPT_Modul.GPT_ReplicasGenerator;
import com.RenteLor.network.GPT_Modul.Intent.IntentAnalyzer;
import com.RenteLor.network.GPT_Modul.Intent.IntentClassifier;
import com.RenteLor.network.GPT_Modul.Intent.IntentLabel;
import com.RenteLor.network.GPT_Modul.Intent.IntentRuntime;
import com.RenteLor.network.GPT_Modul.LoreArchive.LoreArchiveRuntime;
import com.RenteLor.network.GPT_Modul.Memory.ConversationTurn;
import com.RenteLor.network.GPT_Modul.Memory.Fragment.FragmentMemoryReader;
import com.RenteLor.network.GPT_Modul.Memory.Fragment.FragmentMemoryWriter;
import com.RenteLor.network.GPT_Modul.Memory.MemoryPathUtil;
import com.RenteLor.network.GPT_Modul.Memory.TempMemoryStore;
import com.RenteLor.network.GPT_Modul.PromptInstaller;
import com.RenteLor.network.STORE_GPT.GPT_Loader;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.fml.common.FMLCommonHandler;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One instance is made per conversation. The two-argument constructor already loads history and
 * saved state and calls startDialog, so creating an instance marks the NPC's dialog active and
 * registers it with EasyGPT_EventHandler. The static members (easy mode, the pending-message slot,
 * the executor and the state file) are shared by every instance.
 */
public class DialogGPT {
    private NPC_Main npc;  // Ссылка на NPC
    private EntityPlayer player;  // Ссылка на игрока
    /**
     * Acts as a send lock. handlePlayerMessage drops input while it is false, sets it to false
     * when a request starts, and sets it back in the reply's finally block or in the error
     * handler. The constructor may overwrite it with the value from SAVE_FILE.
     */
    private boolean isPlayerTurn;  // Переменная для отслеживания чей ход (игрока или NPC)
    /**
     * A relative name, so it resolves against the process working directory, and one file serves
     * all NPCs. saveDialogState writes it after each reply and endDialog deletes it.
     */
    private static final String SAVE_FILE = "dialog_state.txt";  // Путь к файлу для сохранения состояния диалога
    /**
     * Unbounded cached pool used only by getNPCResponseAsync. It creates a new thread when no idle
     * one exists, so each waiting model call holds its own thread until the backend answers.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Static, so this is one value for the whole game rather than one per dialog; it is read and
     * written only through the two accessors below.
     */
    private static boolean isEasyModeActive = false;
    private MonitNPC_GPT npcMonitor;  // Поле для хранения MonitNPC_GPT
    /**
     * Re-entry guard for endDialog, for example when an intent callback ends the dialog while
     * another endDialog is still on the stack. The finally block clears it, so a later separate
     * call runs the full sequence again.
     */
    private boolean isDialogEnding = false;
    private final GPT_Loader gptLoader;
    /**
     * Collects player and NPC turns for this session only. endDialog copies and clears it, then
     * hands the copy to TempMemoryStore and FragmentMemoryWriter.
     */
    private final List<ConversationTurn> sessionTurns = new ArrayList<>();
    private DialogLogger dialogLogger;  // Для сохранения истории диалога
    private String dialogHistory;  // Строка для хранения истории диалога
    /**
     * Holds the raw biome name after construction. getNPCResponse replaces it with the localized
     * description before applyContextTags substitutes it for #Biome#.
     */
    private String npcBiomeName;   // Поле для хранения биома
    private boolean isInCave;      // Поле для хранения информации о пещере
    /**
     * Shared minimum reputation for the follow and inventory gates. Every check uses >=, so a
     * reputation of exactly 200 already passes.
     */
    private static final int REPUTATION_THRESHOLD = 200;
    /**
     * One-shot hand-off from the classifier step to getNPCResponse. It is set after gating, added
     * as a system message on the next prompt build, then nulled so it does not carry into the
     * following exchange.
     */
    private String pendingGateNote;
    /**
     * Single static slot shared by all NPCs. A second setPendingMessage replaces the first, and
     * pendingNpcId ties the slot to one entity so only that id can take it.
     */
    private static String pendingMessage = null;
    private static int pendingNpcId = -1;
    private final Gson _gson = new Gson();
    /**
     * Y position captured once at construction; it is not refreshed when the NPC moves.
     */
    double npcYPosition;
    JsonArray messages = new JsonArray();
    		
  
    // Конструктор класса DialogGPT для инициализации диалога между NPC и игроком
    public DialogGPT(NPC_Main npc, EntityPlayer player) {
        this.npc = npc;  // Инициализируем поле npc
        this.player = player;  // Инициализируем поле player
        this.isPlayerTurn = true;  // Устанавливаем, что первый ход принадлежит игроку
		this.gptLoader = new GPT_Loader();
        // Инициализация логгера
        dialogLogger = new DialogLogger();  // Создаем экземпляр логгера
        // History is loaded once per instance; each exchange is appended to the log file.
        dialogHistory = dialogLogger.loadDialogHistory(npc);  // Загружаем историю диалога с NPC
        npcBiomeName = getNpcBiomeName();
        // The biome and cave flag come from the NPC's position at construction, and here Y 65 or
        // lower counts as cave. getNPCResponse recomputes the flag with 54 before each prompt, so
        // an NPC at Y=60 is flagged here and not after the first request.
        isInCave = npc.field_70163_u <= 65;
        npcYPosition = npc.field_70163_u;
  
        // Runs before startDialog, so a turn flag saved by an earlier session replaces the true
        // set above.
        loadDialogState();
        // startDialog returns at once when the NPC already has an active dialog, and this instance
        // is then not registered as the active dialog.
        startDialog();
    }
    
    public DialogGPT(NPC_Main npc, EntityPlayer player, MonitNPC_GPT npcMonitor) {
        this(npc, player); // вызываем базовый конструктор
        // Assigned after the base constructor, so startDialog has already run without a monitor by
        // the time this field is set.
        this.npcMonitor = npcMonitor;
    }
    
    
	// Запуск диалога по инициативе NPC после событий
    public static void startInitiativeDialogue(NPC_Main npc, EntityPlayer player, String systemInstruction) {
        // Lets the NPC speak first after an event by sending a system instruction instead of
        // player text. Rumors are read on the calling thread. The DialogGPT, the prompt build and
        // the blocking request run on IO_EXEC, whose queue holds at most 128 waiting tasks.
        if (npc == null || player == null) return;

        final String capturedRumors = npc.getRumorsForPrompt();
        npc.setGeneratingResponse(true);

        MetaNpcAsync.IO_EXEC.submit(() -> {
            try {
                // 1. Передаем инструкцию как системную инъекцию (SYSTEM_INJECTION)
                DialogGPT gptInstance = new DialogGPT(npc, player);
                // getNPCResponse checks for this prefix, strips it, and sends the rest with role
                // system in place of a user message.
                String injection = "(SYSTEM_INJECTION) " + systemInstruction;
                String response = gptInstance.getNPCResponse(injection, capturedRumors);
                
                // 2. Убираем кавычки по краям
                String cleanReply = response.replaceAll("^\"|\"$", "").trim();

                // 3. Выводим в чат и сохраняем в историю
                npc.field_70170_p.func_73046_m().func_152344_a(() -> {
                    npc.setGeneratingResponse(false);

                    String out = npc.func_70005_c_() + ": " + cleanReply;
                    player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + out));
                    
                    try {
                        GlobalChatTap.logNpcChat(npc, player, out);
                    } catch (Throwable ignored) {}
                    
                    // The narrator event is cleared only after the line is shown, so a failed
                    // request leaves the event in place.
                    NarratorBridge.clearEvent(npc);

                    // Очищаем активное событие в памяти NPC
                    npc.setActiveEvent(null);
                    
                    // Записываем в реплику
                    ConversationTurn t = new ConversationTurn(
                            "REUNION_START",
                            I18n.func_74838_a("npc.memory.reunion_start"),
                            cleanReply
                    );
                    // The summary's file IO goes back to IO_EXEC so disk writes do not block the
                    // server thread.
                    MetaNpcAsync.IO_EXEC.submit(() -> {
                        try {
                            TempMemoryStore.appendSummary(npc, Collections.singletonList(t));
                        } catch (Exception ex) { ex.printStackTrace(); }
                    });
                });

            } catch (Exception e) {
                e.printStackTrace();
                // On failure only the generating flag is cleared, again on the server thread; the
                // player sees no message.
                npc.field_70170_p.func_73046_m().func_152344_a(() -> {
                    npc.setGeneratingResponse(false);
                });
            }
        });
    }


        public static void setPendingMessage(int entityId, String message) {
        // Last write wins: a message set for one NPC and not yet read is lost when another call
        // sets the slot.
        pendingNpcId = entityId;
        pendingMessage = message;
    }

    public static String getAndClearPendingMessage(int entityId) {
        // Returns the message once and empties the slot. A call with any other entity id returns
        // null and leaves the slot untouched.
        if (pendingNpcId == entityId) {
            String msg = pendingMessage;
            pendingMessage = null;
            pendingNpcId = -1;
            return msg;
        }
        return null;
    }



	// Centralized gating for intents. Returns true if the target intent may be executed.
	public boolean canPerformIntent(String gateName) {
		// A null gate name means the intent has no gate, so it is allowed.
		if (gateName == null) {
			return true;
		}

		// Checked before the switch so that during an active lost-NPC quest, follow passes with
		// any reputation. For example, reputation 150 passes follow only through this branch.
		if (npc.getQuestState() != NPC_Main.LostQuestState.NONE && gateName.equalsIgnoreCase("follow")) {
			return true;
		}

		// Matching ignores case. Names not listed here, and start_trade, are allowed, so a new
		// gated intent needs its own case.
		switch (gateName.toLowerCase()) {
			case "follow":
			case "open_inventory":
				return npc.getReputation() >= REPUTATION_THRESHOLD;
			case "wait":
			case "dismiss":
				return npc.isCompanionMode();
			case "start_trade":
				return true;
			case "open_repair":
			case "open_smelting":
				return npc.getNPCClass() == NPC_Class.BLACKSMITH;
			default:
				return true;
		}
	}

	// [DEBUG] Возвращаем false, если репутации не хватает
    private boolean trySetNPCFollowMode() {
		// Returns false without sending when reputation is below the threshold. Otherwise it sends
		// a state packet with follow on, wait off and companion on, in the same flag order as
		// setNPCDismissMode. It returns true once the request is sent, not once the server accepts
		// it.
		System.out.println("setNPCFollowMode called");
        int rep = npc.getReputation();
        System.out.println("[FollowDBG] client rep=" + rep + " (need >=" + REPUTATION_THRESHOLD + ")");
        if (rep < REPUTATION_THRESHOLD) {
            return false; // Не хватает репутации
        }
        RenteLor.network.sendToServer(new PacketSyncNPCState(npc.func_145782_y(), true, false, true));
        return true; // Запрос отправлен
    }
    
    
    public static boolean isEasyModeActive() {
        return isEasyModeActive;
    }
    
    public static void setEasyModeActive(boolean active) {
        isEasyModeActive = active;
    }
    // Метод для проверки, происходит ли завершение диалога
    public boolean isDialogEnding() {
        return isDialogEnding;
    }
    
    
    /**
     * Starts a dialog with the first NPC in the monitor's list and does nothing when the list is
     * empty. The constructor already registers the instance through startDialog, so
     * setActiveDialog receives the same object twice.
     */
    public static void initialize(EntityPlayerSP player, MonitNPC_GPT npcMonitor) {
        List<NPC_Main> nearbyNPCs = npcMonitor.getNearbyNPCs();
        if (!nearbyNPCs.isEmpty()) {
            NPC_Main closestNpc = nearbyNPCs.get(0);
            DialogGPT dialogGPT = new DialogGPT(closestNpc, player, npcMonitor);
            EasyGPT_EventHandler.setActiveDialog(dialogGPT);
        }
    }
    
    // Метод для обработки сообщений
    public void processMessage(String message) {
      
			// Передаем слухи (если npc еще жив)
		String rumors = (npc != null) ? npc.getRumorsForPrompt() : "nothing";
        // A lighter path than handlePlayerMessage: it has no turn lock, tone scoring, intent
        // handling, history logging or session turn. The callback runs on the executor thread that
        // produced the reply and is not scheduled onto a main thread.
        getNPCResponseAsync(message, rumors).thenAccept(response -> {
            String out = npc.func_70005_c_() + ": " + response; 
            try { GlobalChatTap.logNpcChat(npc, player, out); } catch (Throwable e) {}
            sendMessageToChat(out); 
        });
    }
    
    // считываем Биом
    private String getNpcBiomeName() {
        // Returns the raw biome name at the NPC's block position. Only the constructor uses it;
        // getNPCResponse uses the localized variant.
        Biome biome = npc.field_70170_p.func_180494_b(npc.func_180425_c());
        String biomeName = biome.func_185359_l();  // Получаем название биома
        return biomeName;}
    
    // Метод для начала диалога
    public void startDialog() {
        // The NPC-level flag stops a second instance from re-sending the narrator request and the
        // init packet for a dialog already in progress.
        if (npc.isDialogActive()) {
            return;
        }    
        npc.setDialogActive(true);

		// The narrator is requested when it is enabled in config: on the server directly, on the
		// client through PacketNarratorRequest.
		if (ConfigHandler.narratorEnabled) {
        if (!npc.field_70170_p.field_72995_K) NarratorBridge.requestNarratorAction(npc, player);
        else RenteLor.network.sendToServer(new PacketNarratorRequest(npc.func_145782_y()));
    	}
        // Asks the server to prepare the NPC's GPT files. Any send failure is swallowed so the
        // dialog still opens.
        try { RenteLor.network.sendToServer(new PacketEnsureNpcGptInit(npc.func_145782_y())); } catch (Throwable ignored) {}
        EasyGPT_EventHandler.setActiveDialog(this);
        System.out.println(net.minecraft.client.resources.I18n.func_135052_a("gpt.general.DialActiv", new Object[0])
        + npc.func_70005_c_());
    }

	private static final Logger LOG = LogManager.getLogger(DialogGPT.class);

	/** Вывод в лог/консоль без Forge.getLogger */
	private void logInfo(String msg) {
		// Null messages are dropped. If the log4j call throws, the message goes to standard output
		// with a fixed prefix instead.
		if (msg == null) return;
		try {
			// Если доступен log4j (он есть в Forge) – используем его
			LOG.info(msg);
		} catch (Throwable t) {
			// Крайний fallback
			System.out.println("[RenteLor/DialogGPT] " + msg);
		}
	}

    
	// Метод для безопасной обработки отложенных сообщений
	public void handleDelayedMessage(String message) {
		// Reopens the turn lock and clears the generating flag before delegating, so a message
		// held back while a reply was pending is not dropped by the spam guard in
		// handlePlayerMessage.
		this.isPlayerTurn = true;
		if (this.npc != null) {
			this.npc.setGeneratingResponse(false);
		}
		handlePlayerMessage(message);
	}

	// Метод для обработки сообщения от игрока с ТЕГОВОЙ СИСТЕМОЙ
	public void handlePlayerMessage(final String message) {
		// 1. ЗАЩИТА ОТ ПУСТЫХ СООБЩЕНИЙ
		if (message == null) return;
		// Whitespace-only input is discarded before any side effect such as a reputation change or
		// a model call.
		final String msg = message.trim();
		if (msg.isEmpty()) return;

		// Local copies give the async lambdas below a fixed NPC and player even if the fields
		// change later.
		final NPC_Main npc = this.npc;
		final EntityPlayer p = this.player;

		// Если NPC нет — ничего не делаем
		if (npc == null) {
			logError("[DialogGPT] npc == null in handlePlayerMessage", new NullPointerException("npc is null"));
			return;
		}
		
		// Runs before the turn guard, so it fires for every non-empty message, including ones
		// ignored because a reply is still pending.
		EventTreasureHunt.tryRevealZone(npc);

		// Защита от спама
		if (!this.isPlayerTurn) return;
		// Set before any network call. From here every path must reach the finally block or the
		// exceptionally handler, or input stays locked.
		this.isPlayerTurn = false;
		npc.setGeneratingResponse(true);

		// Rumors are read now, on the calling thread, and passed down, so the worker thread that
		// builds the prompt does not query the NPC for them.
		final String capturedRumors = npc.getRumorsForPrompt();

		// ЛОГ: смотрим, с каким NPC реально общаемся
		try {
			System.out.println("[MetaNPC][DialogGPT] ACTIVE NPC: "
					+ npc.getLastName() + " " + npc.getFirstName()
					+ " | entityId=" + npc.func_145782_y()
					+ " | uuid=" + npc.func_110124_au());
		} catch (Throwable ignored) {}

		// 2. Анализ тональности (репутация)
		int reputationChange = analyzePlayerMessage(msg);
		// The tone request just above blocks this thread until the model answers. Its result (+5,
		// -5 or +2) is applied before the main reply is requested, and any error from
		// modifyReputation is ignored.
		try { npc.modifyReputation(reputationChange); } catch (Throwable ignored) {}
		// The player turn is recorded before the reply, so the session list keeps player-then-NPC
		// order for endDialog.
		try { this.sessionTurns.add(new ConversationTurn("player", p != null ? p.func_70005_c_() : "player", msg)); } catch (Throwable ignored) {}

		// 3. Intent Runtime настройка
		final IntentRuntime.Actions actions = new IntentRuntime.Actions() {
			// Adapter that lets IntentRuntime run actions without knowing this class. canPerform
			// goes through canPerformIntent, so every gate uses the same rules.
			@Override public boolean canPerform(String action) { return DialogGPT.this.canPerformIntent(action); }
			// Reports success whatever happens. setNPCFollowMode runs its own quest and reputation
			// check and may send nothing.
			@Override public boolean trySetFollow() { setNPCFollowMode(); return true; }
			@Override public void setWaitMode()   { DialogGPT.this.setNPCWaitMode(); }
			@Override public void setDismissMode(){ DialogGPT.this.setNPCDismissMode(); }
			@Override public void openInventory() { DialogGPT.this.openNPCInventory(); }
			@Override public void startTrade()    { DialogGPT.this.startTradeWithNPC(); }
			@Override public void openRepair()    { DialogGPT.this.openNPCRepair(); }
			@Override public void openSmelting()  { DialogGPT.this.openNPCSmelting(); }
			@Override public String i18n(String key){ return net.minecraft.client.resources.I18n.func_135052_a(key, new Object[0]); }
            
              @Override
            public void triggerAmbushAttack() {
            	// The sound plays first, at the NPC's block position, so it is heard even though
            	// the dialog and GUI close right after.
            	npc.field_70170_p.func_184133_a(
				    null,          // player (null = всем)
				    npc.func_180425_c(),
				    SoundEvents.field_187913_gm,
				    SoundCategory.HOSTILE,
				    1.0f,          // volume
				    0.6f           // pitch (низкий = тревожный)
						);

                // Ending the dialog before closing the screen clears the NPC flags and starts the
                // memory write for this session.
                DialogGPT.this.endDialog();
                // A. Закрываем GUI у игрока
                if (npc.field_70170_p.field_72995_K) {
                    // Screen closing is scheduled on the client main thread, because this callback
                    // can run on the thread that handles the model reply.
                    Minecraft mc = Minecraft.func_71410_x();
                    mc.func_152344_a(() -> {
                        if (mc.field_71462_r != null) {
                            mc.func_147108_a(null);
                            mc.func_71381_h();
                        }
                        // Повторная проверка в следующей задаче
                        mc.func_152344_a(() -> {
                            if (mc.field_71462_r != null) {
                                mc.func_147108_a(null);
                                mc.func_71381_h();
                            }
                        });
                    });
                }
                
                
                // B. Отправляем пакет на сервер, чтобы он заскриптовал атаку
                if (npc.field_70170_p.field_72995_K) { 
                    // Only the client sends the intent packet; on the server side this callback
                    // just ends the dialog.
                    RenteLor.network.sendToServer(new PacketNPCIntent(npc.func_145782_y(), IntentLabel.AMBUSH_ATTACK));
                }
            }
    
            @Override
            public void triggerAmbushLeave() {
                // Unlike the attack path, no sound plays and the screen is closed in a single
                // task.
                DialogGPT.this.endDialog(); 
                // Закрываем гуи на клиенте
                if (npc.field_70170_p.field_72995_K) {
                    Minecraft.func_71410_x().func_152344_a(() -> Minecraft.func_71410_x().func_147108_a(null));
                }
                // Отправляем пакет на сервер
                if (npc.field_70170_p.field_72995_K) {
                    RenteLor.network.sendToServer(new PacketNPCIntent(npc.func_145782_y(), IntentLabel.AMBUSH_LEAVE));
                }
            } 
            // This callback does no gate check of its own and sends the courier intent to the
            // server on every call.
            @Override
            public void handleCourierAgree() {
                // Отправляем интент курьера на сервер
                RenteLor.network.sendToServer(new PacketNPCIntent(npc.func_145782_y(), IntentLabel.COURIER_AGREE));
                System.out.println("[Client] Tag #courier_agree detected! Sending packet to server...");
            }};

		// 4. КЛАССИФИКАТОР НАМЕРЕНИЙ -> NPC ОТВЕТ
		IntentClassifier.classifyAsync(gptLoader, msg).thenCompose(label -> {
			// The classified action runs here, before the reply is requested. Its gating result
			// fin.allowed feeds the hint note, so the model's wording matches what actually
			// happened.
			IntentRuntime.Finalization fin = IntentRuntime.apply(label, actions);
			// Must be set before getNPCResponseAsync below, because getNPCResponse reads and
			// clears it while building the prompt.
			this.pendingGateNote = buildReplyHintNote(label, fin.allowed);

			// ТЕПЕРЬ МЫ ВЫЗЫВАЕМ ГЛАВНУЮ ФУНКЦИЮ GPT
			return getNPCResponseAsync(msg, capturedRumors);

		}).thenAccept(replyRaw -> {
			// 5. ОТОБРАЖЕНИЕ ОТВЕТА И ПАРСИНГ ТЕГОВ
			Runnable processResponse = () -> {
				// Runs on the main thread of the NPC's side. Everything after parsing sits inside
				// one try, so any failure still reaches the finally block.
				try {
					// Разбираем ответ модели на текст и тег
					IntentAnalyzer.Result result = IntentAnalyzer.parseModelReply(replyRaw);
					String cleanReply = result.cleanText;
					String npcTag = result.tag;
					
					// Если NPC поставил тег (значит, он решил реально что-то сделать, а не просто болтать)
					if (npcTag != null) {
						// Normalizes the model's tag to an enum name so it can be applied like a
						// classifier label; for example, #follow becomes FOLLOW.
						String enumName = npcTag.replace("#", "").toUpperCase();
						IntentLabel npcIntent = IntentLabel.fromString(enumName);							
						// A second apply: the model's own tag can trigger an action on top of the
						// classifier's, so one message may run two actions.
						IntentRuntime.apply(npcIntent, actions);
					}

					// 6. Вывод сообщения игроку
					String out = npc.func_70005_c_() + ": " + cleanReply;
					try { GlobalChatTap.logNpcChat(npc, p, out); } catch (Throwable ignored) {}
					sendMessageToChat(out);

					// Запись диалога в файл
					dialogLogger.logDialog(npc, p != null ? p.func_70005_c_() : "player", msg, cleanReply);
					
					// Сохраняем в ОЗУ
					try { sessionTurns.add(new ConversationTurn("npc", npc.func_70005_c_(), cleanReply)); } catch (Throwable ignored) {}

				} catch (Exception parseError) {
					// 7. ЗАЩИТА ОТ СБОЯ ПАРСИНГА
					// Если парсинг сломался, логируем ошибку, но не даем этому убить поток сообщений
					System.err.println("[MetaNPC] Error processing GPT response: " + parseError.getMessage());
					parseError.printStackTrace();
					// The player sees a localized fallback line instead of silence when the reply
					// cannot be processed.
					sendMessageToChat(I18n.func_74838_a("gpt.error.thought_process")); 
				} finally {
					// 8. ОБЯЗАТЕЛЬНОЕ ЗАВЕРШЕНИЕ
					this.isPlayerTurn = true;
					// Reopening input and clearing the generating flag sit in finally so that a
					// parse error cannot leave the dialog locked.
					npc.setGeneratingResponse(false);
					// Сохраняем стейт диалога
					MetaNpcAsync.IO_EXEC.submit(this::saveDialogState);
				}
			};

			// Picks the client or server main thread by the side of the NPC's world, since chat
			// output and intent actions touch game state.
			if (npc.field_70170_p.field_72995_K) {
				Minecraft.func_71410_x().func_152344_a(processResponse);
			} else {
				FMLCommonHandler.instance().getMinecraftServerInstance().func_152344_a(processResponse);
			}

		}).exceptionally(err -> {
			// 9. ГЛОБАЛЬНЫЙ ПЕРЕХВАТ ОШИБОК СЕТИ
			// Если GPT отвалился, просто разблокируем диалог
			logError(net.minecraft.client.resources.I18n.func_135052_a("gpt.error.messege_1", new Object[0]), err);
            // Reached when classification, the request or the scheduling step fails. It runs on
            // whichever thread completed the future, so this chat output is not moved to a main
            // thread.
            sendMessageToChat(net.minecraft.client.resources.I18n.func_135052_a("gpt.error.messege_2", new Object[0]));
			
			// Unlocking here matches the finally block above, but no dialog state is saved on this
			// path.
			npc.setGeneratingResponse(false);
			this.isPlayerTurn = true;
			return null;
		});
	}


	// Гибкая подсказка для ответа модели по intent-у и результату гейтинга
	private String buildReplyHintNote(IntentLabel label, boolean allowed) {
		// Builds the one-shot system note from the label and the gate result; a null label reads
		// as NONE. For example, FOLLOW with allowed false gives "Classified intent: FOLLOW.
		// Allowed: false." followed by the fixed reply rules.
		String l = (label == null) ? "NONE" : label.name();
		return ("(#ACTION)\n\n"
				+ "Classified intent: " + l + ". Allowed: " + (allowed ? "true" : "false") + ".\n"
				+ "If Allowed=true and intent is FOLLOW: briefly acknowledge going together.\n"
				+ "If Allowed=true and intent is WAIT/DISMISS/START_TRADE/OPEN_INVENTORY/OPEN_REPAIR/OPEN_SMELTING: briefly acknowledge the action.\n"
				+ "If Allowed=false or intent is NONE: politely refuse or ask a brief clarification.\n");
	}

    
    private void openRepairUI() {
    }
    
    private void openSmeltingUI() {
    }
    /**
     * Prints the stack trace, then the message with the throwable's own message appended directly,
     * so callers must put any separator in the message themselves.
     */
    private void logError(String message, Throwable throwable) {
        throwable.printStackTrace();
        System.err.println(message + throwable.getMessage());
    }
    
    // Метод для получения ответа от GPT
    private CompletableFuture<String> getNPCResponseAsync(String playerMessage, String rumors) {
        // Wraps the blocking getNPCResponse on the cached executor; the future completes
        // exceptionally if that call throws.
        return CompletableFuture.supplyAsync(() -> getNPCResponse(playerMessage, rumors), executor);
    }
    
    private static void ensureLazyGptAssetsServer(NPC_Main npc) {
    // 1. Защита от null
    if (npc == null || npc.field_70170_p == null) return;

    // 2. Получаем сервер
    if (npc.field_70170_p.field_72995_K) {
        // On the client, the work is queued on the integrated server thread and this method
        // returns at once, so it may finish after the prompt for the first request is built.
        // Without an integrated server nothing is done.
        final MinecraftServer srv = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (srv == null) return;
        final int eid = npc.func_145782_y();

        // Переносим задачу на серверный поток
        srv.func_152344_a(() -> {
            // The entity is looked up again by id on the server side, because the files are
            // created for the server's NPC object rather than the client copy.
            Entity e = srv.func_130014_f_().func_73045_a(eid);

            // КРИТИЧЕСКИ ВАЖНО: проверяем, что на сервере это НПС
            if (e instanceof NPC_Main) {
                NPC_Main srvNpc = (NPC_Main) e;
                doEnsureLazyGptAssetsServer(srvNpc);
            }
        });

    } else {
        // 3. Мы и так на сервере — работаем напрямую
        doEnsureLazyGptAssetsServer(npc);
    }
}

/**
 * Внутреннее серверное выполнение (БЕЗ синхронизации с сервером!)
 */
private static void doEnsureLazyGptAssetsServer(NPC_Main npc) {
    // 1. Повторная проверка серверной стороны
    if (npc == null || npc.field_70170_p == null || npc.field_70170_p.field_72995_K) return;

    // The steps run in order under one catch, so a failure in an early step skips all later ones.
    // The failure is reported to standard error and not rethrown.
    try {
        // 2. Инициализируем ГЛОБАЛЬНЫЙ промпт (папка GPT)
        GPT_Context.ensureGlobalPromptInitialized(null);

        // 3. Инициализация папки и файла конкретного НПС (Prompt)
        PromptInstaller.ensureNpcPromptFromGlobal(npc, false);

        // 4. Создаём файл биографии (если его нет)
        BiographyManager.ensureBiography(npc);

        // 5. Инициализация папки памяти
        File memDir = MemoryPathUtil.getNpcMemoryDir(npc);
        // Creates the memory directory only when it is missing; the result of mkdirs is not
        // checked.
        if (memDir != null && !memDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            memDir.mkdirs();
        }

        // 6. Загружаем или создаём LoreTags.json
        File npcRoot = MemoryPathUtil.getNpcBaseDir(npc);
        LoreTagsManager.loadOrCreateLoreTags(npc, npcRoot);

        // Логирование успеха
        System.out.println("[MetaNPC] [DialogGPT] Lazy ensure OK for NPC: " + npc.func_70005_c_());

    } catch (Throwable t) {
        System.err.println("[MetaNPC] [DialogGPT] Lazy ensure FAILED for NPC: "
                + (npc != null ? npc.func_70005_c_() : "null"));
        t.printStackTrace();
    }
}



    // ОСНОВНОЙ МЕТОД получения ответа от GPT
    private String getNPCResponse(String playerMessage, String preloadedRumors) {
        // 0) Пометить, что NPC генерирует ответ
        npc.setGeneratingResponse(true);

        // 1) ЛЕНИВАЯ инициализация всех GPT/Prompt/Memory ресурсов только на сервере
        ensureLazyGptAssetsServer(npc);
             
        
        // Получаем информацию о биоме и позиции NPC
        npcBiomeName = getNpcBiomeDescription();
        // Runs on a worker thread and blocks on the model. It refreshes the biome description and
        // cave flag, now Y 54 or lower. It then builds the list in a fixed order: context, tag
        // rules, gate note, memory fragment, summaries, lore, events, history, the player message
        // or injection, and last the quest hint.
        isInCave = npc.field_70163_u <= 54;  // Позиция Y ниже 54 указывает на пещеру

        // 2) Собираем text-based контекст из NPC-уровневого GeneralContext.json
        String loadedContext = buildLoadedContextFromNpcGeneralContext(npc);
        
   		// Передаем слухи внутрь тегов
        String formattedContext = applyContextTags(loadedContext, npc, preloadedRumors);

        // A local list hides the messages field, so each call sends a fresh list and this method
        // never touches the field.
        JsonArray messages = new JsonArray();

        // [0] SYSTEM #1: итоговый контекст/системные инструкции
        JsonObject systemMessage = new JsonObject();
        systemMessage.addProperty("role", "system");
        // formattedContext is the NPC's GeneralContext.json text after tag substitution; it is
        // empty when that file is missing or has no text.
        systemMessage.addProperty("content", formattedContext);
        messages.add(systemMessage);

        // [1] SYSTEM #2: инструкция по тегам (отдельная версия для засады)
        JsonObject intentInstruction = new JsonObject();
        intentInstruction.addProperty("role", "system");
        
        // The ambush flag selects which of IntentAnalyzer's two tag instructions the model
        // receives.
        if (npc.isAmbushMode()) {
            // Спец-версия для засады
            intentInstruction.addProperty("content", IntentAnalyzer.buildAmbushInstructionNote());
        } else {
            // Обычная версия
            intentInstruction.addProperty("content", IntentAnalyzer.buildLLMInstructionNote());
        }
        messages.add(intentInstruction);

        // [2] Для гейт-интентов класса classifier: короткая подсказка на базе результата гейтинга
        // Например "пользователь хочет следовать, но доступ запрещён"
        if (this.pendingGateNote != null) {
            JsonObject gateMsg = new JsonObject();
            gateMsg.addProperty("role", "system");
            gateMsg.addProperty("content", this.pendingGateNote);
            messages.add(gateMsg);
            this.pendingGateNote = null; // Очищаем, чтобы не повторялось в следующем сообщении
        }

        // [3] Фрагмент памяти, подобранный по сообщению игрока
        String fragment = FragmentMemoryReader.findBestFragment(npc, playerMessage);
        if (fragment != null && !fragment.isEmpty()) {
            // A fragment is cut to 900 characters and then trimmed; a 1,200-character fragment
            // keeps its first 900, minus any trailing whitespace.
            if (fragment.length() > 900) {
                fragment = fragment.substring(0, 900).trim();
            }
            JsonObject mem = new JsonObject();
            mem.addProperty("role", "system");
            mem.addProperty("content", "MEMORY_FRAGMENT:\n" + fragment);
            messages.add(mem);
        }

        // [4] Последние несколько временных саммари по ConversationTurn (“краткие итоги диалогов”)
        // Гибкие настройки - сколько саммари и сколько всего символов
        final int MAX_SUMMARIES = 5;
        // These limits go to TempMemoryStore, which builds the block from at most the 5 latest
        // summaries and 2000 characters in total.
        final int MAX_CHARS     = 2000;

        // Логика "последние N саммари"
        String recentSummary =
                TempMemoryStore.buildRecentSummaryBlock(
                        npc, MAX_SUMMARIES, MAX_CHARS);

        if (recentSummary != null && !recentSummary.isEmpty()) {
            JsonObject memSummary = new JsonObject();
            // Localized templates contain literal backslash-n pairs. Replacing them with real
            // newlines before String.format gives the model real line breaks.
            memSummary.addProperty("role", "system");
            // Используем локализованный формат с переносами строк
            memSummary.addProperty("content",
                    String.format(I18n.func_74838_a("gpt.context.recent_summary").replace("\\n", "\n"), 
                    recentSummary));
            messages.add(memSummary);
        }

        // [4.5] Lore Archive
if (NPC_Main.LORE_ARCHIVE_ENABLED) {
  try {
      // Asks for at most two lore entries that match the player message, and each non-empty entry
      // becomes its own system message. Any failure is logged and skipped so the reply still goes
      // out.
      List<LoreArchiveRuntime.LoreEntry> loreHits =
              LoreArchiveRuntime.query(npc, playerMessage, 2);
      for (LoreArchiveRuntime.LoreEntry le : loreHits) {
          if (le == null || le.text == null || le.text.isEmpty()) continue;
          JsonObject loreMsg = new JsonObject();
          loreMsg.addProperty("role", "system");
          loreMsg.addProperty("content", "(#WORLD_LORE)\n" + le.text);
          messages.add(loreMsg);
      }
  } catch (Throwable t) {
      System.err.println("[MetaNPC] Error during Lore Archive query: " + t.getMessage());
  }
}

// [4.6] Event Log (локальная память сервера/мира):
// инжектим события ТОЛЬКО для companion-NPC (тех, кого позвали за собой),
// чтобы НПС понимал, куда привели игрока и что вокруг происходит.
try {
    // Events are added only for companion NPCs with event logging enabled, and only under the
    // world-side condition below. Any failure is swallowed so the prompt still builds.
    boolean isCompanion = (npc != null && npc.isCompanionMode());
    if (isCompanion && NPC_Main.EVENT_LOGGING_ENABLED
        && player != null && player.field_70170_p != null
        && (!player.field_70170_p.field_72995_K || player.func_184102_h() == null)) {

        List<GlobalEvent> last =
                GlobalEventLog.getLastEvents(player.func_110124_au());
        if (last != null && !last.isEmpty()) {
            String feed = EventFeedBuilder.buildFeed(
                    last,
                    player.func_70005_c_(),
                    npc.func_70005_c_()
            );
            
            // Контроль длины событий
            final int MAX_EVENTS_CHARS = 2500;
            if (feed != null && !feed.trim().isEmpty()) {
                // The feed is cut to 2500 characters; a 3000-character feed keeps its first 2500
                // and is then trimmed.
                if (feed.length() > MAX_EVENTS_CHARS) {
                    feed = feed.substring(0, MAX_EVENTS_CHARS).trim();
                }
                JsonObject evMsg = new JsonObject();
                evMsg.addProperty("role", "system");
                
                // Используем локализованный формат
                evMsg.addProperty("content", 
                        String.format(I18n.func_74838_a("gpt.context.event_feed").replace("\\n", "\n"), feed));
                messages.add(evMsg);
            }
        }
    }
} catch (Throwable ignored) {}

        

        // [4.7] Полный текст истории диалога
        if (dialogHistory != null && !dialogHistory.isEmpty()) {
           String dh = dialogHistory;
    		final int MAX_HISTORY_CHARS = 4000; // Ограничение, чтобы не убить токены
    			// substring keeps the start of the loaded text, so whatever lies beyond 4000
    			// characters is not sent.
    			if (dh.length() > MAX_HISTORY_CHARS) {
        		dh = dh.substring(0, MAX_HISTORY_CHARS).trim();
    		}
    
    		JsonObject historyMessage = new JsonObject();
    		historyMessage.addProperty("role", "system");
    		
    		// Используем локализованный формат истории диалога
    		historyMessage.addProperty("content", 
        		String.format(I18n.func_74838_a("gpt.context.history").replace("\\n", "\n"), dh));
    			messages.add(historyMessage);
        }

                // ============================
        // (5) Последнее сообщение:
        //     либо игрок, либо системная инъекция
        // ============================
        if (playerMessage.startsWith("(SYSTEM_INJECTION)")) {
            // The injection is sent as a system message without its marker. replace removes every
            // occurrence of the marker, not only the prefix.
            JsonObject sysInjection = new JsonObject();
            sysInjection.addProperty("role", "system");
            sysInjection.addProperty(
                "content",
                playerMessage.replace("(SYSTEM_INJECTION)", "").trim()
            );
            messages.add(sysInjection);
        } else {
            JsonObject userMessage = new JsonObject();
            userMessage.addProperty("role", "user");
            userMessage.addProperty("content", playerMessage);
            messages.add(userMessage);
        }

        // [6] SMART QUEST OVERRIDE — прямое указание текстовой задачи квеста для GPT
		NarratorEvent activeEvent = NarratorBridge.ACTIVE_EVENTS.get(npc.func_70005_c_()); 
		String questHint = null;

		// The narrator's active event, looked up by NPC name, takes priority over the NPC's stored
		// instruction. The hint is appended last, so it is the final message the model reads.
		if (activeEvent != null && activeEvent.npcGoalHint != null) {
			questHint = activeEvent.npcGoalHint;
		} else {
			questHint = npc.getNarratorInstruction();
		}

		if (questHint != null && !questHint.isEmpty()) {
			JsonObject overrideMsg = new JsonObject();
			overrideMsg.addProperty("role", "system");
        	
			// Используем локализованный формат
        	overrideMsg.addProperty("content", 
        	    String.format(I18n.func_74838_a("gpt.context.quest_task").replace("\\n", "\n"), questHint));
        	
			messages.add(overrideMsg);
			System.out.println("[DialogGPT] >>> INJECTED SMART QUEST HINT: " + questHint);
		}

        // ДЕБАГ-ЛОГ ПОЛНОГО ПРОМПТА
		for (int i = 0; i < messages.size(); i++) {
			// Prints every prompt message to standard output on every request, cutting each
			// content at 8000 characters.
			JsonObject m = messages.get(i).getAsJsonObject();
			String role = m.get("role").getAsString();
			String content = m.get("content").getAsString();
			System.out.println(String.format(
					"[PROMPT %02d] %s: %s",
					i,
					role,
					content.length() > 8000 ? content.substring(0, 8000) + "..." : content
			));
		}

        // Делаем запрос к GPT
        return gptLoader.sendRequest(messages);
    }
    
    // Обработчик сообщения NPC после выполнения квеста доставки
    public static void runQuestCompletion(NPC_Main npc, EntityPlayer player, String deliveredItem, String questReason) {
        // Starts a new plain thread per call and builds a single system message from the localized
        // persona and task templates. It waits for the model, strips straight double quotes and
        // guillemets, then schedules chat output and a QUEST_COMPLETE memory entry on the server
        // thread.
        if (player == null || npc == null) return;

        new Thread(() -> {
            try {
                JsonArray messages = new JsonArray();

                JsonObject sysMsg = new JsonObject();
                sysMsg.addProperty("role", "system");
                
                // --- ЛОКАЛИЗАЦИЯ ---
                String persona = String.format(
                    I18n.func_74838_a("gpt.prompt.quest_complete_persona"), 
                    npc.func_70005_c_(), 
                    npc.getNpcClass().getName(), 
                    npc.getArchetype()
                );

                String instruction = String.format(
                    I18n.func_74838_a("gpt.prompt.quest_complete_task").replace("\\n", "\n"),
                    persona,
                    deliveredItem,
                    questReason
                );
                
                sysMsg.addProperty("content", instruction);
                messages.add(sysMsg);

                // A fresh loader is created because this static method has no instance loader.
                GPT_Loader loader = new GPT_Loader(); 
                String response = loader.sendRequest(messages); 

                // Очистка ответа
                String cleanResponse = response.replace("\"", "")
                                               .replace("«", "")
                                               .replace("»", "")
                                               .trim();

                npc.field_70170_p.func_73046_m().func_152344_a(() -> {
                    player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + npc.func_70005_c_() + ": " + TextFormatting.WHITE + cleanResponse));

                    ConversationTurn turn = new ConversationTurn(
                        "QUEST_COMPLETE",
                        String.format(I18n.func_74838_a("npc.memory.quest_complete"), deliveredItem),
                        cleanResponse
                    );
                    // The memory write gets its own thread so disk IO does not run on the server
                    // thread.
                    new Thread(() -> {
                        try {
                            TempMemoryStore.appendSummary(npc, Collections.singletonList(turn));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }).start();
                });

            } catch (Exception e) {
                // Any failure, including one from the request, is only printed; the player gets no
                // message and no memory entry is written.
                e.printStackTrace();
            }
        }).start();
    }
    
 // Обработчик сообщений для игрока который выполнил квест возврата
    public static void runEscortCompletion(NPC_Main npc, EntityPlayer player, NPC_Main.LostQuestState state) {
        if (player == null || npc == null) return;

        // Name, position and facing are read on the calling thread before the worker starts. The
        // drop therefore uses where the NPC stood when the quest ended, not where it is when the
        // reply arrives.
        String npcName = npc.func_70005_c_();
        double npcX = npc.field_70165_t;
        double npcY = npc.field_70163_u;
        double npcZ = npc.field_70161_v;
        Vec3d lookVec = npc.func_70040_Z(); // Запоминаем взгляд для дропа

        new Thread(() -> {
            try {
                JsonArray messages = new JsonArray();
                JsonObject sysMsg = new JsonObject();
                sysMsg.addProperty("role", "system");
                
                // Определяем контекст
                String context = state == NPC_Main.LostQuestState.LOST_CAVE 
                    ? I18n.func_74838_a("gpt.prompt.escort_cave") 
                    : I18n.func_74838_a("gpt.prompt.escort_surface");

                // --- ЛОКАЛИЗАЦИЯ ---
                String instruction = String.format(
                    I18n.func_74838_a("gpt.prompt.escort_task").replace("\\n", "\n"),
                    npcName,
                    npc.getArchetype().getName(),
                    context
                );
                
                // The instruction combines the NPC name, the archetype name and the cave or
                // surface text chosen above. The cave text is used only for LOST_CAVE; every other
                // state gets the surface text.
                sysMsg.addProperty("content", instruction);
                messages.add(sysMsg);

                GPT_Loader loader = new GPT_Loader();
                String response = loader.sendRequest(messages);

                // Чистка ответа
                String cleanReply = response.replaceAll("^\"|\"$", "").trim();

                // Chat, reward and sound run on the server thread. Before that, the reply loses
                // one leading and one trailing double quote.
                npc.field_70170_p.func_73046_m().func_152344_a(() -> {
                    // 1. Выводим фразу в чат (жёлтым)
                    player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + npcName + ": " + TextFormatting.WHITE + cleanReply));

                    // 2. Генерируем награду (3-6 штук)
                    ItemStack reward = new ItemStack(Items.field_151166_bC, 3 + npc.field_70170_p.field_73012_v.nextInt(4));
                    
                    // 3. СПАВНИМ ПРЕДМЕТ ПЕРЕД НПС
                    // Бросаем перед мордой, чтобы сразу видно было
                    EntityItem entityItem = new EntityItem(
                        npc.field_70170_p, 
                        npcX + (lookVec.field_72450_a * 0.5), npcY + 1.3, npcZ + (lookVec.field_72449_c * 0.5), // Чуть выше и вперед
                        reward
                    );
                    
                    // Настраиваем полет: вылетает в сторону игрока
                    entityItem.field_70159_w = (player.field_70165_t - npcX) * 0.05;
                    // The upward motion is a fixed 0.15 whatever the distance to the player.
                    entityItem.field_70181_x = 0.15;
                    // The drop starts 1.3 above the NPC, with X and Z shifted by half the facing
                    // X and Z. X and Z motion are 5% of the offset to the player. For example, a player 10
                    // blocks away on X gives an X motion of 0.5.
                    entityItem.field_70179_y = (player.field_70161_v - npcZ) * 0.05;
                    
                    // Spawning and the sound both happen only after a successful model reply, so a
                    // failed request gives no reward.
                    npc.field_70170_p.func_72838_d(entityItem);

                    // 4. Звук
                    npc.field_70170_p.func_184133_a(null, npc.func_180425_c(), 
                        SoundEvents.field_187638_cR, 
                        SoundCategory.PLAYERS, 1.0f, 0.5f);
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
    
 // Обработчик для квеста "Найти пропавшего" (Turn the Tables)
    public static void runSaviorCompletion(NPC_Main npc, EntityPlayer player) {
        // Same shape as runQuestCompletion, but the persona uses the archetype's name and the task
        // template takes only the persona. Quotes are stripped and the reply is stored as a
        // SAVED_LIFE memory entry.
        if (player == null || npc == null) return;

        new Thread(() -> {
            try {
                JsonArray messages = new JsonArray();
                JsonObject sysMsg = new JsonObject();
                sysMsg.addProperty("role", "system");
                
                // --- ЛОКАЛИЗАЦИЯ ---
                String persona = String.format(
                    I18n.func_74838_a("gpt.prompt.quest_complete_persona"),
                    npc.func_70005_c_(), 
                    npc.getNpcClass().getName(), 
                    npc.getArchetype().getName()
                );

                String instruction = String.format(
                    I18n.func_74838_a("gpt.prompt.savior_task").replace("\\n", "\n"),
                    persona
                );
                
                sysMsg.addProperty("content", instruction);
                messages.add(sysMsg);

                GPT_Loader loader = new GPT_Loader();
                String response = loader.sendRequest(messages);

                // Чистка
                String cleanResponse = response.replace("\"", "").trim();

                // Вывод в чат и память
                npc.field_70170_p.func_73046_m().func_152344_a(() -> {
                    player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + npc.func_70005_c_() + ": " + TextFormatting.WHITE + cleanResponse));
                    
                    // Записываем событие спасения в память
                    ConversationTurn turn = new ConversationTurn(
                        "SAVED_LIFE",
                        I18n.func_74838_a("npc.memory.savior"),
                        cleanResponse
                    );
                    new Thread(() -> {
                        try {
                            TempMemoryStore.appendSummary(npc, Collections.singletonList(turn));
                        } catch (Exception ex) { ex.printStackTrace(); }
                    }).start();
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
    // === Контекстные тэги для управления промптом ===
    private String applyContextTags(String template, NPC_Main npc, String preloadedRumors) {
        
        // A missing or empty context gives an empty system prompt rather than an error.
        if (template == null || template.isEmpty()) return "";

        String result = template; // Работаем с копией

        // Подготовка базовых данных
        String firstName = (npc.getFirstName() != null) ? npc.getFirstName() : "";
        String lastName  = (npc.getLastName() != null) ? npc.getLastName() : "";
        String fullName  = (firstName + " " + lastName).trim();
        String gender    = (npc.getGender() != null) ? npc.getGender().toString().toLowerCase() : "";
        String cls       = (npc.getNpcClass() != null && npc.getNpcClass().getName() != null) ? npc.getNpcClass().getName().toLowerCase() : "";
        String archetype = (npc.getArchetype() != null && npc.getArchetype().getName() != null) ? npc.getArchetype().getName().toLowerCase() : "";
        String mood      = (npc.getMood() != null && npc.getMood().getName() != null) ? npc.getMood().getName().toLowerCase() : "";
        String reputation = Integer.toString(npc.getReputation());
        String biomeName = (npcBiomeName != null) ? npcBiomeName : "";
        // The cave note is added only when isInCave is true; otherwise #LocationNote# becomes an
        // empty string.
        String locationNote = isInCave ? net.minecraft.client.resources.I18n.func_135052_a("gpt.context.cave", new Object[0]) : "";
        // These come from fields set by buildLoadedContextFromNpcGeneralContext, which
        // getNPCResponse calls just before this method. Called in another order, they would hold
        // the previous build's values.
        String playerNameTag = (tagPlayerName != null) ? tagPlayerName : "";
        String playerInfoTag = (tagPlayerInfo != null) ? tagPlayerInfo : "";

        // Биография
        String bioFull = readFullBiographyForNpc(npc);
        if (bioFull == null) bioFull = "";

        // The short biography comes from BiographyPromptSlice with the limit 320 passed here; null
        // becomes an empty string.
        String bioShort = BiographyPromptSlice.build(npc, 320);
        if (bioShort == null) bioShort = "";

        String originName  = npc.getOriginVillageName();
        String currentName = npc.getCurrentVillageName();
        // When no rumors were passed, a fixed fallback word is substituted for #player_rumors#.
        String rumors = (preloadedRumors != null) ? preloadedRumors : "ничего";

        // 1. Теги слухов вокруг
        result = result.replace("#player_rumors#", rumors);
        
        // 2. Данные NPC и биография
        result = result.replace("#FirstName#", firstName);
        result = result.replace("#LastName#", lastName);
        result = result.replace("#FullName#", fullName);
        result = result.replace("#Gender#", gender);
        result = result.replace("#Class#", cls);
        result = result.replace("#Archetype#", archetype);
        result = result.replace("#Mood#", mood);
        result = result.replace("#Reputation#", reputation);
        result = result.replace("#Biome#", biomeName);
        result = result.replace("#LocationNote#", locationNote);
        result = result.replace("#Biography#", bioFull); // Полная заменяется первой
        result = result.replace("#BiographyShort#", bioShort);

        // 3. Теги игрока и поселений
        result = result.replace("#PlayerName#", playerNameTag);
        result = result.replace("#PlayerInfo#", playerInfoTag);
        // #YouVillage# and #OriginVillage# both take the origin village, and #ThisVillage# and
        // #CurrentVillage# both take the current one, so templates may use either spelling.
        result = result.replace("#YouVillage#", originName);
        result = result.replace("#OriginVillage#", originName);
        result = result.replace("#ThisVillage#", currentName);
        
		result = result.replace("#CurrentVillage#", currentName);

        return result; // Возвращаем отдельную строку контекста
    }
    
    /**
     * Filled on each prompt build by buildLoadedContextFromNpcGeneralContext and read by
     * applyContextTags. The empty defaults mean tags read before any build come out empty.
     */
    private String tagPlayerName = "";
    private String tagPlayerInfo = "";

    // ============================
    // Загрузка General Context (NPC уровень)
    // ============================

    private String buildLoadedContextFromNpcGeneralContext(NPC_Main npc) {
        // Reads Prompt/GeneralContext.json under the NPC's base directory. It joins MainSystem, a
        // blank line, then the localized player-name and player-info lines; the blank line appears
        // only when MainSystem had text.
        File[] dirs = resolveNpcDirs(npc);
        File npcRootDir   = dirs[0];   // корневая папка NPC
        File npcPromptDir = dirs[1];   // папка Prompt внутри неё

        GeneralContextDTO gc = readGeneralContext(npcPromptDir);

        StringBuilder sb = new StringBuilder();

        // Основной системный промпт
        if (notEmpty(gc.MainSystem)) {
            sb.append(gc.MainSystem.trim());
        }

        // Данные игрока добавляются в контекст
        if (notEmpty(gc.PlayerName) || notEmpty(gc.PlayerInfo)) {
            if (sb.length() > 0) sb.append("\n\n");
            if (notEmpty(gc.PlayerName)) {
                sb.append(String.format(I18n.func_74838_a("gpt.context.player_name"), gc.PlayerName.trim()))
                .append('\n');
            }
            if (notEmpty(gc.PlayerInfo)) {
                sb.append(String.format(I18n.func_74838_a("gpt.context.player_info"), gc.PlayerInfo.trim()));
            }
        }

        // Сохраняем Имя и Инфо для тегов
        if (gc != null) {
            // Side effect: stores the trimmed player name and info for the #PlayerName# and
            // #PlayerInfo# tags used later in applyContextTags.
            this.tagPlayerName = notEmpty(gc.PlayerName) ? gc.PlayerName.trim() : "";
            this.tagPlayerInfo = notEmpty(gc.PlayerInfo) ? gc.PlayerInfo.trim() : "";
        } else {
            this.tagPlayerName = "";
            this.tagPlayerInfo = "";
        }

        return sb.toString();
    }

    /**
     * Reads Biography.json from the NPC's base directory. Personality comes first, then a goal
     * line with a fixed label; a newline separates them only when both are present.
     */
    private String readFullBiographyForNpc(NPC_Main npc) {
        File[] dirs = resolveNpcDirs(npc);
        File npcRootDir = dirs[0];

        BiographyDTO bio = readBiography(npcRootDir);
        StringBuilder sb = new StringBuilder();

        if (notEmpty(bio.personality)) {
            sb.append(bio.personality.trim());
        }
        if (notEmpty(bio.goal)) {
            if (sb.length() > 0) sb.append('\n');
            sb.append("Цель: ").append(bio.goal.trim());
        }
        return sb.toString();
    }

    private File[] resolveNpcDirs(NPC_Main npc) {
        // Prompt files live in a Prompt subfolder of the memory base directory. Index 0 of the
        // result is the root and index 1 is the Prompt folder.
        File npcRoot = MemoryPathUtil.getNpcBaseDir(npc);
        File npcPrompt = new File(npcRoot, "Prompt");
        return new File[]{ npcRoot, npcPrompt };
    }

    // =================================================================================
    // DTO и методы чтения
    // =================================================================================

    private String detectWorldNameSafe(NPC_Main npc) {
        // Tries a folder name from the client's server first, then the world info's name. It
        // returns the literal UnknownWorld when both are empty or throw.
        try {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc != null && mc.func_71387_A() && mc.func_71401_C() != null) {
                String folder = mc.func_71401_C().func_71270_I();
                if (notEmpty(folder)) return folder;
            }
        } catch (Throwable ignored) {}
        try {
            String w = (npc.field_70170_p != null && npc.field_70170_p.func_72912_H() != null)
                    ? npc.field_70170_p.func_72912_H().func_76065_j() : null;
            return notEmpty(w) ? w : "UnknownWorld";
        } catch (Throwable ignored2) {
            return "UnknownWorld";
        }
    }

    /**
     * Falls back to defaults when the directory or file is missing, on an IO or JSON syntax
     * error, or when the JSON parses to null.
     */
    private GeneralContextDTO readGeneralContext(File npcPromptDir) {
        // A fresh DTO with empty strings is the result for every failure case, so callers always
        // get a non-null object.
        GeneralContextDTO gc = new GeneralContextDTO();
        if (npcPromptDir == null) return gc;
        File f = new File(npcPromptDir, "GeneralContext.json");
        if (!f.isFile()) return gc;

        try {
            String json = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            // Keys missing from the file keep the DTO's empty-string defaults; an explicit JSON
            // null becomes null, which notEmpty treats as empty.
            GeneralContextDTO parsed = _gson.fromJson(json, GeneralContextDTO.class);
            return (parsed != null) ? parsed : gc;
        } catch (IOException | com.google.gson.JsonParseException e) {
            return gc;
        }
    }

    /**
     * Same fallback rules as readGeneralContext: a missing folder or file, a read or syntax error,
     * or a null parse all give a DTO with empty personality and goal.
     */
    private BiographyDTO readBiography(File npcRootDir) {
        BiographyDTO b = new BiographyDTO();
        if (npcRootDir == null) return b;
        File f = new File(npcRootDir, "Biography.json");
        if (!f.isFile()) return b;

        try {
            String json = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            BiographyDTO parsed = _gson.fromJson(json, BiographyDTO.class);
            return (parsed != null) ? parsed : b;
        } catch (IOException | com.google.gson.JsonParseException e) {
            return b;
        }
    }

    /**
     * Treats whitespace-only text as empty, so a string of spaces gives false.
     */
    private static boolean notEmpty(String s) { return s != null && !s.trim().isEmpty(); }

    private static final class GeneralContextDTO {
    	
        String MainSystem = "";
        String PlayerName = "";
        String PlayerInfo = "";
        Boolean _locked;
    }

    private static final class BiographyDTO {
        String personality = "";
        String goal = "";
    }

    // Метод для получения описания биома
    private String getBiomeDescription(String biomeName, Biome biome) {
    // Matches the lower-cased biome name against the known names. Any other biome falls back to
    // its temperature category, so an unlisted biome still gets the COLD, MEDIUM, WARM or unknown
    // text.
    switch (biomeName.toLowerCase()) {
        case "plains":
            return net.minecraft.client.resources.I18n.func_135052_a("gpt.BiomeDescription.plains", new Object[0]);
        case "desert":
            return net.minecraft.client.resources.I18n.func_135052_a("gpt.BiomeDescription.desert", new Object[0]);
        case "forest":
            return net.minecraft.client.resources.I18n.func_135052_a("gpt.BiomeDescription.forest", new Object[0]);
        case "taiga":
            return net.minecraft.client.resources.I18n.func_135052_a("gpt.BiomeDescription.taiga", new Object[0]);
        case "swampland":
            return net.minecraft.client.resources.I18n.func_135052_a("gpt.BiomeDescription.swampland", new Object[0]);
        case "jungle":
            return net.minecraft.client.resources.I18n.func_135052_a("gpt.BiomeDescription.jungle", new Object[0]);
        case "savanna":
            return net.minecraft.client.resources.I18n.func_135052_a("gpt.BiomeDescription.savanna", new Object[0]);
        case "extreme hills":
            return net.minecraft.client.resources.I18n.func_135052_a("gpt.BiomeDescription.extreme_hills", new Object[0]);
        case "mesa":
            return net.minecraft.client.resources.I18n.func_135052_a("gpt.BiomeDescription.mesa", new Object[0]);
        case "ice plains":
        case "ice plains spikes":
            return net.minecraft.client.resources.I18n.func_135052_a("gpt.BiomeDescription.ice_plains", new Object[0]);
        default:
            Biome.TempCategory tempCategory = biome.func_150561_m();
            switch (tempCategory) {
                case COLD:
                    return net.minecraft.client.resources.I18n.func_135052_a("gpt.BiomeTemp.COLD", new Object[0]);
                case MEDIUM:
                    return net.minecraft.client.resources.I18n.func_135052_a("gpt.BiomeTemp.MEDIUM", new Object[0]);
                case WARM:
                    return net.minecraft.client.resources.I18n.func_135052_a("gpt.BiomeTemp.WARM", new Object[0]);
                default:
                    return net.minecraft.client.resources.I18n.func_135052_a("gpt.BiomeTemp.unknown", new Object[0]);
            }
        }
    }

    // Метод для анализа информации о биоме
    private String getNpcBiomeDescription() {
        Biome biome = npc.field_70170_p.func_180494_b(npc.func_180425_c());
        String biomeName = biome.func_185359_l();  // Получаем название биома

        // Возвращаем описание биома на основе названия
        String biomeDescription = getBiomeDescription(biomeName, biome);

        return biomeDescription;
    }
    
    // Обработка ошибок API
    private void handleAPIError(int responseCode, String responseMessage) {
        System.err.println("(!)(#MetaNPC) API Error: " + responseCode + " - " + responseMessage);
    }

    private static final String SEP = TextFormatting.DARK_GRAY + "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500";

    private void sendMessageToChat(String message) {
				
				// Without a player nothing is sent. Otherwise each message becomes three chat
				// lines: the separator, the colored text and an empty spacer.
				if (player == null) {
        			return; 
   	 			}
        // Разделитель (серый)
        player.func_145747_a(new TextComponentString(SEP));
        // Разбираем сообщение: "Имя: Текст"
        // Всё до первого двоеточия красим в жёлтый
        String formattedText;
        // Splits only at the first colon, so for "Guard: time: now" the part "Guard:" turns yellow
        // and " time: now" stays white.
        int colonIndex = message.indexOf(":");

        if (colonIndex != -1) {
            // Берем "Имя:" и метим жёлтым
            String namePart = message.substring(0, colonIndex + 1);
            // Берем текст и красим в белый
            String textPart = message.substring(colonIndex + 1);
            
            formattedText = TextFormatting.YELLOW + namePart + TextFormatting.WHITE + textPart;
        } else {
            // Если имени нет (например, ошибка API), просто красим всё в белый
            formattedText = TextFormatting.WHITE + message;
        }
        // Отправляем отформатированную строку
        player.func_145747_a(new TextComponentString(formattedText));
        // Пустая строка для отступа
        player.func_145747_a(new TextComponentString(""));
		}

    // Сохраняем состояние диалога в файл
    private void saveDialogState() {
        // Overwrites the file with two lines, the NPC name and the turn flag. It runs on IO_EXEC
        // after each reply, just after the flag has been set back to true.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(SAVE_FILE))) {
            writer.write(npc.func_70005_c_() + "\n");  // Сохраняем имя NPC
            writer.write(isPlayerTurn + "\n");   // Сохраняем, чей ход
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Загружаем состояние диалога из файла
    private void loadDialogState() {
        // Only the second line is applied. Boolean.parseBoolean turns anything except "true" (in
        // any case), including a missing line, into false.
        File file = new File(SAVE_FILE);
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String npcName = reader.readLine();  // Читаем имя NPC
                isPlayerTurn = Boolean.parseBoolean(reader.readLine());  // Читаем, чей ход
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the sentiment word to a reputation change: positive gives +5, negative gives -5, and
     * anything else, failures included, gives +2, so neutral talk still raises reputation.
     */
    private int analyzePlayerMessage(String playerMessage) {
        String sentiment = getSentimentFromGPT(playerMessage);  // Анализ тональности с помощью GPT
        switch (sentiment.toLowerCase()) {
            case "positive":
                return 5;  // Положительная репутация
            case "negative":
                return -5;  // Отрицательная репутация
            default:
                return 2;  // Нейтральная репутация
        }
    }

    // Настроение тона игрока
    private String getSentimentFromGPT(String playerMessage) {
        // Sends a one-off tone request through sendSummaryRequest with its own loader and returns
        // one of three words. A reply containing both keywords counts as positive because that
        // test comes first, and any exception gives neutral.
        try {

            JsonArray messages = new JsonArray();

            // Системное сообщение с инструкцией для анализа тональности
            JsonObject systemMessage = new JsonObject();
            systemMessage.addProperty("role", "system");
            systemMessage.addProperty("content", net.minecraft.client.resources.I18n.func_135052_a("gpt.tonal_chat", new Object[0]));  // Это инструкция для GPT
            messages.add(systemMessage);

            // Сообщение игрока (анализируем)
            JsonObject userMessage = new JsonObject();
            userMessage.addProperty("role", "user");
            userMessage.addProperty("content", net.minecraft.client.resources.I18n.func_135052_a("gpt.tonal_prompt", new Object[0]) + playerMessage + "\"");
            messages.add(userMessage);

            // Отправка запроса через GPT_Loader
            GPT_Loader gptLoader = new GPT_Loader();
            String response = gptLoader.sendSummaryRequest(messages);  // Возвращает строку с положительно/отрицательно/нейтрально

            // Приводим строку к нижнему регистру и проверяем результат
            response = response.trim().toLowerCase();

            if (response.contains("positive")) {
                return "positive";
            } else if (response.contains("negative")) {
                return "negative";
            } else {
                return "neutral";  // Нейтральная реакция по умолчанию
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "neutral";  // В случае ошибки - возвращаем нейтральную реакцию
        }
    }
    // открытие инвентаря NPC
    private void openNPCInventory() {
        // Sends the open request only at or above the threshold; below it nothing is sent and no
        // message is shown.
        if (npc.getReputation() >= REPUTATION_THRESHOLD) {
            // Отправка пакета на сервер для открытия инвентаря
            RenteLor.network.sendToServer(new PacketOpenNPCInventory(npc.func_145782_y()));
        }
    }
    
    // процедура начала торговли
    private void startTradeWithNPC() {
        // Opens TradeGui on the client main thread when the NPC has at least one offer. Otherwise
        // it tells the player with a localized suffix after the NPC name.
        if (npc.getTradeList() != null && !npc.getTradeList().getOffers().isEmpty()) {
            Minecraft.func_71410_x().func_152344_a(() -> {
                Minecraft.func_71410_x().func_147108_a(new TradeGui(npc));
            });
        } else {
            player.func_145747_a(new TextComponentString(npc.func_70005_c_() + net.minecraft.client.resources.I18n.func_135052_a("gpt.trade.failed", new Object[0])));
        }
    }
    
    private void setNPCFollowMode() {
        System.out.println("[DialogGPT] setNPCFollowMode called for " + npc.func_70005_c_());

        // Если квест активен, мы следуем ВСЕГДА
        if (npc.getQuestState() != NPC_Main.LostQuestState.NONE) {
            System.out.println("[DialogGPT] Quest active! Forcing follow.");
            // Отправляем запрос на сервер
            RenteLor.network.sendToServer(new PacketSyncNPCState(npc.func_145782_y(), true, false, true));
            return;
        }

        // Обычная проверка репутации для свободных НПС
        if (npc.getReputation() >= REPUTATION_THRESHOLD) {
            RenteLor.network.sendToServer(new PacketSyncNPCState(npc.func_145782_y(), true, false, true));
        } 
    }
    // режим ожидания 
    private void setNPCWaitMode() {
        // Keeps the current companion flag while switching from follow to wait, so waiting does
        // not end companion mode.
        boolean companion = npc.isCompanionMode();
        RenteLor.network.sendToServer(new PacketSyncNPCState(npc.func_145782_y(), false, true, companion));
        sendMessageToChat(npc.func_70005_c_() + net.minecraft.client.resources.I18n.func_135052_a("gpt.follow.wait", new Object[0]));
    }

     // выход из режима следования
private void setNPCDismissMode() {
        // Отпускаем: follow, wait, companion = false
        RenteLor.network.sendToServer(new PacketSyncNPCState(npc.func_145782_y(), false, false, false));
        
        // Dismiss clears all three flags and confirms in chat. This method has no gate of its own;
        // canPerformIntent allows dismiss only in companion mode.
        sendMessageToChat(
            npc.func_70005_c_() + net.minecraft.client.resources.I18n.func_135052_a("gpt.follow.dismiss", new Object[0])
        );
    }
    // Просьба к NPC починить предмет
    private void openNPCRepair() {
        // Repeats the blacksmith check from canPerformIntent; non-blacksmiths get a localized
        // refusal in chat.
        if (npc.getNPCClass() == NPC_Class.BLACKSMITH) {
            RenteLor.network.sendToServer(new PacketOpenNPCRepair(npc.func_145782_y()));
        } else {
            sendMessageToChat(npc.func_70005_c_() + net.minecraft.client.resources.I18n.func_135052_a("gpt.open_repair.faild", new Object[0]));
        }
    }
    // Просьба к NPC переплавить предмет 
    private void openNPCSmelting() {
        if (npc.getNPCClass() == NPC_Class.BLACKSMITH) {
            RenteLor.network.sendToServer(new PacketOpenNPCSmelting(npc.func_145782_y()));
        } else {
            sendMessageToChat(npc.func_70005_c_() + net.minecraft.client.resources.I18n.func_135052_a("gpt.open_smelting.faild", new Object[0]));
        }
    }
    
    // io_exec
    private static final class MetaNpcAsync {
        // размер пула: половина ядер, не меньше 2
        private static final int N = Math.max(2, Runtime.getRuntime().availableProcessors() / 2);
        /**
         * Fixed-size pool of daemon threads named MetaNPC-IO; for example, 8 cores give 4 threads
         * and 2 cores give 2. Up to 128 tasks can wait, and the default policy rejects further
         * submits with an exception. Daemon threads do not keep the JVM alive.
         */
        static final ExecutorService IO_EXEC =
                new ThreadPoolExecutor(
                        N, N, 60L, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<>(128),
                        r -> { Thread t = new Thread(r, "MetaNPC-IO"); t.setDaemon(true); return t; }
                );
    }
    
		/**
		 * Resets the NPC's greeting, dialog, generation and open flags, unregisters the active
		 * dialog, resets the replica cooldown and deletes the state file. It then writes the
		 * session's turns to memory in the background. The summary is written before the fragment
		 * within one task, because the fragment is built from the last summary.
		 */
		public void endDialog() {
			
		 	if (isDialogEnding) return;
        	isDialogEnding = true;
        
			// Диалог "END"
		try {
					npc.setGreetingActive(false);
				    npc.setDialogActive(false);
					npc.setGeneratingResponse(false);
					npc.setDialogOpen(false);
					EasyGPT_EventHandler.setActiveDialog(null);
					EasyGPT_EventHandler.setAnyDialogActive(false);
	
					GPT_ReplicasGenerator.resetCooldown();
	
			
					// Удаляем файл dialog_state.txt
					try {
						File stateFile = new File(SAVE_FILE);
						if (stateFile.exists()) stateFile.delete();
					} catch (Exception ignored) {}
	
					// Безопасно забираем список сессии и чистим ОЗУ
					final List<ConversationTurn> turnsCopy =
							(sessionTurns == null) ? Collections.emptyList()
												   : new ArrayList<>(sessionTurns);
					// The copy above is taken before clearing, because the clear happens now while
					// the writes run later on IO_EXEC.
					if (sessionTurns != null) sessionTurns.clear();

					// With no turns nothing is written, so opening and closing a dialog without
					// talking leaves memory unchanged.
					if (npc == null || npc.field_70170_p == null || turnsCopy.isEmpty()) {
						return;
					}
					
					npc.func_110124_au();

					// On the client side the write targets the server's NPC, found by entity id on
					// the server thread, and only the file IO then moves to IO_EXEC. Without an
					// integrated server the session's turns are dropped.
					if (npc.field_70170_p.field_72995_K) {
						// Мы в SSP/клиенте — берём серверный инстанс NPC и пишем через TempMemoryStore на сервере
						final MinecraftServer srv =
								FMLCommonHandler.instance().getMinecraftServerInstance();
						if (srv == null) {
							return; // если вдруг null — просто выходим без падения
						}
						final int eid = npc.func_145782_y();

						srv.func_152344_a(() -> {
							final Entity serverEntity = srv.func_130014_f_().func_73045_a(eid);
							if (serverEntity instanceof NPC_Main) {
								final NPC_Main serverNpc = (NPC_Main) serverEntity;

								MetaNpcAsync.IO_EXEC.submit(() -> {
									try {
										// 1. Дописываем summary ТОЛЬКО на сервере
										TempMemoryStore.appendSummary(serverNpc, turnsCopy);
									} catch (Exception ex) { ex.printStackTrace(); }
									
									try {
										// 2. Генерируем фрагмент из только что созданной summary
										FragmentMemoryWriter.writeFromLastTempSummary(serverNpc);
									} catch (Exception ex) { ex.printStackTrace(); }
								});
							}
						});

					} else {
						// Уже на сервере — пишем локально
						final NPC_Main srvNpc = npc;
						// On the server the NPC itself is used, and only the IO is queued.
						MetaNpcAsync.IO_EXEC.submit(() -> {
							try {
								// 1. Дописываем summary (временную заметку)
								TempMemoryStore.appendSummary(srvNpc, turnsCopy);
							} catch (Exception ex) { ex.printStackTrace(); }
							
							try {
								// 2. Генерируем фрагмент (долгосрочную память)
								FragmentMemoryWriter.writeFromLastTempSummary(srvNpc);
							} catch (Exception ex) { ex.printStackTrace(); }
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
			        // Clearing the guard in finally means a later endDialog call runs the whole
			        // sequence again; the NPC flags are simply reset a second time.
			        isDialogEnding = false;
			    }
			}

    
    // геттеры
    public NPC_Main getNPC() {
        return npc;
    }
    public EntityPlayer getPlayer() {
        return player;
    }
}
