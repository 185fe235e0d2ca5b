/*
 * Keeps each player's language code by UUID in one map shared by the server-side and Bukkit player
 * overloads, so both kinds of player object see the same value. Players that were never set read
 * as "en".
 */
package me.elb.setsumeisho.data;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

import org.bukkit.entity.Player;

public class PlayerLanguageRegistry {

    /**
     * ConcurrentHashMap rejects null, so setting a null language code throws NullPointerException.
     * Entries stay until removePlayerLanguage or clear.
     */
    private static final Map<UUID, String> playerLanguages = new ConcurrentHashMap<>();

    public static void setPlayerLanguage(class_3222 player, String languageCode) {
        playerLanguages.put(player.method_5667(), languageCode);
    }

    public static String getPlayerLanguage(class_3222 player) {
        return playerLanguages.getOrDefault(player.method_5667(), "en");
    }

    public static void setPlayerLanguage(Player player, String languageCode) {
        playerLanguages.put(player.getUniqueId(), languageCode);
    }

    public static String getPlayerLanguage(Player player) {
        return playerLanguages.getOrDefault(player.getUniqueId(), "en");
    }

    public static void removePlayerLanguage(UUID playerUUID) {
        playerLanguages.remove(playerUUID);
    }

    public static void clear() {
        playerLanguages.clear();
    }
}
