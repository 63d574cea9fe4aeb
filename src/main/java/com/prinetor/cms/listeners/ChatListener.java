/*
 * Handles chat locking, rank-based formatting and staff global broadcasts for
 * AsyncPlayerChatEvent. Three handlers share the event: the chat lock check and the global message
 * flow run at NORMAL, and onChat formats whatever is left uncancelled at HIGH. Formatting depends
 * on config flags, with the prison, OP prison, factions and plain layouts tried in that order, so
 * only the first enabled one applies. Global messages use a two-step confirmation whose pending
 * state lives in the global list and the globalMessages map, and confirmed text is forwarded over
 * the BungeeCord plugin channel.
 */
package com.prinetor.cms.listeners;

import com.prinetor.cms.CMS;
import com.prinetor.cms.account.Account;
import com.prinetor.cms.ranks.Prestiges;
import com.prinetor.cms.ranks.PrisonRank;
import com.prinetor.cms.ranks.Rank;
import com.prinetor.cms.utils.EssentialsUtils;
import com.prinetor.cms.utils.FactionUtils;
import com.prinetor.cms.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {
	/**
	 * Players who sent a "!" message and still owe a confirmation. It is a copy-on-write list
	 * because chat events arrive on asynchronous threads while the expiry task runs on the main
	 * thread.
	 */
	List<Player> global = new CopyOnWriteArrayList<>();

	/**
	 * Preview text awaiting confirmation, keyed by the same player as in global; entries are added
	 * to and removed from both together.
	 */
	Map<Player, String> globalMessages = new ConcurrentHashMap<>();

	@EventHandler(priority = EventPriority.NORMAL)
	public void onChatLockCheck(AsyncPlayerChatEvent event) {

		if (CMS.getInstance().getChatLockState()) {
			Account account = CMS.getInstance().getAccountManager().getAccount(event.getPlayer());
			// Accounts for which hasRank(HELPER, false) holds may keep talking while the chat is
			// locked.
			if (!account.hasRank(Rank.HELPER, false)) {
				event.getPlayer().sendMessage(Utils.format("&c&lCMS &8» &6You cannot talk when the chat has been &blocked&6!"));
				event.setCancelled(true);
				return;
			}
		}

	}

	/**
	 * Bukkit calls NORMAL before HIGH, so onChatLockCheck, onGlobalMessage and MuteListener run
	 * first, and a line they cancel is neither formatted nor handed out here.
	 */
	@EventHandler(priority = EventPriority.HIGH)
	public void onChat(AsyncPlayerChatEvent event) {
		if (event.isCancelled()) {
			return;
		}
		Player p = event.getPlayer();

		if (!CMS.getInstance().getConfig().getBoolean("Server.Ranks")) {
			return;
		}

		Account acc = CMS.getInstance().getAccountManager().getAccount(p);
		Rank rank = acc.getRank();
		// The text is pasted straight into the format string, which Bukkit runs through
		// String.format, so a stray "%" would be read as a format specifier; removing every "%"
		// avoids that.
		String message = event.getMessage().replace("%", "");
		if (acc.hasRank(Rank.HELPER, false)) {
			message = ChatColor.translateAlternateColorCodes('&', message);
		}

		if (CMS.getInstance().getConfig().getBoolean("Server.isPrison")) {
			Prestiges prestige = acc.getPrestige();
			PrisonRank prank = acc.getPrisonRank();
			// Tiers are checked from highest to lowest, and an account matching none of them keeps
			// the format it arrived with.
			if (acc.hasRank(Rank.JRHELPER, false)) {
				event.setFormat(prestige.getPrefix() + prank.getPrefix() + rank.getPrefix() + " " + p.getName() + "§f: §e" + message);
			} else if (acc.hasRank(Rank.PHANTOM, false)) {
				event.setFormat(prestige.getPrefix() + prank.getPrefix() + rank.getPrefix() + " " + p.getName() + "§f: " + message);
			} else if (acc.hasRank(Rank.GUEST, false)) {
				event.setFormat(prestige.getPrefix() + prank.getPrefix() + " " + p.getName() + "§7: " + message);
			}
			return;
		}

		if (CMS.getInstance().getConfig().getBoolean("Server.isOPPrison")) {
			Prestiges prestige = acc.getOPPrestige();
			PrisonRank prank = acc.getOPPrisonRank();
			if (acc.hasRank(Rank.JRHELPER, false)) {
				event.setFormat(prestige.getPrefix() + prank.getPrefix() + rank.getPrefix() + " " + p.getName() + "§f: §e" + message);
			} else if (acc.hasRank(Rank.PHANTOM, false)) {
				event.setFormat(prestige.getPrefix() + prank.getPrefix() + rank.getPrefix() + " " + p.getName() + "§f: " + message);
			} else if (acc.hasRank(Rank.GUEST, false)) {
				event.setFormat(prestige.getPrefix() + prank.getPrefix() + " " + p.getName() + "§7: " + message);
			}
			return;
		}

		if (CMS.getInstance().getConfig().getBoolean("Server.isFactions")) {

			// An owner or admin "!" message is left untouched here so onGlobalMessage can treat it
			// as a global message.
			if (event.getMessage().startsWith("!") && (rank == Rank.OWNER || rank == Rank.ADMIN)) {
				return;
			}

			String faction = FactionUtils.getFactionName(p);
			String role = FactionUtils.getFactionRole(p);
			HashMap<Player, ChatColor> map = FactionUtils.getRelationColor(p, event.getRecipients());

			String nickname = EssentialsUtils.getNickname(p);
			if (nickname == null) {
				EssentialsUtils.setNickname(p, p.getName());
				nickname = p.getName();
			}
			// The event is cancelled so the server prints nothing itself; every line below is sent
			// by hand, each recipient getting the relation colour FactionUtils chose for them.
			event.setCancelled(true);
			if (!FactionUtils.isPublicChat(p)) {
				// Faction chat receives the raw event text, not the %-stripped and
				// colour-translated message.
				FactionUtils.factionChat(rank, p, event.getMessage(), role);
			} else {
				if (acc.hasRank(Rank.JRHELPER, false)) {
					for (Player pl : map.keySet()) {
						pl.sendMessage(map.get(pl) + role + faction + " " + rank.getPrefix() + " " + nickname + "§f: §e" + message);
					}
				} else if (acc.hasRank(Rank.PHANTOM, false)) {
					for (Player pl : map.keySet()) {
						pl.sendMessage(map.get(pl) + role + faction + " " + rank.getPrefix() + " " + nickname + "§f: " + message);
					}
				} else if (acc.hasRank(Rank.GUEST, false)) {
					for (Player pl : map.keySet()) {
						pl.sendMessage(map.get(pl) + role + faction + " §7" + nickname + "§7: " + message);
					}
				}
			}
			return;
		}

		// Without any server type flag the plain layout is used, and everyone below PHANTOM gets a
		// grey line.
		if (acc.hasRank(Rank.JRHELPER, false)) {
			event.setFormat(rank.getPrefix() + rank.getColor() + " " + p.getName() + "§f: §e" + message);
		} else if (acc.hasRank(Rank.PHANTOM, false)) {
			event.setFormat(rank.getPrefix() + rank.getColor() + " " + p.getName() + "§f: " + message);
		} else {
			event.setFormat("§7" + p.getName() + "§7: " + message);
		}
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void onGlobalMessage(AsyncPlayerChatEvent e) {
		
		if (!CMS.getInstance().getConfig().getBoolean("Server.GlobalMessage")) {
			return;
		}
		
		// Any chat line from a player with a pending global message answers the confirmation: one
		// containing "yes", such as "yes please", sends it, any other discards it, and the line
		// itself is never shown.
		if (global.contains(e.getPlayer())) {
			if (e.getMessage().contains("yes") && global.contains(e.getPlayer())) {
				e.getPlayer().sendMessage("§bGlobal message §ehas been sended.");
				sendGlobalStaff(e.getPlayer(), globalMessages.get(e.getPlayer()));
				global.remove(e.getPlayer());
				globalMessages.remove(e.getPlayer());
				e.setCancelled(true);
			} else {
				e.setCancelled(true);
				globalMessages.remove(e.getPlayer());
				global.remove(e.getPlayer());
				e.getPlayer().sendMessage("§bGlobal message §ehas been removed.");
			}
			return;
		}

		Account acc = CMS.getInstance().getAccountManager().getAccount(e.getPlayer());
		if (acc.hasRank(Rank.JRHELPER, false)) {
			// Colour codes become section signs here, before onChat runs, because NORMAL handlers
			// precede HIGH ones.
			e.setMessage(e.getMessage().replaceAll("&","§"));
		}
		
		if (e.getMessage().startsWith("!") && acc.hasRank(Rank.ADMIN, false)) {
			// The "!" is dropped, so "!Restart soon" becomes a preview ending in the name, a colon
			// and "Restart soon" in yellow.
			String msg = Utils.format(acc.getRank().getPrefix() + acc.getRank().getColor() + " " + e.getPlayer().getName() + ":&e " + e.getMessage().replaceFirst("!", ""));
			if (!global.contains(e.getPlayer())) {
				e.getPlayer().sendMessage("§eAre you sure you want to send a global messages? ");
				e.getPlayer().sendMessage("§eIt will looks like:");
				e.getPlayer().sendMessage("§7[FAKE] " + msg);
				global.add(e.getPlayer());
				globalMessages.put(e.getPlayer(), msg);
				e.setCancelled(true);
			}
			if (global.contains(e.getPlayer())) {
				// The expiry runs on the main thread after 1000 ticks, about 50 seconds at 20
				// ticks per second, and clears the pending message if it was never answered.
				Bukkit.getScheduler().scheduleSyncDelayedTask(CMS.getInstance(), new Runnable() {
					@Override
					public void run() {
						// Only this very message; a later one has its own timer.
						if (global.contains(e.getPlayer()) && globalMessages.get(e.getPlayer()) == msg) {
							global.remove(e.getPlayer());
							globalMessages.remove(e.getPlayer());
							e.getPlayer().sendMessage("§bGlobal message §ehas been removed.");
						}
					}
				}, 
				1000L);
			}
		}
	}
	/**
	 * Writes the subchannel name "sendStaffMessage" and then the text, each as length-prefixed
	 * modified UTF-8 via writeUTF, and sends the bytes over the BungeeCord channel through this
	 * player's connection.
	 */
	public void sendGlobalStaff(Player p, String message) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		try {
			out.writeUTF("sendStaffMessage");
			out.writeUTF(message);
		} catch (IOException e) {
			e.printStackTrace();
		}
		p.sendPluginMessage(CMS.getInstance(), "BungeeCord", b.toByteArray());
	}
}
