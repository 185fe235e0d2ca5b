// Stand-in for Minecraft's singleplayer game with the Fabric loader: an integrated server, the local player (an
// operator) on the mod's client side, and extra players, driven by typed lines.
package standin.fabric;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_268;
import net.minecraft.class_3222;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;

import standin.launch.Console;
import standin.launch.PlayerSpec;

public final class FabricHost extends Console {
    private final MinecraftServer server = new MinecraftServer(line -> System.out.println("[console] " + line));
    private final ModClient client;
    private final class_3222 local;

    /** Arguments: the local player, then extra players, each "name:language[:team]"; the default local player is Steve:en_us. */
    public static void main(String[] args) throws Exception {
        new FabricHost(PlayerSpec.parse(args)).run();
    }

    private FabricHost(List<PlayerSpec> players) throws Exception {
        PlayerSpec me = players.getFirst();
        client = new ModClient(me.language());
        client.client.setServer(server);
        CommandRegistrationCallback.EVENT.invoker().register(server.method_3734().method_9235(), new class_7157(),
                class_2170.class_5364.INTEGRATED);

        List<class_3222> joined = new ArrayList<>();
        for (int i = 0; i < players.size(); i++) joined.add(player(players.get(i), i == 0));
        local = joined.getFirst();
        client.setPlayerList(joined.stream().map(p -> p.method_5477().getString()).toList());
        for (class_3222 player : joined) {
            server.method_3760().method_14571().add(player);
            ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, null, server);
            System.out.println(player.method_5477().getString() + " joined the game");
        }
        client.join(me.name(), local.method_5667(), me.team(),
                (channel, bytes) -> ServerPlayNetworking.receive(server, local, ModClient.id(channel), bytes));
    }

    private class_3222 player(PlayerSpec spec, boolean isLocal) {
        class_268 team = spec.team() != null ? new class_268(spec.team()) : null;
        return new class_3222(spec.uuid(), spec.name(), team, spec.language(), isLocal ? 4 : 0,
                line -> {
                    spec.print(line);
                    if (isLocal) client.chat(line);
                },
                isLocal ? (channel, bytes) -> client.receive(channel.toString(), bytes)
                        : (channel, bytes) -> spec.printPacket(channel.toString(), bytes));
    }

    private void execute(class_2168 source, String line) {
        CommandDispatcher<class_2168> dispatcher = server.method_3734().method_9235();
        server.method_3734().method_9249(dispatcher.parse(line, source), line);
    }

    private class_2168 source(class_3222 player) {
        return new class_2168(server, player, player.permissionLevel, line -> player.method_43496(net.minecraft.class_2561.method_43470(line)));
    }

    private class_2168 localSource() {
        return source(local);
    }

    @Override
    protected void command(String line) {
        execute(localSource(), line);
    }

    @Override
    protected void consoleCommand(String line) {
        execute(server.method_3739(), line);
    }

    @Override
    protected void suggest(String line) {
        CommandDispatcher<class_2168> dispatcher = server.method_3734().method_9235();
        List<Suggestion> suggestions = dispatcher.getCompletionSuggestions(dispatcher.parse(line, localSource())).join().getList();
        System.out.println("suggestions: " + suggestions.stream().map(Suggestion::getText).collect(Collectors.joining(", ")));
    }

    /** "as <name> /...": an extra player runs a command. */
    @Override
    protected boolean other(String line) {
        String[] words = line.split(" ", 3);
        if (words.length < 3 || !words[0].equals("as") || !words[2].startsWith("/")) return false;
        execute(source(server.method_3760().method_14566(words[1])), words[2].substring(1));
        return true;
    }

    @Override
    protected void frame() {
        server.runTasks();
        client.frame();
    }

    @Override
    protected void screen() {
        client.screen().forEach(System.out::println);
    }

    @Override
    protected void quit() {
        for (class_3222 player : server.method_3760().method_14571()) {
            ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
            System.out.println(player.method_5477().getString() + " left the game");
        }
        server.method_3760().method_14571().clear();
    }
}
