// Stand-in for Satin's managed post-processing effect: loads the effect's files from the assets and records each render
// with its uniform values, as no GPU draws here.
package org.ladysnake.satin.api.managed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.class_2960;

public final class ManagedShaderEffect {
    /** What the last frame's render drew, or null when nothing was drawn; the frame loop clears it. */
    public static volatile String lastRender;

    private final class_2960 location;
    private Map<String, float[]> uniforms;

    ManagedShaderEffect(class_2960 location) {
        this.location = location;
    }

    public void setUniformValue(String name, float... values) {
        float[] uniform = load().get(name);
        if (uniform == null) throw new IllegalArgumentException("No uniform " + name + " in " + location);
        if (uniform.length != values.length) throw new IllegalArgumentException("Uniform " + name + " takes " + uniform.length + " values");
        System.arraycopy(values, 0, uniform, 0, values.length);
    }

    public void render(float tickDelta) {
        StringJoiner values = new StringJoiner(" ");
        load().forEach((name, v) -> {
            StringJoiner numbers = new StringJoiner(",");
            for (float f : v) numbers.add(String.format(Locale.ROOT, "%.3f", f));
            values.add(name + "=" + numbers);
        });
        lastRender = location + " " + values;
    }

    /** Reads the post effect and the float uniforms its own programs declare, once, as the game does on first use. */
    private synchronized Map<String, float[]> load() {
        if (uniforms != null) return uniforms;
        Map<String, float[]> found = new LinkedHashMap<>();
        for (JsonElement pass : read(location).getAsJsonArray("passes")) {
            String[] program = pass.getAsJsonObject().get("name").getAsString().split(":", 2);
            // The game ships the "minecraft" programs (such as blit) itself
            if (program.length < 2 || program[0].equals("minecraft")) continue;
            class_2960 programId = class_2960.method_60655(program[0], "shaders/program/" + program[1] + ".json");
            JsonObject definition = read(programId);
            for (String stage : new String[]{"vertex", "fragment"}) {
                String[] file = definition.get(stage).getAsString().split(":", 2);
                read(class_2960.method_60655(file.length == 2 ? file[0] : "minecraft",
                        "shaders/program/" + file[file.length - 1] + (stage.equals("vertex") ? ".vsh" : ".fsh")));
            }
            for (JsonElement u : definition.getAsJsonArray("uniforms")) {
                JsonObject uniform = u.getAsJsonObject();
                if (uniform.get("type").getAsString().equals("float")) {
                    float[] v = new float[uniform.get("count").getAsInt()];
                    for (int i = 0; i < v.length; i++) v[i] = uniform.getAsJsonArray("values").get(i).getAsFloat();
                    found.put(uniform.get("name").getAsString(), v);
                }
            }
        }
        return uniforms = found;
    }

    private static JsonObject read(class_2960 id) {
        String path = "assets/" + id.namespace + "/" + id.path;
        try (InputStream in = ManagedShaderEffect.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing shader file " + path);
            if (!path.endsWith(".json")) return new JsonObject();
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Could not read " + path, e);
        }
    }
}
