package me.elb.setsumeisho.data;

/**
 * Countdown built from an "hh:mm:ss" string. It keeps running after the time is up, so the overlay
 * can see isFinished and close itself; only stop ends it.
 */
public class Timer {
    private final long totalMillis;
    private long startMillis;
    private boolean running = false;

    public Timer(String time) {
        long seconds = 0;
        for (String part : time.trim().split(":")) {
            seconds = seconds * 60 + Long.parseLong(part.trim());
        }
        this.totalMillis = seconds * 1000;
    }

    /**
     * Starts, or restarts, the countdown from the full time.
     */
    public void start() {
        startMillis = System.currentTimeMillis();
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isFinished() {
        return running && getRemainingMillis() == 0;
    }

    private long getRemainingMillis() {
        return Math.max(0, totalMillis - (System.currentTimeMillis() - startMillis));
    }

    /**
     * The time left in "hh:mm:ss", counting a started second as whole, never below zero.
     */
    public String getFormattedTime() {
        long seconds = (getRemainingMillis() + 999) / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
