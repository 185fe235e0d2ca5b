package me.elb.setsumeisho.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import me.elb.setsumeisho.data.InstructionConfigLoader;
import me.elb.setsumeisho.data.PlayerLanguageRegistry;
import me.elb.setsumeisho.networking.DynamicMessages;
import me.elb.setsumeisho.networking.packets.PretranslatedCachePacket;
import me.elb.setsumeisho.translation.AsyncTranslationService;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Command /setsumeisho pretranslate <archivo> <jugadores>
 * Translates the instructions once per player language and sends them to the clients
 * as a PretranslatedCachePacket.
 */
public class PretranslateCommand {
    private static final Logger LOGGER = Logger.getLogger("PretranslateCommand");

    /**
     * Registers under the same "setsumeisho" literal, which Brigadier merges into the existing
     * tree next to open, close and the rest.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
                class_2170.method_9247("setsumeisho").then(class_2170.method_9247("pretranslate")
                        .requires(source -> source.method_9259(2))
                        .then(class_2170.method_9244("archivo", StringArgumentType.string())
                                .then(class_2170.method_9244("jugadores", class_2186.method_9308())
                                        .executes(PretranslateCommand::execute))))
        );
    }

    /**
     * Returns 1 as soon as the work is scheduled. The outcome reaches the source later: the
     * background task hands each send and message to the server thread.
     */
    private static int execute(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        String filename = StringArgumentType.getString(context, "archivo");

        Collection<class_3222> players;
        try {
            players = class_2186.method_9312(context, "jugadores");
        } catch (Exception e) {
            source.method_9213(class_2561.method_43470("❌ Invalid player selector"));
            return 0;
        }
        // An empty selector fails here instead of scheduling work.
        if (players.isEmpty()) {
            source.method_9213(class_2561.method_43470("❌ No players found"));
            return 0;
        }

        // Verify that the file exists
        if (!InstructionConfigLoader.exists(filename)) {
            source.method_9213(class_2561.method_43470("❌ File not found: " + filename + ".json"));
            return 0;
        }

        source.method_9226(() -> class_2561.method_43470("⏳ Pre-translating '" + filename + "' for " + players.size() + " player(s)..."), true);

        // Translate ASYNCHRONOUSLY to not block the thread of the server
        CompletableFuture.runAsync(() -> pretranslateAndSend(filename, players, source));
        return 1;
    }

    private static void pretranslateAndSend(String filename, Collection<class_3222> players, class_2168 source) {
        try {
            // Load the entries of the file
            List<InstructionConfigLoader.Entry> allEntries = InstructionConfigLoader.loadInstructions(filename);

            // An empty list is treated as a load failure.
            if (allEntries.isEmpty()) {
                source.method_9211().execute(() -> source.method_9213(class_2561.method_43470("❌ Could not load instructions from: " + filename)));
                return;
            }

            // Find original entry (preferably lang "es", then "en", otherwise the first)
            InstructionConfigLoader.Entry baseEntry = findBaseEntry(allEntries);

            if (baseEntry == null) {
                source.method_9211().execute(() -> source.method_9213(class_2561.method_43470("❌ No base entry found in: " + filename)));
                return;
            }

            // Group players by language (avoid translating the same thing multiple times)
            Set<String> uniqueLanguages = new HashSet<>();
            Map<String, List<class_3222>> playersByLanguage = new HashMap<>();

            for (class_3222 player : players) {
                String playerLang = getPlayerLanguage(player);
                uniqueLanguages.add(playerLang);
                playersByLanguage.computeIfAbsent(playerLang, k -> new ArrayList<>()).add(player);
            }

            LOGGER.info("[Pretranslate] Detected languages: " + uniqueLanguages);

            // Translate once per language
            int successCount = 0;
            int totalLanguages = uniqueLanguages.size();

            // Only baseEntry is ever sent or translated. Other language entries in the file and
            // any "team" keys are not used.
            for (String targetLang : uniqueLanguages) {
                try {
                    // No translation needed if the language matches the base entry
                    String baseLang = baseEntry.lang != null ? baseEntry.lang : "es";
                    if (targetLang.equalsIgnoreCase(baseLang)) {
                        // Send the original without translating
                        source.method_9211().execute(() -> sendToPlayers(playersByLanguage.get(targetLang), filename, baseEntry));
                        successCount++;
                        continue;
                    }

                    LOGGER.info("[Pretranslate] Translating to: " + targetLang);

                    // Wait for the translation within this background thread
                    InstructionConfigLoader.Entry translated = translateSync(baseEntry, targetLang);

                    // A null result from failure or timeout leaves those players with nothing and
                    // is not counted as a success.
                    if (translated != null) {
                        source.method_9211().execute(() -> sendToPlayers(playersByLanguage.get(targetLang), filename, translated));
                        successCount++;
                    }
                } catch (Exception e) {
                    LOGGER.warning("[Pretranslate] Error translating to " + targetLang + ": " + e.getMessage());
                }
            }

            final int finalSuccess = successCount;
            // Counts languages, not players. For example, if es and en succeed and de times out,
            // this reads "2/3".
            source.method_9211().execute(() -> source.method_9226(() -> class_2561.method_43470("✅ Completed: " + finalSuccess + "/" + totalLanguages +
                    " languages translated and sent to " + players.size() + " player(s)"), true));

        } catch (Exception e) {
            LOGGER.severe("[Pretranslate] General error: " + e.getMessage());
            source.method_9211().execute(() -> source.method_9213(class_2561.method_43470("❌ Error: " + e.getMessage())));
        }
    }

