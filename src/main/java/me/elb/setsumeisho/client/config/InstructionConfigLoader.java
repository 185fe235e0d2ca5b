/*
 * Loads instruction screens from JSON arrays kept under config/setsumeisho, either from a file or
 * from a raw string. The selected entries, layout config and cinematic command list go into static
 * fields that the getters return. Each load reads every array element and keeps the entries whose
 * language and team match the client. When none match, it substitutes a cached pretranslation, an
 * automatic translation or a fallback entry. Client language and team are read reflectively from
 * the running client, with the JVM locale and no team as defaults, and further helpers map names
 * to paths inside the folder, list files and write an example file.
 */
package me.elb.Setsumeisho.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import me.elb.Setsumeisho.translation.AsyncTranslationService;
import me.elb.Setsumeisho.translation.TranslationConfig;

public class InstructionConfigLoader {
    /**
     * Relative to the working directory; getInstructionPath rejects any name whose path would
     * leave it.
     */
    public static final Path CONFIG_FOLDER = Paths.get("config", "setsumeisho");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Name that getInstructions reads when no entries are held, and the cache key for raw-JSON
     * loads; it changes only through setCurrentFile.
     */
    private static String currentFile = "default";
    /**
     * Null means nothing is held, so getInstructions parses currentFile from disk on every call; a
     * non-null list, even an empty one, is returned as is.
     */
    private static List<Entry> temporaryEntries = null;
    /**
     * This and cinematicsEntry are null when the last load had no such element, failed or was
     * cleared, so callers of the getters must handle null.
     */
    private static Config configEntry = null;
    private static Cinematics cinematicsEntry = null;

    /**
     * Rebuilds all three static fields from the named file. They are written only after the whole
     * array is processed, so a failure partway never leaves a mix of old and new data.
     */
    public static void loadFullConfig(String filename) {
            Path path = getInstructionPath(filename);
        // A missing file stores an empty list rather than null, so getInstructions does not reread
        // the file until clearTemporaryEntries runs.
        if (!Files.exists(path)) {
            temporaryEntries = Collections.emptyList();
            configEntry = null;
            cinematicsEntry = null;
            return;
        }
        // Any failure, malformed JSON or a non-object element included, clears the previous state.
        try (Reader reader = Files.newBufferedReader(path)) {
            JsonArray array = JsonParser.parseReader(reader).getAsJsonArray();
            List<Entry> langEntries = new ArrayList<>();
            List<Entry> allEntries = new ArrayList<>();
            Config config = null;
            Cinematics cinematics = null;
            String clientLang = detectClientLanguage();
            String normalizedClientLang = normalizeLanguageCode(clientLang);
            String clientTeam = detectClientTeam();
            // Element kind is chosen by key in this order: an object with lang is an entry even if
            // it also holds config. A later config or cinematics element replaces an earlier one,
            // and elements with none of the three keys are skipped.
            for (JsonElement el : array) {
                JsonObject obj = el.getAsJsonObject();
                if (obj.has("lang")) {
                    Entry entry = GSON.fromJson(obj, Entry.class);
                    allEntries.add(entry);
                    // Whole-code match against the normalized client code. A client on "es_mx" becomes
                    // "es" and matches an entry with lang "es" or "ES". An entry lang of "es_mx"
                    // never matches, and an empty lang matches every client.
                    if (matchesLanguage(entry.lang, normalizedClientLang) && matchesTeam(entry.team, clientTeam)) {
                        langEntries.add(entry);
                    }
                } else if (obj.has("config")) {
                    config = GSON.fromJson(obj.get("config"), Config.class);
                } else if (obj.has("cinematics")) {
                    cinematics = GSON.fromJson(obj.get("cinematics"), Cinematics.class);
                }
            }
            // Substitution runs only when the file has entries but none match, adds at most one
            // entry and applies no team filter. For example, an en client in a file holding only
            // es entries for no team, equipo_rojo and equipo_azul gets one entry chosen without
            // regard to its team.
            if (langEntries.isEmpty() && !allEntries.isEmpty()) {
                // A pretranslated entry cached under this file name and the normalized language
                // wins over translation and fallback.
                Entry cached = me.elb.Setsumeisho.networking.packets.PretranslatedCachePacket.getCachedTranslation(filename, normalizedClientLang);
                if (cached != null) {
                    langEntries.add(cached);
                } else {
                    // Base is the translation source (es, then en, then the first entry) and
                    // fallback is what is shown untranslated (en, then es, then the first). Since
                    // the list is non-empty here, both are non-null.
                    Entry baseEntry = findBaseEntry(allEntries);
                    Entry fallbackEntry = findFallbackEntry(allEntries);
                    try {
                        TranslationConfig translationConfig = TranslationConfig.load();
                        // With auto-translate on, only the translated entry is used; a null result
                        // leaves the list empty instead of taking the fallback.
                        if (translationConfig.isAutoTranslate() && baseEntry != null) {
                            Entry translated = AsyncTranslationService.translateAsync(
                                baseEntry, normalizedClientLang, fallbackEntry);
                            if (translated != null) {
                                langEntries.add(translated);
                            }
                        } else if (fallbackEntry != null) {
                            langEntries.add(fallbackEntry);
                        }
                    } catch (Exception e) {
                        if (fallbackEntry != null) {
                            langEntries.add(fallbackEntry);
                        }
                    }
                }
            }
            temporaryEntries = langEntries;
            configEntry = config;
            cinematicsEntry = cinematics;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            temporaryEntries = Collections.emptyList();
            configEntry = null;
            cinematicsEntry = null;
        }
    }

