// Stand-in for Minecraft's chat HUD: draws the last chat lines of the local player.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_338 {
    private static final int VISIBLE_LINES = 10;
    public final List<String> messages = new CopyOnWriteArrayList<>();

    public void method_1805(class_332 context, int currentTick, int mouseX, int mouseY, boolean focused) {
        List<String> lines = List.copyOf(messages); // other threads (the server's) add lines meanwhile
        int first = Math.max(0, lines.size() - VISIBLE_LINES);
        int y = context.method_51443() - 40 - (lines.size() - first) * 9;
        for (String line : lines.subList(first, lines.size())) {
            context.method_51433(class_310.method_1551().field_1772, "chat: " + line, 2, y, 0xFFFFFF, true);
            y += 9;
        }
    }
}
