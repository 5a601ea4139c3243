package com.RenteLor.entities.NPC_Modul;

/**
 * Counts interactions with a timestamp. The time stays 0 until the first increment or reset.
 */
public class InteractionData {
    private int interactionCount = 0;
    private long lastInteractionTime = 0;

    // Methode, um die Anzahl der Interaktionen zu bekommen
    public int getInteractionCount() {
        return interactionCount;
    }

    // Methode, um die Anzahl der Interaktionen zu erhöhen
    public void incrementInteractionCount() {
        this.interactionCount++;
        this.lastInteractionTime = System.currentTimeMillis(); // Aktualisiere die Zeit der letzten Interaktion
    }

    // Methode, um den Interaktionszähler zurückzusetzen
    public void resetInteractionCount() {
        // A reset also stamps the current time, so the time marks the last change, not only the
        // last interaction.
        this.interactionCount = 0;
        this.lastInteractionTime = System.currentTimeMillis(); // Setze die Zeit zurück
    }

    // Methode, um die letzte Interaktionszeit zu bekommen
    public long getLastInteractionTime() {
        return lastInteractionTime;
    }
}
