/*
 * Draws a full-screen instruction overlay with a timed black fade-in and fade-out, showing the
 * first loaded instruction entry: background, logos, title, subtitle, bulleted controls, wrapped
 * description and an optional countdown. show() arms FADE_IN on the most recently constructed
 * instance, and render() then draws each frame and ends by calling updateFade, which darkens the
 * screen and advances FadeState by wall-clock time. When the fade-in completes, and again when the
 * fade-out completes, a minimize packet naming the local player is sent to the server. A finished
 * timer or an external call to triggerStop starts FADE_OUT; resetState clears everything at once
 * with no fade.
 */
package me.elb.Setsumeisho.client.screens;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import me.elb.Setsumeisho.client.config.InstructionConfigLoader;
import me.elb.Setsumeisho.client.ui.IconRenderer;
import me.elb.Setsumeisho.client.utils.Color;
import me.elb.Setsumeisho.client.utils.Timer;
import me.elb.Setsumeisho.networking.DynamicMessages;
import me.elb.Setsumeisho.networking.packets.BackgroundTexturePacket;
import me.elb.Setsumeisho.networking.packets.TriggerMinimizeCommandC2SPacket;
import me.elb.Setsumeisho.shaders.ScreenMinimizeShader;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribed to the Forge event bus on the client only; each constructed instance replaces the
 * static instance that the static show and resetState methods act on.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class InstruccionesOverlay {

    /**
     * Shared across instances; set to true only when FADE_IN completes, and cleared by show,
     * resetState and the FADE_OUT black phase. While it is false and fadeState is NONE, render
     * draws nothing.
     */
    private static boolean visible = false;

    /**
     * Passed to BackgroundTexturePacket.getActiveBackground when the background is chosen in
     * render.
     */
    private static final ResourceLocation BACKGROUND = ResourceLocation.fromNamespaceAndPath("setsumeisho", "textures/gui/background.png");
    private static final ResourceLocation POINT = ResourceLocation.fromNamespaceAndPath("setsumeisho", "textures/gui/point.png");
    private static final ResourceLocation SPONSOR = ResourceLocation.fromNamespaceAndPath("setsumeisho", "textures/gui/sponsor.png");
    private static final ResourceLocation FUJI = ResourceLocation.fromNamespaceAndPath("setsumeisho", "textures/gui/studio.png");

    public static void show() {
        visible = false;

        if (instance != null) {
            if (instance.timer != null) instance.timer.stop();
            instance.stop = false;
            instance.reverse = false;
            instance.fadeStartTime = System.currentTimeMillis();
            instance.fadeState = FadeState.FADE_IN;
            instance.renderInstructionsAlpha = 0f;

            instance.timer = null;
            instance.timerString = null;
        }
    }

    /**
     * Aplica un valor alpha (0-1) a un color RGB.
     * Devuelve un color ARGB con el alpha modificado.
     */
    private static int applyAlphaToColor(int rgb, float alpha) {
        // Example: alpha 0.5 gives round(127.5) = 128 (0x80), so rgb 0xFFFFFF becomes 0x80FFFFFF;
        // any alpha bits already in rgb are masked off first.
        int alphaInt = Math.round(255 * alpha);
        rgb &= 0x00FFFFFF;
        return (alphaInt << 24) | rgb;
    }

    private enum FadeState { NONE, FADE_IN, WAIT, FADE_OUT }
    private FadeState fadeState = FadeState.NONE;
    private long fadeStartTime = 0L;
    /**
     * updateFade splits FADE_IN into 0.6 s of darkening and 0.6 s of content fade. It splits
     * FADE_OUT into a 0.4 s darken (one third), a black hold until 0.5 s, and a 0.7 s clear ending
     * at 1.2 s.
     */
    private static final float FADE_IN_DURATION = 1.2f;
    private static final float FADE_OUT_DURATION = 1.2f;
    private static final float WAIT_DURATION = 0.6f;

    private final Color color;
    private boolean reverse = false;
    private boolean stop = false;

    private Timer timer = null;
    private String timerString = null;

    /**
     * Last constructed overlay; show and resetState do nothing to any overlay while this is null.
     */
    private static InstruccionesOverlay instance;

    public InstruccionesOverlay(Color color) {
        this.color = color;
        instance = this;

        // The shader starts disabled and with a fixed scale and offset; resetState disables it
        // again.
        ScreenMinimizeShader.get().enable = false;
        ScreenMinimizeShader.get().scale.set(0.375f, 0.375f, 1.0f);
        ScreenMinimizeShader.get().offset.set(1.34f, 0.40f);
    }

    /**
     * Content alpha during FADE_IN. updateFade writes it at the end of render and render reads it
     * at the start of the next frame, so the content lags the overlay by one frame.
     */
    private float renderInstructionsAlpha = 0f;

    // === CONFIGURACIÓN DE ESCALADO ===
    private static final int BASE_WIDTH = 960;
    private static final int BASE_HEIGHT = 540;

    /**
     * Fits the 960x540 layout inside the screen using the smaller ratio. For example, 480x360
     * gives min(0.5, 0.667) = 0.5, so scaled sizes never overflow the narrower axis.
     */
    private float getScaleFactor(int screenWidth, int screenHeight) {
        float widthScale = (float) screenWidth / BASE_WIDTH;
        float heightScale = (float) screenHeight / BASE_HEIGHT;
        return Math.min(widthScale, heightScale);
    }

    /**
     * Example: scaleX(30, 1920) = 30 * 1920 / 960 = 60.
     */
    private int scaleX(int value, int screenWidth) {
        return (int) (value * screenWidth / (float) BASE_WIDTH);
    }

    /**
     * Always scales the fixed top margin of 30: a height of 540 gives 30 and a height of 1080
     * gives 60.
     */
    private int scaleY(int screenHeight) {
        return (int) (30 * screenHeight / (float) BASE_HEIGHT);
    }

    // === MÉTODO PRINCIPAL DE RENDERIZADO ===
    public void render(GuiGraphics gui, float partialTick) {
        if (!visible && fadeState == FadeState.NONE) return;

        int screenWidth = gui.m_280182_();
        int screenHeight = gui.m_280206_();
        Font font = Minecraft.m_91087_().f_91062_;
        float scaleFactor = getScaleFactor(screenWidth, screenHeight);

        float fadeAlpha = 1.0f;

        // During FADE_OUT the content fades linearly over the first 0.4 s (elapsed 0.2 gives 0.5)
        // while updateFade darkens the screen over the same span.
        if (fadeState == FadeState.FADE_OUT) {
            long now = System.currentTimeMillis();
            float elapsed = (now - fadeStartTime) / 1000.0f;
            if (elapsed < FADE_OUT_DURATION / 3) {
                // Primera parte: fade lineal del contenido
                fadeAlpha = 1.0f - Math.min(1.0f, elapsed / (FADE_OUT_DURATION / 3));
            } else {
                // Segunda parte: contenido oculto
                fadeAlpha = 0.0f;
            }
        } else if (fadeState == FadeState.FADE_IN) {
            fadeAlpha = renderInstructionsAlpha;
        }

        // Even when no content is visible, updateFade must still run so that the black overlay is
        // drawn and the state can advance.
        if (fadeAlpha <= 0.0f) {
            updateFade(gui, screenWidth, screenHeight);
            return;
        }
        // While visible is false, content is drawn only during WAIT or FADE_IN; in any other state
        // the frame only advances the fade.
        if (!visible && fadeState != FadeState.WAIT && fadeState != FadeState.FADE_IN) {
            updateFade(gui, screenWidth, screenHeight);
            return;
        }

        // === PANTALLA PRINCIPAL ===
        ResourceLocation activeBg = BackgroundTexturePacket.getActiveBackground(BACKGROUND);

        RenderSystem.enableBlend();
        RenderSystem.setShaderTexture(0, activeBg);
        // Multiplying RGB by fadeAlpha darkens the tinted background toward black as well as
        // making it transparent.
        RenderSystem.setShaderColor(color.red * fadeAlpha, color.green * fadeAlpha, color.blue * fadeAlpha, fadeAlpha);
        gui.m_280163_(activeBg, 0, 0, 0f, 0f, screenWidth, screenHeight, screenWidth, screenHeight);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();

        List<InstructionConfigLoader.Entry> allPages = InstructionConfigLoader.getInstructions();
        InstructionConfigLoader.Config config = InstructionConfigLoader.getConfig();

        // === ELEMENTOS DECORATIVOS ===
        int xMargin = scaleX(30, screenWidth);
        int yTopMargin = scaleY(screenHeight);
        int sponsorSize = (int) (60 * scaleFactor);
        int fujiWidth = (int) (160 * scaleFactor);
        int fujiHeight = (int) (51 * scaleFactor);
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, fadeAlpha);
        drawTexturedElement(gui, SPONSOR, xMargin, yTopMargin - (int)(10 * scaleFactor), sponsorSize, sponsorSize);
        drawTexturedElement(gui, FUJI, screenWidth - xMargin - fujiWidth, yTopMargin - (int)(5 * scaleFactor), fujiWidth, fujiHeight);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
        // With no pages or no config, only the background and logos are drawn, but the fade still
        // advances.
        if (allPages.isEmpty() || config == null) {
            updateFade(gui, screenWidth, screenHeight);
            return;
        }
        // Only the first entry is ever shown.
        InstructionConfigLoader.Entry entry = allPages.get(0);
        // This return skips updateFade, so no overlay is drawn this frame. Because timing uses
        // wall-clock time, the transitions still catch up on a later frame.
        if (entry == null) return;
        // === ESCALAS DE TEXTO ESCALADAS ===
        float scaleTitle = config.title_scale * scaleFactor;
        float scaleSub = config.subtitle_scale * scaleFactor;
        float scaleSection = config.title_controls_scale * scaleFactor;
        // A non-null per-entry scale overrides the config value for controls; the description
        // scale below works the same way.
        float scaleControls = (entry.controls_scale != null ? entry.controls_scale.floatValue() : config.controls_scale) * scaleFactor;
        float scaleDescription = (entry.description_scale != null ? entry.description_scale.floatValue() : config.description_scale) * scaleFactor;

        // === POSICIONES Y YS ===
        int subtitleY = (int) (screenHeight * config.subtitle_pos[1]);
        int titleY = (int) (screenHeight * config.title_pos[1]);
        int controlsY = (int) (screenHeight * config.controls_pos[1]);
        int instructionsY = (int) (screenHeight * config.description_pos[1]);

        // === SISTEMA DE TIMER ===
        String timerValue = (entry.timer != null) ? entry.timer : config.timer;
        if (timerValue != null && !timerValue.isEmpty()) {
            // The timer is rebuilt and restarted only when none exists or the string has changed,
            // so it keeps counting across frames. show clears it so that the next show starts a
            // fresh one.
            if (timer == null || !timerValue.equals(timerString)) {
                timer = new Timer(timerValue);
                timerString = timerValue;
                timer.start();
            }
        }
        if (timer != null && timer.isRunning()) {
            String timeText = timer.getFormattedTime();

            // A timer_scale of 0 falls back to 1.5, and a null timer_pos falls back to the point
            // (0.5, 0.12).
            float scaleTimer = (config.timer_scale != 0 ? config.timer_scale : 1.5f) * scaleFactor;
            float timerX = screenWidth * (config.timer_pos != null ? config.timer_pos[0] : 0.5f);
            float timerY = screenHeight * (config.timer_pos != null ? config.timer_pos[1] : 0.12f);
            gui.m_280168_().m_85836_();
            gui.m_280168_().m_85841_(scaleTimer, scaleTimer, 1f);
            // Centring is done in screen pixels and then divided by the pose scale. Example:
            // timerX 480, text width 40, scale 2 gives (480 - 40) / 2 = 220.
            int drawX = (int)((timerX - font.m_92895_(timeText) * scaleTimer / 2) / scaleTimer);
            int drawY = (int)(timerY / scaleTimer);
            int timerColor = applyAlphaToColor(0xFFFFFF, fadeAlpha);
            gui.m_280056_(font, timeText, drawX, drawY, timerColor, false);
            gui.m_280168_().m_85849_();

            // The stop flag makes the finished timer start the fade-out only once.
            if (timer.isFinished() && !stop) {
                triggerStop();
            }
        }
        // === TÍTULOS E INFORMACIÓN ===
        // Subtítulo
        drawScaledCentered(gui, font, fmt(entry.subtitle), (int)(screenWidth * config.subtitle_pos[0]), subtitleY, scaleSub, applyAlphaToColor(0xAAAAAA, fadeAlpha));
        // Título principal
        drawScaledCentered(gui, font, fmt(entry.title), (int)(screenWidth * config.title_pos[0]), titleY, scaleTitle, applyAlphaToColor(0xFFFFFF, fadeAlpha));
        // === SECCIÓN CONTROLES ===
        gui.m_280168_().m_85836_();
        gui.m_280168_().m_85841_(scaleSection, scaleSection, 1f);
        // X is a screen fraction and Y is in screen pixels; both are divided by scaleSection
        // because the pose is scaled.
        gui.m_280056_(font, fmt(entry.title_controls), (int)(screenWidth * config.title_controls_pos[0] / scaleSection), (int)(controlsY / scaleSection), applyAlphaToColor(0xFFDD55, fadeAlpha), false);
        gui.m_280168_().m_85849_();

        // The controls list starts 20 scaled pixels below the controls heading.
        int currentY = controlsY + (int)(20 * scaleFactor);
        // Vertical step per line: the font height of 9 times the scale, plus 6. Example:
        // scaleControls 1 gives 15 pixels.
        int iconSpacing = (int)(9 * scaleControls + 6);
        int pointMargin = scaleX(35, screenWidth);

        // Each control may span several lines separated by newlines; only its first line gets the
        // bullet point.
        for (String control : entry.controls) {
            String[] lines = control.split("\n");
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                int iconSize = (int)(10 * scaleFactor);

                if (i == 0) {
                    RenderSystem.enableBlend();
                    RenderSystem.setShaderColor(1f, 1f, 1f, fadeAlpha);
                    // Centres the bullet on the text line; the difference is truncated to int
                    // before it is halved.
                    drawTexturedElement(gui, POINT, pointMargin, currentY + (int)(9 * scaleControls - iconSize) / 2, iconSize, iconSize);
                    RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                    RenderSystem.disableBlend();
                }

                gui.m_280168_().m_85836_();
                gui.m_280168_().m_85841_(scaleControls, scaleControls, 1f);
                // The first line is indented past the bullet plus a 5-pixel scaled gap;
                // continuation lines align with the bullet's left edge.
                IconRenderer.drawTextWithIcons(gui, font, fmt(line), (int)((i == 0 ? pointMargin + iconSize + (int)(5 * scaleFactor) : pointMargin) / scaleControls), (int)(currentY / scaleControls), applyAlphaToColor(0xDDDDDD, fadeAlpha));
                gui.m_280168_().m_85849_();

                currentY += iconSpacing;
            }
        }
        // === DESCRIPCIÓN ===
        gui.m_280168_().m_85836_();
        gui.m_280168_().m_85841_(scaleSection, scaleSection, 1f);
        gui.m_280056_(font, fmt(entry.title_description), (int)(screenWidth * config.title_description_pos[0] / scaleSection), (int)(instructionsY / scaleSection), applyAlphaToColor(0xFFAAAA, fadeAlpha), false);
        gui.m_280168_().m_85849_();

        if (entry.description != null && !entry.description.isEmpty()) {
            // The description is wrapped to 80% of the screen width, starting 25 scaled pixels
            // below its heading.
            int instructionsWidth = (int) (screenWidth * 0.8f);
            drawMultilineText(gui, fmt(entry.description), xMargin, instructionsY + (int)(25 * scaleFactor), instructionsWidth, scaleDescription, applyAlphaToColor(0xCCCCCC, fadeAlpha));
        }

        // === SISTEMA DE FADE ===
        updateFade(gui, screenWidth, screenHeight);
    }

    /**
     * Draws the black overlay for the current frame and moves fadeState along by wall-clock time
     * since fadeStartTime. FADE_IN moves to WAIT and then to NONE, and FADE_OUT moves to NONE; the
     * sequence pauses wherever render returns before calling this method.
     */
    private void updateFade(GuiGraphics gui, int width, int height) {
        if (fadeState == FadeState.NONE) return;
        long now = System.currentTimeMillis();
        float elapsed = (now - fadeStartTime) / 1000f;

        final float FADE_IN_BLACK_DURATION = 0.6f;
        final float FADE_IN_CONTENT_DURATION = 0.6f;

        switch (fadeState) {
            case FADE_IN:
                if (elapsed < FADE_IN_BLACK_DURATION) {
                    // FASE 1: Oscurecimiento progresivo de la pantalla
                    float alpha = Math.min(1f, elapsed / FADE_IN_BLACK_DURATION);
                    // Example: at elapsed 0.3 s, alpha is 0.5, giving 0x7F000000, a half-black
                    // fill.
                    gui.m_280509_(0, 0, width, height, ((int)(alpha * 255) << 24) | 0x000000);
                    renderInstructionsAlpha = 0f;
                } else if (elapsed < FADE_IN_DURATION) {
                    // FASE 2: the black clears as the content, drawn at renderInstructionsAlpha, fades in
                    gui.m_280509_(0, 0, width, height, applyAlphaToColor(0x000000, 1f - renderInstructionsAlpha));
                    // FASE 3: Contenido con fade suave
                    float contentElapsed = elapsed - FADE_IN_BLACK_DURATION;
                    renderInstructionsAlpha = Math.min(1f, contentElapsed / FADE_IN_CONTENT_DURATION);
                } else {
                    // FASE 4: Completado
                    fadeState = FadeState.WAIT;
                    fadeStartTime = now;
                    visible = true;
                    renderInstructionsAlpha = 1f;

                    // Lanzar animación en el mismo instante en que termina el fade-in
                    UUID selfUuid = Minecraft.m_91087_().f_91074_ != null ? Minecraft.m_91087_().f_91074_.m_20148_() : null;
                    if (selfUuid != null) {
                        InstructionConfigLoader.Config config = InstructionConfigLoader.getConfig();
                        // When no config is loaded, the minimize packet uses built-in fallback
                        // position and scale pairs.
                        float[] pos = config != null ? config.minimize_position : new float[]{0.57f, 0.395f};
                        float[] scl = config != null ? config.minimize_scale : new float[]{0.36f, 0.356f};
                        // true is sent when the fade-in ends; the fade-out end and triggerStop
                        // send false.
                        DynamicMessages.sendToServer(new TriggerMinimizeCommandC2SPacket(true, Collections.singletonList(selfUuid), pos, scl));
                    }
                }
                return;

            case WAIT:
                // Pantalla principal visible durante la espera
                if (elapsed >= WAIT_DURATION) {
                    fadeState = FadeState.NONE;
                }
                break;

            case FADE_OUT:
                if (elapsed < FADE_OUT_DURATION / 3) {
                    // FASE 1: Fade suave de la pantalla principal
                    float alpha = Math.min(1f, elapsed / (FADE_OUT_DURATION / 3));
                    int intAlpha = (int) (alpha * 255);
                    // Example: at elapsed 0.2 s, alpha is 0.2 / 0.4 = 0.5, giving 0x7F000000.
                    gui.m_280509_(0, 0, width, height, (intAlpha << 24));
                } else if (elapsed < 0.5f) {
                    // FASE 2: Pantalla negra
                    visible = false;
                    gui.m_280509_(0, 0, width, height, 0xFF000000);
                } else {
                    // FASE 3: Fade out desde pantalla negra
                    visible = false;
                    // Example: at elapsed 0.85 s, progress is 0.5, so alpha is 0.5 and the fill is
                    // 0x7F000000; the fill reaches 0 at 1.2 s.
                    float fadeProgress = (elapsed - 0.5f) / 0.7f;
                    float alpha = 1.0f - Math.min(1f, fadeProgress);
                    int intAlpha = (int) (alpha * 255);
                    gui.m_280509_(0, 0, width, height, (intAlpha << 24));

                    // Past the full duration the sequence ends, and render returns early from then
                    // on because visible is already false.
                    if (elapsed >= FADE_OUT_DURATION) {
                        fadeState = FadeState.NONE;
                        // Notificar el fin de la secuencia de instrucciones
                        UUID selfUuid = Minecraft.m_91087_().f_91074_ != null ? Minecraft.m_91087_().f_91074_.m_20148_() : null;
                        if (selfUuid != null) {
                            InstructionConfigLoader.Config config = InstructionConfigLoader.getConfig();
                            float[] pos = config != null ? config.minimize_position : new float[]{0.57f, 0.395f};
                            float[] scl = config != null ? config.minimize_scale : new float[]{0.36f, 0.356f};
                            DynamicMessages.sendToServer(new TriggerMinimizeCommandC2SPacket(false, Collections.singletonList(selfUuid), pos, scl));
                        }
                    }
                }
                return;
        }

        // Reached only from WAIT; the fill has zero alpha, so nothing is darkened.
        gui.m_280509_(0, 0, width, height, 0x00000000);
    }

    // Método para parsear colores Minecraft y código & a §
    static String fmt(String text) {
        if (text == null) return null;
        // Turns an ampersand code into the section-sign code; for example, "&cHi" becomes "§cHi".
        // Letters outside 0-9, a-f, k-o and r are left as they are, and null input returns null.
        return text.replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1");
    }

    // === MÉTODOS AUXILIARES ===
    private void drawScaledCentered(GuiGraphics gui, Font font, String text, int centerX, int y, float scale, int color) {
        if (text == null) return;
        // Example: centerX 480, width 100 and scale 2 give x = 380. Drawn at 190 in the scaled
        // pose, the text maps back to 380.
        int x = (int) (centerX - font.m_92895_(text) * scale / 2);
        gui.m_280168_().m_85836_();
        gui.m_280168_().m_85841_(scale, scale, 1f);
        gui.m_280056_(font, text, (int)(x / scale), (int)(y / scale), color, false);
        gui.m_280168_().m_85849_();
    }

    private void drawMultilineText(GuiGraphics g, String text, int x, int y, int maxWidth, float scale, int color) {
        // Dividir el texto por saltos de línea manuales (\n)
        Font f = Minecraft.m_91087_().f_91062_;
        // lineHeight and currentY are in screen pixels and are divided by scale when drawn;
        // wrapping uses maxWidth / scale because the font measures in unscaled units.
        int lineHeight = (int)(9 * scale);
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(scale, scale, 1f);
        int currentY = y;

        for (String rawLine : text.split("\n")) {
            // Each newline-separated paragraph is wrapped on its own, so blank lines in the text
            // are kept.
            List<FormattedCharSequence> lines = f.m_92923_(Component.m_237113_(rawLine), (int)(maxWidth / scale));
            for (FormattedCharSequence line : lines) {
                g.m_280649_(f, line, (int)(x / scale), (int)(currentY / scale), color, false);
                currentY += lineHeight;
            }
        }
        g.m_280168_().m_85849_();
    }

    private void drawTexturedElement(GuiGraphics gui, ResourceLocation texture, int x, int y, int width, int height) {
        RenderSystem.setShaderTexture(0, texture);
        RenderSystem.enableBlend();
        // Stretches the whole texture to width by height; the shader colour set by the caller
        // applies its alpha.
        gui.m_280163_(texture, x, y, 0f, 0f, width, height, width, height);
        RenderSystem.disableBlend();
    }

    public void triggerStop() {
        // Runs at most once until show or resetState clears stop, and does nothing while a
        // fade-out is already running.
        if (!stop && fadeState != FadeState.FADE_OUT) {
            stop = true;
            if (timer != null) timer.stop();
            InstructionConfigLoader.clearTemporaryEntries();
            // Animación controlada por updateFade
            fadeStartTime = System.currentTimeMillis();
            // fadeState is set to FADE_IN and then immediately to FADE_OUT, so FADE_OUT is the
            // state that takes effect, timed from this moment.
            fadeState = FadeState.FADE_IN;
            fadeStartTime = System.currentTimeMillis();
            fadeState = FadeState.FADE_OUT;

            // Empezar el disparo de la animación
            UUID selfUuid = Minecraft.m_91087_().f_91074_ != null ? Minecraft.m_91087_().f_91074_.m_20148_() : null;
            if (selfUuid != null) {
                InstructionConfigLoader.Config config = InstructionConfigLoader.getConfig();
                float[] pos = config != null ? config.minimize_position : new float[]{0.57f, 0.395f};
                float[] scl = config != null ? config.minimize_scale : new float[]{0.36f, 0.356f};
                DynamicMessages.sendToServer(new TriggerMinimizeCommandC2SPacket(false, Collections.singletonList(selfUuid), pos, scl));
            }
        }
    }

    /**
     * Hides the overlay at once with no fade, clears timer and alpha state, and disables the
     * minimize shader. Unlike show, it leaves fadeState at NONE.
     */
    public static void resetState() {
        visible = false;
        if (instance != null) {
            if (instance.timer != null) instance.timer.stop();
            instance.stop = false;
            instance.reverse = false;
            instance.fadeState = FadeState.NONE;
            ScreenMinimizeShader.get().enable = false;
            instance.timerString = null;
            instance.renderInstructionsAlpha = 0f;
        }
    }

    /**
     * reverse is only ever assigned false within this class.
     */
    public boolean isReverse() {
        return reverse;
    }
}
