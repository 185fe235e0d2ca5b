/*
 * Implements a `/setsumeisho` command tree in which every branch requires a `method_9259(2)` check
 * on the source. The open branch reads an instruction JSON array from disk once, then for each
 * target player filters its entries by the player's scoreboard team, optionally translates them
 * into the player's language, and sends a background texture packet followed by a screen packet.
 * The close, list, reload and create branches send close packets, report the files
 * `InstructionConfigLoader` lists, clear its cache, or write a starter template. The JSON helpers
 * parse the text on each call, and a parse error gives back their input text or null rather than
 * aborting the command.
 */
package me.elb.setsumeisho.command;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Logger;

import me.elb.setsumeisho.data.InstructionConfigLoader;
import me.elb.setsumeisho.data.PlayerLanguageRegistry;
import me.elb.setsumeisho.networking.DynamicMessages;
import me.elb.setsumeisho.networking.packets.BackgroundTexturePacket;
import me.elb.setsumeisho.networking.packets.CloseInstructionPacket;
import me.elb.setsumeisho.networking.packets.OpenInstructionScreenPacket;
import me.elb.setsumeisho.translation.AsyncTranslationService;
import me.elb.setsumeisho.translation.TranslationConfig;
import me.elb.setsumeisho.translation.TranslationPreloader;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_3222;

public class OpenInstructionCommand {
    private static final Logger LOGGER = Logger.getLogger("OpenInstructionCommand");

    /**
     * Matching is a case-insensitive prefix test, so typing "TU" offers "tutorial".
     * `listAvailableFiles` is called on every suggestion request, so newly added files appear
     * without a reload.
     */
    private static final SuggestionProvider<class_2168> FILE_SUGGESTIONS= (ctx, builder) -> {
        String remaining = builder.getRemaining().toLowerCase();
        InstructionConfigLoader.listAvailableFiles().stream().filter(f -> f.toLowerCase().startsWith(remaining)).forEach(builder::suggest);
        return builder.buildFuture();
    };

