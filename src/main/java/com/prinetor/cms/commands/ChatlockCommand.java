/*
 * Toggles a plugin-wide chat lock for players who pass the Rank.MODERATOR check. It reads the
 * current state from the plugin, announces the opposite state to everyone, confirms it to the
 * sender and writes the flipped value back.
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

public class ChatlockCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String cmdlabel, String[] args) {
		if(!(sender instanceof Player)){
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Only for players!"));
			return true;
		}
		Account acc = CMS.getInstance().getAccountManager().getAccount((Player) sender);
		// Players who fail the check get no message and no usage text.
		if(!acc.hasRank(Rank.MODERATOR, true)){
			return true;
		}
		if(cmd.getName().contains("chatlock")){
			Boolean state = CMS.getInstance().getChatLockState();
			// Example: with the state false, chat is announced as locked and true is stored; the
			// next call sees true and unlocks it.
			if(!state){
				Bukkit.broadcastMessage(Utils.format("&c&lCMS &8» &6The chat has been &blocked&6!"));
				sender.sendMessage(Utils.format("&c&lCMS &8» &6You have locked the chat!"));
				CMS.getInstance().setChatLockState(!state);
				return true;
			}else{
				Bukkit.broadcastMessage(Utils.format("&c&lCMS &8» &6The chat has been &bunlocked&6!"));
				sender.sendMessage(Utils.format("&c&lCMS &8» &6You have unlocked the chat!"));
				CMS.getInstance().setChatLockState(!state);
				return true;
			}
		}
		return false;
	}

}
