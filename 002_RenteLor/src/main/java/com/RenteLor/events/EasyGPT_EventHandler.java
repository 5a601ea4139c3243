package com.RenteLor.events;

import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.network.DialogGPT;
import com.RenteLor.network.GPT_Modul.GPT_ReplicasGenerator;

import java.io.File;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Client tick handler. All state is static and shared by every dialog on this client.
 */
@Mod.EventBusSubscriber(value = Side.CLIENT, modid = "rentelor")
public class EasyGPT_EventHandler {
    private static final String CONFIG_FILE_NAME = "RenteLor.cfg";
    private static DialogGPT activeDialogGPT; // Only one activeDialogGPT
    private static long lastTickTime = 0;
    private static long lastDialogEndTime = 0;
    private static UUID activeDialogId = null;
    private static boolean isChatOpen = false;  // Chat opening tracker
    private static boolean isAnyDialogActive = false; // Initializing as `false`

    public static boolean isAnyDialogActive() {
        return isAnyDialogActive;
    }

    // Public method to set the dialog active state
    public static void setAnyDialogActive(boolean active) {
        isAnyDialogActive = active;
    }

    // Public method to get the active DialogGPT
    public static DialogGPT getActiveDialog() {
        return activeDialogGPT;
    }

    private static final Logger LOGGER = LogManager.getLogger(EasyGPT_EventHandler.class);

    // Initial check for easy_GPT mode
    static {
        // Runs at class load and reads the config file through the Minecraft instance, which must
        // already exist then.
        boolean isEnabled = isEasyGptModeEnabled();
        DialogGPT.setEasyModeActive(isEnabled);  // Important! Activating/deactivating easy_GPT mode
    }

    // Public method for setting activeDialog
    public static void setActiveDialog(DialogGPT dialogGPT) {
        // A null argument clears the ID and the activity flag. activeDialogGPT is assigned last in
        // both branches.
        if (dialogGPT == null) {
            activeDialogId = null;
            isAnyDialogActive = false;  // The dialog is completed, so activity overlays are removed.
            System.out.println(I18n.func_135052_a("EventHandler.logs.setActiveDialog_1"));
        } else {
            activeDialogId = UUID.randomUUID();
            isAnyDialogActive = true;  // The dialog is active
            // Setting a dialog starts the 15-second inactivity timer.
            lastDialogEndTime = System.currentTimeMillis();  // Update time
            System.out.println(I18n.func_135052_a("EventHandler.logs.setActiveDialog_2") + activeDialogId);
        }
        activeDialogGPT = dialogGPT;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (!DialogGPT.isEasyModeActive()) {
            return;
        }

        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        if (player == null) {
            return;
        }

        // While the chat screen is open, the distance and timeout checks are skipped. Closing chat
        // restarts the timer, so typing time never counts as inactivity.
        if (Minecraft.func_71410_x().field_71462_r instanceof GuiChat) {
            if (!isChatOpen) {
                isChatOpen = true;
            }
            return;
        } else if (isChatOpen) {
            isChatOpen = false;
            lastDialogEndTime = System.currentTimeMillis(); // Update time
        }

        DialogGPT activeDialog = getActiveDialog();
        if (activeDialog != null) {
            NPC_Main activeNPC = activeDialog.getNPC();
            double distance = player.func_70032_d(activeNPC);
            long currentTime = System.currentTimeMillis();

            // Moving more than 6 blocks from the NPC ends the dialog.
            if (distance > 6) {
                activeDialog.endDialog();
                setActiveDialog(null);  // Complete the dialog and reset `activeDialogId`.
                return;
            }

            // Auto-abort the dialog after 15 seconds of inactivity
            if (currentTime - lastDialogEndTime > 15 * 1000) {
                // The timer is reset by setActiveDialog, closing chat, refreshDialogActivity and a
                // rolled greeting.
                activeDialog.endDialog();
                setActiveDialog(null); // Completing the dialog should reset the `activeDialogId`.
                LOGGER.info(I18n.func_135052_a("EventHandler.logs.DialogEndTime"));
                return;
            }
        }

        List<NPC_Main> nearbyNPCs = getNearbyNPCs();
        NPC_Main closestNPC = getClosestNPC(player, nearbyNPCs);

        if (closestNPC != null) {
            // Any active dialog suppresses greetings from every NPC.
            if (isAnyDialogActive()) {
                LOGGER.debug(I18n.func_135052_a("EventHandler.logs.closestNPC"));
                return;
            }

            if (Checking_GPT_ReplicasGenerator.isFlagForReplicasActive() &&
                    closestNPC.isPlayerInFieldOfView(player, 210.0F) && // Field of View of NPC
                    closestNPC.func_70685_l(player) && // Checking the visibility of the line
                    !closestNPC.hasAttemptedGreeting) {
                // The flag is set before the roll, so a failed 25% roll still uses up this NPC's
                // one greeting attempt.
                closestNPC.hasAttemptedGreeting = true; // Prevent repeated greeting attempts

                double chance = Math.random();

                if (chance < 0.25) {
                    GPT_ReplicasGenerator.generateGreetingWithGPT(closestNPC, player); // Greetings
                    lastDialogEndTime = System.currentTimeMillis();
                }
            }
        }
    }

