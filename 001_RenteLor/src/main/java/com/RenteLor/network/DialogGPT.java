/*
 * Runs a player's chat with one NPC through the chat-completions service at API_URL and turns the
 * replies into NPC actions. The constructor gathers the NPC's surroundings and saved history,
 * restores whose turn it is from a shared state file and, if the turn belongs to the NPC, fetches
 * an opening line. Each player message is first rated for tone by one request, which shifts
 * reputation, and then answered by a second request on a pool thread. Markers in the reply trigger
 * follow, wait, trade and similar actions, and the chat output, dialog log and state file are
 * updated back on the game thread. isPlayerTurn gates the cycle, so a new message is ignored until
 * the previous reply or error hands the turn back.
 */
package com.RenteLor.network;

import com.RenteLor.Config.ConfigHandler;
import com.RenteLor.Core.RenteLor;
import com.RenteLor.Interface.TradeGui;
import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.network.GPT_Modul.DialogLogger;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.biome.Biome;

/**
 * One instance serves one NPC and one player; after construction, handlePlayerMessage and
 * endDialog are the public entry points that drive it.
 */
public class DialogGPT {
    private NPC_Main npc;
    private EntityPlayer player;
    /**
     * True while a player message will be accepted; handlePlayerMessage sets it false before the
     * request, the reply consumer or error path sets it back, and saveDialogState persists it.
     */
    private boolean isPlayerTurn;

    private static final String API_URL = "https://api.openai.com/v1/chat/completions";
    /**
     * Relative path, so it resolves against the process working directory; one file serves every
     * DialogGPT, and each save overwrites it with the current NPC's name and turn flag.
     */
    private static final String SAVE_FILE = "dialog_state.txt";  // Файл для сохранения состояния

    /**
     * Static, so all instances share it; getNPCResponseAsync runs the reply request here, while
     * the tone request in analyzePlayerMessage runs on the caller's thread.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private DialogLogger dialogLogger;
    /**
     * Read once in the constructor and sent as a system message with every request; exchanges
     * logged later by this object do not change this string.
     */
    private String dialogHistory;
    /**
     * Holds the raw biome name after the constructor; getNPCResponse replaces it with the
     * localized description before building each prompt.
     */
    private String npcBiomeName;
    private boolean isInCave;
    double npcYPosition; //позиция по оси Y
    /**
     * Rebuilt by each getNPCResponse call; it carries only the lore-fact system message, if any,
     * and is merged into the outgoing list after the history message and before the player's line.
     */
    JsonArray messages = new JsonArray();
    /**
     * Set by parseResponseAndSentiment when it stripped a marker and reset before each request; it
     * keeps the intent fallback from firing a second action for the same reply.
     */
    private boolean markerHandled;

    public DialogGPT(NPC_Main npc, EntityPlayer player) {
        this.npc = npc;
        this.player = player;
        this.isPlayerTurn = true; // Player speaks first by default
        this.dialogLogger = new DialogLogger();
        // History is loaded before startDialog because an NPC opening line already sends it to the
        // service.
        this.dialogHistory = dialogLogger.loadDialogHistory(npc);

        this.npcBiomeName = getNpcBiomeName();
        // 65 is the cut-off used here and again in getNPCResponse; when npc.field_70163_u is at or
        // below it, the prompt gets the underground paragraph.
        this.isInCave = npc.field_70163_u <= 65;
        this.npcYPosition = npc.field_70163_u;

        // Loading must come before startDialog: only a saved false turn for this same NPC makes
        // startDialog request an opening line, and with no file the turn stays true and nothing is
        // sent.
        loadDialogState();  // Загрузка состояния диалога при старте
        startDialog();
    }

    /**
     * Получает название биома в котором находится NPC.
     * @return Название биома в виде строки.
     */
    private String getNpcBiomeName() {
        // Biome at the NPC's current position; the constructor keeps this raw name, while prompts
        // use the description from getNpcBiomeDescription.
        Biome biome = npc.field_70170_p.func_180494_b(npc.func_180425_c());
        String biomeName = biome.func_185359_l();
        return biomeName;
    }

    // Начало диалога
    private void startDialog() {
        // Runs only when loadDialogState restored a false turn. The request here is synchronous,
        // so the caller waits for the HTTP reply, and the empty string goes out as the user
        // message and as the lore-fact lookup key.
        if (!isPlayerTurn) {
            String npcOpeningMessage = getNPCResponse(""); // Пустое сообщение для начала
            sendMessageToChat(npc.func_70005_c_() + ": " + npcOpeningMessage);
            // Handing the turn back and saving it means reopening the dialog with this NPC does
            // not trigger another opening line.
            isPlayerTurn = true;
            saveDialogState();
        }
    }

