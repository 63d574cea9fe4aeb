package com.prinetor.cms.api;

import com.prinetor.cms.CMS;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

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