    /**
     * Reads only the entries for the client's language and team. It does no fallback or
     * translation and leaves config and cinematics untouched. Returns an empty list when the file
     * is missing, unreadable or malformed.
     */
    public static List<Entry> loadInstructions(String filename) {
        Path path = getInstructionPath(filename);
        if (!Files.exists(path)) return List.of();
        try (Reader reader = Files.newBufferedReader(path)) {
            JsonArray array = JsonParser.parseReader(reader).getAsJsonArray();
            String clientLang = detectClientLanguage();
            String normalizedClientLang = normalizeLanguageCode(clientLang);
            String clientTeam = detectClientTeam();

            // Each lang element becomes an Entry before filtering. A non-object element throws
            // from getAsJsonObject and lands in the catch, which empties the result for the whole
            // file.
            return StreamSupport.stream(array.spliterator(), false)
                    .filter(el -> el.getAsJsonObject().has("lang"))
                    .map(el -> GSON.fromJson(el, Entry.class))
                    .filter(e -> matchesLanguage(e.lang, normalizedClientLang) && matchesTeam(e.team, clientTeam))
                    .collect(Collectors.toList());
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return List.of();
        }
    }

    /**
     * Held entries win. Only when nothing is held does this parse currentFile, with no
     * substitution, on each call.
     */
    public static List<Entry> getInstructions() {
        return temporaryEntries != null ? temporaryEntries : loadInstructions(currentFile);
    }

    public static Config getConfig() {
        return configEntry;
    }

    public static Cinematics getCinematics() {
        return cinematicsEntry;
    }

    /**
     * Replaces all three fields together; passing null entries brings back the on-disk read in
     * getInstructions.
     */
    public static void setTemporaryEntries(List<Entry> entries, Config config, Cinematics cinematic) {
        temporaryEntries = entries;
        configEntry = config;
        cinematicsEntry = cinematic;
    }

    /**
     * Afterward getConfig and getCinematics return null until the next load, while getInstructions
     * reads currentFile from disk.
     */
    public static void clearTemporaryEntries() {
        temporaryEntries = null;
        configEntry = null;
        cinematicsEntry = null;
    }

    /**
     * Maps a name with / or \ separators to a .json path under CONFIG_FOLDER. Empty segments are
     * dropped, so "/a//b" gives config/setsumeisho/a/b.json and a leading slash stays inside the
     * folder.
     */
    public static Path getInstructionPath(String filename) {
        String normalized = filename.replace('\\', '/');
        Path resolved = CONFIG_FOLDER;
        for (String part : normalized.split("/")) {
            if (!part.isEmpty()) {
                resolved = resolved.resolve(part);
            }
        }
        // The extension goes on the last segment, then .. segments collapse. "../x" becomes
        // config/x.json and "" becomes config/setsumeisho.json; neither starts with the folder's
        // path, so both throw below.
        Path result = resolved.resolveSibling(resolved.getFileName() + ".json").normalize();
        Path base = CONFIG_FOLDER.toAbsolutePath().normalize();
        if (!result.toAbsolutePath().normalize().startsWith(base)) {
            // Callers get this exception directly: loadFullConfig, loadInstructions and exists
            // resolve the path outside any try, and createExampleJson catches only IOException.
            throw new IllegalArgumentException("Invalid instruction file name: " + filename);
        }
        return result;
    }

