/*
 * Edits the "openrouter" section of config/RenteLor.cfg, which holds a main model name, a summary
 * model name and an API key. func_73866_w_ reads the file to fill the two model fields and the key
 * status, then places fields, buttons and the lock icon relative to baseX/baseY. func_73863_a
 * draws labels, fields, the lock and its tooltip from those same anchors. The save button passes
 * the three field texts to saveConfig, which writes the file, calls ConfigHandler.reload() and
 * returns whether a key is now stored. That result sets isApiKeySet and so the lock texture, and
 * each outcome is reported as a CustomToast.
 */
package com.RenteLor.Interface.MainMenu;

import com.RenteLor.Config.ConfigHandler;
import java.io.File;
import java.io.IOException;
import java.util.Collections;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.toasts.GuiToast;
import net.minecraft.client.gui.toasts.IToast;
import net.minecraft.client.gui.toasts.SystemToast;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.common.config.Property;

public class ModConfigGuiAPIOpenRouter extends GuiScreen {

    private GuiTextField modelField;
    private GuiTextField summaryModelField;
    private GuiTextField apiKeyField;
    private static final int SAVE_BUTTON_ID = 1;
    private static final int BACK_BUTTON_ID = 2;
    /**
     * True when the config holds a non-empty apikey. It is set when the screen is built and after
     * each successful save, and is read only to choose the lock texture and tooltip.
     */
    private boolean isApiKeySet = false;
    /**
     * Set in func_73866_w_ to 100 left of half of field_146294_l (half the 200-wide fields) and 60
     * above half of field_146295_m.
     */
    private int baseX, baseY; // Pozycja bazowa dla komponentów

    // Szerokość i wysokość pól tekstowych, odstęp między wierszami
    private static final int FIELD_WIDTH = 200;
    private static final int FIELD_HEIGHT = 20;
    /**
     * Combined with fixed offsets, this puts the three fields 40 px apart: model at baseY-20,
     * summary at baseY-10+30 = baseY+20, key at baseY+30*2 = baseY+60.
     */
    private static final int ROW_STEP = 30;

    // Pozycja kłódki
    private int lockX;
    /**
     * Computed once in func_73866_w_ and reused by func_73863_a for both drawing and the hover
     * test, so the icon and its hit area stay aligned.
     */
    private int lockY;

    // Rozmiar ikony
    private static final int LOCK_SIZE = 23;

    // Lokalizacje tekstur dla kłódki
    private static final ResourceLocation LOCK_ICON_LOCKED = new ResourceLocation("rentelor", "textures/gui/locked.png");
    private static final ResourceLocation LOCK_ICON_UNLOCKED = new ResourceLocation("rentelor", "textures/gui/unlocked.png");
    private static final ResourceLocation LOCK_ICON_LOCKED_HOVER = new ResourceLocation("rentelor", "textures/gui/locked_hover.png");
    private static final ResourceLocation LOCK_ICON_UNLOCKED_HOVER = new ResourceLocation("rentelor", "textures/gui/unlocked_hover.png");

    /**
     * Screen restored by the back button.
     */
    private final GuiScreen parentScreen;

