package com.prinetor.cms.api;

import com.prinetor.cms.CMS;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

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
	
	/**
	 * The first column of the first row, null when there is no row or the query failed.
	 */
	private static Object get(String sql, String key) {
		try (PreparedStatement preparedStatement = CMS.getInstance().getDatabaseManager().getConnection().prepareStatement(sql)) {
			preparedStatement.setString(1, key);
			ResultSet rs = preparedStatement.executeQuery();
			if(rs.next())
				return rs.getObject(1);
		} catch (SQLException e) {
			CMS.getInstance().logError("An error occured while connecting to the database!", e.getMessage());
		}
		return null;
	}
	
	private static void update(String sql, Object... values) {
		try (PreparedStatement preparedStatement = CMS.getInstance().getDatabaseManager().getConnection().prepareStatement(sql)) {
			for(int i = 0; i < values.length; i++)
				preparedStatement.setObject(i + 1, values[i]);
			preparedStatement.executeUpdate();
		} catch (SQLException e) {
			CMS.getInstance().logError("An error occured while connecting to the database!", e.getMessage());
		}
	}
}
