// Stand-in for Bukkit's server: online players, selectors, plugin commands (and vanilla "say"), the messenger, the scheduler, the plugin manager, the console and the main scoreboard.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLocaleChangeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.Scoreboard;

public class Server {
    private final List<Player> players = new CopyOnWriteArrayList<>();
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private final Messenger messenger = new Messenger();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final Scoreboard scoreboard = new Scoreboard();
    private final ConsoleCommandSender console;

    /** The console's messages go to the given sink. */
    public Server(Consumer<String> console) {
        this.console = new ConsoleCommandSender(console);
    }

    /** A player connects: it goes online, then PlayerJoinEvent fires. */
    public void join(Player player) {
        players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    /** A player leaves: PlayerQuitEvent fires, then it goes offline. */
    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player);
    }

    /** The client changed its language setting. */
    public void changeLocale(Player player, String locale) {
        player.setLocale(locale);
        pluginManager.callEvent(new PlayerLocaleChangeEvent(player, locale));
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableList(players);
    }

    public Player getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /** The online player with exactly this name, ignoring case. */
    public Player getPlayerExact(String name) {
        return players.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** @a, @p, @r and @s; any other selector is refused. */
    public List<Entity> selectEntities(CommandSender sender, String selector) {
        List<Entity> all = new ArrayList<>(players);
        List<Entity> self = sender instanceof Player p ? List.of(p) : List.of();
        return switch (selector) {
            case "@a" -> all;
            case "@s" -> self;
            case "@p" -> self.isEmpty() ? all.stream().limit(1).toList() : self;
            case "@r" -> {
                Collections.shuffle(all);
                yield all.stream().limit(1).toList();
            }
            default -> throw new IllegalArgumentException("Unsupported selector: " + selector);
        };
    }

    public Messenger getMessenger() {
        return messenger;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public Scoreboard getMainScoreboard() {
        return scoreboard;
    }

    /** Makes a command declared in a plugin's plugin.yml reachable by name. */
    public void register(PluginCommand command) {
        commands.put(command.getName(), command);
    }

    /** Runs a command line (without the slash) as the sender; an unknown command is reported to the sender. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        if (words[0].equals("say") && words.length > 1) {
            String message = "[" + (sender instanceof Player p ? p.getName() : "Server") + "] " + commandLine.trim().substring(4).trim();
            console.sendMessage(message);
            players.forEach(p -> p.sendMessage(message));
            return true;
        }
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Completes the last word of a command line being typed (the word may be empty). */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || words.length < 2) return List.of();
        return command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
