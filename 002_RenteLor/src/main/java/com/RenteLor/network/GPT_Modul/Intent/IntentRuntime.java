/*
 * Turns a resolved IntentLabel into a call on an Actions implementation supplied by the caller and
 * reports the outcome as a Finalization. For the seven companion and interface labels, apply first
 * asks canPerform with a gate name and only then invokes the matching action. Courier and ambush
 * labels run their action without a gate check. The Actions object owns all side effects, so apply
 * itself keeps no state.
 */
package com.RenteLor.network.GPT_Modul.Intent;

public final class IntentRuntime {
    private IntentRuntime() {
    }

    /**
     * Null and NONE return a null tag with allowed false. A null appliedTag therefore means
     * nothing was attempted, while a tag with false means a gate or action refused.
     */
    public static IntentRuntime.Finalization apply(IntentLabel label, IntentRuntime.Actions actions) {
        if (label != null && label != IntentLabel.NONE) {
            switch (label) {
                case FOLLOW:
                    // Gate strings must match what the Actions implementation expects; for these
                    // labels they equal IntentLabel.toGateName().
                    if (!actions.canPerform("follow")) {
                        return new IntentRuntime.Finalization("#follow", false);
                    }

                    // FOLLOW is the only action that can refuse after its gate passes: if
                    // trySetFollow returns false, #follow is reported as not allowed.
                    if (!actions.trySetFollow()) {
                        return new IntentRuntime.Finalization("#follow", false);
                    }

                    return new IntentRuntime.Finalization("#follow", true);
                case WAIT:
                    if (!actions.canPerform("wait")) {
                        return new IntentRuntime.Finalization("#wait", false);
                    }

                    actions.setWaitMode();
                    return new IntentRuntime.Finalization("#wait", true);
                case DISMISS:
                    if (!actions.canPerform("dismiss")) {
                        return new IntentRuntime.Finalization("#dismiss", false);
                    }

                    actions.setDismissMode();
                    return new IntentRuntime.Finalization("#dismiss", true);
                case START_TRADE:
                    if (!actions.canPerform("start_trade")) {
                        return new IntentRuntime.Finalization("#start_trade", false);
                    }

                    actions.startTrade();
                    return new IntentRuntime.Finalization("#start_trade", true);
                case OPEN_INVENTORY:
                    if (!actions.canPerform("open_inventory")) {
                        return new IntentRuntime.Finalization("#open_inventory", false);
                    }

                    actions.openInventory();
                    return new IntentRuntime.Finalization("#open_inventory", true);
                case OPEN_REPAIR:
                    if (!actions.canPerform("open_repair")) {
                        return new IntentRuntime.Finalization("#open_repair", false);
                    }

                    actions.openRepair();
                    return new IntentRuntime.Finalization("#open_repair", true);
                case OPEN_SMELTING:
                    if (!actions.canPerform("open_smelting")) {
                        return new IntentRuntime.Finalization("#open_smelting", false);
                    }

                    actions.openSmelting();
                    return new IntentRuntime.Finalization("#open_smelting", true);
                case COURIER_AGREE:
                    // No canPerform call here, so courier agreement, attack and leave are reported
                    // allowed whenever reached.
                    actions.handleCourierAgree();
                    return new IntentRuntime.Finalization("#courier_agree", true);
                case AMBUSH_ATTACK:
                    actions.triggerAmbushAttack();
                    return new Finalization("#attack", true);
                case AMBUSH_LEAVE:
                    actions.triggerAmbushLeave();
                    return new Finalization("#leave", true);
                default:
                    return new Finalization(null, false);
            }
        } else {
            return new Finalization(null, false);
        }
    }

    /**
     * appliedTag carries the tag even when allowed is false, so the caller can see which action
     * was refused.
     */
    public static final class Finalization {
        public final String appliedTag;
        public final boolean allowed;

        public Finalization(String appliedTag, boolean allowed) {
            this.appliedTag = appliedTag;
            this.allowed = allowed;
        }
    }

    /**
     * During one apply call, canPerform and the action matching the label are each invoked at most
     * once; i18n is not called by apply.
     */
    public interface Actions {
        boolean canPerform(String gateName);

        boolean trySetFollow();

        void setWaitMode();

        void setDismissMode();

        void openInventory();

        void startTrade();

        void openRepair();

        void openSmelting();

        void handleCourierAgree();

        void triggerAmbushAttack();

        void triggerAmbushLeave();

        String i18n(String key);
    }
}
