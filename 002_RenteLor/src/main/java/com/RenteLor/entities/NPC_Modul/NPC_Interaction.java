package com.RenteLor.entities.NPC_Modul;

import com.RenteLor.Interface.DialogBox;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class NPC_Interaction {

	/**
	 * The event fires on both sides. The dialog opens and the event is canceled only on the
	 * client; on the server the handler returns without canceling.
	 */
	@SubscribeEvent
	public void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
		// Überprüfe, ob das angeklickte Entity ein NPC_Main ist
		if (event.getTarget() instanceof NPC_Main) {
			// Spieler, der mit dem NPC interagiert
			EntityPlayer player = event.getEntityPlayer();

			// Verhindere das Öffnen des Dialogs auf dem Server
			if (!player.field_70170_p.field_72995_K) {
				// Nur fortfahren, wenn wir auf dem Client sind
				return;
			}

			// Hole den NPC
			NPC_Main npc = (NPC_Main) event.getTarget();

			// Zeige die DialogBox an
			Minecraft.func_71410_x().func_147108_a(new DialogBox(npc));

			// Stoppe die Bewegung des NPCs, aber lass ihn trotzdem auf den Spieler
			// schauen.
			npc.func_70661_as().func_75499_g(); // Stoppe die Bewegung, aber behalte die Blickrichtung

			// Stelle sicher, dass der NPC während des Gesprächs auf den Spieler schaut
			npc.func_70625_a(player, 30.0F, 30.0F); // Blickt den Spieler an

			// Verhindere, dass der Standardinteraktionseffekt stattfindet
			event.setCanceled(true); // Verhindert Standardinteraktionen
		}
	}
}