    public ModConfigGuiAPIOpenRouter(GuiScreen parentScreen) {
        this.parentScreen = parentScreen;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Cleared first so that a second run of func_73866_w_ on the same instance does not add
        // the save and back buttons twice.
        this.field_146292_n.clear();

        // Ustal baseX i baseY zgodnie z potrzebami
        this.baseX = this.field_146294_l / 2 - 100;
        this.baseY = this.field_146295_m / 2 - 60;

        // Wczytaj istniejące wartości modelu, summaryModelu oraz klucza API
        File configFile = new File(Minecraft.func_71410_x().field_71412_D, "config/RenteLor.cfg");
        String model = "";
        String summaryModel = "";
        String storedApiKey = "";

        if (configFile.exists()) {
            Configuration config = new Configuration(configFile);
            config.load();

            // Load model
            model = config.get("openrouter", "model", model).getString();

            // Load summaryModel
            summaryModel = config.get("openrouter", "summaryModel", summaryModel).getString();

            // Load apikey
            storedApiKey = config.get("openrouter", "apikey", "").getString();
        }

        // Sprawdzenie, czy klucz API jest ustawiony
        isApiKeySet = storedApiKey != null && !storedApiKey.isEmpty();

        // Tworzenie pól tekstowych z ujednoliconymi szerokością i wysokością
        this.modelField = new GuiTextField(0, field_146289_q, this.baseX, this.baseY - FIELD_HEIGHT, FIELD_WIDTH, FIELD_HEIGHT);
        // Each of the three fields accepts at most 200 characters.
        this.modelField.func_146203_f(200);
        this.modelField.func_146180_a(model);

        this.summaryModelField = new GuiTextField(1, field_146289_q, this.baseX, (this.baseY - 10) + ROW_STEP, FIELD_WIDTH, FIELD_HEIGHT);
        this.summaryModelField.func_146203_f(200);
        this.summaryModelField.func_146180_a(summaryModel);

        int apiY = this.baseY + ROW_STEP * 2;
        this.apiKeyField = new GuiTextField(2, field_146289_q, this.baseX, apiY, FIELD_WIDTH, FIELD_HEIGHT);
        this.apiKeyField.func_146203_f(200);
        // The key field never shows the stored key. If it is left empty on save, saveConfig keeps
        // the stored key rather than clearing it.
        this.apiKeyField.func_146180_a(""); // Puste pole API Key

        // Ustal pozycję kłódki tuż obok apiKeyField
        this.lockX = this.baseX + FIELD_WIDTH + 6; // 6 pikseli odstępu
        // The 23 px icon is taller than the 20 px field, so starting one pixel higher spans apiY-1
        // to apiY+21, roughly centring it on the row.
        this.lockY = apiY - 1;

        // Dodaj przyciski
        this.field_146292_n.add(new GuiButton(SAVE_BUTTON_ID, this.baseX, this.baseY + 90, FIELD_WIDTH, FIELD_HEIGHT, I18n.func_135052_a("McM.ConfOpenRouter.SaveAPI")));
        this.field_146292_n.add(new GuiButton(BACK_BUTTON_ID, this.baseX, this.baseY + 120, FIELD_WIDTH, FIELD_HEIGHT, I18n.func_135052_a("McM.ConfOpenRouter.back")));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // Dispatches on the ids assigned in func_73866_w_; any other id is passed to the
        // superclass.
        switch (button.field_146127_k) {
            case SAVE_BUTTON_ID:
                // An exception from saving is caught and shown as a red toast with its message.
                // Because the assignment to isApiKeySet comes after saveConfig, the lock keeps its
                // old state on failure.
                try {
                    String newModel = modelField.func_146179_b();
                    String newSummaryModel = summaryModelField.func_146179_b();
                    String newApiKeyInput = apiKeyField.func_146179_b();

                    boolean savedKeyWasSet = saveConfig(newModel, newSummaryModel, newApiKeyInput);

                    // Aktualizacja statusu klucza API
                    isApiKeySet = savedKeyWasSet;

                    // Wyświetlenie powiadomienia dymka
                    displayInGameMessage(I18n.func_135052_a("McM.ConfOpenRouter.Message.APIsaved"));
                } catch (Exception e) {
                    e.printStackTrace();
                    displayInGameMessage("\u00a7cError saving OpenRouter config: " + e.getMessage());
                }
                break;

            case BACK_BUTTON_ID:
                // Returns to the constructor's screen; text typed but not saved is discarded.
                this.field_146297_k.func_147108_a(this.parentScreen);
                break;

            default:
                super.func_146284_a(button);
                break;
        }
    }

