package me.elb.setsumeisho.translation;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import me.elb.setsumeisho.data.InstructionConfigLoader;

/**
 * Servicio de traducción asíncrona usando MyMemory API.
 * 
 * Características:
 * - Traducción no bloqueante
 * - Caché de traducciones
 * - Preservación de íconos
 */
public class AsyncTranslationService {
    private static final Logger LOGGER = Logger.getLogger("AsyncTranslationService");
    private static final Gson GSON = new Gson();
    /**
     * Two worker threads cap how many entries are translated at once, and extra tasks wait in the
     * queue. The default thread factory makes non-daemon threads, so shutdown() is what lets them
     * end.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Written by worker threads while the client thread reads it, hence the concurrent map. Keys
     * come from getCacheKey.
     */
    private static final Map<String, InstructionConfigLoader.Entry> translationCache = new ConcurrentHashMap<>();
    
    public static void init() {
        LOGGER.info("[AsyncTranslation] El servicio de traducción asíncrona (MyMemory API) se ha inicializado correctamente.");
    }
    
    /**
     * Traduce asíncronamente una entrada al idioma objetivo.
     * 
     * @param sourceEntry Entrada original
     * @param targetLang Idioma objetivo
     * @param fallbackEntry Entrada a usar mientras se traduce
     * @return La entrada traducida (o fallback si no está listo)
     */
    public static InstructionConfigLoader.Entry translateAsync(
        InstructionConfigLoader.Entry sourceEntry,
        String targetLang,
        InstructionConfigLoader.Entry fallbackEntry) {
        
        // A null source returns the fallback as is and queues no work.
        if (sourceEntry == null) return fallbackEntry;
        
        String cacheKey = getCacheKey(sourceEntry, targetLang);
        
        // Si ya está en caché, devolverlo
        if (translationCache.containsKey(cacheKey)) {
            return translationCache.get(cacheKey);
        }
        
        // Traducir en background
        executor.submit(() -> {
            try {
                InstructionConfigLoader.Entry translated = translateWithMyMemory(sourceEntry, targetLang);
                translationCache.put(cacheKey, translated);
            } catch (Exception e) {
                // The caller keeps getting the fallback until a later attempt succeeds.
                LOGGER.warning("[AsyncTranslation] Se ha detectado un error en el servicio: " + e.getMessage());
            }
        });
        
        // Devolver fallback mientras se traduce
        return fallbackEntry;
    }
    
    /**
     * Traduce de forma síncrona (blocking).
     * 
     * @param sourceEntry Entrada original
     * @param targetLang Idioma objetivo
     * @return Entrada traducida
     */
    public static InstructionConfigLoader.Entry translateSync(
        InstructionConfigLoader.Entry sourceEntry,
        String targetLang) {
        
        // Blocks the calling thread. Each non-blank field and each control can cost one HTTP
        // request, each bounded by MyMemoryAPI's connect and read timeouts.
        if (sourceEntry == null) return null;
        
        String cacheKey = getCacheKey(sourceEntry, targetLang);
        
        // Caché
        if (translationCache.containsKey(cacheKey)) {
            return translationCache.get(cacheKey);
        }
        
        // Traducir
        InstructionConfigLoader.Entry translated = translateWithMyMemory(sourceEntry, targetLang);
        
        // Guardar en caché
        translationCache.put(cacheKey, translated);
        
        return translated;
    }
    
    /**
     * Traduce una entrada usando MyMemory API preservando íconos y SOLO traduciendo los campos de texto.
     */
    private static InstructionConfigLoader.Entry translateWithMyMemory(InstructionConfigLoader.Entry sourceEntry, String targetLang) {
        // A missing lang is treated as "es", the same default getCacheKey uses, so cached keys and
        // the language actually sent agree.
        String sourceLang = sourceEntry.lang != null ? sourceEntry.lang : "es";
        
        // Traducir title
        String title = translatePreservingIcons(sourceEntry.title, sourceLang, targetLang);
        
        // Traducir subtitle
        String subtitle = translatePreservingIcons(sourceEntry.subtitle, sourceLang, targetLang);
        
        // Traducir title_controls
        String titleControls = translatePreservingIcons(sourceEntry.title_controls, sourceLang, targetLang);
        
        // Traducir title_description
        String titleDescription = translatePreservingIcons(sourceEntry.title_description, sourceLang, targetLang);
        
        // Traducir description
        String description = translatePreservingIcons(sourceEntry.description, sourceLang, targetLang);
        
        // Traducir lista de controls
        List<String> controls = new ArrayList<>();
        // Null controls become an empty list, not null.
        if (sourceEntry.controls != null) {
            for (String control : sourceEntry.controls) {
                controls.add(translatePreservingIcons(control, sourceLang, targetLang));
            }
        }
        
        // Crear entrada traducida manteniendo todos los demás campos
        return new InstructionConfigLoader.Entry(
            targetLang,                      // idioma objetivo
            sourceEntry.team,                // mantener team original
            title,                           // título traducido
            subtitle,                        // subtítulo traducido
            titleControls,                   // título de controles traducido
            titleDescription,                // título de descripción traducido
            controls,                        // lista de controles traducida
            description,                     // descripción traducida
            sourceEntry.controls_scale,      // mantener escala (no se traduce)
            sourceEntry.description_scale,   // mantener escala (no se traduce)
            sourceEntry.timer                // mantener timer (no se traduce)
        );
    }
    
