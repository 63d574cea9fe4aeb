// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);

	String getName();

	boolean hasPermission(String name);
}
