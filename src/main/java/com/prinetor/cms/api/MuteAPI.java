package com.prinetor.cms.api;

import com.prinetor.cms.CMS;

/**
 * Mutes (table Mutes). A mute time is the end in epoch milliseconds, -1 for a permanent mute. A
 * new mute of a name replaces the older one.
 */
public class MuteAPI {
	
	public static boolean isMuted(String player) {
		return get("SELECT `Name` FROM `Mutes` WHERE `Name` = ?;", player) != null;
	}
	
	public static void addMute(String muted_by, String muted, Long mute_time, String reason) {
		update("REPLACE INTO `Mutes` (`Name`, `MutedBy`, `Time`, `Reason`) VALUES (?, ?, ?, ?);", muted, muted_by, mute_time, reason);
	}
	
	public static void removeMute(String player) {
		update("DELETE FROM `Mutes` WHERE `Name` = ?;", player);
	}
	
	public static String getMutedBy(String player) {
		return (String) get("SELECT `MutedBy` FROM `Mutes` WHERE `Name` = ?;", player);
	}
	
	/**
	 * Null when the player is not muted.
	 */
	public static Long getMuteTime(String player) {
		return (Long) get("SELECT `Time` FROM `Mutes` WHERE `Name` = ?;", player);
	}
	
	public static String getReason(String player) {
		return (String) get("SELECT `Reason` FROM `Mutes` WHERE `Name` = ?;", player);
	}
	
	private static Object get(String sql, String key) {
		return CMS.getInstance().getDatabaseManager().get(sql, key);
	}
	
	private static void update(String sql, Object... values) {
		CMS.getInstance().getDatabaseManager().update(sql, values);
	}
}
