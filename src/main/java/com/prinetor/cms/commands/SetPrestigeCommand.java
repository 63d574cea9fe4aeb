/*
 * Handles an admin command that sets a player's prestige or OP-prestige, depending on which
 * server-type flag the config enables. Player senders must pass the ADMIN check; the arguments are
 * a player name and a prestige name matched case-insensitively against the Prestiges constants.
 * For an online target, the mode's prestige cache is updated and permissions are rebuilt from
 * JoinListener.reloadPermissions plus the prestige's nodes and those of every identifier up to it.
 * The prestige is then stored through the account manager whether or not the target is online.
 */
package com.prinetor.cms.commands;

import com.prinetor.cms.CMS;
import com.prinetor.cms.account.Account;
import com.prinetor.cms.listeners.JoinListener;
import com.prinetor.cms.ranks.Prestiges;
import com.prinetor.cms.ranks.Rank;
import com.prinetor.cms.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachment;

public class SetPrestigeCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String arg, String[] args) {
		
		if(sender instanceof Player) {
			Player p = (Player) sender;
			Account acc  = CMS.getInstance().getAccountManager().getAccount(p);
			if(acc.hasRank(Rank.ADMIN, true) == false) {
				return true;
			}
		}
		// Any other argument count skips straight to return false, so Bukkit's usage text is the
		// only feedback.
		if(args.length == 2) {
			if(CMS.getInstance().getAccountManager().accountExists(args[0]) == false) {
				sender.sendMessage(Utils.format("&c&lCMS &8» &6Player '&b" + args[0] + "&6' is not found!"));
				return true;
			}
			// isPrison wins if both flags are set; only the prison prestige cache and setPrestige
			// are used then.
			if(CMS.getInstance().getConfig().getBoolean("Server.isPrison")) {
				try {
					// An unknown prestige name throws IllegalArgumentException, caught below and
					// reported with the name as typed.
					Prestiges prestige = Prestiges.valueOf(args[1].toUpperCase());
					String name = args[0];
					Player p = Bukkit.getPlayer(args[0]);
					if(p != null) {
						// The online name is lower-cased for the cache key, so it matches whatever
						// capitalisation the argument used.
						CMS.getInstance().getCache().getRankCache().getPrestigeRankCache().put(p.getName().toLowerCase(), prestige.toString());

						PermissionAttachment a = JoinListener.reloadPermissions(p);
						for(String perm : prestige.getPermissions()) {
							if(perm.startsWith("-")) {
								a.setPermission(perm.substring(1), false);
							} else {
								a.setPermission(perm, true);
							}
						}

						// Prestiges from ONE (1) up to this identifier add their nodes, "-" nodes
						// denied. For example, identifier 3 adds the nodes of 1,
						// 2 and 3.
						for(int i = 1; i <= prestige.getIdentifier(); i++) {
							Prestiges r = Prestiges.getRank(i);
							for(String s : r.getPermissions()) {
								if(s.startsWith("-")) {
									a.setPermission(s.substring(1), false);
								} else {
									a.setPermission(s, true);
								}
							}
						}
					}
					// The confirmation shows the prestige's toString rather than a display name,
					// unlike the rank commands.
					CMS.getInstance().getAccountManager().setPrestige(name.toLowerCase(), prestige);
					sender.sendMessage(Utils.format("&c&lCMS &8» &b" + args[0] + " &6is now a " + prestige.toString()));
				}catch (IllegalArgumentException e) {
					sender.sendMessage(Utils.format("&c&lCMS &8» &6The prestige '&b" + args[1] + "&6' does not exist!"));
				}
				// True after both a change and an unknown prestige, so Bukkit adds no usage text.
				return true;
			} else if(CMS.getInstance().getConfig().getBoolean("Server.isOPPrison")) {
				try {
					Prestiges prestige = Prestiges.valueOf(args[1].toUpperCase());
					String name = args[0];
					Player p = Bukkit.getPlayer(args[0]);
					if(p != null) {
						CMS.getInstance().getCache().getRankCache().getOPPrestigeRankCache().put(p.getName().toLowerCase(), prestige.toString());

						PermissionAttachment a = JoinListener.reloadPermissions(p);
						for(String perm : prestige.getPermissions()) {
							if(perm.startsWith("-")) {
								a.setPermission(perm.substring(1), false);
							} else {
								a.setPermission(perm, true);
							}
						}

						for(int i = 1; i <= prestige.getIdentifier(); i++) {
							Prestiges r = Prestiges.getRank(i);
							for(String s : r.getPermissions()) {
								if(s.startsWith("-")) {
									a.setPermission(s.substring(1), false);
								} else {
									a.setPermission(s, true);
								}
							}
						}
					}
					CMS.getInstance().getAccountManager().setOPPrestige(name.toLowerCase(), prestige);
					sender.sendMessage(Utils.format("&c&lCMS &8» &b" + args[0] + " &6is now a " + prestige.toString()));
				}catch (IllegalArgumentException e) {
					sender.sendMessage(Utils.format("&c&lCMS &8» &6The prestige '&b" + args[1] + "&6' does not exist!"));
				}
				return true;
			} else {
				// With neither flag set, this message is followed by return false, so usage is
				// shown too.
				sender.sendMessage(Utils.format("&c&lCMS &8» &6This is not a (OP)Prison server!"));
			}
		
		}		
		
		return false;
	}
}
