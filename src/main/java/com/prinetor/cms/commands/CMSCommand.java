/*
 * Handles the plugin's own command for players who pass the Rank.JRHELPER check. A single argument
 * picks reload, help or version by substring match, and anything else gets a usage line. Reload
 * rereads the config and puts a new FileLoader on the plugin instance. Help prints a fixed list of
 * command syntax, and version reads the plugin description.
 */
package com.prinetor.cms.commands;

import com.prinetor.cms.CMS;
import com.prinetor.cms.account.Account;
import com.prinetor.cms.ranks.Rank;
import com.prinetor.cms.utils.FileLoader;
import com.prinetor.cms.utils.Utils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CMSCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String cmdlabel, String[] args) {
		// Console senders are refused because the rank check below needs a player account.
		if(!(sender instanceof Player)){
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Only for players!!"));
			return true;
		}
		Account acc = CMS.getInstance().getAccountManager().getAccount((Player) sender);
		// Players who fail the rank check get no reply at all, and returning true keeps Bukkit
		// from printing the usage text as well.
		if(!acc.hasRank(Rank.JRHELPER, true)){
			return true;
		}
		// contains is a substring test, so any command name that holds "cms" ends up here.
		if(cmd.getName().contains("cms")){
			if(args.length!=1){
				sender.sendMessage(Utils.format("&c&lCMS &8» &6Use /CMS <reload/help>!"));
				// Returning false also makes Bukkit send the usage message from the plugin
				// description.
				return false;
			}else{
				// The checks run in order and use contains, so "reloadhelp" reloads and
				// "helpversion" shows help, not the version.
				if(args[0].contains("reload")){
					// The config is reloaded first, and then a fresh FileLoader replaces the field
					// on the plugin instance.
					CMS.getInstance().reloadConfig();
					CMS.getInstance().fileLoader = new FileLoader();
					sender.sendMessage(Utils.format("&c&lCMS &8» &6CMS has been reloaded!"));
					return true;
				}else if(args[0].contains("help")){
					sender.sendMessage(Utils.format("&c&lCMS &8» &6Coded by SampleDev"));
					sender.sendMessage(Utils.format("&c&lCMS &8» &6Help list of CMS:"));
					sender.sendMessage(Utils.format(" &6&m-----&r&8[ &c&lRank Commands &8]&6&m-----"));
					sender.sendMessage(Utils.format(" &6Rank: &b/rank (player) (rank)"));
					sender.sendMessage(Utils.format(" &6SubRank: &b/subrank (player) (rank)"));
					sender.sendMessage(Utils.format(" &6Faction Rank: &b/factionrank (player) (factionrank)"));
					sender.sendMessage(Utils.format(" &6Prison Rank: &b/prisonrank (player) (prisonrank)"));
					sender.sendMessage(Utils.format(" &6Prestige: &b/prestige (player) (prestige)"));
					sender.sendMessage(Utils.format(" &6&m-----&r&8[ &c&lPunishment Commands &8]&6&m-----"));
					sender.sendMessage(Utils.format(" &6Ban: &b/ban (player) (reason)"));
					sender.sendMessage(Utils.format(" &6BanInfo: &b/binfo (player) &7[Note: This doesn't works for Admin(+)!]"));
					sender.sendMessage(Utils.format(" &6BanIP: &b/banip (player/ip) (reason)"));
					sender.sendMessage(Utils.format(" &6Kick: &b/kick (player) (reason)"));
					sender.sendMessage(Utils.format(" &6Mute: &b/mute (player) (reason)"));
					sender.sendMessage(Utils.format(" &6Tempban: &b/tempban (player) (time) (reason) &7[Units: s,m,h,d,mo,y]"));
					sender.sendMessage(Utils.format(" &6Tempmute: &b/tempmute (player) (time) (reason) &7[Units: s,m,h,d,mo,y]"));
					sender.sendMessage(Utils.format(" &6Unban: &b/unban (player) &7[Note: This only unbans the player!]"));
					sender.sendMessage(Utils.format(" &6UnbanIP: &b/unbanip (player/ip) &7[Note: This only unbans the IP!]"));
					sender.sendMessage(Utils.format(" &6Unmute: &b/unmute (player)"));
					sender.sendMessage(Utils.format(" &6Warn: &b/warn (player)"));
					sender.sendMessage(Utils.format(" &6&m-----&r&8[ &c&lOther Commands &8]&6&m-----"));
					sender.sendMessage(Utils.format(" &6Msg: &b/msg (player) (message)"));
					sender.sendMessage(Utils.format(" &6Reply: &b/r (message) &7[Note: Only works if you have got a recent msg!]"));
					sender.sendMessage(Utils.format(" &6PlayerInfo: &b/pinfo (player) &7[Note: This only shows the rank info!]"));
					return true;
				}else if(args[0].contains("version")){
					// The version string comes from the plugin's description file.
					sender.sendMessage(Utils.format("&c&lCMS &8» &6Current version: &b" + CMS.getInstance().getDescription().getVersion()));
					return true;
				}else{
					// This branch falls through to return false, the same as the wrong-count case.
					sender.sendMessage(Utils.format("&c&lCMS &8» &6Use /CMS <reload/help/version>!"));
				}
			}
		}
		return false;
	}

}
