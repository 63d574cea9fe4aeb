// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.potion;

/**
 * An effect on a player; with no world its duration and amplifier change nothing.
 */
public class PotionEffect {
	private final PotionEffectType type;

	public PotionEffect(PotionEffectType type, int duration, int amplifier) {
		this.type = type;
	}

	public PotionEffectType getType() {
		return type;
	}
}
