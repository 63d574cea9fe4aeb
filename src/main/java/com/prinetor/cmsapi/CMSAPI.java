package com.prinetor.cmsapi;

import com.prinetor.cms.CMS;
import com.prinetor.cms.api.addons.CMSCmd;
import com.prinetor.cms.ranks.rankup.RankupManager;
import com.prinetor.cms.utils.Cache;
import com.prinetor.cmsapi.account.AccountManager;
import com.prinetor.cmsapi.economy.EconomyHandler;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin-facing facade. Most calls go to the CMS singleton at call time. The account manager and
 * economy handler are held on this instance instead.
 */
public class CMSAPI extends JavaPlugin {

  /**
   * Set only in onEnable, so getAPI() returns null until the plugin is enabled. Account depends on
   * it to schedule its lookup.
   */
  private static CMSAPI instance;
  private AccountManager accountManager;
  private EconomyHandler economy;

  @Override
  public void onEnable() {
    instance = this;
    // Both are created once per enable, and their getters return null until this has run.
    accountManager = new AccountManager();
    economy = new EconomyHandler();
  }

  public static CMSAPI getAPI() {
    return instance;
  }

  /**
   * Resolved on every call rather than cached here, so it reflects whatever instance CMS currently
   * holds.
   */
  public static CMS getCMSInstance() {
    return CMS.getInstance();
  }

  /**
   * Returns whether command with a name exists
   *
   * @param cmd Name of command
   * @return Whether command exists
   */
  public Boolean existsCmd(String cmd) {
    return CMS.getInstance().existsCmd(cmd);
  }

  /**
   * Removes a command
   * 
   * @param name Name of command
   * @return Whether removal was successful
   */
  public Boolean removeCmd(String name) {
    return CMS.getInstance().removeCmd(name);
  }

  /**
   * Returns class of command
   * 
   * @param name Name of command
   * @return Instance of command
   */
  public CMSCmd getCmd(String name) {
    return CMS.getInstance().getCmd(name);
  }

  /**
   * Returns list of commands
   * 
   * @return List of commands
   */
  public List<CMSCmd> getCommands() {
    return CMS.getInstance().getCommands();
  }

  /**
   * Returns instance of EconomyHandler
   * 
   * @return EconomyHandler class
   */
  public EconomyHandler getEconomy() {
    return economy;
  }

  /**
   * Returns rankup manager
   * 
   * @return Instance of rank manager
   */
  public RankupManager getRankupManager() {
    return CMS.getInstance().getRankupManager();
  }

  /**
   * Whether the chat is locked or not
   * 
   * @return State of chat lock
   */
  public boolean getChatLockState() {
    return CMS.getInstance().getChatLockState();
  }

  /**
   * Set the chat lock
   * 
   * @param locked Whether chat should be locked
   * @return State of chat lock
   */
  public boolean setChatLockState(Boolean locked) {
    // Writes the field on CMS directly and returns the value just assigned. A null argument throws
    // NullPointerException when unboxed, so pass true or false.
    return (CMS.getInstance().chatLocked = locked);
  }

  public Cache getCache() {
    return CMS.getInstance().getCache();
  }

  public AccountManager getAccountManager() {
    return accountManager;
  }

  /**
   * Log a info message
   * 
   * @param source  Source of the message
   * @param message Message to log
   */
  public void logInfo(String source, String message) {
    CMS.getInstance().logInfo(source, message);
  }

  /**
   * Log a multi info message
   * 
   * @param source  Source of the message
   * @param message Message to log
   */
  public void logInfo(String source, String[] message) {
    CMS.getInstance().logInfo(source, message);
  }

  /**
   * Log a error message
   * 
   * @param source  Source of the message
   * @param message Message to log
   */
  public void logError(String source, String message) {
    CMS.getInstance().logError(source, message);
  }

  /**
   * Send message to staff
   * 
   * @param message Message to send
   */
  public void sendStaffMessage(String message) {
    CMS.getInstance().sendStaffMessage(message);
  }

  /**
   * Send message to target
   * 
   * @param target  Player to send message to
   * @param message Message to send
   */
  public void sendMessage(Player target, String message) {
    CMS.getInstance().sendMessage(target, message);
  }
}
