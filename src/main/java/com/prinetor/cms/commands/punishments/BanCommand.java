/*
 * Bans a player permanently. After the rank and argument checks it writes a Bans row with end time
 * -1 under the lower-cased name, adds one to the player's ban count, kicks the player if online,
 * then confirms to the sender.
 */
package com.prinetor.cms.commands.punishments;

import com.prinetor.cms.CMS;
import com.prinetor.cms.account.Account;
import com.prinetor.cms.api.BanAPI;
import com.prinetor.cms.ranks.Rank;
import com.prinetor.cms.utils.PlayerInfo;
import com.prinetor.cms.utils.Utils;

import java.util.Arrays;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /ban (player) (reason): a permanent ban, and an online player is kicked.
 */
public class BanCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String arg, String[] args) {
		// Only players need the rank; the console passes straight through, and a player without it
		// gets no reply at all.
		if(sender instanceof Player) {
			Account acc = CMS.getInstance().getAccountManager().getAccount((Player) sender);
			if(!acc.hasRank(Rank.JRHELPER, true)) {
				return true;
			}
		}
		if(args.length < 2) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Please use &b/ban (player) (reason)&6!"));
			return true;
		}
		if(!CMS.getInstance().getAccountManager().accountExists(args[0])) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Player '&b" + args[0] + "&6' is not found!"));
			return true;
		}
		// The row is keyed by the lower-cased name, so 'Steve' and 'steve' share one ban.
		String name = args[0].toLowerCase();
		// Everything after the name is the reason: /ban Steve spam bot gives 'spam bot'.
		String reason = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
		BanAPI.addBan(sender.getName(), name, -1L, reason);
		new PlayerInfo(name).addBan();
		Player target = Punishments.getOnlinePlayer(name);
		if(target != null) {
			target.kickPlayer(Punishments.getKickMessage("Punishments.Ban.Messages.KickMessage", Arrays.asList("&cExampleMC &8» &7Banned", " ", "&cReason &8» &7%reason%", "&cUnban at &8» &7%unbantime%", "&cBanned by &8» &7%banner%"), sender.getName(), reason, "Never"));
		}
		sender.sendMessage(Utils.format("&c&lCMS &8» &b" + args[0] + " &6has been banned!"));
		return true;
	}
}
