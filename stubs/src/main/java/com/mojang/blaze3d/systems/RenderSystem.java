// Stand-in for Minecraft's render state: keeps the shader colour that tints textures.
package com.mojang.blaze3d.systems;

import net.minecraft.class_2960;

public final class RenderSystem {
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};

    private RenderSystem() {
    }

    /**
     * Blending and texture binding do nothing here; Minecraft's versions change the GPU state.
     */
    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void setShaderTexture(int unit, class_2960 texture) {
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    public static float[] getShaderColor() {
        return shaderColor.clone();
    }
}
