package com.prinetor.cms.api;

import com.prinetor.cms.CMS;

/**
 * Name bans (table Bans) and IP bans (table IPBans). A ban time is the end in epoch
 * milliseconds, -1 for a permanent ban. A new ban of a name or IP replaces the older one.
 */
public class BanAPI {
	
	public static boolean isIPBanned(String IP) {
		return get("SELECT `IP` FROM `IPBans` WHERE `IP` = ?;", IP) != null;
	}
	
	public static void addIPBan(String banned_by, String banned, String reason) {
		update("REPLACE INTO `IPBans` (`IP`, `BannedBy`, `Reason`) VALUES (?, ?, ?);", banned, banned_by, reason);
	}
	
	public static void removeIPBan(String IP) {
		update("DELETE FROM `IPBans` WHERE `IP` = ?;", IP);
	}
	
	public static String getIPBannedBy(String IP) {
		return (String) get("SELECT `BannedBy` FROM `IPBans` WHERE `IP` = ?;", IP);
	}
	
	public static String getIPReason(String IP) {
		return (String) get("SELECT `Reason` FROM `IPBans` WHERE `IP` = ?;", IP);
	}
	
	public static boolean isBanned(String player) {
		return get("SELECT `Name` FROM `Bans` WHERE `Name` = ?;", player) != null;
	}
	
	public static void addBan(String banned_by, String banned, Long ban_time, String reason) {
		update("REPLACE INTO `Bans` (`Name`, `BannedBy`, `Time`, `Reason`) VALUES (?, ?, ?, ?);", banned, banned_by, ban_time, reason);
	}
	
	public static void removeBan(String player) {
		update("DELETE FROM `Bans` WHERE `Name` = ?;", player);
	}
	
	public static String getBannedBy(String player) {
		return (String) get("SELECT `BannedBy` FROM `Bans` WHERE `Name` = ?;", player);
	}
	
	/**
	 * Null when the player is not banned.
	 */
	public static Long getBanTime(String player) {
		return (Long) get("SELECT `Time` FROM `Bans` WHERE `Name` = ?;", player);
	}
	
	public static String getReason(String player) {
		return (String) get("SELECT `Reason` FROM `Bans` WHERE `Name` = ?;", player);
	}
	
	private static Object get(String sql, String key) {
		return CMS.getInstance().getDatabaseManager().get(sql, key);
	}
	
	private static void update(String sql, Object... values) {
		CMS.getInstance().getDatabaseManager().update(sql, values);
	}
}
