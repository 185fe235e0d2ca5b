// Stand-in for Minecraft's language manager: the language code chosen in the client options.
package net.minecraft;

public class class_1076 {
    private final String language;

    public class_1076(String language) {
        this.language = language;
    }

    public String method_4669() {
        return language;
    }
}
