/*
 * Handles an admin command that sets a player's general Rank and fires a RankChangeEvent. The
 * sender check, argument count and account lookup come first, then the rank name is matched
 * case-insensitively against the Rank constants. For an online target, the rank cache, tab entry
 * and permission attachment are refreshed, and the attachment is saved in the plugin cache where
 * RemovePermissionCommand reads it. The new rank is then stored and the event is raised with the
 * previous rank.
 */
package com.prinetor.cms.commands;

import com.prinetor.cms.CMS;
import com.prinetor.cms.account.Account;
import com.prinetor.cms.api.RankChangeEvent;
import com.prinetor.cms.listeners.JoinListener;
import com.prinetor.cms.ranks.Rank;
import com.prinetor.cms.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachment;

public class RankCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String arg, String[] args) {

		if(sender instanceof Player) {
			Player p = (Player) sender;
			Account acc  = CMS.getInstance().getAccountManager().getAccount(p);
			if(acc.hasRank(Rank.ADMIN, true) == false) {
				return true;
			}
		}
		if(args.length != 2) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Please use &b/rank (player) (rank)&6!"));
			// Unlike the prestige and prison-rank commands, a wrong argument count returns here
			// directly, after the hint.
			return false;
		} else {
			if(CMS.getInstance().getAccountManager().accountExists(args[0]) == false) {
				sender.sendMessage(Utils.format("&c&lCMS &8» &6Player '&b" + args[0] + "&6' is not found!"));
				return true;
			}
			try {
				Rank rank = Rank.valueOf(args[1].toUpperCase());
				String name = args[0];
				// The old rank is read before anything changes so the event can report both the
				// previous and the new value.
				Rank oldrank = CMS.getInstance().getAccountManager().getRank(name);
				Player p = Bukkit.getPlayer(args[0]);
				if(p != null) {
					// With Server.Ranks off and the target online, the command stops here and
					// nothing is stored; an offline target skips this check and still gets setRank
					// below.
					if(CMS.getInstance().getConfig().getBoolean("Server.Ranks") == false) {
						return false;
					}
					if(CMS.getInstance().getCache().getRankCache().getRankCache().containsKey(name.toLowerCase())) {
						CMS.getInstance().getCache().getRankCache().getRankCache().remove(name.toLowerCase());
					}
					CMS.getInstance().getCache().getRankCache().getRankCache().put(name.toLowerCase(), rank.toString());
					JoinListener.setTab(p, CMS.getInstance().getAccountManager().getAccount(p));

					PermissionAttachment a = JoinListener.reloadPermissions(p);
					for(String perm : rank.getPermissions()) {
						if(perm.startsWith("-")) {
							a.setPermission(perm.substring(1), false);
						} else {
							a.setPermission(perm, true);
						}
					}
					// Lower ranks are the identifiers from this rank up to 15; "-" nodes are denied.
					if(CMS.getInstance().givePermissionsOfLowerRanks()) {
						// Example: a rank with identifier 13 also receives the nodes of
						// identifiers 14 and 15, applied in that order, so a later rank's setting
						// wins on a shared node.
						for(int i = rank.getIdentifier(); i <= Rank.GUEST.getIdentifier(); i++) {
							Rank r = Rank.getRank(i);
							for(String s : r.getPermissions()) {
								if(s.startsWith("-")) {
									a.setPermission(s.substring(1), false);
								} else {
									a.setPermission(s, true);
								}
							}
						}
					}
					// Saving the rebuilt attachment under the lower-cased name lets
					// RemovePermissionCommand later change it for this player.
					CMS.getInstance().getCache().getPermissionAttachments().put(p.getName().toLowerCase(), a);
				}
				// The new rank is stored before the event fires, so a cancelling listener can write
				// the old one back. Its second argument records whether the target was online.
				CMS.getInstance().getAccountManager().setRank(name, rank);
				RankChangeEvent event = new RankChangeEvent(name, p != null, rank, oldrank);
				Bukkit.getPluginManager().callEvent(event);
				// The new rank's name is shown with its colour code in front.
				sender.sendMessage(Utils.format("&c&lCMS &8» &b" + args[0] + " &6is now a " + rank.getColor() + rank.getName()));
				return true;
			}catch (IllegalArgumentException e) {
				sender.sendMessage(Utils.format("&c&lCMS &8» &6The rank '&b" + args[1] + "&6' does not exist!"));
			}
		}		
		return false;
	}
}
