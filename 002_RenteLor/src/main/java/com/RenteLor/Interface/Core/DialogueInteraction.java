/*
 * Rolls a dialogue outcome for an NPC by combining fixed base chances with per-mood and
 * per-archetype offsets held in two static tables. The static block fills both tables once at
 * class load, and calculateOutcome only reads them: it adds the offsets, clamps the negative
 * chance at zero, rescales the three chances to total 100, prints them, then maps a 0..99 roll
 * onto negative, neutral and positive bands in that order. Apart from the shared random generator,
 * nothing changes between calls.
 */
package com.RenteLor.Interface.Core;

import com.RenteLor.entities.NPC_Modul.NPC_Archetype;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.entities.NPC_Modul.NPC_Mood;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Picks a three-way outcome from base chances shifted by the NPC's mood and archetype.
 */
public class DialogueInteraction {

    /**
     * The result of calculateOutcome; which value is returned depends only on where the roll falls
     * among the three bands.
     */
    public enum Outcome { POSITIVE, NEUTRAL, NEGATIVE }

    /**
     * One unseeded generator serves every call, so outcomes differ from run to run.
     */
    private static final Random random = new Random();
    /**
     * Same {positive, neutral, negative} layout as the archetype table; the mood offsets and the
     * archetype offsets are both added to the base chances.
     */
    private static final Map<NPC_Mood, int[]> moodAdjustments = new HashMap<>();
    /**
     * Each array is {positive, neutral, negative} and is added to the matching base chance.
     */
    private static final Map<NPC_Archetype, int[]> archetypeAdjustments = new HashMap<>();

    static {
        // Insert Archetype adjustments
        archetypeAdjustments.put(NPC_Archetype.CHOLERIC, new int[]{-5, -5, 10});
        archetypeAdjustments.put(NPC_Archetype.OPTIMIST, new int[]{5, 0, -5});
        archetypeAdjustments.put(NPC_Archetype.SKEPTIC, new int[]{0, 5, -5});
        archetypeAdjustments.put(NPC_Archetype.MELANHOL, new int[]{-5, 5, 0});
        archetypeAdjustments.put(NPC_Archetype.PESSIMIST, new int[]{-10, 5, 5});
        archetypeAdjustments.put(NPC_Archetype.GOODMAN, new int[]{10, -5, -5});
        archetypeAdjustments.put(NPC_Archetype.CHATTERBOX, new int[]{0, 10, -10});
        archetypeAdjustments.put(NPC_Archetype.HERMIT, new int[]{-10, 10, 0});
        archetypeAdjustments.put(NPC_Archetype.BULLY, new int[]{-15, 5, 10});
        archetypeAdjustments.put(NPC_Archetype.COWARD, new int[]{0, 5, -5});
        archetypeAdjustments.put(NPC_Archetype.CYNIC, new int[]{-5, -5, 10});
        archetypeAdjustments.put(NPC_Archetype.HEDONIST, new int[]{10, 0, -10});
        archetypeAdjustments.put(NPC_Archetype.ROMANTIC, new int[]{10, -10, 0});
        archetypeAdjustments.put(NPC_Archetype.RIDDLE, new int[]{0, 10, -10});
        archetypeAdjustments.put(NPC_Archetype.SKEPTI, new int[]{0, 5, -5});
        archetypeAdjustments.put(NPC_Archetype.GRUMBLER, new int[]{-10, 5, 5});
        archetypeAdjustments.put(NPC_Archetype.PHLEGMATIC, new int[]{10, 10, -20});
        archetypeAdjustments.put(NPC_Archetype.JOKER, new int[]{5, 5, -10});
        archetypeAdjustments.put(NPC_Archetype.SANGUINE, new int[]{10, 0, -10});
        archetypeAdjustments.put(NPC_Archetype.VISIONARY, new int[]{0, 10, -10});
        archetypeAdjustments.put(NPC_Archetype.PERFECTIONIST, new int[]{5, 5, -10});
        // Rows need not sum to zero: this one adds 10 in total, which after rescaling lowers the
        // positive share even though its own positive offset is 0.
        archetypeAdjustments.put(NPC_Archetype.CONSERVATIVE, new int[]{0, 5, 5});
        archetypeAdjustments.put(NPC_Archetype.VETERAN, new int[]{0, -10, 10});

        // Insert Mood adjustments
        moodAdjustments.put(NPC_Mood.CHEERFUL, new int[]{5, 0, -5});
        moodAdjustments.put(NPC_Mood.ANXIOUS, new int[]{-5, 5, 0});
        moodAdjustments.put(NPC_Mood.ANGRY, new int[]{-10, 0, 10});
        moodAdjustments.put(NPC_Mood.AFRAID, new int[]{-5, 0, 5});
        moodAdjustments.put(NPC_Mood.CURIOUS, new int[]{10, 0, -10});
        moodAdjustments.put(NPC_Mood.JOYFUL, new int[]{10, 5, -15});
        moodAdjustments.put(NPC_Mood.SAD, new int[]{-10, 10, 0});
        moodAdjustments.put(NPC_Mood.HOSTILE, new int[]{-15, 0, 15});
        moodAdjustments.put(NPC_Mood.CALM, new int[]{10, 10, -20});
        moodAdjustments.put(NPC_Mood.ROMANTIC, new int[]{15, 0, -15});
        // Here all three offsets together remove 20, so the total shrinks and the neutral share
        // grows after rescaling.
        moodAdjustments.put(NPC_Mood.ENVIOUS, new int[]{-15, 5, -10});
        moodAdjustments.put(NPC_Mood.CONFUSED, new int[]{0, 10, -10});
        moodAdjustments.put(NPC_Mood.DISAPPOINTED, new int[]{-15, 0, 15});
        moodAdjustments.put(NPC_Mood.ENGAGED, new int[]{5, -5, 0});
        moodAdjustments.put(NPC_Mood.IRRITATED, new int[]{-10, 0, 10});
        moodAdjustments.put(NPC_Mood.RELAXED, new int[]{10, 5, -15});
        moodAdjustments.put(NPC_Mood.SKEPTICAL, new int[]{0, 5, -5});
        moodAdjustments.put(NPC_Mood.SLEEPY, new int[]{-5, 15, -10});
        moodAdjustments.put(NPC_Mood.GRUMPY, new int[]{-15, 0, 15});
        moodAdjustments.put(NPC_Mood.FATIGUED, new int[]{-5, 0, 5});
        moodAdjustments.put(NPC_Mood.SCHADENFREUDE, new int[]{-10, 0, 10});
    }

