package com.prinetor.cms.commands.punishments;

import com.prinetor.cms.CMS;
import com.prinetor.cms.account.Account;
import com.prinetor.cms.api.BanAPI;
import com.prinetor.cms.ranks.Rank;
import com.prinetor.cms.utils.PlayerInfo;
import com.prinetor.cms.utils.Utils;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /banip (player/ip) (reason): bans the address given, or the IP stored for the player,
 * and kicks everyone online from that address. Player names have no dots, so an argument with a
 * dot is taken as an address.
 */
public class BanIPCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String arg, String[] args) {
		if(sender instanceof Player) {
			Account acc = CMS.getInstance().getAccountManager().getAccount((Player) sender);
			if(!acc.hasRank(Rank.JRHELPER, true)) {
				return true;
			}
		}
		if(args.length < 2) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Please use &b/banip (player/ip) (reason)&6!"));
			return true;
		}
		String ip = args[0];
		if(!ip.contains(".")) {
			if(!CMS.getInstance().getAccountManager().accountExists(args[0])) {
				sender.sendMessage(Utils.format("&c&lCMS &8» &6Player '&b" + args[0] + "&6' is not found!"));
				return true;
			}
			PlayerInfo info = new PlayerInfo(args[0]);
			ip = info.getIP();
			if(ip == null) {
				sender.sendMessage(Utils.format("&c&lCMS &8» &6The IP of '&b" + args[0] + "&6' is not known!"));
				return true;
			}
			info.addBan();
		}
		String reason = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
		BanAPI.addIPBan(sender.getName(), ip, reason);
		String message = Punishments.getKickMessage("Punishments.BanIP.Messages.KickMessage", Arrays.asList("&cExampleMC &8» &7IPBanned", " ", "&cReason &8» &7%reason%", "&cBanned by &8» &7%banner%"), sender.getName(), reason, "Never");
		// The address is read like JoinListener does, without its port.
		for(Player p : Bukkit.getOnlinePlayers()) {
			if(p.getAddress().getAddress().getHostAddress().equals(ip)) {
				p.kickPlayer(message);
			}
		}
		sender.sendMessage(Utils.format("&c&lCMS &8» &6The IP &b" + ip + " &6has been banned!"));
		return true;
	}
}
