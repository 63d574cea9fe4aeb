/*
 * Implements Vault's Economy interface on top of per-player YAML files found through
 * UserFile.getUserFile, storing each balance as a double under the Balance key. Each balance
 * method loads the file fresh, reads or changes Balance, and saves it back, so nothing is kept in
 * memory between calls and the file on disk is the only store. The name-based and OfflinePlayer
 * player-account methods do the work; every bank, world-specific and currency-name method throws
 * UnsupportedOperationException. Each OfflinePlayer overload reaches the same file through the
 * player's name. resetPlayer and removeMoney are additions outside the interface, and the rank
 * commands use removeMoney together with getBalance.
 */
package com.prinetor.cms.economy;

import com.prinetor.cms.CMS;
import com.prinetor.cms.utils.UserFile;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;

public class EconomyHandler implements Economy {

	/**
	 * This message goes into every EconomyResponse built here, successful ones included.
	 */
	private String error = "[CMS] An economy error occured! Please contact sampledev about this!";
	
	/**
	 * Each method uses this to find the player's file, so all of them resolve the same name to the
	 * same file.
	 */
	public File getUserFile(String s){
		return UserFile.getUserFile(s);
	}
	
	@Override
	public EconomyResponse bankBalance(String arg0) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public EconomyResponse bankDeposit(String arg0, double arg1) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public EconomyResponse bankHas(String arg0, double arg1) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public EconomyResponse bankWithdraw(String arg0, double arg1) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public EconomyResponse createBank(String arg0, String arg1) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public EconomyResponse createBank(String arg0, OfflinePlayer arg1) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * An existing Balance is kept, and a missing one is set to Server.Economy.starting-balance,
	 * which reads as 0.0 when that config key is absent. The file is saved in both cases, and a
	 * save error is only printed. The result checks the loaded configuration, not the file.
	 */
	@Override
	public boolean createPlayerAccount(String user) {
		File userfile = getUserFile(user);
		YamlConfiguration userconfig = YamlConfiguration.loadConfiguration(userfile);
		if(!userconfig.contains("Balance")){
			userconfig.set("Balance", CMS.getInstance().getConfig().getDouble("Server.Economy.starting-balance"));
		}
		try {
			userconfig.save(userfile);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return userconfig.contains("Balance");
	}

	/**
	 * Same steps as the String overload, using the player's name to find the file.
	 */
	@Override
	public boolean createPlayerAccount(OfflinePlayer user) {
		File userfile = getUserFile(user.getName());
		YamlConfiguration userconfig = YamlConfiguration.loadConfiguration(userfile);
		if(!userconfig.contains("Balance")){
			userconfig.set("Balance", CMS.getInstance().getConfig().getDouble("Server.Economy.starting-balance"));
		}
		try {
			userconfig.save(userfile);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return userconfig.contains("Balance");
	}

	@Override
	public boolean createPlayerAccount(String arg0, String arg1) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean createPlayerAccount(OfflinePlayer arg0, String arg1) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String currencyNamePlural() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String currencyNameSingular() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public EconomyResponse deleteBank(String arg0) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Negative amounts are refused before any change, and a missing Balance reads as 0.0. E.g.
	 * 100.0 plus 25.0 is saved as 125.0 and reported as the response balance. A save error gives
	 * FAILURE with balance 0.
	 */
	@Override
	public EconomyResponse depositPlayer(String user, double amount) {
		File userfile = getUserFile(user);
		YamlConfiguration userconfig = YamlConfiguration.loadConfiguration(userfile);
		if(amount < 0){
			return new EconomyResponse(amount, 0, ResponseType.FAILURE, error);
		}
		userconfig.set("Balance", userconfig.getDouble("Balance") + amount);
		try {
			userconfig.save(userfile);
		} catch (IOException ex) {
			ex.printStackTrace();
			return new EconomyResponse(amount, 0, ResponseType.FAILURE, error);
		}
		// Read back from the in-memory configuration just saved, so it equals the sum just stored.
		double balance = userconfig.getDouble("Balance");
		return new EconomyResponse(amount, balance, ResponseType.SUCCESS, error);
	}

	/**
	 * Same steps as the String overload, reaching the file by player name.
	 */
	@Override
	public EconomyResponse depositPlayer(OfflinePlayer user, double amount) {
		File userfile = getUserFile(user.getName());
		YamlConfiguration userconfig = YamlConfiguration.loadConfiguration(userfile);
		if(amount < 0){
			return new EconomyResponse(amount, 0, ResponseType.FAILURE, error);
		}
		userconfig.set("Balance", userconfig.getDouble("Balance") + amount);
		try {
			userconfig.save(userfile);
		} catch (IOException ex) {
			ex.printStackTrace();
			return new EconomyResponse(amount, 0, ResponseType.FAILURE, error);
		}
		double balance = userconfig.getDouble("Balance");
		return new EconomyResponse(amount, balance, ResponseType.SUCCESS, error);
	}

	/**
	 * Overwrites Balance with amount instead of adding to it, e.g. a balance of 300.0 reset with
	 * 50.0 becomes 50.0. Zero is accepted and negative amounts fail without a change.
	 */
	public EconomyResponse resetPlayer(String user, double amount) {
		File userfile = getUserFile(user);
		YamlConfiguration userconfig = YamlConfiguration.loadConfiguration(userfile);
		if(amount < 0){
			return new EconomyResponse(amount, 0, ResponseType.FAILURE, error);
		}
		userconfig.set("Balance", amount);
		try {
			userconfig.save(userfile);
		} catch (IOException ex) {
			ex.printStackTrace();
			return new EconomyResponse(amount, 0, ResponseType.FAILURE, error);
		}
		double balance = userconfig.getDouble("Balance");
		return new EconomyResponse(amount, balance, ResponseType.SUCCESS, error);
	}
	
	/**
	 * Same as the String overload, resolving the file by the player's name.
	 */
	public EconomyResponse resetPlayer(OfflinePlayer user, double amount) {
		File userfile = getUserFile(user.getName());
		YamlConfiguration userconfig = YamlConfiguration.loadConfiguration(userfile);
		if(amount < 0){
			return new EconomyResponse(amount, 0, ResponseType.FAILURE, error);
		}
		userconfig.set("Balance", amount);
		try {
			userconfig.save(userfile);
		} catch (IOException ex) {
			ex.printStackTrace();
			return new EconomyResponse(amount, 0, ResponseType.FAILURE, error);
		}
		double balance = userconfig.getDouble("Balance");
		return new EconomyResponse(amount, balance, ResponseType.SUCCESS, error);
	}
	
	@Override
	public EconomyResponse depositPlayer(String arg0, String arg1, double arg2) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public EconomyResponse depositPlayer(OfflinePlayer arg0, String arg1, double arg2) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * BigDecimal.valueOf uses the double's canonical string, so 1500.0 becomes "1500.0", with no
	 * currency sign or digit grouping added.
	 */
	@Override
	public String format(double balance) {
		return String.valueOf(BigDecimal.valueOf(balance));
	}

	@Override
	public int fractionalDigits() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * A file without a Balance key reads as 0, the same value getDouble would give for an absent
	 * key.
	 */
	@Override
	public double getBalance(String user) {
		File userfile = getUserFile(user);
		YamlConfiguration userconfig = YamlConfiguration.loadConfiguration(userfile);
		if(!userconfig.contains("Balance")){
			return 0;
		}
		return userconfig.getDouble("Balance");
	}

	/**
	 * Same lookup as the String overload, by player name.
	 */
	@Override
	public double getBalance(OfflinePlayer user) {
		File userfile = getUserFile(user.getName());
		YamlConfiguration userconfig = YamlConfiguration.loadConfiguration(userfile);
		if(!userconfig.contains("Balance")){
			return 0;
		}
		return userconfig.getDouble("Balance");
	}

	@Override
	public double getBalance(String arg0, String arg1) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public double getBalance(OfflinePlayer arg0, String arg1) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public List<String> getBanks() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String getName() {
		return "CMS";
	}

	/**
	 * A missing Balance counts as 0, e.g. a balance of 10.0 has 10.0 but not 10.01, and has(user,
	 * 0) holds for every user.
	 */
	@Override
	public boolean has(String user, double amount) {
		File userfile = getUserFile(user);
		YamlConfiguration userconfig = YamlConfiguration.loadConfiguration(userfile);
		double balance = (!userconfig.contains("Balance") ? 0 : userconfig.getDouble("Balance"));
		if(balance >= amount){
			return true;
		}
		return false;
	}

	/**
	 * Same comparison as the String overload, locating the file by player name.
	 */
	@Override
	public boolean has(OfflinePlayer user, double amount) {
		File userfile = getUserFile(user.getName());
		YamlConfiguration userconfig = YamlConfiguration.loadConfiguration(userfile);
		double balance = (!userconfig.contains("Balance") ? 0 : userconfig.getDouble("Balance"));
		if(balance >= amount){
			return true;
		}
		return false;
	}

	@Override
	public boolean has(String arg0, String arg1, double arg2) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean has(OfflinePlayer arg0, String arg1, double arg2) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Only checks that the player's file exists; whether it holds a Balance key is not looked at.
	 */
	@Override
	public boolean hasAccount(String user) {
		File userfile = getUserFile(user);
		return userfile.exists();
	}

	@Override
	public boolean hasAccount(OfflinePlayer user) {
		File userfile = getUserFile(user.getName());
		return userfile.exists();
	}

	@Override
	public boolean hasAccount(String arg0, String arg1) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean hasAccount(OfflinePlayer arg0, String arg1) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean hasBankSupport() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public EconomyResponse isBankMember(String arg0, String arg1) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public EconomyResponse isBankMember(String arg0, OfflinePlayer arg1) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public EconomyResponse isBankOwner(String arg0, String arg1) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public EconomyResponse isBankOwner(String arg0, OfflinePlayer arg1) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Reports whether this plugin is enabled in the server's plugin manager, so the economy turns
	 * off with the plugin.
	 */
	@Override
	public boolean isEnabled() {
		return Bukkit.getPluginManager().isPluginEnabled(CMS.getInstance());
	}

	/**
	 * Negative amounts are refused, but the amount is not compared with the balance. E.g.
	 * withdrawing 80.0 from 50.0 stores -30.0, so callers that must not go below zero check has()
	 * or getBalance first. The rank commands do this with getBalance.
	 */
	@Override
	public EconomyResponse withdrawPlayer(String user, double amount) {
		File userfile = getUserFile(user);
		YamlConfiguration userconfig = YamlConfiguration.loadConfiguration(userfile);
		if(amount < 0){
			return new EconomyResponse(amount, 0, ResponseType.FAILURE, error);
		}
		userconfig.set("Balance", userconfig.getDouble("Balance") - amount);
		try {
			userconfig.save(userfile);
		} catch (IOException ex) {
			ex.printStackTrace();
			return new EconomyResponse(amount, 0, ResponseType.FAILURE, error);
		}
		double balance = userconfig.getDouble("Balance");
		return new EconomyResponse(amount, balance, ResponseType.SUCCESS, error);
	}
	
	/**
	 * Applies amount as given, with none of withdrawPlayer's checks, and reports only the save. It
	 * returns true after a successful save and false after an IOException, whose stack trace is
	 * printed.
	 */
	public boolean removeMoney(String user, double amount){
		File userfile = getUserFile(user);
		YamlConfiguration userconfig = YamlConfiguration.loadConfiguration(userfile);
		userconfig.set("Balance", userconfig.getDouble("Balance") - amount);
		try {
			userconfig.save(userfile);
			return true;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Same steps as the String overload, with the file found by player name.
	 */
	@Override
	public EconomyResponse withdrawPlayer(OfflinePlayer user, double amount) {
		File userfile = getUserFile(user.getName());
		YamlConfiguration userconfig = YamlConfiguration.loadConfiguration(userfile);
		if(amount < 0){
			return new EconomyResponse(amount, 0, ResponseType.FAILURE, error);
		}
		userconfig.set("Balance", userconfig.getDouble("Balance") - amount);
		try {
			userconfig.save(userfile);
		} catch (IOException ex) {
			ex.printStackTrace();
			return new EconomyResponse(amount, 0, ResponseType.FAILURE, error);
		}
		double balance = userconfig.getDouble("Balance");
		return new EconomyResponse(amount, balance, ResponseType.SUCCESS, error);
	}

	@Override
	public EconomyResponse withdrawPlayer(String arg0, String arg1, double arg2) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public EconomyResponse withdrawPlayer(OfflinePlayer arg0, String arg1, double arg2) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
	
}
