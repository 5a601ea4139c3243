/*
 * Four categories that NPC_Mood uses to group moods for random selection.
 */
package com.RenteLor.entities.NPC_Modul;

public enum MoodType {
    POSITIVE,
    NEUTRAL,
    NEGATIVE,
    SPECIAL
}
