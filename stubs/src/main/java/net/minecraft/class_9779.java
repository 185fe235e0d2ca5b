// Stand-in for Minecraft's render tick counter handed to HUD renderers.
package net.minecraft;

public record class_9779(float tickDelta) {
}
