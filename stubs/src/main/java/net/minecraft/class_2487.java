// Stand-in for Minecraft's NBT compound: named values.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2487 {
    private final Map<String, Object> values = new HashMap<>();

    public void method_10556(String key, boolean value) {
        values.put(key, value);
    }

    public void method_10548(String key, float value) {
        values.put(key, value);
    }

    /**
     * A value of the other type reads as false or 0 here, while the game converts any stored
     * number.
     */
    public boolean method_10577(String key) {
        return values.get(key) instanceof Boolean b && b;
    }

    public float method_10583(String key) {
        return values.get(key) instanceof Float f ? f : 0f;
    }
}
