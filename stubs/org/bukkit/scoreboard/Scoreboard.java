// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

public class Scoreboard {
	final Map<String, Team> teams = new LinkedHashMap<>();

	public synchronized Team registerNewTeam(String name) {
		if (teams.containsKey(name))
			throw new IllegalArgumentException("Team name '" + name + "' is already in use");
		Team team = new Team(this, name);
		teams.put(name, team);
		return team;
	}

	public synchronized Team getPlayerTeam(OfflinePlayer player) {
		for (Team team : teams.values()) {
			if (team.hasPlayer(player))
				return team;
		}
		return null;
	}
}
