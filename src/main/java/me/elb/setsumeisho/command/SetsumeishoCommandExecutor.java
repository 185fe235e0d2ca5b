/*
 * Handles the admin command on a Bukkit server and its tab completion. onCommand checks the
 * permission and then hands the first argument to one handler per subcommand. Open reads the
 * instruction file once and loads its background once. Then, for each target, it filters the
 * entries by scoreboard team, translates them when needed, and sends the background and the screen
 * through the plugin's channel manager, after which the file's cinematics run on the server.
 * Pretranslate does its loading and translating on a CompletableFuture pool thread and goes back
 * to the main thread through the Bukkit scheduler for every send and message. Player resolution,
 * prefix filtering and player completions come from MinimizeCommandExecutor.
 */
package me.elb.setsumeisho.command;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import me.elb.setsumeisho.SetsumeishoPlugin;
import me.elb.setsumeisho.data.ConsoleCommandExecuter;
import me.elb.setsumeisho.data.InstructionConfigLoader;
import me.elb.setsumeisho.data.PlayerLanguageRegistry;
import me.elb.setsumeisho.networking.ChannelManager;
import me.elb.setsumeisho.translation.TranslationConfig;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Team;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Comando /setsumeisho del plugin: el lado Bukkit de {@link OpenInstructionCommand} y
 * {@link PretranslateCommand}, con sus mismos helpers.
 *
 * <pre>
 * /setsumeisho open         <archivo> [jugador|*|selector]
 * /setsumeisho close        <jugador|*|selector>
 * /setsumeisho list
 * /setsumeisho reload
 * /setsumeisho create       <nombre>
 * /setsumeisho pretranslate <archivo> <jugador|*|selector>
 * </pre>
 *
 * Permiso requerido: {@code setsumeisho.admin}
 */
public class SetsumeishoCommandExecutor implements CommandExecutor, TabCompleter {

    /**
     * One Gson reads the cinematics object and serializes translated entries. It is also used from
     * the pretranslate worker thread, which Gson instances allow.
     */
    private static final Gson GSON = new Gson();

    /**
     * Gives the channel manager and is the plugin that scheduler tasks are registered under.
     */
    private final SetsumeishoPlugin plugin;

    public SetsumeishoCommandExecutor(SetsumeishoPlugin plugin) {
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

        // The permission is checked before the argument count, so a sender without it gets only
        // the refusal, even for a bare command.
        if (!sender.hasPermission("setsumeisho.admin")) {
            sender.sendMessage("§cNo tienes permiso.");
            return true;
        }

        // args[0] is read by the switch below, so an empty argument list stops here.
        if (args.length < 1) {
            sender.sendMessage("§eUso: /setsumeisho <open|close|list|reload|create|pretranslate> ...");
            return true;
        }

        // As in /minimize, every branch returns true and prints its own usage.
        switch (args[0].toLowerCase()) {
            case "open"         -> handleOpen(sender, args);
            case "close"        -> handleClose(sender, args);
            case "list"         -> handleList(sender);
            case "reload"       -> handleReload(sender);
            case "create"       -> handleCreate(sender, args);
            case "pretranslate" -> handlePretranslate(sender, args);
            // Only the subcommand name is lowercased, so "OPEN" matches but file and player
            // arguments keep their case.
            default -> sender.sendMessage("§cSubcomando desconocido: " + args[0]);
        }
        // Returning false would make Bukkit also print the command's usage from the plugin
        // description.
        return true;
    }

    // ── /setsumeisho open <archivo> [target] ─────────────────────────────

