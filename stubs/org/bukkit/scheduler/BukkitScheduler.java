// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.scheduler;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Sync tasks run on the server thread, async tasks on a pool of other threads. One tick is 50 ms.
 */
public class BukkitScheduler {
	private static final long TICK = 50;
	private final ScheduledExecutorService main;
	private final ScheduledExecutorService async = Executors.newScheduledThreadPool(4, runnable -> {
		Thread thread = new Thread(runnable, "Scheduler async");
		thread.setDaemon(true);
		return thread;
	});
	private final AtomicInteger ids = new AtomicInteger();
	private final List<Task> tasks = new CopyOnWriteArrayList<>();
	/**
	 * Tasks whose first run has not finished yet.
	 */
	private final Set<Task> pending = ConcurrentHashMap.newKeySet();

	public BukkitScheduler(ScheduledExecutorService main) {
		this.main = main;
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, 0, main);
	}

	public int runTaskAsynchronously(Plugin plugin, Runnable task) {
		return schedule(plugin, task, 0, 0, async);
	}

	public int runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, 0, async);
	}

	public int runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, period, main);
	}

	public int runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, period, async);
	}

	private int schedule(Plugin plugin, Runnable runnable, long delay, long period, ScheduledExecutorService executor) {
		Task task = new Task(plugin, ids.incrementAndGet(), System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(delay * TICK));
		tasks.add(task);
		pending.add(task);
		Runnable body = () -> {
			try {
				runnable.run();
			} catch (Throwable e) {
				Bukkit.getLogger().log(Level.WARNING, "Plugin " + plugin.getName() + " generated an exception while executing task " + task.id, e);
			} finally {
				pending.remove(task);
				if (period <= 0)
					tasks.remove(task);
			}
		};
		task.future = period > 0 ? executor.scheduleAtFixedRate(body, delay * TICK, period * TICK, TimeUnit.MILLISECONDS)
				: executor.schedule(body, delay * TICK, TimeUnit.MILLISECONDS);
		return task.id;
	}

	public void cancelTasks(Plugin plugin) {
		for (Task task : tasks) {
			if (task.plugin == plugin) {
				if (task.future != null)
					task.future.cancel(false);
				tasks.remove(task);
				pending.remove(task);
			}
		}
	}

	/**
	 * Waits until every task due within the next 2.5 seconds has run, the tasks those schedule
	 * included. Later tasks and the later runs of repeating ones are not waited for.
	 */
	public void settle() {
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
		while (System.nanoTime() < end) {
			long horizon = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(2500);
			if (pending.stream().noneMatch(task -> task.due <= horizon))
				return;
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return;
			}
		}
		Bukkit.getLogger().warning("Tasks still running after a minute");
	}

	public void shutdown() {
		async.shutdownNow();
	}

	private static class Task {
		final Plugin plugin;
		final int id;
		final long due;
		volatile Future<?> future;

		Task(Plugin plugin, int id, long due) {
			this.plugin = plugin;
			this.id = id;
			this.due = due;
		}
	}
}
