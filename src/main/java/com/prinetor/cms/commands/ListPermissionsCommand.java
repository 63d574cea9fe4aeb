/*
 * Lists the stored permissions of an account across the servers named in the config. Players must
 * pass the Rank.ADMIN check, the account must exist, and an empty result gets its own reply.
 */
package com.prinetor.cms.commands;

import com.prinetor.cms.CMS;
import com.prinetor.cms.account.Account;
import com.prinetor.cms.ranks.Rank;
import com.prinetor.cms.utils.Utils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ListPermissionsCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String arg, String[] args) {
		if(sender instanceof Player){
			Player p = (Player)sender;
			Account acc = CMS.getInstance().getAccountManager().getAccount(p);
			if(!acc.hasRank(Rank.ADMIN, true)){
				return true;
			}
		}
		if(args.length==1){
			if(!CMS.getInstance().getAccountManager().accountExists(args[0])){
				sender.sendMessage(Utils.format("&c&lCMS &8» &6Player '&b" + args[0] + "&6' is not found!"));
				return true;
			}
			String tname = args[0];
			// The list from the config key Server.Permissions.Servers is turned into an array, so
			// getPermissions receives every configured server name in one call.
			String[] perms = CMS.getInstance().getAccountManager().getPermissions(tname, CMS.getInstance().getConfig().getStringList("Server.Permissions.Servers").toArray(new String[0]));
			// Each permission is printed on its own line after a header; with none found, the
			// sender is told the player has no permissions.
			if(perms.length!=0){
				sender.sendMessage(Utils.format("&c&lCMS &8» &6Permissions of &b" + tname + "&6!"));
				for(String s : perms){
					sender.sendMessage(Utils.format(" &6- &b'" + s + "'"));
				}
				return true;
			}
			sender.sendMessage(Utils.format("&c&lCMS &8» &b" + tname + " &6has no permissions!"));
			return true;
		}else{
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Please use &b/listpermissions (player)&6!"));
		}
		return false;
	}

}
