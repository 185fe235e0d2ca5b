package me.elb.setsumeisho.client.screens;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Collections;
import java.util.UUID;

import me.elb.setsumeisho.client.shaders.ScreenMinimizeShader;
import me.elb.setsumeisho.client.ui.IconRenderer;
import me.elb.setsumeisho.data.Color;
import me.elb.setsumeisho.data.InstructionConfigLoader;
import me.elb.setsumeisho.data.Timer;
import me.elb.setsumeisho.events.HandOmitState;
import me.elb.setsumeisho.networking.DynamicMessages;
import me.elb.setsumeisho.networking.packets.BackgroundTexturePacket;
import me.elb.setsumeisho.networking.packets.TriggerMinimizeCommandC2SPacket;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;

/**
 * Main overlay UI for the Setsumeisho instruction system.
 * 
 * Renders the instruction interface including:
 * - Background texture
 * - Title and subtitle text
 * - Control descriptions with icons
 * - Descriptive text
 * - Team branding logos
 * - Multi-stage fade in/out animations
 * 
 * Handles adaptive layout scaling based on screen size and user configuration.
 */
public class SetsumeishoOverlay {
    /** Whether the overlay is currently visible */
    private static boolean visible = false;

    /** Base background texture */
    private static final class_2960 BACKGROUND = class_2960.method_60655("setsumeisho", "textures/gui/background.png");
    /** Control point indicator */
    private static final class_2960 POINT = class_2960.method_60655("setsumeisho", "textures/gui/point.png");
    /** Team 1 branding logo */
    private static final class_2960 TEAM1 = class_2960.method_60655("setsumeisho", "textures/gui/logo2.png");
    /** Team 2 branding logo */
    private static final class_2960 TEAM2 = class_2960.method_60655("setsumeisho", "textures/gui/logo1.png");

    /** Singleton instance */
    private static SetsumeishoOverlay instance;

    /**
     * Enumeration of the overlay fade states during transitions.
     */
    private enum FadeState {
        /** No fade in progress */
        NONE,
        /** Fading in from transparent to opaque */
        FADE_IN,
        /** Short wait after the fade-in */
        WAIT,
        /** Fading out from opaque to transparent */
        FADE_OUT
    }

    /** Current fade state */
    private FadeState fadeState = FadeState.NONE;
    /** Timestamp of when the current fade started */
    private long fadeStartTime = 0;
    /** Duration of fade-in animation in seconds */
    private static final float FADE_IN_DURATION = 1.2f;
    /** Duration of fade-out animation in seconds */
    private static final float FADE_OUT_DURATION = 1.5f;
    /** Duration of the wait phase after the fade-in, in seconds */
    private static final float WAIT_DURATION = 0.6f;
    /** Tint color for the background */
    private final Color color;
    /** Whether the overlay is stopping */
    private boolean stop = false;

    /** Base width for layout calculations */
    private static final int BASE_WIDTH = 960;
    /** Base height for layout calculations */
    private static final int BASE_HEIGHT = 540;

    /** Active timer if specified in configuration */
    private Timer timer = null;
    /** Timer value the active timer was created from */
    private String timerString = null;

    /**
     * Starts the overlay animation from the beginning.
     */
    public static void show() {
        // visible stays false until updateFade finishes the fade-in. If no overlay has been
        // constructed yet, this call does nothing.
        visible = false;
        if (instance != null) {
            // Stop any running timer before restarting
            if (instance.timer != null) {
                // The Timer object is kept. If the timer value is unchanged, render reuses it and
                // updateFade starts it again when the fade-in ends.
                instance.timer.stop();
            }
            instance.stop = false;
            instance.fadeStartTime = System.currentTimeMillis();
            instance.fadeState = FadeState.FADE_IN;
        }
    }

    /**
     * Closes active overlay and triggers fade-out animation.
     */
    public static void close() {
        if (instance != null && !instance.stop) {
            instance.triggerStop();
        }
    }

    /**
     * Constructor for SetsumeishoOverlay.
     * 
     * @param color Tint color for the background
     */
    public SetsumeishoOverlay(Color color) {
        this.color = color;
        // The most recently constructed overlay replaces the static instance that show() and
        // close() act on.
        instance = this;
        // Disable the minimize shader
        ScreenMinimizeShader.get().enabled = false;
        // Set default shader transforms
        ScreenMinimizeShader.get().scale.set(0.375f, 0.375f, 1f);
        ScreenMinimizeShader.get().offset.set(1.34f, 0.4f);
    }

