/*
 * Clears a departing player's entries from the plugin's shared caches when that player leaves the
 * server. The handler reads the player's account and rank first. It then hides the quit message
 * and drops the player from the staff list, the rank, account and mute caches, the stored
 * permission attachment and the spectator cache. Last, it removes the player from the scoreboard
 * team of that rank. Every cache except the staff list is looked up by the lower-cased player
 * name.
 */
package com.prinetor.cms.listeners;

import com.prinetor.cms.CMS;
import com.prinetor.cms.account.Account;
import com.prinetor.cms.ranks.Rank;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scoreboard.Team;

public class QuitListener implements Listener {

	/**
	 * Runs once per quit. Everything after the two lookups sits in one try block whose catch does
	 * nothing, so an exception at any step skips every step after it and prints nothing.
	 */
	@EventHandler
	public void onQuit(PlayerQuitEvent event) {
		Player p = event.getPlayer();

		// The rank is taken here, before any cache is cleared, and is used only for the team
		// lookup at the end.
		Account acc = CMS.getInstance().getAccountManager().getAccount(p);

		Rank rank = acc.getRank();

		try {

			// A null quit message makes the server broadcast nothing when this player leaves.
			event.setQuitMessage(null);

			// The staff list holds Player objects rather than names, so it is matched by the
			// player itself.
			if (CMS.getInstance().staffs.contains(p)) {
				CMS.getInstance().staffs.remove(p);
			}

			// The rank caches are cleared one by one, and each is keyed by the lower-cased name.
			if (CMS.getInstance().getCache().getRankCache().getRankCache().containsKey(p.getName().toLowerCase())) {
				CMS.getInstance().getCache().getRankCache().getRankCache().remove(p.getName().toLowerCase());
			}

			if (CMS.getInstance().getCache().getRankCache().getFactionRankCache().containsKey(p.getName().toLowerCase())) {
				CMS.getInstance().getCache().getRankCache().getFactionRankCache().remove(p.getName().toLowerCase());
			}

			if (CMS.getInstance().getCache().getRankCache().getPrisonRankCache().containsKey(p.getName().toLowerCase())) {
				CMS.getInstance().getCache().getRankCache().getPrisonRankCache().remove(p.getName().toLowerCase());
			}

			if (CMS.getInstance().getCache().getRankCache().getSubRankCache().containsKey(p.getName().toLowerCase())) {
				CMS.getInstance().getCache().getRankCache().getSubRankCache().remove(p.getName().toLowerCase());
			}

			if (CMS.getInstance().getCache().getRankCache().getPrestigeRankCache().containsKey(p.getName().toLowerCase())) {
				CMS.getInstance().getCache().getRankCache().getPrestigeRankCache().remove(p.getName().toLowerCase());
			}

			CMS.getInstance().getCache().getRankCache().getOPPrisonRankCache().remove(p.getName().toLowerCase());
			CMS.getInstance().getCache().getRankCache().getOPPrestigeRankCache().remove(p.getName().toLowerCase());
			// The Account holds this connection's Player, so a rejoin gets a new one.
			CMS.getInstance().getCache().getAccountCache().getAccountCache().remove(p.getName().toLowerCase());

			// Presence is checked only in the mutes map; the muter and mute time under the same
			// name are removed with it, so the three maps stay in step.
			if (CMS.getInstance().getCache().getMuteCache().getMutes().containsKey(p.getName().toLowerCase())) {
				CMS.getInstance().getCache().getMuteCache().getMuters().remove(p.getName().toLowerCase());
				CMS.getInstance().getCache().getMuteCache().getMutes().remove(p.getName().toLowerCase());
				CMS.getInstance().getCache().getMuteCache().getMuteTimes().remove(p.getName().toLowerCase());
			}

			if (CMS.getInstance().getCache().getPermissionAttachments().containsKey(p.getName().toLowerCase())) {
				// The inner try stops a failing detach from skipping the map removal below, so the
				// stored attachment entry is dropped either way.
				try {
					PermissionAttachment a = CMS.getInstance().getCache().getPermissionAttachments()
							.get(p.getName().toLowerCase());
					p.removeAttachment(a);
				} catch (Exception e) {
					System.out.println("CMS - AN ERROR OCCURED WHILE TRYING TO REMOVE THE PERMISSIONS OF "
							+ p.getName().toUpperCase() + " WHILE HE LEFT!");
				}
				CMS.getInstance().getCache().getPermissionAttachments().remove(p.getName().toLowerCase());
			}

			// A spectator has flight turned off and every active potion effect removed before the
			// name leaves the spectator cache.
			if (CMS.getInstance().getCache().getSpectatorCache().contains(p.getName().toLowerCase())) {
				p.setAllowFlight(false);
				p.setFlying(false);
				for (PotionEffect effect : p.getActivePotionEffects()) {
					p.removePotionEffect(effect.getType());
				}
				CMS.getInstance().getCache().getSpectatorCache().remove(p.getName().toLowerCase());
			}

			Team team = CMS.getInstance().getTeams().get(rank);
			team.removePlayer(p);

		} catch (Exception ex) {

		}

	}
}
