// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.plugin.messaging;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.plugin.Plugin;

public class Messenger {
	private final Set<String> outgoing = new HashSet<>();

	public synchronized void registerOutgoingPluginChannel(Plugin plugin, String channel) {
		outgoing.add(plugin.getName() + ":" + channel);
	}

	public synchronized boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
		return outgoing.contains(plugin.getName() + ":" + channel);
	}
}
