/*
 * Handles the admin /minimize command, which changes one player's or many players' minimize
 * settings and pushes them to their clients. onCommand checks the permission and a minimum of
 * three arguments, then dispatches on the lowercased subcommand. Each handler resolves targets
 * through resolvePlayers, parses its values, updates each target's PlayerMin from PlayerMinManager
 * and calls sync. Sync sends the full state through the plugin's ChannelManager. Position and size
 * accept only floats in 0..1, and visible uses Boolean.parseBoolean. Tab completion follows the
 * same argument layout and matches suggestions by case-insensitive prefix through the static
 * helpers.
 */
package me.elb.setsumeisho.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import me.elb.setsumeisho.SetsumeishoPlugin;
import me.elb.setsumeisho.data.PlayerMin;
import me.elb.setsumeisho.data.PlayerMinManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Comando /minimize para administradores de Setsumeisho.
 *
 * <pre>
 * /minimize visible  <jugador|*|selector> <true|false>
 * /minimize position <jugador|*|selector> <x> <y>
 * /minimize size     <jugador|*|selector> <x> <y>
 * </pre>
 *
 * Todos los cambios se envían al cliente del jugador objetivo vía
 * {@link me.elb.setsumeisho.networking.ChannelManager#sendMinimizeSync} y son efímeros (se pierden al salir).
 * Permiso requerido: {@code setsumeisho.admin}
 */
public class MinimizeCommandExecutor implements CommandExecutor, TabCompleter {

    /**
     * Kept only to reach the ChannelManager, which is looked up on every sync call.
     */
    private final SetsumeishoPlugin plugin;

    public MinimizeCommandExecutor(SetsumeishoPlugin plugin) {
        this.plugin = plugin;
    }

    // =====================================================================
    // CommandExecutor
    // =====================================================================

    @Override
    public boolean onCommand(@NotNull CommandSender sender,
                             @NotNull Command command,
                             @NotNull String label,
                             @NotNull String[] args) {

        // The permission is checked before the argument count, so a sender without it never sees
        // the usage text.
        if (!sender.hasPermission("setsumeisho.admin")) {
            sender.sendMessage("§cNo tienes permiso.");
            return true;
        }

        // Three arguments is the minimum for every subcommand, and position and size check for
        // their fourth argument themselves.
        if (args.length < 3) {
            sender.sendMessage("§eUso: /minimize <visible|position|size> <jugador|selector|todos> <valores...>");
            return true;
        }

        // Lowercasing lets "Size" match. Every branch yields true, so Bukkit never prints the
        // descriptor's usage message.
        return switch (args[0].toLowerCase()) {
            case "visible"  -> handleVisible(sender, args);
            case "position" -> handlePosition(sender, args);
            case "size"     -> handleSize(sender, args);
            default -> { sender.sendMessage("§cSubcomando desconocido: " + args[0]); yield true; }
        };
    }

    // ── /minimize visible <target> <true|false> ───────────────────────────

    private boolean handleVisible(CommandSender sender, String[] args) {
        if (args.length < 3) {
            sender.sendMessage("§cUso: /minimize visible <jugador|todos> <true|false>");
            return true;
        }
        List<Player> targets = resolvePlayers(sender, args[1]);
        if (targets.isEmpty()) { sender.sendMessage("§cNo se encontraron jugadores."); return true; }

        // parseBoolean accepts only "true" in any case, so "yes" or "1" sets enabled to false
        // rather than failing.
        boolean enabled = Boolean.parseBoolean(args[2]);
        for (Player p : targets) {
            // Each target gets its own PlayerMin, and it is synced right after the change.
            PlayerMin min = PlayerMinManager.get(p);
            min.setEnabled(enabled);
            sync(p, min);
        }
        return true;
    }

    // ── /minimize position <target> <x> <y> ──────────────────────────────

    private boolean handlePosition(CommandSender sender, String[] args) {
        if (args.length < 4) {
            sender.sendMessage("§cUso: /minimize position <jugador|todos> <x> <y>");
            return true;
        }
        List<Player> targets = resolvePlayers(sender, args[1]);
        if (targets.isEmpty()) { sender.sendMessage("§cNo se encontraron jugadores."); return true; }

        // Both numbers are parsed and range-checked before any target is touched. A value like
        // "abc" for y therefore changes nobody, and the parser's message is shown to the sender.
        try {
            float x = Float.parseFloat(args[2]);
            float y = Float.parseFloat(args[3]);
            // The bounds are inclusive: 0 and 1.0 are accepted, while 1.01 or -0.1 are rejected.
            if (x < 0 || x > 1 || y < 0 || y > 1) {
                sender.sendMessage("§cLos valores deben estar entre 0.0 y 1.0.");
                return true;
            }
            for (Player p : targets) {
                PlayerMin min = PlayerMinManager.get(p);
                min.setPosition(x, y);
                sync(p, min);
            }
        } catch (NumberFormatException e) {
            sender.sendMessage("§cNúmero inválido: " + e.getMessage());
        }
        return true;
    }

    // ── /minimize size <target> <x> <y> ──────────────────────────────────

    private boolean handleSize(CommandSender sender, String[] args) {
        if (args.length < 4) {
            sender.sendMessage("§cUso: /minimize size <jugador|todos> <x> <y>");
            return true;
        }
        List<Player> targets = resolvePlayers(sender, args[1]);
        if (targets.isEmpty()) { sender.sendMessage("§cNo se encontraron jugadores."); return true; }

        // Parsing and the range rule are the same as in handlePosition; only the setter called
        // differs.
        try {
            float x = Float.parseFloat(args[2]);
            float y = Float.parseFloat(args[3]);
            if (x < 0 || x > 1 || y < 0 || y > 1) {
                sender.sendMessage("§cLos valores deben estar entre 0.0 y 1.0.");
                return true;
            }
            for (Player p : targets) {
                PlayerMin min = PlayerMinManager.get(p);
                min.setSize(x, y);
                sync(p, min);
            }
        } catch (NumberFormatException e) {
            sender.sendMessage("§cNúmero inválido: " + e.getMessage());
        }
        return true;
    }

    // =====================================================================
    // Helpers
    // =====================================================================

    /** Envía el estado actual al cliente del jugador objetivo. */
    private void sync(Player player, PlayerMin min) {
        // All five values go out together, so the client receives the complete current state and
        // not just the field that changed.
        plugin.getChannelManager().sendMinimizeSync(player,
                min.isEnabled(), min.getPosX(), min.getPosY(), min.getSizeX(), min.getSizeY());
    }

    /**
     * Resuelve el argumento de target a una lista de Players.
     * Acepta: nombre exacto, "todos" / "*" / "all", o un selector que empiece por @.
     */
    static List<Player> resolvePlayers(CommandSender sender, String arg) {
        if (arg.equalsIgnoreCase("todos") || arg.equals("*") || arg.equalsIgnoreCase("all")) {
            return new ArrayList<>(Bukkit.getOnlinePlayers());
        }
        if (arg.startsWith("@")) {
            try {
                // Selectors can match non-player entities, such as @e, and those are filtered out.
                // If none remain, the caller reports that no players were found.
                return Bukkit.selectEntities(sender, arg).stream()
                        .filter(e -> e instanceof Player)
                        .map(e -> (Player) e)
                        .collect(Collectors.toList());
            } catch (Exception e) {
                // Any failure, such as malformed selector syntax, yields an empty list. The caller
                // then also prints its "no players found" message after this one.
                sender.sendMessage("§cSelector inválido: " + arg);
                return Collections.emptyList();
            }
        }
        Player p = Bukkit.getPlayerExact(arg);
        // Returns either a single-element list or an empty one, which callers treat as no match.
        return p != null ? List.of(p) : Collections.emptyList();
    }

    // =====================================================================
    // TabCompleter
    // =====================================================================

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command,
                                      @NotNull String alias, @NotNull String[] args) {
        // Senders without the admin permission get no suggestions at all.
        if (!sender.hasPermission("setsumeisho.admin")) return Collections.emptyList();

        String sub = args[0].toLowerCase();

        if (args.length == 1) {
            return filterPrefix(List.of("visible", "position", "size"), args[0]);
        }
        if (args.length == 2) {
            return playerCompletions(args[1]);
        }
        if (args.length == 3) {
            // Only visible gets filtered true/false suggestions here. Position and size always
            // offer "0.5", whatever has been typed.
            if (sub.equals("visible"))   return filterPrefix(List.of("true", "false"), args[2]);
            if (sub.equals("position") || sub.equals("size"))
                return List.of("0.5");
        }
        // The fourth argument exists only for position and size; visible gets nothing past its
        // third.
        if (args.length == 4 && (sub.equals("position") || sub.equals("size"))) {
            return List.of("0.5");
        }
        return Collections.emptyList();
    }

    /** Sugiere @a, @p, @r, todos, y nombres de jugadores online. */
    static List<String> playerCompletions(String prefix) {
        List<String> options = new ArrayList<>(List.of("@a", "@p", "@r", "todos"));
        Bukkit.getOnlinePlayers().forEach(p -> options.add(p.getName()));
        return filterPrefix(options, prefix);
    }

    static List<String> filterPrefix(List<String> options, String prefix) {
        // Both sides are lowercased, so the prefix "PO" matches "position".
        String lp = prefix.toLowerCase();
        return options.stream()
                .filter(s -> s.toLowerCase().startsWith(lp))
                .collect(Collectors.toList());
    }
}
