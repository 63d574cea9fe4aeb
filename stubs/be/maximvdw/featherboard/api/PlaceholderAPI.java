// Stand-in for the FeatherBoard placeholder API (FeatherBoard cannot be had here), written from CMS's callers.
package be.maximvdw.featherboard.api;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

/**
 * Keeps the placeholder handlers by name. A scoreboard asks them through getPlaceholder each
 * time it draws, so the refresh flag changes nothing here.
 */
public class PlaceholderAPI {
	private static final Map<String, PlaceholderRequestEventHandler> handlers = new HashMap<>();

	public static void registerOfflinePlaceholder(String name, boolean refresh, PlaceholderRequestEventHandler handler) {
		handlers.put(name, handler);
	}

	/**
	 * What a scoreboard shows for the named placeholder and player: the handler's answer, or null
	 * when no handler is registered under that name.
	 */
	public static String getPlaceholder(Player player, String name) {
		PlaceholderRequestEventHandler handler = handlers.get(name);
		if (handler == null) {
			return null;
		}
		return handler.onPlaceholderRequest(new PlaceholderRequestEvent(player));
	}

	public interface PlaceholderRequestEventHandler {
		String onPlaceholderRequest(PlaceholderRequestEvent event);
	}

	/**
	 * One request for a placeholder's value, made for a player.
	 */
	public static class PlaceholderRequestEvent {
		private final Player player;

		PlaceholderRequestEvent(Player player) {
			this.player = player;
		}

		public Player getPlayer() {
			return player;
		}
	}
}
