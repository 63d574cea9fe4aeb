// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

/**
 * The handlers of one kind of event, kept in priority order.
 */
public class HandlerList {
	private static final List<HandlerList> all = new CopyOnWriteArrayList<>();
	private final List<RegisteredListener> handlers = new ArrayList<>();

	public HandlerList() {
		all.add(this);
	}

	public synchronized void register(RegisteredListener listener) {
		handlers.add(listener);
		handlers.sort(Comparator.comparing(RegisteredListener::getPriority));
	}

	public synchronized List<RegisteredListener> getRegisteredListeners() {
		return new ArrayList<>(handlers);
	}

	public static void unregisterAll(Plugin plugin) {
		for (HandlerList list : all) {
			synchronized (list) {
				list.handlers.removeIf(listener -> listener.getPlugin() == plugin);
			}
		}
	}
}
