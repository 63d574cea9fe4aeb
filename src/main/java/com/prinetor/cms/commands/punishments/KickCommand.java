/*
 * Kicks an online player with a reason. The account must exist and the player must be online; then
 * the kick count is raised and the kick screen from punishments.yml is shown.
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
 * Handles /kick (player) (reason), for online players only.
 */
public class KickCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String arg, String[] args) {
		if(sender instanceof Player) {
			Account acc = CMS.getInstance().getAccountManager().getAccount((Player) sender);
			if(!acc.hasRank(Rank.JRHELPER, true)) {
				return true;
			}
		}
		if(args.length < 2) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Please use &b/kick (player) (reason)&6!"));
			return true;
		}
		if(!CMS.getInstance().getAccountManager().accountExists(args[0])) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Player '&b" + args[0] + "&6' is not found!"));
			return true;
		}
		// getOnlinePlayer matches the whole name in any case, so a prefix of another player's name
		// is reported as not online.
		Player target = Punishments.getOnlinePlayer(args[0]);
		if(target == null) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &6That player is not online!"));
			return true;
		}
		String reason = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
		// The count is stored under the online player's own spelling of the name, not the argument
		// as typed.
		new PlayerInfo(target.getName()).addKick();
		// Never fills %unbantime%, which the default lines do not use.
		target.kickPlayer(Punishments.getKickMessage("Punishments.Kick.Messages.KickMessage", Arrays.asList("&cExampleMC &8» &7Kicked", " ", "&cReason &8» &7%reason%", "&cKicked by &8» &7%banner%"), sender.getName(), reason, "Never"));
		sender.sendMessage(Utils.format("&c&lCMS &8» &b" + target.getName() + " &6has been kicked!"));
		return true;
	}
}
