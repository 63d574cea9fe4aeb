/*
 * Handles the reply command for private messages between online players. The PM cache maps each
 * lower-cased player name to the lower-cased name of their last partner; reply looks up the
 * sender's partner, drops the entry if that player is offline, and otherwise sends the joined
 * arguments to both sides. Each side is shown with the other's rank colour and name. Both
 * directions of the mapping are rewritten after each reply so either player can answer next.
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

public class ReplyCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String cmdlabel, String[] args) {

		// Matching by containment accepts any command name that includes "reply".
		if(cmd.getName().contains("reply")) {
			if(!(sender instanceof Player)) {
				sender.sendMessage(Utils.format("&c&lCMS &8» &6Only players can use this command!"));
				return false;
			}
			if(args.length < 1) {
				sender.sendMessage(Utils.format("&c&lCMS &8» &6Please use /reply (message)!"));
				return false;
			}
			if(!CMS.getInstance().getCache().getPMCache().containsKey(sender.getName().toLowerCase())) {
				sender.sendMessage(Utils.format("&c&lCMS &8» &6You have nobody to reply to!"));
				return false;
			}
			// The cached partner name is lower-case, and Bukkit.getPlayer resolves it to an online
			// player or null.
			Player p = Bukkit.getPlayer(CMS.getInstance().getCache().getPMCache().get(sender.getName().toLowerCase()));
			if(p == null) {
				sender.sendMessage(Utils.format("&c&lCMS &8» &6That player isn't online anymore!"));
				// The stale entry is removed so the next attempt reports "nobody to reply to"
				// instead of looking the player up again.
				CMS.getInstance().getCache().getPMCache().remove(sender.getName().toLowerCase());
				return false;
			}
			Account senderacc = CMS.getInstance().getAccountManager().getAccount((Player) sender);
			Account targetacc = CMS.getInstance().getAccountManager().getAccount(p);
			String message = "";
			// Arguments are joined with a space after each, so ["hi", "there"] becomes "hi there "
			// with a trailing space.
			for(String s : args) {
				message += s + " ";
			}
			// Both entries are cleared and then written as a pair, sender to target and target to
			// sender, so each points at the other.
			if(CMS.getInstance().getCache().getPMCache().containsKey(sender.getName().toLowerCase())) {
				CMS.getInstance().getCache().getPMCache().remove(sender.getName().toLowerCase());
			}
			if(CMS.getInstance().getCache().getPMCache().containsKey(p.getName().toLowerCase())) {
				CMS.getInstance().getCache().getPMCache().remove(p.getName().toLowerCase());
			}
			CMS.getInstance().getCache().getPMCache().put(sender.getName().toLowerCase(), p.getName().toLowerCase());
			CMS.getInstance().getCache().getPMCache().put(p.getName().toLowerCase(), sender.getName().toLowerCase());
			// The message is appended after Utils.format, so the player's own text is not passed
			// through it, only the header.
			sender.sendMessage(Utils.format("&8[&6Me &c» " + targetacc.getRank().getColor() + targetacc.getRank() + targetacc.getRank().getColor() + " " + p.getName() + "&8] &r")+ message);
			p.sendMessage(Utils.format("&8[" + senderacc.getRank().getColor() + senderacc.getRank() + senderacc.getRank().getColor() + " " + sender.getName() + " &c» &6Me&8] &r") + message);
			return true;
		}
		return false;
	}

}
