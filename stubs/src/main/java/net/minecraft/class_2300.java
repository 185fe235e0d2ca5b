// Stand-in for Minecraft's entity selector: @a, @p, @r, @s or a player name, resolved to online players.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public record class_2300(String selector) {
    public List<class_3222> players(class_2168 source) {
        List<class_3222> online = source.method_9211().method_3760().method_14571();
        class_3222 self = source.method_44023();
        return switch (selector) {
            case "@a" -> new ArrayList<>(online);
            case "@s" -> self != null ? List.of(self) : List.of();
            // Without a player source this takes the first online player, where the game picks the
            // one nearest the source's position.
            case "@p" -> self != null ? List.of(self) : online.stream().limit(1).toList();
            case "@r" -> {
                List<class_3222> shuffled = new ArrayList<>(online);
                Collections.shuffle(shuffled);
                yield shuffled.stream().limit(1).toList();
            }
            default -> {
                class_3222 named = source.method_9211().method_3760().method_14566(selector);
                yield named != null ? List.of(named) : List.of();
            }
        };
    }
}
