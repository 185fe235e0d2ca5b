/*
 * Holds the instruction set in use as three shared values: an entry list, a layout config and a
 * cinematics command list. loadFullConfigFromRawJson fills them from one JSON array, and
 * setTemporaryEntries, clearTemporaryEntries and reload replace or drop them. LOCK guards all
 * three, so writers swap them together and getters read them under the same lock. The class also
 * maps user-given names to .json paths kept inside the config folder, lists those files, and reads
 * entries from one file without touching the shared values.
 */
package me.elb.setsumeisho.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import me.elb.setsumeisho.event.InstructionsFolderInitializer;
import me.elb.setsumeisho.translation.AsyncTranslationService;

public class InstructionConfigLoader {

    private static final Logger LOGGER = Logger.getLogger("InstructionConfigLoader");
    /**
     * This is not final because init swaps it for the plugin's folder. Every path method reads it
     * at call time, so paths resolved before init point at config/setsumeisho.
     */
    private static Path CONFIG_FOLDER = Paths.get("config", "setsumeisho");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Guards the three fields below; each setter replaces all three inside one synchronized block.
     */
    private static final Object LOCK = new Object();

    // Temporary entries, not stored on disk
    private static List<Entry> temporaryEntries = null;
    /**
     * Null means no config was loaded. getConfig then returns defaults, while a null
     * cinematicsEntry is returned as is.
     */
    private static Config configEntry = null;
    private static Cinematics cinematicsEntry = null;

    /**
     * The plugin keeps its files in {@code <data folder>/setsumeisho} (the mod keeps
     * config/setsumeisho) and gets default.json there.
     */
    public static void init(File dataFolder) {
        CONFIG_FOLDER = dataFolder.toPath().resolve("setsumeisho");
        InstructionsFolderInitializer.initialize(dataFolder);
    }

    public static Path getConfigFolder() {
        return CONFIG_FOLDER;
    }

    public static void reload() {
        // Clears the translation cache first, then drops the three values exactly as
        // clearTemporaryEntries does.
        AsyncTranslationService.clearCache();
        synchronized (LOCK) {
            temporaryEntries = null;
            configEntry = null;
            cinematicsEntry = null;
        }
    }

