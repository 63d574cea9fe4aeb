/*
 * Defines ten fixed prestige levels whose prefix and permission list are read from the prestiges
 * configuration when the enum class is initialised, with each '&' replaced by the section sign
 * used for chat formatting. Because this happens only once, the plugin instance and its file
 * loader must be ready before any code first touches Prestiges, and later config edits are not
 * seen by the constants. getRankup moves along the chain one step at a time, and getRank looks up
 * a level by its number.
 */
package com.prinetor.cmsapi.ranks;

import com.prinetor.cms.CMS;

import java.util.List;

public enum Prestiges {

	/**
	 * The arguments are identifier, display name, coloured prefix, permission list and whether a
	 * further rankup exists; a missing prefix key makes getString return null, and the replaceAll
	 * call then fails the whole enum's initialisation.
	 */
	ONE(
			1,
			"1",
			CMS.getInstance().getFileLoader().getPrestiges().getString("Ranks.One.prefix")
					.replaceAll("&", "\u00a7"),
			CMS.getInstance().getFileLoader().getPrestiges().getStringList("Ranks.One.permissions"),
			true),
	TWO(
			2,
			"2",
			CMS.getInstance().getFileLoader().getPrestiges().getString("Ranks.Two.prefix")
					.replaceAll("&", "\u00a7"),
			CMS.getInstance().getFileLoader().getPrestiges().getStringList("Ranks.Two.permissions"),
			true),
	THREE(
			3,
			"3",
			CMS.getInstance().getFileLoader().getPrestiges().getString("Ranks.Three.prefix")
					.replaceAll("&", "\u00a7"),
			CMS.getInstance().getFileLoader().getPrestiges()
					.getStringList("Ranks.Three.permissions"),
			true),
	FOUR(
			4,
			"4",
			CMS.getInstance().getFileLoader().getPrestiges().getString("Ranks.Four.prefix")
					.replaceAll("&", "\u00a7"),
			CMS.getInstance().getFileLoader().getPrestiges().getStringList("Ranks.Four.permissions"),
			true),
	FIVE(
			5,
			"5",
			CMS.getInstance().getFileLoader().getPrestiges().getString("Ranks.Five.prefix")
					.replaceAll("&", "\u00a7"),
			CMS.getInstance().getFileLoader().getPrestiges().getStringList("Ranks.Five.permissions"),
			true),
	SIX(
			6,
			"6",
			CMS.getInstance().getFileLoader().getPrestiges().getString("Ranks.Six.prefix")
					.replaceAll("&", "\u00a7"),
			CMS.getInstance().getFileLoader().getPrestiges().getStringList("Ranks.Six.permissions"),
			true),
	SEVEN(
			7,
			"7",
			CMS.getInstance().getFileLoader().getPrestiges().getString("Ranks.Seven.prefix")
					.replaceAll("&", "\u00a7"),
			CMS.getInstance().getFileLoader().getPrestiges()
					.getStringList("Ranks.Seven.permissions"),
			true),
	EIGHT(
			8,
			"8",
			CMS.getInstance().getFileLoader().getPrestiges().getString("Ranks.Eight.prefix")
					.replaceAll("&", "\u00a7"),
			CMS.getInstance().getFileLoader().getPrestiges()
					.getStringList("Ranks.Eight.permissions"),
			true),
	NINE(
			9,
			"9",
			CMS.getInstance().getFileLoader().getPrestiges().getString("Ranks.Nine.prefix")
					.replaceAll("&", "\u00a7"),
			CMS.getInstance().getFileLoader().getPrestiges().getStringList("Ranks.Nine.permissions"),
			true),
	/**
	 * This is the last level: canrankup is false here and getRankup returns null for it.
	 */
	MASTER(
			10,
			"10",
			CMS.getInstance().getFileLoader().getPrestiges().getString("Ranks.Master.prefix")
					.replaceAll("&", "\u00a7"),
			CMS.getInstance().getFileLoader().getPrestiges()
					.getStringList("Ranks.Master.permissions"),
			false);

	/**
	 * The numbers run from 1 to 10 with no repeats, which lets getRank return a single match.
	 */
	private int identifier;
	private String name;
	private String prefix;
	private List<String> permissions;
	private boolean canrankup;

	private Prestiges(int identifier, String name, String prefix, List<String> permissions, boolean canrankup) {
		this.identifier = identifier;
		this.name = name;
		this.prefix = prefix;
		this.permissions = permissions;
		this.canrankup = canrankup;
	}

	public int getIdentifier() {
		return identifier;
	}

	public String getName() {
		return name;
	}

	public String getPrefix() {
		return prefix;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public boolean canRankup() {
		return canrankup;
	}

	/**
	 * Each level up to NINE maps to the next in the chain, so FOUR gives FIVE and NINE gives
	 * MASTER, while MASTER falls through to null.
	 */
	public Prestiges getRankup() {
		try {
			if (this.equals(Prestiges.ONE)) return Prestiges.TWO;
			else if (this.equals(Prestiges.TWO)) return Prestiges.THREE;
			else if (this.equals(Prestiges.THREE)) return Prestiges.FOUR;
			else if (this.equals(Prestiges.FOUR)) return Prestiges.FIVE;
			else if (this.equals(Prestiges.FIVE)) return Prestiges.SIX;
			else if (this.equals(Prestiges.SIX)) return Prestiges.SEVEN;
			else if (this.equals(Prestiges.SEVEN)) return Prestiges.EIGHT;
			else if (this.equals(Prestiges.EIGHT)) return Prestiges.NINE;
			else if (this.equals(Prestiges.NINE)) return Prestiges.MASTER;
			else return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Scans values() in declaration order; getRank(3) returns THREE, while 0 or 11 match nothing
	 * and return null.
	 */
	public static Prestiges getRank(int identifier) {
		for (Prestiges rank : Prestiges.values())
			if (rank.getIdentifier() == identifier) return rank;

		return null;
	}

}
