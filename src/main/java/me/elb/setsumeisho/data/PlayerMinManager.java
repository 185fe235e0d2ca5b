package me.elb.setsumeisho.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1657;

import org.bukkit.entity.Player;

public class PlayerMinManager {

    /**
     * An entry is created on the first get; only remove (a plugin player quitting) drops one.
     */
    private static final Map<UUID, PlayerMin> PLAYER_DATA = new HashMap<>();

    public static PlayerMin get(class_1657 player) {
        return PLAYER_DATA.computeIfAbsent(player.method_5667(), uuid -> new PlayerMin());
    }

    public static PlayerMin get(Player player) {
        return PLAYER_DATA.computeIfAbsent(player.getUniqueId(), uuid -> new PlayerMin());
    }

    public static void remove(Player player) {
        PLAYER_DATA.remove(player.getUniqueId());
    }
}
