// Stand-in for Minecraft's text renderer: a fixed 6-pixel advance per glyph, formatting codes take no room.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    public static final int GLYPH_WIDTH = 6;

    public int method_1727(String text) {
        if (text == null) return 0;
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '§' && i + 1 < text.length()) i++;
            else width += GLYPH_WIDTH;
        }
        return width;
    }

    /** Wraps at spaces so no line is wider than maxWidth; a word longer than that stands alone. */
    public List<class_5481> method_1728(class_2561 text, int maxWidth) {
        List<class_5481> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ", -1)) {
            String candidate = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && method_1727(candidate) > maxWidth) {
                lines.add(new class_5481(line.toString()));
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(candidate);
            }
        }
        lines.add(new class_5481(line.toString()));
        return lines;
    }
}
