/*
 * Bans a player until a set instant. The time argument is parsed by Punishments.parseTime and
 * added to the current clock to give the end in epoch milliseconds. That end is stored in Bans
 * under the lower-cased name and shown as a date on the kick screen and in the reply.
 */
package com.prinetor.cms.commands.punishments;

import com.prinetor.cms.CMS;
import com.prinetor.cms.account.Account;
import com.prinetor.cms.api.BanAPI;
import com.prinetor.cms.ranks.Rank;
import com.prinetor.cms.utils.PlayerInfo;
import com.prinetor.cms.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /tempban (player) (time) (reason): a ban until now plus the time, and an online player
 * is kicked.
 */
public class TempbanCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String arg, String[] args) {
		if(sender instanceof Player) {
			Account acc = CMS.getInstance().getAccountManager().getAccount((Player) sender);
			if(!acc.hasRank(Rank.JRHELPER, true)) {
				return true;
			}
		}
		// Needs name, time and at least one word of reason.
		if(args.length < 3) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Please use &b/tempban (player) (time) (reason)&6!"));
			return true;
		}
		if(!CMS.getInstance().getAccountManager().accountExists(args[0])) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Player '&b" + args[0] + "&6' is not found!"));
			return true;
		}
		long length = Punishments.parseTime(args[1]);
		// -1 from parseTime means the unit or number was not accepted, such as 2w or 1.5h.
		if(length == -1) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &6'&b" + args[1] + "&6' is not a valid time! &7[Units: s,m,h,d,mo,y]"));
			return true;
		}
		String name = args[0].toLowerCase();
		String reason = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
		// For 2h the length is 7200000, so the ban ends two hours from now; 0s gives an end equal
		// to the current time.
		long time = System.currentTimeMillis() + length;
		// The same string fills %unbantime% and the reply.
		String date = new SimpleDateFormat("HH:mm dd/MM/yyyy").format(new Date(time));
		BanAPI.addBan(sender.getName(), name, time, reason);
		new PlayerInfo(name).addBan();
		Player target = Punishments.getOnlinePlayer(name);
		if(target != null) {
			target.kickPlayer(Punishments.getKickMessage("Punishments.Tempban.Messages.KickMessage", Arrays.asList("&cExampleMC &8» &7Tempbanned", " ", "&cReason &8» &7%reason%", "&cUnban at &8» &7%unbantime%", "&cBanned by &8» &7%banner%"), sender.getName(), reason, date));
		}
		sender.sendMessage(Utils.format("&c&lCMS &8» &b" + args[0] + " &6has been banned until &b" + date + "&6!"));
		return true;
	}
}
