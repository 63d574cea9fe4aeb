package com.prinetor.cms.api;

import com.prinetor.cms.CMS;
import com.prinetor.cms.ranks.Rank;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player's rank or subrank changes. Cancelling it writes the previous rank (or
 * subrank) back through the account manager, so listeners see the change as already applied.
 */
public class RankChangeEvent extends Event implements Cancellable {

	private String player;
	private Rank rankto;
	private Rank rankfrom;
	/**
	 * Bukkit needs one static HandlerList per event class, returned by both getHandlers and
	 * getHandlerList.
	 */
	private static final HandlerList handlers = new HandlerList();
	private Boolean cancelled = false;
	private Boolean online;
	private Player p;
	private Boolean subrank = false;
	
	/**
	 * A subrank change: the ranks are subranks, and cancelling restores the subrank.
	 */
	public RankChangeEvent(String player, Boolean online, Rank rankto, Rank rankfrom, Boolean subrank){
		this(player, online, rankto, rankfrom);
		this.subrank = subrank;
	}
	
	public RankChangeEvent(String player, Boolean online, Rank rankto, Rank rankfrom){
		this.player = player;
		this.rankto = rankto;
		this.rankfrom = rankfrom;
		this.online = online;
		// The Player handle is looked up only for online players, so getPlayer returns null
		// otherwise.
		if(online){
			p = Bukkit.getPlayer(player);
		}
	}
	
	public Player getPlayer(){
		return p;
	}
	
	public Boolean isOnline(){
		return online;
	}
	
	public Rank getRankFrom(){
		return rankfrom;
	}
	
	public Rank getRankTo(){
		return rankto;
	}
	
	public String getName(){
		return player;
	}
	
	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList(){
		return handlers;
	}

	@Override
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
		// Cancelling restores the previous rank or subrank
		if(cancelled && subrank){
			CMS.getInstance().getAccountManager().setSubRank(getName(), getRankFrom());
		} else if(cancelled){
			CMS.getInstance().getAccountManager().setRank(getName(), getRankFrom());
		}
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}
	
}
