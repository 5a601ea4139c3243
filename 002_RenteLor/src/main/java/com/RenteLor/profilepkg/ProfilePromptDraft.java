/*
 * Process-wide static fields hold a Prompt draft, and clear resets both texts to empty and
 * lockPrompt to true, matching their initial values.
 */
package com.RenteLor.profilepkg;

/**
 * Временное хранилище для черновика блока Prompt.
 */
public final class ProfilePromptDraft {

    private ProfilePromptDraft() {}

    public static String mainSystem = "";
    public static String playerInfo = "";
    public static boolean lockPrompt = true;

    public static void clear() {
        mainSystem = "";
        playerInfo = "";
        lockPrompt = true;
    }
}
