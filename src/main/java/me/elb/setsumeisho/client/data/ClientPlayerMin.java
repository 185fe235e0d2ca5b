/*
 * Holds the client's copy of the minimize state: an enabled flag, a position and a size. Every
 * read and write goes through the single `LOCK`, so threads see consistent single values. Until a
 * setter runs, the flag is false and all floats are 0.
 */
package me.elb.setsumeisho.client.data;

public class ClientPlayerMin {
    /**
     * Private lock object shared by all accessors, so code outside the class can't hold it.
     */
    private static final Object LOCK = new Object();

    private static boolean enabled;
    private static float posX;
    private static float posY;
    private static float sizeX;
    private static float sizeY;

    // -- Enabled flag --

    public static void setEnabled(boolean value) {
        synchronized (LOCK) {
            enabled = value;
        }
    }

    public static boolean isEnabled() {
        synchronized (LOCK) {
            return enabled;
        }
    }

    // -- Position --

    public static void setPosition(float x, float y) {
        // Both coordinates change under one lock, so a single call never leaves one axis updated
        // without the other.
        synchronized (LOCK) {
            posX = x;
            posY = y;
        }
    }

    public static float getPosX() {
        synchronized (LOCK) {
            return posX;
        }
    }

    public static float getPosY() {
        synchronized (LOCK) {
            return posY;
        }
    }

    // -- Size --

    public static void setSize(float sx, float sy) {
        synchronized (LOCK) {
            sizeX = sx;
            sizeY = sy;
        }
    }

    public static float getSizeX() {
        synchronized (LOCK) {
            return sizeX;
        }
    }

    public static float getSizeY() {
        synchronized (LOCK) {
            return sizeY;
        }
    }

    // -- Bulk update --

    public static void setState(boolean enabled, float posX, float posY, float sizeX, float sizeY) {
        synchronized (LOCK) {
            ClientPlayerMin.enabled = enabled;
            ClientPlayerMin.posX = posX;
            ClientPlayerMin.posY = posY;
            ClientPlayerMin.sizeX = sizeX;
            ClientPlayerMin.sizeY = sizeY;
        }
    }
}
