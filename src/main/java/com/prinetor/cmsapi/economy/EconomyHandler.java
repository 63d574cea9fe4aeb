/*
 * Implements Vault's Economy interface by forwarding the single-account player operations to the
 * economy object from CMS.getInstance().getEconomy(). That object is fetched anew on every call
 * rather than cached. Bank operations, the per-world overloads that take an extra String, the
 * currency names and fractionalDigits all throw UnsupportedOperationException, so callers have to
 * use the name or OfflinePlayer forms. getName and isEnabled are answered here. resetPlayer,
 * removeMoney and getUserFile are extras outside the interface and can only be reached through
 * this class type.
 */
package com.prinetor.cmsapi.economy;

import com.prinetor.cms.CMS;
import com.prinetor.cms.utils.UserFile;

import java.io.File;
import java.util.List;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class EconomyHandler implements Economy {

	/**
	 * Returns the per-user file resolved by UserFile and does not touch the economy object.
	 */
	public File getUserFile(String user) {
		return UserFile.getUserFile(user);
	}

	@Override
	public EconomyResponse bankBalance(String arg0) {
		// Every bank method in this class throws, so Vault callers must not route bank
		// transactions through this provider.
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
	 * The annotation only silences the deprecation warning for the name-based account call, and
	 * the name is forwarded as given.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean createPlayerAccount(String user) {
		return CMS.getInstance().getEconomy().createPlayerAccount(user);
	}

	@Override
	public boolean createPlayerAccount(OfflinePlayer user) {
		return CMS.getInstance().getEconomy().createPlayerAccount(user);
	}

	/**
	 * The second String is Vault's world name; per-world accounts are not handled, so the call
	 * throws.
	 */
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

	@SuppressWarnings("deprecation")
	@Override
	public EconomyResponse depositPlayer(String user, double amount) {
		// The amount is passed through unchanged, so any checks on negative or zero amounts, and
		// the returned response, come from the core economy.
		return CMS.getInstance().getEconomy().depositPlayer(user, amount);
	}

	@Override
	public EconomyResponse depositPlayer(OfflinePlayer user, double amount) {
		return CMS.getInstance().getEconomy().depositPlayer(user, amount);
	}

	public EconomyResponse resetPlayer(String user, double amount) {
		return CMS.getInstance().getEconomy().resetPlayer(user, amount);
	}

	public EconomyResponse resetPlayer(OfflinePlayer user, double amount) {
		return CMS.getInstance().getEconomy().resetPlayer(user, amount);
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
	 * Formatting of the balance text is left wholly to the core economy.
	 */
	@Override
	public String format(double balance) {
		return CMS.getInstance().getEconomy().format(balance);
	}

	@Override
	public int fractionalDigits() {
		// Throws rather than returning a digit count, so code that asks Vault for precision before
		// rounding must handle the exception.
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@SuppressWarnings("deprecation")
	@Override
	public double getBalance(String user) {
		return CMS.getInstance().getEconomy().getBalance(user);
	}

	@Override
	public double getBalance(OfflinePlayer user) {
		return CMS.getInstance().getEconomy().getBalance(user);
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
		// A fixed name that Vault reports for this provider, independent of the core economy.
		return "CMS";
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean has(String user, double amount) {
		return CMS.getInstance().getEconomy().has(user, amount);
	}

	@Override
	public boolean has(OfflinePlayer user, double amount) {
		return CMS.getInstance().getEconomy().has(user, amount);
	}

	@Override
	public boolean has(String arg0, String arg1, double arg2) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean has(OfflinePlayer arg0, String arg1, double arg2) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean hasAccount(String user) {
		return CMS.getInstance().getEconomy().hasAccount(user);
	}

	@Override
	public boolean hasAccount(OfflinePlayer user) {
		return CMS.getInstance().getEconomy().hasAccount(user);
	}

	@Override
	public boolean hasAccount(String arg0, String arg1) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean hasAccount(OfflinePlayer arg0, String arg1) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Throws instead of answering true or false, so even probing for bank support needs a
	 * try/catch.
	 */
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

	@Override
	public boolean isEnabled() {
		// The enabled state follows the CMS plugin as Bukkit's plugin manager sees it, not any
		// flag held by the core economy.
		return Bukkit.getPluginManager().isPluginEnabled(CMS.getInstance());
	}

	@SuppressWarnings("deprecation")
	@Override
	public EconomyResponse withdrawPlayer(String user, double amount) {
		return CMS.getInstance().getEconomy().withdrawPlayer(user, amount);
	}
	
	/**
	 * Returns a plain boolean instead of an EconomyResponse and exists only on this class; it
	 * forwards to the core's removeMoney without checking the balance first.
	 */
	public boolean removeMoney(String user, double amount) {
		return CMS.getInstance().getEconomy().removeMoney(user, amount);
	}

	@Override
	public EconomyResponse withdrawPlayer(OfflinePlayer user, double amount) {
		return CMS.getInstance().getEconomy().withdrawPlayer(user, amount);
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
