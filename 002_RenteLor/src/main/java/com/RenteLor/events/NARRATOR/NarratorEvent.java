/*
 * Data holder for one narrator event with snake_case JSON names via Gson @SerializedName;
 * NarratorBridge overwrites type with the selected module key before dispatch.
 */
package com.RenteLor.events.NARRATOR;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class NarratorEvent {
    @SerializedName("event_type")
    public String type;

    @SerializedName("chat_message")
    public String chatMessage;

    @SerializedName("npc_target")
    public String npcTargetUuid;

    @SerializedName("quest_params")
    public Map<String, String> questParams;

    @SerializedName("npc_prompt_addition")
    public String npcPromptAddition;

    @SerializedName("npc_goal_hint")
    public String npcGoalHint;

    // 信件内容
    @SerializedName("letter_text")
    public String letterText;
}
