// Stand-in for the Factions plugin API (Factions cannot be had here), written from CMS's callers.
package com.massivecraft.factions;

import com.massivecraft.factions.struct.Relation;

import java.util.HashMap;
import java.util.Map;

/**
 * A faction with a tag and the relations set towards other factions. Members are the FPlayers
 * whose faction is this one.
 */
public class Faction {
	/**
	 * Where every player is until placed in a faction; it is not a normal faction.
	 */
	static final Faction wilderness = new Faction("Wilderness", false);

	private final String tag;
	private final boolean normal;
	private final Map<Faction, Relation> relations = new HashMap<>();

	public Faction(String tag) {
		this(tag, true);
	}

	private Faction(String tag, boolean normal) {
		this.tag = tag;
		this.normal = normal;
	}

	public String getTag() {
		return tag;
	}

	public boolean isNormal() {
		return normal;
	}

	/**
	 * MEMBER for the same faction, otherwise the relation set between the two, NEUTRAL if none.
	 */
	public Relation getRelationTo(Faction other) {
		if (other == this) {
			return Relation.MEMBER;
		}
		return relations.getOrDefault(other, Relation.NEUTRAL);
	}

	public Relation getRelationTo(FPlayer player) {
		return getRelationTo(player.getFaction());
	}

	/**
	 * Sets the relation both ways.
	 */
	public void setRelation(Faction other, Relation relation) {
		relations.put(other, relation);
		other.relations.put(this, relation);
	}

	/**
	 * Sends to every online member.
	 */
	public void sendMessage(String message) {
		for (FPlayer player : FPlayers.i.getOnline()) {
			if (player.getFaction() == this) {
				player.sendMessage(message);
			}
		}
	}
}
