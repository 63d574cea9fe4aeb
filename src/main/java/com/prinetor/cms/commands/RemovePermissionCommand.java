/*
 * Handles an admin command that takes a server name, a player name and a permission node, and
 * removes that node from the player's stored permissions for the server. If the player is online,
 * the node is also set to false on the attachment kept in the plugin cache, so the change applies
 * before the next reload. The account manager's boolean result decides between the success message
 * and the "doesn't have" message.
 */
package com.prinetor.cms.commands;

import com.prinetor.cms.CMS;
import com.prinetor.cms.account.Account;
import com.prinetor.cms.ranks.Rank;
import com.prinetor.cms.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachment;

public class RemovePermissionCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String arg, String[] args) {

		if(sender instanceof Player) {
			Player p = (Player) sender;
			Account acc  = CMS.getInstance().getAccountManager().getAccount(p);
			if(acc.hasRank(Rank.ADMIN, true) == false) {
				return true;
			}
		}
		if(args.length != 3) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Please use &b/removepermission (servername) (player) (permission)&6!"));
		} else {
			// The player is the second argument here, after the server name.
			if(CMS.getInstance().getAccountManager().accountExists(args[1]) == false) {
				sender.sendMessage(Utils.format("&c&lCMS &8» &6Player '&b" + args[1] + "&6' is not found!"));
				return true;
			}
			String server = args[0];
			String tname = args[1];
			Player t = Bukkit.getPlayer(tname);
			String perm = args[2];

			if(t != null) {
				// The attachment is looked up by lower-cased name, the key RankCommand uses when
				// it saves one.
				PermissionAttachment a = CMS.getInstance().getCache().getPermissionAttachments().get(t.getName().toLowerCase());
				// The node is set to false rather than unset, so it is explicitly denied on the
				// live attachment.
				a.setPermission(perm, false);
				CMS.getInstance().getCache().getPermissionAttachments().put(t.getName().toLowerCase(), a);
			}

			// removePermission reports whether the node was stored for that player and server;
			// false leads to the second message and a return false, so Bukkit also shows usage.
			if(CMS.getInstance().getAccountManager().removePermission(tname, perm, server)) {
				sender.sendMessage(Utils.format("&c&lCMS &8» &6You removed the permission &b" + perm + " &6from &b" + tname + "&6!"));
				return true;
			} else {
				sender.sendMessage(Utils.format("&c&lCMS &8» &b" + tname + " &6doesn't has the permission &b" + perm + "&6!"));
			}

		}		

		return false;
	}
}
