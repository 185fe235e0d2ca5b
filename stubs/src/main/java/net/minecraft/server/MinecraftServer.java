// Stand-in for Minecraft's server: its players, the command manager, the console source and the server thread's task queue.
package net.minecraft.server;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3222;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final class_3324 playerManager = new class_3324();
    private final class_2170 commandManager = new class_2170();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Consumer<String> console;

    public MinecraftServer(Consumer<String> console) {
        this.console = console;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    /** The console's command source, with the highest permission level. */
    public class_2168 method_3739() {
        return new class_2168(this, null, 4, console);
    }

    /** Sends a chat line to every player and to the console. */
    public void broadcast(String message) {
        console.accept(message);
        for (class_3222 player : playerManager.method_14571()) player.method_43496(net.minecraft.class_2561.method_43470(message));
    }

    /** Queues work for the server thread. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued work; called by the server thread once a tick. */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }
}
