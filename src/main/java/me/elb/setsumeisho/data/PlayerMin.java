/*
 * Holds a per-player record of an enabled flag plus an x/y position and an x/y size, which can be
 * overwritten from another instance or written to and read from a class_2487 under five fixed
 * string keys.
 */
package me.elb.setsumeisho.data;

import net.minecraft.class_2487;

public class PlayerMin {
    private boolean enabled;
    private float posX;
    private float posY;
    private float sizeX;
    private float sizeY;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }

    public void setPosition(float x, float y) { this.posX = x; this.posY = y; }
    public float getPosX() { return posX; }
    public float getPosY() { return posY; }

    public void setSize(float x, float y) { this.sizeX = x; this.sizeY = y; }
    public float getSizeX() { return sizeX; }
    public float getSizeY() { return sizeY; }

    /**
     * Overwrites all five fields, so afterwards this instance matches source exactly; source must
     * not be null.
     */
    public void copyFrom(PlayerMin source) {
        this.enabled = source.enabled;
        this.posX = source.posX;
        this.posY = source.posY;
        this.sizeX = source.sizeX;
        this.sizeY = source.sizeY;
    }

    /**
     * The keys written here ("enabled", "posX", "posY", "sizeX", "sizeY") are the ones loadNBTData
     * reads back, in the same order.
     */
    public void saveNBTData(class_2487 nbt) {
        nbt.method_10556("enabled", enabled);
        nbt.method_10548("posX", posX);
        nbt.method_10548("posY", posY);
        nbt.method_10548("sizeX", sizeX);
        nbt.method_10548("sizeY", sizeY);
    }

    /**
     * Keys must match those written in saveNBTData exactly.
     */
    public void loadNBTData(class_2487 nbt) {
        enabled = nbt.method_10577("enabled");
        posX = nbt.method_10583("posX");
        posY = nbt.method_10583("posY");
        sizeX = nbt.method_10583("sizeX");
        sizeY = nbt.method_10583("sizeY");
    }
}
