// Stand-in for Minecraft's command source: who runs a command, with which permission level, and where its replies go.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int permissionLevel;
    private final Consumer<String> output;

    public class_2168(MinecraftServer server, class_3222 player, int permissionLevel, Consumer<String> output) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    /** The player running the command, or null for the console. */
    public class_3222 method_44023() {
        return player;
    }

    public void method_9213(class_2561 message) {
        output.accept("error: " + message.getString());
    }

    public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) {
        output.accept(message.get().getString());
    }
}