    /**
     * Calculates the uniform scale factor based on screen dimensions.
     * 
     * @param screenWidth  Screen width in pixels.
     * @param screenHeight Screen height in pixels.
     * @return Scale factor to apply to all UI elements.
     */
    private float getScaleFactor(int screenWidth, int screenHeight) {
        // Uses the smaller ratio so the 960x540 layout fits both axes: 1920x1200 gives 2.0 and
        // 2.22, so 2.0 is used.
        float scaleX = screenWidth / (float) BASE_WIDTH;
        float scaleY = screenHeight / (float) BASE_HEIGHT;
        return Math.min(scaleX, scaleY); // Uniform scaling
    }

    /**
     * Scales a horizontal pixel value by the given factor.
     * 
     * @param value Original X position or width.
     * @param scale Scale factor.
     * @return Scaled value.
     */
    private int scaleX(int value, float scale) {
        // Rounds to the nearest pixel: 30 at scale 0.8889 gives 26.67, so 27.
        return Math.round(value * scale);
    }

    /**
     * Scales a vertical pixel value by the given factor.
     * 
     * @param value Original Y position or height.
     * @param scale Scale factor.
     * @return Scaled value.
     */
    private int scaleY(int value, float scale) {
        return Math.round(value * scale);
    }

    /**
     * Renders the entire overlay with scaled text and elements.
     * 
     * @param gui The current drawing context.
     */
    public void render(class_332 gui) {
        if (!visible && fadeState == FadeState.NONE) {
            return;
        }

        int screenWidth = gui.method_51421();
        int screenHeight = gui.method_51443();
        class_327 font = class_310.method_1551().field_1772;
        float scaleFactor = getScaleFactor(screenWidth, screenHeight);

        // Runs first because it can change fadeState and visible for this frame, and the checks
        // below read both.
        updateFade(gui, screenWidth, screenHeight);

        // If we are only fading out, do not draw base layers
        if (fadeState == FadeState.FADE_OUT) {
            // During the fade-out only the black fade quad is drawn; instruction content
            // disappears at once.
            return; // fade overlay is already drawn in updateFade()
        }
        // During the fade-in visible is still false, so only the darkening quad shows. Content
        // appears from the wait phase on and keeps drawing after it, since visible is then true.
        if (!visible && fadeState != FadeState.WAIT) {
            return;
        }

        // Checks for the new texture
        class_2960 activeBg = BackgroundTexturePacket.getActiveBackground(BACKGROUND);

        // The tint multiplies the texture colour. It is reset to white afterwards because shader
        // colour is global render state.
        RenderSystem.enableBlend();
        RenderSystem.setShaderTexture(0, activeBg);
        RenderSystem.setShaderColor(this.color.red, this.color.green, this.color.blue, 1f);
        gui.method_25290(activeBg, 0, 0, 0f, 0f, screenWidth, screenHeight, screenWidth, screenHeight);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();

        var allPages = InstructionConfigLoader.getInstructions();
        var config = InstructionConfigLoader.getConfig();

        int xMargin = scaleX(30, scaleFactor);
        int yTopMargin = scaleY(30, scaleFactor);
        int t1W = scaleX(160, scaleFactor);
        int t1H = scaleY(51, scaleFactor);
        int t2W = scaleX(160, scaleFactor);
        int t2H = scaleY(51, scaleFactor);

        // Logos are drawn before the config check, so they show even with no instructions loaded.
        drawTexturedElement(gui, TEAM1, xMargin, yTopMargin - scaleY(5, scaleFactor), t1W, t1H);
        // The right logo's x works out to screenWidth - 160s - 25, with s the scale factor and 25
        // unscaled. At 960 wide and s = 1 it is 775.
        drawTexturedElement(gui, TEAM2, screenWidth - xMargin - t2W + scaleX(30, scaleFactor) - 25,
                yTopMargin - scaleY(5, scaleFactor), t2W, t2H);

        if (allPages.isEmpty() || config == null) {
            return;
        }
        // Only the first page is shown. The isEmpty check above keeps getFirst from throwing.
        var entry = allPages.getFirst();
        if (entry == null) {
            return;
        }

        // Config scales are multiplied by the screen factor. A non-null controls_scale or
        // description_scale on the entry overrides the config value.
        float scaleTitle = config.title_scale * scaleFactor;
        float scaleSub = config.subtitle_scale * scaleFactor;
        float scaleSection = config.title_controls_scale * scaleFactor;
        float scaleCtrl = (entry.controls_scale != null ? entry.controls_scale : config.controls_scale) * scaleFactor;
        float scaleDesc = (entry.description_scale != null ? entry.description_scale : config.description_scale)
                * scaleFactor;

        // Positions are fractions of the screen size, truncated: title_pos[1] = 0.2 on a 540 high
        // screen gives y 108.
        int subtitleY = (int) (screenHeight * config.subtitle_pos[1]);
        int titleY = (int) (screenHeight * config.title_pos[1]);
        int controlsY = (int) (screenHeight * config.controls_pos[1]);
        int instructionsY = (int) (screenHeight * config.description_pos[1]);

        // An entry timer overrides the config timer. Null or empty means no new timer is made.
        String timerValue = entry.timer != null ? entry.timer : config.timer;

        // Creates or resets the timer if the configuration changes
        if (timerValue != null && !timerValue.isEmpty()) {
            // A new Timer is built and started only when the value string changes. The same string
            // keeps the existing timer and its progress.
            if (timer == null || !timerValue.equals(timerString)) {
                timer = new Timer(timerValue);
                timerString = timerValue;
                timer.start();
            }
        }

        // Draws the timer (position configurable, default: center top)
        if (timer != null && timer.isRunning()) {
            String timeText = timer.getFormattedTime();
            // A timer_scale of 0 falls back to 1.5. Without timer_pos the timer sits at 50% of the
            // width and 12% of the height.
            float scaleTimer = (config.timer_scale != 0 ? config.timer_scale : 1.5f) * scaleFactor;
            float timerX = screenWidth * (config.timer_pos != null ? config.timer_pos[0] : 0.5f);
            float timerY = screenHeight * (config.timer_pos != null ? config.timer_pos[1] : 0.12f);

            gui.method_51448().method_22903();
            gui.method_51448().method_22905(scaleTimer, scaleTimer, 1f);
            // Coordinates are divided by the scale because the matrix is scaled. The x value
            // centres the text: timerX 480, width 30 and scale 1.5 give (480 - 22.5) / 1.5 = 305.
            gui.method_51433(font, timeText, (int) ((timerX - (font.method_1727(timeText) * scaleTimer) / 2) / scaleTimer),
                    (int) (timerY / scaleTimer), 0xFFFFFF, false);
            gui.method_51448().method_22909();

            // A finished timer starts the fade-out once; stop keeps later frames from calling it
            // again.
            if (timer.isFinished() && !stop) {
                triggerStop();
            }
        }

        drawScaledCentered(gui, font, fmt(entry.subtitle), (int) (screenWidth * config.subtitle_pos[0]), subtitleY, scaleSub,
                0xAAAAAA);
        drawScaledCentered(gui, font, fmt(entry.title), (int) (screenWidth * config.title_pos[0]), titleY, scaleTitle,
                0xFFFFFF);

        gui.method_51448().method_22903();
        gui.method_51448().method_22905(scaleSection, scaleSection, 1f);
        gui.method_51433(font, fmt(entry.title_controls), (int) (screenWidth * config.title_controls_pos[0] / scaleSection),
                (int) (controlsY / scaleSection), 0xFFDD55, false);
        gui.method_51448().method_22909();

        // Rows start 20 scaled pixels below the section title. Each row advances by 9 * scaleCtrl
        // plus 6 scaled pixels, which is 15 when both scales are 1.
        int currentY = controlsY + scaleY(20, scaleFactor);
        int iconSpacing = (int) (9 * scaleCtrl + scaleY(6, scaleFactor));
        int iconSize = scaleX(10, scaleFactor);

        for (String control : entry.controls) {
            // Each newline in a control makes its own row. Only the first row gets the bullet and
            // is indented past it.
            String[] lines = control.split("\n");
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                if (i == 0) {
                    // The cast applies before the halving, so the bullet is centred on the row in
                    // whole pixels: scaleCtrl 1.5 and iconSize 10 give (int) 3.5 / 2 = 1.
                    drawTexturedElement(gui, POINT, xMargin + scaleX(5, scaleFactor),
                            currentY + (int) (9 * scaleCtrl - iconSize) / 2, iconSize, iconSize);
                }
                gui.method_51448().method_22903();
                gui.method_51448().method_22905(scaleCtrl, scaleCtrl, 1f);
                int textX = (int) ((i == 0 ? xMargin + scaleX(5, scaleFactor) + iconSize + scaleX(5, scaleFactor)
                        : xMargin + scaleX(5, scaleFactor)) / scaleCtrl);
                IconRenderer.drawTextWithIcons(gui, font, fmt(line), textX, (int) (currentY / scaleCtrl), 0xDDDDDD);
                gui.method_51448().method_22909();
                currentY += iconSpacing;
            }
        }

