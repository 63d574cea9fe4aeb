// Stand-in for the Essentials plugin API (Essentials cannot be had here), written from CMS's callers.
package com.earth2me.essentials;

import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin the stand-in server enables under the name "Essentials". It keeps one User per
 * player for as long as this instance lives.
 */
public class Essentials extends JavaPlugin {
	private final Map<Player, User> users = new WeakHashMap<>();

	public User getUser(Player player) {
		return users.computeIfAbsent(player, p -> new User());
	}
}
