// Stand-in for Minecraft's game renderer: applies the view bobbing and hurt tilt of each world frame.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_757 {
    /** The view effects the last world frame applied. */
    public final List<String> viewEffects = new ArrayList<>();

    public void renderWorld(float tickDelta) {
        viewEffects.clear();
        class_4587 matrices = new class_4587();
        method_3198(matrices, tickDelta);
        method_3186(matrices, tickDelta);
    }

    private void method_3186(class_4587 matrices, float tickDelta) {
        viewEffects.add("view bobbing");
    }

    private void method_3198(class_4587 matrices, float tickDelta) {
        viewEffects.add("hurt tilt");
    }
}
