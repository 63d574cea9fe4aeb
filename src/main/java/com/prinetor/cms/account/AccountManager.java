/*
 * Reads and writes player rank data in the Accounts table, and permission rows in tables named
 * after servers, through one DatabaseManager connection. Each rank column has a get/set pair that
 * shares one String-valued cache map per column. Values go into both the table and the cache as
 * enum text and are parsed back with valueOf. Every SQLException is caught and logged through
 * CMS.logError, and the method then returns its fallback: false, null, an empty or partial list,
 * or nothing. Account and CMSUser reach the database only through these methods.
 */
package com.prinetor.cms.account;

import com.prinetor.cms.CMS;
import com.prinetor.cms.manager.DatabaseManager;
import com.prinetor.cms.ranks.Prestiges;
import com.prinetor.cms.ranks.PrisonRank;
import com.prinetor.cms.ranks.Rank;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

/**
 * Database access for the Accounts table and the per-server permission tables. The getters check a
 * cache keyed by the lower-cased name before querying, and the setters write their value to that
 * cache too, so a later get sees the write.
 */
public class AccountManager {
	/**
	 * Taken from CMS once, at construction, so the DatabaseManager must exist before this manager
	 * is built. Each query asks it for its connection again.
	 */
	private DatabaseManager dbmanager;
	
	public AccountManager() {
		dbmanager = CMS.getInstance().getDatabaseManager();
	}
	
	/**
	 * Returns the cached Account for the lower-cased name, or builds one and caches it. Building
	 * runs the Account constructor, which queries the database. Names that differ only in case
	 * therefore share one Account.
	 */
	public Account getAccount(Player p) {
		if(CMS.getInstance().getCache().getAccountCache().getAccountCache().containsKey(p.getName().toLowerCase())) {
			return CMS.getInstance().getCache().getAccountCache().getAccountCache().get(p.getName().toLowerCase());
		}else {
			CMS.getInstance().getCache().getAccountCache().getAccountCache().put(p.getName().toLowerCase(), new Account(p));
			return CMS.getInstance().getCache().getAccountCache().getAccountCache().get(p.getName().toLowerCase());
		}
	}
	
	/**
	 * True when at least one row has this exact Name, as the database compares it. Both a missing
	 * row and a query failure give false, so a caller cannot tell them apart.
	 */
	public boolean accountExists(String player){
		try (PreparedStatement preparedStatement = dbmanager.getConnection().prepareStatement("SELECT `Rank` FROM `Accounts` WHERE `Name` = ?;")) {
			preparedStatement.setString(1, player);
			ResultSet rs = preparedStatement.executeQuery();
			return rs.next();
		} catch (SQLException e) {
            CMS.getInstance().logError("An error occured while connecting to the database!", e.getMessage());
        }
		return false;
	}
	
	/**
	 * Writes every rank as its toString text, which the getters later parse with valueOf. So the
	 * text must match an enum constant name or those reads throw. FactionRank is always set to the
	 * literal NONE. No existence check is made here; Account.createAccount guards it.
	 */
	public void putInTable(String player, Rank rank, Rank subrank, PrisonRank prisonrank, Prestiges prestige, PrisonRank opprisonrank, Prestiges opprestige) {
		try (PreparedStatement preparedStatement = dbmanager.getConnection().prepareStatement("INSERT INTO Accounts(`Name`, `Rank`, `Subrank`, `PrisonRank`, `Prestige`, `OPPrisonRank`, `OPPrestige`, `FactionRank`) VALUES (?, ?, ?, ?, ?, ?, ?, ?);")) {
			preparedStatement.setString(1, player);
			preparedStatement.setString(2, rank.toString());
			preparedStatement.setString(3, subrank.toString());
			preparedStatement.setString(4, prisonrank.toString());
			preparedStatement.setString(5, prestige.toString());
			preparedStatement.setString(6, opprisonrank.toString());
			preparedStatement.setString(7, opprestige.toString());
			preparedStatement.setString(8, "NONE");
			preparedStatement.executeUpdate();
		} catch (SQLException e) {
			CMS.getInstance().logError("An error occured while connecting to the database!", e.getMessage());
        }
	}
	