    /**
     * Creates the file if absent, then loads it so other entries survive the save. Both model
     * names are written as given, even when empty. apikey is replaced only by a non-empty
     * newApiKey. Example: stored "k1" with empty input gives effectiveKey "k1" and returns true.
     * With no stored key and empty input, it writes "" and returns false.
     */
    private boolean saveConfig(String model, String summaryModel, String newApiKey) throws IOException {
        File configFile = new File(this.field_146297_k.field_71412_D, "config/RenteLor.cfg");
        if (!configFile.exists()) {
            configFile.createNewFile();
        }
        Configuration config = new Configuration(configFile);
        config.load();

        // Zapisz modele
        Property modelProp = config.get("openrouter", "model", "");
        modelProp.set(model);

        Property summaryModelProp = config.get("openrouter", "summaryModel", "");
        summaryModelProp.set(summaryModel);

        // Aktualizuj klucz API
        Property apiKeyProp = config.get("openrouter", "apikey", "");
        String currentKey = apiKeyProp.getString();
        String effectiveKey = (newApiKey != null && !newApiKey.isEmpty()) ? newApiKey : currentKey;
        apiKeyProp.set(effectiveKey);

        // The file is saved before ConfigHandler.reload() so the reload runs against the newly
        // written values.
        config.save();
        ConfigHandler.reload();
        return (effectiveKey != null && !effectiveKey.isEmpty());
    }

