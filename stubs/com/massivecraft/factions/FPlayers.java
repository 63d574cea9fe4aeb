// Stand-in for the Factions plugin API (Factions cannot be had here), written from CMS's callers.
package com.massivecraft.factions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Holds one FPlayer per Player object; a player not yet placed in a faction is in the
 * wilderness.
 */
public class FPlayers {
	public static FPlayers i = new FPlayers();

	private final Map<Player, FPlayer> players = new WeakHashMap<>();

	public FPlayer get(Player player) {
		return players.computeIfAbsent(player, FPlayer::new);
	}

	/**
	 * The FPlayers of the players the server has online now.
	 */
	public Collection<FPlayer> getOnline() {
		Collection<FPlayer> online = new ArrayList<>();
		for (Player player : Bukkit.getOnlinePlayers()) {
			online.add(get(player));
		}
		return online;
	}
}
