/*
 * Defines the 26 prison ranks A through Z as a fixed ladder, each with a numeric identifier, a
 * display prefix and a permission list taken from the prison-ranks file held by the plugin's file
 * loader. All constants are built when the enum class is first initialized, so the plugin instance
 * and its file loader must be ready before any code touches PrisonRank. getRank turns a stored
 * number back into a rank, and getRankup together with canRankup moves a rank one step up the
 * ladder.
 */
package com.prinetor.cmsapi.ranks;

import com.prinetor.cms.CMS;

import java.util.List;

public enum PrisonRank {
	/**
	 * Each constant reads Ranks.<letter>.prefix and Ranks.<letter>.permissions. replaceAll swaps
	 * every '&' for '§', the colour-code marker of Minecraft chat, so "&aA" becomes "§aA". If a
	 * prefix lookup yields null, replaceAll throws and the whole enum fails to initialize.
	 */
	A(1, "A", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.A.prefix").replaceAll("&", "§"), CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.A.permissions"), true), 
	B(2, "B", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.B.prefix").replaceAll("&", "§"), CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.B.permissions"), true),
	C(3, "C", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.C.prefix").replaceAll("&", "§"), CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.C.permissions"), true),
	D(4, "D", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.D.prefix").replaceAll("&", "§"), CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.D.permissions"), true),
	E(5, "E", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.E.prefix").replaceAll("&", "§"), CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.E.permissions"), true),
	F(6, "F", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.F.prefix").replaceAll("&", "§"), CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.F.permissions"), true),
	G(7, "G", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.G.prefix").replaceAll("&", "§"), CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.G.permissions"), true),
	H(8, "H", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.H.prefix").replaceAll("&", "§"), CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.H.permissions"), true),
	I(9, "I", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.I.prefix").replaceAll("&", "§"), CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.I.permissions"), true),
	J(10, "J", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.J.prefix").replaceAll("&", "§"), CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.J.permissions"), true),
	K(11, "K", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.K.prefix").replaceAll("&", "§"), CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.K.permissions"), true),
	L(12, "L", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.L.prefix").replaceAll("&", "§"), CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.L.permissions"), true),
	M(13, "M", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.M.prefix").replaceAll("&", "§"), CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.M.permissions"), true),
	N(14, "N", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.N.prefix").replaceAll("&", "§"), CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.N.permissions"), true),
	O(15, "O", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.O.prefix").replaceAll("&", "§"), CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.O.permissions"), true),
	P(16, "P", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.P.prefix").replaceAll("&", "§"), CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.P.permissions"), true),
	Q(17, "Q", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.Q.prefix").replaceAll("&", "§"), CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.Q.permissions"), true),
	R(18, "R", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.R.prefix").replaceAll("&", "§"), CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.R.permissions"), true),
	S(19, "S", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.S.prefix").replaceAll("&", "§"), CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.S.permissions"), true),
	T(20, "T", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.T.prefix").replaceAll("&", "§"), CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.T.permissions"), true),
	U(21, "U", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.U.prefix").replaceAll("&", "§"), CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.U.permissions"), true),
	V(22, "V", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.V.prefix").replaceAll("&", "§"), CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.V.permissions"), true),
	W(23, "W", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.W.prefix").replaceAll("&", "§"), CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.W.permissions"), true),
	X(24, "X", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.X.prefix").replaceAll("&", "§"), CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.X.permissions"), true),
	Y(25, "Y", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.Y.prefix").replaceAll("&", "§"), CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.Y.permissions"), true),
	/**
	 * Z is the only rank built with canrankup false, which marks the top of the ladder; its
	 * getRankup also returns null.
	 */
	Z(26, "Z", CMS.getInstance().getFileLoader().getPrisonRanks().getString("Ranks.Z.prefix").replaceAll("&", "§"), CMS.getInstance().getFileLoader().getPrisonRanks().getStringList("Ranks.Z.permissions"), false);
	

	/**
	 * Identifiers run from 1 to 26 in letter order and are unique, which getRank relies on.
	 */
	private Integer identifier;
	private String name;
	/**
	 * Prefix and permissions are read once, when the enum is initialized, so later changes to the
	 * file do not reach these constants.
	 */
	private String prefix;
	private List<String> permissions;
	private Boolean canrankup;
	
	private PrisonRank(Integer identifier, String name, String prefix, List<String> permissions, Boolean canrankup) {
		this.identifier = identifier;
		this.name = name;
		this.prefix = prefix;
		this.permissions = permissions;
		this.canrankup = canrankup;
	}
	
	public Integer getIdentifier() {
		return identifier;
	}
	
	public String getName() {
		return name;
	}
	
	public String getPrefix() {
		return prefix;
	}
	
	/**
	 * Returns the stored list itself, so any change made through it is seen by every later caller
	 * of this rank.
	 */
	public List<String> getPermissions() {
		return permissions;
	}

	/**
	 * Scans values() in declaration order and returns the first rank whose identifier matches; the
	 * Integer field is unboxed for the == comparison, so getRank(3) gives C. Any number outside 1
	 * to 26, such as 0, gives null, so callers must check for it.
	 */
	public static PrisonRank getRank(int identifier) {
		for(PrisonRank rank : values()) {
			if(rank.getIdentifier() == identifier) {
				return rank;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns false only for Z, the same rank for which getRankup yields null.
	 */
	public Boolean canRankup() {
		return canrankup;
	}
	
	/**
	 * Maps each rank to the one declared after it through a chain of equality checks: A gives B, Y
	 * gives Z, and Z falls through every check to null. Check canRankup first or handle null. A
	 * rank added above also needs its own line here.
	 */
	public PrisonRank getRankup() {
		try {
			if(equals(A)) { return B; }
			if(equals(B)) { return C; }
			if(equals(C)) { return D; }
			if(equals(D)) { return E; }
			if(equals(E)) { return F; }
			if(equals(F)) { return G; }
			if(equals(G)) { return H; }
			if(equals(H)) { return I; }
			if(equals(I)) { return J; }
			if(equals(J)) { return K; }
			if(equals(K)) { return L; }
			if(equals(L)) { return M; }
			if(equals(M)) { return N; }
			if(equals(N)) { return O; }
			if(equals(O)) { return P; }
			if(equals(P)) { return Q; }
			if(equals(Q)) { return R; }
			if(equals(R)) { return S; }
			if(equals(S)) { return T; }
			if(equals(T)) { return U; }
			if(equals(U)) { return V; }
			if(equals(V)) { return W; }
			if(equals(W)) { return X; }
			if(equals(X)) { return Y; }
			if(equals(Y)) { return Z; }
			
			return null;
		} catch (Exception ex) {
			return null;
		}
	}
	
}
