/*
 * Lists fifteen ranks from Owner through Guest. Each one pairs a numeric identifier and a chat
 * colour fixed in code with a prefix and permission list from the plugin's main config. Every
 * constant is built on first use of the class, so the plugin instance and its config must be
 * loaded by then. getRank converts a stored identifier back into a constant.
 */
package com.prinetor.cmsapi.ranks;

import com.prinetor.cms.CMS;

import java.util.List;

import org.bukkit.ChatColor;

/**
 * Server ranks, with prefixes and permissions read from the config.
 */
public enum Rank {
	
	/**
	 * Prefixes come from Ranks.<Name>.prefix with every '&' replaced by '§'. A missing prefix
	 * makes replaceAll throw, and then the enum fails to initialize. Identifiers 1 to 15 follow
	 * declaration order.
	 */
	OWNER(1, "Owner", CMS.getInstance().getConfig().getString("Ranks.Owner.prefix").replaceAll("&", "§"), ChatColor.RED, CMS.getInstance().getConfig().getStringList("Ranks.Owner.permissions")), 
	ADMIN(2, "Admin", CMS.getInstance().getConfig().getString("Ranks.Admin.prefix").replaceAll("&", "§"), ChatColor.RED, CMS.getInstance().getConfig().getStringList("Ranks.Admin.permissions")), 
	MODERATOR(3, "Moderator", CMS.getInstance().getConfig().getString("Ranks.Moderator.prefix").replaceAll("&", "§"), ChatColor.DARK_GREEN, CMS.getInstance().getConfig().getStringList("Ranks.Moderator.permissions")), 
	HELPER(4, "Helper", CMS.getInstance().getConfig().getString("Ranks.Helper.prefix").replaceAll("&", "§"), ChatColor.DARK_AQUA, CMS.getInstance().getConfig().getStringList("Ranks.Helper.permissions")),
	/**
	 * Config keys do not always match the display name: JRHELPER reads Ranks.Jrhelper and YOUTUBE
	 * reads Ranks.Youtuber, so renaming a config section means editing these strings.
	 */
	JRHELPER(5, "JRHelper", CMS.getInstance().getConfig().getString("Ranks.Jrhelper.prefix").replaceAll("&", "§"), ChatColor.DARK_AQUA, CMS.getInstance().getConfig().getStringList("Ranks.Jrhelper.permissions")), 
	BUILDER(6, "Builder", CMS.getInstance().getConfig().getString("Ranks.Builder.prefix").replaceAll("&", "§"), ChatColor.YELLOW, CMS.getInstance().getConfig().getStringList("Ranks.Builder.permissions")), 
	YOUTUBE(7, "Youtube", CMS.getInstance().getConfig().getString("Ranks.Youtuber.prefix").replaceAll("&", "§"), ChatColor.WHITE, CMS.getInstance().getConfig().getStringList("Ranks.Youtuber.permissions")),
	LEGENDARY(8, "Legendary", CMS.getInstance().getConfig().getString("Ranks.Legendary.prefix").replaceAll("&", "§"), ChatColor.DARK_PURPLE, CMS.getInstance().getConfig().getStringList("Ranks.Legendary.permissions")),
	DEMONIC(9, "Demonic", CMS.getInstance().getConfig().getString("Ranks.Demonic.prefix").replaceAll("&", "§"), ChatColor.DARK_RED, CMS.getInstance().getConfig().getStringList("Ranks.Demonic.permissions")),
	HERO(10, "Hero", CMS.getInstance().getConfig().getString("Ranks.Hero.prefix").replaceAll("&", "§"), ChatColor.LIGHT_PURPLE, CMS.getInstance().getConfig().getStringList("Ranks.Hero.permissions")),
	GLADIATOR(11, "Gladiator", CMS.getInstance().getConfig().getString("Ranks.Gladiator.prefix").replaceAll("&", "§"), ChatColor.BLUE, CMS.getInstance().getConfig().getStringList("Ranks.Gladiator.permissions")),
	TITAN(12, "Titan", CMS.getInstance().getConfig().getString("Ranks.Titan.prefix").replaceAll("&", "§"), ChatColor.GREEN, CMS.getInstance().getConfig().getStringList("Ranks.Titan.permissions")),
	VANGUARD(13, "Vanguard", CMS.getInstance().getConfig().getString("Ranks.Vanguard.prefix").replaceAll("&", "§"), ChatColor.GOLD, CMS.getInstance().getConfig().getStringList("Ranks.Vanguard.permissions")),
	PHANTOM(14, "Phantom", CMS.getInstance().getConfig().getString("Ranks.Phantom.prefix").replaceAll("&", "§"), ChatColor.AQUA, CMS.getInstance().getConfig().getStringList("Ranks.Phantom.permissions")),
	GUEST(15, "Guest", CMS.getInstance().getConfig().getString("Ranks.Guest.prefix").replaceAll("&", "§"), ChatColor.GRAY, CMS.getInstance().getConfig().getStringList("Ranks.Guest.permissions"));

	private int identifier;
	private String name;
	private String prefix;
	/**
	 * Set only in the constant declarations, not through the config.
	 */
	private ChatColor color;
	private List<String> permissions;
	
	
	private Rank(int identifier, String name, String prefix, ChatColor color, List<String> permissions) {
		this.identifier = identifier;
		this.name = name;
		this.prefix = prefix;
		this.color = color;
		this.permissions = permissions;
	}
	
	public int getIdentifier() {
		return identifier;
	}
	
	public String getName() {
		return name;
	}
	
	public String getPrefix() {
		return prefix;
	}
	
	public ChatColor getColor() {
		return color;
	}
	
	/**
	 * Returns the stored list itself, so changes made through it affect every caller.
	 */
	public List<String> getPermissions() {
		return permissions;
	}

	/**
	 * Linear scan over values() that returns the first match by identifier. For example,
	 * getRank(15) gives GUEST. Any value outside 1 to 15 returns null, which callers must handle.
	 */
	public static Rank getRank(int identifier) {
		for(Rank rank : values()) {
			if(rank.getIdentifier() == identifier) {
				return rank;
			}
		}
		
		return null;
	}
	
}