    // Обработка сообщения игрока
    public void handlePlayerMessage(String message) {
        // A message arriving while a reply is pending is dropped without notice.
        if (isPlayerTurn) {
            isPlayerTurn = false;

            // Распознавание намерения игрока
            String intent = detectPlayerIntent(message);

            // Анализ тональности сообщения игрока и обновление репутации
            int reputationChange = analyzePlayerMessage(message);
            npc.modifyReputation(reputationChange);

            // Отправка запроса к OpenAI API и получение ответа от NPC асинхронно
            markerHandled = false;
            // runOnGameThread serves as the executor for thenAcceptAsync, so the consumer below,
            // which touches chat, the NPC and files, runs through the Minecraft instance instead
            // of on the pool thread.
            getNPCResponseAsync(message).thenAcceptAsync(response -> {
                // parseResponseAndSentiment has already acted on and removed the first marker it
                // found. These checks see only the text that is left, so in the usual case no
                // marker remains, and the intent detected from the player's own words decides the
                // action only when parsing handled no marker.
                if (response.contains("#follow")) {
                    response = response.replace("#follow", "").trim();
                    setNPCFollowMode();
                } else if (response.contains("#wait")) {
                    response = response.replace("#wait", "").trim();
                    setNPCWaitMode();
                } else if (response.contains("#dismiss")) {
                    response = response.replace("#dismiss", "").trim();
                    setNPCDismissMode();
                } else if (response.contains("#open_inventory")) {
                    response = response.replace("#open_inventory", "").trim();
                    openNPCInventory();
                } else if (response.contains("#start_trade")) {
                    response = response.replace("#start_trade", "").trim();
                    startTradeWithNPC();
                } else if (intent != null && !markerHandled) {
                    // Используем уже распознанное намерение, если GPT не добавил маркер
                    switch (intent) {
                        case "follow":
                            setNPCFollowMode();
                            break;
                        case "wait":
                            setNPCWaitMode();
                            break;
                        case "dismiss":
                            setNPCDismissMode();
                            break;
                        case "open_inventory":
                            openNPCInventory();
                            break;
                        case "start_trade":
                            startTradeWithNPC();
                            break;
                        case "open_repair":
                            openNPCRepair();
                            break;
                        case "open_smelting":
                            openNPCSmelting();
                            break;
                    }
                }

                // Shown after marker text was removed; error texts returned by getNPCResponse also
                // arrive here and are shown and logged as the NPC's line.
                sendMessageToChat(npc.func_70005_c_() + ": " + response);

                // Запись диалога в файл
                dialogLogger.logDialog(npc, player.func_70005_c_(), message, response);

                isPlayerTurn = true;
                // Saving after the flip records true, which loadDialogState later restores for
                // this NPC.
                saveDialogState();
            }, this::runOnGameThread).exceptionally(throwable -> {
                logError("Ошибка при получении ответа от NPC: ", throwable);
                runOnGameThread(() -> {
                    sendMessageToChat("Произошла ошибка при обработке сообщения.");
                    isPlayerTurn = true;
                });
                // Returning null completes the recovered stage normally; nothing reads its value.
                return null;
            });
        }
    }

