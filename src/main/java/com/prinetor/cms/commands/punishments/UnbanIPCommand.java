/*
 * Lifts an IP ban. An argument with a dot is used as the address; any other is taken as a player
 * name and replaced by that player's stored IP. The IPBans row is then deleted if present, and
 * name bans are untouched.
 */
package com.prinetor.cms.commands.punishments;

import com.prinetor.cms.CMS;
import com.prinetor.cms.account.Account;
import com.prinetor.cms.api.BanAPI;
import com.prinetor.cms.ranks.Rank;
import com.prinetor.cms.utils.PlayerInfo;
import com.prinetor.cms.utils.Utils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /unbanip (player/ip): lifts the IP ban only, a name ban stays. An argument with a dot
 * is taken as an address, otherwise the player's stored IP is used.
 */
public class UnbanIPCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String arg, String[] args) {
		if(sender instanceof Player) {
			Account acc = CMS.getInstance().getAccountManager().getAccount((Player) sender);
			if(!acc.hasRank(Rank.JRHELPER, true)) {
				return true;
			}
		}
		if(args.length != 1) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Please use &b/unbanip (player/ip)&6!"));
			return true;
		}
		String ip = args[0];
		if(!ip.contains(".")) {
			if(!CMS.getInstance().getAccountManager().accountExists(args[0])) {
				sender.sendMessage(Utils.format("&c&lCMS &8» &6Player '&b" + args[0] + "&6' is not found!"));
				return true;
			}
			ip = new PlayerInfo(args[0]).getIP();
			// When getIP returns null there is no address to look up, so the command stops; the
			// address itself can still be given.
			if(ip == null) {
				sender.sendMessage(Utils.format("&c&lCMS &8» &6The IP of '&b" + args[0] + "&6' is not known!"));
				return true;
			}
		}
		// Checked before removal so the reply can say the address was not banned.
		if(!BanAPI.isIPBanned(ip)) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &6The IP &b" + ip + " &6is not banned!"));
			return true;
		}
		BanAPI.removeIPBan(ip);
		sender.sendMessage(Utils.format("&c&lCMS &8» &6The IP &b" + ip + " &6has been unbanned!"));
		return true;
	}
}
