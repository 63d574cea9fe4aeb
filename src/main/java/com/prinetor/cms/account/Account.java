/*
 * Wraps one online Player and answers rank questions about that player's Accounts row. Every rank
 * read and write goes through CMS's AccountManager, keyed by the player's name, so the object
 * itself holds only the Player and a flag for whether the row existed. AccountManager.getAccount
 * builds one instance per lower-cased name and caches it. Until createAccount inserts the row, the
 * getters find nothing and return null, and the has checks call getIdentifier on that result.
 */
package com.prinetor.cms.account;

import com.prinetor.cms.CMS;
import com.prinetor.cms.ranks.Prestiges;
import com.prinetor.cms.ranks.PrisonRank;
import com.prinetor.cms.ranks.Rank;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

public class Account {
	Player p;
	/**
	 * Boxed flag set in the constructor and by createAccount, and read only by createAccount to
	 * avoid inserting the row twice from this instance.
	 */
	Boolean exists;
	
	/**
	 * exists is decided once here; createAccount sets it once it has inserted the row.
	 */
	public Account(Player p){
		if(CMS.getInstance().getAccountManager().accountExists(p.getName())  
				|| CMS.getInstance().getAccountManager().accountExists(p.getName())){
			exists = true;
			this.p = p;
		}else{
			this.p = p;
			exists = false;
		}
	}
	
	/**
	 * Inserts the default row only if no row exists yet. Both the normal and OP tracks start at
	 * prison rank A and prestige ONE, and rank and subrank start at GUEST.
	 */
	public void createAccount(){
		AccountManager manager = CMS.getInstance().getAccountManager();
		if(exists == false){
			manager.putInTable(p.getName(), Rank.GUEST, Rank.GUEST, PrisonRank.A, Prestiges.ONE, 
					PrisonRank.A, Prestiges.ONE);
			exists = true;
		}
	}
	
	public Player getPlayer(){
		return this.p;
	}
	
	/**
	 * For Rank the comparison runs downward: the check passes when the account's identifier is at
	 * most the required one. With an account identifier of 2, a required 3 passes and a required 1
	 * fails. When message is true, a failing check also tells the player which rank is needed.
	 */
	public boolean hasRank(Rank rank, boolean message){
		if(this.getRank().getIdentifier() <= rank.getIdentifier()){
			return true;
		}else{
			if(message == true){
				this.getPlayer().sendMessage(ChatColor.RED + "This requires rank " + rank.getColor() + ChatColor.BOLD.toString() + rank.getName().toUpperCase() + ChatColor.RED + "!");
			}
			return false;
		}
	}
	
	/**
	 * Prison ranks compare upward, unlike Rank: an account identifier of 4 passes a required 3 and
	 * fails a required 5.
	 */
	public boolean hasRank(PrisonRank rank, boolean message){
		if(this.getPrisonRank().getIdentifier() >= rank.getIdentifier()){
			return true;
		}else{
			if(message == true){
				this.getPlayer().sendMessage(ChatColor.RED + "This requires rank " + ChatColor.BOLD.toString() + rank.getName().toUpperCase() + ChatColor.RED + "!");
			}
			return false;
		}
	}
	
	/**
	 * Same upward test as hasRank(PrisonRank), but against the separate OP prison-rank column.
	 */
	public boolean hasOPPrisonRank(PrisonRank rank, boolean message){
		if(this.getOPPrisonRank().getIdentifier() >= rank.getIdentifier()){
			return true;
		}else{
			if(message == true){
				this.getPlayer().sendMessage(ChatColor.RED + "This requires rank " + ChatColor.BOLD.toString() + rank.getName().toUpperCase() + ChatColor.RED + "!");
			}
			return false;
		}
	}
	
	/**
	 * Uses the same downward ordering as hasRank(Rank), applied to the subrank column.
	 */
	public boolean hasSubRank(Rank rank, boolean message){
		if(this.getSubRank().getIdentifier() <= rank.getIdentifier()){
			return true;
		}else{
			if(message == true){
				this.getPlayer().sendMessage(ChatColor.RED + "This requires rank " + rank.getColor() + ChatColor.BOLD.toString() + rank.getName().toUpperCase() + ChatColor.RED + "!");
			}
			return false;
		}
	}
	
	/**
	 * Prestiges compare upward; the failure message reuses the "requires rank" wording with the
	 * prestige's name.
	 */
	public boolean hasPrestige(Prestiges prestige, boolean message){
		if(this.getPrestige().getIdentifier() >= prestige.getIdentifier()){
			return true;
		}else{
			if(message == true){
				this.getPlayer().sendMessage(ChatColor.RED + "This requires rank " + ChatColor.BOLD.toString() + prestige.getName().toUpperCase() + ChatColor.RED + "!");
			}
			return false;
		}
	}
	
	public boolean hasOPPrestige(Prestiges prestige, boolean message){
		if(this.getOPPrestige().getIdentifier() >= prestige.getIdentifier()){
			return true;
		}else{
			if(message == true){
				this.getPlayer().sendMessage(ChatColor.RED + "This requires rank " + ChatColor.BOLD.toString() + prestige.getName().toUpperCase() + ChatColor.RED + "!");
			}
			return false;
		}
	}
	
	/**
	 * Each getter makes a fresh AccountManager call, which serves from its cache or queries the
	 * database. A result is never held on this object.
	 */
	public Rank getRank(){
		return CMS.getInstance().getAccountManager().getRank(getPlayer().getName());
	}
	
	public Rank getSubRank(){
		return CMS.getInstance().getAccountManager().getSubRank(getPlayer().getName());
	}
	
	public PrisonRank getPrisonRank(){
		return CMS.getInstance().getAccountManager().getPrisonRank(getPlayer().getName());
	}
	
	public Prestiges getPrestige(){
		return CMS.getInstance().getAccountManager().getPrestige(getPlayer().getName());
	}
	
	public PrisonRank getOPPrisonRank(){
		return CMS.getInstance().getAccountManager().getOPPrisonRank(getPlayer().getName());
	}
	
	public Prestiges getOPPrestige(){
		return CMS.getInstance().getAccountManager().getOPPrestige(getPlayer().getName());
	}
	
	/**
	 * Setters write the database and the cache through AccountManager, then return the value they
	 * were given.
	 */
	public Rank setRank(Rank rank){
		return CMS.getInstance().getAccountManager().setRank(getPlayer().getName(), rank);
	}
	
	public Rank setSubRank(Rank subrank){
		return CMS.getInstance().getAccountManager().setSubRank(getPlayer().getName(), subrank);
	}
	
	public Prestiges setPrestige(Prestiges prestige){
		return CMS.getInstance().getAccountManager().setPrestige(getPlayer().getName(), prestige);
	}
	
	public PrisonRank setPrisonRank(PrisonRank rank){
		return CMS.getInstance().getAccountManager().setPrisonRank(getPlayer().getName(), rank);
	}
	
	public Prestiges setOPPrestige(Prestiges prestige){
		return CMS.getInstance().getAccountManager().setOPPrestige(getPlayer().getName(), prestige);
	}
	
	public PrisonRank setOPPrisonRank(PrisonRank rank){
		return CMS.getInstance().getAccountManager().setOPPrisonRank(getPlayer().getName(), rank);
	}
}