    /**
     * Traduce un texto preservando los códigos de ícono [[...]].
     */
    static String translatePreservingIcons(String text, String sourceLang, String targetLang) {
        // Null or blank text is returned unchanged without a request.
        if (text == null || text.trim().isEmpty()) {
            return text;
        }
        
        // Sustituir los códigos por marcadores de posición para que no se modifiquen al traducir
        List<String> specialCodes = new ArrayList<>();
        String processedContent = text;
        int index = 0;
        
        // Extraer cada código [[...]] completo
        while (processedContent.contains("[[")) {
            int start = processedContent.indexOf("[[");
            // The search for "]]" starts at the "[[", so a "]]" earlier in the text is ignored.
            int end = processedContent.indexOf("]]", start);
            
            if (end == -1) break; // Código sin cerrar, dejarlo como está
            
            String code = processedContent.substring(start, end + 2);
            specialCodes.add(code);
            
            // Reemplazar con marcador de posición muy simple
            String placeholder = "___ICON" + index + "___";
            processedContent = processedContent.substring(0, start) + 
                             placeholder + 
                             processedContent.substring(end + 2);
            index++;
        }
        
        // Si no hay códigos especiales, simplemente traducir
        if (specialCodes.isEmpty()) {
            return MyMemoryAPI.translate(processedContent, sourceLang, targetLang);
        }
        
        // Traducir el contenido con marcadores de posición
        String translated = MyMemoryAPI.translate(processedContent, sourceLang, targetLang);
        
        // Restaurar códigos especiales - probar múltiples variantes si MyMemory modifica el formato
        for (int i = 0; i < specialCodes.size(); i++) {
            String placeholder = "___ICON" + i + "___";
            String code = specialCodes.get(i);
            
            // Probar el marcador de posición exacto primero
            translated = translated.replace(placeholder, code);
            
            // Si MyMemory modificó el formato, intentar variantes
            translated = translated.replace("___ ICON" + i + " ___", code);
            translated = translated.replace("___ ICON " + i + " ___", code);
            translated = translated.replace("___ICON " + i + "___", code);
            translated = translated.replace("___ ICON" + i + "___", code);
            translated = translated.replace(placeholder.toLowerCase(), code);
            translated = translated.replace("___icon" + i + "___", code);
            
            // Si ICON fue completamente eliminado, intentar recuperación más agresiva
            translated = translated.replace("___" + i + "___", code);
            
            // Finalmente, intentar con espacios en cualquier lugar alrededor del número
            translated = translated.replaceAll("___\\s*ICON\\s*" + i + "\\s*___", Matcher.quoteReplacement(code));
            translated = translated.replaceAll("___\\s*icon\\s*" + i + "\\s*___", Matcher.quoteReplacement(code));
        }
        
        return translated;
    }
    
    /**
     * Genera una clave para caché a partir del idioma y de los demás campos de la entrada.
     */
    private static String getCacheKey(InstructionConfigLoader.Entry entry, String targetLang) {
        String sourceLang = entry.lang != null ? entry.lang : "es";
        // Every other field of the entry, as JSON, is part of the key, so entries that differ in
        // any of them, such as the subtitle or the controls, never share a cached translation.
        return sourceLang + ":" + targetLang + ":" + GSON.toJson(new Object[]{entry.team, entry.title, entry.subtitle,
                entry.title_controls, entry.title_description, entry.controls, entry.description,
                entry.controls_scale, entry.description_scale, entry.timer});
    }
    
    /**
     * Pre-carga en segundo plano la traducción de una entrada a un idioma.
     */
    public static void preloadTranslation(
        InstructionConfigLoader.Entry sourceEntry,
        String targetLang) {
        
        // sourceEntry must be non-null, because its fields are read here before any task is
        // queued.
        String cacheKey = getCacheKey(sourceEntry, targetLang);
        
        // Only a finished translation is detected. A translation still running for this key is
        // queued again.
        if (!translationCache.containsKey(cacheKey)) {
            executor.submit(() -> {
                try {
                    InstructionConfigLoader.Entry translated = translateWithMyMemory(sourceEntry, targetLang);
                    translationCache.put(cacheKey, translated);
                } catch (Exception e) {
                    LOGGER.warning("[AsyncTranslation] Se ha producido un error durante la pre-carga: " + e.getMessage());
                }
            });
        }
    }
    
    /**
     * Limpia el caché.
     */
    public static void clearCache() {
        // Both levels are cleared. Clearing only this map would still let MyMemoryAPI reuse
        // per-text results without a request.
        translationCache.clear();
        MyMemoryAPI.clearCache();
    }
    
    /**
     * Obtiene el tamaño del caché.
     */
    public static int getCacheSize() {
        return translationCache.size();
    }
    
    /**
     * Shutdown del servicio.
     */
    public static void shutdown() {
        // Waits up to 5 seconds for running and queued tasks, then interrupts them. The executor
        // is static and never recreated, so later submits are rejected with
        // RejectedExecutionException.
        executor.shutdown();
        try {
            if (!executor.awaitTermination(5, TimeUnit.SECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            executor.shutdownNow();
        }
    }
}
