/*
 * Wraps the Bukkit scheduler for one plug-in: init must run first to store the plug-in, after
 * which the shared sync instance runs tasks now or later and runTimerAsync repeats tasks.
 */
package me.serbob.commons.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * sync() runs tasks on the server thread; timers run off it.
 */
public class VScheduler {
    private static final VScheduler SYNC = new VScheduler();
    private static Plugin plugin;

    public static void init(Plugin plugin) {
        VScheduler.plugin = plugin;
    }

    public static VScheduler sync() {
        return SYNC;
    }

    /**
     * Delay and period are in server ticks, 20 per second.
     */
    public static void runTimerAsync(Runnable task, long delay, long period) {
        Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, task, delay, period);
    }

    public void run(Runnable task) {
        Bukkit.getScheduler().runTask(plugin, task);
    }

    public void runLater(Runnable task, long ticks) {
        Bukkit.getScheduler().runTaskLater(plugin, task, ticks);
    }
}