    private void handleOpen(CommandSender sender, String[] args) {
        // The file name is required and the target is optional.
        if (args.length < 2) {
            sender.sendMessage("§cUso: /setsumeisho open <archivo> [jugador|todos]");
            return;
        }
        List<Player> targets;
        // A third argument is resolved as a name, * or selector. Without one, the sender is the
        // only target if it is a player, and the console is refused.
        if (args.length >= 3) {
            targets = MinimizeCommandExecutor.resolvePlayers(sender, args[2]);
        } else if (sender instanceof Player self) {
            targets = List.of(self);
        } else {
            sender.sendMessage("§cEste subcomando requiere un jugador como ejecutor o un selector.");
            return;
        }
        // The targets are checked before the file, so an unmatched selector reports no players
        // even when the file is also missing.
        if (targets.isEmpty()) { sender.sendMessage("§cNo se encontraron jugadores."); return; }

        String filename = args[1];
        if (!InstructionConfigLoader.exists(filename)) {
            sender.sendMessage("§cArchivo no encontrado: " + filename);
            return;
        }
        // Same limits as the mod: the file is read once, at most 1 MB.
        String rawJson;
        try {
            Path path = InstructionConfigLoader.getInstructionPath(filename);
            long fileSize = Files.size(path);
            // 1_048_576 is 1024 × 1024 bytes. A file of exactly that size is still read, and the
            // size check comes before readString, so a larger file is never loaded into memory.
            if (fileSize > 1_048_576L) {
                sender.sendMessage("§cArchivo demasiado grande: " + fileSize + " bytes (máx. 1 MB).");
                return;
            }
            rawJson = Files.readString(path);
        } catch (IOException | SecurityException e) {
            sender.sendMessage("§cError leyendo el archivo: " + e.getMessage());
            return;
        }

        // The background is loaded once for all targets, and its problems are reported to the
        // sender through the given callback.
        byte[] backgroundBytes = OpenInstructionCommand.loadBackgroundBytes(
                OpenInstructionCommand.extractBackgroundPath(rawJson), sender::sendMessage);
        // The translation config is loaded on every open, not kept between calls.
        TranslationConfig translationConfig = TranslationConfig.load();
        String sourceLang = translationConfig.getSourceLanguage();
        ChannelManager channels = plugin.getChannelManager();

        // Per player, as OpenInstructionCommand.openFor: team filter, then translation, then the
        // background (if any) before the screen.
        for (Player player : targets) {
            // The team is looked up by the player's name on the player's own scoreboard. A player
            // in no team passes null to the filter.
            Team team = player.getScoreboard().getEntryTeam(player.getName());
            String json = OpenInstructionCommand.buildFilteredJson(rawJson, team != null ? team.getName() : null);
            // The player's language is normalized before it is compared, case-insensitively, with
            // the source language.
            String playerLang = OpenInstructionCommand.normalizeLanguage(PlayerLanguageRegistry.getPlayerLanguage(player));
            // For example, with source "es" a player in "fr" gets a translated copy, while a
            // player in "es" gets the filtered JSON as it is.
            if (translationConfig.isAutoTranslate() && !playerLang.equalsIgnoreCase(sourceLang)) {
                json = OpenInstructionCommand.buildTranslatedJson(json, sourceLang, playerLang);
            }
            channels.sendBackgroundTexture(player, backgroundBytes);
            channels.sendOpenInstruction(player, json);
        }
        // The client cannot run the cinematics on a Bukkit server, so they run here, once per open.
        ConsoleCommandExecuter.executeCinematicsCommands(cinematicsOf(rawJson));
        // The count is the number of resolved targets, not the number of distinct languages.
        sender.sendMessage("§aMostrando instrucciones '" + filename + "' a " + targets.size() + " jugador(es).");
    }

    /** The commands of the file's "cinematics" object, or null when it has none. */
    private static List<String> cinematicsOf(String rawJson) {
        // The file is expected to be a JSON array. The first object holding a "cinematics" key
        // wins, and a non-array document throws inside getAsJsonArray and ends in the catch.
        try {
            for (JsonElement el : JsonParser.parseString(rawJson).getAsJsonArray()) {
                if (el.isJsonObject() && el.getAsJsonObject().has("cinematics")) {
                    // Gives the object's commands field, which is null if the object has none.
                    return GSON.fromJson(el.getAsJsonObject().get("cinematics"), InstructionConfigLoader.Cinematics.class).commands;
                }
            }
        } catch (Exception ignored) {
            // An unreadable file simply has no cinematics.
        }
        // Also reached when no element has the key.
        return null;
    }

    // ── /setsumeisho close <target> ──────────────────────────────────────

    private void handleClose(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage("§cUso: /setsumeisho close <jugador|todos>");
            return;
        }
        // Close needs no file, only targets.
        List<Player> targets = MinimizeCommandExecutor.resolvePlayers(sender, args[1]);
        if (targets.isEmpty()) { sender.sendMessage("§cNo se encontraron jugadores."); return; }

