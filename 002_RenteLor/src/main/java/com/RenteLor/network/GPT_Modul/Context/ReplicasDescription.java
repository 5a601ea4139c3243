/*
 * Builds context strings for NPC replies, one method per situation: greeting, biome, idle,
 * achievement, companion idle, cave, structure, mob sighting and mob kill. Each method fetches a
 * localized format template by key through the client-side I18n class, then fills it with
 * String.format from the NPC's archetype, mood and reputation and, where present,
 * npc.func_70005_c_() and an event detail. The argument order in each call must match the
 * placeholders in that key's language entry. A template with more placeholders than arguments
 * makes String.format throw.
 */
package com.RenteLor.network.GPT_Modul.Context;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import net.minecraft.client.resources.I18n;

public class ReplicasDescription {
	public static String getGreetingContext(NPC_Main npc) {
		return String.format(
			I18n.func_135052_a("RepDis.Context.GreetingContext", new Object[0]),
			npc.getArchetype(),
			npc.getMood(),
			npc.getReputation()
		);
	}

	public static String getBiomeReactionContext(NPC_Main npc, String biomeName) {
		return String.format(
			I18n.func_135052_a("RepDis.Context.BiomeReactionContext", new Object[0]),
			biomeName,
			npc.getArchetype(),
			npc.getMood(),
			npc.getReputation()
		);
	}

	/**
	 * Unlike the other methods, this one passes no reputation, so the idle template must use only
	 * three placeholders.
	 */
	public static String getIdleReactionContext(NPC_Main npc) {
		return String.format(
			I18n.func_135052_a("RepDis.Context.IdleReactionContext", new Object[0]),
			npc.func_70005_c_(),
			npc.getArchetype(),
			npc.getMood()
		);
	}

	/**
	 * The achievement key is first turned into text by AchievementDescription, and the raw result
	 * is printed to standard output. A null archetype or mood is replaced here by fixed Russian
	 * text, while the other methods pass them on unchanged.
	 */
	public static String getAchievementReactionContext(NPC_Main npc, String achievementKey) {
		String achievementDescription = AchievementDescription.getAchievementDescription(achievementKey);
		
		// Логгирование для проверки данных
		System.out.println("Achievement Description (raw): " + achievementDescription);

		return String.format(
			I18n.func_135052_a("RepDis.Context.AchievementReactionContext", new Object[0]),
			achievementDescription,
			npc.getArchetype() != null ? npc.getArchetype() : "Неизвестный архетип",
			npc.getMood() != null ? npc.getMood() : "Неизвестное настроение",
			npc.getReputation()
		);
	}


	public static String getCompanionIdleReactionContext(NPC_Main npc) {
		return String.format(
			I18n.func_135052_a("RepDis.Context.CompanionIdleReactionContext", new Object[0]),
			npc.func_70005_c_(),
			npc.getArchetype(),
			npc.getMood(),
			npc.getReputation()
		);
	}

	public static String getCaveReactionContext(NPC_Main npc) {
		return String.format(
			I18n.func_135052_a("RepDis.Context.CaveReactionContext", new Object[0]),
			npc.func_70005_c_(),
			npc.getArchetype(),
			npc.getMood(),
			npc.getReputation()
		);
	}

	/**
	 * The structure name is converted to readable text through StructureDescription before
	 * formatting and goes in as the second argument, after npc.func_70005_c_().
	 */
	public static String getStructureReactionContext(NPC_Main npc, String structureName) {
		return String.format(
			I18n.func_135052_a("RepDis.Context.StructureReactionContext", new Object[0]),
			npc.func_70005_c_(),
			StructureDescription.getReadableStructureName(structureName),
			npc.getArchetype(),
			npc.getMood(),
			npc.getReputation()
		);
	}

	/**
	 * An unknown mobKey does not fail here: MobDescription returns its fallback text, and that
	 * text goes into the template as the mob description.
	 */
	public static String getMobReactionContext(NPC_Main npc, String mobKey) {
		return String.format(
			I18n.func_135052_a("RepDis.Context.MobReactionContext", new Object[0]),
			npc.func_70005_c_(),
			MobDescription.getReadableMobName(mobKey), // Важно! Здесь строка, а не объект
			npc.getArchetype(),
			npc.getMood(),
			npc.getReputation()
		);
	}

	/**
	 * If the first lookup fails, the namespace prefix is stripped and the lookup is retried. For
	 * example, "minecraft:zombie" first gives the fallback text, because that text contains
	 * "неизвестный", and is then retried as "zombie". mobKey must not be null, because the retry
	 * branch calls indexOf on it.
	 */
	public static String getKillMobReactionContext(NPC_Main npc, String mobKey, int streak) {
        // Получаем красивое имя
        String mobName = MobDescription.getReadableMobName(mobKey);
        // Логгирование для диагностики
        System.out.println("[KillMob] mobKey=" + mobKey);
        // Проверка на "неизвестный моб" или null
        if (mobName == null || mobName.toLowerCase().contains("unknown") || mobName.toLowerCase().contains("неизвестный")) {
            // Попробуем найти по сокращённому ключу (например, minecraft:zombie -> zombie)
            String shortKey = mobKey;
            int colon = mobKey.indexOf(':');
            // A key ending in a colon, such as "minecraft:", leaves colon + 1 equal to the length,
            // so shortKey stays the whole key rather than becoming empty.
            if (colon >= 0 && colon + 1 < mobKey.length()) {
                shortKey = mobKey.substring(colon + 1);
            }
            String fallbackName = MobDescription.getReadableMobName(shortKey);
            // The retried name replaces the first one only when it is itself a real description,
            // so an unmatched short key keeps the original fallback text.
            if (fallbackName != null && !fallbackName.toLowerCase().contains("unknown") && !fallbackName.toLowerCase().contains("неизвестный")) {
                mobName = fallbackName;
            }
        }
		
        // A streak of 3 or more selects the streak template, which also receives the count as its
        // second argument. For example, streak 2 uses the plain template, and streak 3 inserts 3
        // after the mob name.
        if (streak >= 3) {
            return String.format(
                I18n.func_135052_a("RepDis.Context.KillMobReactionContext.streak", new Object[0]),
                mobName,
                streak,
                npc.getArchetype(),
                npc.getMood(),
                npc.getReputation()
            );
			
        } else {
            // The plain template takes one argument fewer than the streak template: mob name,
            // archetype, mood and reputation.
            return String.format(
                I18n.func_135052_a("RepDis.Context.KillMobReactionContext", new Object[0]),
                mobName,
                npc.getArchetype(),
                npc.getMood(),
                npc.getReputation()
            );
			
        }
    }

}
