/*
 * Config screen that adds one text field and a save button to a GuiConfig built with an empty
 * element list. Typed characters reach the field only while it has focus, every click is also
 * passed to it, and it is drawn after the base screen. Pressing save requires the entered text to
 * be longer than ten characters. It then writes the text as general/apikey into
 * config/RenteLor.cfg, under a directory taken from the Minecraft instance. Success or failure is
 * reported in the player's chat, or on standard output when there is no player.
 */
package com.RenteLor.Interface.MainMenu;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.fml.client.config.GuiConfig;

public class ModConfigGui extends GuiConfig {

    /**
     * Built in func_73866_w_, so it is null until that has run; each handler below checks for null
     * before using it.
     */
    private GuiTextField apiKeyField;
    private static final int API_KEY_FIELD_ID = 0;
    private static final int SAVE_BUTTON_ID = 1;

    public ModConfigGui(GuiScreen parentScreen) {
        super(parentScreen,
                Collections.emptyList(),
                "rentelor",
                false,
                false,
                "MetaNPC Mod Configuration");
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();

        // With field_146294_l of 400 and field_146295_m of 300, x is 100 and y is 130, so the
        // 20-high field sits at 104 and the button at 130, leaving a 6-pixel gap.
        int x = (field_146294_l / 2) - 100;
        int y = (field_146295_m / 2) - 20;

        apiKeyField = new GuiTextField(API_KEY_FIELD_ID, field_146289_q, x, y - 26, 200, 20);
        apiKeyField.func_146203_f(200); // Максимальная длина текста
        apiKeyField.func_146195_b(true); // Включить поле ввода

        field_146292_n.add(new GuiButton(SAVE_BUTTON_ID, x, y, 200, 20, "Save API Key"));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        System.out.println("Button pressed. ID: " + button.field_146127_k);

        // SAVE_BUTTON_ID is handled here and other buttons go to the base handler; the field's ID 0
        // never reaches this handler as a button.
        if (button.field_146127_k == SAVE_BUTTON_ID) {
            System.out.println("Save button pressed.");
            if (apiKeyField != null) {
                String apiKey = apiKeyField.func_146179_b();
                // Only the length is logged, never the key text.
                System.out.println("API Key entered (length " + (apiKey == null ? 0 : apiKey.length()) + ").");
                if (validateApiKey(apiKey)) {
                    try {
                        saveApiKey(apiKey);
                        System.out.println("API Key saved to config file.");
                        sendMessageToPlayerOrLog("API Key saved successfully.");
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendMessageToPlayerOrLog("An error occurred while saving API Key: " + e.getMessage());
                    }
                } else {
                    sendMessageToPlayerOrLog("Error: Invalid API Key format.");
                }
            } else {
                System.out.println("Error: apiKeyField is null.");
                sendMessageToPlayerOrLog("Error: API Key field is not initialized.");
            }
        } else {
            super.func_146284_a(button);
        }
    }

    private boolean validateApiKey(String apiKey) {
        // A length over 10 already implies non-empty, so a 10-character key is rejected and an
        // 11-character one accepted.
        return apiKey != null && !apiKey.isEmpty() && apiKey.length() > 10;
    }

    private void saveApiKey(String apiKey) throws IOException {
        File configFile = new File(Minecraft.func_71410_x().field_71412_D, "config/RenteLor.cfg");
        System.out.println("Saving API Key to: " + configFile.getAbsolutePath());
        // createNewFile creates only the file itself; if the config folder does not exist it
        // throws IOException, which the caller reports as a save error.
        if (!configFile.exists()) {
            configFile.createNewFile();
        }

        // Loading before setting keeps the file's other entries, and the empty default is used
        // only when apikey is not there yet.
        Configuration config = new Configuration(configFile);
        config.load();
        config.get("general", "apikey", "", "API ключ для доступа к OpenAI").set(apiKey);
        config.save();
    }

    private void sendMessageToPlayerOrLog(String message) {
        // Chat is used only when a client player exists; with none, for example outside a world,
        // the message goes to standard output.
        if (Minecraft.func_71410_x() != null && Minecraft.func_71410_x().field_71439_g != null) {
            Minecraft.func_71410_x().field_71439_g.func_145747_a(new TextComponentString(message));
        } else {
            System.out.println(message);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // func_146276_q_ is called first so that the base screen and then the field are painted
        // after it.
        this.func_146276_q_();
        super.func_73863_a(mouseX, mouseY, partialTicks);
        if (apiKeyField != null) {
            apiKeyField.func_146194_f(); // Отрисовка текстового поля
        } else {
            System.out.println("Error: apiKeyField is null in drawScreen.");
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // The base handler sees every key first, and the field gets it only while it is focused.
        super.func_73869_a(typedChar, keyCode);
        if (apiKeyField != null && apiKeyField.func_146206_l()) {
            apiKeyField.func_146201_a(typedChar, keyCode);
        } else {
            System.out.println("Error: apiKeyField is null or not focused in keyTyped.");
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        try {
            // The base method's IOException is caught here because this override does not declare
            // it.
            super.func_73864_a(mouseX, mouseY, mouseButton);
            if (apiKeyField != null) {
                // Every click is also passed to the field with its position and button.
                apiKeyField.func_146192_a(mouseX, mouseY, mouseButton); // Активировать поле ввода при клике
            } else {
                System.out.println("Error: apiKeyField is null in mouseClicked.");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
