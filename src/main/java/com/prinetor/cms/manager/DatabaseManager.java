package com.prinetor.cms.manager;

import com.prinetor.cms.CMS;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Holds the one MySQL connection of the plugin and creates the tables it uses.
 */
public class DatabaseManager {
	
	private String host, database, username, password;
	private int port;
	private Connection connection;
	
	public DatabaseManager(String host, int port, String database, String username, String password) {
		this.host = host;
		this.port = port;
		this.database = database;
		this.username = username;
		this.password = password;
	}
	
	/**
	 * Opens jdbc:mysql://host:port/database and creates the missing tables. A failure is only
	 * logged, so the plugin keeps running without a connection.
	 */
	public void openConnection() {
		try {
			connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, username, password);
			createTables();
		} catch (SQLException e) {
			CMS.getInstance().logError("An error occured while connecting to the database!", e.getMessage());
		}
	}
	
	public void closeConnection() {
		if(connection == null)
			return;
		try {
			connection.close();
		} catch (SQLException e) {
			CMS.getInstance().logError("An error occured while connecting to the database!", e.getMessage());
		}
	}
	
	/**
	 * True only for an open connection that still answers.
	 */
	public boolean isConnected() {
		try {
			return connection != null && connection.isValid(2);
		} catch (SQLException e) {
			return false;
		}
	}
	
	public Connection getConnection() {
		return connection;
	}
	
	/**
	 * The first column of the first row, null when there is no row or the query failed.
	 */
	public Object get(String sql, Object... values) {
		try (PreparedStatement preparedStatement = connection.prepareStatement(sql)) {
			for(int i = 0; i < values.length; i++)
				preparedStatement.setObject(i + 1, values[i]);
			ResultSet rs = preparedStatement.executeQuery();
			if(rs.next())
				return rs.getObject(1);
		} catch (SQLException e) {
			CMS.getInstance().logError("An error occured while connecting to the database!", e.getMessage());
		}
		return null;
	}
	
	public void update(String sql, Object... values) {
		try (PreparedStatement preparedStatement = connection.prepareStatement(sql)) {
			for(int i = 0; i < values.length; i++)
				preparedStatement.setObject(i + 1, values[i]);
			preparedStatement.executeUpdate();
		} catch (SQLException e) {
			CMS.getInstance().logError("An error occured while connecting to the database!", e.getMessage());
		}
	}
	
	/**
	 * Names are compared with the default case-insensitive collation, so "Steve" finds "steve".
	 * One permission table is made for each name in Server.Permissions.Servers.
	 */
	private void createTables() throws SQLException {
		try (Statement statement = connection.createStatement()) {
			statement.executeUpdate("CREATE TABLE IF NOT EXISTS `Accounts` (`Name` VARCHAR(64), `Rank` VARCHAR(64), `SubRank` VARCHAR(64), `PrisonRank` VARCHAR(64), `Prestige` VARCHAR(64), `OPPrisonRank` VARCHAR(64), `OPPrestige` VARCHAR(64), `FactionRank` VARCHAR(64));");
			statement.executeUpdate("CREATE TABLE IF NOT EXISTS `Admins` (`Admins` VARCHAR(64));");
			statement.executeUpdate("CREATE TABLE IF NOT EXISTS `AllowedIPs` (`IP` VARCHAR(64));");
			statement.executeUpdate("CREATE TABLE IF NOT EXISTS `Bans` (`Name` VARCHAR(64) PRIMARY KEY, `BannedBy` VARCHAR(64), `Time` BIGINT, `Reason` TEXT);");
			statement.executeUpdate("CREATE TABLE IF NOT EXISTS `IPBans` (`IP` VARCHAR(64) PRIMARY KEY, `BannedBy` VARCHAR(64), `Reason` TEXT);");
			statement.executeUpdate("CREATE TABLE IF NOT EXISTS `Mutes` (`Name` VARCHAR(64) PRIMARY KEY, `MutedBy` VARCHAR(64), `Time` BIGINT, `Reason` TEXT);");
			statement.executeUpdate("CREATE TABLE IF NOT EXISTS `PlayerInfo` (`Name` VARCHAR(64) PRIMARY KEY, `IP` VARCHAR(64), `Bans` INT, `Warns` INT, `Mutes` INT, `Kicks` INT);");
			for(String server : CMS.getInstance().getConfig().getStringList("Server.Permissions.Servers")) {
				statement.executeUpdate("CREATE TABLE IF NOT EXISTS `" + server + "` (`Player` VARCHAR(64), `Permission` VARCHAR(255));");
			}
		}
	}
}
