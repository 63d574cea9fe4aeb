/*
 * Toggles a spectate mode for players: with a target name, a player holding the HELPER rank check
 * flies, turns invisible and is teleported to that player; running it again ends the mode.
 * Spectators are tracked by lower-cased name in the plugin's spectator cache, which decides
 * whether a call starts or stops spectating. Ending the mode disables flight and removes every
 * active potion effect.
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
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class SpectateCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String cmdlabel, String[] args) {
		
		if(cmd.getName().contains("spectate")) {
			if(!(sender instanceof Player)) {
				sender.sendMessage(Utils.format("&c&lCMS &8» &6Only players can use this command!"));
				return false;
			}
			Player p = (Player) sender;
			// Without exactly one argument, a current spectator is taken out of the mode; anyone
			// else gets the usage hint.
			if(args.length != 1) {
				if(CMS.getInstance().getCache().getSpectatorCache().contains(p.getName().toLowerCase())) {
					CMS.getInstance().getCache().getSpectatorCache().remove(p.getName().toLowerCase());
					p.setAllowFlight(false);
					p.setFlying(false);
					// All active effects are removed, not just the invisibility added here, so
					// effects from other sources are lost too.
					for(PotionEffect effect : p.getActivePotionEffects()) {
						p.removePotionEffect(effect.getType());
					}
					sender.sendMessage(Utils.format("&c&lCMS &8» &6You aren't spectating anymore!"));
					return true;
				}
				sender.sendMessage(Utils.format("&c&lCMS &8» &6Please use /spectate (player)!"));
				return false;
			}
			Account acc = CMS.getInstance().getAccountManager().getAccount(p);
			// The rank check happens only after the no-argument exit above, so leaving spectate
			// mode needs no rank.
			if(!acc.hasRank(Rank.HELPER, true)) {
				return false;
			}
			Player player = Bukkit.getPlayer(args[0]);
			if(player == null) {
				sender.sendMessage(Utils.format("&c&lCMS &8» &6That player is not online!"));
				return false;
			}
			// A spectator who names a target is taken out of the mode instead of being moved to
			// the new target.
			if(CMS.getInstance().getCache().getSpectatorCache().contains(p.getName().toLowerCase())) {
				CMS.getInstance().getCache().getSpectatorCache().remove(p.getName().toLowerCase());
				p.setAllowFlight(false);
				p.setFlying(false);
				for(PotionEffect effect : p.getActivePotionEffects()) {
					p.removePotionEffect(effect.getType());
				}
				sender.sendMessage(Utils.format("&c&lCMS &8» &6You aren't spectating anymore!"));
				return true;
			}
			p.setAllowFlight(true);
			p.setFlying(true);
			// Duration is in ticks, so 1000000 ticks at 20 per second is about 13.9 hours; ending
			// spectate removes it earlier.
			p.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 1000000, 1000000));
			// The spawn command is run as the player before the teleport, which then moves them to
			// the target's location.
			p.performCommand("spawn");
			p.teleport(player);
			// The name is added to the cache last, so the next call with this player takes the
			// leaving path.
			CMS.getInstance().getCache().getSpectatorCache().add(p.getName().toLowerCase());
			sender.sendMessage(Utils.format("&c&lCMS &8» &6You are now spectating '&b" + player.getName() + "&6'!"));
			return true;
		}
		return false;
	}

}