    /**
     * Registers the /setsumeisho subcommand tree (open, close, list, reload, create).
     */
    public static void register(
            CommandDispatcher<class_2168> dispatcher) {
        // Brigadier merges literal nodes of the same name, so this root "setsumeisho" node and the
        // one registered by `PretranslateCommand` end up as a single command.
        dispatcher.register(
                class_2170.method_9247("setsumeisho")
                .then(class_2170.method_9247("open").requires(src -> src.method_9259(2))
                .then(class_2170.method_9244("archivo", StringArgumentType.string())
                        .suggests(FILE_SUGGESTIONS)
                        .executes(ctx -> { //Sin jugadores = el ejecutor
                            // Without a "jugadores" argument the command targets whoever ran it;
                            // for a source with no player (such as the console) `self` is null and
                            // the command fails with result 0.
                            String filename = StringArgumentType.getString(ctx, "archivo");
                            class_2168 source = ctx.getSource();
                            class_3222 self = source.method_44023();
                            if(self == null) {
                                source.method_9213(class_2561.method_43470("❌ This subcommand requires a player as executor or a selector."));
                                return 0;
                            } return openFor(filename, List.of(self), source);
                               })
                  .then(class_2170.method_9244("jugadores", class_2186.method_9308())
                        .executes(ctx -> {
                            String filename = StringArgumentType.getString(ctx, "archivo");
                            // The selector is resolved against the online players at execution
                            // time and the file name is shared by every selected player.
                            Collection<class_3222> players = class_2186.method_9312(ctx, "jugadores");
                            return openFor(filename, players, ctx.getSource());
                        })
                        )
                ))

                // /setsumeisho close <jugadores>
                .then(class_2170.method_9247("close").requires(src -> src.method_9259(2))
                        .then(class_2170.method_9244("jugadores", class_2186.method_9308())
                                .executes(ctx -> {
                            Collection<class_3222> players = class_2186.method_9312(ctx, "jugadores");
                            class_2168 source = ctx.getSource();
                            for(class_3222 p : players) {
                                // The close packet carries no data; each selected player receives
                                // its own instance.
                                DynamicMessages.sendToPlayer(new CloseInstructionPacket(), p);
                            }
                            source.method_9226(() -> class_2561.method_43470("✅ Instructions closed for " + players.size() + " player(s)."), false);
                            // The command result equals the number of close packets sent.
                            return players.size();
                        })
                        )
                )

                // /setsumeisho list
                .then(class_2170.method_9247("list").requires(src -> src.method_9259(2))
                        .executes(ctx -> {
                            List<String> files = InstructionConfigLoader.listAvailableFiles();
                            class_2168 source = ctx.getSource();
                            if(files.isEmpty()) {
                                source.method_9226(() -> class_2561.method_43470("📂 No instruction files found in config/setsumeisho/."), false);
                            } else {
                                // With files "a" and "b" the message reads "📂 Available files
                                // (2):" followed by "  - a" and "  - b" on separate lines.
                                source.method_9226(() -> class_2561.method_43470("📂 Available files (" + files.size() + "):\n  - " + String.join("\n  - ", files)), false);
                            } return files.size();
                        })
                )

                // /setsumeisho reload
                .then(
                        class_2170.method_9247("reload").requires(src -> src.method_9259(2))
                                .executes(ctx -> {
                                    class_2168 source = ctx.getSource();
                                    try {
                                        // Any exception thrown by reload is reported to the source
                                        // and gives result 0 instead of escaping the command.
                                        InstructionConfigLoader.reload();
                                        // The second argument is true here, unlike the other
                                        // feedback calls in this class.
                                        source.method_9226(() -> class_2561.method_43470("✅ Instruction cache cleared. JSONs will be re-read on next use."), true);
                                        return 1;
                                    } catch(Exception e) {
                                        source.method_9213(class_2561.method_43470("❌ Error reloading: " + e.getMessage()));
                                        return 0;
                                    }
                                })
                )

                // /setsumeisho create <nombre>
                .then(
                        class_2170.method_9247("create").requires(src -> src.method_9259(2))
                                .then(class_2170.method_9244("nombre", StringArgumentType.string())
                                             .executes(ctx -> {
                                                 String name = StringArgumentType.getString(ctx,"nombre");
                                                 class_2168 source = ctx.getSource();
                                                 return createExample(name, source); })
                                )
                )
        );
    }

