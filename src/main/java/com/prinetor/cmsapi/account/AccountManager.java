package com.prinetor.cmsapi.account;

import com.prinetor.cms.CMS;
import com.prinetor.cmsapi.ranks.Prestiges;
import com.prinetor.cmsapi.ranks.PrisonRank;
import com.prinetor.cmsapi.ranks.Rank;

import org.bukkit.entity.Player;

/**
 * Bridges this API's rank enums to the CMS core's enums. Each conversion matches by name through
 * valueOf(toString()), so every constant here needs a same-named constant on the other side.
 * Otherwise valueOf throws IllegalArgumentException. A null enum argument throws
 * NullPointerException from toString().
 */
public class AccountManager {

  /**
   * Returns the instance of Account class
   * 
   * @param player Player to get
   * @return Instance of Account class
   */
  public Account getAccount(Player player) {
    // Builds a new Account on every call, and each one starts its own asynchronous existence
    // lookup.
    return new Account(player);
  }

  /**
   * Whether given account exists in database
   * 
   * @param player Player to check
   * @return Whether the account exists
   */
  public boolean accountExists(String player) {
    return CMS.getInstance().getAccountManager().accountExists(player);
  }

  /**
   * Puts player in account table
   * 
   * @param player        Player to put
   * @param rank          Rank to insert
   * @param subrank       SubRank to insert
   * @param prisonrank    PrisonRank to insert
   * @param prestige      Prestige to insert
   * @param opprisonrank  OPRank to insert
   * @param opprestige    OPPrestige to insert
   */
  public void putInTable(String player, Rank rank, Rank subrank, PrisonRank prisonrank, Prestiges prestige,
      PrisonRank opprisonrank, Prestiges opprestige) {
    // All six enums are converted before the call is made, so one unmatched name throws before
    // anything is written.
    CMS.getInstance().getAccountManager().putInTable(player,
        com.prinetor.cms.ranks.Rank.valueOf(rank.toString()),
        com.prinetor.cms.ranks.Rank.valueOf(subrank.toString()),
        com.prinetor.cms.ranks.PrisonRank.valueOf(prisonrank.toString()),
        com.prinetor.cms.ranks.Prestiges.valueOf(prestige.toString()),
        com.prinetor.cms.ranks.PrisonRank.valueOf(opprisonrank.toString()),
        com.prinetor.cms.ranks.Prestiges.valueOf(opprestige.toString()));
  }

  /*
   * RANK STUFF
   */

  /**
   * Returns the rank from database
   * 
   * @param player Player to get rank from
   * @return Rank from db
   */
  public Rank getRank(String player) {
    // Reads from the core on every call. A core rank with no same-named constant here throws
    // IllegalArgumentException. A player without an account gives null, as do the other getters.
    com.prinetor.cms.ranks.Rank rrank = CMS.getInstance().getAccountManager().getRank(player);
    return rrank == null ? null : Rank.valueOf(rrank.toString());
  }

  /**
   * Sets the rank to database
   * 
   * @param player Player to set rank for
   * @param rank   Rank to set
   * @return Rank being set
   */
  public Rank setRank(String player, Rank rank) {
    com.prinetor.cms.ranks.Rank rrank = com.prinetor.cms.ranks.Rank.valueOf(rank.toString());
    CMS.getInstance().getAccountManager().setRank(player, rrank);
    // Returns the argument as passed, not a value read back from the database.
    return rank;
  }

  /**
   * Returns the rank from database
   * 
   * @param player Player to get subrank from
   * @return SubRank from db
   */
  public Rank getSubRank(String player) {
    com.prinetor.cms.ranks.Rank rrank = CMS.getInstance().getAccountManager().getSubRank(player);
    return rrank == null ? null : Rank.valueOf(rrank.toString());
  }

  /**
   * Sets the subrank to database
   * 
   * @param player Player to set subrank for
   * @param rank   SubRank to set
   * @return SubRank being set
   */
  public Rank setSubRank(String player, Rank rank) {
    com.prinetor.cms.ranks.Rank rrank = com.prinetor.cms.ranks.Rank.valueOf(rank.toString());
    CMS.getInstance().getAccountManager().setSubRank(player, rrank);
    return rank;
  }

  /*
   * PRESTIGE STUFF
   */

  /**
   * Returns the prestige from database
   * 
   * @param player Player to get prestige for
   * @return Prestige from db
   */
  public Prestiges getPrestige(String player) {
    com.prinetor.cms.ranks.Prestiges rank = CMS.getInstance().getAccountManager().getPrestige(player);
    return rank == null ? null : Prestiges.valueOf(rank.toString());
  }

