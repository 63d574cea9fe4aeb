/*
 * Sends a private message between two online players. It rebuilds the text from the arguments
 * after the target name and records each player as the other's last partner in the plugin's PM
 * cache. It then shows each side a line tagged with the other's coloured rank. Console senders,
 * too few arguments and offline targets get an error reply and a false return.
 */
package com.prinetor.cms.commands;

import com.prinetor.cms.CMS;
import com.prinetor.cms.account.Account;
import com.prinetor.cms.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MSGCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String cmdlabel, String[] args) {
		if(cmd.getName().contains("msg")){
			if(!(sender instanceof Player)){
				sender.sendMessage(Utils.format("&c&lCMS &8» &6Only players can use this command!"));
				return false;
			}else{
				if(args.length<2){
					sender.sendMessage(Utils.format("&c&lCMS &8» &6Please use /msg (player) (message)!"));
					return false;
				}else{
					String player = args[0];
					Player p = Bukkit.getPlayer(player);
					if(p==null){
						sender.sendMessage(Utils.format("&c&lCMS &8» &6That player is not online!"));
						return false;
					}else{
						Account senderacc = CMS.getInstance().getAccountManager().getAccount((Player) sender);
						Account targetacc = CMS.getInstance().getAccountManager().getAccount(p);
						String message = "";
						// Joining adds a trailing space: args ["Bob", "hi", "there"] give "Bob hi
						// there ", and the substring below leaves "hi there ".
						for(String s : args){
							message += s + " ";
						}
						// Drop the leading target name
						message = message.substring(player.length() + 1);
						// Both old entries are dropped before the new pair is stored, and
						// lowercased names are used as both keys and values.
						if(CMS.getInstance().getCache().getPMCache().containsKey(sender.getName().toLowerCase())){
							CMS.getInstance().getCache().getPMCache().remove(sender.getName().toLowerCase());
						}
						if(CMS.getInstance().getCache().getPMCache().containsKey(p.getName().toLowerCase())){
							CMS.getInstance().getCache().getPMCache().remove(p.getName().toLowerCase());
						}
						CMS.getInstance().getCache().getPMCache().put(sender.getName().toLowerCase(), p.getName().toLowerCase());
						// The mapping runs both ways, so each player's entry points at the other.
						CMS.getInstance().getCache().getPMCache().put(p.getName().toLowerCase(), sender.getName().toLowerCase());
						sender.sendMessage(Utils.format("&8[&6Me &c» " + targetacc.getRank().getColor() + targetacc.getRank() + targetacc.getRank().getColor() + " " + p.getName() + "&8] &r") + message);
						p.sendMessage(Utils.format("&8[" + senderacc.getRank().getColor() + senderacc.getRank() + senderacc.getRank().getColor() + " " + sender.getName() + " &c» &6Me&8] &r") + message);
						return true;
					}
				}
			}
		}
		return false;
	}

}