    /**
     * Translates via AsyncTranslationService.translateSync, which blocks until the translation is
     * done, and waits up to 30 seconds for the result. Returns null on failure or timeout.
     */
    static InstructionConfigLoader.Entry translateSync(InstructionConfigLoader.Entry baseEntry, String targetLang) {
        try {
            CompletableFuture<InstructionConfigLoader.Entry> future = CompletableFuture.supplyAsync(() ->
                    AsyncTranslationService.translateSync(baseEntry, targetLang)
            );
            // On timeout the future is not cancelled. The translation may still finish, but its
            // result is discarded.
            return future.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            LOGGER.warning("[Pretranslate] Error in sync translation: " + e.getMessage());
            return null;
        }
    }

    /**
     * Sends the entry to the given players over the network.
     */
    private static void sendToPlayers(List<class_3222> players, String filename, InstructionConfigLoader.Entry entry) {
        if (players == null || players.isEmpty()) return;
        for (class_3222 player : players) {
            // The try is per player, so one failed send does not stop the rest.
            try {
                DynamicMessages.sendToPlayer(new PretranslatedCachePacket(filename, entry), player);
                LOGGER.info("[Pretranslate] Sent to " + player.method_5477().getString() + " (" + entry.lang + ")");

                player.method_43496(class_2561.method_43470("✅ Instructions '" + filename + "' pre-loaded in " + entry.lang.toUpperCase()));
            } catch (Exception e) {
                LOGGER.warning("[Pretranslate] Error sending to " + player.method_5477().getString() + ": " + e.getMessage());
            }
        }
    }

    /**
     * Finds the base entry for translation (prioritizes "es", then "en", otherwise the first).
     */
    static InstructionConfigLoader.Entry findBaseEntry(List<InstructionConfigLoader.Entry> entries) {
        // Never true when called from pretranslateAndSend, which checks for an empty list first.
        if (entries.isEmpty()) return null;

        // Search for a spanish entry first
        for (InstructionConfigLoader.Entry entry : entries) {
            if (entry.lang != null && entry.lang.equalsIgnoreCase("es")) {
                return entry;
            }
        }

        // If there is no Spanish, look for an English
        for (InstructionConfigLoader.Entry entry : entries) {
            if (entry.lang != null && entry.lang.equalsIgnoreCase("en")) {
                return entry;
            }
        }

        // If there is none from the above, take the first
        return entries.get(0);
    }

    /**
     * Gets the language configured by the player (Minecraft standard format),
     * falling back to PlayerLanguageRegistry.
     */
    private static String getPlayerLanguage(class_3222 player) {
        try {
            // Only "_" is split and case is kept, so "en_us" becomes "en". The comparison with
            // baseLang ignores case.
            String lang = player.method_53823().comp_1951();
            if (lang != null && !lang.isEmpty()) {
                // Convert "es_es" to "es"
                if (lang.contains("_")) {
                    lang = lang.split("_")[0];
                }
                return lang;
            }
        } catch (Exception e) {
            LOGGER.warning("[Pretranslate] Error getting language for " + player.method_5477().getString() + ": " + e.getMessage());
        }
        // Reached on an empty language or an exception. The registry value is returned as it is,
        // without splitting.
        return PlayerLanguageRegistry.getPlayerLanguage(player);
    }
}
