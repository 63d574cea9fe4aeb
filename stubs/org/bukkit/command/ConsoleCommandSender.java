// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;

/**
 * The server console: it holds every permission, and keeps and shows what it is sent.
 */
public class ConsoleCommandSender implements CommandSender {
	private final List<String> messages = new ArrayList<>();

	@Override
	public void sendMessage(String message) {
		synchronized (messages) {
			messages.add(message);
		}
		Bukkit.getServer().show("CONSOLE", message);
	}

	public List<String> getMessages() {
		synchronized (messages) {
			return new ArrayList<>(messages);
		}
	}

	@Override
	public String getName() {
		return "CONSOLE";
	}

	@Override
	public boolean hasPermission(String name) {
		return true;
	}
}
