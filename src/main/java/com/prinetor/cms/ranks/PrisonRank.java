/*
 * Defines 26 prison ranks, A through Z, numbered 1 to 26, whose display prefixes and permission
 * lists are read from the prison ranks configuration. All values are loaded once, when the enum is
 * first touched, so CMS and its file loader must be ready before any code uses a rank. getRankup
 * moves a rank up one letter, and getRank maps a stored number back to a rank. Z is the last rank
 * and the only one that cannot rank up.
 */
package com.prinetor.cms.ranks;

import com.prinetor.cms.CMS;

import java.util.List;

/**
 * Declaration order matters: values() lists the ranks from A to Z, and getRank walks them in that
 * order.
 */
public enum PrisonRank {

	/**
	 * Each constant passes its number, its letter, the prefix at Ranks.<letter>.prefix and the
	 * list at Ranks.<letter>.permissions, with true for rank-up on every letter from A to Y. All
	 * 52 lookups run during class initialisation, and a prefix key that is absent can give null,
	 * on which replaceAll would keep the enum from loading at all. The & to § swap turns config
	 * colour codes into the server's colour sign, so a prefix written as &7A is stored as §7A.
	 */
	A(1, "A", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.A.prefix").replaceAll("&", "§"),
			CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.A.permissions"), true), B(2, "B",
					CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.B.prefix").replaceAll("&", "§"),
					CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.B.permissions"), true), C(3, "C",
							CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.C.prefix").replaceAll("&", "§"),
							CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.C.permissions"), true), D(4, "D",
									CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.D.prefix").replaceAll("&", "§"),
									CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.D.permissions"), true), E(5, "E",
											CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.E.prefix").replaceAll("&", "§"),
											CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.E.permissions"), true), F(6, "F",
													CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.F.prefix").replaceAll("&", "§"),
													CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.F.permissions"), true), G(7, "G",
															CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.G.prefix").replaceAll("&", "§"),
															CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.G.permissions"),
															true), H(8, "H",
																	CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.H.prefix")
																			.replaceAll("&", "§"),
																	CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.H.permissions"),
																	true), I(9, "I",
																			CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.I.prefix")
																					.replaceAll("&", "§"),
																			CMS.getInstance().getFileLoader().getPrisonRanks()
																					.getStringList("Ranks.I.permissions"), true), J(10, "J",
																							CMS.getInstance().getFileLoader().getPrisonRanks()
																									.getString("Ranks.J.prefix").replaceAll("&", "§"),
																							CMS.getInstance().getFileLoader().getPrisonRanks()
																									.getStringList("Ranks.J.permissions"),
																							true), K(11, "K",
																									CMS.getInstance().getFileLoader().getPrisonRanks()
																											.getString("Ranks.K.prefix")
																											.replaceAll("&", "§"),
																									CMS.getInstance().getFileLoader()
																											.getPrisonRanks()
																											.getStringList("Ranks.K.permissions"), true), L(
																													12, "L",
																													CMS.getInstance().getFileLoader()
																															.getPrisonRanks()
																															.getString("Ranks.L.prefix")
																															.replaceAll("&", "§"),
																													CMS.getInstance().getFileLoader()
																															.getPrisonRanks()
																															.getStringList("Ranks.L.permissions"),
																													true), M(13, "M",
																															CMS.getInstance()
																																	.getFileLoader()
																																	.getPrisonRanks()
																																	.getString("Ranks.M.prefix")
																																	.replaceAll("&", "§"),
																															CMS.getInstance()
																																	.getFileLoader()
																																	.getPrisonRanks()
																																	.getStringList("Ranks.M.permissions"),
																															true), N(14, "N",
																																	CMS.getInstance().getFileLoader()
																																			.getPrisonRanks().getString("Ranks.N.prefix")
																																			.replaceAll("&", "§"),
																																	CMS.getInstance().getFileLoader()
																																			.getPrisonRanks().getStringList("Ranks.N.permissions"),
																																	true), O(15, "O",
																																			CMS.getInstance().getFileLoader().getPrisonRanks()
																																					.getString("Ranks.O.prefix")
																																					.replaceAll("&", "§"),
																																			CMS.getInstance().getFileLoader()
																																					.getPrisonRanks()
																																					.getStringList("Ranks.O.permissions"),
																																			true), P(16, "P",
																																					CMS.getInstance().getFileLoader().getPrisonRanks()
																																							.getString("Ranks.P.prefix")
																																							.replaceAll("&", "§"),
																																					CMS.getInstance().getFileLoader()
																																							.getPrisonRanks()
																																							.getStringList("Ranks.P.permissions"),
																																					true), Q(17, "Q",
																																							CMS.getInstance().getFileLoader().getPrisonRanks()
																																									.getString("Ranks.Q.prefix")
																																									.replaceAll("&", "§"),
																																							CMS.getInstance().getFileLoader()
																																									.getPrisonRanks()
																																									.getStringList("Ranks.Q.permissions"),
																																							true), R(18,
																																									"R",
																																									CMS.getInstance()
																																											.getFileLoader()
																																											.getPrisonRanks()
																																											.getString("Ranks.R.prefix")
																																											.replaceAll("&",
																																													"§"),
																																									CMS.getInstance()
																																											.getFileLoader()
																																											.getPrisonRanks()
																																											.getStringList(
																																													"Ranks.R.permissions"),
																																									true), S(19, "S",
																																											CMS.getInstance().getFileLoader()
																																													.getPrisonRanks()
																																													.getString("Ranks.S.prefix")
																																													.replaceAll("&", "§"),
																																											CMS.getInstance().getFileLoader()
																																													.getPrisonRanks()
																																													.getStringList(
																																															"Ranks.S.permissions"),
																																											true), T(20, "T",
																																													CMS.getInstance()
																																															.getFileLoader()
																																															.getPrisonRanks()
																																															.getString("Ranks.T.prefix")
																																															.replaceAll("&",
																																																	"§"),
																																													CMS.getInstance()
																																															.getFileLoader()
																																															.getPrisonRanks()
																																															.getStringList(
																																																	"Ranks.T.permissions"),
																																													true), U(21,
																																															"U",
																																															CMS.getInstance()
																																																	.getFileLoader()
																																																	.getPrisonRanks()
																																																	.getString(
																																																			"Ranks.U.prefix")
																																																	.replaceAll(
																																																			"&",
																																																			"§"),
																																															CMS.getInstance()
																																																	.getFileLoader()
																																																	.getPrisonRanks()
																																																	.getStringList(
																																																			"Ranks.U.permissions"),
																																															true), V(22,
																																																	"V",
																																																	CMS.getInstance()
																																																			.getFileLoader()
																																																			.getPrisonRanks()
																																																			.getString(
																																																					"Ranks.V.prefix")
																																																			.replaceAll(
																																																					"&",
																																																					"§"),
																																																	CMS.getInstance()
																																																			.getFileLoader()
																																																			.getPrisonRanks()
																																																			.getStringList(
																																																					"Ranks.V.permissions"),
																																																	true), W(
																																																			23,
																																																			"W",
																																																			CMS.getInstance()
																																																					.getFileLoader()
																																																					.getPrisonRanks()
																																																					.getString(
																																																							"Ranks.W.prefix")
																																																					.replaceAll(
																																																							"&",
																																																							"§"),
																																																			CMS.getInstance()
																																																					.getFileLoader()
																																																					.getPrisonRanks()
																																																					.getStringList(
																																																							"Ranks.W.permissions"),
																																																			true), X(
																																																					24,
																																																					"X",
																																																					CMS.getInstance()
																																																							.getFileLoader()
																																																							.getPrisonRanks()
																																																							.getString(
																																																									"Ranks.X.prefix")
																																																							.replaceAll(
																																																									"&",
																																																									"§"),
																																																					CMS.getInstance()
																																																							.getFileLoader()
																																																							.getPrisonRanks()
																																																							.getStringList(
																																																									"Ranks.X.permissions"),
																																																					true), Y(
																																																							25,
																																																							"Y",
																																																							CMS.getInstance()
																																																									.getFileLoader()
																																																									.getPrisonRanks()
																																																									.getString(
																																																											"Ranks.Y.prefix")
																																																									.replaceAll(
																																																											"&",
																																																											"§"),
																																																							CMS.getInstance()
																																																									.getFileLoader()
																																																									.getPrisonRanks()
																																																									.getStringList(
																																																											"Ranks.Y.permissions"),
																																																							true), Z(
																																																									26,
																																																									"Z",
																																																									CMS.getInstance()
																																																											.getFileLoader()
																																																											.getPrisonRanks()
																																																											.getString(
																																																													"Ranks.Z.prefix")
																																																											.replaceAll(
																																																													"&",
																																																													"§"),
																																																									CMS.getInstance()
																																																											.getFileLoader()
																																																											.getPrisonRanks()
																																																											.getStringList(
																																																													"Ranks.Z.permissions"),
																																																									false);

