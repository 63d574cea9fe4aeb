package com.prinetor.cms.listeners.v1_9;

import com.prinetor.cms.CMS;
import com.prinetor.cms.api.RankChangeEvent;
import com.prinetor.cms.listeners.JoinListener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/**
 * On 1.9 servers the team and tab name of an online player follow a rank change. They are set
 * again here once the change stands, so a cancelled change shows the rank put back.
 */
public class ChangeListener implements Listener {

	@EventHandler(priority = EventPriority.MONITOR)
	public void onRankChange(RankChangeEvent event) {
		if(event.isOnline()) {
			JoinListener.setTab(event.getPlayer(), CMS.getInstance().getAccountManager().getAccount(event.getPlayer()));
		}
	}
}
