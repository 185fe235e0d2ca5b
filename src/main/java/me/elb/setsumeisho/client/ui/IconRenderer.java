package me.elb.setsumeisho.client.ui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;

public class IconRenderer {
    // Pattern for [[ICON:NAME]]
    private static final Pattern ICON_PATTERN = Pattern.compile("\\[\\[ICON:([A-Z_]+)]]");

    /**
     * Draws text supporting Minecraft formatting (§ codes), providing icon support.
     */
    public static void drawTextWithIcons(class_332 guiGraphics, class_327 font, String text, int x, int y, int color) {
        Matcher matcher = ICON_PATTERN.matcher(text);
        int cursorX = x;

        // Segment-based renderer keeps formatting continuity
        String activeFormat = ""; // strings of §<code> sequences
        int lastIndex = 0;

        while (matcher.find()) {
            // 1) Text before the icon
            String before = text.substring(lastIndex, matcher.start());
            if (!before.isEmpty()) {
                // Prepend the current active format so colors/styles continue
                String toDraw = activeFormat + before;
                guiGraphics.method_51433(font, toDraw, cursorX, y, color, false);
                cursorX += font.method_1727(toDraw);

                // Update the active format based on inline codes inside 'before'
                activeFormat = computeTrailingFormat(activeFormat, before);
            }

            // 2) Draw the icon
            String iconName = matcher.group(1);
            class_2960 iconTexture = getTextureForIcon(iconName);

            RenderSystem.enableBlend();
            int iconDrawWidth = 12;  // scaled size
            int iconDrawHeight = 12; // scaled size
            int spacing = 1;         // spacing after icon

            if(iconName.equalsIgnoreCase("SPACE")) {
                iconDrawWidth = 48;
            } else if (iconName.equalsIgnoreCase("CTRL") || iconName.equalsIgnoreCase("SHIFT")) {
                iconDrawWidth = 18;
            }

            guiGraphics.method_25290(
                    iconTexture,
                    cursorX,           // x position
                    y - 1,             // y position
                    0f, 0f,           // u, v
                    iconDrawWidth,    // display width
                    iconDrawHeight,   // display height
                    iconDrawWidth,    // texture width
                    iconDrawHeight    // texture height
            );


            cursorX += iconDrawWidth + spacing;
            lastIndex = matcher.end();
        }

        // 3) Remaining text after last icon
        String remaining = text.substring(lastIndex);
        if (!remaining.isEmpty()) {
            guiGraphics.method_51433(font, activeFormat + remaining, cursorX, y, color, false);
        }
    }

    /**
     * Returns the continuing active formatting (e.g. "§c§l") that results
     * from applying 'segment' on top of 'current'.
     */
    static String computeTrailingFormat(String current, String segment) {
        State state = new State();
        apply(state, current);
        apply(state, segment);
        return state.toFormatString();
    }

    private static void apply(State state, String s) {
        for (int i = 0; i + 1 < s.length(); i++) {
            if (s.charAt(i) == '§') {
                char code = Character.toLowerCase(s.charAt(i + 1));
                if (code == 'r') {
                    state.color = 0;
                    state.styles.setLength(0);
                } else if ((code >= '0' && code <= '9') || (code >= 'a' && code <= 'f')) {
                    state.color = code;       // colors reset styles in Minecraft
                    state.styles.setLength(0);
                } else if (code >= 'k' && code <= 'o') {
                    // style code
                    if (state.styles.indexOf(String.valueOf(code)) < 0) {
                        state.styles.append(code);
                    }
                }
                i++; // consume the code char
            }
        }
    }

    private static final class State {
        char color = 0; // 0 = none; else '0'-'9' or 'a'-'f'
        final StringBuilder styles = new StringBuilder(); // subset of k,l,m,n,o in the order encountered

        String toFormatString() {
            StringBuilder sb = new StringBuilder();
            if (color != 0) sb.append('§').append(color);
            for (int i = 0; i < styles.length(); i++) {
                sb.append('§').append(styles.charAt(i));
            }
            return sb.toString();
        }
    }


    private static class_2960 getTextureForIcon(String name) {
        String lowerName = name.toLowerCase();
        // Assumes the path in assets: textures/keyboard/[name].png
        return class_2960.method_60655("setsumeisho", "textures/keyboard/" + lowerName + ".png");
    }
}
