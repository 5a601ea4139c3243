/*
 * Lets the player build an NPC profile (names, tags, gender, profession, archetype, skin,
 * biography, goal, memory fragments, prompt text) and send it to the server as a zip built in
 * memory, or fill the form back from a .MetaProfile file. func_146284_a dispatches button clicks:
 * it cycles the selectors, opens sub-screens with this screen as parent, or starts a save that may
 * first pass through the password and author prompts, whose callbacks resume it. Loading detects
 * encrypted and edit-protected files and asks for a password. If needed it decrypts to a temporary
 * zip, then writes into the widgets and the static ProfileMemoryDraft and ProfilePromptDraft.
 * Prompts requested inside callbacks are queued and opened by func_73876_c.
 */
package com.RenteLor.Interface.MainMenu.meta;

import com.RenteLor.entities.NPC_Modul.NPC_Archetype;
import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.network.GPT_Modul.GlobalPromptModel;
import com.RenteLor.network.MetaNPC_Network;
import com.RenteLor.network.msg.C2S_SaveMetaProfilePack;
import com.RenteLor.profilepkg.IndexJson;
import com.RenteLor.profilepkg.ProfileKeyRegistry;
import com.RenteLor.profilepkg.ProfileMemoryDraft;
import com.RenteLor.profilepkg.ProfilePackBuilder;
import com.RenteLor.profilepkg.ProfilePromptDraft;
import com.mojang.authlib.GameProfile;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.ImageBufferDownload;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.common.Loader;

/**
 * Implements four callback interfaces so the skin browser, profile browser, password prompt and
 * author prompt can report back; their results arrive through onSkinChosen, onMetaProfileChosen,
 * onPasswordProvided and onAuthorProvided.
 */
