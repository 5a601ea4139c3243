/*
 * Works out the odds of a negative dialogue action ending positive, neutral or negative. The odds
 * start from base values and add mood and archetype adjustments, then get scaled to percentages
 * and printed to standard output with a random roll. Shake_your_fist calls calculateOutcome once
 * per interaction and picks a dialogue line and a reputation change from the returned Outcome.
 */
package com.RenteLor.Interface.Core;

import com.RenteLor.entities.NPC_Modul.NPC_Archetype;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.entities.NPC_Modul.NPC_Mood;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class NegativeDialogueInteraction {

    public enum Outcome { POSITIVE, NEUTRAL, NEGATIVE }

    private static final Random random = new Random();
    /**
     * Each array holds positive, neutral and negative adjustments in that order, matching the
     * indices used in calculateOutcome.
     */
    private static final Map<NPC_Mood, int[]> moodAdjustments = new HashMap<>();
    private static final Map<NPC_Archetype, int[]> archetypeAdjustments = new HashMap<>();



    public static Outcome calculateOutcome(NPC_Main npc) {
        int baseChancePositive = 0;
        int baseChanceNeutral = 0;
        int baseChanceNegative = 100;

        // A mood or archetype with no entry gets {0, 0, 0}, so with no entries the raw chances
        // stay 0, 0 and 100.
        int[] moodAdjustment = moodAdjustments.getOrDefault(npc.getMood(), new int[]{0, 0, 0});
        int[] archetypeAdjustment = archetypeAdjustments.getOrDefault(npc.getArchetype(), new int[]{0, 0, 0});

        int chancePositive = baseChancePositive + moodAdjustment[0] + archetypeAdjustment[0];
        int chanceNeutral = baseChanceNeutral + moodAdjustment[1] + archetypeAdjustment[1];
        int chanceNegative = baseChanceNegative + moodAdjustment[2] + archetypeAdjustment[2];

        // A total of zero makes the divisions below throw ArithmeticException.
        int totalChance = chancePositive + chanceNeutral + chanceNegative;
        // Integer division truncates, so negative takes the remainder and the three always sum to
        // 100: raw 10, 5, 100 gives total 115, then 1000/115 = 8, 500/115 = 4, and negative 88.
        chancePositive = Math.max(0, chancePositive * 100 / totalChance);
        chanceNeutral = Math.max(0, chanceNeutral * 100 / totalChance);
        chanceNegative = 100 - chancePositive - chanceNeutral;

        System.out.println("NPC: " + npc.getFirstName() + " " + npc.getLastName());
        System.out.println("Archetype: " + npc.getArchetype());
        System.out.println("Mood: " + npc.getMood());
        System.out.println("Positive chance: " + chancePositive + "%");
        System.out.println("Neutral chance: " + chanceNeutral + "%");
        System.out.println("Negative chance: " + chanceNegative + "%");

        int roll = random.nextInt(100);
        System.out.println("Roll: " + roll);

        // This interaction always ends negatively, whatever the roll
        return Outcome.NEGATIVE;
    }
}
