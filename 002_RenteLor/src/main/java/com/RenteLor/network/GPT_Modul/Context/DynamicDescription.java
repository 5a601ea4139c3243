/*
 * Builds the text that describes a player action to GPT. A GlobalEvent-like object is read by
 * reflection for its "type" and "k" fields, the type picks a translated action phrase with the
 * cleaned-up k value appended, and that phrase is wrapped between fixed translated context parts.
 * Neither method keeps state, so both can be called in any order.
 */
package com.RenteLor.network.GPT_Modul.Context;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.lang.reflect.Field;

import net.minecraft.client.resources.I18n;

/**
 * Утилиты для формирования описаний для GPT-контекста триггеров диалога.
 */
public final class DynamicDescription {

 /**
  * Static-only utility; never instantiated.
  */
 private DynamicDescription() {}

 /**
  * Формирует описание GPT-контекста по глобальному событию.
  *
  * @param npc             ссылка на компаньона
  * @param globalEventObj  объект GlobalEvent (через рефлексию)
  * @param dynKey          ключ события для диалога
  * @return                строка контекста или null, если npc == null
  */
 public static String buildGlobalEventGPTContext(NPC_Main npc, Object globalEventObj, String dynKey) {
  // The companion is used only for this null check; nothing else about it goes into the text.
  if (npc == null) return null;

  // Empty defaults mean a null or unreadable event falls to the default branch of the action
  // switch.
  String type = "";
  String k    = "";

  if (globalEventObj != null) {
   try {
    // getDeclaredField only sees fields declared on the event's own class, not inherited ones; a
    // missing field throws, the catch swallows it, and whatever was read before the failure is
    // kept, so "type" can be set while k stays empty.
    Field typeField = globalEventObj.getClass().getDeclaredField("type");
    typeField.setAccessible(true);
    Object tv = typeField.get(globalEventObj);
    if (tv != null) type = String.valueOf(tv);

    Field kField = globalEventObj.getClass().getDeclaredField("k");
    kField.setAccessible(true);
    Object kv = kField.get(globalEventObj);
    if (kv != null) k = String.valueOf(kv);
   } catch (Throwable ignored) {}
  }

  String actionText = buildGlobalEventActionText(type, k, dynKey);

  // Parts are joined with spaces, except that context.3 and context.4 are concatenated directly,
  // with ". " placed after the action phrase.
  return I18n.func_135052_a("DynamicDisc.context.1") + " " + I18n.func_135052_a("DynamicDisc.context.2") + " " +
          actionText + ". " + I18n.func_135052_a("DynamicDisc.context.3") +
          I18n.func_135052_a("DynamicDisc.context.4") + " " +
          I18n.func_135052_a("DynamicDisc.context.5");
 }

 /**
  * Формирует текстовое описание действия игрока на основе типа события.
  */
 public static String buildGlobalEventActionText(String type, String k, String dynKey) {
  if (type == null) type = "";
  if (k    == null) k    = "";

  // Trimming makes " BREAK_BLOCK " match its case, but matching stays case-sensitive, so
  // "break_block" goes to default.
  type = type.trim();
  k    = k.trim();

  // Example: "minecraft:oak_log" becomes "oak log"; every "minecraft:" occurrence is removed, not
  // just a leading one.
  String readableK = k.replace("minecraft:", "").replace("_", " ");

  switch (type) {
   case "BREAK_BLOCK":
    // Each item-based branch appends the readable name and a closing parenthesis straight after
    // the translated prefix, with no space added.
    return I18n.func_135052_a("DynamicDisc.BREAK_BLOCK") + readableK + ")";
   case "PLACE_BLOCK":
    return I18n.func_135052_a("DynamicDisc.PLACE_BLOCK") + readableK + ")";
   case "PICKUP_ITEM":
    return I18n.func_135052_a("DynamicDisc.PICKUP_ITEM") + readableK + ")";
   case "USE_WORKSTATION":
    return I18n.func_135052_a("DynamicDisc.USE_WORKSTATION") + readableK + ")";
   case "CRAFT_ITEM":
    return I18n.func_135052_a("DynamicDisc.CRAFT_ITEM") + readableK + ")";
   case "SMELT_ITEM":
    return I18n.func_135052_a("DynamicDisc.SMELT_ITEM") + readableK + ")";
   case "CONTAINER_PUT":
    return I18n.func_135052_a("DynamicDisc.CONTAINER_PUT") + readableK + ")";
   case "CONTAINER_TAKE":
    return I18n.func_135052_a("DynamicDisc.CONTAINER_TAKE") + readableK + ")";
   case "USE_ITEM":
    return I18n.func_135052_a("DynamicDisc.USE_ITEM") + readableK + ")";
   case "EAT_ITEM":
    return I18n.func_135052_a("DynamicDisc.EAT_ITEM") + readableK + ")";
   case "WEATHER_CHANGE":
    // Order matters: a k containing both "rain" and "thunder" gets the rain text; the raw trimmed
    // k is tested, case-sensitively.
    if (k.contains("rain"))    return I18n.func_135052_a("DynamicDisc.WEATHER_CHANGE.1");
    if (k.contains("thunder")) return I18n.func_135052_a("DynamicDisc.WEATHER_CHANGE.2");
    return I18n.func_135052_a("DynamicDisc.WEATHER_CHANGE.3");
   case "HP_LOW":
    return I18n.func_135052_a("DynamicDisc.HP_LOW");
   case "HUNGER_LOW":
    return I18n.func_135052_a("DynamicDisc.HUNGER_LOW");
   // Reached for any unknown or empty type; a non-blank dynKey is appended untrimmed after a
   // space, e.g. type "" and dynKey "night" gives default.1 + " night".
   default:
    if (dynKey != null && !dynKey.trim().isEmpty()) {
     return I18n.func_135052_a("DynamicDisc.default.1") + " " + dynKey;
    }
    return I18n.func_135052_a("DynamicDisc.default.2");
  }
 }
}
