/*
 * Lifts a mute. After the rank, argument and account checks it deletes the Mutes row if present
 * and drops the reason, muter and end time from the mute cache, so the row and the cached mute are
 * cleared together.
 */
package com.prinetor.cms.commands.punishments;

import com.prinetor.cms.CMS;
import com.prinetor.cms.account.Account;
import com.prinetor.cms.api.MuteAPI;
import com.prinetor.cms.ranks.Rank;
import com.prinetor.cms.utils.Cache;
import com.prinetor.cms.utils.Utils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /unmute (player): lifts the mute and drops the mute cache entries.
 */
public class UnmuteCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String arg, String[] args) {
		if(sender instanceof Player) {
			Account acc = CMS.getInstance().getAccountManager().getAccount((Player) sender);
			if(!acc.hasRank(Rank.JRHELPER, true)) {
				return true;
			}
		}
		if(args.length != 1) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Please use &b/unmute (player)&6!"));
			return true;
		}
		if(!CMS.getInstance().getAccountManager().accountExists(args[0])) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &6Player '&b" + args[0] + "&6' is not found!"));
			return true;
		}
		// A name with no Mutes row gets its own reply, and the cache is left untouched.
		if(!MuteAPI.isMuted(args[0])) {
			sender.sendMessage(Utils.format("&c&lCMS &8» &b" + args[0] + " &6is not muted!"));
			return true;
		}
		MuteAPI.removeMute(args[0]);
		// The mute cache is keyed by the lower-cased name.
		Cache.MuteCache cache = CMS.getInstance().getCache().getMuteCache();
		// Steve typed as given would miss the entry stored as steve.
		String name = args[0].toLowerCase();
		// Each map is removed from separately; a missing key leaves that map unchanged.
		cache.getMutes().remove(name);
		cache.getMuters().remove(name);
		cache.getMuteTimes().remove(name);
		sender.sendMessage(Utils.format("&c&lCMS &8» &b" + args[0] + " &6has been unmuted!"));
		return true;
	}
}
