/*
 * Shows a player's stored rank data and join times to senders who hold cms.pinfo. After checking
 * the argument count, the permission and that the name is in the table, it replies at once. It
 * then loads the ranks from the account manager and the times from the player's YAML file on an
 * asynchronous task, sending the results when they arrive. Wrong input, a missing permission or an
 * unknown player get a reply and a false return.
 */
package com.prinetor.cms.commands;

import com.prinetor.cms.CMS;
import com.prinetor.cms.ranks.Prestiges;
import com.prinetor.cms.ranks.PrisonRank;
import com.prinetor.cms.ranks.Rank;
import com.prinetor.cms.utils.PlayerInfo;
import com.prinetor.cms.utils.UserFile;
import com.prinetor.cms.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scheduler.BukkitRunnable;

public class PInfoCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String cmdlabel, String[] args) {
		if(cmd.getName().contains("playerinfo")){
			if(args.length!=1){
				sender.sendMessage(Utils.format("&c&lCMS &8» &6Please use /pinfo (player)!"));
				return false;
			}else{
				if(!sender.hasPermission("cms.pinfo")){
					sender.sendMessage(Utils.format("&c&lCMS &8» &6You don't have the permission to use this command!"));
					return false;
				}else{
					// player is never reassigned, so the anonymous task below can capture it.
					String player = args[0];
					PlayerInfo pinfo = new PlayerInfo(player);
					if(pinfo.isInTable()){
						sender.sendMessage(Utils.format("&c&lCMS &8» &6Loading the player info of &b" + player + "&6!"));
						sender.sendMessage(Utils.format("&c&lCMS &8» &6This can take a while!"));
						// The lookups run off the main server thread through
						// runTaskAsynchronously, and the command returns true before any of them
						// finish.
						new BukkitRunnable() {
							@Override
							public void run() {
								Rank rank = CMS.getInstance().getAccountManager().getRank(player);
								Rank subrank = CMS.getInstance().getAccountManager().getSubRank(player);
								PrisonRank prisonrank = CMS.getInstance().getAccountManager().getPrisonRank(player);
								Prestiges prestige = CMS.getInstance().getAccountManager().getPrestige(player);
								// The join times come from the per-player YAML file on this
								// server, as the message below notes, while the ranks come from
								// the account manager.
								File file = UserFile.getUserFile(player);
								YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
								// "HH" is the hour from 00 to 23.
								SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm dd/MM/yyyy");
								// Both keys hold epoch milliseconds; a missing key reads as 0,
								// which formats as the start of 1970 in the server's time zone.
								String firstjoin = dateformat.format(new Date(cfg.getLong("First-join")));
								String lastseen = dateformat.format(new Date(cfg.getLong("Last-seen")));
								sender.sendMessage(Utils.format("&c&lCMS &8» &6Information of &6" + player));
								sender.sendMessage(Utils.format("  &6Rank: &b" + rank.toString()));
								sender.sendMessage(Utils.format("  &6SubRank: &b" + subrank.toString()));
								sender.sendMessage(Utils.format("  &6Prison Rank: &b" + prisonrank.toString()));
								sender.sendMessage(Utils.format("  &6Prestige: &b" + prestige.toString()));
								sender.sendMessage(Utils.format("&b&m----&r&6 This is on the server you are on, NOT global! &b&m---&r"));
								sender.sendMessage(Utils.format("  &6First Join: &b" + firstjoin));
								sender.sendMessage(Utils.format("  &6Last Seen: &b" + lastseen));
								sender.sendMessage(Utils.format("&c&lCMS &8» &6Use &b/binfo " + player + " &6to get more info of &b" + player));
							}
						}.runTaskAsynchronously(CMS.getInstance());
						return true;
					}else{
						sender.sendMessage(Utils.format("&c&lCMS &8» &6That player never joined before!"));
						return false;
					}
				}
			}
		}
		return false;
	}

}