	/**
	 * Boxed, but every constant sets it from a literal, so it is never null. It runs from 1 for A
	 * to 26 for Z in declaration order.
	 */
	private Integer identifier;
	/**
	 * The single letter, identical to the constant's own name.
	 */
	private String name;
	/**
	 * Holds the prefix after the & to § swap, so it can be shown as it is.
	 */
	private String prefix;
	/**
	 * The permission nodes for this letter. Bukkit's getStringList gives an empty list rather than
	 * null when the key is absent and no default is set.
	 */
	private List<String> permissions;
	/**
	 * True for A to Y and false only for Z.
	 */
	private Boolean canrankup;

	/**
	 * Only the enum constants call this; it stores the five values as given, with no checks.
	 */
	PrisonRank(Integer identifier, String name, String prefix, List<String> permissions, Boolean canrankup) {
		this.identifier = identifier;
		this.name = name;
		this.prefix = prefix;
		this.permissions = permissions;
		this.canrankup = canrankup;
	}

	public Integer getIdentifier() {
		return identifier;
	}

	/**
	 * Returns the letter, such as "M" for the thirteenth rank.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Already colour-translated at construction, so nothing is converted on read.
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * Returns the stored list itself rather than a copy, so any change a caller makes through it
	 * is seen by every later caller of the same rank.
	 */
	public List<String> getPermissions() {
		return permissions;
	}

