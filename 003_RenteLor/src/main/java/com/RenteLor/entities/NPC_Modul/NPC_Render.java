package com.RenteLor.entities.NPC_Modul;

import net.minecraft.client.model.ModelPlayer;
import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.util.ResourceLocation;

public class NPC_Render extends RenderLiving<NPC_Main> {

	public NPC_Render(RenderManager renderManager) {
        // Stelle sicher, dass ModelPlayer die richtigen Argumente erhält
        super(renderManager, new ModelPlayer(0.0F, false), 0.5F); // Wir übergeben den ModelPlayer und die Schattengröße
    }
	
    @Override
    protected ResourceLocation func_110775_a(NPC_Main entity) {
        // A null or empty path falls back to the default texture. A given path needs the
        // domain:path form, or ResourceLocation places it in the minecraft domain.
        String skinPath = entity.getSkinPath();

        // Prüfe, ob der Skin-Pfad gültig ist
        if (skinPath == null || skinPath.isEmpty()) {
            System.out.println("(!)(#MetaNPC) Skin path is null or empty, assigning default texture.");
            skinPath = "rentelor:textures/entity/default_skin.png"; // Ein Standard-Skin, falls nötig
        }

        return new ResourceLocation(skinPath);
    }

    @Override
    protected boolean func_177070_b(NPC_Main entity) {
        // Zeige den Namen nur an, wenn der Spieler nah genug ist
        double distance = entity.func_70032_d(this.field_76990_c.field_78734_h); // Entfernung zum Spieler

        // Der Name wird angezeigt, wenn der Spieler weniger als 2 Blöcke entfernt ist
        return distance < 2.0;
    }

    @Override
    protected void func_147906_a(NPC_Main entity, String name, double x, double y, double z, int maxDistance) {
        // Vollständiger Name (Firstname + Lastname) und Klasse
        String fullName = entity.getFirstName() + " " + entity.getLastName(); // Vorname + Nachname
        String profession = "(" + entity.getNpcClass().getName() + ")"; // Klammern um den Berufsnamen

        // Hier verwenden wir float-Werte für die feine Positionierung
        float nameYOffset = 0.5F;  // Höhe des Namens
        // Two labels are drawn: the name at y+0.5 and the class at y+0.2 (0.5 minus 0.3).
        float professionYOffset = 0.3F;  // Abstand der Klasse unter dem Namen

        // Name (Vorname + Nachname) über dem NPC anzeigen
        super.func_147906_a(entity, fullName, x, y + nameYOffset, z, maxDistance);

        // Klasse unter dem Namen anzeigen
        super.func_147906_a(entity, profession, x, y + nameYOffset - professionYOffset, z, maxDistance);
    }

}
