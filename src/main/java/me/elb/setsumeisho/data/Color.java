package me.elb.setsumeisho.data;

/**
 * An RGB tint with each channel from 0 to 1, as RenderSystem.setShaderColor takes it.
 */
public class Color {
    public final float red;
    public final float green;
    public final float blue;

    public Color(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
