package com.prinetor.cms.commands.punishments;

import com.prinetor.cms.manager.FileManager;

import java.io.File;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Holds plugins/CMS/punishments.yml and what the punishment commands share.
 */
public class Punishments {
	
	/**
	 * The message lines of the punishments, read with getStringList(path, default)
	 */
	public static FileManager punishments;
	
	public static void registerPunishmentSystem() {
		punishments = new FileManager(File.separator + "plugins" + File.separator + "CMS" + File.separator + "punishments.yml");
	}
	
	/**
	 * Parses a whole number followed by s, m, h, d, mo (30 days) or y (365 days), such as 30m,
	 * 2h or 1mo.
	 * @param time
	 * @return the length in milliseconds, or -1 when the time is not valid
	 */
	public static long parseTime(String time) {
		time = time.toLowerCase();
		String[] units = {"mo", "s", "m", "h", "d", "y"};
		long[] lengths = {2592000000L, 1000L, 60000L, 3600000L, 86400000L, 31536000000L};
		for(int i = 0; i < units.length; i++) {
			if(!time.endsWith(units[i]))
				continue;
			String number = time.substring(0, time.length() - units[i].length());
			if(!number.matches("[0-9]+"))
				return -1;
			try {
				return Math.multiplyExact(Long.parseLong(number), lengths[i]);
			} catch (ArithmeticException | NumberFormatException e) {
				return -1;
			}
		}
		return -1;
	}
	
	/**
	 * The online player with exactly this name (any case), or null. Bukkit.getPlayer alone could
	 * give another player whose name starts with it.
	 */
	public static Player getOnlinePlayer(String name) {
		Player p = Bukkit.getPlayer(name);
		if(p != null && p.getName().equalsIgnoreCase(name))
			return p;
		return null;
	}
	
	/**
	 * Builds a kick screen the way LoginListener does: each line after a "\n", the placeholders
	 * filled in and every '&' turned into '§'.
	 */
	public static String getKickMessage(String path, List<String> def, String banner, String reason, String unbantime) {
		String message = "";
		for(String s : punishments.getStringList(path, def)) {
			message = message + "\n" + s;
		}
		return message.replace("%banner%", banner).replace("%unbantime%", unbantime).replace("%reason%", reason).replaceAll("&", "§");
	}
}
