package me.elb.Setsumeisho.data;

import net.minecraft.nbt.CompoundTag;

/**
 * Per-player minimize state: an on/off flag plus a position pair and a size pair.
 */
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
     * A new field must be added here and in both NBT methods, or it is lost on respawn or reload.
     */
    public void copyFrom(PlayerMin source) {
        this.enabled = source.enabled;
        this.posX = source.posX;
        this.posY = source.posY;
        this.sizeX = source.sizeX;
        this.sizeY = source.sizeY;
    }

    public void savedNBTData(CompoundTag nbt) {
        nbt.m_128379_("enabled", enabled);
        nbt.m_128350_("posX", posX);
        nbt.m_128350_("posY", posY);
        nbt.m_128350_("sizeX", sizeX);
        nbt.m_128350_("sizeY", sizeY);
    }

    /**
     * Keys must match those written in savedNBTData exactly.
     */
    public void loadNBTData(CompoundTag nbt) {
        enabled = nbt.m_128471_("enabled");
        posX = nbt.m_128457_("posX");
        posY = nbt.m_128457_("posY");
        sizeX = nbt.m_128457_("sizeX");
        sizeY = nbt.m_128457_("sizeY");
    }
}
