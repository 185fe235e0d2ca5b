/*
 * Builds multilingual copies of the instruction JSON files found in the config folder. Each input
 * array is copied in order into a "_multilang" sibling file, and every supported language with no
 * entry yet is added by translating a base entry through InstructionTranslator.
 * generateAllTranslations picks the input files and hands each one to generateTranslations, and
 * main loads and applies TranslationConfig before either of them runs.
 */
package me.elb.setsumeisho.translation;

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
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Stream;

import me.elb.setsumeisho.data.InstructionConfigLoader;

public class TranslationGenerator {

    private static final Logger LOGGER = Logger.getLogger("TranslationGenerator");
    /**
     * Always resolved against the working directory and never moved by TranslationConfig.init.
     */
    private static final Path CONFIG_FOLDER = Paths.get("config", "setsumeisho");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * The filename is given without ".json". The top level must be a JSON array of objects. Every
     * original element is kept, and translated entries are appended after them. Example: entries
     * es and en with targets en and fr give es, en, then fr translated from es.
     */
    public static void generateTranslations(String filename, String[] targetLanguages) {
        Path inputPath = CONFIG_FOLDER.resolve(filename + ".json");
        Path outputPath = CONFIG_FOLDER.resolve(filename + "_multilang.json");

        if (!Files.exists(inputPath)) {
            LOGGER.warning("[TranslationGenerator] File not found: " + inputPath);
            return;
        }

        try (Reader reader = Files.newBufferedReader(inputPath)) {
            JsonArray originalArray = JsonParser.parseReader(reader).getAsJsonArray();
            JsonArray newArray = new JsonArray();

            List<InstructionConfigLoader.Entry> sourceEntries = new ArrayList<>();

            for (JsonElement el : originalArray) {
                JsonObject obj = el.getAsJsonObject();
                // Objects without a lang key are copied as they are but never count as existing
                // languages or as translation bases.
                if (!obj.has("lang")) {
                    newArray.add(obj);
                    continue;
                }

                InstructionConfigLoader.Entry entry = GSON.fromJson(obj, InstructionConfigLoader.Entry.class);
                sourceEntries.add(entry);
                newArray.add(obj);
            }

            // Translated entries are not added to sourceEntries, so a language listed twice in
            // targetLanguages is generated twice.
            for (String targetLang : targetLanguages) {
                boolean exists = false;
                for (InstructionConfigLoader.Entry entry : sourceEntries) {
                    if (entry.lang != null && entry.lang.equalsIgnoreCase(targetLang)) {
                        exists = true;
                        break;
                    }
                }

                if (!exists) {
                    LOGGER.info("[TranslationGenerator] Generating translation for: " + targetLang);
                    // The base is the first entry whose lang is "es" ignoring case, otherwise the
                    // first entry that has a lang. With no such entry at all, nothing is
                    // generated.
                    InstructionConfigLoader.Entry baseEntry = sourceEntries.stream()
                            .filter(e -> e.lang != null && e.lang.equalsIgnoreCase("es"))
                            .findFirst()
                            .orElse(sourceEntries.isEmpty() ? null : sourceEntries.get(0));

                    if (baseEntry != null) {
                        InstructionConfigLoader.Entry translated = InstructionTranslator.translateEntry(baseEntry, targetLang);
                        newArray.add(GSON.toJsonTree(translated));
                        LOGGER.info("[TranslationGenerator] Translated to: " + targetLang);
                    }
                }
            }

            // Overwrites any existing multilang file, and writes it even when no language was
            // added.
            try (Writer writer = Files.newBufferedWriter(outputPath)) {
                GSON.toJson(newArray, writer);
                LOGGER.info("[TranslationGenerator] File generated: " + outputPath);
            }

        } catch (IOException e) {
            LOGGER.severe("[TranslationGenerator] Error generating translations: " + e.getMessage());
        }
    }

    public static void generateAllTranslations() {
        String[] languages = InstructionTranslator.SUPPORTED_LANGUAGES;

        // Lists only the top-level files. Outputs, hidden files and the settings file are filtered
        // out so they are not treated as instruction sources.
        try (Stream<Path> files = Files.list(CONFIG_FOLDER)) {
            files
                    .filter(path -> path.toString().endsWith(".json"))
                    .filter(path -> !path.toString().contains("_multilang"))
                    .filter(path -> !path.getFileName().toString().startsWith("."))
                    .filter(path -> !path.getFileName().toString().equals("translation.json"))
                    .forEach(path -> {
                        // replace removes every ".json" in the name, not only the suffix. For
                        // example, "tools.json" becomes "tools", and generateTranslations adds the
                        // extension again.
                        String filename = path.getFileName().toString().replace(".json", "");
                        LOGGER.info("[TranslationGenerator] Processing: " + filename);
                        generateTranslations(filename, languages);
                    });

            LOGGER.info("[TranslationGenerator] Generation complete!");
        } catch (IOException e) {
            LOGGER.severe("[TranslationGenerator] Error listing files: " + e.getMessage());
        }
    }

    public static void main(String[] args) {
        // apply must run first so the contact email and async service are ready before any entry
        // is translated.
        TranslationConfig config = TranslationConfig.load();
        config.apply();

        // The optional first argument names a single file by its base name. With no arguments,
        // every eligible file is processed.
        if (args.length > 0) {
            generateTranslations(args[0], InstructionTranslator.SUPPORTED_LANGUAGES);
        } else {
            generateAllTranslations();
        }
    }
}
