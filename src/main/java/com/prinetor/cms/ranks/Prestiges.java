/*
 * Defines ten fixed prestige levels, numbered 1 to 10, whose display prefixes and permission lists
 * come from the prestiges configuration. The values are read once, when the enum is first used, so
 * CMS and its file loader must already be set up by then. getRankup moves one level forward and
 * getRank turns a stored number back into a level. MASTER is the top level and the one whose
 * canRankup is false.
 */
package com.prinetor.cms.ranks;

import com.prinetor.cms.CMS;

import java.util.List;

public enum Prestiges {

	/**
	 * Each constant reads Ranks.<Name>.prefix and Ranks.<Name>.permissions. A prefix key must be
	 * present, since an absent one can give null and replaceAll on it would keep the enum from
	 * loading. Every & becomes §, the server's colour sign, so a prefix written as &6One is stored
	 * as §6One.
	 */
	ONE(1, "1",
			CMS.getInstance().getFileLoader().getPrestiges().getString("Ranks.One.prefix").replaceAll("&", "§"),
			CMS.getInstance().getFileLoader().getPrestiges().getStringList("Ranks.One.permissions"), true), TWO(2, "2",
					CMS.getInstance().getFileLoader().getPrestiges().getString("Ranks.Two.prefix").replaceAll("&", "§"),
					CMS.getInstance().getFileLoader().getPrestiges().getStringList("Ranks.Two.permissions"), true), THREE(
							3, "3", CMS.getInstance().getFileLoader().getPrestiges().getString("Ranks.Three.prefix")
									.replaceAll("&", "§"),
							CMS.getInstance().getFileLoader().getPrestiges().getStringList("Ranks.Three.permissions"), true), FOUR(
									4, "4", CMS.getInstance().getFileLoader().getPrestiges().getString("Ranks.Four.prefix")
											.replaceAll("&", "§"),
									CMS.getInstance().getFileLoader().getPrestiges().getStringList("Ranks.Four.permissions"), true), FIVE(
											5, "5", CMS.getInstance().getFileLoader().getPrestiges().getString("Ranks.Five.prefix")
													.replaceAll("&", "§"),
											CMS.getInstance().getFileLoader().getPrestiges().getStringList("Ranks.Five.permissions"), true), SIX(
													6, "6", CMS.getInstance().getFileLoader().getPrestiges().getString("Ranks.Six.prefix")
															.replaceAll("&", "§"),
													CMS.getInstance().getFileLoader().getPrestiges().getStringList("Ranks.Six.permissions"),
													true), SEVEN(
															7,
															"7",
															CMS.getInstance().getFileLoader().getPrestiges().getString("Ranks.Seven.prefix")
																	.replaceAll("&", "§"),
															CMS.getInstance().getFileLoader().getPrestiges().getStringList("Ranks.Seven.permissions"),
															true), EIGHT(
																	8,
																	"8",
																	CMS.getInstance().getFileLoader().getPrestiges().getString("Ranks.Eight.prefix")
																			.replaceAll("&", "§"),
																	CMS.getInstance().getFileLoader().getPrestiges().getStringList("Ranks.Eight.permissions"),
																	true), NINE(
																			9,
																			"9",
																			CMS.getInstance().getFileLoader().getPrestiges()
																					.getString("Ranks.Nine.prefix").replaceAll("&", "§"),
																			CMS.getInstance().getFileLoader().getPrestiges()
																					.getStringList("Ranks.Nine.permissions"), true), MASTER(
																							10,
																							"10",
																							CMS.getInstance().getFileLoader().getPrestiges()
																									.getString("Ranks.Master.prefix").replaceAll("&", "§"),
																							CMS.getInstance().getFileLoader().getPrestiges()
																									.getStringList("Ranks.Master.permissions"), false);

	/**
	 * Equals the level number, which is also the position in declaration order plus one; getRank
	 * searches on it.
	 */
	private int identifier;
	/**
	 * The level number as text, so MASTER's name is "10", not "Master".
	 */
	private String name;
	private String prefix;
	private List<String> permissions;
	private boolean canrankup;

	Prestiges(int identifier, String name, String prefix, List<String> permissions, boolean canrankup) {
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

	/**
	 * Returns the stored list itself, so any change made through it is seen by every later caller.
	 */
	public List<String> getPermissions() {
		return permissions;
	}

	public boolean canRankup() {
		return canrankup;
	}

	/**
	 * Maps each level to the next one, for example FOUR to FIVE and NINE to MASTER. MASTER matches
	 * no branch and gets null, which agrees with its canRankup of false.
	 */
	public Prestiges getRankup() {
		try {
			if (this.equals(ONE)) {
				return TWO;
			}

			if (this.equals(TWO)) {
				return THREE;
			}

			if (this.equals(THREE)) {
				return FOUR;
			}

			if (this.equals(FOUR)) {
				return FIVE;
			}

			if (this.equals(FIVE)) {
				return SIX;
			}

			if (this.equals(SIX)) {
				return SEVEN;
			}

			if (this.equals(SEVEN)) {
				return EIGHT;
			}
			if (this.equals(EIGHT)) {
				return NINE;
			}
			if (this.equals(NINE)) {
				return MASTER;
			}
		} catch (Exception ex) {
			return null;
		}
		return null;
	}

	/**
	 * Linear scan of all ten levels. An identifier outside 1 to 10, such as 0 or 11, returns null,
	 * so callers must check the result.
	 */
	public static Prestiges getRank(int identifier) {
		for (Prestiges rank : values()) {
			if (rank.getIdentifier() == identifier) {
				return rank;
			}
		}
		return null;
	}
}
