/*
 * Lets callers read and change a player's nickname by passing the Player and text unchanged to the
 * cms-side EssentialsUtils.
 */
package com.prinetor.cmsapi.utils;

import org.bukkit.entity.Player;

/**
 * API facade; both methods delegate straight to com.prinetor.cms.utils.EssentialsUtils.
 */
public class EssentialsUtils {

	public static String getNickname(Player p) {
		return com.prinetor.cms.utils.EssentialsUtils.getNickname(p);
	}
	
	public static void setNickname(Player p, String nickname) {
		com.prinetor.cms.utils.EssentialsUtils.setNickname(p, nickname);
	}
	
}
