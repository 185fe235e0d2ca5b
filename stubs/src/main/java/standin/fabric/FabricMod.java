// Stand-in for the Fabric loader's entrypoint handling: creates and calls the entrypoints that fabric.mod.json names.
package standin.fabric;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

final class FabricMod {
    private FabricMod() {
    }

    /** Calls the mod's main entrypoints, then its client entrypoints, as the loader does when a client starts. */
    static void initialize() throws IOException, ReflectiveOperationException {
        JsonObject entrypoints = metadata().getAsJsonObject("entrypoints");
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) create(name.getAsString())).onInitialize();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(name.getAsString())).onInitializeClient();
        }
    }

    private static Object create(String className) throws ReflectiveOperationException {
        return Class.forName(className, true, FabricMod.class.getClassLoader()).getDeclaredConstructor().newInstance();
    }

    private static JsonObject metadata() throws IOException {
        try (InputStream in = FabricMod.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IOException("No fabric.mod.json on the class path");
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
