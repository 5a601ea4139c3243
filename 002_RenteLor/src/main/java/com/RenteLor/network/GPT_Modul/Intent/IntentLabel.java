/*
 * Lists the intents the NPC can act on and converts them between the classifier's text tokens, the
 * '#' reply tags and the gate names checked before an action runs. NONE means no action and has no
 * tag.
 */
package com.RenteLor.network.GPT_Modul.Intent;

public enum IntentLabel {
    FOLLOW,
    WAIT,
    DISMISS,
    START_TRADE,
    OPEN_INVENTORY,
    OPEN_REPAIR,
    OPEN_SMELTING,
    COURIER_AGREE,
    AMBUSH_ATTACK,
    AMBUSH_LEAVE,
    NONE;

    /**
     * Input is trimmed and uppercased, and '-' or ' ' become '_', so "start-trade" and "open
     * inventory" both parse. Bare "ATTACK" and "LEAVE" map to the ambush labels, and anything
     * unknown gives NONE.
     */
    public static IntentLabel fromString(String s) {
        if (s == null) {
            return NONE;
        } else {
            String t = s.trim().toUpperCase().replace('-', '_').replace(' ', '_');
            switch (t) {
                case "FOLLOW":
                    return FOLLOW;
                case "WAIT":
                    return WAIT;
                case "DISMISS":
                    return DISMISS;
                case "START_TRADE":
                    return START_TRADE;
                case "OPEN_INVENTORY":
                    return OPEN_INVENTORY;
                case "OPEN_REPAIR":
                    return OPEN_REPAIR;
                case "OPEN_SMELTING":
                    return OPEN_SMELTING;
                case "COURIER_AGREE":
                    return COURIER_AGREE;
                case "ATTACK":
                case "AMBUSH_ATTACK":
                    return AMBUSH_ATTACK;
                case "LEAVE":
                case "AMBUSH_LEAVE":
                    return AMBUSH_LEAVE;
                case "NONE":
                default:
                    return NONE;
            }
        }
    }

    public String toTag() {
        // Switches on ordinal, so the case numbers follow declaration order; reordering or
        // inserting constants shifts every tag.
        switch (this.ordinal()) {
            case 0:
                return "#follow";
            case 1:
                return "#wait";
            case 2:
                return "#dismiss";
            case 3:
                return "#start_trade";
            case 4:
                return "#open_inventory";
            case 5:
                return "#open_repair";
            case 6:
                return "#open_smelting";
            case 7:
                return "#courier_agree";
            case 8:
                return "#attack";
            case 9:
                return "#leave";
            case 10:
            default:
                return null;
        }
    }

    public String toGateName() {
        // Yields the lowercase constant name, for example OPEN_REPAIR gives "open_repair",
        // matching the literal gate strings IntentRuntime passes to canPerform.
        return this == COURIER_AGREE ? "courier_agree" : this.name().toLowerCase();
    }
}
