// Stand-in for the Bukkit API: none is served here.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/** Runs every task at once on the calling thread. */
public class BukkitScheduler
{
    public void runTask(JavaPlugin plugin, Runnable task)
    {
        task.run();
    }

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task)
    {
        task.run();
    }
}