    /**
     *
     * @param filename name of the JSON file without extension
     * @param players list of players who will receive the packets
     * @param source server sender (to send error/feedback)
     * @return Number of players who have received the packets
     */
    private static int openFor(String filename, Collection<class_3222> players, class_2168 source) {
        // The existence check runs before path resolution, so a missing file ends the command
        // before any packet is sent.
        if (!InstructionConfigLoader.exists(filename)) {
            source.method_9213(class_2561.method_43470("❌ File not found: " + filename));
            return 0;
        }

        // Load the RAW json text (just once for all (despite there are several dif players))
        Path path = InstructionConfigLoader.getInstructionPath(filename);
        String rawJson;
        try {
            // Size is checked before reading. 1_048_576 is 1024 × 1024 bytes, so a file of exactly
            // 1,048,576 bytes passes and one of 1,048,577 bytes is rejected.
            long fileSize = Files.size(path);
            if (fileSize > 1_048_576L) {
                source.method_9213(class_2561.method_43470("❌ File too large: " + fileSize + " bytes (max 1 MB)."));
                return 0;
            }
            // The text is read once and reused for every player; each player's filtering parses
            // its own copy from this string.
            rawJson = Files.readString(path);
        } catch (IOException e) {
            source.method_9213(class_2561.method_43470("❌ Error reading file: " + e.getMessage()));
            return 0;
        } catch (SecurityException e) {
            source.method_9213(class_2561.method_43470("❌ Access denied: " + e.getMessage()));
            return 0;
        }

        // Loads a custom background (if any) associated with the JSON
        String backgroundPath = extractBackgroundPath(rawJson);
        // Background problems are reported to the source as errors, but they never stop the open;
        // `backgroundBytes` is simply null.
        byte[] backgroundBytes = loadBackgroundBytes(backgroundPath, msg -> source.method_9213(class_2561.method_43470(msg)));

        // Load the config to know if I need to translate
        TranslationConfig translationConfig = TranslationConfig.load();
        String sourceLang = translationConfig.getSourceLanguage();
        // With auto-translation on, the file's translations are preloaded in the background as
        // preloadMode says (none, common or all languages).
        if (translationConfig.isAutoTranslate()) {
            // Preloading works on the entries parsed by `InstructionConfigLoader`, separately from
            // `rawJson`.
            TranslationPreloader.autoPreload(InstructionConfigLoader.loadInstructions(filename), translationConfig.getPreloadMode());
        }

        // Team Filter + Translation (if autoTranslate ON)
        for (class_3222 player : players) {
            // Team filtering runs before translation, so only the entries that survive the filter
            // are translated.
            String filteredJson = buildFilteredJson(rawJson, getPlayerTeam(player));

            // Apply automatic translation if enabled and the language of the player is diff from the original JSON
            String playerLang = normalizeLanguage(PlayerLanguageRegistry.getPlayerLanguage(player));
            // Example: a registry value "en_US" normalizes to "en"; with `sourceLang` "es" and
            // auto-translate on, the JSON is translated, while "es_ES" matches and is sent as is.
            // `sourceLang` itself is not normalized, so a value such as "es_es" never equals a
            // normalized player code.
            if (translationConfig.isAutoTranslate() && !playerLang.equalsIgnoreCase(sourceLang)) {
                filteredJson = buildTranslatedJson(filteredJson, sourceLang, playerLang);
            }

            // Send the background FIRST (if any), before the screen packet.
            if (backgroundBytes != null) {
                // The screen packet below is sent whether or not a background exists.
                DynamicMessages.sendToPlayer(
                        new BackgroundTexturePacket(backgroundBytes), player);
            }

            DynamicMessages.sendToPlayer(
                    new OpenInstructionScreenPacket(filteredJson), player);
        }
        source.method_9226(() -> class_2561.method_43470("✅ Showing instructions '"
                + filename + "' to " + players.size() + " player(s)."), false);
        // The result counts players who were sent packets, even when translation fell back to the
        // untranslated text.
        return players.size();
    }

    /**
     * Filters the entries of the JSON for a specific team.
     * Entries with {@code "config"} or {@code "cinematics"} are always kept.
     * For {@code "lang"} entries:
     * <ul>
     *   <li>If there are entries with {@code "team"} == {@code playerTeam}, only those are kept.</li>
     *   <li>Otherwise the public entries (no {@code "team"}) are kept.</li>
     * </ul>
     * Discards entries from other teams.
     */
    static String buildFilteredJson(String rawJson, String playerTeam) {
        try {
            // A root that is not an array throws here; the catch below then returns the text
            // unchanged.
            JsonArray input = JsonParser.parseString(rawJson).getAsJsonArray();
            JsonArray result = new JsonArray();
            JsonArray genericEntries = new JsonArray();
            JsonArray teamEntries   = new JsonArray();

            for (JsonElement el : input) {
                // Non-object elements such as strings or numbers are dropped from the output.
                if (!el.isJsonObject()) continue;
                JsonObject obj = el.getAsJsonObject();

                // `config` and `cinematics` objects keep their relative order and are all placed
                // before the chosen lang entries. Example: input [es, config, en with team "red"]
                // gives [config, en-red] for a "red" player and [config, es] for a player with no
                // team.
                if (obj.has("config") || obj.has("cinematics")) {
                    result.add(obj);
                    continue;
                }

                // Objects that have none of `lang`, `config` or `cinematics` are dropped.
                if (obj.has("lang")) {
                    if (obj.has("team")) {
                        // A `team` value that is not a JSON primitive throws, and the whole filter
                        // falls back to the raw text.
                        String entryTeam = obj.get("team").getAsString();
                        // A player on no team has a null `playerTeam` and never matches a team
                        // entry, so they only receive generic entries.
                        if (playerTeam != null && playerTeam.equals(entryTeam)) {
                            teamEntries.add(obj);
                        }
                        // diff team → discarded
                    } else {
                        genericEntries.add(obj);
                    }
                }
            }

            // The player's team entries replace the generic ones; generic entries are used if there are none.
            JsonArray entries = teamEntries.size() > 0 ? teamEntries : genericEntries;
            for (JsonElement e : entries) {
                result.add(e);
            }

            return result.toString();
        } catch (Exception e) {
            LOGGER.warning("[OpenInstructionCommand] Error filtering JSON by team: "
                    + e.getMessage());
            // This fallback text still contains the entries of every team.
            return rawJson;
        }
    }

