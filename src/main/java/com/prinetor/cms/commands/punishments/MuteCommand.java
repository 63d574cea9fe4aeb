/*
 * Mutes a player permanently. It writes a Mutes row with end time -1, adds one to the mute count,
 * and puts the reason, muter and end time into the three mute cache maps. The muted player, if
 * online, is then told by the configured lines.
 */
package com.prinetor.cms.commands.punishments;

import com.prinetor.cms.CMS;
import com.prinetor.cms.account.Account;
import com.prinetor.cms.api.MuteAPI;
import com.prinetor.cms.ranks.Rank;
import com.prinetor.cms.utils.PlayerInfo;
import com.prinetor.cms.utils.Utils;

import java.util.Arrays;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /mute (player) (reason): a permanent mute, put in the mute cache under the lower-cased
 * name as MuteListener reads it.
 */
public class MuteCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String arg, String[] args) {
		if(sender instanceof Player) {
			Account acc = CMS.getInstance().getAccountManager().getAccount((Player) sender);
			if(!acc.hasRank(Rank.JRHELPER, true)) {
				return true;
			}
		}
		if(args.length < 2) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Please use &b/mute (player) (reason)&6!"));
			return true;
		}
		if(!CMS.getInstance().getAccountManager().accountExists(args[0])) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Player '&b" + args[0] + "&6' is not found!"));
			return true;
		}
		String name = args[0].toLowerCase();
		String reason = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
		// The database row is written first. The cache entries below then mirror its reason, muter
		// and -1 end under the same lower-cased key, which UnmuteCommand removes again.
		MuteAPI.addMute(sender.getName(), name, -1L, reason);
		new PlayerInfo(name).addMute();
		CMS.getInstance().getCache().getMuteCache().getMutes().put(name, reason);
		CMS.getInstance().getCache().getMuteCache().getMuters().put(name, sender.getName());
		CMS.getInstance().getCache().getMuteCache().getMuteTimes().put(name, -1L);
		Player target = Punishments.getOnlinePlayer(name);
		if(target != null) {
			// In these lines %player% is the muter, not the muted player, and each line is sent as
			// its own chat message.
			for(String s : Punishments.punishments.getStringList("Punishments.Mute.Messages.MuteMessage", Arrays.asList("&4&lBans &8» &b%player% &ehas muted you!", "&4&lBans &8» &eReason: &b%reason%"))) {
				target.sendMessage(Utils.format(s.replace("%player%", sender.getName()).replace("%reason%", reason)));
			}
		}
		// The confirmation echoes the name as typed, not lower-cased.
		sender.sendMessage(Utils.format("&c&lCMS &8» &b" + args[0] + " &6has been muted!"));
		return true;
	}
}
