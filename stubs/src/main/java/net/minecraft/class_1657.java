// Stand-in for Minecraft's player entity: its UUID, name and scoreboard team.
package net.minecraft;

import java.util.UUID;

public abstract class class_1657 {
    private final UUID uuid;
    private final String name;
    private final class_268 team;

    protected class_1657(UUID uuid, String name, class_268 team) {
        this.uuid = uuid;
        this.name = name;
        this.team = team;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    /**
     * The team is fixed at construction, whereas the game looks it up on the scoreboard at each
     * call.
     */
    public class_268 method_5781() {
        return team;
    }
}
