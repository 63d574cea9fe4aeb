/*
 * Runs the prestige command for a player: once they hold prison rank Z and can pay the configured
 * price, it charges them, moves their prestige up one step and resets their prison rank to A. The
 * config flags Server.isPrison and Server.isOPPrison pick one of two parallel tracks on the
 * Account. When both flags are true the normal track wins because it is tested first. The price is
 * read from the rankups file and paid through the plugin's EconomyHandler. After the Account
 * changes, the rank caches keyed by lower-cased player name are overwritten so they agree with it.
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

public class PrestigeCommand  implements CommandExecutor {

	/**
	 * Looks the handler up from the plugin on every call instead of holding a reference.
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
				// contains() means any command whose name includes prestige is handled here; other
				// names get no reply, yet onCommand still returns true.
				if(cmd.getName().contains("prestige")){
					if(!(sender instanceof Player)){
						sender.sendMessage(Utils.format("&c&lCMS &8» &6Only players can use this command!"));
						return;
					}
					Player p = (Player)sender;
					Account acc = CMS.getInstance().getAccountManager().getAccount(p);
					if(!CMS.getInstance().getConfig().getBoolean("Server.isPrison") && !CMS.getInstance().getConfig().getBoolean("Server.isOPPrison")){
						sender.sendMessage(Utils.format("&c&lCMS &8» &6This is not a (OP)Prison server!"));
						return;
					} else if(CMS.getInstance().getConfig().getBoolean("Server.isPrison")){
						Prestiges prestige = acc.getPrestige();
						// Nothing is read from the rankups file or charged unless the player holds
						// rank Z on the normal track.
						if(!acc.hasRank(PrisonRank.Z, false)){
							sender.sendMessage(Utils.format("&c&lCMS &8» &6You need to be rank &bZ &6to be able to prestige!"));
							return;
						} else if(prestige.canRankup()){
							// The key is the target prestige: for a next prestige X it reads
							// Prestigeup.X, and Bukkit's getDouble gives 0.0 when that key is
							// absent.
							Double req = CMS.getInstance().getRankupManager().getRankupsFile().getDouble("Prestigeup." + prestige.getRankup().toString());
							// A balance equal to the price passes, e.g. balance 500.0 against
							// price 500.0 leaves 0.0 after removeMoney.
							if(getEconomy().getBalance(p.getName()) >= req){
								getEconomy().removeMoney(p.getName(), req);
								acc.setPrestige(prestige.getRankup());
								// Prestiging restarts the prison ladder at A on this track.
								acc.setPrisonRank(PrisonRank.A);
								// The cache values are the enum names as strings, keyed by the
								// lower-cased player name.
								CMS.getInstance().getCache().getRankCache().getPrisonRankCache().put(p.getName().toLowerCase(), PrisonRank.A.toString());
								CMS.getInstance().getCache().getRankCache().getPrestigeRankCache().put(p.getName().toLowerCase(), prestige.getRankup().toString());
								// The local prestige still holds the value read before
								// setPrestige, so it gives the from part and getRankup() gives the
								// to part.
								sender.sendMessage(Utils.format("&c&lCMS &8» &6You prestiged from &b" + prestige.toString() + " &6to &b" + prestige.getRankup().toString()));
								return;
							} else {
								sender.sendMessage(Utils.format("&c&lCMS &8» &6You don't have enough money! Required: &b$" + req + "&6!"));
								return;
							}
						} else {
							sender.sendMessage(Utils.format("&c&lCMS &8» &6You are already the highest prestige! Congratz!"));
							return;
						}
					} else if(CMS.getInstance().getConfig().getBoolean("Server.isOPPrison")){
						// Mirrors the normal track with the OP getters, setters and caches, so the
						// two tracks never change each other.
						Prestiges prestige = acc.getOPPrestige();
						if(!acc.hasOPPrisonRank(PrisonRank.Z, false)){
							sender.sendMessage(Utils.format("&c&lCMS &8» &6You need to be rank &bZ &6to be able to prestige!"));
							return;
						} else if(prestige.canRankup()){
							// Both tracks price prestiges from the same Prestigeup section, keyed
							// only by the target prestige.
							Double req = CMS.getInstance().getRankupManager().getRankupsFile().getDouble("Prestigeup." + prestige.getRankup().toString());
							if(getEconomy().getBalance(p.getName()) >= req){
								getEconomy().removeMoney(p.getName(), req);
								acc.setOPPrestige(prestige.getRankup());
								acc.setOPPrisonRank(PrisonRank.A);
								CMS.getInstance().getCache().getRankCache().getOPPrisonRankCache().put(p.getName().toLowerCase(), PrisonRank.A.toString());
								CMS.getInstance().getCache().getRankCache().getOPPrestigeRankCache().put(p.getName().toLowerCase(), prestige.getRankup().toString());
								sender.sendMessage(Utils.format("&c&lCMS &8» &6You prestiged from &b" + prestige.toString() + " &6to &b" + prestige.getRankup().toString()));
								return;
							} else {
								sender.sendMessage(Utils.format("&c&lCMS &8» &6You don't have enough money! Required: &b$" + req + "&6!"));
								return;
							}
						} else {
							sender.sendMessage(Utils.format("&c&lCMS &8» &6You are already the highest prestige! Congratz!"));
							return;
						}
					} else {
						sender.sendMessage(Utils.format("&c&lCMS &8» &6This is not a (OP)Prison server!"));
						return;
					}
				}
			}
		}.runTask(CMS.getInstance());
		// The task sends its own replies, so Bukkit shows no usage text.
		return true;
	}
}