	/**
	 * On a cache miss the value is read from the database and cached as the enum's name under the
	 * lower-cased player name. If several rows share the name, the last one read wins. With no row,
	 * or when the query fails, it returns null and caches nothing.
	 */
	public Rank getRank(String player){
		if(CMS.getInstance().getCache().getRankCache().getRankCache().containsKey(player.toLowerCase())) {
			return Rank.valueOf(CMS.getInstance().getCache().getRankCache().getRankCache().get(player.toLowerCase()));
		}else {
			Rank rank = null;
			
			try (PreparedStatement preparedStatement = dbmanager.getConnection().prepareStatement("SELECT `Rank` FROM `Accounts` WHERE `Name` = ?;")) {
				preparedStatement.setString(1, player);
				ResultSet rs = preparedStatement.executeQuery();
				while(rs.next()){
					rank = Rank.valueOf(rs.getString("Rank"));
				}
			} catch (SQLException e) {
				CMS.getInstance().logError("An error occured while connecting to the database!", e.getMessage());
	        }
			if(rank != null)
				CMS.getInstance().getCache().getRankCache().getRankCache().put(player.toLowerCase(), rank.toString());
			return rank;
		}
	}
	
	/**
	 * The cache write comes after the catch, so it runs even when the UPDATE threw or matched no
	 * row. Later getRank calls then return the new value whatever the table holds. The setters
	 * below follow the same order.
	 */
	public Rank setRank(String player, Rank rank){
		try (PreparedStatement preparedStatement = dbmanager.getConnection().prepareStatement("UPDATE `Accounts` SET `Rank` = ? WHERE `Name` = ?;")) {
			preparedStatement.setString(1, rank.toString());
			preparedStatement.setString(2, player);
			preparedStatement.executeUpdate();
		} catch (SQLException e) {
			CMS.getInstance().logError("An error occured while connecting to the database!", e.getMessage());
        }
		CMS.getInstance().getCache().getRankCache().getRankCache().put(player.toLowerCase(), rank.toString());
		return rank;
	}
	
	/**
	 * Same cache-then-query flow as getRank, reading the SubRank column into the subrank cache.
	 */
	public Rank getSubRank(String player){
		if(CMS.getInstance().getCache().getRankCache().getSubRankCache().containsKey(player.toLowerCase())) {
			return Rank.valueOf(CMS.getInstance().getCache().getRankCache().getSubRankCache().get(player.toLowerCase()));
		}else {
			Rank rank = null;
			
			try (PreparedStatement preparedStatement = dbmanager.getConnection().prepareStatement("SELECT `SubRank` FROM `Accounts` WHERE `Name` = ?;")) {
				preparedStatement.setString(1, player);
				ResultSet rs = preparedStatement.executeQuery();
				while(rs.next()){
					rank = Rank.valueOf(rs.getString("SubRank"));
				}
			} catch (SQLException e) {
				CMS.getInstance().logError("An error occured while connecting to the database!", e.getMessage());
	        }
			if(rank != null)
				CMS.getInstance().getCache().getRankCache().getSubRankCache().put(player.toLowerCase(), rank.toString());
			return rank;
		}
	}
	
	public Rank setSubRank(String player, Rank rank){
		try (PreparedStatement preparedStatement = dbmanager.getConnection().prepareStatement("UPDATE `Accounts` SET `SubRank` = ? WHERE `Name` = ?;")) {
			preparedStatement.setString(1, rank.toString());
			preparedStatement.setString(2, player);
			preparedStatement.executeUpdate();
		} catch (SQLException e) {
			CMS.getInstance().logError("An error occured while connecting to the database!", e.getMessage());
        }
		CMS.getInstance().getCache().getRankCache().getSubRankCache().put(player.toLowerCase(), rank.toString());
		return rank;
	}
	
	/**
	 * Same cache-then-query flow as getRank, for the Prestige column and its own cache map.
	 */
	public Prestiges getPrestige(String player){
		if(CMS.getInstance().getCache().getRankCache().getPrestigeRankCache().containsKey(player.toLowerCase())) {
			return Prestiges.valueOf(CMS.getInstance().getCache().getRankCache().getPrestigeRankCache().get(player.toLowerCase()));
		}else {
			Prestiges prestige = null;
			
			try (PreparedStatement preparedStatement = dbmanager.getConnection().prepareStatement("SELECT `Prestige` FROM `Accounts` WHERE `Name` = ?;")) {
				preparedStatement.setString(1, player);
				ResultSet rs = preparedStatement.executeQuery();
				while(rs.next()){
					prestige = Prestiges.valueOf(rs.getString("Prestige"));
				}
			} catch (SQLException e) {
				CMS.getInstance().logError("An error occured while connecting to the database!", e.getMessage());
	        }
			if(prestige != null)
				CMS.getInstance().getCache().getRankCache().getPrestigeRankCache().put(player.toLowerCase(), prestige.toString());
			return prestige;
		}
	}
	