  /**
   * Sets the prestige to database as defined by op-only state
   * 
   * @param player   Player to set prestige for
   * @param prestige Prestige to set
   * @return Prestige being set
   */
  public Prestiges setOPPrestige(String player, Prestiges prestige) {
    // Writes only the op-track prestige. setPrestige writes the regular one.
    com.prinetor.cms.ranks.Prestiges rank = com.prinetor.cms.ranks.Prestiges.valueOf(prestige.toString());
    CMS.getInstance().getAccountManager().setOPPrestige(player, rank);
    return prestige;
  }

  /**
   * Returns the correct prestige as defined by op-only state
   * 
   * @param player Player to get prestige for
   * @return Prestige state
   */
  public Prestiges getOPPrestige(String player) {
    com.prinetor.cms.ranks.Prestiges rank = CMS.getInstance().getAccountManager().getOPPrestige(player);
    return rank == null ? null : Prestiges.valueOf(rank.toString());
  }

  /**
   * Sets the current prestige to database
   * 
   * @param player   Player to set prestige for
   * @param prestige Prestige to set
   * @return Prestige being set
   */
  public Prestiges setPrestige(String player, Prestiges prestige) {
    com.prinetor.cms.ranks.Prestiges rank = com.prinetor.cms.ranks.Prestiges.valueOf(prestige.toString());
    CMS.getInstance().getAccountManager().setPrestige(player, rank);
    return prestige;
  }

  /*
   * PRISON RANK STUFF
   */

  /**
   * Returns the prison rank from database
   * 
   * @param player Player to get prison rank for
   * @return PrisonRank from db
   */
  public PrisonRank getPrisonRank(String player) {
    com.prinetor.cms.ranks.PrisonRank rank = CMS.getInstance().getAccountManager().getPrisonRank(player);
    return rank == null ? null : PrisonRank.valueOf(rank.toString());
  }

  /**
   * Sets the prison rank to database as defined by opstate
   * 
   * @param player Player to set
   * @param prank  PrisonRank to set
   * @return PrisonRank being set
   */
  public PrisonRank setOPPrisonRank(String player, PrisonRank prank) {
    // Writes only the op-track prison rank. setPrisonRank writes the regular one.
    com.prinetor.cms.ranks.PrisonRank rank = com.prinetor.cms.ranks.PrisonRank.valueOf(prank.toString());
    CMS.getInstance().getAccountManager().setOPPrisonRank(player, rank);
    return prank;
  }

  /**
   * Returns the prison rank from database
   * 
   * @param player Player to get prison rank for
   * @return PrisonRank from db
   */
  public PrisonRank getOPPrisonRank(String player) {
    // Reads the op-track value, which can differ from the regular prison rank returned by
    // getPrisonRank.
    com.prinetor.cms.ranks.PrisonRank rank = CMS.getInstance().getAccountManager().getOPPrisonRank(player);
    return rank == null ? null : PrisonRank.valueOf(rank.toString());
  }

  /**
   * Sets the current prison rank to database
   * 
   * @param player Player to set rank for
   * @param prank  PrisonRank to set
   * @return PrisonRank being set
   */
  public PrisonRank setPrisonRank(String player, PrisonRank prank) {
    com.prinetor.cms.ranks.PrisonRank rank = com.prinetor.cms.ranks.PrisonRank.valueOf(prank.toString());
    CMS.getInstance().getAccountManager().setPrisonRank(player, rank);
    return prank;
  }

  /**
   * Returns whether given player is in permissions table
   * 
   * @param server Server to search from
   * @param player Player to be searched
   * @return Whether player is in given table
   */
  public boolean isInPermTable(String server, String player) {
    return CMS.getInstance().getAccountManager().isInPermTable(server, player);
  }

  /**
   * Puts player in table with a permission
   * 
   * @param player Player to put
   * @param server Server to put in
   * @param perm   Permission to give
   */
  public void putInPermTable(String player, String server, String perm) {
    CMS.getInstance().getAccountManager().putInPermTable(player, server, perm);
  }

  /**
   * Returns array of permissions for given servers
   * 
   * @param player Player to get from
   * @param server Server to get from
   * @return Permissions in server
   */
  public String[] getPermissions(String player, String... server) {
    // The servers arrive as a varargs array and are forwarded unchanged. The result comes straight
    // from the core.
    return CMS.getInstance().getAccountManager().getPermissions(player, server);
  }

  /**
   * Inserts a permission to array of servers
   * 
   * @param player  Player to add
   * @param perm    Permission to add
   * @param servers Servers to insert to
   */
  public void addPermission(String player, String perm, String... servers) {
    CMS.getInstance().getAccountManager().addPermission(player, perm, servers);
  }

  /**
   * Removes/Ungrants a permission from a server
   * 
   * @param player Player to remove
   * @param perm   Permission to remove
   * @param server Server to remove from
   * @return Whether removal was successful
   */
  public Boolean removePermission(String player, String perm, String server) {
    return CMS.getInstance().getAccountManager().removePermission(player, perm, server);
  }
}
