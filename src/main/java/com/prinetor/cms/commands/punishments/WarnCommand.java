/*
 * Warns a player. After the rank, argument and account checks it adds one to the warn count and,
 * if the player is online, sends each configured warn line with the sender's name filled in.
 */
package com.prinetor.cms.commands.punishments;

import com.prinetor.cms.CMS;
import com.prinetor.cms.account.Account;
import com.prinetor.cms.ranks.Rank;
import com.prinetor.cms.utils.PlayerInfo;
import com.prinetor.cms.utils.Utils;

import java.util.Arrays;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /warn (player): counts a warning and tells the player when online.
 */
public class WarnCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String arg, String[] args) {
		if(sender instanceof Player) {
			Account acc = CMS.getInstance().getAccountManager().getAccount((Player) sender);
			if(!acc.hasRank(Rank.JRHELPER, true)) {
				return true;
			}
		}
		// Exactly one argument, so a warning carries no reason.
		if(args.length != 1) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Please use &b/warn (player)&6!"));
			return true;
		}
		if(!CMS.getInstance().getAccountManager().accountExists(args[0])) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Player '&b" + args[0] + "&6' is not found!"));
			return true;
		}
		// The count is raised whether or not the player is online.
		new PlayerInfo(args[0]).addWarn();
		Player target = Punishments.getOnlinePlayer(args[0]);
		if(target != null) {
			for(String s : Punishments.punishments.getStringList("Punishments.Warn.Messages.WarnMessage", Arrays.asList("&cExampleMC &8» &7Warned", " ", "&cWarned by &8» &7%banner%"))) {
				// %banner% is the only placeholder replaced here; the lines are colour-formatted
				// one by one.
				target.sendMessage(Utils.format(s.replace("%banner%", sender.getName())));
			}
		}
		sender.sendMessage(Utils.format("&c&lCMS &8» &b" + args[0] + " &6has been warned!"));
		return true;
	}
}
