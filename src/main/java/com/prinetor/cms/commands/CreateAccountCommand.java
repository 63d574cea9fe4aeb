/*
 * Creates a new account row for a player name. Players must pass the Rank.ADMIN check and the
 * console is not checked. An existing account is refused, and a new one starts from fixed default
 * values.
 */
package com.prinetor.cms.commands;

import com.prinetor.cms.CMS;
import com.prinetor.cms.account.Account;
import com.prinetor.cms.ranks.Prestiges;
import com.prinetor.cms.ranks.PrisonRank;
import com.prinetor.cms.ranks.Rank;
import com.prinetor.cms.utils.Utils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CreateAccountCommand implements CommandExecutor {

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
			// An existing name is reported and left untouched.
			if(CMS.getInstance().getAccountManager().accountExists(args[0])){
				sender.sendMessage(Utils.format("&c&lCMS &8» &6Player '&b" + args[0] + "&6' already exists!"));
				return true;
			}
			// The defaults are Rank.GUEST for both rank values, and PrisonRank.A with
			// Prestiges.ONE for each of the two prison rank and prestige pairs.
			CMS.getInstance().getAccountManager().putInTable(args[0], Rank.GUEST, Rank.GUEST, PrisonRank.A, Prestiges.ONE, PrisonRank.A, Prestiges.ONE);
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Created an account for '&b" + args[0] + "&6' !"));
			return true;
		}else{
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Please use &b/createacc (player)&6!"));
		}
		// Only the usage reply returns false, so Bukkit also sends the usage message.
		return false;
	}

}
