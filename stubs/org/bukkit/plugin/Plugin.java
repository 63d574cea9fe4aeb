// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.plugin;

public interface Plugin {

	String getName();

	boolean isEnabled();

	PluginDescriptionFile getDescription();
}
