// Stand-in for Minecraft's client: the text renderer, the local player, the textures, the language and the client thread's task queue.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.server.MinecraftServer;

public class class_310 {
    private static class_310 instance;

    public final class_327 field_1772 = new class_327();
    public class_746 field_1724;
    private final class_1060 textureManager = new class_1060();
    private final class_1076 languageManager;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private MinecraftServer server;

    public class_310(String language) {
        this.languageManager = new class_1076(language);
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1076 method_1526() {
        return languageManager;
    }

    /** The integrated server in singleplayer, else null. */
    public MinecraftServer method_1576() {
        return server;
    }

    public void setServer(MinecraftServer server) {
        this.server = server;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    /** Queues work for the client thread. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued work; called by the client thread once a frame. */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }
}
