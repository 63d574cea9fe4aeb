/*
 * Handles an admin command that sets a player's prison rank or OP-prison rank, depending on which
 * server-type flag the config enables. Player senders must pass the ADMIN check; console senders
 * skip it. The two arguments are a player name and a rank name, matched case-insensitively against
 * the PrisonRank constants. If the target is online, the mode's rank cache is updated and
 * permissions are rebuilt from JoinListener.reloadPermissions plus the rank's own nodes and those
 * of every identifier up to it. The rank is then stored through the account manager whether or not
 * the target is online.
 */
package com.prinetor.cms.commands;

import com.prinetor.cms.CMS;
import com.prinetor.cms.account.Account;
import com.prinetor.cms.listeners.JoinListener;
import com.prinetor.cms.ranks.PrisonRank;
import com.prinetor.cms.ranks.Rank;
import com.prinetor.cms.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachment;

public class PrisonrankCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String arg, String[] args) {

		if(sender instanceof Player) {
			Player p = (Player) sender;
			Account acc  = CMS.getInstance().getAccountManager().getAccount(p);
			// A player who fails the ADMIN check gets true with no message, so Bukkit prints no
			// usage text either.
			if(acc.hasRank(Rank.ADMIN, true) == false) {
				return true;
			}
		}
		// A wrong argument count sends this hint and then reaches the final return false, so
		// Bukkit also shows the command's usage.
		if(args.length != 2) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Please use &b/prisonrank (player) (rank)&6!"));
		} else {
			if(CMS.getInstance().getAccountManager().accountExists(args[0]) == false) {
				sender.sendMessage(Utils.format("&c&lCMS &8» &6Player '&b" + args[0] + "&6' is not found!"));
				return true;
			}
			// isPrison is checked first, so if both flags are set only the prison branch runs and
			// the OP-prison cache is left alone.
			if(CMS.getInstance().getConfig().getBoolean("Server.isPrison")) {
				try {
					// The argument is upper-cased before lookup, so "a" resolves to A; an unknown
					// name throws IllegalArgumentException, which the catch below turns into a
					// message.
					PrisonRank rank = PrisonRank.valueOf(args[1].toUpperCase());
					String name = args[0];
					Player p = Bukkit.getPlayer(args[0]);
					if(p != null) {
						// The cache key is the online name lower-cased, so it matches keys built
						// from any capitalisation of the argument.
						CMS.getInstance().getCache().getRankCache().getPrisonRankCache().put(p.getName().toLowerCase(), rank.toString());

						// The attachment returned here is the one the rank's nodes are laid onto;
						// the rank's own nodes are applied before the cumulative loop.
						PermissionAttachment a = JoinListener.reloadPermissions(p);
						for(String perm : rank.getPermissions()) {
							// A node starting with "-" is denied under its name without the dash.
							if(perm.startsWith("-")) {
								a.setPermission(perm.substring(1), false);
							} else {
								a.setPermission(perm, true);
							}
						}

						// Every rank from A (1) up to this identifier adds its nodes, "-" nodes
						// denied. For example, identifier 3 adds the nodes of ranks 1, 2
						// and 3.
						for(int i = 1; i <= rank.getIdentifier(); i++) {
							PrisonRank r = PrisonRank.getRank(i);
							for(String s : r.getPermissions()) {
								if(s.startsWith("-")) {
									a.setPermission(s.substring(1), false);
								} else {
									a.setPermission(s, true);
								}
							}
						}
					}
					// Stored under the lower-cased argument even when the target is offline, where
					// only the stored rank changes and no permissions are touched.
					CMS.getInstance().getAccountManager().setPrisonRank(name.toLowerCase(), rank);
					sender.sendMessage(Utils.format("&c&lCMS &8» &b" + args[0] + " &6is now a " + rank.getName()));
				}catch (IllegalArgumentException e) {
					sender.sendMessage(Utils.format("&c&lCMS &8» &6The prisonrank '&b" + args[1] + "&6' does not exist!"));
				}
				// True is returned after both a change and an unknown rank name, so Bukkit shows
				// no usage in either case.
				return true;
			} else if(CMS.getInstance().getConfig().getBoolean("Server.isOPPrison")) {
				try {
					PrisonRank rank = PrisonRank.valueOf(args[1].toUpperCase());
					String name = args[0];
					Player p = Bukkit.getPlayer(args[0]);
					if(p != null) {
						CMS.getInstance().getCache().getRankCache().getOPPrisonRankCache().put(p.getName().toLowerCase(), rank.toString());

						PermissionAttachment a = JoinListener.reloadPermissions(p);
						for(String perm : rank.getPermissions()) {
							if(perm.startsWith("-")) {
								a.setPermission(perm.substring(1), false);
							} else {
								a.setPermission(perm, true);
							}
						}

						for(int i = 1; i <= rank.getIdentifier(); i++) {
							PrisonRank r = PrisonRank.getRank(i);
							for(String s : r.getPermissions()) {
								if(s.startsWith("-")) {
									a.setPermission(s.substring(1), false);
								} else {
									a.setPermission(s, true);
								}
							}
						}
					}
					CMS.getInstance().getAccountManager().setOPPrisonRank(name.toLowerCase(), rank);
					sender.sendMessage(Utils.format("&c&lCMS &8» &b" + args[0] + " &6is now a " + rank.getName()));
				}catch (IllegalArgumentException e) {
					sender.sendMessage(Utils.format("&c&lCMS &8» &6The prisonrank '&b" + args[1] + "&6' does not exist!"));
				}
				return true;
			} else {
				// With neither flag set, this message is followed by the final return false, which
				// also makes Bukkit show usage.
				sender.sendMessage(Utils.format("&c&lCMS &8» &6This is not a (OP)Prison server!"));
			}
		}		

		return false;
	}
}
