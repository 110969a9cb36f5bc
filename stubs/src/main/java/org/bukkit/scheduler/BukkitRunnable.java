// Stands in for the server API's repeating task.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    long nextTick;
    long period;
    private boolean cancelled;

    /**
     * Unlike Bukkit, this returns no task and never rejects a second scheduling.
     */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.period = Math.max(1, period);
        plugin.getServer().getScheduler().schedule(this, delay);
    }

    public void cancel() { cancelled = true; }
    public boolean isCancelled() { return cancelled; }
}
