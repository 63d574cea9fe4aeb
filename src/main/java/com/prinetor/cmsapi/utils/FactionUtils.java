package com.prinetor.cmsapi.utils;

import com.prinetor.cmsapi.ranks.Rank;

import java.util.HashMap;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Facade over com.prinetor.cms.utils.FactionUtils; every method forwards its arguments
 * unchanged.
 */
public class FactionUtils {

	public static String getFactionRole(Player p) {
		return com.prinetor.cms.utils.FactionUtils.getFactionRole(p);
	}
	
	public static String getFactionName(Player p) {
		return com.prinetor.cms.utils.FactionUtils.getFactionName(p);
	}
	
	public static HashMap<Player, ChatColor> getRelationColor(Player p, Set<Player> recipients) {
		return com.prinetor.cms.utils.FactionUtils.getRelationColor(p, recipients);
	}
	
	public static void factionChat(Rank rank, Player p, String msg, String role) {
		// The API Rank is converted by name: rank.toString() must match a constant of the cms Rank,
		// and a null rank throws.
		com.prinetor.cms.utils.FactionUtils.factionChat(com.prinetor.cms.ranks.Rank.valueOf(rank.toString()), p, msg, role);
	}
	
	public static boolean isPublicChat(Player p) {
		return com.prinetor.cms.utils.FactionUtils.isPublicChat(p);
	}
	
}