public class GuiMetaProfileCreatorPack extends GuiTranceBase
        implements GuiSkinFileBrowser.Callback, GuiMetaProfileBrowser.Callback, GuiPasswordPrompt.Callback, GuiAuthorPrompt.Callback {

    private GuiButton btnPromptSettings;
    /**
     * Public and static, so it outlives any one instance; this class only ever sets it to false,
     * on cancel and after a successful save.
     */
    public static boolean FROM_TRANCE = false;
    /**
     * Centre point of the preview model, set in layoutMainControls and read by both the render
     * code and overPreview, so the shaded box and the drag hit area line up.
     */
    private int previewX;
    private int previewY;

    // =========================================================
    // LAYOUT MAP
    // =========================================================
    private static final class L {

        /**
         * Starting positions handed to the widget constructors in func_73866_w_;
         * layoutMainControls then overwrites the position and size of the text fields and cycle
         * buttons, so changing these values alone does not move those widgets on screen.
         */
        static final int FIRST_X = 20, FIRST_Y = 36;
        static final int FIELD_W = 220, FIELD_H = 20;

        static final int TAGS_X = 20, TAGS_Y = 66;

        static final int LAST_X = 20, LAST_Y = 96;

        static final int CYCLE_W = 180, CYCLE_H = 20;
        static final int GENDER_X = 260, GENDER_Y = 36;
        static final int PROF_X = 260, PROF_Y = 66;
        static final int ARCH_X = 260, ARCH_Y = 96;
        
        static final int ARM_X = 260, ARM_Y = 126;
        
        static final int SKIN_LABEL_X = 20, SKIN_LABEL_Y = 130;
        static final int PREV_X = 640, PREV_Y = 190, PREV_SCALE = 60;
    }

    /**
     * Scale passed to GuiInventory.func_147046_a when the preview model is drawn.
     */
    private int previewScale = 70;

    private GuiTextField tfFirst, tfTags, tfLast;
    private GuiButton btnGender, btnProfession, btnArchetype,
                      btnChooseSkin, btnEditBio, btnFragments, btnLoadProfile, btnSave, btnCancel;
    
    private GuiButton btnProtectToggle;
    
    /**
     * When true, a save needs pendingSavePassword and writes a PROTECTED marker plus the
     * password's SHA-256 hash into Index.json; flipped by btnProtectToggle.
     */
    private boolean protectProfile = false;
    
    /**
     * Indices into GENDERS, PROFESSIONS and ARCHETYPES; idxGender starts at 1, which is MALE when
     * DEF_GENDERS is in use. refreshCycleLabels clamps them, so shorter lists after a rebuild
     * cannot leave them out of range.
     */
    private int idxGender = 1;
    private int idxProfession = 0;
    private int idxArchetype = 0;
    
    /**
     * Password taken from the SAVE prompt and held until doSaveWithOptionalEncryption hashes it;
     * it is then zero-filled and nulled, so the next protected save asks again.
     */
    private char[] pendingSavePassword = null;

    /**
     * Encrypted file waiting for its LOAD password; set by requestPasswordPrompt and cleared in
     * onPasswordProvided whether decryption succeeds or not.
     */
    private File pendingLoadFile = null;
    
    /**
     * Skin image put into the pack on save: either the file picked in the skin browser or a PNG
     * extracted to RenteLor/tmp while loading a profile. Null is handed as is to
     * ProfilePackBuilder.buildMetaProfileZip.
     */
    private File chosenSkinFile   = null;
    
    /**
     * Option lists for the cycle buttons, filled in func_73866_w_: genders and professions come
     * from ProfileKeyRegistry, with the DEF_ arrays as fallback when it returns null or empty, and
     * archetypes come from NPC_Archetype ids with no fallback.
     */
    private String[] GENDERS;
    private String[] PROFESSIONS;
    private String[] ARCHETYPES;
    
    private static final String[] DEF_GENDERS = { "UNSPECIFIED", "MALE", "FEMALE", "OTHER" };
    private static final String[] DEF_CLASSES = { "BLACKSMITH","FARMER","GUARD","MERCHANT","MAGE","PRIEST","HUNTER","BARD","SCHOLAR" };
    private static final String[] DEF_ARCHES  = { "brave","sarcastic","stoic","kind","cynical","greedy","noble","cowardly" };
    
    /**
     * Client-side player entity used for the model preview; it is rebuilt whenever the skin
     * changes, with the new skin location passed to its constructor.
     */
    private PreviewClientPlayer previewPlayer;
    private ResourceLocation    previewSkinLoc  = null;
    private String              previewSkinType = "default";
    /**
     * Preview rotation in degrees, changed by mouse drag and wheel; pitch is held within -45..45,
     * and only the wheel handler wraps yaw.
     */
    private float               previewYaw      = 0f;
    private float               previewPitch    = 0f;
    private boolean             dragging        = false;
    private int                 lastMouseX, lastMouseY;
    
    /**
     * Returns arr[idx] with idx clamped into range, or def when the array is null or empty or that
     * slot is null; with four genders, idx 7 reads slot 3 and idx -2 reads slot 0.
     */
    private static String val(String[] arr, int idx, String def){
        if (arr == null || arr.length == 0) return def;
        if (idx < 0) idx = 0;
        if (idx >= arr.length) idx = arr.length - 1;
        return arr[idx] == null ? def : arr[idx];
    }

    /**
     * Clamps i into 0..len-1 and returns 0 when len is 0 or less; i=9 with len=4 gives 3.
     */
    private static int clampIdx(int i, int len){
        if (len <= 0) return 0;
        if (i < 0) return 0;
        return (i >= len) ? len - 1 : i;
    }

    /**
     * Linear case-insensitive search that returns the first matching position, or def when key or
     * arr is null or nothing matches; a null entry in arr never matches, because equalsIgnoreCase
     * returns false for null.
     */
    private static int indexOfIgnoreCase(String[] arr, String key, int def){
        if (key == null || arr == null) return def;
        for (int i = 0; i < arr.length; i++)
            if (key.equalsIgnoreCase(arr[i])) return i;
        return def;
    }
    
    /**
     * Brings the three indices back into range and rewrites every caption that depends on state:
     * each cycle caption is a localized prefix plus the selected value, and the protect caption
     * follows protectProfile. Every button is null-checked because func_73866_w_ calls this before
     * the later buttons are created.
     */
    private void refreshCycleLabels(){
        idxGender     = clampIdx(idxGender,     GENDERS      !=null? GENDERS.length      :0);
        idxProfession = clampIdx(idxProfession, PROFESSIONS  !=null? PROFESSIONS.length  :0);
        idxArchetype  = clampIdx(idxArchetype,  ARCHETYPES   !=null? ARCHETYPES.length   :0);

        String genderKey   = val(GENDERS,      idxGender,     "UNSPECIFIED");
        String classKey    = val(PROFESSIONS,  idxProfession, "BLACKSMITH");
        String archKey     = val(ARCHETYPES,   idxArchetype,  "CHOLERIC");

        if (btnGender != null) btnGender.field_146126_j =
        	I18n.func_135052_a("gui.Awakened.MetaCreator.Gender", new Object[0])+ " " + genderKey;

        if (btnProfession != null) btnProfession.field_146126_j =
        	I18n.func_135052_a("gui.Awakened.MetaCreator.Profession", new Object[0])+ " " + displayClassLabel(classKey);

        if (btnArchetype != null) btnArchetype.field_146126_j =
        	I18n.func_135052_a("gui.Awakened.MetaCreator.Archetype", new Object[0])  + " " + displayArchetypeLabel(archKey);

        
        if (btnProtectToggle != null) {
            btnProtectToggle.field_146126_j =
                protectProfile
                ? I18n.func_135052_a("gui.Awakened.MetaCreator.Protect_ON", new Object[0])
                : I18n.func_135052_a("gui.Awakened.MetaCreator.Protect_OFF", new Object[0]);
        }

        
        if(btnPromptSettings != null) {
        	btnPromptSettings.field_146126_j =
                    I18n.func_135052_a("gui.Awakened.MetaCreator.PromptSetting", new Object[0]);
        }

    }

    /**
     * Turns a class key into its display name through NPC_Class.valueOf, which needs an exact enum
     * constant name; a key that does not match, or a null key, shows the raw key instead.
     */
    private String displayClassLabel(String key){
        try { NPC_Class c = NPC_Class.valueOf(key); return c.getName(); } catch(Exception e){ return key; }
    }

    /**
     * Looks the key up with NPC_Archetype.getArchetypeByName and shows its name; a null result or
     * any exception shows the raw key.
     */
    private String displayArchetypeLabel(String key){
        try {
            NPC_Archetype a = NPC_Archetype.getArchetypeByName(key);
            return (a != null) ? a.getName() : key;
        } catch(Exception e){ return key; }
    }    
    
    // =========================================================
    // Layout helpers
    // =========================================================
    
    private void layoutMainControls(){
    	
    	// Places the main widgets relative to the current width: two columns FIELDS_GAP apart
    	// around the centre, and button rows ROW_STEP apart below the name fields. For width 400
    	// the left column starts at x 15, the right at 285 and the tags field at 150, all three
    	// fields sit on y 40, and button rows start at y 90.
    	int TOP_Y       = 40; 
    	int FIELD_H     = 20;

    	int FIELD_W     = 100;
    	int FIELDS_GAP  = 170;

    	int COL_LEFT_X  = this.field_146294_l / 2 - FIELD_W - FIELDS_GAP / 2;  // левая колонка
    	int COL_RIGHT_X = this.field_146294_l / 2 + FIELDS_GAP / 2;            // правая колонка
    	int COL_MID_X   = this.field_146294_l / 2 - 75;   // центрированная для Skin

    	int BTN_W       = 100;
    	int ROW_STEP    = 24;
        
        // --- Поля имени ---
        if (tfFirst != null){
            tfFirst.field_146209_f = COL_LEFT_X + 0;    // чуть левее центра
            tfFirst.field_146210_g = TOP_Y;
            tfFirst.field_146218_h = FIELD_W;
            tfFirst.field_146219_i = FIELD_H;
        }
        if (tfLast != null){
        	tfLast.field_146209_f = COL_RIGHT_X + 0;   // чуть правее центра
        	tfLast.field_146210_g = TOP_Y;
        	tfLast.field_146218_h = FIELD_W;
        	tfLast.field_146219_i = FIELD_H;
        }
        if (tfTags != null) {
        	tfTags.field_146209_f = COL_LEFT_X;
        	// This second x assignment is the one that takes effect, centring the tags field
        	// between the two name fields.
        	tfTags.field_146209_f = this.field_146294_l / 2 - (FIELD_W / 2);
            tfTags.field_146218_h = FIELD_W;
            tfTags.field_146219_i = FIELD_H;
            tfTags.field_146210_g = TOP_Y;           // такой же уровень, как в полях имени
        }

        // --- Кнопки ---
        int y = TOP_Y + FIELD_H + 30;

    	// Left column from top to bottom: prompt settings, biography and fragments on consecutive
    	// rows, then a 20 px gap before save, load and protect. With y=90 the rows fall at 90,
    	// 114, 138, 182, 206 and 230.
    	if (btnPromptSettings != null) { btnPromptSettings.field_146128_h = COL_LEFT_X; btnPromptSettings.field_146129_i = y + ROW_STEP * 0; btnPromptSettings.field_146120_f = BTN_W; btnPromptSettings.field_146121_g = FIELD_H; }
    	if (btnEditBio        != null) { btnEditBio.field_146128_h        = COL_LEFT_X; btnEditBio.field_146129_i        = y + ROW_STEP * 1; btnEditBio.field_146120_f        = BTN_W; btnEditBio.field_146121_g        = FIELD_H; }
    	if (btnFragments      != null) { btnFragments.field_146128_h      = COL_LEFT_X; btnFragments.field_146129_i      = y + ROW_STEP * 2; btnFragments.field_146120_f      = BTN_W; btnFragments.field_146121_g      = FIELD_H; }
    	if (btnSave           != null) { btnSave.field_146128_h           = COL_LEFT_X; btnSave.field_146129_i           = y + ROW_STEP * 3 + 20; btnSave.field_146120_f       = BTN_W; btnSave.field_146121_g           = FIELD_H; }
    	if (btnLoadProfile    != null) { btnLoadProfile.field_146128_h    = COL_LEFT_X; btnLoadProfile.field_146129_i    = y + ROW_STEP * 4 + 20; btnLoadProfile.field_146120_f     = BTN_W; btnLoadProfile.field_146121_g    = FIELD_H; }
    	if (btnProtectToggle  != null) { btnProtectToggle.field_146128_h  = COL_LEFT_X; btnProtectToggle.field_146129_i  = y + ROW_STEP * 5 + 20; btnProtectToggle.field_146120_f  = BTN_W; btnProtectToggle.field_146121_g  = FIELD_H; }
    	
    	// COL_MID_X + 25 equals width/2 - 50, so the 100-wide skin button is centred; at y+140 it
    	// shares the protect toggle's height of 230 but sits in the middle rather than the left
    	// column.
    	if (btnChooseSkin     != null) {
	    	btnChooseSkin.field_146128_h = COL_MID_X + 25; 
	    	btnChooseSkin.field_146129_i = y + 140; btnChooseSkin.field_146120_f = 100; btnChooseSkin.field_146121_g = FIELD_H; 
	    }

        // The preview centre sits under the selector rows: for y=90, previewY = 90 + 48 + 70 =
        // 208. The render code and overPreview both shift the box up by 67 from this point.
        previewX = this.field_146294_l / 2;
        previewY = y + ROW_STEP * 2 + 70;


    	// --- Кнопки Gender / Profession / Archetype (правая колонка) ---
    	if (btnGender     != null) { btnGender.field_146128_h     = COL_RIGHT_X; btnGender.field_146129_i     = y + ROW_STEP * 0; btnGender.field_146120_f     = BTN_W; btnGender.field_146121_g     = FIELD_H; }
    	if (btnProfession != null) { btnProfession.field_146128_h = COL_RIGHT_X; btnProfession.field_146129_i = y + ROW_STEP * 1; btnProfession.field_146120_f = BTN_W; btnProfession.field_146121_g = FIELD_H; }
    	if (btnArchetype  != null) { btnArchetype.field_146128_h  = COL_RIGHT_X; btnArchetype.field_146129_i  = y + ROW_STEP * 2; btnArchetype.field_146120_f  = BTN_W; btnArchetype.field_146121_g  = FIELD_H; }

    }


    /**
     * Pins the cancel button 25 px above the bottom edge and 135 px right of centre; for width 400
     * its left edge is 400/2 - 50 + 135 = 285.
     */
    private void layoutActionButtons(){
        if (btnCancel != null) {
            int bw = 100, bh = 20;
            btnCancel.field_146120_f = bw;
            btnCancel.field_146121_g = bh;
            btnCancel.field_146128_h = this.field_146294_l / 2 - bw / 2 + 135;
            btnCancel.field_146129_i = this.field_146295_m - 25;
        }
    }
    
    /**
     * Rebuilds every widget from scratch. The button list is cleared, text fields are recreated
     * holding their previous text, the option lists are re-read, and all buttons are added again
     * before layout runs. Cycle indices, protection state, the chosen skin and the preview player
     * live in fields and survive a rebuild.
     */
    @Override
    public void func_73866_w_(){
        this.field_146292_n.clear();

        // The text is captured before the fields are replaced; on the first call the fields are
        // null and the new ones start empty.
        String prevFirst = this.tfFirst != null ? this.tfFirst.func_146179_b() : "";
        String prevTags  = this.tfTags  != null ? this.tfTags.func_146179_b()  : "";
        String prevLast  = this.tfLast  != null ? this.tfLast.func_146179_b()  : "";

        this.tfFirst = new GuiTextField(0, field_146289_q, L.FIRST_X, L.FIRST_Y,   L.FIELD_W, L.FIELD_H);
        this.tfTags  = new GuiTextField(1, field_146289_q, L.TAGS_X,  L.TAGS_Y,    L.FIELD_W, L.FIELD_H);
        this.tfLast  = new GuiTextField(2, field_146289_q, L.LAST_X,  L.LAST_Y,    L.FIELD_W, L.FIELD_H);

        this.tfFirst.func_146180_a(prevFirst);
        this.tfTags.func_146180_a(prevTags);
        this.tfLast.func_146180_a(prevLast);

        GENDERS      = ProfileKeyRegistry.genders();
        if (GENDERS == null || GENDERS.length == 0) GENDERS = DEF_GENDERS;

        PROFESSIONS  = ProfileKeyRegistry.npcClasses();
        if (PROFESSIONS == null || PROFESSIONS.length == 0) PROFESSIONS = DEF_CLASSES;

        // Archetype options are the ids of NPC_Archetype values in enum order, while the other two
        // lists go through ProfileKeyRegistry.
        NPC_Archetype[] archValues = NPC_Archetype.values();
        ARCHETYPES = new String[archValues.length];
        for (int i = 0; i < archValues.length; i++) {
            ARCHETYPES[i] = archValues[i].getId();
        }

        // These start with empty captions and positions from L; refreshCycleLabels fills the
        // captions on the next line.
        this.btnGender       = new GuiButton(10, L.GENDER_X, L.GENDER_Y, L.CYCLE_W, L.CYCLE_H, "");
        this.btnProfession   = new GuiButton(11, L.PROF_X,   L.PROF_Y,   L.CYCLE_W, L.CYCLE_H, "");
        this.btnArchetype    = new GuiButton(12, L.ARCH_X,   L.ARCH_Y,   L.CYCLE_W, L.CYCLE_H, "");

        refreshCycleLabels();

        // Created at 0,0 because layoutMainControls and layoutActionButtons position them at the
        // end of this method.
        this.btnChooseSkin   = new GuiButton(20, 0, 0, 160, 20, I18n.func_135052_a("gui.Awakened.MetaCreator.Skinsetting", new Object[0]));
        this.btnEditBio      = new GuiButton(21, 0, 0, 160, 20, I18n.func_135052_a("gui.Awakened.MetaCreator.Biography", new Object[0]));
        this.btnFragments    = new GuiButton(22, 0, 0, 160, 20, I18n.func_135052_a("gui.Awakened.MetaCreator.Fragments", new Object[0]));

        
        this.btnLoadProfile  = new GuiButton(23, 0, 0, 160, 20, "Load .MetaProfile");   
        
        btnProtectToggle = new GuiButton(24, 0, 0, 160, 20,
                protectProfile
                ? I18n.func_135052_a("gui.Awakened.MetaCreator.Protect_ON", new Object[0])
                : I18n.func_135052_a("gui.Awakened.MetaCreator.Protect_OFF", new Object[0]));
        btnPromptSettings = new GuiButton(25, 0, 0, 160, 20,
                I18n.func_135052_a("gui.Awakened.MetaCreator.PromptSetting", new Object[0]));
        
        this.btnSave         = new GuiButton(30, 0, 0, 160, 20, "Save .MetaProfile");
        this.btnCancel       = new GuiButton(31, 0, 0, 160, 20,  I18n.func_135052_a("farmer.settings.cancel", new Object[0]));

        // Every button goes back into field_146292_n, the list cleared at the top; the text fields
        // are not in it and are driven by hand in the key, mouse and render overrides.
        Collections.addAll(this.field_146292_n,
                this.btnGender, this.btnProfession, this.btnArchetype,
                this.btnChooseSkin, this.btnEditBio, this.btnFragments,
                this.btnLoadProfile, this.btnProtectToggle, this.btnPromptSettings,
                this.btnSave, this.btnCancel);

        // The preview entity is built in field_71441_e, so without it no preview exists and the
        // render code skips the model; once made, it is kept across rebuilds. Its stored yaw of
        // 180 is swapped out for previewYaw only while drawing.
        if (this.field_146297_k.field_71441_e != null && previewPlayer == null) {
            previewPlayer = makePreviewPlayer(previewSkinLoc, previewSkinType);
            previewPlayer.field_70177_z = 180.0F;
        }

        // Пересчёт раскладки
        layoutMainControls();
        layoutActionButtons();
    }


    /**
     * The superclass takes the new size first, then the existing widgets are repositioned without
     * being recreated, so typed text and all state stay as they were.
     */
    @Override
    public void func_175273_b(net.minecraft.client.Minecraft mc, int width, int height) {
        super.func_175273_b(mc, width, height);
        
        layoutMainControls();
        layoutActionButtons();
    }
    
    /**
     * Mode and flag for a password prompt requested from code that should not open it at once;
     * func_73876_c consumes them on a later tick.
     */
    private boolean passPromptPending = false;
    private GuiPasswordPrompt.Mode passPromptModePending = null;
    
    /**
     * Stores the file and mode and defers the prompt; for EDIT the caller sets
     * pendingProtectedFile first. func_73876_c opens the prompt only once field_71462_r is this
     * screen, so a request made while another screen is current waits until this one returns.
     */
    private void requestPasswordPrompt(GuiPasswordPrompt.Mode mode, java.io.File file){
        this.pendingLoadFile = file;              // для LOAD
        // для EDIT pendingProtectedFile уже заполнен
        passPromptModePending = mode;
        passPromptPending = true;                 // отложить открытие до следующего тика
    }
    
    /**
     * Author prompt queued by onPasswordProvided after a SAVE password, together with the author
     * text to prefill.
     */
    private boolean authorPromptPending = false;
    private String  pendingAuthorInitial = "";
    
    /**
     * Each flag is cleared just before its screen opens, so every request opens exactly one
     * prompt, and only while field_71462_r refers to this screen.
     */
    @Override
    public void func_73876_c(){
        super.func_73876_c();

        if (passPromptPending && field_146297_k.field_71462_r == this){
            passPromptPending = false;
            field_146297_k.func_147108_a(new GuiPasswordPrompt(this, passPromptModePending));
        }
        if (authorPromptPending && field_146297_k.field_71462_r == this){
            authorPromptPending = false;
            field_146297_k.func_147108_a(new GuiAuthorPrompt(this, pendingAuthorInitial));
        }
    }

    
    
    /**
     * Fixed identity for the preview's GameProfile; the profile name is a single space.
     */
    private static final java.util.UUID PREVIEW_UUID =
            java.util.UUID.fromString("00000000-0000-0000-0000-000000000001");

    /**
     * Builds the preview entity in field_71441_e; a null or empty skinType falls back to
     * "default".
     */
    private PreviewClientPlayer makePreviewPlayer(ResourceLocation skinLoc, String skinType){
        if (skinType == null || skinType.isEmpty()) skinType = "default";
        GameProfile prof = new GameProfile(PREVIEW_UUID,  " ");
        return new PreviewClientPlayer(this.field_146297_k.field_71441_e, prof, skinLoc, skinType);
    }

    /**
     * Reads a PNG into a DynamicTexture registered under a fresh key, after releasing the texture
     * at the old previewSkinLoc; the caller stores the returned location. ImageIO.read returns
     * null for content it cannot decode, and that becomes an IOException with a localized message.
     */
    private ResourceLocation loadSkinResource(File pngFile) throws IOException {
        BufferedImage img = ImageIO.read(pngFile);
        if (img == null) throw new IOException(I18n.func_135052_a("gui.Awakened.MetaCreator.SaveProfile.Log.1", new Object[0]));
        // The image is passed through ImageBufferDownload.func_78432_a, and the image it returns
        // is what gets uploaded.
        ImageBufferDownload ib = new ImageBufferDownload();
        img = ib.func_78432_a(img);
        DynamicTexture dyn = new DynamicTexture(img);
        // System.nanoTime makes each registered name distinct, so a newly loaded skin does not
        // reuse the previous key.
        String key = "metanpc_skin_preview_" + System.nanoTime();
        if (this.previewSkinLoc != null) this.field_146297_k.func_110434_K().func_147645_c(this.previewSkinLoc);
        return this.field_146297_k.func_110434_K().func_110578_a(key, dyn);
    }

    /**
     * Parses the file from PromptPathUtil.getGlobalPromptFile as UTF-8 JSON into
     * GlobalPromptModel; a missing file or any failure, including malformed JSON, yields null.
     */
    private GlobalPromptModel readGlobalPromptModel(){
        try {
            java.io.File f = com.RenteLor.network.GPT_Modul.PromptPathUtil.getGlobalPromptFile();
            if (!f.exists()) return null;
            byte[] b = java.nio.file.Files.readAllBytes(f.toPath());
            return new com.google.gson.Gson().fromJson(
                new String(b, java.nio.charset.StandardCharsets.UTF_8),
                com.RenteLor.network.GPT_Modul.GlobalPromptModel.class
            );
        } catch (Throwable t){ return null; }
    }

    /**
     * Builds prompt JSON from the trimmed ProfilePromptDraft texts. Only when both are empty does
     * it take both from the global prompt file, untrimmed, and it returns null if they are still
     * both empty. Unlike buildPromptJsonForPackage it writes no _locked key.
     */
    private String makePromptJsonFromDraftOrGlobal(){
        String ms = com.RenteLor.profilepkg.ProfilePromptDraft.mainSystem == null ? "" : com.RenteLor.profilepkg.ProfilePromptDraft.mainSystem.trim();
        String pi = com.RenteLor.profilepkg.ProfilePromptDraft.playerInfo == null ? "" : com.RenteLor.profilepkg.ProfilePromptDraft.playerInfo.trim();

        if (ms.isEmpty() && pi.isEmpty()){
            com.RenteLor.network.GPT_Modul.GlobalPromptModel g = readGlobalPromptModel();
            if (g != null){
                if (ms.isEmpty() && g.MainSystem != null) ms = g.MainSystem;
                if (pi.isEmpty() && g.PlayerInfo != null) pi = g.PlayerInfo;
            }
        }

        if (ms.isEmpty() && pi.isEmpty()) return null;

        com.google.gson.JsonObject jo = new com.google.gson.JsonObject();
        jo.addProperty("MainSystem", ms);
        jo.addProperty("PlayerInfo", pi);
        return new com.google.gson.GsonBuilder().setPrettyPrinting().create().toJson(jo);
    }

    /**
     * Dispatches by button identity, and each branch ends the method, so one click performs one
     * action.
     */
    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // Passing null to func_147108_a closes this screen without saving; the static drafts are
        // left untouched.
        if (button == this.btnCancel) {
        	FROM_TRANCE = false;
            this.field_146297_k.func_147108_a(null);
            return;
        }
        if (button == this.btnGender) {
            // Advance and wrap; Math.max(1, …) keeps the modulus from being zero for an empty
            // list. With four genders, index 3 becomes (3+1)%4 = 0.
            idxGender = (idxGender + 1) % Math.max(1, GENDERS.length);
            refreshCycleLabels();
            return;
        }
        if (button == this.btnProfession) {
            idxProfession = (idxProfession + 1) % Math.max(1, PROFESSIONS.length);
            refreshCycleLabels();
            return;
        }
        if (button == this.btnArchetype) {
            idxArchetype = (idxArchetype + 1) % Math.max(1, ARCHETYPES.length);
            refreshCycleLabels();
            return;
        }
        if (button == btnPromptSettings) {
        	this.field_146297_k.func_147108_a(new com.RenteLor.Interface.MainMenu.meta.GuiMetaProfilePromptEditor(this));
            return;
        }
        if (button == this.btnChooseSkin) {
            // Skins are browsed from RenteLor/Skins under Forge's config directory, and the choice
            // comes back through onSkinChosen.
            File root = new File(Loader.instance().getConfigDir(), "RenteLor/Skins");
            this.field_146297_k.func_147108_a(new GuiSkinFileBrowser(this, this, root));
            return;
        }        
        
        if (button == this.btnEditBio) {
            this.field_146297_k.func_147108_a(new GuiMetaBiographyEditor(this));
            return;
        }
        if (button == this.btnFragments) {
        	this.field_146297_k.func_147108_a(new GuiMetaFragmentsEditor(this));
            return;
        }
        if (button == this.btnLoadProfile) {
            // Profiles are browsed from RenteLor/MetaProfiles under the config directory, and the
            // choice comes back through onMetaProfileChosen.
            File root = new File(Loader.instance().getConfigDir(), "RenteLor/MetaProfiles");
            this.field_146297_k.func_147108_a(new GuiMetaProfileBrowser(this, this, root));
            return;
        }
        
        // Toggling changes only the flag and caption; a password already held in
        // pendingSavePassword stays until a protected save consumes it.
        if (button == btnProtectToggle) {
            protectProfile = !protectProfile;
            refreshCycleLabels();
            return;
        }
        // A save has up to three stages: a SAVE password prompt when protection is on and no
        // password is held, an author prompt when no author is set, then the save itself. Each
        // prompt's callback resumes the chain from where it stopped.
        if (button == btnSave) {
            if (protectProfile && (pendingSavePassword == null || pendingSavePassword.length == 0)) {
                this.field_146297_k.func_147108_a(new GuiPasswordPrompt(this, GuiPasswordPrompt.Mode.SAVE));
                return;
            }
            
            if (currentAuthor == null || currentAuthor.trim().isEmpty()) {
                // currentAuthor may be null or blank here; it is handed to the prompt as its
                // initial text.
                this.field_146297_k.func_147108_a(new GuiAuthorPrompt(this, currentAuthor));
                return;
            }
            
            doSaveWithOptionalEncryption();
        }
    }
    
    /**
     * Replaces each of \ / : * ? " < > | with an underscore and trims, so "Ann: the/Bold" becomes
     * "Ann_ the_Bold". Null gives an empty string, but a result that is empty after trimming gives
     * "NPC_Profile".
     */
    private static String sanitizeFileBase(String s){
        if (s == null) return "";
        // убираем недопустимые для файловых систем символы
        s = s.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
        // чтобы не было слишком пустого имени
        return s.isEmpty() ? "NPC_Profile" : s;
    }

    /**
     * Base name from the trimmed name fields: both empty gives "NPC_Profile", one empty gives the
     * other, and "Ann" with "Lee" gives "Ann Lee"; the result is then sanitized.
     */
    private String makeProfileFileBaseFromUI(){
        String first = (tfFirst != null) ? tfFirst.func_146179_b().trim() : "";
        String last  = (tfLast  != null) ? tfLast.func_146179_b().trim()  : "";

        String base;
        if (first.isEmpty() && last.isEmpty()) base = "NPC_Profile";
        else if (last.isEmpty())               base = first;
        else if (first.isEmpty())              base = last;
        else                                   base = first + " " + last;

        return sanitizeFileBase(base);
    }

    
