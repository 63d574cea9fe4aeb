/*
 * Offers two groups of static ban calls: IP bans keyed by an address string, and player bans keyed
 * by a player name that also carry a ban time. No method here keeps any state of its own.
 */
package com.prinetor.cmsapi.api;

/**
 * Static facade: every method passes its arguments unchanged to com.prinetor.cms.api.BanAPI, so
 * handling of null, unknown players and return values is entirely the core class's.
 */
public class BanAPI {

	public static boolean isIPBanned(String IP) {
		return com.prinetor.cms.api.BanAPI.isIPBanned(IP);
	}

	public static void addIPBan(String banned_by, String banned, String reason) {
		com.prinetor.cms.api.BanAPI.addIPBan(banned_by, banned, reason);
	}

	public static void removeIPBan(String IP) {
		com.prinetor.cms.api.BanAPI.removeIPBan(IP);
	}

	public static String getIPBannedBy(String IP) {
		return com.prinetor.cms.api.BanAPI.getIPBannedBy(IP);
	}

	public static String getIPReason(String IP) {
		return com.prinetor.cms.api.BanAPI.getIPReason(IP);
	}

	public static boolean isBanned(String player) {
		return com.prinetor.cms.api.BanAPI.isBanned(player);
	}

	/**
	 * ban_time is a boxed Long, so a null value passes through to the core call rather than
	 * failing here.
	 */
	public static void addBan(String banned_by, String banned, Long ban_time, String reason) {
		com.prinetor.cms.api.BanAPI.addBan(banned_by, banned, ban_time, reason);
	}

	public static void removeBan(String player) {
		com.prinetor.cms.api.BanAPI.removeBan(player);
	}

	public static String getBannedBy(String player) {
		return com.prinetor.cms.api.BanAPI.getBannedBy(player);
	}

	/**
	 * The result is a boxed Long, and assigning a null result to a primitive long throws
	 * NullPointerException.
	 */
	public static Long getBanTime(String player) {
		return com.prinetor.cms.api.BanAPI.getBanTime(player);
	}

	public static String getReason(String player) {
		return com.prinetor.cms.api.BanAPI.getReason(player);
	}

}
