/*
 * Supplies prompt notes that tell the model which action tags it may append, and splits a model
 * reply into display text and the first recognised tag. The notes and TAG_PATTERN list the same
 * tag names, so a new tag must be added to both before replies using it are recognised. The
 * whitelist and pattern are built in the static initializer.
 */
package com.RenteLor.network.GPT_Modul.Intent;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IntentAnalyzer {
    private static final Set<String> WHITELIST = new LinkedHashSet<>();
    private static final Pattern TAG_PATTERN;

    private IntentAnalyzer() {
    }

    /**
     * This note offers eight tags; #attack and #leave appear only in the ambush note.
     */
    public static String buildLLMInstructionNote() {
        return "(#INTENT)\nIf the player's message clearly asks for a gameplay action, reply in character and append EXACTLY ONE tag on a NEW line at the END.\nAllowed tags: #follow, #wait, #dismiss, #start_trade, #open_inventory, #open_repair, #open_smelting, #courier_agree.\nIf not sure — reply with NO tag and ask a brief clarification.\nПо-русски: если игрок явно просит действие — ответь по роли и ДОБАВЬ ровно ОДИН тег в конце с новой строки. Если не уверен — отвечай без тега и уточни коротко.";
    }

    public static String buildAmbushInstructionNote() {
        return "(#AMBUSH_MODE)\nYou are currently ambushing the player. Use these tags at the END of your reply to trigger logic:\n1. #attack -> If the player refuses to pay, is rude, or tries to run. This triggers combat immediately.\n2. #leave -> If the player paid or resolved the conflict peacefully. This ends the ambush and you leave.\nExample: 'Die, fool! #attack'\nDO NOT use other tags like #follow.";
    }

    /**
     * Only the first tag in the reply counts, and its name is lowercased, so "#Follow" becomes
     * "#follow". Null or empty input gives empty text and a null tag.
     */
    public static IntentAnalyzer.Result parseModelReply(String replyRaw) {
        if (replyRaw != null && !replyRaw.isEmpty()) {
            String picked = null;
            Matcher m = TAG_PATTERN.matcher(replyRaw);
            if (m.find()) {
                String name = m.group(1).toLowerCase();
                picked = "#" + name;
            }

            // Removes the first case-insensitive "#name" occurrence; for example, "Идём! #Follow"
            // becomes "Идём!". With no tag, the reply is only trimmed.
            String clean = picked == null ? replyRaw.trim() : replyRaw.replaceFirst("(?i)" + Pattern.quote(picked) + "\\b", "").trim();
            return new IntentAnalyzer.Result(clean, picked);
        } else {
            return new IntentAnalyzer.Result("", null);
        }
    }

    static {
        WHITELIST.add("#follow");
        WHITELIST.add("#wait");
        WHITELIST.add("#dismiss");
        WHITELIST.add("#start_trade");
        WHITELIST.add("#open_inventory");
        WHITELIST.add("#open_repair");
        WHITELIST.add("#open_smelting");
        WHITELIST.add("#courier_agree");
        WHITELIST.add("#attack");
        WHITELIST.add("#leave");
        // Flag 2 is Pattern.CASE_INSENSITIVE. A tag may start with '#' or '[' and must end at a
        // word boundary or ']'.
        TAG_PATTERN = Pattern.compile("(?:#|\\[)(follow|wait|dismiss|start_trade|open_inventory|open_repair|open_smelting|courier_agree|attack|leave)(?:\\b|\\])", 2);
    }

    public static final class Result {
        public final String cleanText;
        public final String tag;

        public Result(String cleanText, String tag) {
            this.cleanText = cleanText;
            this.tag = tag;
        }
    }
}
