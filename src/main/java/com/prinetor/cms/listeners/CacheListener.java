/*
 * Fills the in-memory caches for a player when they join. The join handler only schedules an
 * asynchronous task, so the lookups run off the main thread and the caches can still be empty for
 * a moment after the join. The task copies any current mute, the account object, its rank and
 * sub-rank and, depending on the server type flags, the prison or OP prison ranks and prestiges
 * into their maps. Every map is keyed by the lowercased player name.
 */
package com.prinetor.cms.listeners;

import com.prinetor.cms.CMS;
import com.prinetor.cms.account.Account;
import com.prinetor.cms.api.MuteAPI;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class CacheListener implements Listener {

	@SuppressWarnings("deprecation")
    @EventHandler(priority = EventPriority.LOWEST)
	public void loadInCache(PlayerJoinEvent event) {

		final Player p = event.getPlayer();

		new BukkitRunnable() {

			@Override
			public void run() {

				// Players without a stored account get no cache entries at all, not even for
				// mutes.
				if (!CMS.getInstance().getAccountManager().accountExists(p.getName())) {
					return;
				}

				// The same reason, muter and time triple that CommandListener's onMuteCheck reads
				// before it falls back to MuteAPI.
				if (MuteAPI.isMuted(p.getName())) { // Mutes
					CMS.getInstance().getCache().getMuteCache().getMutes().put(p.getName().toLowerCase(), MuteAPI.getReason(p.getName()));
					CMS.getInstance().getCache().getMuteCache().getMuters().put(p.getName().toLowerCase(), MuteAPI.getMutedBy(p.getName()));
					CMS.getInstance().getCache().getMuteCache().getMuteTimes().put(p.getName().toLowerCase(), MuteAPI.getMuteTime(p.getName()));
				}

				Account account = CMS.getInstance().getAccountManager().getAccount(p); // Account
				CMS.getInstance().getCache().getAccountCache().getAccountCache().put(p.getName().toLowerCase(), account);

				CMS.getInstance().getCache().getRankCache().getRankCache().put(p.getName().toLowerCase(), account.getRank().toString()); // Rank
				CMS.getInstance().getCache().getRankCache().getSubRankCache().put(p.getName().toLowerCase(), account.getSubRank().toString()); // SubRank

				// Both flags are checked independently, so a config with both set to true caches
				// both sets of ranks.
				if (CMS.getInstance().getConfig().getBoolean("Server.isPrison")) {
					CMS.getInstance().getCache().getRankCache().getPrisonRankCache().put(p.getName().toLowerCase(), account.getPrisonRank().toString()); // PrisonRank
					CMS.getInstance().getCache().getRankCache().getPrestigeRankCache().put(p.getName().toLowerCase(), account.getPrestige().toString()); // Prestige
				}

				if (CMS.getInstance().getConfig().getBoolean("Server.isOPPrison")) {
					CMS.getInstance().getCache().getRankCache().getOPPrisonRankCache().put(p.getName().toLowerCase(), account.getOPPrisonRank().toString()); // OPPrisonRank
					CMS.getInstance().getCache().getRankCache().getOPPrestigeRankCache().put(p.getName().toLowerCase(), account.getOPPrestige().toString()); // OPPrestige
				}

			}

		}.runTaskAsynchronously(CMS.getInstance());

	}

}
