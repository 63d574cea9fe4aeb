// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

/**
 * A connected player. What it is sent is kept, in order, and shown on the console.
 */
public class Player implements CommandSender, OfflinePlayer, Entity {
	private final String name;
	private final InetSocketAddress address;
	private final List<String> messages = new ArrayList<>();
	private final List<PermissionAttachment> attachments = new ArrayList<>();
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
	private final List<String> pluginMessages = new ArrayList<>();
	private boolean online, allowFlight, flying;
	private String playerListName;
	private Scoreboard scoreboard;

	public Player(String name, InetSocketAddress address) {
		this.name = name;
		this.address = address;
		this.playerListName = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getDisplayName() {
		// Always the name, with no setter, unlike Bukkit's setDisplayName.
		return name;
	}

	public InetSocketAddress getAddress() {
		return address;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isOp() {
		return Bukkit.getServer().isOp(name);
	}

	@Override
	public void sendMessage(String message) {
		synchronized (messages) {
			messages.add(message);
		}
		Bukkit.getServer().show(name, message);
	}

	/**
	 * Everything this player was sent, the disconnect message included.
	 */
	public List<String> getMessages() {
		synchronized (messages) {
			return new ArrayList<>(messages);
		}
	}

	@Override
	public synchronized boolean hasPermission(String node) {
		Boolean value = null;
		for (PermissionAttachment attachment : attachments) {
			Boolean set = attachment.getPermissions().get(node.toLowerCase());
			if (set != null)
				value = set;
		}
		// A node no attachment sets is false even for an op, whereas Bukkit falls back to the
		// permission's default, which may grant it to ops or everyone.
		return value != null && value;
	}

	public synchronized PermissionAttachment addAttachment(Plugin plugin) {
		// The plugin is ignored; Bukkit's addAttachment throws when the plugin is null or
		// disabled.
		PermissionAttachment attachment = new PermissionAttachment();
		attachments.add(attachment);
		return attachment;
	}

	public synchronized void removeAttachment(PermissionAttachment attachment) {
		if (!attachments.remove(attachment))
			throw new IllegalArgumentException("Given attachment is not part of Permissible object " + name);
	}

	public String getPlayerListName() {
		return playerListName;
	}

	public void setPlayerListName(String name) {
		playerListName = name;
	}

	public Scoreboard getScoreboard() {
		return scoreboard;
	}

	public void setScoreboard(Scoreboard scoreboard) {
		this.scoreboard = scoreboard;
	}

	public boolean getAllowFlight() {
		return allowFlight;
	}

	public void setAllowFlight(boolean flight) {
		allowFlight = flight;
		if (!flight)
			flying = false;
	}

	public boolean isFlying() {
		return flying;
	}

	public void setFlying(boolean value) {
		if (value && !allowFlight)
			throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
		flying = value;
	}

	public synchronized boolean addPotionEffect(PotionEffect effect) {
		// Replaces any effect of the same type and returns true; Bukkit's addPotionEffect without
		// force keeps the existing one and returns false.
		effects.put(effect.getType(), effect);
		return true;
	}

	public synchronized Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<>(effects.values());
	}

	public synchronized void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	/**
	 * There is no world, so a teleport only tells the console.
	 */
	public boolean teleport(Entity destination) {
		Bukkit.getLogger().info(name + " teleported to " + destination.getName());
		return true;
	}

	public boolean performCommand(String command) {
		return Bukkit.getServer().dispatchCommand(this, command);
	}

	public void kickPlayer(String message) {
		Bukkit.getServer().disconnect(this, message);
	}

	public void sendPluginMessage(Plugin source, String channel, byte[] message) {
		if (!Bukkit.getServer().getMessenger().isOutgoingChannelRegistered(source, channel))
			throw new IllegalArgumentException("Plugin " + source.getName() + " is not registered to send on " + channel);
		synchronized (pluginMessages) {
			pluginMessages.add(channel + ":" + java.util.Base64.getEncoder().encodeToString(message));
		}
		Bukkit.getLogger().info(name + " sent " + message.length + " bytes on " + channel);
	}

	/**
	 * The plugin messages sent through this player, as "channel:base64".
	 */
	public List<String> getPluginMessages() {
		synchronized (pluginMessages) {
			return new ArrayList<>(pluginMessages);
		}
	}
}