        gui.method_51448().method_22903();
        gui.method_51448().method_22905(scaleSection, scaleSection, 1f);
        gui.method_51433(font, fmt(entry.title_description), (int) (screenWidth * config.title_description_pos[0] / scaleSection),
                (int) (instructionsY / scaleSection), 0xFFAAAA, false);
        gui.method_51448().method_22909();

        // The description wraps at 80% of the screen width and is skipped when null or empty.
        if (entry.description != null && !entry.description.isEmpty()) {
            drawMultilineText(gui, fmt(entry.description), xMargin, instructionsY + scaleY(25, scaleFactor),
                    (int) (screenWidth * 0.8f), scaleDesc);
        }
    }

    /**
     * Draws a fade overlay and transitions between fade states
     * based on elapsed time.
     * 
     * @param gui          the current drawing context.
     * @param screenWidth  the screen width in pixels.
     * @param screenHeight the screen height in pixels.
     */
    private void updateFade(class_332 gui, int screenWidth, int screenHeight) {
        if (fadeState == FadeState.NONE)
            return;

        long now = System.currentTimeMillis();
        float elapsed = (now - fadeStartTime) / 1000f;
        float alpha = 0f;

        switch (fadeState) {
            case FADE_IN:
                // Gradually increases opacity
                alpha = Math.min(1f, elapsed / FADE_IN_DURATION);
                if (elapsed >= FADE_IN_DURATION) {
                    // moves on to wait phase and make overlay visible
                    fadeState = FadeState.WAIT;
                    // Resetting the start time makes the wait phase count from the end of the
                    // fade-in.
                    fadeStartTime = now;
                    visible = true;
                    HandOmitState.setInstructionsActive(true);
                    // Starts timer when fade-in ends
                    if (timer != null && !timer.isRunning()) {
                        timer.start();
                    }
                    UUID selfUuid = class_310.method_1551().field_1724 != null
                            ? class_310.method_1551().field_1724.method_5667()
                            : null;
                    // The minimize request is sent only when selfUuid is non-null; otherwise this
                    // transition sends nothing.
                    if (selfUuid != null) {
                        float[] pos = InstructionConfigLoader.getConfig().minimize_position;
                        float[] scale = InstructionConfigLoader.getConfig().minimize_scale;
                        DynamicMessages.sendToServer(
                                new TriggerMinimizeCommandC2SPacket(true, Collections.singletonList(selfUuid),
                                        pos,
                                        scale));
                    }
                }
                break;
            case WAIT:
                // No fade overlay during the wait phase
                alpha = 0f;
                // After the wait, fadeState returns to NONE with visible true, so the overlay
                // stays up until close() or the timer ends it.
                if (elapsed >= WAIT_DURATION) {
                    fadeState = FadeState.NONE;
                }
                break;
            case FADE_OUT:
                // Gradually decreases opacity
                alpha = 1f - Math.min(1f, elapsed / FADE_OUT_DURATION);
                if (elapsed >= FADE_OUT_DURATION) {
                    // Ends animation and stops drawing overlay
                    fadeState = FadeState.NONE;
                    visible = false;
                    HandOmitState.setInstructionsActive(false);
                    UUID selfUuid = class_310.method_1551().field_1724 != null
                            ? class_310.method_1551().field_1724.method_5667()
                            : null;
                    // triggerStop already sent this same false request when the fade-out began; it
                    // is sent again here at the end.
                    if (selfUuid != null) {
                        float[] pos = InstructionConfigLoader.getConfig().minimize_position;
                        float[] scale = InstructionConfigLoader.getConfig().minimize_scale;
                        DynamicMessages.sendToServer(
                                new TriggerMinimizeCommandC2SPacket(false, Collections.singletonList(selfUuid),
                                        pos,
                                        scale));
                    }

                }
                break;
            default:
                alpha = 0f;
                break;
        }

        // Draws dark overlay with current alpha level
        int intAlpha = (int) (alpha * 255);
        gui.method_25294(0, 0, screenWidth, screenHeight, (intAlpha << 24));
    }

    /**
     * Starts the fade-out animation to close the UI.
     * Notifies the server to unminimize the local player.
     */
    public void triggerStop() {
        if (stop || fadeState == FadeState.FADE_OUT)
            return;

        stop = true;
        // Stops timer when closing the screen
        if (timer != null) {
            timer.stop();
        }
        // Clear temporary instruction entries
        InstructionConfigLoader.clearTemporaryEntries();
        // Clear dynamic background received from the server (return to default)
        BackgroundTexturePacket.clearDynamicBackground();

        // Starts fade out transition
        fadeStartTime = System.currentTimeMillis();
        fadeState = FadeState.FADE_OUT;
        // Sends player UUID back to server to unminimize only client player
        UUID selfUuid = class_310.method_1551().field_1724 != null
                ? class_310.method_1551().field_1724.method_5667()
                : null;
        if (selfUuid != null) {
            InstructionConfigLoader.Config config = InstructionConfigLoader.getConfig();
            float[] pos = config != null ? config.minimize_position : new float[] { 0.57f, 0.395f };
            float[] scale = config != null ? config.minimize_scale : new float[] { 0.36f, 0.356f };
            DynamicMessages.sendToServer(
                    new TriggerMinimizeCommandC2SPacket(false, Collections.singletonList(selfUuid), pos,
                            scale));
        }
    }

    /**
     * Turns "&" format codes into the "§" codes the text renderer draws, so "&aHi" becomes "§aHi";
     * other "&" characters, such as "&z", are kept. Null passes through.
     */
    static String fmt(String text) {
        if (text == null) return null;
        return text.replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1");
    }

    /**
     * Renders text centered horizontally with a specific scale.
     * 
     * @param gui     the drawing context.
     * @param font    the active text renderer.
     * @param text    the string to display.
     * @param centerX the center X coordinate.
     * @param y       the vertical position in the window.
     * @param scale   the multiplier to scale the text size.
     * @param color   the color of the text.
     */
    private void drawScaledCentered(class_332 gui, class_327 font, String text, int centerX, int y, float scale,
            int color) {
        if (text == null)
            return;
        // Centring example: centerX 480, text width 100 and scale 2 give x 380. That is drawn at
        // 190 in scaled space, which lands at 380 on screen.
        int x = (int) (centerX - (font.method_1727(text) * scale) / 2);
        gui.method_51448().method_22903();
        gui.method_51448().method_22905(scale, scale, 1f);
        gui.method_51433(font, text, (int) (x / scale), (int) (y / scale), color, false);
        gui.method_51448().method_22909();
    }

    /**
     * Renders text supporting newlines and automatic multi-line wrapping.
     * Applies a scale multiplier to each line.
     * 
     * @param g        the drawing context.
     * @param text     the text to render.
     * @param x        the left-most X position.
     * @param y        the starting vertical position.
     * @param maxWidth the maximum pixel width before wrapping.
     * @param scale    the multiplier to scale the text.
     */
    private void drawMultilineText(class_332 g, String text, int x, int y, int maxWidth, float scale) {
        class_327 font = class_310.method_1551().field_1772;
        int lineHeight = (int) (9 * scale);
        g.method_51448().method_22903();
        g.method_51448().method_22905(scale, scale, 1f);
        int currentY = y;
        for (String rawLine : text.split("\n")) {
            // Wrap width is divided by the scale because wrapping measures unscaled text: 768 at
            // scale 2 wraps at 384.
            for (class_5481 line : font.method_1728(class_2561.method_43470(rawLine), (int) (maxWidth / scale))) {
                g.method_51430(font, line, (int) (x / scale), (int) (currentY / scale), 0xCCCCCC, false);
                currentY += lineHeight;
            }
        }
        g.method_51448().method_22909();
    }

    /**
     * Draws a texture quad to the screen using blend states.
     * 
     * @param gui   the drawing context.
     * @param tex   the texture identifier.
     * @param x     the X position.
     * @param y     the Y position.
     * @param reqW  the target render width.
     * @param reqH  the target render height.
     */
    private void drawTexturedElement(class_332 gui, class_2960 tex, int x, int y, int reqW, int reqH) {
        RenderSystem.setShaderTexture(0, tex);
        RenderSystem.enableBlend();
        gui.method_25290(tex, x, y, 0f, 0f, reqW, reqH, reqW, reqH);
        RenderSystem.disableBlend();
    }
}