	/**
	 * Updates OPPrestige, then caches the value in the OP prestige map, which is kept apart from
	 * the normal prestige map.
	 */
	public Prestiges setOPPrestige(String player, Prestiges prestige){
		try (PreparedStatement preparedStatement = dbmanager.getConnection().prepareStatement("UPDATE `Accounts` SET `OPPrestige` = ? WHERE `Name` = ?;")) {
			preparedStatement.setString(1, prestige.toString());
			preparedStatement.setString(2, player);
			preparedStatement.executeUpdate();
		} catch (SQLException e) {
			CMS.getInstance().logError("An error occured while connecting to the database!", e.getMessage());
        }
		CMS.getInstance().getCache().getRankCache().getOPPrestigeRankCache().put(player.toLowerCase(), prestige.toString());
		return prestige;
	}
	
	/**
	 * Same cache-then-query flow as getRank, for OPPrestige.
	 */
	public Prestiges getOPPrestige(String player){
		if(CMS.getInstance().getCache().getRankCache().getOPPrestigeRankCache().containsKey(player.toLowerCase())) {
			return Prestiges.valueOf(CMS.getInstance().getCache().getRankCache().getOPPrestigeRankCache().get(player.toLowerCase()));
		}else {
			Prestiges prestige = null;
			
			try (PreparedStatement preparedStatement = dbmanager.getConnection().prepareStatement("SELECT `OPPrestige` FROM `Accounts` WHERE `Name` = ?;")) {
				preparedStatement.setString(1, player);
				ResultSet rs = preparedStatement.executeQuery();
				while(rs.next()){
					prestige = Prestiges.valueOf(rs.getString("OPPrestige"));
				}
			} catch (SQLException e) {
				CMS.getInstance().logError("An error occured while connecting to the database!", e.getMessage());
	        }
			if(prestige != null)
				CMS.getInstance().getCache().getRankCache().getOPPrestigeRankCache().put(player.toLowerCase(), prestige.toString());
			return prestige;
		}
	}
	
	public Prestiges setPrestige(String player, Prestiges prestige){
		try (PreparedStatement preparedStatement = dbmanager.getConnection().prepareStatement("UPDATE `Accounts` SET `Prestige` = ? WHERE `Name` = ?;")) {
			preparedStatement.setString(1, prestige.toString());
			preparedStatement.setString(2, player);
			preparedStatement.executeUpdate();
		} catch (SQLException e) {
			CMS.getInstance().logError("An error occured while connecting to the database!", e.getMessage());
        }
		CMS.getInstance().getCache().getRankCache().getPrestigeRankCache().put(player.toLowerCase(), prestige.toString());
		return prestige;
	}
	
	/**
	 * Same cache-then-query flow as getRank, for the PrisonRank column.
	 */
	public PrisonRank getPrisonRank(String player){
		if(CMS.getInstance().getCache().getRankCache().getPrisonRankCache().containsKey(player.toLowerCase())) {
			return PrisonRank.valueOf(CMS.getInstance().getCache().getRankCache().getPrisonRankCache().get(player.toLowerCase()));
		}else {
			PrisonRank prisonrank = null;
			
			try (PreparedStatement preparedStatement = dbmanager.getConnection().prepareStatement("SELECT `PrisonRank` FROM `Accounts` WHERE `Name` = ?;")) {
				preparedStatement.setString(1, player);
				ResultSet rs = preparedStatement.executeQuery();
				while(rs.next()){
					prisonrank = PrisonRank.valueOf(rs.getString("PrisonRank"));
				}
			} catch (SQLException e) {
				CMS.getInstance().logError("An error occured while connecting to the database!", e.getMessage());
	        }
			if(prisonrank != null)
				CMS.getInstance().getCache().getRankCache().getPrisonRankCache().put(player.toLowerCase(), prisonrank.toString());
			return prisonrank;
		}
	}
	
	/**
	 * Updates the OP prison-rank column, then caches it in the OP map even if the update failed.
	 */
	public PrisonRank setOPPrisonRank(String player, PrisonRank prank){
		try (PreparedStatement preparedStatement = dbmanager.getConnection().prepareStatement("UPDATE `Accounts` SET `OPPrisonRank` = ? WHERE `Name` = ?;")) {
			preparedStatement.setString(1, prank.toString());
			preparedStatement.setString(2, player);
			preparedStatement.executeUpdate();
		} catch (SQLException e) {
			CMS.getInstance().logError("An error occured while connecting to the database!", e.getMessage());
        }
		CMS.getInstance().getCache().getRankCache().getOPPrisonRankCache().put(player.toLowerCase(), prank.toString());
		return prank;
	}
	
