// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.scoreboard;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.OfflinePlayer;

/**
 * Players of a scoreboard team, by name; a player is in at most one team of a scoreboard.
 */
public class Team {
	private final Scoreboard scoreboard;
	private final String name;
	private final Set<String> entries = new LinkedHashSet<>();

	Team(Scoreboard scoreboard, String name) {
		this.scoreboard = scoreboard;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addPlayer(OfflinePlayer player) {
		synchronized (scoreboard) {
			for (Team team : scoreboard.teams.values())
				team.entries.remove(player.getName());
			entries.add(player.getName());
		}
	}

	public boolean removePlayer(OfflinePlayer player) {
		synchronized (scoreboard) {
			return entries.remove(player.getName());
		}
	}

	public boolean hasPlayer(OfflinePlayer player) {
		synchronized (scoreboard) {
			return entries.contains(player.getName());
		}
	}
}
