/*
 * Opens a profession-specific list screen for an NPC, chosen by its NPC_Class. Each of the seven
 * handled classes maps to its own screen built from the NPC, and AWAKENED also receives
 * player.field_71071_by. Any other class gets no screen; instead the player is sent a chat line
 * made from the NPC's name and a localized message.
 */
package com.RenteLor.Interface.Special;

import com.RenteLor.Interface.Special.adventurer.AdventurerList;
import com.RenteLor.Interface.Special.awakened.AwakenedList;
import com.RenteLor.Interface.Special.blacksmith.BlacksmithList;
import com.RenteLor.Interface.Special.farmer.FarmerList;
import com.RenteLor.Interface.Special.forester.ForesterList;
import com.RenteLor.Interface.Special.miner.MinerList;
import com.RenteLor.Interface.Special.shepherd.ShepherdList;
import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;

public class CheckingTheProfession {
    public static void checkProfession(NPC_Main npc, EntityPlayer player, World world) {
        NPC_Class npcClass = npc.getNPCClass();
        if (npcClass == NPC_Class.BLACKSMITH) {
            Minecraft.func_71410_x().func_147108_a(new BlacksmithList(npc));
        } else if (npcClass == NPC_Class.MINER) {
            Minecraft.func_71410_x().func_147108_a(new MinerList(npc));
        } else if (npcClass == NPC_Class.FARMER) {
            Minecraft.func_71410_x().func_147108_a(new FarmerList(npc));
        } else if (npcClass == NPC_Class.AWAKENED) {
            Minecraft.func_71410_x().func_147108_a(new AwakenedList(npc, player.field_71071_by));
        } else if (npcClass == NPC_Class.FORESTER) {
            Minecraft.func_71410_x().func_147108_a(new ForesterList(npc));
        } else if (npcClass == NPC_Class.SHEPHERD) {
            Minecraft.func_71410_x().func_147108_a(new ShepherdList(npc));
        } else if (npcClass == NPC_Class.ADVENTURER) {
            Minecraft.func_71410_x().func_147108_a(new AdventurerList(npc));
        } else {
            // The NPC name and the translated "npc.chat.checkProfession" text are joined with no
            // separator, so any spacing has to come from the translation itself.
            player.func_145747_a(new TextComponentString(npc.func_70005_c_() + I18n.func_135052_a("npc.chat.checkProfession", new Object[0])));
        }
    }
}
