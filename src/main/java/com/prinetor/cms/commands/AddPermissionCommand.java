/*
 * Grants a permission to a named account on a given server. Players must pass the Rank.ADMIN check
 * and the console is not checked. The target's account must exist. An online target's cached
 * attachment gets the node at once, and the account manager stores it under the server name.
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

public class AddPermissionCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String arg, String[] args) {
		if(sender instanceof Player){
			Player p = (Player)sender;
			Account acc = CMS.getInstance().getAccountManager().getAccount(p);
			if(!acc.hasRank(Rank.ADMIN, true)){
				return true;
			}
		}
		// Arguments are server, player and permission, in that order; any other count gets the
		// usage reply.
		if(args.length==3){
			if(!CMS.getInstance().getAccountManager().accountExists(args[1])){
				sender.sendMessage(Utils.format("&c&lCMS &8» &6Player '&b" + args[1] + "&6' is not found!"));
				return true;
			}
			String server = args[0];
			String tname = args[1];
			Player t = Bukkit.getPlayer(tname);
			String perm = args[2];
			if(t!=null){
				// The attachment cache is keyed by lowercased name, so "Steve" and "steve" share
				// one entry.
				PermissionAttachment attachment = CMS.getInstance().getCache().getPermissionAttachments().get(t.getName().toLowerCase());
				attachment.setPermission(perm, true);
				CMS.getInstance().getCache().getPermissionAttachments().put(t.getName().toLowerCase(), attachment);
			}
			// Stored for online and offline targets alike; an offline target only gets this stored
			// entry.
			CMS.getInstance().getAccountManager().addPermission(tname, perm, server);
			sender.sendMessage(Utils.format("&c&lCMS &8» &6You gave &b" + tname + " &6the permission &b" + perm + "&6!"));
			return true;
		}else{
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Please use &b/addpermission (servername) (player) (permission)&6!"));
		}
		// The usage reply returns false, which also makes Bukkit send the command's usage
		// message.
		return false;
	}

}
