package com.prinetor.cmsapi.api;

/**
 * Static facade: each call forwards its arguments unchanged to com.prinetor.cms.api.MuteAPI, so
 * null and unknown-player handling belong to that class.
 */
public class MuteAPI {
	
	public static boolean isMuted(String player) {
		return com.prinetor.cms.api.MuteAPI.isMuted(player);
	}
	
	public static void addMute(String muted_by, String muted, Long mute_time, String reason) {
		com.prinetor.cms.api.MuteAPI.addMute(muted_by, muted, mute_time, reason);
	}
	
	public static void removeMute(String player) {
		com.prinetor.cms.api.MuteAPI.removeMute(player);
	}

	public static String getMutedBy(String player) {
		return com.prinetor.cms.api.MuteAPI.getMutedBy(player);
	}

	public static Long getMuteTime(String player) {
		return com.prinetor.cms.api.MuteAPI.getMuteTime(player);
	}

	public static String getReason(String player) {
		return com.prinetor.cms.api.MuteAPI.getReason(player);
	}
	
}
