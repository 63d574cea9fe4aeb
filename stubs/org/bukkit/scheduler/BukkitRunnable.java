// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * A task given to the scheduler; delays and periods are in ticks of 50 ms.
 */
public abstract class BukkitRunnable implements Runnable {

	public void runTask(Plugin plugin) {
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, this, 0);
	}

	public void runTaskAsynchronously(Plugin plugin) {
		Bukkit.getScheduler().runTaskAsynchronously(plugin, this);
	}

	public void runTaskLaterAsynchronously(Plugin plugin, long delay) {
		Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, this, delay);
	}

	public void runTaskTimer(Plugin plugin, long delay, long period) {
		Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
	}

	public void runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
		Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this, delay, period);
	}
}