    /**
     * Does nothing if func_71410_x() yields null. Otherwise it hands the toast creation to
     * func_152344_a as a task rather than adding it to func_193033_an() inline.
     */
    private void displayInGameMessage(String message) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc != null) {
            mc.func_152344_a(() -> {
                GuiToast toastGui = mc.func_193033_an();
                toastGui.func_192988_a(new CustomToast("MetaNPC Mod", message));
            });
        }
    }

    /**
     * Toast that renders only the message. The title and empty subtitle given to the superclass
     * are not drawn by this override.
     */
    private class CustomToast extends SystemToast {
        private final String message;
        /**
         * Zero means not yet latched; the first render call with a non-zero delta stores its value
         * here.
         */
        private long startTime;
        private boolean isVisible = true;

        public CustomToast(String title, String message) {
            super(Type.TUTORIAL_HINT, new TextComponentString(title), new TextComponentString(""));
            this.message = message;
        }

        @Override
        public IToast.Visibility func_193653_a(GuiToast toastGui, long delta) {
            if (startTime == 0) {
                startTime = delta;
            }

            Minecraft mc = toastGui.func_192989_b();
            FontRenderer fr = mc.field_71466_p;

            // Binds field_193654_a and draws its 160x32 region at the toast origin as the
            // background.
            toastGui.func_192989_b().func_110434_K().func_110577_a(field_193654_a);
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
            toastGui.func_73729_b(0, 0, 0, 0, 160, 32);

            // Renderowanie tekstu z pomniejszeniem do 70%
            float scale = 0.7f;
            // Push and pop confine the 0.7 scale to this one text draw.
            GlStateManager.func_179094_E();
            GlStateManager.func_179152_a(scale, scale, scale);
            // Coordinates are divided by the scale so they land near (6, 13) on screen:
            // (int)(6/0.7) = 8 and (int)(13/0.7) = 18, which scale back to 5.6 and 12.6.
            fr.func_78276_b(message, (int)(6 / scale), (int)(13 / scale), 0xFFFFFF);
            GlStateManager.func_179121_F();

            // Once more than 5000 delta units have passed since startTime, the toast reports HIDE.
            // isVisible is never set back to true.
            if (delta - startTime > 5000) {
                isVisible = false;
            }

            return isVisible ? IToast.Visibility.SHOW : IToast.Visibility.HIDE;
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // The background comes first, then super draws the buttons, and the labels, fields, lock
        // and tooltip are drawn on top.
        this.func_146276_q_();
        super.func_73863_a(mouseX, mouseY, partialTicks);

        // Each label sits 12 px above its field: baseY-32 over the model field at baseY-20,
        // baseY+8 over baseY+20, and baseY+48 over the key field at baseY+60.
        int labelColor = 0xA0A0A0; // Szary kolor dla etykiet

        // Etykieta nad pierwszym polem tekstowym
        this.field_146289_q.func_78276_b(I18n.func_135052_a("McM.ConfOpenRouter.MainModel"), this.baseX, this.baseY - 32, labelColor);

        // Etykieta nad summaryModelField
        this.field_146289_q.func_78276_b(I18n.func_135052_a("McM.ConfOpenRouter.SummaryModel"), this.baseX, (this.baseY - 12 + ROW_STEP) - 10, labelColor);

        // Etykieta nad apiKeyField
        this.field_146289_q.func_78276_b(I18n.func_135052_a("McM.ConfOpenRouter.ApiKey"), this.baseX, (this.baseY - 2 + ROW_STEP*2) - 10, labelColor);

        // Rysowanie pól tekstowych
        this.modelField.func_146194_f();
        this.summaryModelField.func_146194_f();
        this.apiKeyField.func_146194_f();

        // Rysowanie ikony kłódki obok apiKeyField
        boolean hover = mouseX >= lockX && mouseX <= lockX + LOCK_SIZE &&
                mouseY >= lockY && mouseY <= lockY + LOCK_SIZE;

        // The hover test is inclusive on both edges, so the hit area is 24 px square starting at
        // (lockX, lockY), one pixel wider than the icon.
        ResourceLocation lockTexture;
        if (isApiKeySet) {
            lockTexture = hover ? LOCK_ICON_UNLOCKED_HOVER : LOCK_ICON_UNLOCKED;
        } else {
            lockTexture = hover ? LOCK_ICON_LOCKED_HOVER : LOCK_ICON_LOCKED;
        }
        // Drawn after the fields so no field covers the icon.
        drawIcon(lockX, lockY, LOCK_SIZE, LOCK_SIZE, lockTexture);

        // Wyświetlenie tooltip, gdy hover nad kłódką
        if (hover) {
            String tooltip = isApiKeySet ? I18n.func_135052_a("McM.ConfOpenRouter.APISet")
                    : I18n.func_135052_a("McM.ConfOpenRouter.APInoSet");
            // The tooltip is drawn last so it overlays the fields and the icon.
            this.func_146283_a(Collections.singletonList(tooltip), mouseX, mouseY);
        }
    }

    /**
     * Binds the texture and passes the same width and height as both draw size and texture size,
     * so the whole image fills the box. Blending is on only for this draw, and the colour is reset
     * to opaque white first.
     */
    private void drawIcon(int x, int y, int width, int height, ResourceLocation texture) {
        field_146297_k.func_110434_K().func_110577_a(texture);
        GlStateManager.func_179094_E();
        GlStateManager.func_179147_l();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        func_146110_a(x, y, 0, 0, width, height, width, height);
        GlStateManager.func_179084_k();
        GlStateManager.func_179121_F();
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // The superclass handles the key first. Then every field whose func_146206_l() is true
        // receives it, so routing depends only on each field's focus flag.
        super.func_73869_a(typedChar, keyCode);
        if (this.modelField.func_146206_l()) {
            this.modelField.func_146201_a(typedChar, keyCode);
        }
        if (this.summaryModelField.func_146206_l()) {
            this.summaryModelField.func_146201_a(typedChar, keyCode);
        }
        if (this.apiKeyField.func_146206_l()) {
            this.apiKeyField.func_146201_a(typedChar, keyCode);
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        super.func_73864_a(mouseX, mouseY, mouseButton);
        // Every field gets the click so each can update its own focus from the position.
        this.modelField.func_146192_a(mouseX, mouseY, mouseButton);
        this.summaryModelField.func_146192_a(mouseX, mouseY, mouseButton);
        this.apiKeyField.func_146192_a(mouseX, mouseY, mouseButton);
    }
}
