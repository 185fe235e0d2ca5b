// Stand-in for Minecraft's draw context: instead of drawing, it records each draw call of a frame.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class class_332 {
    private static final String COLOR_CODES = "0123456789abcdef";
    private static final int[] PALETTE = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    private static final String[] STYLES = {"obfuscated", "bold", "strikethrough", "underline", "italic"};

    private final int width;
    private final int height;
    private final class_4587 matrices = new class_4587();
    /** One line per draw call, in drawing order. */
    public final List<String> drawn = new ArrayList<>();

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        // Only the scale of the matrix stack reaches the recorded position, and the shadow flag is
        // unused; the game applies the whole transform, translation included, and draws a shadow
        // when asked.
        drawn.add(String.format(Locale.ROOT, "text at %d,%d scale %.2f: %s", Math.round(x * matrices.scaleX()),
                Math.round(y * matrices.scaleY()), matrices.scaleX(), formatted(text, color)));
        return x + font.method_1727(text);
    }

    public int method_51430(class_327 font, class_5481 text, int x, int y, int color, boolean shadow) {
        return method_51433(font, text.text(), x, y, color, shadow);
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        float[] tint = RenderSystem.getShaderColor();
        String state = class_310.method_1551().method_1531().describe(texture);
        drawn.add(String.format(Locale.ROOT, "texture %s (%s) at %d,%d size %dx%d tint %.2f,%.2f,%.2f", texture, state,
                Math.round(x * matrices.scaleX()), Math.round(y * matrices.scaleY()),
                Math.round(w * matrices.scaleX()), Math.round(h * matrices.scaleY()), tint[0], tint[1], tint[2]));
    }

    /**
     * Corners are recorded as passed, without the matrix scale that text and textures get here;
     * the game transforms them and swaps corners so the rectangle is never inverted.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format(Locale.ROOT, "fill %d,%d to %d,%d colour #%06X alpha %d", x1, y1, x2, y2,
                color & 0xFFFFFF, color >>> 24));
    }

    /** Splits the text at its § codes into runs, each with the colour and styles it is drawn in. */
    static String formatted(String text, int baseColor) {
        StringBuilder out = new StringBuilder();
        StringBuilder run = new StringBuilder();
        int color = baseColor & 0xFFFFFF;
        List<String> styles = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '§' && i + 1 < text.length()) {
                flush(out, run, color, styles);
                char code = Character.toLowerCase(text.charAt(++i));
                int colorIndex = COLOR_CODES.indexOf(code);
                if (colorIndex >= 0) {
                    color = PALETTE[colorIndex];
                    styles.clear();
                } else if (code >= 'k' && code <= 'o') {
                    String style = STYLES[code - 'k'];
                    if (!styles.contains(style)) styles.add(style);
                } else if (code == 'r') {
                    color = baseColor & 0xFFFFFF;
                    styles.clear();
                }
            } else {
                run.append(c);
            }
        }
        flush(out, run, color, styles);
        return out.toString().trim();
    }

    private static void flush(StringBuilder out, StringBuilder run, int color, List<String> styles) {
        if (run.isEmpty()) return;
        out.append(String.format(Locale.ROOT, "[#%06X%s]\"%s\" ", color, styles.isEmpty() ? "" : " " + String.join(" ", styles), run));
        run.setLength(0);
    }
}
