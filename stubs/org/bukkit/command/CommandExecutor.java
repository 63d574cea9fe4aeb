// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.command;

public interface CommandExecutor {

	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
