// Stand-in for the Factions plugin API (Factions cannot be had here), written from CMS's callers.
package com.massivecraft.factions.struct;

/**
 * A member's rank in their faction, with the prefix shown before their name.
 */
public enum Role {
	ADMIN("**"), MODERATOR("*"), NORMAL("");

	private final String prefix;

	Role(String prefix) {
		this.prefix = prefix;
	}

	public String getPrefix() {
		return prefix;
	}
}
