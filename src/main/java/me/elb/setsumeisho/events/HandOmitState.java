package me.elb.setsumeisho.events;

/**
 * Estado global que indica si las instrucciones están activas
 */
public class HandOmitState {
    private static boolean instructionsActive = false;

    /**
     * Returns the same flag as isInstructionsActive; there is no separate state.
     */
    public static boolean isCmdCamActive() {
        return instructionsActive;
    }

    public static void setInstructionsActive(boolean active) {
        instructionsActive = active;
    }

    public static boolean isInstructionsActive() {
        return instructionsActive;
    }
}
