/*
 * Maps a fixed set of statistic keys, such as crafting an iron sword or picking up a diamond, to
 * text looked up through I18n, for use as context phrases. The table is filled once when the class
 * loads and is afterwards only read through the single lookup method.
 */
package com.RenteLor.network.GPT_Modul.Context;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.I18n;

public class AchievementDescription {

    /**
     * Values are resolved by I18n at class load, so a language chosen later is not reflected in
     * this table.
     */
    private static final Map<String, String> achievementDescriptions = new HashMap<>();

    static {
        // Thirteen distinct keys; repeating a key here would overwrite its earlier text, since
        // HashMap keeps one value per key.
        achievementDescriptions.put("stat.craftItem.minecraft.iron_sword", I18n.func_135052_a("EasyGPT.context.achievement_1"));
        achievementDescriptions.put("stat.pickup.minecraft.rotten_flesh", I18n.func_135052_a("EasyGPT.context.achievement_2"));
        achievementDescriptions.put("stat.useItem.minecraft.iron_sword", I18n.func_135052_a("EasyGPT.context.achievement_3"));
        achievementDescriptions.put("stat.pickup.minecraft.diamond", I18n.func_135052_a("EasyGPT.context.achievement_4"));
        achievementDescriptions.put("stat.pickup.minecraft.redstone", I18n.func_135052_a("EasyGPT.context.achievement_5"));
        achievementDescriptions.put("stat.pickup.minecraft.pumpkin", I18n.func_135052_a("EasyGPT.context.achievement_6"));
        achievementDescriptions.put("stat.pickup.minecraft.obsidian", I18n.func_135052_a("EasyGPT.context.achievement_7"));
        achievementDescriptions.put("stat.pickup.minecraft.soul_sand", I18n.func_135052_a("EasyGPT.context.achievement_8"));
        achievementDescriptions.put("stat.pickup.minecraft.netherrack", I18n.func_135052_a("EasyGPT.context.achievement_9"));
        achievementDescriptions.put("stat.pickup.minecraft.gunpowder", I18n.func_135052_a("EasyGPT.context.achievement_10"));
        achievementDescriptions.put("stat.useItem.minecraft.bow", I18n.func_135052_a("EasyGPT.context.achievement_11"));
        achievementDescriptions.put("stat.useItem.minecraft.diamond_sword", I18n.func_135052_a("EasyGPT.context.achievement_12"));
        achievementDescriptions.put("stat.craftItem.minecraft.diamond_hoe", I18n.func_135052_a("EasyGPT.context.achievement_13"));
    }

    public static String getAchievementDescription(String achievementKey) {
        // Any key not in the table, including null, yields the fixed Russian fallback phrase, so
        // callers never receive null.
        return achievementDescriptions.getOrDefault(achievementKey, "совершил неизвестное действие, игнорируй");
    }

}