	/**
	 * Same cache-then-query flow as getRank, for OPPrisonRank.
	 */
	public PrisonRank getOPPrisonRank(String player){
		if(CMS.getInstance().getCache().getRankCache().getOPPrisonRankCache().containsKey(player.toLowerCase())) {
			return PrisonRank.valueOf(CMS.getInstance().getCache().getRankCache().getOPPrisonRankCache().get(player.toLowerCase()));
		}else {
			PrisonRank prisonrank = null;
			
			try (PreparedStatement preparedStatement = dbmanager.getConnection().prepareStatement("SELECT `OPPrisonRank` FROM `Accounts` WHERE `Name` = ?;")) {
				preparedStatement.setString(1, player);
				ResultSet rs = preparedStatement.executeQuery();
				while(rs.next()){
					prisonrank = PrisonRank.valueOf(rs.getString("OPPrisonRank"));
				}
			} catch (SQLException e) {
				CMS.getInstance().logError("An error occured while connecting to the database!", e.getMessage());
	        }
			if(prisonrank != null)
				CMS.getInstance().getCache().getRankCache().getOPPrisonRankCache().put(player.toLowerCase(), prisonrank.toString());
			return prisonrank;
		}
	}
	
	/**
	 * Updates the PrisonRank column, then always caches the new value.
	 */
	public PrisonRank setPrisonRank(String player, PrisonRank prank){
		try (PreparedStatement preparedStatement = dbmanager.getConnection().prepareStatement("UPDATE `Accounts` SET `PrisonRank` = ? WHERE `Name` = ?;")) {
			preparedStatement.setString(1, prank.toString());
			preparedStatement.setString(2, player);
			preparedStatement.executeUpdate();
		} catch (SQLException e) {
			CMS.getInstance().logError("An error occured while connecting to the database!", e.getMessage());
        }
		CMS.getInstance().getCache().getRankCache().getPrisonRankCache().put(player.toLowerCase(), prank.toString());
		return prank;
	}
	
	/**
	 * The server argument is pasted into the SQL text as a table name; only the player is bound.
	 * Returns true if the player has any permission row there, and false on no rows or on error.
	 */
	public boolean isInPermTable(String server, String player){
		try (PreparedStatement preparedStatement = dbmanager.getConnection().prepareStatement("SELECT `Permission` FROM `" + server + "` WHERE `Player` = ?;")) {
			preparedStatement.setString(1, player);
			ResultSet rs = preparedStatement.executeQuery();
			return rs.next();
		} catch (SQLException e) {
            CMS.getInstance().logError("An error occured while connecting to the database!", e.getMessage());
        }
		return false;
	}
	
	/**
	 * Inserts one row with no duplicate check, so adding the same permission twice leaves two
	 * rows. The table name comes from server unquoted, unlike the backquoted names in the other
	 * queries.
	 */
	public void putInPermTable(String player, String server, String perm) {
		try (PreparedStatement preparedStatement = dbmanager.getConnection().prepareStatement("INSERT INTO " + server + "(`Player`, `Permission`) VALUES (?, ?);")) {
			preparedStatement.setString(1, player);
			preparedStatement.setString(2, perm);
			preparedStatement.executeUpdate();
		} catch (SQLException e) {
			CMS.getInstance().logError("An error occured while connecting to the database!", e.getMessage());
		}
	}
	
	/**
	 * Queries each server table in the order given and appends every Permission value for the
	 * player. A failing table is logged and skipped, and the remaining tables still run. Example:
	 * servers hub and prison holding 2 and 1 rows give a 3-element array, hub's first. No servers
	 * gives an empty array.
	 */
	public String[] getPermissions(String player, String... server) {
       List<String> list = new ArrayList<>();
       for (String s : server) {
           try (PreparedStatement preparedStatement = dbmanager.getConnection().prepareStatement("SELECT `Permission` FROM `" + s + "` WHERE `Player` = ?;")) {
               preparedStatement.setString(1, player);
               ResultSet rs = preparedStatement.executeQuery();
               while (rs.next()) {
                   String perm = rs.getString("Permission");
                   list.add(perm);
               }
           } catch (SQLException e) {
               CMS.getInstance().logError("An error occured while connecting to the database!", e.getMessage());
           }
       }
       return list.toArray(new String[0]);
   }
	
	/**
	 * One insert per server. A failure on one server is logged inside putInPermTable and does not
	 * stop the rest.
	 */
	public void addPermission(String player, String perm, String... servers) {
		for(String s : servers) {
			putInPermTable(player, s, perm);
		}
	}
	
	/**
	 * The result is true whenever the DELETE runs without an SQLException, including when no row
	 * matched. It is false only when the statement threw.
	 */
	public Boolean removePermission(String player, String perm, String server) {
		Boolean b = false;
		try (PreparedStatement preparedStatement = dbmanager.getConnection().prepareStatement("DELETE FROM `" + server + "` WHERE `Player` = ? AND `Permission` = ?;")) {
			preparedStatement.setString(1, player);
			preparedStatement.setString(2, perm);
			preparedStatement.executeUpdate();
			b = true;
		} catch (SQLException e) {
			CMS.getInstance().logError("An error occured while connecting to the database!", e.getMessage());
        }
		return b;
	}
}
