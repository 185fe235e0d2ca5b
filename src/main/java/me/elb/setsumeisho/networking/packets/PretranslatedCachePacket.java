/*
 * Sends one pretranslated instruction entry from server to client, where it is kept in a static
 * in-memory cache. The entry travels as Gson JSON alongside a filename. handle parses it back and
 * stores it under filename + ":" + the entry's lang. getCachedTranslation, hasCachedTranslation,
 * getCacheSize and clearCache read or empty that same map.
 */
package me.elb.setsumeisho.networking.packets;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import me.elb.setsumeisho.data.InstructionConfigLoader;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import org.jetbrains.annotations.NotNull;

public record PretranslatedCachePacket(String filename, String entryJson)
        implements class_8710 {

    private static final Logger LOGGER = Logger.getLogger("PretranslatedCachePacket");
    private static final Gson GSON = new GsonBuilder().create();

    /**
     * Keys look like "intro.json:ja_jp" for filename "intro.json" and lang "ja_jp". A second entry
     * with the same key replaces the first, and entries stay until clearCache.
     */
    private static final ConcurrentHashMap<String, InstructionConfigLoader.Entry> clientCache =
            new ConcurrentHashMap<>();

    public static final class_8710.class_9154<PretranslatedCachePacket> ID =
            new class_8710.class_9154<>(class_2960.method_60655("setsumeisho", "pretranslated_cache"));

    public static final class_9139<class_2540, PretranslatedCachePacket> CODEC =
            class_9139.method_56437(
                    PretranslatedCachePacket::write,
                    PretranslatedCachePacket::new
            );

    /**
     * Serializes the entry with Gson so the payload is just two strings, which the buffer
     * constructor reads back in the same order as write.
     */
    public PretranslatedCachePacket(String filename, InstructionConfigLoader.Entry entry) {
        this(filename, GSON.toJson(entry));
    }

    public PretranslatedCachePacket(class_2540 buf) {
        this(buf.method_19772(), buf.method_19772());
    }

    public static void write(class_2540 buf, PretranslatedCachePacket pkt) {
        buf.method_10814(pkt.filename);
        buf.method_10814(pkt.entryJson);
    }

    @Override
    @NotNull
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    @Environment(EnvType.CLIENT)
    public void handle(ClientPlayNetworking.Context ctx) {
        try {
            InstructionConfigLoader.Entry entry =
                    GSON.fromJson(entryJson, InstructionConfigLoader.Entry.class);
            // A JSON null yields a null entry, which is skipped. A null lang still forms a key
            // ending in ":null", and the lookups below build the same text for a null lang
            // argument.
            if (entry != null) {
                String cacheKey = filename + ":" + entry.lang;
                clientCache.put(cacheKey, entry);
                LOGGER.info("[ClientCache] Translation cached: " + cacheKey);
            }
        } catch (Exception e) {
            LOGGER.warning("[ClientCache] Error processing translation: " + e.getMessage());
        }
    }

    @Environment(EnvType.CLIENT)
    public static InstructionConfigLoader.Entry getCachedTranslation(
            String filename, String lang) {
        return clientCache.get(filename + ":" + lang);
    }

    @Environment(EnvType.CLIENT)
    public static boolean hasCachedTranslation(String filename, String lang) {
        return clientCache.containsKey(filename + ":" + lang);
    }

    @Environment(EnvType.CLIENT)
    public static void clearCache() {
        clientCache.clear();
    }

    @Environment(EnvType.CLIENT)
    public static int getCacheSize() {
        return clientCache.size();
    }
}
