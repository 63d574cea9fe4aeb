/*
 * Lets players who pass the Rank.JRHELPER check clear chat by flooding every online player with
 * lines that look blank, then broadcasting a notice.
 */
package com.prinetor.cms.commands;

import com.prinetor.cms.CMS;
import com.prinetor.cms.account.Account;
import com.prinetor.cms.ranks.Rank;
import com.prinetor.cms.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ClearchatCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String cmdlabel, String[] args) {
		if(!(sender instanceof Player)){
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Only for players!"));
			return true;
		}
		Account acc = CMS.getInstance().getAccountManager().getAccount((Player)sender);
		if(!acc.hasRank(Rank.JRHELPER, true)){
			return true;
		}
		if(cmd.getName().contains("clearchat")){
			// Push old messages out of view with blank lines
			for(int i=0; i<150; i++){
				// Each of the 150 rounds sends one line to every online player, so with 10 players
				// online, 1500 messages go out.
				for(Player p : Bukkit.getOnlinePlayers()){
					// A colour code followed by two spaces, which shows as an empty line.
					p.sendMessage("§3  ");
				}
			}
			Bukkit.broadcastMessage(Utils.format("&c&lCMS &8» &6The chat has been cleared by a &bStaff Member&6!"));
			return true;
		}
		return false;
	}

}
