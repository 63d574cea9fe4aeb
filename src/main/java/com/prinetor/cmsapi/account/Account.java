package com.prinetor.cmsapi.account;

import com.prinetor.cms.CMS;
import com.prinetor.cmsapi.CMSAPI;
import com.prinetor.cmsapi.ranks.Prestiges;
import com.prinetor.cmsapi.ranks.PrisonRank;
import com.prinetor.cmsapi.ranks.Rank;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Wraps a player for rank and prestige queries. Every getter and setter goes through the account
 * manager by player name, so nothing but the existence flag is kept here.
 */
public class Account {
  volatile Player player;
  /**
   * Null until the lookup started in the constructor has run, then true or false.
   */
  volatile Boolean exists;

  /**
   * Prepares account for CMS usage
   * 
   * @param player Player to deal with
   */
  public Account(Player player) {
    // The existence check runs off the main thread; the player is known at once, and
    // createAccount() looks the account up itself if that check has not finished yet.
    this.player = player;
    new BukkitRunnable() {
      @Override
      public void run() {
        if (CMS.getInstance().getAccountManager().accountExists(player.getName())
            || CMS.getInstance().getAccountManager().accountExists(player.getName())) {
          exists = true;
          Account.this.player = player;
        } else {
          Account.this.player = player;
          exists = false;
        }
      }
    }.runTaskAsynchronously(CMSAPI.getAPI());
  }

  /**
   * Creates account for CMS usage
   */
  public void createAccount() {
    AccountManager manager = CMSAPI.getAPI().getAccountManager();
    // New accounts start as GUEST for both rank and subrank, and at PrisonRank.A and Prestiges.ONE
    // on both the regular and the op track.
    if (exists == null) exists = manager.accountExists(player.getName());
    if (!exists) manager.putInTable(player.getName(), Rank.GUEST, Rank.GUEST, PrisonRank.A, Prestiges.ONE,
        PrisonRank.A, Prestiges.ONE);
  }

  /**
   * Returns account owner
   * 
   * @return Account owner
   */
  public Player getPlayer() {
    return player;
  }

  /**
   * Whether player has needed rank
   * 
   * @param message Send message to target
   * @return Target has needed rank
   */
  public boolean hasRank(Rank rank, boolean message) {
    // For Rank a lower identifier is the higher rank. Holding identifier 2 meets a requirement of
    // 3, but holding 4 does not. The prison-rank and prestige checks compare the other way.
    if (getRank().getIdentifier() <= rank.getIdentifier()) {
      return true;
    } else {
      if (message) {
        // Only the Rank messages carry the rank's colour. Prison-rank and prestige messages use
        // bold alone.
        getPlayer().sendMessage(ChatColor.RED + "This requires rank " + rank.getColor() + ChatColor.BOLD.toString()
            + rank.getName().toUpperCase() + ChatColor.RED + "!");
      }
      return false;
    }
  }

  /**
   * Whether player has needed rank
   * 
   * @param message Send message to target
   * @return Target has needed rank
   */
  public boolean hasRank(PrisonRank rank, boolean message) {
    // Here a higher identifier passes: holding 5 meets a requirement of 3.
    if (getPrisonRank().getIdentifier() >= rank.getIdentifier()) {
      return true;
    } else {
      if (message) {
        getPlayer().sendMessage(ChatColor.RED + "This requires rank " + ChatColor.BOLD.toString()
            + rank.getName().toUpperCase() + ChatColor.RED + "!");
      }
      return false;
    }
  }

  /**
   * Whether player has needed rank
   * 
   * @param message Send message to target
   * @return Target has needed rank
   */
  public boolean hasOPPrisonRank(PrisonRank rank, boolean message) {
    // Compares the op-track prison rank, not the regular one, using the same higher-passes rule.
    if (getOPPrisonRank().getIdentifier() >= rank.getIdentifier()) {
      return true;
    } else {
      if (message) {
        getPlayer().sendMessage(ChatColor.RED + "This requires rank " + ChatColor.BOLD.toString()
            + rank.getName().toUpperCase() + ChatColor.RED + "!");
      }
      return false;
    }
  }

  /**
   * Whether player has needed subrank
   * 
   * @param message Send message to target
   * @return Target has needed rank
   */
  public boolean hasSubRank(Rank rank, boolean message) {
    // Uses the same direction as hasRank(Rank): the subrank passes when its identifier is at most
    // the required one.
    if (getSubRank().getIdentifier() <= rank.getIdentifier()) {
      return true;
    } else {
      if (message) {
        getPlayer().sendMessage(ChatColor.RED + "This requires rank " + rank.getColor() + ChatColor.BOLD.toString()
            + rank.getName().toUpperCase() + ChatColor.RED + "!");
      }
      return false;
    }
  }

