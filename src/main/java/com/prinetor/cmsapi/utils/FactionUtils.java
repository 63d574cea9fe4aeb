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
	
	public static void factionChat(Rank min, Player p, String format, String faction) {
		// The API Rank is converted by name: min.toString() must match a constant of the cms Rank,
		// and a null min throws.
		com.prinetor.cms.utils.FactionUtils.factionChat(com.prinetor.cms.ranks.Rank.valueOf(min.toString()), p, format, faction);
	}
	
	public static boolean isPublicChat(Player p) {
		return com.prinetor.cms.utils.FactionUtils.isPublicChat(p);
	}
	
}
