package com.RenteLor.entities.NPC_Modul;

import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;

/**
 * Slot that also keeps its position as floats. The inherited int position is truncated toward
 * zero, e.g. 8.7 becomes 8, while getFloatXPos still returns 8.7.
 */
public class CustomSlot extends Slot {

	private final float posX;
	private final float posY;

	public CustomSlot(IInventory inventoryIn, int index, float xPosition, float yPosition) {
		// Konstruktor der Slot-Klasse aufrufen
		super(inventoryIn, index, (int) xPosition, (int) yPosition); // Konvertiere floats zu int für die übergeordnete
																		// Klasse
		this.posX = xPosition; // Speichere die Position als Float
		this.posY = yPosition; // Speichere die Position als Float
	}

	public float getFloatXPos() {
		return posX; // Rückgabe des präzisen Float-Werts für die XPos
	}

	public float getFloatYPos() {
		return posY; // Rückgabe des präzisen Float-Werts für die YPos
	}
}
