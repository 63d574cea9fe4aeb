/*
 * Translates '&'-prefixed color codes in a string into chat color codes.
 */
package com.prinetor.cms.utils;

import net.md_5.bungee.api.ChatColor;

public class Utils {
	
	public static String format(String s) {
		return ChatColor.translateAlternateColorCodes('&', s);
	}
}
