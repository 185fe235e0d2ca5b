// Stand-in for Minecraft's player list HUD: draws the names of the players online.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_355 {
    public final List<String> names = new CopyOnWriteArrayList<>();

    public void method_1919(class_332 context, int scaledWindowWidth, class_269 scoreboard, class_266 objective) {
        context.method_51433(class_310.method_1551().field_1772, "player list: " + String.join(", ", names),
                scaledWindowWidth / 2 - 60, 10, 0xFFFFFF, true);
    }
}
