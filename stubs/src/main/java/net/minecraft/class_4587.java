// Stand-in for Minecraft's matrix stack: keeps the scale of each pushed entry.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    private final Deque<float[]> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new float[]{1f, 1f});
    }

    public void method_22903() {
        stack.push(stack.peek().clone());
    }

    /**
     * The z factor is dropped, unlike the game, which scales z too.
     */
    public void method_22905(float x, float y, float z) {
        float[] top = stack.peek();
        top[0] *= x;
        top[1] *= y;
    }

    public void method_22909() {
        stack.pop();
    }

    public float scaleX() {
        return stack.peek()[0];
    }

    public float scaleY() {
        return stack.peek()[1];
    }
}