    /**
     * Распознаёт намерение игрока на основе ключевых фраз.
     * @param message Сообщение от игрока.
     * @return Строка, обозначающая намерение, или null, если не распознано.
     */
    private String detectPlayerIntent(String message) {
        // Matching is a substring test against the lowercased message, so each localized phrase
        // must itself be lowercase to ever match.
        String lowerMessage = message.toLowerCase();

        // Groups are tried in a fixed order and the first match wins: a message holding both a
        // follow phrase and a trade phrase yields follow. Reordering the groups changes which
        // action such messages trigger.
        if (lowerMessage.contains(I18n.func_135052_a("gpt.follow_1")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.follow_2")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.follow_3")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.follow_4")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.follow_5")) ) {
            return "follow";
        } else if (lowerMessage.contains(I18n.func_135052_a("gpt.wait_1")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.wait_2")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.wait_3")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.wait_4")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.wait_5")) ) {
            return "wait";
        } else if (lowerMessage.contains(I18n.func_135052_a("gpt.dismiss_1")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.dismiss_2")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.dismiss_3")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.dismiss_4")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.dismiss_5")) ) {
            return "dismiss";
        } else if (lowerMessage.contains(I18n.func_135052_a("gpt.start_trade_1")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.start_trade_2")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.start_trade_3")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.start_trade_4")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.start_trade_5")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.start_trade_6")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.start_trade_7")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.start_trade_8")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.start_trade_9")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.start_trade_10")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.start_trade_11")) ) {
            return "start_trade";
        } else if (lowerMessage.contains(I18n.func_135052_a("gpt.open_inventory_1")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.open_inventory_2")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.open_inventory_3")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.open_inventory_4")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.open_inventory_5")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.open_inventory_6")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.open_inventory_7")) ) {
            return "open_inventory";
        } else if (lowerMessage.contains(I18n.func_135052_a("gpt.open_repair_1")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.open_repair_2")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.open_repair_3")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.open_repair_4")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.open_repair_5")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.open_repair_6")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.open_repair_7")) ) {
            return "open_repair";
        } else if (lowerMessage.contains(I18n.func_135052_a("gpt.open_smelting_1")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.open_smelting_2")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.open_smelting_3")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.open_smelting_4")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.open_smelting_5")) ||
            lowerMessage.contains(I18n.func_135052_a("gpt.open_smelting_6")) ) {
            return "open_smelting";
        } else {
            // null leaves the action entirely to markers in the NPC reply.
            return null; // Намерение не распознано
        }
    }
    private void logError(String message, Throwable throwable) {
        // Stack trace first, then the caller's prefix joined straight onto the throwable's message
        // with no separator added.
        throwable.printStackTrace();
        System.err.println(message + throwable.getMessage());
    }

    private void runOnGameThread(Runnable task) {
        // Used as the executor in handlePlayerMessage and for every action started from
        // parseResponseAndSentiment, so those NPC changes and chat lines are handed to the
        // Minecraft instance rather than run on the pool thread.
        Minecraft.func_71410_x().func_152344_a(task);
    }

    /**
     * Асинхронное получение ответа от NPC.
     * @param playerMessage Сообщение от игрока.
     * @return CompletableFuture<String> с ответом NPC.
     */
    private CompletableFuture<String> getNPCResponseAsync(String playerMessage) {
        // This future completes on a pool thread, not the game thread.
        return CompletableFuture.supplyAsync(() -> getNPCResponse(playerMessage), executor);
    }

    /**
     * Метод для получения ответа от ChatGPT API.
     * @param playerMessage Сообщение от игрока.
     * @return Ответ NPC в виде строки.
     */
    private String getNPCResponse(String playerMessage) {
        // Обновляем информацию о биоме и пещере
        this.npcBiomeName = getNpcBiomeDescription();
        // Refreshed per request because the NPC may have moved since the constructor; npcBiomeName
        // now holds the description text, which the prompt shows both on the biome line and as the
        // area placeholder.
        this.isInCave = npc.field_70163_u <= 65;

        // Reset first so a fact found for an earlier message is not sent again.
        messages = new JsonArray();
        // Получаем факт, соответствующий сообщению игрока
        String fact = LoreFacts.getFact(playerMessage.toLowerCase());

        // Если факт найден, добавляем его в JSON запрос
        if (fact != null) {
            System.out.println("(#MetaNPC) Including the fact in the GPT request:" + fact);

            JsonObject factMessage = new JsonObject();
            factMessage.addProperty("role", "system");
            factMessage.addProperty("content", "(#MetaNPC) Use the following information when responding to the player: " + fact);
            messages.add(factMessage);
        }

        String apiKey = ConfigHandler.getApiKey();

        // Проверка наличия API Key
        if (apiKey == null || apiKey.isEmpty()) {
            // With no key no request is made; this localized text becomes the NPC's line.
            return  I18n.func_135052_a("gpt.APIerror");
        }

        try {
            URL url = new URL(API_URL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Authorization", "Bearer " + apiKey);
            // Output must be enabled before getOutputStream is used for the POST body.
            conn.setDoOutput(true);

            JsonObject inputJson = new JsonObject();
            inputJson.addProperty("model", "gpt-3.5-turbo");

            // This local list is what gets sent; the field of the same name is appended into it
            // further down.
            JsonArray messages = new JsonArray();

            // Системное сообщение с ролью
            JsonObject systemMessage = new JsonObject();
            systemMessage.addProperty("role", "system");
            // Nine placeholders are filled in order by the arguments below: first name, last name,
            // gender, profession, archetype, mood, the %d reputation, then the area and the
            // optional cave paragraph, while npcBiomeName is also concatenated into the text
            // directly. A new placeholder needs a matching argument in the same position or
            // String.format throws. The marker words and the 200 reputation threshold named here
            // must stay in step with parseResponseAndSentiment, setNPCFollowMode and
            // openNPCInventory.
            systemMessage.addProperty("content", String.format(
                "Role: You have to behave like an ordinary villager, in the world of Minecraft, who has his own gender, first name, last name, archetype (character), profession, mood.  Limitations: You only know what you can know in the Minecraft world. And then, not all the information can be known by the NPC, for example, what can be in Hell, because residents rarely leave their villages. You never mention Minecraft/Minecraft as the world or the game we're in. You never mention events, people/stars from the real world. Exceptions to restrictions: You are prohibited from using any knowledge outside of Minecraft, except for animals.  Communication style: Speak Russian like an ordinary villager. Don't say hello to the player in every message. Answer the questions briefly and to the point, without long texts or an encyclopedic style.  Your remarks should take into account the archetype, profession, mood and reputation of the NPC the player is talking to. Use asterisks (*...*) only to describe physical actions, for example: *Waving his hand*.  Do not use asterisks to frame the entire text, only to highlight actions. If there is no action, do not use asterisks. You are %s %s, your gender is %s, profession is %s, archetype is %s, mood is %s, current reputation with the player is %d.\n"
                    + "\nYou are in the biome: " + npcBiomeName + ".\n"
                    + "You are in the area: %s.\n%s"
                    + "You can use information about the current biome in your answers, if appropriate.\n If the player asks where you are, you can name the biome or describe it.\nDo not mention the terms 'biome' or technical names, use simple descriptive phrases.\n"
                    + " For example, instead of 'Extreme Hills' say 'in a mountainous area' or 'in high mountains'.\nAvoid mentioning information that an ordinary villager might not know.\n"
                    + "If a player wants to open your inventory or start trading, you have to understand it, even if he expresses it in different ways.\n"
                    + "If a player wants to open an inventory, include a special #open_inventory marker in your answer.\n If a player wants to start trading, include a special #start_trade marker in your response.\n Don't mention these markers in your answer, just add them at the end after a short pause.\n"
                    + " For example: 'Of course, here is my inventory. #open_inventory'\n\nRepair and remelting services:\n- If a player asks you to fix items (for example, 'I need to fix items', 'Can you fix my armor?'), and you're a blacksmith, include a special #open_repair marker in your answer.\n"
                    + "- If a player asks you to melt ore (for example, 'I need to melt ore', 'Can you melt this for me?'), and you're a blacksmith, include a special #open_smelting marker in your answer.\n"
                    + "- If you are not a blacksmith, politely inform the player that you cannot help with this.\n"
                    + "Don't mention these markers in your answer, just add them at the end after a short pause.\nExamples:\n"
                    + "- Player: 'I need to fix the sword.'\n - If you are a blacksmith: 'Of course I can help with this. #open_repair'\n - If you're not a blacksmith: 'Sorry, but I can't help with this.'\n"
                    + "- Player: 'Can you melt the ore for me?'\n You: 'With joy! Let's get started. #open_smelting'\nYou (if not the blacksmith): 'I'm afraid I won't be able to help with this.'\n\nCompanion Modes:\n"
                    + "- If the player asks you to follow him (for example, 'Will you come with me?', 'Follow me', 'Let's go together'), and your reputation with him is 200 or higher, include a special #follow marker in your response.\n"
                    + " - If the reputation is below 200, politely refuse, explaining that you are not ready.\n"
                    + "- If a player asks you to wait (for example, 'Wait here', 'Stay here', 'Wait for me here'), include a special #wait marker in your response.\n"
                    + "- If the player lets you go (for example, 'You can go home', 'It's time for us to break up', 'You're free'), include a special #dismiss marker in your response.\n Don't mention these markers in your answer, just add them at the end after a short pause.\n"
                    + "Examples:\n"
                    + "- Player: 'Will you go on a trip with me?'\n - If reputation >= 200: 'With pleasure! #follow'\n - If the reputation is < 200: 'I'm sorry, but I'm not ready for this yet.'\n"
                    + "- Player: 'Wait for me here.'\n You: 'OK, I'll wait. #wait'\n"
                    + "- Player: 'I think it's time for us to break up.'\n You: 'I understand. See you! #dismiss'\n\nIn other cases, answer as usual, taking into account your archetype, profession, mood and reputation.\nImportant: Do not add any additional information outside of the Minecraft world.",
                npc.getFirstName(),
                npc.getLastName(),
                npc.getGender().toString().toLowerCase(),
                npc.getNpcClass().getName().toLowerCase(),
                npc.getArchetype().getName().toLowerCase(),
                npc.getMood().getName().toLowerCase(),
                npc.getReputation(),
                npcBiomeName,
                isInCave ? "You are deep underground, in caves.\nYou can use this information in your answers, if appropriate.\n For example, you can complain about crowding, darkness, or monsters in caves.\n" : ""
            ));
            messages.add(systemMessage);

            // Системное сообщение с историей диалога
            if (dialogHistory != null && !dialogHistory.isEmpty()) {
                JsonObject historyMessage = new JsonObject();
                historyMessage.addProperty("role", "system");
                historyMessage.addProperty("content", "(#MetaNPC) The history of the previous conversation:\n" + dialogHistory);
                messages.add(historyMessage);
            }
            // Resulting order: role prompt, history, lore fact, then the player's line.
            messages.addAll(this.messages);

            // Сообщение от пользователя
            JsonObject userMessage = new JsonObject();
            userMessage.addProperty("role", "user");
            userMessage.addProperty("content", playerMessage);
            messages.add(userMessage);

            inputJson.add("messages", messages);

            // Отправка запроса к OpenAI API
            try (OutputStream os = conn.getOutputStream()) {
                // The body is encoded as UTF-8 so non-ASCII player text is sent intact.
                byte[] input = inputJson.toString().getBytes(StandardCharsets.UTF_8);
                os.write(input, 0, input.length);
            }

            // getResponseCode sends the request and waits for the status; only 200 counts as
            // success.
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) { // Успешный ответ
                try (BufferedReader br = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                    StringBuilder response = new StringBuilder();
                    String responseLine;
                    while ((responseLine = br.readLine()) != null) {
                        // Lines are trimmed and joined without separators; JSON cannot hold raw
                        // line breaks inside string values, so this only drops whitespace between
                        // tokens and the parse result is unchanged.
                        response.append(responseLine.trim());
                    }
                    return parseResponseAndSentiment(response.toString());
                }
            } else {
                // Any other status is logged to stderr and the player sees a localized error as
                // the NPC's line; no second attempt is made.
                handleAPIError(responseCode, conn.getResponseMessage());
                return I18n.func_135052_a("gpt.error_API");
            }

        } catch (IOException e) {
            // Connection and stream failures end here; JSON problems are handled inside
            // parseResponseAndSentiment instead.
            logError(I18n.func_135052_a("gpt.error_IOException"), e);
            return I18n.func_135052_a("gpt.error_IOException.return");
        }
    }

    // Вспомогательный метод для получения описания биома
    private String getBiomeDescription(String biomeName, Biome biome) {
        // Names are compared in lowercase against fixed names; example: "Ice Plains Spikes"
        // becomes "ice plains spikes" and maps to the ice_plains description.
        switch (biomeName.toLowerCase()) {
            case "plains":
                return I18n.func_135052_a("gpt.BiomeDescription.plains");
            case "desert":
                return I18n.func_135052_a("gpt.BiomeDescription.desert");
            case "forest":
                return I18n.func_135052_a("gpt.BiomeDescription.forest");
            case "taiga":
                return I18n.func_135052_a("gpt.BiomeDescription.taiga");
            case "ice plains":
            case "ice plains spikes":
                return I18n.func_135052_a("gpt.BiomeDescription.ice_plains");
            case "swampland":
                return I18n.func_135052_a("gpt.BiomeDescription.swampland");
            case "jungle":
                return I18n.func_135052_a("gpt.BiomeDescription.jungle");
            case "savanna":
                return I18n.func_135052_a("gpt.BiomeDescription.savanna");
            case "extreme hills":
                return I18n.func_135052_a("gpt.BiomeDescription.extreme_hills");
            case "mesa":
                return I18n.func_135052_a("gpt.BiomeDescription.mesa");
            default:
            // По умолчанию используем температуру биома
                Biome.TempCategory tempCategory = biome.func_150561_m();
                switch (tempCategory) {
                    case COLD:
                        return I18n.func_135052_a("gpt.BiomeTemp.COLD");
                    case MEDIUM:
                        return I18n.func_135052_a("gpt.BiomeTemp.MEDIUM");
                    case WARM:
                        return I18n.func_135052_a("gpt.BiomeTemp.WARM");
                    default:
                        return I18n.func_135052_a("gpt.BiomeTemp.unknown");
                }
        }
    }

    /**
     * Получает описание биома для NPC.
     * @return Описание биома в виде строки.
     */
        private String getNpcBiomeDescription() {
        Biome biome = npc.field_70170_p.func_180494_b(npc.func_180425_c());
        String biomeName = biome.func_185359_l();
        // The Biome is passed along with its name so the temperature fallback can use it.
        String biomeDescription = getBiomeDescription(biomeName, biome);
        return biomeDescription;
    }

    // Метод для парсинга ответа от ChatGPT и определения тональности
    private String parseResponseAndSentiment(String jsonResponse) {
        try {
            JsonParser parser = new JsonParser();
            // Takes the first entry of choices and its message content; a non-object body or a
            // missing field throws and is caught below.
            JsonObject responseObject = parser.parse(jsonResponse).getAsJsonObject();
            JsonArray choices = responseObject.getAsJsonArray("choices");
            if (choices.size() > 0) {
                JsonObject choice = choices.get(0).getAsJsonObject();
                JsonObject message = choice.getAsJsonObject("message");
                String npcReply = message.get("content").getAsString().trim();

                // Извлекаем тональность из ответа NPC
                String sentiment = "neutral";
                if (npcReply.contains("[sentiment:")) {
                    // 11 is the length of "[sentiment:", so start points just past the colon.
                    // Example: "Sure. [sentiment: positive]" gives " positive", trimmed to
                    // positive, and the reply is cut to "Sure."; any text after the tag is dropped
                    // as well.
                    int start = npcReply.indexOf("[sentiment:") + 11;
                    int end = npcReply.indexOf("]", start);
                    // Without a closing bracket end is -1, and with "[sentiment:]" end equals
                    // start; in both cases sentiment stays neutral and the reply keeps the tag.
                    if (end > start) {
                        sentiment = npcReply.substring(start, end).trim();
                        // Удаляем тональную метку из ответа
                        npcReply = npcReply.substring(0, npcReply.indexOf("[sentiment:")).trim();
                    }
                }

                // Устанавливаем изменение репутации в зависимости от тональности NPC
                int reputationChange = 0;
                // Unrecognized words take the neutral branch, so only positive and negative change
                // reputation, by 2 either way.
                switch (sentiment.toLowerCase()) {
                    case "positive":
                        reputationChange = 2;  // Увеличение на 2 из-за позитивной тональности NPC
                        break;
                    case "negative":
                        reputationChange = -2; // Уменьшение на 2 из-за негативной тональности NPC
                        break;
                    case "neutral":
                    default:
                        reputationChange = 0;  // Нейтральная тональность не изменяет репутацию
                        break;
                }

                // Применяем изменение репутации по тональности ответа NPC
                int appliedReputationChange = reputationChange;
                runOnGameThread(() -> npc.modifyReputation(appliedReputationChange));
                // Kept to detect below whether a marker was stripped; it is taken after the
                // sentiment tag was removed, so that removal alone does not count.
                String replyWithMarkers = npcReply;

                // Проверяем наличие маркера #follow для активации режима следования и проверяем репутацию
                if (npcReply.contains("#follow")) {
                    npcReply = npcReply.replace("#follow", "").trim(); // Удаляем маркер из ответа
                    runOnGameThread(this::setNPCFollowMode); // Логика внутри setNPCFollowMode проверяет репутацию
                } else if (npcReply.contains("#wait")) {
                    npcReply = npcReply.replace("#wait", "").trim();
                    runOnGameThread(this::setNPCWaitMode);
                } else if (npcReply.contains("#dismiss")) {
                    npcReply = npcReply.replace("#dismiss", "").trim();
                    runOnGameThread(this::setNPCDismissMode);
                } else if (npcReply.contains("#open_inventory")) {
                    npcReply = npcReply.replace("#open_inventory", "").trim();
                    runOnGameThread(this::openNPCInventory); // Логика внутри openNPCInventory проверяет репутацию
                } else if (npcReply.contains("#start_trade")) {
                    npcReply = npcReply.replace("#start_trade", "").trim();
                    runOnGameThread(this::startTradeWithNPC); // Логика внутри startTradeWithNPC проверяет наличие торговых предложений
                } else if (npcReply.contains("#open_repair")) {
                    npcReply = npcReply.replace("#open_repair", "").trim();
                    runOnGameThread(this::openNPCRepair); // Логика внутри openNPCRepair проверяет, что NPC кузнец
                } else if (npcReply.contains("#open_smelting")) {
                    npcReply = npcReply.replace("#open_smelting", "").trim();
                    runOnGameThread(this::openNPCSmelting); // Логика внутри openNPCSmelting проверяет, что NPC кузнец
                }

                // True exactly when one of the branches above ran; written here on the pool thread
                // and read by the consumer in handlePlayerMessage.
                markerHandled = !npcReply.equals(replyWithMarkers);
                return npcReply;

            } else {
                // An empty choices array gives a localized error text as the reply.
                return I18n.func_135052_a("gpt.error_npcReply");
            }
        } catch (Exception e) {
            // Any parse failure, including a missing content field, ends here and returns the
            // fallback text.
            e.printStackTrace();
            return I18n.func_135052_a("gpt.error_npcReply.return");
        }
    }

    // Обработка ошибок от API с выводом предупреждения
    private void handleAPIError(int responseCode, String responseMessage) {
        // Only logs; each caller picks its own fallback text or value.
        System.err.println("(!)(#MetaNPC) API Error: " + responseCode + " - " + responseMessage);
    }

    // Отправка сообщения в чат игрока
    private void sendMessageToChat(String message) {
        // Without a player the message is dropped silently.
        if (player != null) {
            TextComponentString chatComponent = new TextComponentString(message);
            // Yellow styling is set on the component before sending; messages sent straight
            // through the player elsewhere, as in startTradeWithNPC, lack it.
            chatComponent.func_150256_b().func_150238_a(TextFormatting.YELLOW); // Можно изменить цвет для различия сообщений
            player.func_145747_a(chatComponent); // Отправляем сообщение в чат игрока
        }
    }

    // Сохранение состояния диалога в файл
    private void saveDialogState() {
        // FileWriter truncates the file, so only the latest dialog's state is kept; on IOException
        // the trace is printed and the turn lives only in memory.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(SAVE_FILE))) {
            // This name line is the key loadDialogState compares against, so a renamed NPC will
            // not match its earlier entry.
            writer.write(npc.func_70005_c_() + "\n");
            writer.write(isPlayerTurn + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Загрузка состояния диалога из файла при старте
    private void loadDialogState() {
        File file = new File(SAVE_FILE);
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                // The saved turn is used only when the first line holds this NPC's own name.
                String npcFullName = reader.readLine(); // Предполагается, что первая строка - имя и фамилия NPC
                if (npc.func_70005_c_().equals(npcFullName)) {
                    // Boolean.parseBoolean gives false for null or any text other than true in any
                    // letter case, so a file holding the name but no second line makes startDialog
                    // request an opening line.
                    isPlayerTurn = Boolean.parseBoolean(reader.readLine());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    // Метод для анализа тональности сообщения игрока
    private int analyzePlayerMessage(String playerMessage) {
        // Blocking call on the current thread; with no API key or any failure the result is
        // neutral, which maps to +2.
        String sentiment = getSentimentFromGPT(playerMessage);

        // Изменяем репутацию в зависимости от тональности
        switch (sentiment.toLowerCase()) {
            case "positive":
                return 5;    // Позитивная тональность увеличивает репутацию на 5 из-за позитивной тональности игрока
            case "negative":
                return -5;   // Негативная тональность уменьшает репутацию на 5 из-за негативной тональности игрока
            case "neutral":
            default:
                // Because unknown and failed tone checks also land here, this step lowers
                // reputation only for a message rated negative.
                return 2;    // Нейтральная тональность немного увеличивает репутацию
        }
    }

    // Метод для получения тональности сообщения с помощью GPT
    private String getSentimentFromGPT(String playerMessage) {
        // A closing double quote is appended after the player's message; the rest of the prompt
        // comes from the gpt.tonal_prompt key.
        String prompt = I18n.func_135052_a("gpt.tonal_prompt") + playerMessage + "\"";

        try {
            // Отправляем запрос к GPT с системным сообщением и промтом
            String response = sendPromptToGPT(prompt);
            // parseSentimentResponse has already reduced the reply to positive, neutral or
            // negative.
            return response.trim();
        } catch (Exception e) {
            e.printStackTrace();
            // Covers IOExceptions from sendPromptToGPT as well as runtime errors.
            return "neutral"; // Возвращаем "neutral", если произошла ошибка
        }
    }

    // Метод отправки запроса к AIchat
    private String sendPromptToGPT(String prompt) throws IOException {
        String apiKey = ConfigHandler.getApiKey();
        // Проверка наличия API Key
        if (apiKey == null || apiKey.isEmpty()) {
            // No key returns neutral without a network call, while getNPCResponse returns a
            // localized error text in the same case.
            return "neutral";
        }

        URL url = new URL(API_URL);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Authorization", "Bearer " + apiKey);
        conn.setDoOutput(true);

        JsonObject inputJson = new JsonObject();
        // Same endpoint and model as getNPCResponse, but with two messages only: the
        // gpt.tonal_chat instruction and the prompt.
        inputJson.addProperty("model", "gpt-3.5-turbo");

        JsonArray messages = new JsonArray();

        // Системное сообщение с инструкцией для модели
        JsonObject systemMessage = new JsonObject();
        systemMessage.addProperty("role", "system");
        systemMessage.addProperty("content", I18n.func_135052_a("gpt.tonal_chat"));
        messages.add(systemMessage);

        // Сообщение от пользователя с самим текстом для анализа
        JsonObject userMessage = new JsonObject();
        userMessage.addProperty("role", "user");
        userMessage.addProperty("content", prompt);
        messages.add(userMessage);

        inputJson.add("messages", messages);

        // Отправляем запрос
        try (OutputStream os = conn.getOutputStream()) {
            byte[] input = inputJson.toString().getBytes(StandardCharsets.UTF_8);
            os.write(input, 0, input.length);
        }

        // Получаем ответ от ChatGPT
        int responseCode = conn.getResponseCode();
        // Any other status is logged and treated as neutral; connection errors propagate to
        // getSentimentFromGPT.
        if (responseCode == 200) {
            try (BufferedReader br = new BufferedReader(
                new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                    StringBuilder response = new StringBuilder();
                    String responseLine;
                    while ((responseLine = br.readLine()) != null) {
                        response.append(responseLine.trim());
                    }
                    return parseSentimentResponse(response.toString());
            }
        } else {
            handleAPIError(responseCode, conn.getResponseMessage());
            return "neutral";  // Возвращаем neutral при ошибке
        }
    }

    // Метод анализа и проверки тональности
    private String parseSentimentResponse(String jsonResponse) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject responseObject = parser.parse(jsonResponse).getAsJsonObject();
            JsonArray choices = responseObject.getAsJsonArray("choices");
            if (choices.size() > 0) {
                JsonObject choice = choices.get(0).getAsJsonObject();
                JsonObject message = choice.getAsJsonObject("message");
                // Only an exact match after trimming and lowercasing counts: "Positive" becomes
                // positive, but "Positive." or "positive sentiment" fall through to neutral.
                String sentiment = message.get("content").getAsString().trim().toLowerCase();

                // Проверяем, содержит ли ответ ожидаемые тональности и возвращаем результат
                if (sentiment.equals("positive") || sentiment.equals("neutral") || sentiment.equals("negative")) {
                    return sentiment;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Возвращаем neutral, если приходит нечто непонятное
        return "neutral";
    }

    // Метод для открытия инвентаря NPC
    private void openNPCInventory() {
        // Same 200 threshold as setNPCFollowMode; below it the request is dropped without a chat
        // message.
        if (npc.getReputation() >= 200) {
            // The packet carries the value of npc.func_145782_y() so the server side can find this
            // NPC.
            RenteLor.network.sendToServer(new PacketOpenNPCInventory(npc.func_145782_y()));
        }
    }

    // Метод для начала торговли с NPC
    private void startTradeWithNPC() {
        // Both a non-null trade list and at least one offer are required; otherwise the player is
        // told the trade failed.
        if (npc.getTradeList() != null && !npc.getTradeList().getOffers().isEmpty()) {
            // The trade screen is opened from a task handed to the Minecraft instance, so it is
            // shown on the game thread.
            Minecraft.func_71410_x().func_152344_a(() -> Minecraft.func_71410_x().func_147108_a(new TradeGui(npc)));
        } else {
            // Если торговых предложений нет, сообщаем игроку
            player.func_145747_a(new TextComponentString(
                npc.func_70005_c_() + I18n.func_135052_a("gpt.trade.failed")
            ));
        }
    }

    // Метод для установки режима "Следовать"
    private void setNPCFollowMode() {
        System.out.println("setNPCFollowMode called");
        // The threshold is checked here as well as in the prompt, because both a reply marker and
        // the intent fallback can call this method whatever the model decided.
        if (npc.getReputation() < 200) {
            sendMessageToChat(npc.func_70005_c_() + I18n.func_135052_a("gpt.follow.failed"));
        } else {
            // The server is told through PacketSyncNPCState and the local NPC is updated at once;
            // the two flags are true,false for follow, false,true for wait and false,false for
            // dismiss.
            RenteLor.network.sendToServer(new PacketSyncNPCState(npc.func_145782_y(), true, false));
            npc.setCompanionMode(true);
            sendMessageToChat(npc.func_70005_c_() + I18n.func_135052_a("gpt.follow.done"));
        }
    }


    // Метод для установки режима "Ждать"
    private void setNPCWaitMode() {
        // Unlike follow, wait and dismiss apply without any reputation check.
        RenteLor.network.sendToServer(new PacketSyncNPCState(npc.func_145782_y(), false, true));
        npc.setCompanionMode(false);
        sendMessageToChat(npc.func_70005_c_() + I18n.func_135052_a("gpt.follow.wait"));
    }

    // Метод для установки режима "Отпустить"
    private void setNPCDismissMode() {
        RenteLor.network.sendToServer(new PacketSyncNPCState(npc.func_145782_y(), false, false));
        npc.setCompanionMode(false);
        sendMessageToChat(npc.func_70005_c_() + I18n.func_135052_a("gpt.follow.dismiss"));
    }

    // Метод для отправки пакета открытия GUI ремонта
    private void openNPCRepair() {
        // Non-blacksmiths get no reply here, unlike openNPCSmelting, which reports the refusal.
        if (npc.getNPCClass() == NPC_Class.BLACKSMITH) {
            RenteLor.network.sendToServer(new PacketOpenNPCRepair(npc.func_145782_y()));
        }
    }

    // Метод для отправки пакета открытия GUI плавления
    private void openNPCSmelting() {
        if (npc.getNPCClass() == NPC_Class.BLACKSMITH) {
            RenteLor.network.sendToServer(new PacketOpenNPCSmelting(npc.func_145782_y()));
        } else {
            sendMessageToChat(npc.func_70005_c_() + I18n.func_135052_a("gpt.open_smelting.faild"));
        }
    }

    // Метод завершения диалога и удаления файла сохранения
    public void endDialog() {
        // Removing the shared file means the next DialogGPT starts with the player's turn,
        // whichever NPC it serves.
        File file = new File(SAVE_FILE);
        if (file.exists()) {
            file.delete();  // Удаляем файл при завершении диалога
        }
    }

    public NPC_Main getNPC() {
        return npc;
    }

    public EntityPlayer getPlayer() {
        return player;
    }
}
