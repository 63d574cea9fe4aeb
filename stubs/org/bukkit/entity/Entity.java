// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.entity;

public interface Entity {

	String getName();
}
