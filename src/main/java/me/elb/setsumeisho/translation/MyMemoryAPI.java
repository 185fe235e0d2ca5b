package me.elb.setsumeisho.translation;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Integración con MyMemory API para traducción automática.
 */
public class MyMemoryAPI {
    private static final Logger LOGGER = Logger.getLogger("MyMemoryAPI");
    /**
     * Queried with GET and URL query parameters q, langpair and optional de. The system property
     * setsumeisho.mymemory.url points it at another server.
     */
    private static final String API_URL = System.getProperty("setsumeisho.mymemory.url", "https://api.mymemory.translated.net/get");
    
    // Caché de traducciones para evitar hits redundantes
    private static final Map<String, String> cache = new ConcurrentHashMap<>();
    
    // Email opcional que se envía a MyMemory en el parámetro "de"
    private static String contactEmail = null;
    
    /**
     * Establecer email de contacto que se envía con cada petición.
     * 
     * @param email Tu email (opcional)
     */
    public static void setContactEmail(String email) {
        contactEmail = email;
    }
    
    /**
     * Traduce un texto al idioma objetivo.
     * 
     * @param text Texto original
     * @param sourceLang Código ISO del idioma origen (ej: "en")
     * @param targetLang Código ISO del idioma objetivo (ej: "es")
     * @return Texto traducido
     */
    public static String translate(String text, String sourceLang, String targetLang) {
        if (text == null || text.trim().isEmpty()) {
            return text;
        }
        
        // Normalizar códigos de idioma
        sourceLang = normalizeLanguageCode(sourceLang);
        // Normalization runs before the same-language check, so "en_US" to "en" is detected as
        // equal and sends no request.
        targetLang = normalizeLanguageCode(targetLang);
        
        if (sourceLang.equals(targetLang)) {
            return text; // No traducir si es el mismo idioma
        }
        
        // Caché
        String cacheKey = getCacheKey(text, sourceLang, targetLang);
        if (cache.containsKey(cacheKey)) {
            return cache.get(cacheKey);
        }
        
        // Traducir
        try {
            String translated = performTranslation(text, sourceLang, targetLang);
            // performTranslation returns null on a non-200 response or a missing translatedText.
            // The source text is then returned uncached, so a later call asks again.
            if (translated == null) return text;
            cache.put(cacheKey, translated);
            return translated;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "[MyMemory] Se ha producido un error durante el proceso de traducción: " + e.getMessage());
            return text; // Fallback
        }
    }
    
    /**
     * Realiza la traducción usando MyMemory API.
     */
    private static String performTranslation(String sourceText, String sourceLang, String targetLang) throws Exception {
        // MyMemory API requiere formato: q=text&langpair=en|es
        String langPair = sourceLang + "|" + targetLang;
        
        // URL encode
        String encodedText = URLEncoder.encode(sourceText, StandardCharsets.UTF_8.toString());
        // The "|" separator is percent-encoded as %7C along with the rest.
        String encodedLangPair = URLEncoder.encode(langPair, StandardCharsets.UTF_8.toString());
        
        // Construir URL
        StringBuilder urlBuilder = new StringBuilder(API_URL);
        urlBuilder.append("?q=").append(encodedText);
        urlBuilder.append("&langpair=").append(encodedLangPair);
        if (contactEmail != null && !contactEmail.isEmpty()) {
            urlBuilder.append("&de=").append(URLEncoder.encode(contactEmail, StandardCharsets.UTF_8.toString()));
        }
        
        URL url = new URL(urlBuilder.toString());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        
        try {
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "application/json");
            // Each request waits at most about 3 s to connect plus 3 s per read.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            
            // Connection failures throw here. translate() catches them and returns the original
            // text.
            int responseCode = conn.getResponseCode();
            
            if (responseCode == 200) {
                try (BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                    
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine drops line breaks. The lines are joined without a separator, which
                    // does not change the JSON structure.
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                    }
                    
                    // Parsear respuesta JSON
                    JsonObject jsonResponse = JsonParser.parseString(response.toString()).getAsJsonObject();
                    
                    if (jsonResponse.has("responseData")) {
                        JsonObject responseData = jsonResponse.getAsJsonObject("responseData");
                        if (responseData.has("translatedText")) {
                            return responseData.get("translatedText").getAsString();
                        }
                    }
                }
            } else {
                LOGGER.warning("[MyMemory] Error de conexión HTTP detectado. Código de respuesta: " + responseCode);
            }
            
        } finally {
            // Runs on every path, including the early return from inside the reader block.
            conn.disconnect();
        }
        
        return null; // Sin traducción
    }
    
    /**
     * Normaliza códigos de idioma a formato ISO-639-1.
     */
    private static String normalizeLanguageCode(String lang) {
        if (lang == null || lang.isEmpty()) {
            // Null or empty maps to "en", unlike the "es" default used by the callers in
            // AsyncTranslationService.
            return "en";
        }
        
        // Remover variantes de país
        lang = lang.toLowerCase();
        // Lowercased first, then the region is cut. "pt-BR" becomes "pt" and "zh_CN" becomes "zh".
        if (lang.contains("_")) {
            lang = lang.split("_")[0];
        }
        if (lang.contains("-")) {
            lang = lang.split("-")[0];
        }
        
        return lang;
    }
    
    /**
     * Genera una clave única para caché.
     */
    private static String getCacheKey(String text, String sourceLang, String targetLang) {
        return sourceLang + ":" + targetLang + ":" + text;
    }
    
    /**
     * Limpia el caché.
     */
    public static void clearCache() {
        cache.clear();
    }
    
    /**
     * Obtiene el tamaño del caché.
     */
    public static int getCacheSize() {
        return cache.size();
    }
}
