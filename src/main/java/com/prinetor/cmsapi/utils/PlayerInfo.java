/*
 * Gives access to one player's stored record, keyed by name: IP plus ban, warn, mute and kick
 * counts.
 */
package com.prinetor.cmsapi.utils;

/**
 * Wraps one com.prinetor.cms.utils.PlayerInfo built from the name; every method forwards to it.
 */
public class PlayerInfo {
	
	/**
	 * Created once per wrapper in the constructor and used by every method, so all calls act on
	 * the same inner record.
	 */
	com.prinetor.cms.utils.PlayerInfo pinfo;

	public PlayerInfo(String name) {
		pinfo = new com.prinetor.cms.utils.PlayerInfo(name);
	}
	
	public boolean isInTable() {
		return pinfo.isInTable();
	}
	
	/**
	 * Argument order is IP, bans, warns, mutes, kicks, handed on in that same order.
	 */
	public void putPlayerInTable(String IP, int Bans, int Warns, int Mutes, int Kicks) {
		pinfo.putPlayerInTable(IP, Bans, Warns, Mutes, Kicks);
	}
	
	public void removePlayer() {
		pinfo.removePlayer();
	}
	
	public String getIP() {
		return pinfo.getIP();
	}
	
	public Integer getBans() {
		return pinfo.getBans();
	}
	
	public void setBans(int bans) {
		pinfo.setBans(bans);
	}
	
	public void addBan() {
		pinfo.addBan();
	}
	
	public Integer getMutes() {
		return pinfo.getMutes();
	}
	
	public void setMutes(int mutes) {
		pinfo.setMutes(mutes);
	}
	
	public void addMute() {
		pinfo.addMute();
	}
	
	public Integer getWarns() {
		return pinfo.getWarns();
	}
	
	public void setWarns(int warns) {
		pinfo.setWarns(warns);
	}
	
	public void addWarn() {
		pinfo.addWarn();
	}
	
	public Integer getKicks() {
		return pinfo.getKicks();
	}
	
	public void setKicks(int kicks) {
		pinfo.setKicks(kicks);
	}
	
	public void addKick() {
		pinfo.addKick();
	}
	
}
