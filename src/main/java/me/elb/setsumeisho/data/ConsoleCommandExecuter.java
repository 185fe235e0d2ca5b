/*
 * Runs a list of cinematic entries in order on one shared background scheduler, where "wait:"
 * entries add pauses and "console_command:" entries are run as commands. On the server path each
 * command is queued with server.execute and passed to the server's command dispatcher. On the
 * Bukkit path it goes through the runner set by init. shutdown stops the shared scheduler.
 */
package me.elb.setsumeisho.data;

import com.mojang.brigadier.ParseResults;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import me.elb.setsumeisho.SetsumeishoPlugin;

import net.minecraft.class_2168;
import net.minecraft.server.MinecraftServer;

import org.bukkit.Bukkit;

public class ConsoleCommandExecuter {

    /**
     * There is a single thread, so steps never run in parallel on this scheduler. The thread is a
     * daemon, so it does not keep the JVM alive.
     */
    private static final ScheduledExecutorService SCHEDULER =
        Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "Setsumeisho-Scheduler");
            thread.setDaemon(true);
            return thread;
        });

    /**
     * How the plugin runs one console command: as the console, on the server's main thread.
     */
    private static Consumer<String> pluginRunner;

    public static void init(SetsumeishoPlugin plugin) {
        pluginRunner = command -> Bukkit.getScheduler().runTask(plugin,
                () -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command));
    }

    public static void shutdown() {
        try {
            SCHEDULER.shutdown();
            // Lets queued waits finish for up to 5 seconds, then cancels whatever remains. An
            // interrupt cancels at once and restores the thread's interrupt flag.
            if (!SCHEDULER.awaitTermination(5, TimeUnit.SECONDS)) {
                SCHEDULER.shutdownNow();
            }
        } catch (InterruptedException e) {
            SCHEDULER.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    public static void executeCinematicsCommands(MinecraftServer server, List<String> commands) {
        if (commands == null || commands.isEmpty()) {
            return;
        }

        // The sequence itself runs on the scheduler thread, so server.execute is what hands each
        // command to the server.
        scheduleCommands(command -> server.execute(() -> executeServerCommand(server, command)), commands, 0);
    }

    /**
     * On a Bukkit server the plugin runs a file's cinematics (after init).
     */
    public static void executeCinematicsCommands(List<String> commands) {
        if (commands != null && !commands.isEmpty()) {
            scheduleCommands(pluginRunner, commands, 0);
        }
    }

    // Runs the commands one after another; "wait:" entries delay the next one, unknown entries are skipped
    private static void scheduleCommands(Consumer<String> runner, List<String> commands, int index) {
        // Each step schedules the next one only after it runs, so waits add up. For
        // "console_command: say hi", "wait: 3s", "console_command: say bye", the first command
        // runs at about 0 s and the second at about 3 s. Entries with neither prefix recurse at
        // once on the current thread.
        if (index >= commands.size()) {
            return;
        }

        String rawCommand = commands.get(index).trim();
        long delay = 0;

        if (rawCommand.startsWith("wait:")) {
            delay = parseWaitSeconds(rawCommand);
            SCHEDULER.schedule(() -> {
                scheduleCommands(runner, commands, index + 1);
            }, delay, TimeUnit.SECONDS);
        } else if (rawCommand.startsWith("console_command:")) {
            String command = rawCommand.substring("console_command:".length()).trim();
            SCHEDULER.schedule(() -> {
                // The next entry is scheduled as soon as the runner returns.
                runner.accept(command);
                scheduleCommands(runner, commands, index + 1);
            }, delay, TimeUnit.SECONDS);
        } else {
            scheduleCommands(runner, commands, index + 1);
        }
    }

    private static long parseWaitSeconds(String waitCommand) {
        try {
            String value = waitCommand.substring("wait:".length()).trim();

            if (value.endsWith("s")) {
                value = value.substring(0, value.length() - 1).trim();
            }

            // For "wait: 3s" the prefix and the trailing "s" are removed, leaving 3. A value such
            // as "1.5" fails to parse and yields 0, so there is no pause.
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }

    public static void executeServerCommand(MinecraftServer server, String command) {
        try {
            class_2168 source = server.method_3739();
            ParseResults<class_2168> parseResults =
                    server.method_3734().method_9235().parse(command, source);
            // Any parse or execution exception is caught and dropped, and the caller is not told.
            server.method_3734().method_9249(parseResults, command);
        } catch (Exception e) {}
    }
}
