/*
 * Provides a settings screen where the player enters an API key and cycles through a main model
 * and a summary model, saving each choice to config/RenteLor.cfg under the game directory. Setup
 * reads the stored indices into two static fields, clamps them to the option arrays, and builds a
 * text field plus four buttons. The button handler writes the key under general/apikey, or an
 * index under api/modelIndex or api/summaryModelIndex, and then calls ConfigHandler.reload. After
 * a key is saved, a background thread sends a GET with that key to an OpenAI endpoint and reports
 * the result as a toast, built inside a runnable handed to the Minecraft instance. Static getters
 * let other code read the chosen model names straight from the file.
 */
package com.RenteLor.Interface.MainMenu;

import com.RenteLor.Config.ConfigHandler;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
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

public class ModConfigGuiAPI extends GuiScreen {
    private GuiTextField apiKeyField;
    private static final int API_KEY_FIELD_ID = 0;
    private static final int SAVE_BUTTON_ID = 1;
    /**
     * The model switch buttons use the literal ids 2 and 5. The handler's switch dispatches on the
     * id alone, so these constants must stay distinct from those literals.
     */
    private static final int BACK_BUTTON_ID = 3;
    /**
     * A saved modelIndex is a position in this array, and the tooltip switch in the render method
     * maps positions 0 to 4 to descriptions. Reordering or inserting entries changes what an
     * existing saved index selects.
     */
    private static final String[] MODEL_OPTIONS = {"gpt-3.5-turbo", "gpt-4", "gpt-4-turbo", "gpt-4-32k", "gpt-4o"};
    /**
     * Positions 0 to 2 are matched by the summary tooltip switch and by the stored
     * summaryModelIndex.
     */
    private static final String[] SUMMARY_MODEL_OPTIONS = {"gpt-3.5-turbo", "gpt-4-turbo", "gpt-4o-mini"};
    /**
     * This field is static, so the last chosen index is shared by every instance of the screen.
     * Setup overwrites it from the file only when the file exists.
     */
    private static int currentModelIndex = 0;
    private static int currentSummaryModelIndex = 0;
    private GuiButton modelSwitchButton;
    private GuiButton summaryModelSwitchButton;
    private static final ResourceLocation LOCK_ICON = new ResourceLocation("textures/gui/lock.png");
    /**
     * Picks the lock texture and tooltip. It is read from the file at setup and set to true right
     * after a save, before the network check finishes.
     */
    private boolean isApiKeySet = false;
    private final GuiScreen parentScreen;