        // Every resolved player gets the close message, whether or not an overlay is open.
        targets.forEach(plugin.getChannelManager()::sendCloseInstruction);
        sender.sendMessage("§aInstrucciones cerradas para " + targets.size() + " jugador(es).");
    }

    // ── /setsumeisho list | reload | create <nombre> ─────────────────────

    private void handleList(CommandSender sender) {
        List<String> files = InstructionConfigLoader.listAvailableFiles();
        if (files.isEmpty()) {
            sender.sendMessage("§eNo hay archivos de instrucciones en " + InstructionConfigLoader.getConfigFolder() + ".");
        } else {
            // The header carries the count and each name follows on its own line after "  - ".
            sender.sendMessage("§aArchivos disponibles (" + files.size() + "):\n  - " + String.join("\n  - ", files));
        }
    }

    private void handleReload(CommandSender sender) {
        // Reload only empties the loader's cache, so files are read again on their next use.
        InstructionConfigLoader.reload();
        sender.sendMessage("§aCaché de instrucciones vaciada. Los JSON se releerán en el próximo uso.");
    }

    private void handleCreate(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage("§cUso: /setsumeisho create <nombre>");
            return;
        }
        // A name the loader cannot turn into a path raises IllegalArgumentException or
        // SecurityException, which the catch below reports as an invalid name.
        String name = args[1];
        try {
            Path target = InstructionConfigLoader.getInstructionPath(name);
            // Existing files are never overwritten.
            if (Files.exists(target)) {
                sender.sendMessage("§cYa existe un archivo con ese nombre: " + name + ".json");
                return;
            }
            // Creates the config folder when it is missing and does nothing when it exists.
            Files.createDirectories(target.getParent());
            Files.writeString(target, OpenInstructionCommand.buildExampleJson(name));
            sender.sendMessage("§aArchivo creado en: " + target);
        } catch (IllegalArgumentException | SecurityException e) {
            sender.sendMessage("§cNombre inválido: " + e.getMessage());
        } catch (IOException e) {
            sender.sendMessage("§cError creando el archivo: " + e.getMessage());
        }
    }

    // ── /setsumeisho pretranslate <archivo> <target> ─────────────────────

    private void handlePretranslate(CommandSender sender, String[] args) {
        // Unlike open, pretranslate always needs an explicit target.
        if (args.length < 3) {
            sender.sendMessage("§cUso: /setsumeisho pretranslate <archivo> <jugador|todos>");
            return;
        }
        String filename = args[1];
        List<Player> targets = MinimizeCommandExecutor.resolvePlayers(sender, args[2]);
        if (targets.isEmpty()) { sender.sendMessage("§cNo se encontraron jugadores."); return; }
        if (!InstructionConfigLoader.exists(filename)) {
            sender.sendMessage("§cArchivo no encontrado: " + filename + ".json");
            return;
        }
        // This notice goes out at once because the result comes back later from another thread.
        sender.sendMessage("§ePretraduciendo '" + filename + "' para " + targets.size() + " jugador(es)...");

        // Translated off the main thread, once per language; sends and messages go back to it.
        CompletableFuture.runAsync(() -> {
            // Each branch sets result; it is copied into the effectively final message before the
            // closing lambda captures it.
            String result;
            try {
                InstructionConfigLoader.Entry base = PretranslateCommand.findBaseEntry(InstructionConfigLoader.loadInstructions(filename));
                if (base == null) {
                    result = "§cNo se pudieron cargar las instrucciones de: " + filename;
                } else {
                    // An entry without a lang counts as Spanish.
                    String baseLang = base.lang != null ? base.lang : "es";
                    // Players are grouped by normalized language so each language is translated
                    // once. For example, Steve "es" and Alex and Bob both "fr" give two groups,
                    // and the fr group shares one translation.
                    Map<String, List<Player>> byLanguage = targets.stream().collect(Collectors.groupingBy(
                            p -> OpenInstructionCommand.normalizeLanguage(PlayerLanguageRegistry.getPlayerLanguage(p))));
                    int sent = 0;
                    for (Map.Entry<String, List<Player>> group : byLanguage.entrySet()) {
                        String lang = group.getKey();
                        // The group matching the base language gets the base entry unchanged. A
                        // translation that returns null skips its group, and that group is not
                        // counted in sent.
                        InstructionConfigLoader.Entry entry = lang.equalsIgnoreCase(baseLang) ? base : PretranslateCommand.translateSync(base, lang);
                        if (entry == null) continue;
                        sent++;
                        // Serialized on the worker, so the main-thread task only sends a ready
                        // string.
                        String entryJson = GSON.toJson(entry);
                        // Packets and chat messages go back to the main thread, one task per
                        // language group.
                        Bukkit.getScheduler().runTask(plugin, () -> group.getValue().forEach(p -> {
                            plugin.getChannelManager().sendPretranslatedCache(p, filename, entryJson);
                            p.sendMessage("§aInstrucciones '" + filename + "' precargadas en " + lang.toUpperCase());
                        }));
                    }
                    // For example, "2/3" means one language's translation came back null and its
                    // players got nothing.
                    result = "§aCompletado: " + sent + "/" + byLanguage.size() + " idiomas traducidos y enviados a "
                            + targets.size() + " jugador(es).";
                }
            } catch (Exception e) {
                // Covers failures in loading as well as in translating, so the sender always gets
                // a final reply.
                result = "§cError: " + e.getMessage();
            }
            String message = result;
            Bukkit.getScheduler().runTask(plugin, () -> sender.sendMessage(message));
        });
    }

    // =====================================================================
    // TabCompleter
    // =====================================================================

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command,
                                      @NotNull String alias, @NotNull String[] args) {
        // A sender without the permission gets no suggestions at all.
        if (!sender.hasPermission("setsumeisho.admin")) return Collections.emptyList();

        String sub = args[0].toLowerCase();
        // The last argument is the one being completed.
        String typed = args[args.length - 1];
        boolean withFile = sub.equals("open") || sub.equals("pretranslate");

        if (args.length == 1) {
            return MinimizeCommandExecutor.filterPrefix(
                    List.of("open", "close", "list", "reload", "create", "pretranslate"), typed);
        }
        if (args.length == 2 && withFile) {
            return MinimizeCommandExecutor.filterPrefix(InstructionConfigLoader.listAvailableFiles(), typed);
        }
        // && binds tighter than ||: close completes players in its second argument, and open and
        // pretranslate complete players in their third.
        if (args.length == 2 && sub.equals("close") || args.length == 3 && withFile) {
            return MinimizeCommandExecutor.playerCompletions(typed);
        }
        // Create's name, list, reload and any further arguments get no suggestions.
        return Collections.emptyList();
    }
}
