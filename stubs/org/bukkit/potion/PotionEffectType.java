// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.potion;

public class PotionEffectType {
	public static final PotionEffectType INVISIBILITY = new PotionEffectType("INVISIBILITY");
	private final String name;

	private PotionEffectType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
