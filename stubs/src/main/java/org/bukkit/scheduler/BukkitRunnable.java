// Stand-in for the Bukkit API: a task that can cancel itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private int taskId = -1;

    /** Runs this first after delay ticks, then every period ticks, until it is cancelled. */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        // Bukkit throws if scheduled twice.
        taskId = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, this, delay, period);
    }

    public void cancel() {
        Bukkit.getServer().getScheduler().cancelTask(taskId);
    }
}
