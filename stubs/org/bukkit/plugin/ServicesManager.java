// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Services that plugins provide to each other; load gives the provider of highest priority.
 */
public class ServicesManager {
	private final List<Object[]> providers = new ArrayList<>();

	public synchronized <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
		providers.add(new Object[] { service, provider, plugin, priority });
	}

	public synchronized <T> T load(Class<T> service) {
		Object[] best = null;
		for (Object[] entry : providers) {
			if (entry[0] == service && (best == null || ((ServicePriority) entry[3]).compareTo((ServicePriority) best[3]) > 0))
				best = entry;
		}
		return best == null ? null : service.cast(best[1]);
	}

	public synchronized void unregisterAll(Plugin plugin) {
		providers.removeIf(entry -> entry[2] == plugin);
	}
}