    // ── Auxiliary: team of the player ──────────────────────────────────────

    private static String getPlayerTeam(class_3222 player) {
        // Yields null for a player on no scoreboard team; otherwise the team's `method_1197`
        // string is compared with each entry's "team" value.
        class_268 team = player.method_5781();
        return team != null ? team.method_1197() : null;
    }

    /**
     * Normalizes a language code in Minecraft format (e.g. "es_es", "en_us")
     * to a simple code (e.g. "es", "en") for comparison with sourceLanguage.
     */
    static String normalizeLanguage(String lang) {
        // Null or empty input defaults to "es".
        if (lang == null || lang.isEmpty()) return "es";
        lang = lang.toLowerCase();
        // "es_es" -> "es", "en_us" -> "en"
        if (lang.contains("_")) {
            // "pt_BR" becomes "pt_br", then "pt".
            lang = lang.split("_")[0];
        }
        // "es-es" -> "es"
        if (lang.contains("-")) {
            // The hyphen check runs after the underscore split, so "zh-Hant" becomes "zh".
            lang = lang.split("-")[0];
        }
        return lang;
    }

    /**
     * Translates each JSON entry (lang-based) from sourceLang to targetLang,
     * using AsyncTranslationService.
     * If anything fails, the original JSON is returned.
     */
    static String buildTranslatedJson(String rawJson, String sourceLang, String targetLang) {
        try {
            // Each object is mapped onto `Entry` and written back from it, so by Gson's usual
            // binding only keys that `Entry` declares reach the output.
            Gson gson = new Gson();
            JsonArray input = JsonParser.parseString(rawJson).getAsJsonArray();
            JsonArray result = new JsonArray();

            for (JsonElement el : input) {
                if (!el.isJsonObject()) continue;
                JsonObject obj = el.getAsJsonObject();

                // Entries without text (config, cinematics) are preserved as they are
                if (obj.has("config") || obj.has("cinematics")) {
                    result.add(obj);
                    continue;
                }

                InstructionConfigLoader.Entry entry = gson.fromJson(obj, InstructionConfigLoader.Entry.class);

                // Make sure the source lang is set
                if (entry.lang == null || entry.lang.isEmpty()) {
                    // An entry with no or empty `lang` is treated as written in `sourceLang`.
                    entry.lang = sourceLang;
                }

                // Each remaining entry is handed to the service on its own, and the result
                // replaces that entry in the output array.
                InstructionConfigLoader.Entry translated = AsyncTranslationService.translateAsync(entry, targetLang, entry);

                result.add(gson.toJsonTree(translated));
            }
            return result.toString();
        } catch(Exception e) {
            LOGGER.warning("[OpenInstructionCommand] Error translating JSON to "
                    + targetLang + ": " + e.getMessage());
            // At the call site the text given here is the team-filtered JSON, so a failure sends
            // the filtered, untranslated entries.
            return rawJson; //graceful degradation
        }
    }

