// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.event;

public abstract class Event {

	public String getEventName() {
		return getClass().getSimpleName();
	}

	/**
	 * The handlers registered for this kind of event.
	 */
	public abstract HandlerList getHandlers();
}
