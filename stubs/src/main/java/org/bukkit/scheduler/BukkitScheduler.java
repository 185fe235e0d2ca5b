// Stand-in for Bukkit's scheduler: work handed to the server's main thread, run on the next tick.
package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public void runTask(Plugin plugin, Runnable task) {
        tasks.add(task);
    }

    /** Runs the work queued before this tick; the host calls it on its main thread once a tick. */
    public void tick() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
    }
}
