// Stand-in for a Paper server with the plugin's jar in its plugins folder: enables the plugin its plugin.yml names,
// lets the players join (the local one, an operator, on the modded client) and is driven by typed lines.
package standin.paper;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import standin.launch.Console;
import standin.launch.GameClient;
import standin.launch.PlayerSpec;

/**
 * Reads plugin.yml from the class path, then creates and enables its main class before any player
 * joins. The players join in order, and the first becomes the local player, whose chat and packets
 * go to the modded client. Typed lines run as commands from that player or the console, and each
 * frame ticks the scheduler before the client.
 */
public final class PaperHost extends Console {
    private final Server server = new Server(line -> System.out.println("[console] " + line));
    private final GameClient client;
    private final String name;
    private final JavaPlugin plugin;
    private Player local;

    /** The local player's modded client, then the players as the Fabric host takes them. */
    public static void main(GameClient client, String[] args) throws Exception {
        new PaperHost(client, PlayerSpec.parse(args)).run();
    }

    private PaperHost(GameClient client, List<PlayerSpec> players) throws Exception {
        this.client = client;
        Bukkit.setServer(server);
        String yml;
        try (InputStream in = PaperHost.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            yml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        name = value(yml, "name");
        plugin = (JavaPlugin) Class.forName(value(yml, "main")).getDeclaredConstructor().newInstance();
        plugin.init(server, new File("plugins", name));
        plugin.onEnable();

        for (PlayerSpec spec : players) {
            boolean isLocal = local == null;
            Player player = new Player(server, spec.uuid(), spec.name(), spec.language(), isLocal, line -> {
                spec.print(line);
                if (isLocal) client.chat(line);
            }, isLocal ? client::receive : spec::printPacket);
            if (isLocal) local = player;
            if (spec.team() != null) server.getMainScoreboard().setTeam(spec.name(), spec.team());
            server.join(player);
            System.out.println(spec.name() + " joined the game");
        }
        Player me = local;
        client.join(me.getName(), me.getUniqueId(), players.getFirst().team(),
                (channel, bytes) -> server.getMessenger().deliver(me, channel, bytes));
    }

    private static String value(String yml, String key) {
        return yml.lines().filter(l -> l.startsWith(key + ":")).findFirst().orElseThrow().substring(key.length() + 1).strip();
    }

    @Override
    protected void command(String line) {
        server.dispatchCommand(local, line);
    }

    @Override
    protected void consoleCommand(String line) {
        server.dispatchCommand(server.getConsoleSender(), line);
    }

    @Override
    protected void suggest(String line) {
        System.out.println("suggestions: " + String.join(", ", server.tabComplete(local, line)));
    }

    @Override
    protected boolean other(String line) {
        if (!line.startsWith("locale ")) return false;
        server.changeLocale(local, line.substring(7).strip());
        return true;
    }

    @Override
    protected void frame() {
        server.getScheduler().tick();
        client.frame();
    }

    @Override
    protected void screen() {
        client.screen().forEach(System.out::println);
    }

    @Override
    protected void quit() {
        for (Player player : server.getOnlinePlayers()) {
            server.quit(player);
            System.out.println(player.getName() + " left the game");
        }
        plugin.onDisable();
        Set<String> channels = new TreeSet<>(server.getMessenger().getIncomingChannels(plugin));
        channels.addAll(server.getMessenger().getOutgoingChannels(plugin));
        System.out.println("channels registered by " + name + ": " + (channels.isEmpty() ? "none" : String.join(", ", channels)));
    }
}
