// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/**
 * One @EventHandler method of a registered listener.
 */
public class RegisteredListener {
	private final Listener listener;
	private final Method method;
	private final Plugin plugin;
	private final EventPriority priority;
	private final boolean ignoreCancelled;

	public RegisteredListener(Listener listener, Method method, Plugin plugin, EventPriority priority, boolean ignoreCancelled) {
		this.listener = listener;
		this.method = method;
		this.plugin = plugin;
		this.priority = priority;
		this.ignoreCancelled = ignoreCancelled;
		method.setAccessible(true);
	}

	public Plugin getPlugin() {
		return plugin;
	}

	public EventPriority getPriority() {
		return priority;
	}

	public void callEvent(Event event) throws Throwable {
		if (ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled())
			return;
		try {
			method.invoke(listener, event);
		} catch (InvocationTargetException e) {
			// This rethrows the handler's own exception, where Bukkit wraps it in an
			// EventException.
			throw e.getCause();
		}
	}
}
