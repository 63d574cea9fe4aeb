// Stand-in for the Factions plugin API (Factions cannot be had here), written from CMS's callers.
package com.massivecraft.factions.struct;

import org.bukkit.ChatColor;

/**
 * How one faction stands towards another, each with the colour it is shown in.
 */
public enum Relation {
	MEMBER(ChatColor.GREEN), ALLY(ChatColor.LIGHT_PURPLE), NEUTRAL(ChatColor.WHITE), ENEMY(ChatColor.RED);

	private final ChatColor color;

	Relation(ChatColor color) {
		this.color = color;
	}

	public ChatColor getColor() {
		return color;
	}
}