    /**
     * Reads the config.background path (relative to config/setsumeisho/)
     * from the JSON. Returns null if not present or the JSON can't be parsed.
     */
    static String extractBackgroundPath(String rawJson) {
        try {
            JsonArray array = JsonParser.parseString(rawJson).getAsJsonArray();
            for (JsonElement el : array) {
                if (!el.isJsonObject()) continue;
                JsonObject obj = el.getAsJsonObject();
                // The first `config` object that has a `background` wins; a `config` without one
                // does not end the search.
                if (obj.has("config")) {
                    // A `config` value that is not an object throws, and the method returns null
                    // through the catch.
                    JsonObject config = obj.getAsJsonObject("config");
                    if (config.has("background")) {
                        return config.get("background").getAsString();
                    }
                }
            }
            return null;
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * Reads the bytes of the background file from disk.
     * Returns null if the path is invalid, the file is missing or too large.
     */
    static byte[] loadBackgroundBytes(String relativePath, Consumer<String> warn) {
        if (relativePath == null || relativePath.isBlank()) return null;
        try {
            Path base = InstructionConfigLoader.getConfigFolder();
            // Example: "..\secret/../x.png" becomes "../secret/../x.png", then dropping runs of
            // two or more dots gives "/secret//x.png", and stripping leading slashes gives
            // "secret//x.png". Dots inside names are removed too, so "a..png" becomes "apng".
            String safe = relativePath.replace('\\', '/').replaceAll("\\.\\.+", "").replaceAll("^/+", "");
            Path bgPath = base.resolve(safe).normalize();
            // Safeguard against paths leaving the config folder
            if (!bgPath.startsWith(base.normalize())) {
                warn.accept("⚠ Invalid background path: " + relativePath);
                return null;
            }
            if (!Files.exists(bgPath)) {
                warn.accept("⚠ Background not found: " + relativePath);
                return null;
            }
            // The whole file is read into memory before the size limit below is checked.
            byte[] bytes = Files.readAllBytes(bgPath);
            // The background packet's limit; the check runs after the whole file has been read.
            if (bytes.length > BackgroundTexturePacket.MAX_SIZE) {
                warn.accept("⚠ Background too large (max 2 MB): " + relativePath);
                return null;
            }
            return bytes;
        } catch (IOException e) {
            warn.accept("⚠ Error reading background: " + e.getMessage());
            return null;
        }
    }

    // ── /setsumeisho create ─────────────────────────────────────────────────────

    private static int createExample(String name, class_2168 source) {
        try {
            // An `IllegalArgumentException` or `SecurityException` from resolving or writing the
            // path is reported as an invalid name.
            Path target = InstructionConfigLoader.getInstructionPath(name);
            // An existing file is never overwritten; the command fails with result 0.
            if (Files.exists(target)) {
                source.method_9213(class_2561.method_43470("❌ A file with that name already exists: " + name + ".json"));
                return 0;
            }
            // Creates the config folder on first use so the write below can succeed.
            Files.createDirectories(target.getParent());
            Files.writeString(target, buildExampleJson(name));
            source.method_9226(() -> class_2561.method_43470("✅ File created at: config/setsumeisho/"+name+".json"), false);
            return 1;
        } catch(IllegalArgumentException | SecurityException e) {
            source.method_9213(class_2561.method_43470("❌ Invalid name: " + e.getMessage()));
            return 0;
        } catch(IOException e) {
            source.method_9213(class_2561.method_43470("❌ Error creating file: " + e.getMessage()));
            return 0;
        }
    }

    static String buildExampleJson(String name) {
        // An empty name makes `substring(0, 1)` throw `StringIndexOutOfBoundsException`, which
        // none of `createExample`'s catch clauses handle. For "intro", `title` becomes "Intro",
        // and the template embeds it uppercased as "&6&lINTRO".
        String title = name.substring(0, 1).toUpperCase() + name.substring(1);
        // The template has an es entry, an en entry, a `config` object and a `cinematics` object,
        // which is the shape `buildFilteredJson` and `extractBackgroundPath` read. Its background
        // "fondos/mi_fondo.png" resolves under the config folder, so opening the file before that
        // image exists reports "Background not found".
        return "[\n" +
                "  {\n" +
                "    \"lang\": \"es\",\n" +
                "    \"title\": \"&6&l" + title.toUpperCase() + "\",\n" +
                "    \"subtitle\": \"&7Subtítulo general\",\n" +
                "    \"title_controls\": \"Controles\",\n" +
                "    \"controls\": [\n" +
                "      \"&a[[ICON:A]] y [[ICON:D]] para moverte.\",\n" +
                "      \"&b[[ICON:SPACE]] para saltar.\"\n" +
                "    ],\n" +
                "    \"title_description\": \"Instrucciones\",\n" +
                "    \"description\": \"&fDescripción del juego.\\n&eEvita los obstáculos.\",\n" +
                "    \"controls_scale\": 1.6,\n" +
                "    \"description_scale\": 1.6,\n" +
                "    \"timer\": \"00:01:30\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"lang\": \"en\",\n" +
                "    \"title\": \"&6&l" + title.toUpperCase() + "\",\n" +
                "    \"subtitle\": \"&7General subtitle\",\n" +
                "    \"title_controls\": \"Controls\",\n" +
                "    \"controls\": [\n" +
                "      \"&a[[ICON:A]] and [[ICON:D]] to move.\",\n" +
                "      \"&b[[ICON:SPACE]] to jump.\"\n" +
                "    ],\n" +
                "    \"title_description\": \"Instructions\",\n" +
                "    \"description\": \"&fGame description.\\n&eAvoid obstacles.\",\n" +
                "    \"controls_scale\": 1.6,\n" +
                "    \"description_scale\": 1.6,\n" +
                "    \"timer\": \"00:01:30\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"config\": {\n" +
                "      \"timer\": \"00:01:30\",\n" +
                "      \"background\": \"fondos/mi_fondo.png\",\n" +
                "      \"timer_pos\": [0.5, 0.01],\n" +
                "      \"timer_scale\": 1.45,\n" +
                "      \"title_pos\": [0.5, 0.08],\n" +
                "      \"title_scale\": 4.0,\n" +
                "      \"subtitle_pos\": [0.5, 0.15],\n" +
                "      \"subtitle_scale\": 3.0,\n" +
                "      \"title_controls_pos\": [0.05, 0.2],\n" +
                "      \"title_controls_scale\": 1.6,\n" +
                "      \"controls_pos\": [0.05, 0.25],\n" +
                "      \"controls_scale\": 1.6,\n" +
                "      \"title_description_pos\": [0.05, 0.65],\n" +
                "      \"title_description_scale\": 1.6,\n" +
                "      \"description_pos\": [0.05, 0.7],\n" +
                "      \"description_scale\": 1.6,\n" +
                "      \"description_width\": 0.8,\n" +
                "      \"logo_sponsor_pos\": [0.08, 0.03],\n" +
                "      \"logo_sponsor_size\": [160, 51],\n" +
                "      \"logo_studio_pos\": [0.86, 0.03],\n" +
                "      \"logo_studio_size\": [160, 51],\n" +
                "      \"minimize_scale\": [0.36, 0.356],\n" +
                "      \"minimize_position\": [0.57, 0.395]\n" +
                "    }\n" +
                "  },\n" +
                "  {\n" +
                "    \"cinematics\": {\n" +
                "      \"commands\": [\n" +
                "        \"console_command: cam-server start nombre_camara @a 43s\",\n" +
                "        \"wait: 5s\",\n" +
                "        \"console_command: playsound minecraft:block.note_block.pling ambient @a ~ ~ ~ 1 1\"\n" +
                "      ]\n" +
                "    }\n" +
                "  }\n" +
                "]\n";
    }
}
