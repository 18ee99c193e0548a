// Stand-in for the Bukkit API: tasks run on the server's ticks.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public interface BukkitScheduler {
    /** Runs task first after delay ticks, then every period ticks; returns the task's id. */
    int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period);

    void cancelTask(int taskId);
}