  /**
   * Whether player has needed prestige
   * 
   * @param message Send message to target
   * @return Target has needed prestige
   */
  public boolean hasPrestige(Prestiges prestige, boolean message) {
    // The prestige is read from the database on each call, so repeated checks see updates made
    // elsewhere.
    if (getPrestige().getIdentifier() >= prestige.getIdentifier()) {
      return true;
    } else {
      if (message) {
        getPlayer().sendMessage(ChatColor.RED + "This requires rank " + ChatColor.BOLD.toString()
            + prestige.getName().toUpperCase() + ChatColor.RED + "!");
      }
      return false;
    }
  }

  /**
   * Whether player has needed op prestige
   * 
   * @param message Send message to target
   * @return Target has needed prestige
   */
  public boolean hasOPPrestige(Prestiges prestige, boolean message) {
    // Checks the op-track prestige, with the same higher-passes rule as hasPrestige.
    if (getOPPrestige().getIdentifier() >= prestige.getIdentifier()) {
      return true;
    } else {
      if (message) {
        getPlayer().sendMessage(ChatColor.RED + "This requires rank " + ChatColor.BOLD.toString()
            + prestige.getName().toUpperCase() + ChatColor.RED + "!");
      }
      return false;
    }
  }

  /**
   * Returns the rank from database
   * 
   * @return Rank from db
   */
  public Rank getRank() {
    return CMSAPI.getAPI().getAccountManager().getRank(getPlayer().getName());
  }

  /**
   * Returns the subrank from database
   * 
   * @return SubRank from db
   */
  public Rank getSubRank() {
    return CMSAPI.getAPI().getAccountManager().getSubRank(getPlayer().getName());
  }

  /**
   * Returns the rank from database
   * 
   * @return Rank from db
   */
  public PrisonRank getPrisonRank() {
    return CMSAPI.getAPI().getAccountManager().getPrisonRank(getPlayer().getName());
  }

  /**
   * Returns the prestige from database
   * 
   * @return Prestige from db
   */
  public Prestiges getPrestige() {
    return CMSAPI.getAPI().getAccountManager().getPrestige(getPlayer().getName());
  }

  /**
   * Returns the correct rank as defined by op-only state
   * 
   * @return PrisonRank state
   */
  public PrisonRank getOPPrisonRank() {
    return CMSAPI.getAPI().getAccountManager().getOPPrisonRank(getPlayer().getName());
  }

  /**
   * Returns the correct prestige as defined by op-only state
   * 
   * @return Prestige state
   */
  public Prestiges getOPPrestige() {
    return CMSAPI.getAPI().getAccountManager().getOPPrestige(getPlayer().getName());
  }

  /*
   * SETTERS
   */

  /**
   * Sets the rank to database
   * 
   * @param rank Rank to set
   * @return Rank being set
   */
  public Rank setRank(Rank rank) {
    return CMSAPI.getAPI().getAccountManager().setRank(getPlayer().getName(), rank);
  }

  /**
   * Sets the subrank to database
   * 
   * @param subrank SubRank to set
   * @return SubRank being set
   */
  public Rank setSubRank(Rank subrank) {
    return CMSAPI.getAPI().getAccountManager().setSubRank(getPlayer().getName(), subrank);
  }

  /**
   * Sets the current prestige to database
   * 
   * @param prestige Prestige to set
   * @return Prestige being set
   */
  public Prestiges setPrestige(Prestiges prestige) {
    return CMSAPI.getAPI().getAccountManager().setPrestige(getPlayer().getName(), prestige);
  }

  /**
   * Sets the current prison rank to database
   * 
   * @param rank PrisonRank to set
   * @return PrisonRank being set
   */
  public PrisonRank setPrisonRank(PrisonRank rank) {
    return CMSAPI.getAPI().getAccountManager().setPrisonRank(getPlayer().getName(), rank);
  }

  /**
   * Sets the prestige to database as defined by op-only state
   * 
   * @param prestige Prestige to set
   * @return Prestige being set
   */
  public Prestiges setOPPrestige(Prestiges prestige) {
    return CMSAPI.getAPI().getAccountManager().setOPPrestige(getPlayer().getName(), prestige);
  }

  /**
   * Sets the prison rank to database as defined by op-only state
   * 
   * @param rank PrisonRank to set
   * @return PrisonRank being set
   */
  public PrisonRank setOPPrisonRank(PrisonRank rank) {
    return CMSAPI.getAPI().getAccountManager().setOPPrisonRank(getPlayer().getName(), rank);
  }
}
