/*
 * Cancels any entity-on-entity damage where either side is a player listed in the spectator cache.
 */
package com.prinetor.cms.listeners;

import com.prinetor.cms.CMS;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Spectators (SpectateCommand's cache, lower-cased names) can neither hit nor be hit.
 */
public class SpectateListener implements Listener {

	@EventHandler
	public void onDamage(EntityDamageByEntityEvent event) {
		if(isSpectating(event.getDamager()) || isSpectating(event.getEntity())) {
			event.setCancelled(true);
		}
	}
	
	private boolean isSpectating(Entity entity) {
		// The cache holds lower-cased names, so the name is lowered before the lookup; non-players
		// are never spectators.
		return entity instanceof Player && CMS.getInstance().getCache().getSpectatorCache().contains(entity.getName().toLowerCase());
	}
}