	/**
	 * Scans all 26 ranks in order and returns the first whose number matches. getRank(3) returns C
	 * and getRank(26) returns Z, while any number outside 1 to 26, such as 0 or 27, returns null.
	 */
	public static PrisonRank getRank(int identifier) {
		for (PrisonRank rank : values()) {
			// The Integer from getIdentifier is unboxed against the int parameter, so == compares
			// numbers here, not references.
			if (rank.getIdentifier() == identifier) {
				return rank;
			}
		}
		return null;
	}

	/**
	 * Returns the boxed flag. Every constant sets it from a literal, so it is never null.
	 */
	public Boolean canRankup() {
		return canrankup;
	}

	/**
	 * Maps each rank to the next letter by checking the ranks one at a time. A result, when there
	 * is one, has an identifier one higher; for example H (8) gives I (9). Z matches no branch and
	 * reaches the final return, giving null, which agrees with Z's canRankup of false.
	 */
	public PrisonRank getRankup() {
		try {
			// The checks follow declaration order, so a rank near the start of the alphabet
			// returns after few comparisons, while Y needs all 25.
			if (this.equals(A)) {
				return B;
			}
			if (this.equals(B)) {
				return C;
			}
			if (this.equals(C)) {
				return D;
			}
			if (this.equals(D)) {
				return E;
			}
			if (this.equals(E)) {
				return F;
			}
			if (this.equals(F)) {
				return G;
			}
			if (this.equals(G)) {
				return H;
			}
			if (this.equals(H)) {
				return I;
			}
			if (this.equals(I)) {
				return J;
			}
			// J (10) to K (11): the number and the letter go up together at every step.
			if (this.equals(J)) {
				return K;
			}
			if (this.equals(K)) {
				return L;
			}
			if (this.equals(L)) {
				return M;
			}
			if (this.equals(M)) {
				return N;
			}
			if (this.equals(N)) {
				return O;
			}
			if (this.equals(O)) {
				return P;
			}
			if (this.equals(P)) {
				return Q;
			}
			if (this.equals(Q)) {
				return R;
			}
			if (this.equals(R)) {
				return S;
			}
			if (this.equals(S)) {
				return T;
			}
			if (this.equals(T)) {
				return U;
			}
			if (this.equals(U)) {
				return V;
			}
			if (this.equals(V)) {
				return W;
			}
			if (this.equals(W)) {
				return X;
			}
			if (this.equals(X)) {
				return Y;
			}
			// Y is the last rank that can rise; its result, Z, is the top rank.
			if (this.equals(Y)) {
				return Z;
			}
		} catch (Exception ex) {
			return null;
		}
		// Reached only by Z, since every other rank returns inside the chain above.
		return null;
	}
}
