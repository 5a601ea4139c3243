/*
 * Holds one reputation score that starts at 0, keeps every change within -1000 to 600, and turns
 * the current score into a translated level name through the client-side I18n. The score changes
 * only through modifyReputation, and getReputationLevel reads it fresh on each call, so the level
 * name always matches the latest clamped value.
 */
package com.RenteLor.entities.NPC_Modul;

import net.minecraft.client.resources.I18n;

public class NPC_Reputation {

	private int points = 0;

	// Methode zum Ändern des Reputationswerts
	public void modifyReputation(int change) {
		// The change is added before clamping, so 550 plus 100 gives 650, which the next check
		// cuts back to 600.
		this.points += change;
		if (this.points > 600) {
			this.points = 600;
		} else if (this.points < -1000) {
			this.points = -1000;
		}
	}

	// Getter für den Punktestand
	public int getReputationPoints() {
		return this.points;
	}

	// Getter für das Level
	public String getReputationLevel() {
		// The branches test upper bounds from lowest to highest, and the first match wins: -500
		// fails the -600 test and lands on the -400 branch, and 5 fails the 0 test and lands on
		// the 10 branch.
		if (points <= -1000) {
			return I18n.func_135052_a("npc.reputation.sworn_enemy", new Object[0]); // Blutiger Feind
		} else if (points <= -800) {
			return I18n.func_135052_a("npc.reputation.enemy", new Object[0]); // Feind
		} else if (points <= -600) {
			return I18n.func_135052_a("npc.reputation.enemy", new Object[0]); // Feind
		} else if (points <= -400) {
			return I18n.func_135052_a("npc.reputation.opponent", new Object[0]); // Gegner
		} else if (points <= -200) {
			return I18n.func_135052_a("npc.reputation.not_a_friend", new Object[0]); // Kein Freund
		} else if (points <= -10) {
			return I18n.func_135052_a("npc.reputation.intolerant", new Object[0]); // Unduldend
		} else if (points <= 0) {
			return I18n.func_135052_a("npc.reputation.stranger", new Object[0]); // Fremder
		} else if (points <= 10) {
			return I18n.func_135052_a("npc.reputation.Outsider", new Object[0]); // Außenseiter
		} else if (points <= 200) {
			return I18n.func_135052_a("npc.reputation.Familiar", new Object[0]); // Bekannter
		} else if (points <= 400) {
			return I18n.func_135052_a("npc.reputation.friendly", new Object[0]); // Freundlich
		} else if (points <= 600) {
			return I18n.func_135052_a("npc.reputation.bestfriend", new Object[0]); // Bester Freund
		} else if (points <= 20000) {
			return I18n.func_135052_a("npc.reputation.lover", new Object[0]); // Liebhaber
		} else {
			return I18n.func_135052_a("npc.reputation.loveoflife", new Object[0]); // Liebe des Lebens
		}
	}
}
