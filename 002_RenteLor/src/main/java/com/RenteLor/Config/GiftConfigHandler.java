/*
 * Loads gift definitions from a bundled JSON resource into three static maps keyed by item
 * registry name: one per NPC class, one per archetype, and one universal map. A static initializer
 * fills them once, when the class is first used. getGiftDetails resolves an item for an NPC in
 * priority order: class, then archetype, then universal. The reaction getters build on that lookup
 * and fall back to fixed text when nothing matches. loadGiftConfig never clears the maps, so
 * calling it again overwrites entries with the same key and keeps all others.
 */
package com.RenteLor.Config;

import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.item.ItemStack;

public class GiftConfigHandler {
    /**
     * Outer key is the enum constant name of the NPC class; inner key is the item registry name.
     */
    private static final Map<String, Map<String, GiftDetails>> classGiftMap = new HashMap<>();
    /**
     * Outer key is the archetype id from getArchetype().getId(); inner key is the item registry
     * name.
     */
    private static final Map<String, Map<String, GiftDetails>> archetypeGiftMap = new HashMap<>();
    private static final Map<String, GiftDetails> universalGiftMap = new HashMap<>();

    static {
        // A failed load only prints an error or stack trace, so the class still initializes and
        // lookups return null for anything not yet added.
        loadGiftConfig();
    }

    public static void loadGiftConfig() {
        // Resolved through the class loader, so the path is relative to the classpath root and has
        // no leading slash; try-with-resources closes the stream on every exit.
        try (InputStream inputStream = GiftConfigHandler.class.getClassLoader().getResourceAsStream("assets/rentelor/tradelist/gift/gift_config.json")) {
            if (inputStream == null) {
                // On a missing file all three maps stay empty, getGiftDetails returns null, and
                // both reaction getters return their defaults.
                System.err.println("(!)(#MetaNPC) The gift configuration file was not found in the path assets/rentelor/tradelist/gift/gift_config.json");
                return;
            }
            try (InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
                JsonParser parser = new JsonParser();
                JsonObject jsonObject = parser.parse(reader).getAsJsonObject();

                // If the "class" section is absent this is null and the next call throws. The
                // catch below swallows it, so the archetype and universal sections are then never
                // loaded.
                JsonObject classesObject = jsonObject.getAsJsonObject("class");
                classesObject.entrySet().forEach(entry -> {
                    String npcClass = entry.getKey();
                    JsonArray giftsArray = entry.getValue().getAsJsonArray();
                    giftsArray.forEach(giftElement -> {
                        JsonObject giftDetailsObject = giftElement.getAsJsonObject();
                        GiftDetails gift = new GiftDetails();
                        // A missing "item", "reputation" or reaction field makes get return null
                        // and throws. This aborts the whole load, so only the gifts read before it
                        // stay in the maps.
                        gift.setItem(giftDetailsObject.get("item").getAsString());
                        gift.setReputation(giftDetailsObject.get("reputation").getAsInt());
                        gift.setPositiveReaction(giftDetailsObject.get("positive_reaction").getAsString());
                        gift.setNegativeReaction(giftDetailsObject.get("negative_reaction").getAsString());
                        // The inner map is created the first time a class key is seen. A repeated
                        // item within one class replaces the earlier entry, so the last one in the
                        // array wins.
                        classGiftMap.computeIfAbsent(npcClass, k -> new HashMap<>()).put(gift.getItem(), gift);
                    });
                });

                JsonObject archetypesObject = jsonObject.getAsJsonObject("archetype");
                archetypesObject.entrySet().forEach(entry -> {
                    String npcArchetype = entry.getKey();
                    JsonArray giftsArray = entry.getValue().getAsJsonArray();
                    giftsArray.forEach(giftElement -> {
                        JsonObject giftDetailsObject = giftElement.getAsJsonObject();
                        GiftDetails gift = new GiftDetails();
                        gift.setItem(giftDetailsObject.get("item").getAsString());
                        gift.setReputation(giftDetailsObject.get("reputation").getAsInt());
                        gift.setPositiveReaction(giftDetailsObject.get("positive_reaction").getAsString());
                        gift.setNegativeReaction(giftDetailsObject.get("negative_reaction").getAsString());
                        archetypeGiftMap.computeIfAbsent(npcArchetype, k -> new HashMap<>()).put(gift.getItem(), gift);
                    });
                });

                // Загрузка универсальных подарков
                JsonArray universalGiftsArray = jsonObject.getAsJsonArray("universal");
                // Unlike the class and archetype sections, the universal section is optional.
                if (universalGiftsArray != null) {
                    universalGiftsArray.forEach(giftElement -> {
                        JsonObject giftDetailsObject = giftElement.getAsJsonObject();
                        GiftDetails gift = new GiftDetails();
                        gift.setItem(giftDetailsObject.get("item").getAsString());
                        gift.setReputation(giftDetailsObject.get("reputation").getAsInt());
                        gift.setPositiveReaction(giftDetailsObject.get("positive_reaction").getAsString());
                        gift.setNegativeReaction(giftDetailsObject.get("negative_reaction").getAsString());
                        universalGiftMap.put(gift.getItem(), gift); // Используем общий список для универсальных подарков
                        System.out.println("Loaded universal gift: " + gift.getItem());
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static GiftDetails getGiftDetails(ItemStack itemStack, NPC_Main npc) {
        if (itemStack == null || npc == null) return null;
        // Keys in the JSON must use the full registry name string, for example "minecraft:apple",
        // to match.
        String itemName = itemStack.func_77973_b().getRegistryName().toString();
        // name() is the enum constant name, so class keys in the JSON must match it exactly, case
        // included.
        String npcClass = npc.getNPCClass().name();
        String npcArchetype = npc.getArchetype().getId();

        // Check class specific gift
        Map<String, GiftDetails> classGifts = classGiftMap.get(npcClass);
        // The class entry wins over archetype and universal entries. An apple listed for the NPC's
        // class and also as universal returns the class entry.
        if (classGifts != null && classGifts.containsKey(itemName)) {
            return classGifts.get(itemName);
        }

        // Check archetype specific gift
        Map<String, GiftDetails> archetypeGifts = archetypeGiftMap.get(npcArchetype);
        if (archetypeGifts != null && archetypeGifts.containsKey(itemName)) {
            return archetypeGifts.get(itemName);
        }

        // Check universal gift
        if (universalGiftMap.containsKey(itemName)) {
            return universalGiftMap.get(itemName);
        }

        return null;
    }

    public static String getPositiveReaction(NPC_Main npc) {
        // The item looked up is the one returned by func_184614_ca on the NPC itself, not one
        // passed in by a player.
        GiftDetails giftDetails = getGiftDetails(npc.func_184614_ca(), npc);
        return giftDetails != null ? giftDetails.getPositiveReaction() : "Thank you!";
    }

    public static String getNegativeReaction(NPC_Main npc) {
        GiftDetails giftDetails = getGiftDetails(npc.func_184614_ca(), npc);
        return giftDetails != null ? giftDetails.getNegativeReaction() : "No, thank you.";
    }
}
