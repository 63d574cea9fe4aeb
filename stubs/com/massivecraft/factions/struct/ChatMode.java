// Stand-in for the Factions plugin API (Factions cannot be had here), written from CMS's callers.
package com.massivecraft.factions.struct;

/**
 * Where a player's chat lines go: everyone, their faction, or their faction and its allies.
 */
public enum ChatMode {
	PUBLIC, ALLIANCE, FACTION
}
