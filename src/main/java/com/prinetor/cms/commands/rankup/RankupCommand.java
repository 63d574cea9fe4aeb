/*
 * Runs the rankup command: moves a player one prison rank up within their current prestige after
 * charging the configured price. As in the prestige command, Server.isPrison selects the normal
 * track and otherwise Server.isOPPrison selects the OP track. Each track has its own rank,
 * prestige and cache entries. Prices are read from the rankups file as Rankup.<current
 * prestige>.<next rank>, so the same rank can cost a different amount at each prestige. Once no
 * higher rank exists, the player is pointed to /prestige instead.
 */
package com.prinetor.cms.commands.rankup;

import com.prinetor.cms.CMS;
import com.prinetor.cms.account.Account;
import com.prinetor.cms.economy.EconomyHandler;
import com.prinetor.cms.ranks.Prestiges;
import com.prinetor.cms.ranks.PrisonRank;
import com.prinetor.cms.utils.Utils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class RankupCommand  implements  CommandExecutor {

	
	/**
	 * Fetched anew on each call from the plugin instance.
	 */
	private EconomyHandler getEconomy() {
		return CMS.getInstance().getEconomy();
	}
	
	@Override
	public boolean onCommand(final CommandSender sender, final Command cmd, String label, String[] args) {
		// All checks and messages run in a task on the server thread, one command after the other,
		// so onCommand returns before any of them happen.
		new BukkitRunnable() {
			@Override
			public void run() {
				// Any command whose name contains rankup is handled; other names get no reply
				// while onCommand still returns true.
				if(cmd.getName().contains("rankup")){
					// The non-player branch simply reaches the end of run, as no other code
					// follows it.
					if(!(sender instanceof Player)){
						sender.sendMessage(Utils.format("&c&lCMS &8» &6Only players can use this command!"));
					} else{
						Player p = (Player)sender;
						Account acc = CMS.getInstance().getAccountManager().getAccount(p);
						if(!CMS.getInstance().getConfig().getBoolean("Server.isPrison") && !CMS.getInstance().getConfig().getBoolean("Server.isOPPrison")){
							sender.sendMessage(Utils.format("&c&lCMS &8» &6This is not a (OP)Prison server!"));
							return;
						} else if(CMS.getInstance().getConfig().getBoolean("Server.isPrison")){
							// The prestige is read too because the price depends on it; only the
							// rank changes here.
							PrisonRank rank = acc.getPrisonRank();
							Prestiges prestige = acc.getPrestige();
							if(rank.canRankup()){
								// For current prestige X and next rank Y the key is Rankup.X.Y,
								// and Bukkit's getDouble yields 0.0 when the key is absent.
								Double req = CMS.getInstance().getRankupManager().getRankupsFile().getDouble("Rankup." + prestige.toString() + "." + rank.getRankup().toString());
								// Equal balance and price suffices, e.g. 200.0 against 200.0
								// leaves 0.0.
								if(getEconomy().getBalance(p.getName()) >= req){
									getEconomy().removeMoney(p.getName(), req);
									// The account is updated only after removeMoney has run.
									acc.setPrisonRank(rank.getRankup());
									CMS.getInstance().getCache().getRankCache().getPrisonRankCache().put(p.getName().toLowerCase(), rank.getRankup().toString());
									// The local rank still holds the old value, giving the from
									// part of the message.
									sender.sendMessage(Utils.format("&c&lCMS &8» &6You ranked up from &b" + rank.toString() + " &6to &b" + rank.getRankup().toString()));
									return;
								} else{
									sender.sendMessage(Utils.format("&c&lCMS &8» &6You don't have enough money! Required: &b$" + req + "&6!"));
									return;
								}
							} else{
								sender.sendMessage(Utils.format("&c&lCMS &8» &6You are already the highest rank! Use &b/prestige &6to go to the next prestige!"));
								return;
							}
						} else if(CMS.getInstance().getConfig().getBoolean("Server.isOPPrison")){
							// OP track: same steps using the OP rank, OP prestige and OP cache,
							// leaving the normal track untouched.
							PrisonRank rank = acc.getOPPrisonRank();
							Prestiges prestige = acc.getOPPrestige();
							if(rank.canRankup()){
								// Both tracks share one Rankup section; only the prestige used in
								// the key differs.
								Double req = CMS.getInstance().getRankupManager().getRankupsFile().getDouble("Rankup." + prestige.toString() + "." + rank.getRankup().toString());
								if(getEconomy().getBalance(p.getName()) >= req){
									getEconomy().removeMoney(p.getName(), req);
									acc.setOPPrisonRank(rank.getRankup());
									CMS.getInstance().getCache().getRankCache().getOPPrisonRankCache().put(p.getName().toLowerCase(), rank.getRankup().toString());
									sender.sendMessage(Utils.format("&c&lCMS &8» &6You ranked up from &b" + rank.toString() + " &6to &b" + rank.getRankup().toString()));
									return;
								} else{
									sender.sendMessage(Utils.format("&c&lCMS &8» &6You don't have enough money! Required: &b$" + req + "&6!"));
									return;
								}
							} else{
								sender.sendMessage(Utils.format("&c&lCMS &8» &6You are already the highest rank! Use &b/prestige &6to go to the next prestige!"));
								return;
							}
						} else{
							sender.sendMessage(Utils.format("&c&lCMS &8» &6This is not a (OP)Prison server!"));
							return;
						}
					}
				}
			}
		}.runTask(CMS.getInstance());
		// The task sends its own replies, so Bukkit shows no usage text.
		return true;
	}

}
