package com.prinetor.cms.utils;

import com.prinetor.cms.CMS;

/**
 * One player's row in the PlayerInfo table: the IP seen on the lobby and the ban, warn, mute and
 * kick counts. Changing a count of a player without a row does nothing.
 */
public class PlayerInfo {
	
	private String name;
	
	public PlayerInfo(String name) {
		this.name = name;
	}
	
	public boolean isInTable() {
		return get("Name") != null;
	}
	
	public void putPlayerInTable(String IP, int Bans, int Warns, int Mutes, int Kicks) {
		update("INSERT INTO `PlayerInfo` (`Name`, `IP`, `Bans`, `Warns`, `Mutes`, `Kicks`) VALUES (?, ?, ?, ?, ?, ?);", name, IP, Bans, Warns, Mutes, Kicks);
	}
	
	public void removePlayer() {
		update("DELETE FROM `PlayerInfo` WHERE `Name` = ?;", name);
	}
	
	public String getIP() {
		return (String) get("IP");
	}
	
	/**
	 * The counters are null when the player has no row.
	 */
	public Integer getBans() {
		return (Integer) get("Bans");
	}
	
	public void setBans(int bans) {
		update("UPDATE `PlayerInfo` SET `Bans` = ? WHERE `Name` = ?;", bans, name);
	}
	
	public void addBan() {
		update("UPDATE `PlayerInfo` SET `Bans` = `Bans` + 1 WHERE `Name` = ?;", name);
	}
	
	public Integer getMutes() {
		return (Integer) get("Mutes");
	}
	
	public void setMutes(int mutes) {
		update("UPDATE `PlayerInfo` SET `Mutes` = ? WHERE `Name` = ?;", mutes, name);
	}
	
	public void addMute() {
		update("UPDATE `PlayerInfo` SET `Mutes` = `Mutes` + 1 WHERE `Name` = ?;", name);
	}
	
	public Integer getWarns() {
		return (Integer) get("Warns");
	}
	
	public void setWarns(int warns) {
		update("UPDATE `PlayerInfo` SET `Warns` = ? WHERE `Name` = ?;", warns, name);
	}
	
	public void addWarn() {
		update("UPDATE `PlayerInfo` SET `Warns` = `Warns` + 1 WHERE `Name` = ?;", name);
	}
	
	public Integer getKicks() {
		return (Integer) get("Kicks");
	}
	
	public void setKicks(int kicks) {
		update("UPDATE `PlayerInfo` SET `Kicks` = ? WHERE `Name` = ?;", kicks, name);
	}
	
	public void addKick() {
		update("UPDATE `PlayerInfo` SET `Kicks` = `Kicks` + 1 WHERE `Name` = ?;", name);
	}
	
	/**
	 * One column of the player's row, null when there is no row or the query failed.
	 */
	private Object get(String column) {
		return CMS.getInstance().getDatabaseManager().get("SELECT `" + column + "` FROM `PlayerInfo` WHERE `Name` = ?;", name);
	}
	
	private void update(String sql, Object... values) {
		CMS.getInstance().getDatabaseManager().update(sql, values);
	}
}
