package me.elb.setsumeisho.client.screens;

import me.elb.setsumeisho.data.Color;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Handles registration and lifecycle of the instruction overlay.
 * 
 * Bridges between the overlay UI and the game's HUD rendering system.
 */
public class SetsumeishoOverlayRenderer {
    /** Singleton overlay instance with a white tint */
    private static final SetsumeishoOverlay overlay = new SetsumeishoOverlay(new Color(1f, 1f, 1f));

    /**
     * Registers the overlay with Fabric's HUD render callback system.
     * Must be called during client initialization.
     */
    public static void register() {
        // Touching this class builds the overlay in its static field, which sets the overlay's
        // instance and disables the minimize shader. Registering here makes that happen during
        // client init.
        HudRenderCallback.EVENT.register(SetsumeishoOverlayRenderer::onRenderOverlay);
    }

    /**
     * Shows the instruction overlay with startup animation.
     */
    public static void showOverlay() {
        SetsumeishoOverlay.show();
    }

    /**
     * Closes the overlay with exit animation.
     */
    public static void closeOverlay() {
        SetsumeishoOverlay.close();
    }

    /**
     * Render callback invoked by Fabric's HUD system each frame.
     * 
     * @param guiGraphics the drawing context
     * @param deltaTracker provides frame timing information
     */
    private static void onRenderOverlay(class_332 guiGraphics, class_9779 deltaTracker) {
        // Called every HUD frame; render returns at once while the overlay is idle. The frame
        // timing argument is not used.
        overlay.render(guiGraphics);
    }

    /**
     * @return the singleton overlay instance
     */
    public static SetsumeishoOverlay getOverlay() {
        return overlay;
    }
}
