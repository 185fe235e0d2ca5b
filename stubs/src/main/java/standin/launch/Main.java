// Stand-in for the game launcher: starts the Fabric host (singleplayer) with the mod, applying its mixins, or the
// Paper host with the plugin, its local player on the modded client.
package standin.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Throwable {
        if (args.length < 2 || !args[0].matches("fabric|paper")) {
            System.err.println("usage: fabric|paper <mod jar> [local player] [players...]   (a player is name:language[:team])");
            System.exit(2);
        }
        Path mod = Path.of(args[1]).toAbsolutePath();
        List<Path> classPath = List.of(GameLoader.codeSource(Main.class), mod);
        ClassLoader game = GameLoader.withMixins(classPath, mixinConfigs(mod));
        String[] players = Arrays.copyOfRange(args, 2, args.length);
        try {
            if (args[0].equals("fabric")) {
                GameLoader.runMain(game, "standin.fabric.FabricHost", players);
            } else {
                GameClient client = (GameClient) Class.forName("standin.fabric.ModClient", true, game)
                        .getConstructor(String.class).newInstance(PlayerSpec.parse(players).getFirst().language());
                GameLoader.runMain(GameLoader.plain(classPath), "standin.paper.PaperHost", client, players);
            }
        } catch (Throwable t) {
            // The game stops when its main thread fails, whatever threads the mod still runs.
            t.printStackTrace();
            System.exit(1);
        }
    }

    /** The mixin configs that the mod's fabric.mod.json names. */
    static List<String> mixinConfigs(Path mod) throws IOException {
        try (URLClassLoader jar = new URLClassLoader(new URL[]{mod.toUri().toURL()}, null)) {
            var in = jar.getResourceAsStream("fabric.mod.json");
            if (in == null) throw new IOException("No fabric.mod.json in " + mod);
            JsonObject metadata = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            List<String> configs = new ArrayList<>();
            if (metadata.has("mixins")) for (JsonElement e : metadata.getAsJsonArray("mixins")) configs.add(e.getAsString());
            return configs;
        }
    }
}
