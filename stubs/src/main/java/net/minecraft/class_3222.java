// Stand-in for Minecraft's server-side player: client options, chat messages and its network handler.
package net.minecraft;

import java.util.UUID;
import java.util.function.Consumer;

public class class_3222 extends class_1657 {
    private final class_8791 clientOptions;
    private final Consumer<String> chat;
    public final class_3244 field_13987;
    public final int permissionLevel;

    public class_3222(UUID uuid, String name, class_268 team, String language, int permissionLevel,
                      Consumer<String> chat, class_3244.Connection connection) {
        super(uuid, name, team);
        this.clientOptions = new class_8791(language);
        this.chat = chat;
        this.permissionLevel = permissionLevel;
        this.field_13987 = new class_3244(this, connection);
    }

    /**
     * This checks the level fixed at construction, whereas the game asks the server for the
     * player's op level at each call.
     */
    public boolean method_5687(int level) {
        return permissionLevel >= level;
    }

    public class_8791 method_53823() {
        return clientOptions;
    }

    public void method_43496(class_2561 message) {
        chat.accept(message.getString());
    }
}
