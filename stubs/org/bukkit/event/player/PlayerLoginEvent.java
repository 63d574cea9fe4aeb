// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.event.player;

import java.net.InetAddress;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerLoginEvent extends PlayerEvent {
	private static final HandlerList handlers = new HandlerList();
	private final InetAddress realAddress;
	private Result result = Result.ALLOWED;
	private String message = "";

	/**
	 * realAddress is where the connection comes from: the proxy's address.
	 */
	public PlayerLoginEvent(Player player, InetAddress realAddress) {
		super(player);
		this.realAddress = realAddress;
	}

	public InetAddress getRealAddress() {
		return realAddress;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public String getKickMessage() {
		return message;
	}

	public void setKickMessage(String message) {
		this.message = message;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

	public enum Result {
		ALLOWED, KICK_WHITELIST
	}
}