    public ModConfigGuiAPI(GuiScreen parentScreen) {
        this.parentScreen = parentScreen;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Layout is based on the centre of the screen. x centres the 200-pixel controls, and the
        // other controls sit at y-26, y-51, y-76 and y+30. For example, a 400x300 screen gives
        // x=100 and y=130, so the key field is at y=104.
        int x = this.field_146294_l / 2 - 100;
int y = this.field_146295_m / 2 - 20;

        // Проверяем конфигурацию на наличие API ключа
        this.isApiKeySet = checkIfApiKeyIsSet();

        // Clearing the list first means running setup again does not add a second set of buttons.
        this.field_146292_n.clear();

        // Загружаем индекс модели из конфигурации
        File configFile = new File(Minecraft.func_71410_x().field_71412_D, "config/RenteLor.cfg");
        if (configFile.exists()) {
            Configuration config = new Configuration(configFile);
            config.load();
            // Clamping keeps a hand-edited or out-of-range stored value inside the array: a stored
            // 9 becomes 4 and a stored -2 becomes 0. A missing key reads as 0.
            currentModelIndex = Math.max(0, Math.min(config.get("api", "modelIndex", 0).getInt(), MODEL_OPTIONS.length - 1));
            currentSummaryModelIndex = Math.max(0, Math.min(config.get("api", "summaryModelIndex", 0).getInt(), SUMMARY_MODEL_OPTIONS.length - 1));
        }

        // Поле ввода API ключа
        this.apiKeyField = new GuiTextField(API_KEY_FIELD_ID, this.field_146289_q, x, y - 26, 200, 20);
        this.apiKeyField.func_146203_f(200);
        this.apiKeyField.func_146195_b(true);

        // Кнопка выбора основной модели
        this.modelSwitchButton = new GuiButton(2, x, y - 51, 200, 20, getModelButtonText());
        this.field_146292_n.add(this.modelSwitchButton);

        // Кнопка выбора модели для суммаризации
        this.summaryModelSwitchButton = new GuiButton(5, x, y - 76, 200, 20, getSummaryModelButtonText());
        this.field_146292_n.add(this.summaryModelSwitchButton);

        // Кнопка сохранения API ключа
        this.field_146292_n.add(new GuiButton(SAVE_BUTTON_ID, x, y, 200, 20, I18n.func_135052_a("McM.ConfOpenAI.SaveAPI")));

        // Кнопка "Назад"
        this.field_146292_n.add(new GuiButton(BACK_BUTTON_ID, x, y + 30, 200, 20, I18n.func_135052_a("McM.ConfOpenAI.back")));
    }

@Override
protected void func_146284_a(GuiButton button) throws IOException {
    switch (button.field_146127_k) {
        case SAVE_BUTTON_ID:
            if (apiKeyField != null) {
                String apiKey = apiKeyField.func_146179_b();

                // Only the length is checked here, not the content: a 10-character key is rejected
                // and an 11-character one is accepted.
                if (validateApiKey(apiKey)) {
                    try {
                        // The file write runs before the flag and the message. If saving throws,
                        // both are skipped and the catch shows the exception text instead.
                        saveApiKey(apiKey);
                        isApiKeySet = true;
                        displayInGameMessage(I18n.func_135052_a("McM.ConfOpenAI.Message.APIsaved"));

                        // Дополнительное сообщение о проверке доступности API-ключа в фоновом потоке
                        new Thread(() -> {
                            if (!testApiKey(apiKey)) {
                                displayInGameMessage(I18n.func_135052_a("McM.ConfOpenAI.Message.APIfailVPN"));
                            } else {
                                displayInGameMessage(I18n.func_135052_a("McM.ConfOpenAI.Message.APIvalid"));

                            }
                        }).start();

                    } catch (Exception e) {
                        e.printStackTrace();
                        displayInGameMessage("§cError saving API Key: " + e.getMessage());
                    }
                } else {
                    displayInGameMessage(I18n.func_135052_a("McM.ConfOpenAI.Message.APIfailFormat"));
                }
            }
            break;

        case BACK_BUTTON_ID:
            this.field_146297_k.func_147108_a(parentScreen);
            break;

        case 2:
            // The index wraps around: with five options, index 4 becomes 0. The label is updated
            // before saving, so a failed write still leaves the new choice shown and held in the
            // static field.
            currentModelIndex = (currentModelIndex + 1) % MODEL_OPTIONS.length;
            modelSwitchButton.field_146126_j = getModelButtonText();

            // Сохраняем индекс основной модели
            try {
                saveModelIndex(currentModelIndex, "modelIndex");
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;

        case 5:
            // With three summary options the cycle runs 0, 1, 2, 0.
            currentSummaryModelIndex = (currentSummaryModelIndex + 1) % SUMMARY_MODEL_OPTIONS.length;
            summaryModelSwitchButton.field_146126_j = getSummaryModelButtonText();

            // Сохраняем индекс модели для суммаризации
            try {
                saveModelIndex(currentSummaryModelIndex, "summaryModelIndex");
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;

        default:
            super.func_146284_a(button);
            break;
    }
}

    private boolean validateApiKey(String apiKey) {
        // The isEmpty test is already covered by the length check. A null key returns false before
        // length is read.
        return apiKey != null && !apiKey.isEmpty() && apiKey.length() > 10;
    }

    // Метод для проверки работоспособности API-ключа через тестовый запрос к OpenAI
    private boolean testApiKey(String apiKey) {
        try {
            URL url = new URL("https://api.openai.com/v1/engines"); // Пример URL для проверки доступности API
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Authorization", "Bearer " + apiKey);
            connection.setConnectTimeout(5000); // Таймаут для подключения 5 секунд
            connection.setReadTimeout(5000);
            connection.connect();

            int responseCode = connection.getResponseCode();
            connection.disconnect();

            // Any status other than 200 counts as a failure, including redirects and authorization
            // errors.
            return responseCode == 200; // Возвращаем true, если код ответа 200 (успешный)
        } catch (Exception e) {
            // Логируем ошибку
            System.out.println("Error validating API Key: " + e.getMessage());
            // Failures such as timeouts or an unreachable host also give false, which the caller
            // reports with the APIfailVPN message.
            return false; // Возвращаем false, если произошла ошибка
        }
    }

    private void saveApiKey(String apiKey) throws IOException {
        // Uses the same relative path as the other methods here, so every read and write goes to
        // one file.
        File configFile = new File(Minecraft.func_71410_x().field_71412_D, "config/RenteLor.cfg");
        if (!configFile.exists()) {
            configFile.createNewFile();
        }
    
        Configuration config = new Configuration(configFile);
        config.load();
        // get adds the property with the empty default and the comment if it is absent; set then
        // replaces its value, and save writes the whole loaded config back.
        config.get("general", "apikey", "", "API ключ для доступа к OpenAI").set(apiKey); // Используем set для обновления значения
        config.save(); // Сохраняем изменения
        // The reload runs after save so ConfigHandler sees the value just written.
        ConfigHandler.reload();
    }
    
    private void saveModelIndex(int index, String key) throws IOException {
        File configFile = new File(this.field_146297_k.field_71412_D, "config/RenteLor.cfg");
        if (!configFile.exists()) {
            configFile.createNewFile();
        }
    
        Configuration config = new Configuration(configFile);
        config.load();
    
        // Используем переданный ключ (modelIndex или summaryModelIndex)
        config.get("api", key, 0, "Selected model index").set(index);
    
        config.save(); // Сохраняем изменения в конфиг
        ConfigHandler.reload();
    }

    /**
     * Only tests for a non-empty stored string, so a saved key that failed the network test still
     * counts as set.
     */
    private boolean checkIfApiKeyIsSet() {
        File configFile = new File(Minecraft.func_71410_x().field_71412_D, "config/RenteLor.cfg");
        
        if (configFile.exists()) {
            Configuration config = new Configuration(configFile);
            config.load();
            // The empty default makes a missing property read as unset.
            String apiKey = config.get("general", "apikey", "").getString();
            
            // Возвращаем true, если API ключ установлен и не пустой
            return apiKey != null && !apiKey.isEmpty();
        }
        
        // Возвращаем false, если конфиг файл не существует
        return false;
    }

    private String getModelButtonText() {
        return "Main Model: " + MODEL_OPTIONS[currentModelIndex];
    }
    
    private String getSummaryModelButtonText() {
        return "Summary Model: " + SUMMARY_MODEL_OPTIONS[currentSummaryModelIndex];
    }

    /**
     * Reads the file on every call instead of using the static index, so the result reflects the
     * last saved value even if this screen was never opened. Out-of-range values are clamped as in
     * setup, and a missing file yields the first option.
     */
    public static String getSelectedModel() {
        File configFile = new File(Minecraft.func_71410_x().field_71412_D, "config/RenteLor.cfg");

        if (configFile.exists()) {
            Configuration config = new Configuration(configFile);
            config.load();
            int index = config.get("api", "modelIndex", 0).getInt();
            return MODEL_OPTIONS[Math.max(0, Math.min(index, MODEL_OPTIONS.length - 1))];
        }

        return MODEL_OPTIONS[0]; // Возвращаем стандартное значение
    }

    /**
     * Works like getSelectedModel, but for the summary key and its three-entry array.
     */
    public static String getSelectedSummaryModel() {
        File configFile = new File(Minecraft.func_71410_x().field_71412_D, "config/RenteLor.cfg");

        if (configFile.exists()) {
            Configuration config = new Configuration(configFile);
            config.load();
            int index = config.get("api", "summaryModelIndex", 0).getInt();
            return SUMMARY_MODEL_OPTIONS[Math.max(0, Math.min(index, SUMMARY_MODEL_OPTIONS.length - 1))];
        }

        return SUMMARY_MODEL_OPTIONS[0]; // Возвращаем стандартное значение
    }

    // Уведомление в игровом интерфейсе (тост)

private void displayInGameMessage(String message) {
    // This method is also called from the background check thread. The toast is created and added
    // inside the runnable given to the Minecraft instance, not directly on the calling thread.
    Minecraft mc = Minecraft.func_71410_x();
    if (mc != null) {
        mc.func_152344_a(() -> {
            GuiToast toastGui = mc.func_193033_an(); // Получаем экземпляр GuiToast
            CustomToast customToast = new CustomToast("MetaNPC Mod", message); // Создаем кастомный тост
            toastGui.func_192988_a(customToast); // Добавляем тост
        });
    }
}



/**
 * As an inner class, each toast holds a reference to the screen that created it. It passes an
 * empty description to its parent, draws its own message text instead, and hides itself five
 * seconds after its first draw.
 */
private class CustomToast extends SystemToast {
    private final String message;
    private long startTime;
    private boolean isVisible = true;

    public CustomToast(String title, String message) {
        // Используем Type.TUTORIAL_HINT для небольшого размера
        super(SystemToast.Type.TUTORIAL_HINT, new TextComponentString(title), new TextComponentString(""));
        this.message = message;
    }

    @Override
    public IToast.Visibility func_193653_a(GuiToast toastGui, long delta) {
        // Устанавливаем начальное время при первом вызове метода
        if (startTime == 0L) {
            // delta is the time value supplied by the toast system on each draw. The first value
            // seen becomes the start, with zero marking "not started yet".
            startTime = delta;
        }

        Minecraft mc = toastGui.func_192989_b();
        FontRenderer fontRenderer = mc.field_71466_p;

        // Рисуем стандартный фон тоста
        toastGui.func_192989_b().func_110434_K().func_110577_a(field_193654_a); // Стандартная текстура
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        // Draws a 160 by 32 region from the top-left of the standard toast texture as the
        // background.
        toastGui.func_73729_b(0, 0, 0, 0, 160, 32); // Используем стандартный размер

        // Устанавливаем масштабирование для текста
        float scale = 0.7F; // Уменьшаем размер текста на 30%
        GlStateManager.func_179094_E();
        GlStateManager.func_179152_a(scale, scale, scale);

        // Рисуем текст сообщения с учетом масштабирования
        fontRenderer.func_78276_b(message, (int) (6.0f / scale), (int) (13.0f / scale), 0xFFFFFF);

        // Восстанавливаем масштаб
        GlStateManager.func_179121_F();

        // Проверяем, сколько времени прошло с момента запуска
        if (delta - startTime > 5000L) { // 5000 миллисекунд = 5 секунд
            // Once this is false it never becomes true again, so a hidden toast stays hidden.
            isVisible = false;
        }

        return isVisible ? IToast.Visibility.SHOW : IToast.Visibility.HIDE;
    }
}

@Override
public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
    this.func_146276_q_();

    // Отрисовка кнопок и поля ввода перед замком
    super.func_73863_a(mouseX, mouseY, partialTicks);

    if (apiKeyField != null) {
        apiKeyField.func_146194_f();
    }

    // Отображение tooltip для кнопки модели
    if (modelSwitchButton.func_146115_a()) {
        String tooltip = "";
        // The cases must follow the order of MODEL_OPTIONS; an index without a case would leave
        // the tooltip empty.
        switch (currentModelIndex) {
            case 0: tooltip = I18n.func_135052_a("McM.ConfOpenAI.Description.GPT-3.5"); break;
            case 1: tooltip = I18n.func_135052_a("McM.ConfOpenAI.Description.GPT-4"); break;
            case 2: tooltip = I18n.func_135052_a("McM.ConfOpenAI.Description.GPT-4T"); break; 
            case 3: tooltip = I18n.func_135052_a("McM.ConfOpenAI.Description.GPT-432k"); break;
            case 4: tooltip = I18n.func_135052_a("McM.ConfOpenAI.Description.GPT-4o"); break;
        }
        this.func_146283_a(Collections.singletonList(tooltip), mouseX, mouseY);
    }

    if (summaryModelSwitchButton.func_146115_a()) {
        String tooltip = "";
        switch (currentSummaryModelIndex) {
            case 0: tooltip = I18n.func_135052_a("McM.ConfOpenAI.Description.Summary.GPT-3.5"); break;
            case 1: tooltip = I18n.func_135052_a("McM.ConfOpenAI.Description.Summary.GPT-4T"); break; 
            case 2: tooltip = I18n.func_135052_a("McM.ConfOpenAI.Description.Summary.GPT-4omini"); break;
        }
        this.func_146283_a(Collections.singletonList(tooltip), mouseX, mouseY);
    }

    // Отрисовка кастомной иконки замка поверх всего остального
    int lockX = this.field_146294_l / 2 + 110;  // Сдвигаем иконку правее
    int lockY = this.field_146295_m / 2 - 48;
    int lockWidth = 23;  // Ширина иконки
    int lockHeight = 23; // Высота иконки

    ResourceLocation lockTexture;
    if (isApiKeySet) {
        // The hover test is inclusive on both edges, so the hit area is 24 by 24 pixels for a
        // 23-pixel icon. The same test is repeated below for the tooltip.
        lockTexture = (mouseX >= lockX && mouseX <= lockX + lockWidth && mouseY >= lockY && mouseY <= lockY + lockHeight)
                ? new ResourceLocation("rentelor", "textures/gui/unlocked_hover.png")
                : new ResourceLocation("rentelor", "textures/gui/unlocked.png");
    } else {
        lockTexture = (mouseX >= lockX && mouseX <= lockX + lockWidth && mouseY >= lockY && mouseY <= lockY + lockHeight)
                ? new ResourceLocation("rentelor", "textures/gui/locked_hover.png")
                : new ResourceLocation("rentelor", "textures/gui/locked.png");
    }

    drawButtonWithTexture(lockX, lockY, lockWidth, lockHeight, lockTexture);

    // Отображение tooltip для иконки замка
    if (mouseX >= lockX && mouseX <= lockX + lockWidth && mouseY >= lockY && mouseY <= lockY + lockHeight) {
        String tooltip = isApiKeySet ? I18n.func_135052_a("McM.ConfOpenAI.APISet") : I18n.func_135052_a("McM.ConfOpenAI.APInoSet");
        this.func_146283_a(Collections.singletonList(tooltip), mouseX, mouseY);
    }
}



// Метод для отрисовки кнопки с кастомной текстурой
private void drawButtonWithTexture(int x, int y, int width, int height, ResourceLocation texture) {
    this.field_146297_k.func_110434_K().func_110577_a(texture);
    GlStateManager.func_179094_E();
    GlStateManager.func_179147_l(); // Включаем прозрачность
    GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);  // Сбрасываем цвет для корректной отрисовки текстуры
    // The texture-size arguments equal the drawn size, so the whole image maps onto the width by
    // height area.
    func_146110_a(x, y, 0.0F, 0.0F, width, height, width, height);  // Нарисуем текстуру
    GlStateManager.func_179084_k(); // Выключаем прозрачность
    GlStateManager.func_179121_F();
}



@Override
protected void func_73869_a(char typedChar, int keyCode) throws IOException {
    // The superclass handles the key first. The text field gets the key only while it has focus,
    // which setup grants.
    super.func_73869_a(typedChar, keyCode);
    if (this.apiKeyField != null && this.apiKeyField.func_146206_l()) {
        this.apiKeyField.func_146201_a(typedChar, keyCode);
    }
}

@Override
protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
    try {
        // The IOException from the superclass is caught here because this override declares no
        // throws clause, and the field's click handling is skipped when it is thrown.
        super.func_73864_a(mouseX, mouseY, mouseButton); // Вызываем стандартную обработку

        // Обрабатываем клики по полю ввода
        if (apiKeyField != null) {
            apiKeyField.func_146192_a(mouseX, mouseY, mouseButton);
        }
    } catch (IOException e) {
        e.printStackTrace(); // Обрабатываем исключение, но не прерываем работу 
    }
}




}
