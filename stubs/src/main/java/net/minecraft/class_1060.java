// Stand-in for Minecraft's texture manager: registered textures, and textures read from the assets on the class path.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1060 {
    private final Map<class_2960, class_1043> textures = new ConcurrentHashMap<>();

    public void method_4616(class_2960 id, class_1043 texture) {
        textures.put(id, texture);
    }

    public void method_4615(class_2960 id) {
        textures.remove(id);
    }

    /** "registered WxH", "asset WxH", or "missing" when neither holds the texture (the game draws its missing texture then). */
    public String describe(class_2960 id) {
        class_1043 texture = textures.get(id);
        if (texture != null) return "registered " + texture.image.width + "x" + texture.image.height;
        String path = "assets/" + id.namespace + "/" + id.path;
        try (InputStream in = class_1060.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return "missing";
            class_1011 image = class_1011.method_4309(in);
            return "asset " + image.width + "x" + image.height;
        } catch (IOException e) {
            return "missing";
        }
    }
}
