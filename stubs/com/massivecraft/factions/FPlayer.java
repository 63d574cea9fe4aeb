// Stand-in for the Factions plugin API (Factions cannot be had here), written from CMS's callers.
package com.massivecraft.factions;

import com.massivecraft.factions.struct.ChatMode;
import com.massivecraft.factions.struct.Role;

import org.bukkit.entity.Player;

/**
 * A player's faction state: faction and role, chat mode (PUBLIC at first) and whether they spy
 * on faction and ally chat.
 */
public class FPlayer {
	private final Player player;
	private Faction faction = Faction.wilderness;
	private Role role = Role.NORMAL;
	private ChatMode chatMode = ChatMode.PUBLIC;
	private boolean spyingChat;

	FPlayer(Player player) {
		this.player = player;
	}

	public Faction getFaction() {
		return faction;
	}

	public Role getRole() {
		return role;
	}

	/**
	 * Puts the player in a faction with the given role.
	 */
	public void setFaction(Faction faction, Role role) {
		this.faction = faction;
		this.role = role;
	}

	public ChatMode getChatMode() {
		return chatMode;
	}

	public void setChatMode(ChatMode chatMode) {
		this.chatMode = chatMode;
	}

	public boolean isSpyingChat() {
		return spyingChat;
	}

	public void setSpyingChat(boolean spyingChat) {
		this.spyingChat = spyingChat;
	}

	public void sendMessage(String message) {
		player.sendMessage(message);
	}
}
