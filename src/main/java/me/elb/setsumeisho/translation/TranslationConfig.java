/*
 * Holds the translation settings that are stored as pretty-printed JSON and passes them to the
 * translation services. The file location is a shared static path that starts relative to the
 * working directory and that init can move under a data folder, so init must run before load or
 * save for that to take effect. load either returns the parsed settings or builds defaults and
 * writes them back with save, and apply then pushes the contact email and starts the async
 * service.
 */
package me.elb.setsumeisho.translation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Logger;

public class TranslationConfig {

    private static final Logger LOGGER = Logger.getLogger("TranslationConfig");
    /**
     * Not final, so init can replace it; Gson skips static fields, so this path and the other
     * statics never appear in the saved JSON.
     */
    private static Path CONFIG_FILE = Paths.get("config", "setsumeisho", "translation.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * The plugin keeps translation.json in {@code <data folder>/setsumeisho}.
     */
    public static void init(File dataFolder) {
        CONFIG_FILE = dataFolder.toPath().resolve("setsumeisho").resolve("translation.json");
    }

    /**
     * Gson omits null fields by default, so while this is null the saved file has no contactEmail
     * key.
     */
    private String contactEmail = null;
    private boolean autoTranslate = true;
    private String sourceLanguage = "es";
    private String preloadMode = "common";

    /**
     * Gson builds the object with the no-arg constructor, so any key missing from the file keeps
     * the default set on these fields, e.g. a file holding only autoTranslate false still yields
     * sourceLanguage "es".
     */
    public static TranslationConfig load() {
        if (Files.exists(CONFIG_FILE)) {
            try {
                String content = Files.readString(CONFIG_FILE);
                TranslationConfig config = GSON.fromJson(content, TranslationConfig.class);
                // An empty file parses to null; fall back to the defaults in that case
                if (config != null) {
                    LOGGER.info("[TranslationConfig] Config loaded from: " + CONFIG_FILE);
                    return config;
                }
            } catch (IOException | JsonParseException e) {
                LOGGER.warning("[TranslationConfig] Error loading config: " + e.getMessage());
            }
        }

        // Also reached after a read or parse error, in which case save() replaces the existing file
        // with defaults.
        TranslationConfig config = new TranslationConfig();
        config.save();
        return config;
    }

    /**
     * Creates the parent folders first so a first run with no config directory still writes; I/O
     * failures are only logged, so callers cannot tell whether the file was written.
     */
    public void save() {
        try {
            Files.createDirectories(CONFIG_FILE.getParent());
            Files.writeString(CONFIG_FILE, GSON.toJson(this));
            LOGGER.info("[TranslationConfig] Config saved: " + CONFIG_FILE);
        } catch (IOException e) {
            LOGGER.warning("[TranslationConfig] Error saving config: " + e.getMessage());
        }
    }

    /**
     * A null or empty email leaves the MyMemory client unchanged, while the async service is
     * initialized in every case, so this should run once before any translation work.
     */
    public void apply() {
        if (contactEmail != null && !contactEmail.isEmpty()) {
            MyMemoryAPI.setContactEmail(contactEmail);
        }
        AsyncTranslationService.init();
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public boolean isAutoTranslate() {
        return autoTranslate;
    }

    public void setAutoTranslate(boolean autoTranslate) {
        this.autoTranslate = autoTranslate;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public String getPreloadMode() {
        return preloadMode;
    }

    public void setPreloadMode(String preloadMode) {
        this.preloadMode = preloadMode;
    }
}
