/*
 * Lifts a name ban. After the rank, argument and account checks it deletes the Bans row for the
 * name if one exists and confirms; IP bans and the ban count are left as they are.
 */
package com.prinetor.cms.commands.punishments;

import com.prinetor.cms.CMS;
import com.prinetor.cms.account.Account;
import com.prinetor.cms.api.BanAPI;
import com.prinetor.cms.ranks.Rank;
import com.prinetor.cms.utils.Utils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /unban (player): lifts the name ban only, an IP ban stays.
 */
public class UnbanCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String arg, String[] args) {
		if(sender instanceof Player) {
			Account acc = CMS.getInstance().getAccountManager().getAccount((Player) sender);
			if(!acc.hasRank(Rank.JRHELPER, true)) {
				return true;
			}
		}
		// Exactly one argument, the name.
		if(args.length != 1) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Please use &b/unban (player)&6!"));
			return true;
		}
		if(!CMS.getInstance().getAccountManager().accountExists(args[0])) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Player '&b" + args[0] + "&6' is not found!"));
			return true;
		}
		// Checking first gives a distinct reply when there is nothing to lift; removeBan alone
		// would be followed by the success message either way.
		if(!BanAPI.isBanned(args[0])) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &b" + args[0] + " &6is not banned!"));
			return true;
		}
		BanAPI.removeBan(args[0]);
		sender.sendMessage(Utils.format("&c&lCMS &8» &b" + args[0] + " &6has been unbanned!"));
		return true;
	}
}
