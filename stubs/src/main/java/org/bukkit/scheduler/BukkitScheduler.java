// Stands in for the server API's scheduler: timers run on tick(), async tasks on threads of their own.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<BukkitRunnable> timers = new ArrayList<>();
    private final List<Thread> asyncTasks = new ArrayList<>();
    private long currentTick;

    /**
     * Starts a fresh thread per task and returns nothing, whereas Bukkit returns a BukkitTask.
     */
    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        Thread thread = new Thread(task, plugin.getName() + " async task");
        asyncTasks.add(thread);
        thread.start();
    }

    void schedule(BukkitRunnable task, long delay) {
        task.nextTick = currentTick + Math.max(1, delay);
        timers.add(task);
    }

    public void tick() {
        currentTick++;
        for (BukkitRunnable task : List.copyOf(timers)) {
            if (!task.isCancelled() && task.nextTick == currentTick) {
                task.nextTick += task.period;
                task.run();
            }
        }
        timers.removeIf(BukkitRunnable::isCancelled);
    }

    public void awaitAsync() throws InterruptedException {
        for (Thread thread : List.copyOf(asyncTasks)) thread.join();
    }
}
