package me.elb.setsumeisho.translation;

import java.util.List;
import java.util.logging.Logger;

import me.elb.setsumeisho.data.InstructionConfigLoader;

/**
 * Pre-carga en segundo plano las traducciones de las instrucciones.
 */
public class TranslationPreloader {
    private static final Logger LOGGER = Logger.getLogger("TranslationPreloader");
    
    /** Idiomas comunes para pre-cargar */
    public static final String[] COMMON_LANGUAGES = {
        "en", "es", "fr", "de", "it", "pt", "ru", "ja", "ko", "zh"
    };
    
    /** Lista ampliada de idiomas para el modo "all" */
    public static final String[] ALL_LANGUAGES = {
        "en", "es", "fr", "de", "it", "pt", "ru", "ja", "ko", "zh",
        "ar", "hi", "nl", "pl", "tr", "sv", "da", "fi", "no", "cs",
        "el", "he", "id", "th", "vi", "uk", "ro", "hu", "sk", "bg"
    };
    
    /**
     * Pre-carga traducciones automáticamente a partir de una entrada base.
     * 
     * @param allEntries Entradas disponibles
     * @param preloadMode Modo de pre-carga: "common", "all", o "none"
     */
    public static void autoPreload(List<InstructionConfigLoader.Entry> allEntries, String preloadMode) {
        // allEntries must be non-null. An empty list or "none" queues nothing.
        if ("none".equalsIgnoreCase(preloadMode) || allEntries.isEmpty()) {
            return;
        }
        
        // Buscar la versión en español como base (o la primera disponible)
        InstructionConfigLoader.Entry baseEntry = null;
        // An "es" entry is preferred as the base. Otherwise the first entry is used.
        for (InstructionConfigLoader.Entry entry : allEntries) {
            if (entry.lang != null && entry.lang.equalsIgnoreCase("es")) {
                baseEntry = entry;
                break;
            }
        }
        
        if (baseEntry == null) {
            baseEntry = allEntries.get(0);
        }
        
        // Seleccionar lenguajes según modo
        String[] languages = "all".equalsIgnoreCase(preloadMode) ? ALL_LANGUAGES : COMMON_LANGUAGES;
        
        // Pre-cargar traducciones en background
        for (String targetLang : languages) {
            String sourceLang = baseEntry.lang != null ? baseEntry.lang : "es";
            
            // No traducir al mismo idioma
            if (!targetLang.equalsIgnoreCase(sourceLang)) {
                AsyncTranslationService.preloadTranslation(baseEntry, targetLang);
            }
        }
        
        // Reports the full list length, including the skipped source language. For example,
        // "common" with an "es" base queues 9 tasks but logs 10.
        LOGGER.info("[TranslationPreloader] Se ha iniciado la pre-carga de " + languages.length + " idiomas en segundo plano.");
    }
}