    /**
     * Walks subfolders too and returns names in the form getInstructionPath accepts, so
     * config/setsumeisho/sub/a.json is listed as "sub/a". Names sort as plain strings, and a
     * missing folder or a failed walk gives an empty list.
     */
    public static List<String> listAvailableFiles() {
        if (!Files.exists(CONFIG_FOLDER)) return List.of();
        try (java.util.stream.Stream<Path> stream = Files.walk(CONFIG_FOLDER)) {
            return stream
                .filter(p -> !Files.isDirectory(p) && p.toString().endsWith(".json"))
                .map(p -> CONFIG_FOLDER.relativize(p).toString().replace('\\', '/').replaceAll("\\.json$", ""))
                .sorted()
                .collect(Collectors.toList());
        } catch (IOException e) {
            e.printStackTrace();
            return List.of();
        }
    }

    /**
     * Resolves the path first, so a name that escapes the folder throws instead of returning
     * false.
     */
    public static boolean exists(String filename) {
        return Files.exists(getInstructionPath(filename));
    }

    public static void createExampleJson() {
        createExampleJson("default");
    }

    /**
     * Writes the layout the loaders read: a top-level array of entries, then one object wrapping
     * config, then one wrapping cinematics. An existing file of that name is overwritten, and I/O
     * errors are only printed.
     */
    public static void createExampleJson(String filename) {
        try {
            Path outPath = getInstructionPath(filename);
            Files.createDirectories(outPath.getParent());
            List<JsonObject> out = new ArrayList<>();

            // Gson leaves null fields out of its output by default, so this entry is written
            // without a team key and matches every team.
            Entry esGeneral = new Entry(
                    "es", null, "&6&lNOMBRE DEL JUEGO", "&7Juego N",
                    "Controles Especiales", "Instrucciones",
                    List.of(
                            "[[ICON:A]] y [[ICON:D]] para desplazarte.",
                            "[[ICON:SPACE]] para saltar al siguiente piso.",
                            "[[ICON:RIGHT_CLICK]] para interactuar con objetos."
                    ),
                    "&fCompleta el objetivo antes de que termine el tiempo.\n&eEvita los obstaculos y llega a la meta.",
                    1.6F, 1.6F, "00:01:30");
            out.add(GSON.toJsonTree(esGeneral).getAsJsonObject());

            // Team entries match only clients whose scoreboard team name equals this value,
            // ignoring case.
            Entry esRojo = new Entry(
                    "es", "equipo_rojo", "&c&lNOMBRE DEL JUEGO", "&cEquipo Rojo",
                    "Objetivo del Equipo", "Instrucciones",
                    List.of(
                            "[[ICON:A]] y [[ICON:D]] para moverte por el mapa.",
                            "[[ICON:SPACE]] para saltar entre plataformas.",
                            "&cEl equipo rojo sale por la puerta norte."
                    ),
                    "&fTu equipo debe llegar a la cima antes que el equipo azul.\n&cCoordinate con tu pareja para no perder tiempo.",
                    1.6F, 1.6F, "00:01:30");
            out.add(GSON.toJsonTree(esRojo).getAsJsonObject());

            Entry esAzul = new Entry(
                    "es", "equipo_azul", "&9&lNOMBRE DEL JUEGO", "&9Equipo Azul",
                    "Objetivo del Equipo", "Instrucciones",
                    List.of(
                            "[[ICON:A]] y [[ICON:D]] para moverte por el mapa.",
                            "[[ICON:SPACE]] para saltar entre plataformas.",
                            "&9El equipo azul sale por la puerta sur."
                    ),
                    "&fTu equipo debe llegar a la cima antes que el equipo rojo.\n&9Coordinate con tu pareja para no perder tiempo.",
                    1.6F, 1.6F, "00:01:30");
            out.add(GSON.toJsonTree(esAzul).getAsJsonObject());

            // The four null logo arrays are left out of the output the same way and load back as
            // null.
            Config config = new Config(
                    "00:01:30",
                    "fondos/nombre_del_fondo.png",
                    new float[]{0.36F, 0.356F},
                    new float[]{0.57F, 0.395F},
                    new float[]{0.5F, 0.08F},
                    new float[]{0.5F, 0.15F},
                    new float[]{0.02F, 0.2F},
                    new float[]{0.5F, 0.25F},
                    new float[]{0.02F, 0.65F},
                    new float[]{0.05F, 0.7F},
                    4.0F, 3.0F, 1.6F, 1.6F, 1.6F, 1.6F,
                    new float[]{0.5F, 0.01F}, 1.45F,
                    null, null, null, null
            );
            JsonObject configObj = new JsonObject();
            configObj.add("config", GSON.toJsonTree(config));
            out.add(configObj);

            // Commands are kept as plain strings in list order; this class does not parse them.
            Cinematics cinematics = new Cinematics(List.of(
                    "console_command: cam-server start nombre_camara @a 43s",
                    "wait: 5s",
                    "console_command: playsound minecraft:block.note_block.pling ambient @a ~ ~ ~ 1 1"
            ));
            JsonObject cinematicObj = new JsonObject();
            cinematicObj.add("cinematics", GSON.toJsonTree(cinematics));
            out.add(cinematicObj);

            try (Writer writer = Files.newBufferedWriter(outPath)) {
                GSON.toJson(out, writer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads nothing. It only changes which file getInstructions reads when nothing is held, and
     * the cache key for raw loads.
     */
    public static void setCurrentFile(String filename) {
        currentFile = filename;
    }

    public static String getCurrentFile() {
        return currentFile;
    }

    /**
     * Same selection as loadFullConfig but for JSON received as a string. Entries are matched by
     * language and team. Every failure, including malformed JSON, resets to an empty list
     * with no config or cinematics.
     */
    public static void loadFullConfigFromRawJson(String rawJson) {
        try {
            JsonArray array = JsonParser.parseString(rawJson).getAsJsonArray();
            List<Entry> langEntries = new ArrayList<>();
            List<Entry> allEntries = new ArrayList<>();
            Config config = null;
            Cinematics cinematics = null;

            String clientLang = detectClientLanguage();
            String normalizedClientLang = normalizeLanguageCode(clientLang);
            String clientTeam = detectClientTeam();

            for (JsonElement el : array) {
                JsonObject obj = el.getAsJsonObject();
                if (obj.has("lang")) {
                    Entry entry = GSON.fromJson(obj, Entry.class);
                    allEntries.add(entry);
                    if (matchesLanguage(entry.lang, normalizedClientLang) && matchesTeam(entry.team, clientTeam)) {
                        langEntries.add(entry);
                    }
                } else if (obj.has("config")) {
                    config = GSON.fromJson(obj.get("config"), Config.class);
                } else if (obj.has("cinematics")) {
                    cinematics = GSON.fromJson(obj.get("cinematics"), Cinematics.class);
                }
            }

            if (langEntries.isEmpty() && !allEntries.isEmpty()) {
                // The cache is keyed by currentFile, so setCurrentFile must name the source of
                // this JSON first, or the lookup uses another file's translation.
                String filename = getCurrentFile();
                Entry cached = me.elb.Setsumeisho.networking.packets.PretranslatedCachePacket.getCachedTranslation(filename, normalizedClientLang);
                if (cached != null) {
                    langEntries.add(cached);
                } else {
                    Entry baseEntry = findBaseEntry(allEntries);
                    Entry fallbackEntry = findFallbackEntry(allEntries);
                    try {
                        TranslationConfig translationConfig = TranslationConfig.load();
                        if (translationConfig.isAutoTranslate() && baseEntry != null) {
                            Entry translated = AsyncTranslationService.translateAsync(
                                baseEntry, normalizedClientLang, fallbackEntry);
                            if (translated != null) {
                                langEntries.add(translated);
                            }
                        } else if (fallbackEntry != null) {
                            langEntries.add(fallbackEntry);
                        }
                    } catch (Exception e) {
                        if (fallbackEntry != null) {
                            langEntries.add(fallbackEntry);
                        }
                    }
                }
            }

            // Results are stored only after the whole array is handled, as in loadFullConfig.
            setTemporaryEntries(langEntries, config, cinematics);
        } catch (Exception e) {
            e.printStackTrace();
            setTemporaryEntries(List.of(), null, null);
        }
    }

    /**
     * The entry's whole code, ignoring case, must equal the normalized client code; an empty code
     * matches every client and a null one none.
     */
    private static boolean matchesLanguage(String entryLang, String normalizedClientLang) {
        return entryLang != null && (entryLang.isEmpty() || entryLang.equalsIgnoreCase(normalizedClientLang));
    }

    /**
     * A missing or empty required team accepts any client. Otherwise the names must match ignoring
     * case, and a null client team (no team, or on a server) matches none.
     */
    private static boolean matchesTeam(String requiredTeam, String clientTeam) {
        if (requiredTeam == null || requiredTeam.isEmpty()) {
            return true;
        }
        return requiredTeam.equalsIgnoreCase(clientTeam);
    }

    /**
     * Every client object is reached by reflection. Any failure on the way, or a missing client,
     * player, world or team, returns null instead of throwing, and a dedicated server returns null
     * at once.
     */
    private static String detectClientTeam() {
        if (net.minecraftforge.fml.loading.FMLEnvironment.dist == net.minecraftforge.api.distmarker.Dist.DEDICATED_SERVER) {
            return null;
        }
        try {
            Class<?> mcClass = Class.forName("net.minecraft.client.Minecraft");
            Object mc = mcClass.getMethod("getInstance").invoke(null);
            if (mc == null) return null;
            
            Object player = mcClass.getField("player").get(mc);
            if (player == null) return null;
            
            String playerName = (String) player.getClass().getMethod("getScoreboardName").invoke(player);

            Object level = mcClass.getField("level").get(mc);
            if (level == null) return null;
            
            Object scoreboard = level.getClass().getMethod("getScoreboard").invoke(level);
            
            Object team = scoreboard.getClass().getMethod("getPlayersTeam", String.class).invoke(scoreboard, playerName);
            if (team == null) return null;
            
            return (String) team.getClass().getMethod("getName").invoke(team);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Prefers the code selected in the client's language manager, such as "es_mx". It uses the JVM
     * locale on a dedicated server, when the client cannot be reached, or when that code is null
     * or empty. The result is raw; callers pass it through normalizeLanguageCode.
     */
    private static String detectClientLanguage() {
        if (net.minecraftforge.fml.loading.FMLEnvironment.dist == net.minecraftforge.api.distmarker.Dist.DEDICATED_SERVER) {
            return getLocaleLanguage();
        }
        try {
            Class<?> mcClass = Class.forName("net.minecraft.client.Minecraft");
            Object mc = mcClass.getMethod("getInstance").invoke(null);
            if (mc != null) {
                try {
                    Object langManager = mcClass.getMethod("getLanguageManager").invoke(mc);
                    String sel = (String) langManager.getClass().getMethod("getSelected").invoke(langManager);
                    if (sel != null && !sel.isEmpty()) {
                        return sel;
                    }
                } catch (Throwable ignored) {}
            }
        } catch (ClassNotFoundException e) {
        } catch (Throwable t) {
            // Reached when the client class loads but getInstance fails. A missing class is caught
            // quietly, and both paths fall through to the locale.
            System.err.println("[Setsumeisho] Error detectando idioma del cliente: " + t.getMessage());
        }
        return getLocaleLanguage();
    }

    /**
     * Lowercases and keeps the part before the first _ and then before the first -, so "en_US"
     * gives "en" and "pt-BR" gives "pt". Null or empty input gives "en".
     */
    static String normalizeLanguageCode(String lang) {
        if (lang == null || lang.isEmpty()) {
            return "en";
        }
        lang = lang.toLowerCase();
        if (lang.contains("_")) {
            lang = lang.split("_")[0];
        }
        if (lang.contains("-")) {
            lang = lang.split("-")[0];
        }
        return lang;
    }

    /**
     * Each check scans the whole list, so an es entry anywhere beats an earlier en entry. Returns
     * null only for an empty list.
     */
    private static Entry findBaseEntry(List<Entry> entries) {
        for (Entry e : entries) {
            if ("es".equalsIgnoreCase(e.lang)) {
                return e;
            }
        }
        for (Entry e : entries) {
            if ("en".equalsIgnoreCase(e.lang)) {
                return e;
            }
        }
        return entries.isEmpty() ? null : entries.get(0);
    }

    /**
     * Same as findBaseEntry with en tried before es, so a file with both languages falls back to
     * en while translating from es.
     */
    private static Entry findFallbackEntry(List<Entry> entries) {
        for (Entry e : entries) {
            if ("en".equalsIgnoreCase(e.lang)) {
                return e;
            }
        }
        for (Entry e : entries) {
            if ("es".equalsIgnoreCase(e.lang)) {
                return e;
            }
        }
        return entries.isEmpty() ? null : entries.get(0);
    }

    /**
     * Locale.toString joins language and country with _, so en_US becomes "en_us". A locale whose
     * string is empty, such as the root locale, also has an empty language and ends at "en_us".
     */
    private static String getLocaleLanguage() {
        Locale locale = Locale.getDefault();
        String lang = locale.toString();
        if (lang == null || lang.isEmpty()) {
            lang = locale.getLanguage();
        }
        if (lang == null || lang.isEmpty()) {
            lang = "en_us";
        }
        return lang.replace('-', '_').toLowerCase();
    }

    /**
     * One instruction screen's text for a language and an optional team. Field names are the JSON
     * keys Gson maps, and the two scales are boxed Float so an absent key stays null rather than
     * 0.
     */
    public static class Entry {
        public String lang;
        public String team;
        public String title;
        public String subtitle;
        public String title_controls;
        public String title_description;
        public List<String> controls;
        public String description;
        public Float controls_scale;
        public Float description_scale;
        public String timer;
        /**
         * Gson builds instances through this no-argument constructor when reading JSON.
         */
        public Entry() {}
        public Entry(String lang, String team, String title, String subtitle, String title_controls, String title_description,
                     List<String> controls, String description, Float controls_scale, Float description_scale, String timer) {
            this.lang = lang;
            this.team = team;
            this.title = title;
            this.subtitle = subtitle;
            this.title_controls = title_controls;
            this.title_description = title_description;
            this.controls = controls;
            this.description = description;
            this.controls_scale = controls_scale;
            this.description_scale = description_scale;
            this.timer = timer;
        }
    }

    /**
     * Screen layout read from the element keyed config. The scale fields are primitive floats, so
     * a scale absent from the JSON loads as 0, while absent arrays and strings stay null.
     */
    public static class Config {
        public String timer;
        public String background;
        public float[] minimize_scale;
        public float[] minimize_position;
        public float[] title_pos, subtitle_pos, title_controls_pos, controls_pos, title_description_pos, description_pos;
        public float title_scale, subtitle_scale, title_controls_scale, controls_scale, title_description_scale, description_scale;
        public float[] timer_pos;
        public float timer_scale;
        public float[] logo_sponsor_pos;
        public float[] logo_sponsor_size; 
        public float[] logo_studio_pos;
        public float[] logo_studio_size;

        public Config() {}
        /**
         * Arguments follow field order and the example file passes them by position, so reordering
         * parameters changes what gets written.
         */
        public Config(String timer, String background, float[] minimize_scale, float[] minimize_position,
                      float[] title_pos, float[] subtitle_pos, float[] title_controls_pos, float[] controls_pos, float[] title_description_pos,
                      float[] description_pos, float title_scale, float subtitle_scale,
                      float title_controls_scale, float controls_scale, float title_description_scale, float description_scale,
                      float[] timer_pos, float timer_scale,
                      float[] logo_sponsor_pos, float[] logo_sponsor_size, float[] logo_studio_pos, float[] logo_studio_size) {
            this.timer = timer;
            this.background = background;
            this.minimize_scale = minimize_scale;
            this.minimize_position = minimize_position;
            this.title_pos = title_pos;
            this.subtitle_pos = subtitle_pos;
            this.title_controls_pos = title_controls_pos;
            this.controls_pos = controls_pos;
            this.title_description_pos = title_description_pos;
            this.description_pos = description_pos;
            this.title_scale = title_scale;
            this.subtitle_scale = subtitle_scale;
            this.title_controls_scale = title_controls_scale;
            this.controls_scale = controls_scale;
            this.title_description_scale = title_description_scale;
            this.description_scale = description_scale;
            this.timer_pos = timer_pos;
            this.timer_scale = timer_scale;
            this.logo_sponsor_pos = logo_sponsor_pos;
            this.logo_sponsor_size = logo_sponsor_size;
            this.logo_studio_pos = logo_studio_pos;
            this.logo_studio_size = logo_studio_size;
        }
    }

    /**
     * Wraps the list found under the cinematics key; an object without a commands key leaves the
     * list null.
     */
    public static class Cinematics {
        public List<String> commands;
        public Cinematics() {}
        public Cinematics(List<String> commands) {
            this.commands = commands;
        }
    }
}