    /**
     * The NPC must not be null, since its mood is read straight away.
     */
    public static Outcome calculateOutcome(NPC_Main npc) {
        // The base chances sum to 99. Normalising below makes the total irrelevant.
        int baseChancePositive = 37;
        int baseChanceNeutral = 31;
        int baseChanceNegative = 31;

        // A mood or archetype without an entry, including null, adds nothing.
        int[] moodAdjustment = moodAdjustments.getOrDefault(npc.getMood(), new int[]{0, 0, 0});
        int[] archetypeAdjustment = archetypeAdjustments.getOrDefault(npc.getArchetype(), new int[]{0, 0, 0});

        // With the current tables the lowest possible positive chance is 37 - 15 - 15 = 7 and the
        // lowest neutral is 31 - 10 - 5 = 16, so only the negative sum is clamped.
        int chancePositive = baseChancePositive + moodAdjustment[0] + archetypeAdjustment[0];
        int chanceNeutral = baseChanceNeutral + moodAdjustment[1] + archetypeAdjustment[1];
        // Negative can drop below zero: CALM with PHLEGMATIC gives 31 - 20 - 20 = -9, which
        // becomes 0.
        int chanceNegative = Math.max(0, baseChanceNegative + moodAdjustment[2] + archetypeAdjustment[2]);

        // Because the positive chance is at least 7, the total is never zero and the division
        // below cannot fail.
        int totalChance = chancePositive + chanceNeutral + chanceNegative;
        // This scales the chances to percentages. Integer division truncates, so negative takes
        // the remainder to make the sum exactly 100. Example for OPTIMIST and CHEERFUL: 47, 31 and
        // 21 (total 99) become 4700/99 = 47, 3100/99 = 31 and 100 - 47 - 31 = 22.
        chancePositive = chancePositive * 100 / totalChance;
        chanceNeutral = chanceNeutral * 100 / totalChance;
        // A clamped zero can come back as 1: CALM with PHLEGMATIC gives 57, 51 and 0 (total 108),
        // which become 52, 47 and 100 - 52 - 47 = 1.
        chanceNegative = 100 - chancePositive - chanceNeutral;

        // These diagnostic lines go to standard output on every call.
        System.out.println("NPC: " + npc.getFirstName() + " " + npc.getLastName());
        System.out.println("Archetype: " + npc.getArchetype());
        System.out.println("Mood: " + npc.getMood());
        System.out.println("Positive chance: " + chancePositive + "%");
        System.out.println("Neutral chance: " + chanceNeutral + "%");
        System.out.println("Negative chance: " + chanceNegative + "%");

        // The roll is in 0..99. With 47/31/22, rolls 0-21 give NEGATIVE, 22-52 give NEUTRAL and
        // 53-99 give POSITIVE.
        int roll = random.nextInt(100);
        System.out.println("Roll: " + roll);

        // Negative range first, then neutral, the rest is positive
        if (roll < chanceNegative) {
            return Outcome.NEGATIVE;
        } else if (roll < chanceNegative + chanceNeutral) {
            return Outcome.NEUTRAL;
        } else {
            return Outcome.POSITIVE;
        }
    }
}