    public static void refreshDialogActivity() {
        lastDialogEndTime = System.currentTimeMillis();
    }

    public static List<NPC_Main> getNearbyNPCs() {
        EntityPlayerSP player = Minecraft.func_71410_x().field_71439_g;
        MonitNPC_GPT npcMonitor = new MonitNPC_GPT(player);
        List<NPC_Main> nearbyNPCs = npcMonitor.getNearbyNPCs();  // Getting a list of NPCs in the range

        for (NPC_Main npc : nearbyNPCs) {
        }

        return nearbyNPCs;
    }

    public static void endActiveDialog() {
        // Only the dialog reference is cleared; isAnyDialogActive and activeDialogId keep their
        // values.
        if (activeDialogGPT != null) {
            activeDialogGPT.endDialog();
            activeDialogGPT = null;
        }
    }

    public static void startDialog(DialogGPT dialogGPT) {
        // dialogGPT must be non-null. A dialog with the same NPC, by equals, leaves the current
        // one running.
        if (activeDialogGPT != null && activeDialogGPT.getNPC().equals(dialogGPT.getNPC())) {
            // A dialog with the same NPC is already running
            return; // Not allowed to start a new one
        }

        // End the current dialog if it is active
        if (activeDialogGPT != null) {
            endActiveDialog();
        }

        // Install new dialog
        activeDialogGPT = dialogGPT;
        System.out.println(I18n.func_135052_a("EventHandler.logs.activeDialogGPT") + dialogGPT.getNPC().func_70005_c_());

        // If the flag is still true, the new dialog is stored and the inactivity timer restarted,
        // but the ID is not refreshed.
        if (isAnyDialogActive) {
            lastDialogEndTime = System.currentTimeMillis();
            return; // If there is an active dialog, do not interrupt it
        }

        // Create an ID for the new dialog only if the dialog is not active
        setActiveDialog(dialogGPT); // Setting up the new dialogue and generating a unique ID
        isAnyDialogActive = true;
    }

    public static NPC_Main getClosestNPC(EntityPlayer player, List<NPC_Main> npcs) {
        // An empty list gives null.
        return npcs.stream()
                .min(Comparator.comparingDouble(npc -> npc.func_70032_d(player)))
                .orElse(null);
    }

    @SubscribeEvent
    public static void onWorldLoad(WorldEvent.Load event) {
        boolean isEnabled = isEasyGptModeEnabled();
        DialogGPT.setEasyModeActive(isEnabled);  // Important! Activating/deactivating easy_GPT mode
        System.out.println(I18n.func_135052_a("EventHandler.logs.onWorldLoad_1") + (isEnabled ? I18n.func_135052_a("EventHandler.logs.onWorldLoad_on") : I18n.func_135052_a("EventHandler.logs.onWorldLoad_off")) + ".");

        // Reached on every world load, both sides. The config is read before this side check.
        if (!event.getWorld().field_72995_K) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;
    }

    private static boolean isEasyGptModeEnabled() {
        // Reads key easyGptModeEnabled from config/RenteLor.cfg under the game directory,
        // rereading the file on each call; a missing file means false.
        File configFile = new File(Minecraft.func_71410_x().field_71412_D, "config/" + CONFIG_FILE_NAME);
        if (!configFile.exists()) return false;

        Configuration config = new Configuration(configFile);
        config.load();
        boolean enabled = config.get("general", "easyGptModeEnabled", false).getBoolean(); // Извлекаем значение
        return enabled;
    }
}