    public static List<Entry> loadInstructions(String filename) {
        // Invalid names throw IllegalArgumentException or SecurityException from
        // getInstructionPath, and a missing file gives an empty list.
        Path path = getInstructionPath(filename);

        if (!Files.exists(path)) {
            return List.of();
        }

        try (var reader = Files.newBufferedReader(path)) {
            JsonArray array = JsonParser.parseReader(reader).getAsJsonArray();

            return StreamSupport.stream(array.spliterator(), false)
                    .filter(JsonElement::isJsonObject)
                    .map(JsonElement::getAsJsonObject)
                    .filter(obj -> !obj.has("config") && !obj.has("cinematics"))
                    .map(obj -> GSON.fromJson(obj, Entry.class))
                    .collect(Collectors.toList());
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "[Setsumeisho] Error reading file: " + path + " (" + e.getMessage() + ")", e);
            return List.of();
        }
    }

    /* ========================= GETTERS ========================= */

    public static List<Entry> getInstructions() {
        synchronized (LOCK) {
            // Returns the stored list itself, as handed to the setter or loader, with an empty
            // list standing in for null.
            return temporaryEntries != null ? temporaryEntries : Collections.emptyList();
        }
    }

    public static Config getConfig() {
        synchronized (LOCK) {
            if (configEntry == null) {
                // With no loaded config, a new default is built on each call, so changes a caller
                // makes to it are not kept. Arguments map by position onto the constructor, so
                // 4.0f is title_scale and 0.8f is description_width. background is not a parameter
                // and stays null.
                return new Config(
                        "00:01:00", 
                        new float[]{0.36f, 0.356f}, 
                        new float[]{0.57f, 0.395f}, 
                        new float[]{0.5f, 0.1f},
                        new float[]{0.5f, 0.15f},
                        new float[]{0.5f, 0.2f}, 
                        new float[]{0.5f, 0.25f},
                        new float[]{0.5f, 0.3f},
                        new float[]{0.5f, 0.35f},
                        4.0f,
                        3.0f,
                        1.6f,
                        1.6f,
                        1.6f,
                        1.3f,
                        new float[]{0.51f, 0.08f},
                        1.45f,
                        new float[]{0.08f, 0.03f},
                        new float[]{60, 60},
                        new float[]{0.86f, 0.03f},
                        new float[]{160, 51},
                        0.8f
                );
            }
            return configEntry;
        }
    }

    public static Cinematics getCinematics() {
        synchronized (LOCK) {
            // May be null; unlike getConfig, there is no default.
            return cinematicsEntry;
        }
    }

    /* ========================= SETTERS ========================= */

    public static void setTemporaryEntries(List<Entry> entries, Config config, Cinematics cinematic) {
        synchronized (LOCK) {
            // Values are stored by reference. A null list reads back as empty and a null config as
            // the defaults.
            temporaryEntries = entries;
            configEntry = config;
            cinematicsEntry = cinematic;
        }
    }

    public static void clearTemporaryEntries() {
        synchronized (LOCK) {
            // Same reset as reload, but the translation cache is kept.
            temporaryEntries = null;
            configEntry = null;
            cinematicsEntry = null;
        }
    }

    /* ========================= FILES / JSON PARSING ========================= */

    public static Path getInstructionPath(String filename) {
        // Null or blank names are rejected before any path work.
        if (filename == null || filename.trim().isEmpty()) {
            throw new IllegalArgumentException("Filename cannot be empty");
        }

        // Strip ".." sequences and leading/trailing slashes so the path stays inside the config folder
        String normalized = filename
                .replace('\\', '/')
                .replaceAll("\\.\\.+", "");

        // This runs after the ".." removal: "../secret" becomes "/secret" and then "secret". Any
        // run of two or more dots is removed anywhere, so "file..name" becomes "filename".
        normalized = normalized.replaceAll("^/+|/+$", "");

        // For example, "/.." and "//" both end up empty here.
        if (normalized.isEmpty()) {
            throw new IllegalArgumentException("Filename is not valid after sanitization");
        }

        // ".json" is always appended, so callers pass names without it; "intro.json" would resolve
        // to intro.json.json.
        Path resolved = CONFIG_FOLDER.resolve(normalized + ".json").normalize();

        // Second guard after normalize: any resolved path not under the folder raises
        // SecurityException instead of being returned.
        if (!resolved.startsWith(CONFIG_FOLDER.normalize())) {
            throw new SecurityException("Attempted access outside config directory: " + filename);
        }

        return resolved;
    }

    public static List<String> listAvailableFiles() {
        if (!Files.exists(CONFIG_FOLDER)) {
            return Collections.emptyList();
        }

        // Walks subfolders too and returns names in the form getInstructionPath accepts: relative,
        // without ".json", with forward slashes, and sorted. For example, guides\intro.json
        // becomes "guides/intro".
        try (var stream = Files.walk(CONFIG_FOLDER)) {
            return stream
                    .filter(p -> p.toString().endsWith(".json"))
                    .map(p -> {
                        String rel = CONFIG_FOLDER.relativize(p).toString();
                        if (rel.endsWith(".json")) {
                            rel = rel.substring(0, rel.length() - 5);
                        }
                        return rel.replace('\\', '/');
                    })
                    .sorted()
                    .collect(Collectors.toList());
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "[Setsumeisho] Error listing files: " + e.getMessage(), e);
            return Collections.emptyList();
        }
    }

    public static boolean exists(String filename) {
        try {
            // Turns the name errors from getInstructionPath into a logged warning and false, so
            // callers need no try block.
            Path path = getInstructionPath(filename);
            return Files.exists(path);
        } catch (IllegalArgumentException | SecurityException e) {
            LOGGER.log(Level.WARNING, "[Setsumeisho] Invalid filename: " + filename, e);
            return false;
        }
    }

    public static void loadFullConfigFromRawJson(String rawJson) {
        // Parsing and assignment both happen under LOCK, so getters wait until the new values are
        // in place.
        synchronized (LOCK) {
            try {
                JsonArray array = JsonParser.parseString(rawJson).getAsJsonArray();

                List<Entry> entries = new ArrayList<>();
                Config config = null;
                Cinematics cinematics = null;

                // Every element must be an object. A wrapper {"config": {...}} or {"cinematics":
                // {...}} yields that section, and any other object becomes one Entry. If several
                // wrappers of one kind appear, the last one wins.
                for (JsonElement el : array) {
                    JsonObject obj = el.getAsJsonObject();

                    // An object with both keys counts only as config.
                    if (obj.has("config")) {
                        config = GSON.fromJson(obj.get("config"), Config.class);
                    } else if (obj.has("cinematics")) {
                        cinematics = GSON.fromJson(obj.get("cinematics"), Cinematics.class);
                    } else {
                        entries.add(GSON.fromJson(obj, Entry.class));
                    }
                }

                // Fields are assigned only after the whole array has parsed, so a failure part-way
                // never leaves a mix of old and new values.
                temporaryEntries = entries;
                configEntry = config;
                cinematicsEntry = cinematics;

            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "[Setsumeisho] Error loading JSON (" + e.getMessage() + ")", e);
                // Any failure, such as malformed JSON or a non-object element, leaves entries
                // empty and config and cinematics null, so getConfig falls back to defaults.
                temporaryEntries = List.of();
                configEntry = null;
                cinematicsEntry = null;
            }
        }
    }

    /* ========================= DATA CLASSES ========================= */

    public static class Entry {
        /**
         * Field names match the JSON keys as written, since GSON sets no naming policy. Keys
         * absent from the JSON leave fields null.
         */
        public String lang;
        public String team;
        public String title;
        public String subtitle;
        public String title_controls;
        public String title_description;
        public List<String> controls;
        public String description;
        /**
         * Boxed, so an absent scale stays null rather than 0.
         */
        public Float controls_scale;
        public Float description_scale;
        public String timer;

        public Entry(String lang, String team, String title, String subtitle, String title_controls, String title_description, List<String> controls, String description, Float controls_scale, Float description_scale, String timer) {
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
     * When Gson reads this, a missing key leaves a primitive float at 0 and an array null. The
     * defaults in getConfig apply only when no config is loaded at all.
     */
    public static class Config {
        public String timer;
        public String background;
        public float[] minimize_scale;
        public float[] minimize_position;
        public float[] title_pos;
        public float[] subtitle_pos;
        public float[] title_controls_pos;
        public float[] controls_pos;
        public float[] title_description_pos;
        public float[] description_pos;
        public float title_scale;
        public float subtitle_scale;
        public float title_controls_scale;
        public float controls_scale;
        public float title_description_scale;
        public float description_scale;
        public float[] timer_pos;
        public float timer_scale;
        public float[] logo_sponsor_pos;
        public float[] logo_sponsor_size;
        public float[] logo_studio_pos;
        public float[] logo_studio_size;
        public float description_width;

        public Config(String timer, float[] minimize_scale, float[] minimize_position, float[] title_pos, float[] subtitle_pos, float[] title_controls_pos, float[] controls_pos, float[] title_description_pos, float[] description_pos, float title_scale, float subtitle_scale, float title_controls_scale, float controls_scale, float title_description_scale, float description_scale, float[] timer_pos, float timer_scale, float[] logo_sponsor_pos, float[] logo_sponsor_size, float[] logo_studio_pos, float[] logo_studio_size, float description_width) {
            this.timer = timer;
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
            this.description_width = description_width;
        }
    }

    public static class Cinematics {
        /**
         * Filled from the "commands" array inside a cinematics wrapper, and null if that key is
         * absent.
         */
        public List<String> commands;

        public Cinematics(List<String> commands) {
            this.commands = commands;
        }
    }
}
