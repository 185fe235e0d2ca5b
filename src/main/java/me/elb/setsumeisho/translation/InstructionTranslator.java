/*
 * Builds translated copies of instruction entries by passing each text field through
 * AsyncTranslationService.translatePreservingIcons, from the entry's language into a target
 * language. translateEntry makes one copy, generateAllTranslations calls it once per supported
 * language, and translateIfMissing calls it only when no entry exists for the requested language.
 * Team, scales and timer are copied unchanged. The class keeps no mutable state beyond the logger.
 */
package me.elb.setsumeisho.translation;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import me.elb.setsumeisho.data.InstructionConfigLoader;

/**
 * Traductor automático de instrucciones.
 * Usa MyMemory API para traducir las instrucciones
 * al idioma solicitado bajo demanda.
 */
public class InstructionTranslator {

    private static final Logger LOGGER = Logger.getLogger("InstructionTranslator");

    /**
     * generateAllTranslations walks these codes in this order, so it also sets the order of the
     * returned list after the source entry.
     */
    public static final String[] SUPPORTED_LANGUAGES = {
            "en", "es", "fr", "de", "it", "pt", "ru", "ja", "ko", "zh",
            "ar", "hi", "nl", "pl", "tr", "sv", "da", "fi", "no",
            "cs", "el", "he", "id", "th", "vi", "uk", "ro", "hu", "sk", "bg"
    };

    /**
     * Traduce un entry completo preservando iconos especiales
     */
    public static InstructionConfigLoader.Entry translateEntry(
            InstructionConfigLoader.Entry sourceEntry,
            String targetLang) {

        if (sourceEntry == null) return null;
        // A missing language is read as Spanish, the same language translateIfMissing prefers as
        // its base.
        String sourceLang = sourceEntry.lang != null ? sourceEntry.lang : "es";

        String title = AsyncTranslationService.translatePreservingIcons(sourceEntry.title, sourceLang, targetLang);
        String subtitle = AsyncTranslationService.translatePreservingIcons(sourceEntry.subtitle, sourceLang, targetLang);
        String titleCtrl = AsyncTranslationService.translatePreservingIcons(sourceEntry.title_controls, sourceLang, targetLang);
        String titleDesc = AsyncTranslationService.translatePreservingIcons(sourceEntry.title_description, sourceLang, targetLang);
        String description = AsyncTranslationService.translatePreservingIcons(sourceEntry.description, sourceLang, targetLang);

        // Null controls give an empty list, never null, in the translated entry.
        List<String> controls = new ArrayList<>();
        if (sourceEntry.controls != null) {
            for (String c : sourceEntry.controls) {
                controls.add(AsyncTranslationService.translatePreservingIcons(c, sourceLang, targetLang));
            }
        }

        // The new entry is tagged with the target language, so a later translateIfMissing lookup
        // finds it.
        return new InstructionConfigLoader.Entry(
                targetLang, sourceEntry.team,
                title, subtitle, titleCtrl, titleDesc, controls, description,
                sourceEntry.controls_scale, sourceEntry.description_scale,
                sourceEntry.timer
        );
    }

    /**
     * Genera traducciones automáticas para todos los idiomas soportados
     */
    public static List<InstructionConfigLoader.Entry> generateAllTranslations(
            InstructionConfigLoader.Entry sourceEntry) {

        List<InstructionConfigLoader.Entry> translations = new ArrayList<>();
        // The source is always at index 0, ahead of any translation.
        translations.add(sourceEntry); // Incluir el original

        for (String lang : SUPPORTED_LANGUAGES) {
            // This match is case-sensitive, so a source tagged "ES" is still translated into "es".
            if (!lang.equals(sourceEntry.lang)) {
                try {
                    InstructionConfigLoader.Entry translated = translateEntry(sourceEntry, lang);
                    translations.add(translated);
                    LOGGER.info("[InstructionTranslator] Traducido a: " + lang);
                } catch (Exception e) {
                    LOGGER.warning("[InstructionTranslator] Error traduciendo a " + lang + ": " + e.getMessage());
                }
            }
        }

        return translations;
    }

    /**
     * Busca traducción automática si no existe para el idioma específico
     */
    public static InstructionConfigLoader.Entry translateIfMissing(
            List<InstructionConfigLoader.Entry> entries, String requestedLang) {

        // Primero buscar si ya existe para el idioma solicitado
        for (InstructionConfigLoader.Entry entry : entries) {
            // The match ignores case and the first matching entry wins.
            if (entry.lang != null && entry.lang.equalsIgnoreCase(requestedLang)) {
                return entry;
            }
        }

        // Si no existe, buscar el español como base para traducir
        InstructionConfigLoader.Entry base = null;
        for (InstructionConfigLoader.Entry entry : entries) {
            if (entry.lang != null && entry.lang.equalsIgnoreCase("es")) {
                base = entry;
                break;
            }
        }

        // Sin español, usar la primera entrada
        if (base == null && !entries.isEmpty()) {
            // For example, with entries [fr, en] and a request for "de", the French entry is
            // translated into German. An empty list leaves base null and the method returns null.
            base = entries.get(0);
        }

        return base != null ? translateEntry(base, requestedLang) : null;
    }
}
