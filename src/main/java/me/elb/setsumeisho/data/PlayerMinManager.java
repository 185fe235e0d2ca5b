package me.elb.setsumeisho.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1657;

public class PlayerMinManager {

    /**
     * An entry is created on the first get; this class never removes entries.
     */
    private static final Map<UUID, PlayerMin> PLAYER_DATA = new HashMap<>();

    public static PlayerMin get(class_1657 player) {
        return PLAYER_DATA.computeIfAbsent(player.method_5667(), uuid -> new PlayerMin());
    }
}
