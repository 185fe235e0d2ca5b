/*
 * Tracks whether a command camera is active with a grace period: after the flag turns off,
 * isCmdCamActive keeps reporting true for DELAY_MS.
 */
package me.elb.setsumeisho.event;

public class HandOmitState {
    private static boolean cmdCamActive = false;
    private static long endTime = 0;
    private static final long DELAY_MS = 1500;

    public static void setCmdCamActive(boolean active) {
        if (!active && cmdCamActive) {
            // The camera has just stopped; keep reporting it as active for DELAY_MS.
            endTime = System.currentTimeMillis();
        } else if (active) {
            endTime = 0;
        }
        cmdCamActive = active;
    }

    public static boolean isCmdCamActive() {
        if (cmdCamActive) return true;
        if (endTime > 0) {
            long elapsed = System.currentTimeMillis() - endTime;
            // Example: turned off at t=10000 ms, a check at 11000 gives 1000 < 1500, so true. A
            // check at 11600 gives 1600, so false, and endTime is cleared.
            if (elapsed < DELAY_MS) {
                return true;
            } else {
                endTime = 0;
            }
        }
        return false;
    }

    public static void reset() {
        cmdCamActive = false;
        endTime = 0;
    }
}
