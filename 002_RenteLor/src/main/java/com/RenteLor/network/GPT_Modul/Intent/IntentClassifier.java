/*
 * Asks the model to reduce a player's message to a single IntentLabel, using a system prompt that
 * permits one uppercase token. classifyAsync wraps the blocking request in a CompletableFuture.
 * classifyBlocking builds the two-message chat, sends it through the loader and normalises the
 * reply before IntentLabel.fromString parses it. A null reply or any thrown error ends in NONE, so
 * the future completes with NONE instead of failing.
 */
package com.RenteLor.network.GPT_Modul.Intent;

import com.RenteLor.network.STORE_GPT.GPT_Loader;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

public final class IntentClassifier {
    /**
     * The prompt lists only seven action labels plus NONE, so COURIER_AGREE and the ambush labels
     * come back only if the model answers outside that set.
     */
    private static final String STRICT_SEMANTIC_NOTE = "(#CLASSIFIER) SEMANTIC-ONLY\nTask: Map the player's Russian message to EXACTLY ONE of:\nFOLLOW, WAIT, DISMISS, START_TRADE, OPEN_INVENTORY, OPEN_REPAIR, OPEN_SMELTING, NONE.\nDecide by MEANING, not by exact words. Handle synonyms, paraphrases, slang, typos.\nBoundaries:\n- FOLLOW: the player asks you to accompany/move together/escort/cover them while moving (incl. \"держись у меня за спиной\").\n- WAIT: the player asks you to hold position/stay here.\n- DISMISS: stop following/end companionship.\n- START_TRADE: open trading/exchange goods.\n- OPEN_INVENTORY: show/open your backpack/inventory.\n- OPEN_REPAIR: open a repair/blacksmith interface.\n- OPEN_SMELTING: open a smelting/furnace interface.\n- NONE: planning/future/unclear/no present actionable request.\nNegation: \"не следуй\" => DISMISS. Ambiguous => NONE.\nOUTPUT: Return ONE UPPERCASE TOKEN ONLY from the set above. No quotes, no punctuation, no extra text.";

    private IntentClassifier() {
    }

    /**
     * supplyAsync with no executor runs on the common ForkJoinPool, so the wait for the model
     * occupies one of its threads.
     */
    public static CompletableFuture<IntentLabel> classifyAsync(final GPT_Loader loader, final String playerMessage) {
        return CompletableFuture.supplyAsync(new Supplier<IntentLabel>() {
            public IntentLabel get() {
                return IntentClassifier.classifyBlocking(loader, playerMessage);
            }
        });
    }

    private static IntentLabel classifyBlocking(GPT_Loader loader, String playerMessage) {
        try {
            JsonArray msgs = new JsonArray();
            JsonObject sys = new JsonObject();
            sys.addProperty("role", "system");
            sys.addProperty("content", "(#CLASSIFIER) SEMANTIC-ONLY\nTask: Map the player's Russian message to EXACTLY ONE of:\nFOLLOW, WAIT, DISMISS, START_TRADE, OPEN_INVENTORY, OPEN_REPAIR, OPEN_SMELTING, NONE.\nDecide by MEANING, not by exact words. Handle synonyms, paraphrases, slang, typos.\nBoundaries:\n- FOLLOW: the player asks you to accompany/move together/escort/cover them while moving (incl. \"держись у меня за спиной\").\n- WAIT: the player asks you to hold position/stay here.\n- DISMISS: stop following/end companionship.\n- START_TRADE: open trading/exchange goods.\n- OPEN_INVENTORY: show/open your backpack/inventory.\n- OPEN_REPAIR: open a repair/blacksmith interface.\n- OPEN_SMELTING: open a smelting/furnace interface.\n- NONE: planning/future/unclear/no present actionable request.\nNegation: \"не следуй\" => DISMISS. Ambiguous => NONE.\nOUTPUT: Return ONE UPPERCASE TOKEN ONLY from the set above. No quotes, no punctuation, no extra text.");
            msgs.add(sys);
            JsonObject user = new JsonObject();
            user.addProperty("role", "user");
            user.addProperty("content", playerMessage);
            msgs.add(user);

            String raw = loader.sendRequest(msgs);
            if (raw == null) {
                return IntentLabel.NONE;
            }

            String cleaned = raw.trim();
            // Any character other than a Latin letter, '_', '-' or space, including newlines and
            // quotes, becomes a space; for example, "«FOLLOW».\n" reduces to "FOLLOW".
            cleaned = cleaned.replaceAll("[^A-Za-z_\\- ]", " ").trim();
            String[] parts = cleaned.split("\\s+");
            // Only the first word is kept. An all-Cyrillic reply leaves an empty string here,
            // which fromString maps to NONE.
            cleaned = parts[0];
            // Handles a space-separated answer: "OPEN INVENTORY" splits to "OPEN", and this check
            // restores OPEN_INVENTORY. Other OPEN variants reach fromString as "OPEN", which
            // returns NONE.
            if ("OPEN".equalsIgnoreCase(cleaned) && raw.toUpperCase().contains("OPEN INVENTORY")) {
                cleaned = "OPEN_INVENTORY";
            }

            return IntentLabel.fromString(cleaned);
        } catch (Throwable t) {
            return IntentLabel.NONE;
        }
    }
}
