/*
 * Prints a staff report on one player: whether a ban and a mute are in force, with who set them,
 * why and until when, followed by the ban, mute, warn and kick counts when the player has a
 * PlayerInfo row. Targets ranked Admin or higher are refused before anything is read.
 */
package com.prinetor.cms.commands.punishments;

import com.prinetor.cms.CMS;
import com.prinetor.cms.account.Account;
import com.prinetor.cms.api.BanAPI;
import com.prinetor.cms.api.MuteAPI;
import com.prinetor.cms.ranks.Rank;
import com.prinetor.cms.utils.PlayerInfo;
import com.prinetor.cms.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /baninfo (player), alias binfo: the ban and mute state and the punishment counts. Not
 * for targets of rank Admin or higher.
 */
public class BanInfoCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String arg, String[] args) {
		if(sender instanceof Player) {
			Account acc = CMS.getInstance().getAccountManager().getAccount((Player) sender);
			if(!acc.hasRank(Rank.JRHELPER, true)) {
				return true;
			}
		}
		// Exactly one argument is accepted; a second word is rejected rather than ignored.
		if(args.length != 1) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Please use &b/binfo (player)&6!"));
			return true;
		}
		String name = args[0];
		if(!CMS.getInstance().getAccountManager().accountExists(name)) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Player '&b" + name + "&6' is not found!"));
			return true;
		}
		// A lower identifier is a higher rank
		if(CMS.getInstance().getAccountManager().getRank(name).getIdentifier() <= Rank.ADMIN.getIdentifier()) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &6This doesn't works for Admin(+)!"));
			return true;
		}
		// Hour:minute then day/month/year, in the server's default time zone.
		SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm dd/MM/yyyy");
		sender.sendMessage(Utils.format("&c&lCMS &8» &6Ban info of &b" + name));
		// The time is read only after isBanned has confirmed a row, since getBanTime returns null
		// for an unbanned player and the -1 comparison below would then fail on unboxing.
		if(BanAPI.isBanned(name)) {
			Long time = BanAPI.getBanTime(name);
			sender.sendMessage(Utils.format("  &6Banned: &bYes"));
			sender.sendMessage(Utils.format("  &6Banned by: &b" + BanAPI.getBannedBy(name)));
			sender.sendMessage(Utils.format("  &6Reason: &b" + BanAPI.getReason(name)));
			// -1 marks a permanent ban and shows as Never; any other value is an end instant in
			// epoch milliseconds, turned into a date.
			sender.sendMessage(Utils.format("  &6Until: &b" + (time == -1 ? "Never" : dateformat.format(new Date(time)))));
		} else {
			sender.sendMessage(Utils.format("  &6Banned: &bNo"));
		}
		if(MuteAPI.isMuted(name)) {
			Long time = MuteAPI.getMuteTime(name);
			sender.sendMessage(Utils.format("  &6Muted: &bYes"));
			sender.sendMessage(Utils.format("  &6Muted by: &b" + MuteAPI.getMutedBy(name)));
			sender.sendMessage(Utils.format("  &6Reason: &b" + MuteAPI.getReason(name)));
			sender.sendMessage(Utils.format("  &6Until: &b" + (time == -1 ? "Never" : dateformat.format(new Date(time)))));
		} else {
			sender.sendMessage(Utils.format("  &6Muted: &bNo"));
		}
		// The counts are printed only when isInTable reports a row for the name; otherwise the
		// report ends after the mute state.
		PlayerInfo info = new PlayerInfo(name);
		if(info.isInTable()) {
			sender.sendMessage(Utils.format("  &6Bans: &b" + info.getBans()));
			sender.sendMessage(Utils.format("  &6Mutes: &b" + info.getMutes()));
			sender.sendMessage(Utils.format("  &6Warns: &b" + info.getWarns()));
			sender.sendMessage(Utils.format("  &6Kicks: &b" + info.getKicks()));
		}
		return true;
	}
}