// ==== SAVE: собирает пакет и отправляет его на сервер; без пароля защищённый профиль не сохраняется ====
    private void doSaveWithOptionalEncryption() {

        // Builds Index.json from the form and packs it, the memory drafts and the prompt draft
        // into a zip in memory via ProfilePackBuilder. It sends that zip with a base name in
        // C2S_SaveMetaProfilePack and then closes the screen. It stops with a chat note when a
        // selector key fails ProfileKeyRegistry validation, or when protection is on without a
        // password. Any exception is reported in chat with its message, and the screen stays open.
        try {
            // ──────────── 0. Проверяем выбор Gender / Profession / Archetype ────────────
            String genderKey    = val(GENDERS,     idxGender,     "UNSPECIFIED");
            String classKey     = val(PROFESSIONS, idxProfession, "BLACKSMITH");
            // The archetype falls back to "default" here, and only keys that ProfileKeyRegistry
            // accepts get past the check below.
            String archetypeKey = val(ARCHETYPES,  idxArchetype,  "default");

            if (!ProfileKeyRegistry.isValidGender(genderKey) ||
                !ProfileKeyRegistry.isValidClass(classKey) ||
                !ProfileKeyRegistry.isValidArchetype(archetypeKey))
            {
                if (field_146297_k.field_71439_g != null)
                    field_146297_k.field_71439_g.func_145747_a(new TextComponentString(I18n.func_135052_a("gui.Awakened.MetaCreator.SaveProfile.Log.12", new Object[0])));
                return;
            }

            // ──────────── 1. Формируем Index.json ────────────
            IndexJson indexJson = new IndexJson();

            // tfFirst and tfLast are read without null checks, so this relies on func_73866_w_
            // having created them.
            String first = tfFirst.func_146179_b().trim();
            String last  = tfLast .func_146179_b().trim();

            // Typed names go into the unique name fields and the plain ones are left blank;
            // loading prefers the unique fields and falls back to the plain ones.
            indexJson.uniqueFirstName = first;
            indexJson.uniqueLastName  = last;
            indexJson.firstName       = "";
            indexJson.lastName        = "";

            indexJson.gender          = genderKey;
            indexJson.profession      = classKey;
            // The archetype list is reset to just the selected key, so extra archetypes from a
            // loaded pack are not saved again.
            indexJson.archetypes.clear();
            indexJson.archetypes.add(archetypeKey);
            indexJson.skinFile        = "Skin.png";
            indexJson.tags.clear();
            indexJson.author = (currentAuthor == null ? "" : currentAuthor.trim());

            if (tfTags != null) {
                // Tags are split on commas, each piece is trimmed, and empty pieces are dropped:
                // "old, , wise " gives [old, wise].
                String rawTags = tfTags.func_146179_b();
                if (rawTags != null) {
                    // формат: "tag1, tag2, tag3"
                    String[] parts = rawTags.split(",");
                    for (String p : parts) {
                        String t = p.trim();
                        if (!t.isEmpty()) indexJson.tags.add(t);
                    }
                }
            }
            
            
            // ──────────── 1.1 Пароль на редактирование ────────────
            if (protectProfile) {
                // Covers the path from onAuthorProvided, which calls this method without checking
                // for a password first.
                if (pendingSavePassword == null || pendingSavePassword.length == 0) {
                    // Пароль ещё не введён — требуем
                    if (field_146297_k.field_71439_g != null)
                        field_146297_k.field_71439_g.func_145747_a(new TextComponentString(I18n.func_135052_a("gui.Awakened.MetaCreator.SaveProfile.Log.13", new Object[0])));
                    return;
                }
                // пишем в индекс защиту
                indexJson.editProtection = "PROTECTED";
                // Only the SHA-256 hex of the password is stored; handleEditProtectionPassword
                // later compares a hash of the entered password with this string.
                indexJson.editPasswordHash = hashPassword(pendingSavePassword);
                // затираем пароль после использования
                Arrays.fill(pendingSavePassword, '\0');
                pendingSavePassword = null;
            } else {
                indexJson.editProtection = "PUBLIC";
                indexJson.editPasswordHash = "";
            }
            
            // ──────────── 2. Собираем данные для биографии, цели и фрагментов ────────────
            String personality = ProfileMemoryDraft.biography;
            // Biography, goal and fragments come from the static ProfileMemoryDraft; the fragment
            // map is copied into a LinkedHashMap, which keeps the draft's iteration order.
            String goal        = ProfileMemoryDraft.goal;
            Map<String, String> frags = new LinkedHashMap<>(ProfileMemoryDraft.getFragments());
            
            // Null is passed on to the builder when both prompt texts are empty and the prompt is
            // unlocked.
            String promptJson = buildPromptJsonForPackage();
            
            if(field_146297_k.field_71439_g != null) {
            }

            // ──────────── 3. Генерируем ZIP в памяти ────────────
            byte[] plainZip = ProfilePackBuilder.buildMetaProfileZip(
                    indexJson, chosenSkinFile, personality, goal, frags, promptJson
            );
            byte[] payloadToSend = plainZip;
            
            // The base name is built from the same trimmed fields stored in Index.json and travels
            // with the bytes in the packet.
            String base = makeProfileFileBaseFromUI();
            // ──────────── 4. Отправляем на сервер для сохранения ────────────
            MetaNPC_Network.CHANNEL.sendToServer(new C2S_SaveMetaProfilePack(payloadToSend, base));
            
            FROM_TRANCE = false;
            this.field_146297_k.func_147108_a(null);

        } catch (Exception e) {
            if (field_146297_k.field_71439_g != null)
                field_146297_k.field_71439_g.func_145747_a(new TextComponentString(I18n.func_135052_a("gui.Awakened.MetaCreator.SaveProfile.Log.14", new Object[0]) + e.getMessage()));
        }
    }
    
    /**
     * Serializes the trimmed ProfilePromptDraft texts with the lock flag under _locked, which
     * loadMetaProfileFromZip reads back. It returns null only when both texts are empty and the
     * prompt is unlocked; a locked prompt with empty texts is still written, as MainSystem "",
     * PlayerInfo "", _locked true.
     */
    private String buildPromptJsonForPackage(){
        String ms = ProfilePromptDraft.mainSystem == null ? "" : ProfilePromptDraft.mainSystem.trim();
        String pi = ProfilePromptDraft.playerInfo == null ? "" : ProfilePromptDraft.playerInfo.trim();
        boolean locked = ProfilePromptDraft.lockPrompt;

        // Если вообще пусто и не заморожено — промптов не будет, просто пропускаем раздел
        if (ms.isEmpty() && pi.isEmpty() && !locked) return null;

        com.google.gson.JsonObject jo = new com.google.gson.JsonObject();
        jo.addProperty("MainSystem", ms);
        jo.addProperty("PlayerInfo", pi);
        jo.addProperty("_locked", locked);
        return new com.google.gson.GsonBuilder().setPrettyPrinting().create().toJson(jo);
    }


    /**
     * The file becomes chosenSkinFile before the preview is tried, so a file that fails to decode
     * is still the one used on save. On failure, the error goes to chat and the preview falls back
     * to a model with no custom skin location.
     */
    @Override
    public void onSkinChosen(File file) {
    	this.chosenSkinFile = file;
    	try {
    		this.previewSkinLoc  = loadSkinResource(file);
            this.previewPlayer   = makePreviewPlayer(previewSkinLoc, previewSkinType);
            this.previewPlayer.field_70177_z = 180.0F;
    	}catch(Exception ex) {
    		previewSkinLoc = null;
    		if(field_146297_k.field_71439_g != null) this.field_146297_k.field_71439_g.func_145747_a(new TextComponentString(I18n.func_135052_a("gui.Awakened.MetaCreator.SaveProfile.Log.15", new Object[0]) + ex.getMessage()));
    		this.previewPlayer = makePreviewPlayer(null, previewSkinType);
    	}
    }

    /**
     * Выбор файла: для зашифрованного или защищённого от редактирования профиля
     * сначала запрашивается пароль, иначе профиль загружается сразу.
     */
    
    @Override
    public void onMetaProfileChosen(File file) {
        // Chooses between three paths. An ENCRYPTED file queues a LOAD password prompt. An
        // edit-protected file not yet unlocked by this screen queues an EDIT prompt. Anything else
        // loads at once. Errors from detection or loading are reported in chat.
        try {
            // 1) Автоопределение: пароль нужен?
            com.RenteLor.profilepkg.ProfilePackBuilder.FileFormat fmt =
                    com.RenteLor.profilepkg.ProfilePackBuilder.detectMetaProfileFormat(file);

            if (fmt == com.RenteLor.profilepkg.ProfilePackBuilder.FileFormat.ENCRYPTED) {
                requestPasswordPrompt(GuiPasswordPrompt.Mode.LOAD, file);
                return;
            }

            // After a correct edit password, the absolute path stays in unlockedProtectedProfiles,
            // so choosing the same file again loads it without asking.
            if (isEditProtectedProfile(file) && !isUnlockedForThisSession(file)) {
                this.pendingProtectedFile = file;
                requestPasswordPrompt(GuiPasswordPrompt.Mode.EDIT, file);
                return;
            }

            loadMetaProfileFromZip(file);
            if (field_146297_k.field_71439_g != null)
                field_146297_k.field_71439_g.func_145747_a(new TextComponentString("Loaded .MetaProfile: " + file.getName()));
        } catch (Exception e) {
            if (field_146297_k.field_71439_g != null)
                field_146297_k.field_71439_g.func_145747_a(new TextComponentString("Ошибка загрузки: " + e.getMessage()));
        }
    }

    /**
     * Protected file waiting for its EDIT password; handleEditProtectionPassword clears it on
     * every outcome.
     */
    private File pendingProtectedFile = null;
    /**
     * Absolute paths unlocked with a correct edit password; held per screen instance and never
     * removed here, so a new instance asks again.
     */
    private final java.util.Set<String> unlockedProtectedProfiles = new java.util.HashSet<>();

    private boolean isUnlockedForThisSession(java.io.File file) {
        return unlockedProtectedProfiles.contains(file.getAbsolutePath());
    }

    private void markUnlocked(java.io.File file) {
        unlockedProtectedProfiles.add(file.getAbsolutePath());
    }
    
    /**
     * Reads Index.json straight from the zip and reports protection only when editProtection is
     * PROTECTED, in any case, and editPasswordHash is non-empty. A missing file, missing entry,
     * unreadable zip or bad JSON all count as unprotected.
     */
    private boolean isEditProtectedProfile(File file){
        if (file == null || !file.isFile()) return false;
        ZipFile zf = null;
        try {
            zf = new ZipFile(file);
            ZipEntry eIdx = zf.getEntry("Index.json");
            if (eIdx == null) return false;
            InputStream in = zf.getInputStream(eIdx);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096]; int r;
            while ((r = in.read(buf)) != -1) bos.write(buf, 0, r);
            in.close();

            String json = new String(bos.toByteArray(), StandardCharsets.UTF_8);
            IndexJson idx = new com.google.gson.Gson().fromJson(json, IndexJson.class);
            if (idx == null) return false;

            // PROTECTED только если явно так указано и есть хэш
            if ("PROTECTED".equalsIgnoreCase(idx.editProtection)
                && idx.editPasswordHash != null && !idx.editPasswordHash.isEmpty()) return true;

            return false;
        } catch (Exception ignored) {
            return false; // лучше быть лояльным: не пытаемся "закрыть" файл
        } finally {
            if (zf != null) try { zf.close(); } catch (Exception ignored) {}
        }
    }

    
    /**
     * Reads a plain pack and applies it: Index.json fills the form, biography and goal come from
     * Memory/Biography.json or the .txt files, fragments and prompt go into the drafts, and the
     * skin is extracted for preview and reuse. The format is checked again because this is also
     * reached from the edit-password and decryption paths, and an encrypted file becomes a queued
     * LOAD prompt instead of an error.
     */
    private void loadMetaProfileFromZip(File zipFile) throws IOException {
        if (zipFile == null || !zipFile.isFile())
            throw new IOException(I18n.func_135052_a("gui.Awakened.MetaCreator.SaveProfile.Log.16", new Object[0]));
        
        // зашифрованный? — попросим пароль
        com.RenteLor.profilepkg.ProfilePackBuilder.FileFormat fmt =
            com.RenteLor.profilepkg.ProfilePackBuilder.detectMetaProfileFormat(zipFile);
        if (fmt == com.RenteLor.profilepkg.ProfilePackBuilder.FileFormat.ENCRYPTED) {
            requestPasswordPrompt(GuiPasswordPrompt.Mode.LOAD, zipFile);
            return;
        }
        
        // Both draft stores are emptied before the archive is opened, so a file that then fails to
        // read leaves empty drafts rather than the previous profile's.
        ProfileMemoryDraft.clearAll();
        ProfilePromptDraft.clear();

        IndexJson idx = null;
        String personality = "";
        String goal        = "";

        java.awt.image.BufferedImage skinImg = null;
        // Default skin entry name, replaced by Index.json's skinFile when that is non-blank.
        String skinPath = "Skin.png";

        try (ZipFile zf = new ZipFile(zipFile)) {
        	
            // 1) Index.json → форма
            ZipEntry eIdx = zf.getEntry("Index.json");
            if (eIdx != null) {
                String json = readText(zf, eIdx);
                idx = new com.google.gson.Gson().fromJson(json, IndexJson.class);
                if (idx != null && idx.skinFile != null && !idx.skinFile.trim().isEmpty()) {
                    skinPath = idx.skinFile.trim();
                }
            }

            // 2) Memory/Biography.json → personality/goal (если есть)
            ZipEntry eBioJson = zf.getEntry("Memory/Biography.json");
            if (eBioJson != null) {
                String json = readText(zf, eBioJson);
                try {
                    com.google.gson.JsonObject jo =
                        new com.google.gson.JsonParser().parse(json).getAsJsonObject();
                    // The keys are case-sensitive, lower-case "personality" and capitalised
                    // "Goal"; a malformed file is ignored and leaves both empty for the text files
                    // below.
                    personality = jo.has("personality") ? jo.get("personality").getAsString() : "";
                    goal        = jo.has("Goal")        ? jo.get("Goal").getAsString()        : "";
                } catch (Exception ignore) {}
            }

            // 3) Текстовые файлы, если из JSON ничего не получили
            if (personality.isEmpty()) {
                // The text files are consulted only for a value the JSON left empty, including one
                // present in the JSON as an empty string.
                ZipEntry eBioTxt = zf.getEntry("Memory/Biography.txt");
                if (eBioTxt != null) personality = readText(zf, eBioTxt);
            }
            if (goal.isEmpty()) {
                ZipEntry eGoalTxt = zf.getEntry("Memory/Goal.txt");
                if (eGoalTxt != null) goal = readText(zf, eGoalTxt);
            }

            // 4) Фрагменты Memory/Fragment/*.txt — все разом
            Enumeration<? extends ZipEntry> en = zf.entries();
            while (en.hasMoreElements()) {
                ZipEntry ze = en.nextElement();
                String name = ze.getName();
                // Each non-directory entry under Memory/Fragment/ ending in .txt, in any case,
                // becomes a fragment keyed by the rest of its path: "Memory/Fragment/Village.TXT"
                // gives "Village.TXT", and "Memory/Fragment/a/b.txt" gives "a/b.txt". The
                // __Prompt.GeneralContext.json entry ends in .json and is not taken as a fragment.
                if (name.startsWith("Memory/Fragment/") && name.toLowerCase().endsWith(".txt") && !ze.isDirectory()) {
                    String fname = name.substring("Memory/Fragment/".length());
                    String body  = readText(zf, ze);
                    ProfileMemoryDraft.putFragment(fname, body);
                }
            }

            // 5) Prompt: Prompt/GeneralContext.json
            ZipEntry ePromptNew = zf.getEntry("Prompt/GeneralContext.json");
            if (ePromptNew != null) {
                String json = readText(zf, ePromptNew);
                try {
                    com.google.gson.JsonObject jo = new com.google.gson.JsonParser().parse(json).getAsJsonObject();
                    ProfilePromptDraft.mainSystem = jo.has("MainSystem") ? jo.get("MainSystem").getAsString() : "";
                    ProfilePromptDraft.playerInfo = jo.has("PlayerInfo") ? jo.get("PlayerInfo").getAsString() : "";
                    // _locked is checked first and wins over locked; when neither key exists, the
                    // prompt is unlocked.
                    boolean locked = false;
                    if (jo.has("_locked")) {
                        locked = jo.get("_locked").getAsBoolean();
                    } else if (jo.has("locked")) {
                        locked = jo.get("locked").getAsBoolean();
                    }
                    ProfilePromptDraft.lockPrompt = locked;
                } catch (Exception ignore) {}
            } else {
                // Обратная совместимость: старые пути
                ZipEntry ePromptOld = zf.getEntry("Memory/Prompt/GeneralContext.json");
                // Without Prompt/GeneralContext.json, two other entry paths are tried, in this
                // order.
                if (ePromptOld == null)
                    ePromptOld = zf.getEntry("Memory/Fragment/__Prompt.GeneralContext.json");
                if (ePromptOld != null) {
                    String json = readText(zf, ePromptOld);
                    try {
                        com.google.gson.JsonObject jo = new com.google.gson.JsonParser().parse(json).getAsJsonObject();
                        ProfilePromptDraft.mainSystem = jo.has("MainSystem") ? jo.get("MainSystem").getAsString() : "";
                        ProfilePromptDraft.playerInfo = jo.has("PlayerInfo") ? jo.get("PlayerInfo").getAsString() : "";
                        boolean locked = false;
                        if (jo.has("_locked")) {
                            locked = jo.get("_locked").getAsBoolean();
                        } else if (jo.has("locked")) {
                            locked = jo.get("locked").getAsBoolean();
                        }


                        ProfilePromptDraft.lockPrompt = locked;
                    } catch (Exception ignore) {}
                }
                // Memory/Prompt/lock.json is read only on this path and only when no lock was
                // already set; any "true" in its lower-cased text locks the prompt, so a value
                // written as TRUE counts.
                ZipEntry eLock = zf.getEntry("Memory/Prompt/lock.json");
                if (eLock != null && !ProfilePromptDraft.lockPrompt) {
                    String json = readText(zf, eLock);
                    ProfilePromptDraft.lockPrompt = (json != null && json.toLowerCase(java.util.Locale.ROOT).contains("true"));
                }
            }

            // 6) Skin.png → попытаться загрузить превью (если не получится — останется дефолт)
            ZipEntry eSkin = zf.getEntry(skinPath);
            // If the entry named by Index.json is missing, Skin.png is tried. ImageIO.read can
            // still return null, and then chosenSkinFile and the preview stay as they were.
            if (eSkin == null) eSkin = zf.getEntry("Skin.png");
            if (eSkin != null) {
                try (InputStream is = zf.getInputStream(eSkin)) {
                    skinImg = ImageIO.read(is);
                }
            }
        } catch (IOException badZip) {
            // Не читается как ZIP — проверяем, не зашифрован ли файл
            if (com.RenteLor.profilepkg.ProfilePackBuilder.detectMetaProfileFormat(zipFile)
                    == com.RenteLor.profilepkg.ProfilePackBuilder.FileFormat.ENCRYPTED) {
                // The file could not be opened as a zip; if it is recognised as ENCRYPTED after
                // all, the LOAD prompt is queued, otherwise the original exception is rethrown.
                requestPasswordPrompt(GuiPasswordPrompt.Mode.LOAD, zipFile);
                return;
            }
            throw badZip;
        }

        // ==== Применяем данные в драфты и UI ====
        // Форма
        if (idx != null) {
        	// Each name prefers the unique field and falls back to the plain one, matching how
        	// doSaveWithOptionalEncryption writes them; tfFirst and tfLast must already exist.
        	String first = nonNull(idx.uniqueFirstName);
            if (first.isEmpty()) first = nonNull(idx.firstName);

            tfFirst.func_146180_a(first);
            
            String last = nonNull(idx.uniqueLastName);
            if (last.isEmpty()) last = nonNull(idx.lastName);

        	tfLast.func_146180_a(last);

        	// Tags are joined back into the comma form that the save splits apart.
        	if (tfTags != null) tfTags.func_146180_a(joinTags(idx.tags));

            // Loading replaces currentAuthor, so saving right after reuses the loaded author
            // without a prompt, while a pack with no author leaves it empty and the next save
            // asks.
            currentAuthor = nonNull(idx.author);
        	
        	// Selector values match case-insensitively, and an unknown value keeps the current
        	// selection instead of resetting it; only the first archetype is used.
        	if (idx.gender     != null) idxGender     = indexOfIgnoreCase(GENDERS,     idx.gender,     idxGender);
        	if (idx.profession != null) idxProfession = indexOfIgnoreCase(PROFESSIONS, idx.profession, idxProfession);

        	if (idx.archetypes != null && !idx.archetypes.isEmpty()) {
        	    idxArchetype = indexOfIgnoreCase(ARCHETYPES, idx.archetypes.get(0), idxArchetype);
        	}
            refreshCycleLabels();
        }
        // Драфты
        ProfileMemoryDraft.biography = personality;
        // Biography and goal are applied even when Index.json was missing or unparsable, in which
        // case the form keeps its previous names and selections.
        ProfileMemoryDraft.goal      = goal;

        // Превью-скин
        if (skinImg != null) {
            // The decoded skin is written as a PNG with a unique name under RenteLor/tmp and
            // becomes chosenSkinFile, so saving the loaded profile packs this skin again. When the
            // source was a decrypted temporary zip, this PNG remains after that zip is deleted.
            File tmp = new File(new File(Loader.instance().getConfigDir(), "RenteLor/tmp"),
                    "LoadedSkin_" + System.nanoTime() + ".png");
            tmp.getParentFile().mkdirs();
            ImageIO.write(skinImg, "PNG", tmp);
            this.chosenSkinFile = tmp;
            this.previewSkinLoc = loadSkinResource(tmp);
            this.previewPlayer  = makePreviewPlayer(previewSkinLoc, previewSkinType);
            this.previewPlayer.field_70177_z = 180f;
        }
    }
    
    /**
     * Schedules the prompt through func_152344_a instead of passPromptPending, so it does not wait
     * for field_71462_r to be this screen.
     */
    private void showPasswordPromptAsync(GuiPasswordPrompt.Mode mode){
        // Открываем GUI в главном потоке клиента
        net.minecraft.client.Minecraft.func_71410_x().func_152344_a(() ->{
            field_146297_k.func_147108_a(new GuiPasswordPrompt(this, mode));
        });
    }


    // ==== utils ====
    
    
    private static String nonNull(String s){ return s == null ? "" : s; }

    /**
     * Reads a whole entry as UTF-8 text in 4096-char chunks; both streams are closed on return or
     * failure.
     */
    private static String readText(ZipFile zf, ZipEntry e) throws IOException {
        try (InputStream is = zf.getInputStream(e);
             BufferedReader br = new BufferedReader(new java.io.InputStreamReader(is, StandardCharsets.UTF_8))) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096]; int r;
            while ((r = br.read(buf)) != -1) sb.append(buf, 0, r);
            return sb.toString();
        }
    }

    /**
     * Author written into Index.json, taken from a loaded pack or from the author prompt; when
     * blank, the save button asks for it.
     */
    private String currentAuthor = "";
    
    /**
     * Handles the three prompt modes: SAVE keeps the password and continues the save, LOAD
     * decrypts pendingLoadFile and loads it, and EDIT checks the edit-protection hash. A null or
     * empty password abandons that mode's action.
     */
    @Override
    public void onPasswordProvided(GuiPasswordPrompt.Mode mode, char[] passwordOrNull){
        if (mode == GuiPasswordPrompt.Mode.SAVE) {
            // An empty SAVE password quietly drops the save; protection stays on, so the next save
            // click asks again.
            if (passwordOrNull == null || passwordOrNull.length == 0) {
                if (field_146297_k.field_71439_g != null) {
                    // можно ничего не писать
                }
                return;
            }
            // сохранили во временный слот
            this.pendingSavePassword = Arrays.copyOf(passwordOrNull, passwordOrNull.length);
            Arrays.fill(passwordOrNull, '\0');

            // Автор уже есть? Тогда сразу сохраняем.
            if (currentAuthor != null && !currentAuthor.trim().isEmpty()) {
                doSaveWithOptionalEncryption();
                return;
            }

            // Иначе — попросим автора ПОСЛЕ пароля
            this.pendingAuthorInitial = currentAuthor;
            this.authorPromptPending  = true;
            return;
        }

        if (mode == GuiPasswordPrompt.Mode.LOAD) {
            if (passwordOrNull == null || passwordOrNull.length == 0) {
                if (field_146297_k.field_71439_g != null)
                    field_146297_k.field_71439_g.func_145747_a(new net.minecraft.util.text.TextComponentString(I18n.func_135052_a("gui.Awakened.MetaCreator.SaveProfile.Log.2", new Object[0])));
                this.pendingLoadFile  = null;
                return;
            }
            if (pendingLoadFile != null) {
                try {
                    // The encrypted file is decrypted in memory and written to a uniquely named
                    // zip in RenteLor/tmp so loadMetaProfileFromZip can open it as a ZipFile; the
                    // finally block deletes that zip whether loading worked or not.
                    byte[] enc = ProfilePackBuilder.readAllBytes(pendingLoadFile);
                    byte[] plain = ProfilePackBuilder.decryptMetaProfile(enc, passwordOrNull);
                    File tmpZip = new File(new File(Loader.instance().getConfigDir(), "RenteLor/tmp"),
                            "Decrypted_" + System.nanoTime() + ".zip");
                    tmpZip.getParentFile().mkdirs();
                    try {
                        ProfilePackBuilder.writeAllBytes(tmpZip, plain);
                        loadMetaProfileFromZip(tmpZip);
                    } finally {
                        tmpZip.delete();
                    }
                    if (field_146297_k.field_71439_g != null)
                        field_146297_k.field_71439_g.func_145747_a(new net.minecraft.util.text.TextComponentString(I18n.func_135052_a("gui.Awakened.MetaCreator.SaveProfile.Log.3", new Object[0])));
                } catch (Exception ex) {
                    // A wrong password, a damaged file or a load error all end here with one
                    // generic message and no detail.
                    if (field_146297_k.field_71439_g != null)
                        field_146297_k.field_71439_g.func_145747_a(new net.minecraft.util.text.TextComponentString(I18n.func_135052_a("gui.Awakened.MetaCreator.SaveProfile.Log.4", new Object[0])));
                } finally {
                    // Runs on every outcome: the file reference is dropped and the password
                    // zeroed.
                    this.pendingLoadFile  = null;
                    Arrays.fill(passwordOrNull, '\0');
                }
            }
            return;
        }

        if (mode == GuiPasswordPrompt.Mode.EDIT) {
            handleEditProtectionPassword(passwordOrNull);
            return;
        }
    }
    

    /**
     * A null or blank author cancels the save with a chat note. Otherwise the trimmed author is
     * stored and the save restarts from the top, so validation and the password check run again.
     */
    @Override
    public void onAuthorProvided(String authorOrNull){
        if (authorOrNull == null || authorOrNull.trim().isEmpty()) {
            if (field_146297_k.field_71439_g != null) {
                field_146297_k.field_71439_g.func_145747_a(new TextComponentString(I18n.func_135052_a("gui.Awakened.MetaCreator.SaveProfile.Log.5", new Object[0])));
            }
            return;
        }
        currentAuthor = authorOrNull.trim();
        // После ввода автора — продолжаем сохранение
        doSaveWithOptionalEncryption();
    }
    
    /**
     * Checks an EDIT password against Index.json of pendingProtectedFile: the SHA-256 hex of the
     * entered password must equal editPasswordHash exactly. Every exit clears
     * pendingProtectedFile, so a retry means choosing the file again, and finally zeroes the
     * password array.
     */
    private void handleEditProtectionPassword(char[] passwordOrNull){
        try {
            if (pendingProtectedFile == null) return;

            if (passwordOrNull == null || passwordOrNull.length == 0) {
                if (field_146297_k.field_71439_g != null)
                    field_146297_k.field_71439_g.func_145747_a(new TextComponentString(I18n.func_135052_a("gui.Awakened.MetaCreator.SaveProfile.Log.6", new Object[0])));
                pendingProtectedFile = null;
                return;
            }

            // читаем Index.json
            ZipFile zf = new ZipFile(pendingProtectedFile);
            // Index.json is read again here because the stored hash itself is needed, not just the
            // yes/no from isEditProtectedProfile.
            ZipEntry eIdx = zf.getEntry("Index.json");
            if (eIdx == null) {
                if (field_146297_k.field_71439_g != null)
                    field_146297_k.field_71439_g.func_145747_a(new TextComponentString(I18n.func_135052_a("gui.Awakened.MetaCreator.SaveProfile.Log.7", new Object[0])));
                zf.close(); pendingProtectedFile = null; return;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (InputStream in = zf.getInputStream(eIdx)) {
                byte[] buf = new byte[4096]; int r;
                while ((r = in.read(buf)) != -1) bos.write(buf, 0, r);
            } finally {
                zf.close();
            }

            String json = new String(bos.toByteArray(), StandardCharsets.UTF_8);

            IndexJson idx = new com.google.gson.Gson().fromJson(json, IndexJson.class);
            // A missing or empty hash is refused here, without loading the file.
            if (idx == null || idx.editPasswordHash == null || idx.editPasswordHash.isEmpty()) {
                if (field_146297_k.field_71439_g != null)
                    field_146297_k.field_71439_g.func_145747_a(new TextComponentString(I18n.func_135052_a("gui.Awakened.MetaCreator.SaveProfile.Log.8", new Object[0])));
                pendingProtectedFile = null; return;
            }

            String enteredHash = hashPassword(passwordOrNull);
            if (!enteredHash.equals(idx.editPasswordHash)) {
                if (field_146297_k.field_71439_g != null)
                    field_146297_k.field_71439_g.func_145747_a(new TextComponentString(I18n.func_135052_a("gui.Awakened.MetaCreator.SaveProfile.Log.9", new Object[0])));
                pendingProtectedFile = null; return;
            }
            
            // Пароль верный — пускаем загрузку и помечаем «разблокировано»
            markUnlocked(pendingProtectedFile);
            // The path is marked unlocked before loading, so it stays unlocked for this screen
            // even if the load then throws.
            loadMetaProfileFromZip(pendingProtectedFile);
            if (field_146297_k.field_71439_g != null)
                field_146297_k.field_71439_g.func_145747_a(new TextComponentString(I18n.func_135052_a("gui.Awakened.MetaCreator.SaveProfile.Log.10", new Object[0])));
            pendingProtectedFile = null;
        } catch (Exception e) {
            if (field_146297_k.field_71439_g != null)
                field_146297_k.field_71439_g.func_145747_a(new TextComponentString(I18n.func_135052_a("gui.Awakened.MetaCreator.SaveProfile.Log.11", new Object[0]) + e.getMessage()));
            pendingProtectedFile = null;
        } finally {
            if (passwordOrNull != null) Arrays.fill(passwordOrNull, '\0');
        }
    }    
    
    
    /**
     * Returns the SHA-256 of the password's UTF-8 bytes as 64 lowercase hex digits; the & 0xff
     * makes a byte such as -1 print as ff. Any failure gives an empty string, and
     * isEditProtectedProfile treats a stored empty hash as unprotected.
     */
    private static String hashPassword(char[] password) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-256");
            byte[] bytes = new String(password).getBytes(StandardCharsets.UTF_8);
            byte[] digest = md.digest(bytes);
            Arrays.fill(bytes, (byte)0);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
    


    
    /**
     * Reverses the save's comma split: each tag is trimmed, null and blank ones are dropped, and
     * the rest are joined with ", ", so [" old", null, "wise"] gives "old, wise".
     */
    private static String joinTags(java.util.List<String> tags){
        if (tags == null || tags.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (String t : tags){
            if (t == null) continue;
            String tt = t.trim();
            if (tt.isEmpty()) continue;
            if (sb.length() > 0) sb.append(", ");
            sb.append(tt);
        }
        return sb.toString();
    }
    
    // =========================================================
    // Input
    // =========================================================
    private boolean overPreview(int mx,int my){
        // Hit box for starting a drag: the same 100 by 140 rectangle the render code shades,
        // previewX ±50 wide and from previewY −137 to previewY +3. For previewX 200 and previewY
        // 208 that is x 150–250, y 71–211.
        int px = previewX - 50;
        int py = previewY - 70 - 67;
        int pw = 100;
        int ph = 140;
        return mx >= px && mx <= px+pw && my >= py && my <= py+ph;
    }

    
    /**
     * Each text field gets the key in turn, and the first one that consumes it ends handling; only
     * keys that no field takes reach the superclass.
     */
    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException{
        if (this.tfFirst.func_146201_a(typedChar, keyCode)) return;
        if (this.tfTags != null && this.tfTags.func_146201_a(typedChar, keyCode)) return;
        if (this.tfLast.func_146201_a(typedChar, keyCode))  return;

        super.func_73869_a(typedChar, keyCode);
    }

    
    /**
     * All three text fields see every click, so focus moves to the clicked one. A left click
     * inside the preview box starts a drag from that point, and the superclass then handles button
     * presses.
     */
    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        this.tfFirst.func_146192_a(mouseX, mouseY, mouseButton);
        if (this.tfTags != null) this.tfTags.func_146192_a(mouseX, mouseY, mouseButton);
        this.tfLast.func_146192_a(mouseX,  mouseY, mouseButton); 

        if (mouseButton == 0 && overPreview(mouseX, mouseY)) {
            dragging = true; lastMouseX = mouseX; lastMouseY = mouseY;
        }
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    /**
     * Releasing any mouse button ends a drag.
     */
    @Override
    protected void func_146286_b(int x, int y, int state) {
        dragging = false;
        super.func_146286_b(x, y, state);
    }

    /**
     * Turns mouse motion into rotation: 0.75° of yaw per pixel across and 0.5° of pitch per pixel
     * down, with pitch clamped to ±45. From pitch 0, a move 20 px right and 100 px down adds 15°
     * of yaw and would add 50° of pitch, which is cut to 45.
     */
    @Override
    protected void func_146273_a(int x, int y, int clickedMouseButton, long timeSinceLastClick) {
        if (dragging && previewPlayer != null) {
            int dx = x - lastMouseX, dy = y - lastMouseY;
            previewYaw   += dx * 0.75f;
            previewPitch += dy * 0.50f;
            previewPitch  = Math.max(-45f, Math.min(45f, previewPitch));
            lastMouseX = x; lastMouseY = y;
        }
        super.func_146273_a(x, y, clickedMouseButton, timeSinceLastClick);
    }

    /**
     * Draws the background, title, field labels and fields, and the skin file label, then the
     * superclass's buttons, then the preview box and model over them. It polls the mouse wheel
     * each frame and draws the protect toggle's tooltip last, on top of everything.
     */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        
        this.func_73732_a(this.field_146289_q, "MetaProfile Creator", this.field_146294_l / 2, 12, 0xFFFFFF);

        if (this.tfFirst != null) {
            // Labels sit 10 px above their fields, so they follow the fields wherever layout puts
            // them.
            this.func_73731_b(this.field_146289_q,  I18n.func_135052_a("gui.Awakened.MetaCreator.First", new Object[0]),   
            		this.tfFirst.field_146209_f,  this.tfFirst.field_146210_g  - 10, 0xA0A0A0);
            this.tfFirst.func_146194_f();
        }
        if (this.tfLast != null) {
            this.func_73731_b(this.field_146289_q,  I18n.func_135052_a("gui.Awakened.MetaCreator.Last", new Object[0]),  
            		this.tfLast.field_146209_f,  this.tfLast.field_146210_g  - 10, 0xA0A0A0);
            this.tfLast.func_146194_f();
        }
        if (this.tfTags != null) {
            this.func_73731_b(this.field_146289_q, I18n.func_135052_a("gui.Awakened.MetaCreator.Tags", new Object[0]),
                    this.tfTags.field_146209_f, this.tfTags.field_146210_g - 10, 0xA0A0A0);
            this.tfTags.func_146194_f();
        }


        if (this.btnChooseSkin != null) {
            String skinLabel = "Skin file: " + (chosenSkinFile == null ? "(not selected)" : chosenSkinFile.getName());
            // Centred horizontally on the screen and placed 10 px above the skin button.
            int labelX = this.field_146294_l / 2 - this.field_146289_q.func_78256_a(skinLabel) / 2;
            int labelY = this.btnChooseSkin.field_146129_i - 10;

            this.func_73731_b(this.field_146289_q, skinLabel, labelX, labelY, 0xA0A0A0);
        }

      
        super.func_73863_a(mouseX, mouseY, partialTicks);
        
        if (previewPlayer != null) {
            int boxHalfW = 50;
            int boxHalfH = 70;
            int offsetY  = -67;

            int bgLeft   = previewX - boxHalfW;
            int bgRight  = previewX + boxHalfW;
            int bgTop    = previewY - boxHalfH + offsetY;
            int bgBottom = previewY + boxHalfH + offsetY;

            // Textures are turned off and blending on while the translucent quad is drawn; both
            // are restored before the model renders.
            GlStateManager.func_179090_x();
            GlStateManager.func_179147_l();
            GlStateManager.func_179120_a(770, 771, 1, 0);
            GlStateManager.func_179118_c();
            Tessellator t = Tessellator.func_178181_a();
            BufferBuilder vb = t.func_178180_c();
            vb.func_181668_a(7, DefaultVertexFormats.field_181706_f);
            // Four corners of the shaded box, black at 0.6 alpha, covering the same rectangle that
            // overPreview tests.
            vb.func_181662_b(bgLeft,  bgBottom, 0).func_181666_a(0, 0, 0, 0.6f).func_181675_d();
            vb.func_181662_b(bgRight, bgBottom, 0).func_181666_a(0, 0, 0, 0.6f).func_181675_d();
            vb.func_181662_b(bgRight, bgTop,    0).func_181666_a(0, 0, 0, 0.6f).func_181675_d();
            vb.func_181662_b(bgLeft,  bgTop,    0).func_181666_a(0, 0, 0, 0.6f).func_181675_d();
            t.func_78381_a();
            GlStateManager.func_179141_d();    // Enable alpha
            GlStateManager.func_179084_k();    // Disable blend
            GlStateManager.func_179098_w();    // Enable texture2D
            GlStateManager.func_179131_c(1, 1, 1, 1); // восстановить цвет

            // --- Рендер модели игрока ---
            float oldYaw   = previewPlayer.field_70177_z;
            float oldHead  = previewPlayer.field_70759_as;
            float oldPitch = previewPlayer.field_70125_A;

            // Yaw, head yaw and pitch are replaced by the preview angles only for this draw and
            // restored right after, so the entity keeps its stored angles, such as the 180 set
            // when it was made.
            previewPlayer.field_70177_z = previewYaw;
            previewPlayer.field_70759_as = previewYaw;
            previewPlayer.field_70125_A = previewPitch;

            GuiInventory.func_147046_a(previewX, previewY, previewScale, 0f, 0f, previewPlayer);

            previewPlayer.field_70177_z = oldYaw;
            previewPlayer.field_70759_as = oldHead;
            previewPlayer.field_70125_A = oldPitch;

            GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
        }

        // вращение превью колесом мыши
        int dWheel = org.lwjgl.input.Mouse.getDWheel();
        // Mouse.getDWheel returns the wheel movement since its last call, so reading it here each
        // frame consumes it. Each non-zero reading turns the model 8° whatever its size, and yaw
        // is pulled back by 360 once it passes ±360.
        if (dWheel != 0 && previewPlayer != null) {
            if (dWheel > 0) previewYaw += 8f; else previewYaw -= 8f;
            if (previewYaw > 360f) previewYaw -= 360f;
            if (previewYaw < -360f) previewYaw += 360f;
        }
        
        
        // While func_146115_a reports the protect toggle, its tooltip shows the current state's
        // caption in green or red, a blank line, and three localized description lines.
        if (btnProtectToggle != null && btnProtectToggle.func_146115_a()) {
            java.util.List<String> tooltip = new java.util.ArrayList<>();

            if (protectProfile) {
                tooltip.add(net.minecraft.util.text.TextFormatting.GREEN + I18n.func_135052_a("gui.Awakened.MetaCreator.Protect_ON", new Object[0]));
                tooltip.add("");
                tooltip.add(net.minecraft.util.text.TextFormatting.GRAY + I18n.func_135052_a("gui.Awakened.MetaCreator.Protect_ON.Desc.1", new Object[0]));
                tooltip.add(net.minecraft.util.text.TextFormatting.GRAY + I18n.func_135052_a("gui.Awakened.MetaCreator.Protect_ON.Desc.2", new Object[0]));
                tooltip.add(net.minecraft.util.text.TextFormatting.GRAY + I18n.func_135052_a("gui.Awakened.MetaCreator.Protect_ON.Desc.3", new Object[0]));
            } else {
                tooltip.add(net.minecraft.util.text.TextFormatting.RED + I18n.func_135052_a("gui.Awakened.MetaCreator.Protect_OFF", new Object[0]));
                tooltip.add("");
                tooltip.add(net.minecraft.util.text.TextFormatting.GRAY + I18n.func_135052_a("gui.Awakened.MetaCreator.Protect_OFF.Desc.1", new Object[0]));
                tooltip.add(net.minecraft.util.text.TextFormatting.GRAY + I18n.func_135052_a("gui.Awakened.MetaCreator.Protect_OFF.Desc.2", new Object[0]));
                tooltip.add(net.minecraft.util.text.TextFormatting.GRAY + I18n.func_135052_a("gui.Awakened.MetaCreator.Protect_OFF.Desc.3", new Object[0]));
                
            }

            this.func_146283_a(tooltip, mouseX, mouseY);
        }
        
    }
    
    @Override
    public void func_146281_b() {
        super.func_146281_b();
    }
    
    public boolean func_73868_f() { return false; }
    
}
