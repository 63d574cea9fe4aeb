/*
 * Filters player commands before they run. onCommandBlock cancels any command whose first word
 * matches an entry in the Blocked-Commands config list. onMuteCheck stops muted players from using
 * the commands listed under the punishments settings. It reads mute state from the shared mute
 * cache first and from MuteAPI when the cache has no entry, and lifts a timed mute whose end has
 * passed when a blocked command is tried. Cached mute fields are keyed by the lowercased player
 * name, as in CacheListener.
 */
package com.prinetor.cms.listeners;

import com.prinetor.cms.CMS;
import com.prinetor.cms.api.MuteAPI;
import com.prinetor.cms.commands.punishments.Punishments;
import com.prinetor.cms.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandListener implements Listener {

	@EventHandler
	public void onCommandBlock(PlayerCommandPreprocessEvent event) {

		Player p = event.getPlayer();
		boolean blocked = false;

		// Entries omit the slash and match case-insensitively on the whole first word: with "pl"
		// listed, "/PL" and "/pl x" are blocked but "/plugins" is not. An empty list blocks
		// nothing.
		for (String s : CMS.getInstance().getConfig().getStringList("Blocked-Commands")) {

			if (event.getMessage().contains(" ")) {
				String message = event.getMessage().toLowerCase().split(" ")[0];
				if (message.equals("/" + s.toLowerCase())) {
					blocked = true;
				}
			} else {
				String message = event.getMessage().toLowerCase();
				if (message.equals("/" + s.toLowerCase())) {
					blocked = true;
				}
			}

		}

		if (blocked) {
			p.sendMessage(Utils.format("&c&lExampleNet &8» &6You cannot use this command!"));
			event.setCancelled(true);
		}

	}
	
	@EventHandler
	public void onMuteCheck(PlayerCommandPreprocessEvent event) {

		Player p = event.getPlayer();
		boolean blocked = false;

		// These defaults apply only when the config key is missing. Entries are written without the
		// slash, as for Blocked-Commands.
		for (String s : Punishments.punishments.getStringList("Punishments.Settings.Blocked-Cmds-While-Muted", Arrays.asList("msg", "w", "tell"))) {

			if (event.getMessage().contains(" ")) {
				String message = event.getMessage().toLowerCase().split(" ")[0];
				// Besides the listed commands, any message containing "f tag" anywhere, such as
				// "/f tag abc", counts as blocked.
				if (message.equals("/" + s.toLowerCase()) || event.getMessage().toLowerCase().contains("f tag")) {
					blocked = true;
				}
			} else {
				String message = event.getMessage().toLowerCase();
				if (message.equals("/" + s.toLowerCase()) || message.contains("f tag")) {
					blocked = true;
				}
			}

		}

		// Players who are not muted pass through untouched, even when they use blocked commands.
		if (blocked) {
			if (CMS.getInstance().getCache().getMuteCache().getMutes().containsKey(p.getName().toLowerCase())) {
				Long time = CMS.getInstance().getCache().getMuteCache().getMuteTimes().get(p.getName().toLowerCase());
				// A time of -1 never expires and is shown with the permanent-mute message; any
				// other value is an end time in epoch milliseconds.
				if (time < System.currentTimeMillis() && time != -1) {
					// Once the mute has expired, the stored mute and all three cache entries are
					// removed and the method returns without cancelling, so the command runs.
					MuteAPI.removeMute(p.getName());
					CMS.getInstance().getCache().getMuteCache().getMutes().remove(p.getName().toLowerCase());
					CMS.getInstance().getCache().getMuteCache().getMuters().remove(p.getName().toLowerCase());
					CMS.getInstance().getCache().getMuteCache().getMuteTimes().remove(p.getName().toLowerCase());
					return;
				}
				if (time != -1) {
					String reason = CMS.getInstance().getCache().getMuteCache().getMutes().get(p.getName().toLowerCase());
					SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm dd/MM/yyyy");
					// The end time is shown as 24-hour hour:minute followed by day/month/year, in
					// the server's default time zone.
					String date = dateformat.format(new Date(time));
					// The configured list is used when present; otherwise these three default
					// lines apply, with %player% filled in with the muter.
					for (String s : Punishments.punishments.getStringList("Punishments.Tempmute.Messages.MuteMessage", Arrays.asList("&4&lBans &8» &b%player% &ehas tempmuted you!", "&4&lBans &8» &eReason: &b%reason%", "&4&lBans &8» &eUnmute Time: &b%time%"))) {
						p.sendMessage(Utils.format(s.replace("%player%", CMS.getInstance().getCache().getMuteCache().getMuters().get(p.getName().toLowerCase())).replace("%reason%", reason).replace("%time%", date)));
					}
					event.setCancelled(true);
					return;
				}
				String reason = CMS.getInstance().getCache().getMuteCache().getMutes().get(p.getName().toLowerCase());
				for (String s : Punishments.punishments.getStringList("Punishments.Mute.Messages.MuteMessage", Arrays.asList("&4&lBans &8» &b%player% &ehas muted you!", "&4&lBans &8» &eReason: &b%reason%"))) {
					p.sendMessage(Utils.format(s.replace("%player%", CMS.getInstance().getCache().getMuteCache().getMuters().get(p.getName().toLowerCase())).replace("%reason%", reason)));
				}
				event.setCancelled(true);
				return;
			}
			// On a cache miss the stored mute is read once from MuteAPI and written back into the
			// cache, so later checks skip the lookup.
			if (MuteAPI.isMuted(p.getName())) {
				Long time = MuteAPI.getMuteTime(p.getName());
				if (time < System.currentTimeMillis() && time != -1) {
					MuteAPI.removeMute(p.getName());
					// The cache holds no reason for this player here, so only the stored mute is
					// removed.
					return;
				}
				String reason = MuteAPI.getReason(p.getName());
				String mutedby = MuteAPI.getMutedBy(p.getName());
				CMS.getInstance().getCache().getMuteCache().getMutes().put(p.getName().toLowerCase(), reason);
				CMS.getInstance().getCache().getMuteCache().getMuters().put(p.getName().toLowerCase(), mutedby);
				CMS.getInstance().getCache().getMuteCache().getMuteTimes().put(p.getName().toLowerCase(), time);
				if (time != -1) {
					SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm dd/MM/yyyy");
					String date = dateformat.format(new Date(time));
					for (String s : Punishments.punishments.getStringList("Punishments.Tempmute.Messages.MuteMessage", Arrays.asList("&4&lBans &8» &b%player% &ehas tempmuted you!", "&4&lBans &8» &eReason: &b%reason%", "&4&lBans &8» &eUnmute Time: &b%time%"))) {
						p.sendMessage(Utils.format(s.replace("%player%", mutedby).replace("%reason%", reason).replace("%time%", date)));
					}
					event.setCancelled(true);
					return;
				}
				for (String s : Punishments.punishments.getStringList("Punishments.Mute.Messages.MuteMessage", Arrays.asList("&4&lBans &8» &b%player% &ehas muted you!", "&4&lBans &8» &eReason: &b%reason%"))) {
					p.sendMessage(Utils.format(s.replace("%player%", mutedby).replace("%reason%", reason)));
				}
				event.setCancelled(true);
			}
		}

	}

}
