/*
 * Main plugin class: on enable it builds the shared services (cache, scoreboard teams, MySQL
 * connection, accounts, files, punishments, economy and rankup) and registers listeners and
 * command executors, then keeps state fresh with repeating tasks. Other code reaches this state
 * through the static instance, so the order inside onEnable matters: the instance is set first,
 * and each service is created before anything that may ask for it. Some getters return null
 * depending on config: rankup when the server is not a prison, economy when it is disabled. A list
 * of CMSCmd add-on commands is looked up by alias, and console output is wrapped in banner lines.
 */
package com.prinetor.cms;

import com.prinetor.cms.account.AccountManager;
import com.prinetor.cms.api.addons.CMSCmd;
import com.prinetor.cms.commands.AddPermissionCommand;
import com.prinetor.cms.commands.CMSCommand;
import com.prinetor.cms.commands.ChatlockCommand;
import com.prinetor.cms.commands.ClearchatCommand;
import com.prinetor.cms.commands.CreateAccountCommand;
import com.prinetor.cms.commands.ListPermissionsCommand;
import com.prinetor.cms.commands.MSGCommand;
import com.prinetor.cms.commands.PInfoCommand;
import com.prinetor.cms.commands.PrisonrankCommand;
import com.prinetor.cms.commands.RankCommand;
import com.prinetor.cms.commands.RemovePermissionCommand;
import com.prinetor.cms.commands.ReplyCommand;
import com.prinetor.cms.commands.SetPrestigeCommand;
import com.prinetor.cms.commands.SpectateCommand;
import com.prinetor.cms.commands.SubrankCommand;
import com.prinetor.cms.commands.economy.BalanceCommand;
import com.prinetor.cms.commands.economy.EcoCommand;
import com.prinetor.cms.commands.economy.PayCommand;
import com.prinetor.cms.commands.punishments.BanCommand;
import com.prinetor.cms.commands.punishments.BanIPCommand;
import com.prinetor.cms.commands.punishments.BanInfoCommand;
import com.prinetor.cms.commands.punishments.KickCommand;
import com.prinetor.cms.commands.punishments.MuteCommand;
import com.prinetor.cms.commands.punishments.Punishments;
import com.prinetor.cms.commands.punishments.TempbanCommand;
import com.prinetor.cms.commands.punishments.TempmuteCommand;
import com.prinetor.cms.commands.punishments.UnbanCommand;
import com.prinetor.cms.commands.punishments.UnbanIPCommand;
import com.prinetor.cms.commands.punishments.UnmuteCommand;
import com.prinetor.cms.commands.punishments.WarnCommand;
import com.prinetor.cms.commands.rankup.PrestigeCommand;
import com.prinetor.cms.commands.rankup.RankupCommand;
import com.prinetor.cms.economy.EconomyHandler;
import com.prinetor.cms.listeners.CMSCmdListener;
import com.prinetor.cms.listeners.CacheListener;
import com.prinetor.cms.listeners.ChatListener;
import com.prinetor.cms.listeners.CommandListener;
import com.prinetor.cms.listeners.JoinListener;
import com.prinetor.cms.listeners.LocalUserListener;
import com.prinetor.cms.listeners.LoginListener;
import com.prinetor.cms.listeners.MuteListener;
import com.prinetor.cms.listeners.QuitListener;
import com.prinetor.cms.listeners.SpectateListener;
import com.prinetor.cms.listeners.v1_9.ChangeListener;
import com.prinetor.cms.manager.AdminManager;
import com.prinetor.cms.manager.DatabaseManager;
import com.prinetor.cms.manager.IPManager;
import com.prinetor.cms.ranks.Rank;
import com.prinetor.cms.ranks.rankup.RankupManager;
import com.prinetor.cms.utils.Cache;
import com.prinetor.cms.utils.FileLoader;
import com.prinetor.cms.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

public class CMS extends JavaPlugin {
	
	/**
	 * The instance of the CMS class
	 */
	private static CMS instance;
	
	/**
	 * The cache
	 */
	private Cache cache;
	
	/**
	 * The database manager
	 */
	private DatabaseManager databaseManager;
	
	/**
	 * The account manager
	 */
	private AccountManager accountManager;
	
	/**
	 *  A list with staff
	 */
	public List<Player> staffs = new ArrayList<Player>();
	
	/**
	 * The class that loads the files
	 */
	public FileLoader fileLoader;
	
	/**
	 * Whether players get the permissions of lower ranks
	 */
	public boolean permsOfLowerRanks;
	
	/**
	 * The state of the chat
	 */
	public boolean chatLocked = false;
	
	/**
	 * All allowed IPs
	 */
	public List<String> allowedIPs = new ArrayList<String>();
	
	/**
	 * All admins
	 */
	public List<String> admins = new ArrayList<String>();
	
	/**
	 * The rankup manager
	 */
	private RankupManager rankupManager;
	
	/**
	 * The economy handler
	 */
	private EconomyHandler economy = null;
	
	/**
	 * The players' board
	 */
	private Scoreboard board;
	
	/**
	 * The teams by rank
	 */
	private HashMap<Rank, Team> teams = new HashMap<Rank, Team>();
	
	/**
	 * The registered commands
	 */
	public List<CMSCmd> commands = new ArrayList<CMSCmd>();
	
	@Override
	public void onEnable() {
		// Set before anything else so that constructors and listeners created further down can
		// already call CMS.getInstance().
		instance = this;
		
		// Updater will download an updated version of CMS if needed
		logInfo("Updater", "Checking for Update!");
		
		Updater updater = new Updater(this, "http://updates.example/plugins/updaters/cms/plugin.html");
		updater.enableOut();
		
		// The else branch sends its text through logError, which prints the database banner line
		// before it (see logError).
		if(updater.needsUpdate())
			Updater.instance.update();	
		else
			logError("CMS", "No update found/required!");
		
		// Default config options
		saveDefaultConfig();
		// Adds a default list for the permissions servers key; saveConfig then writes the config
		// back to disk.
		getConfig().addDefault("Server.Permissions.Servers", Arrays.asList("Global"));
		saveConfig();
		
		// Cache
		cache = new Cache();
		
		// 1.9 Scoreboards
		load1_9Editor();
		// Runs after load1_9Editor and before any player logic, so the board and the per-rank
		// teams exist by the time listeners are registered.
		loadScoreboard();
		
		// Setting ranks options
		permsOfLowerRanks = getConfig().getBoolean("Ranks.givePermsOfLowerRanks");
		
		// Setting up our database 
		String host = getConfig().getString("MySQL.Host", "localhost");
		int port = getConfig().getInt("MySQL.Port", 3306);
		String database = getConfig().getString("MySQL.Database", "database");
		String username = getConfig().getString("MySQL.Username", "username");
		String password = getConfig().getString("MySQL.Password", "password");
		// Any of the five MySQL keys missing from the config falls back to the literal default
		// shown, for example port 3306.
		databaseManager = new DatabaseManager(host, port, database, username, password);
		// The connection is opened before AccountManager and the listeners are created, and
		// runConnectionTask below reopens it if it drops.
		databaseManager.openConnection();
		accountManager = new AccountManager();
		
		// Loading the files
		fileLoader = new FileLoader();
		
		// Setting up the connection task
		runConnectionTask();
		
		// Enabling BungeeCord support
		Bukkit.getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
		
		// Punishments
		Punishments.registerPunishmentSystem();
		
		// Listeners
		registerListeners();
		
		// Commands
		loadCommands();
		
		// UserFiles
		try {
			// Per-user files live in a Users folder under the plugin's data folder; mkdirs also
			// creates any missing parent folders.
			File userfiles = new File(getDataFolder() + File.separator + "Users");
			if (!userfiles.exists()) {
				userfiles.mkdirs();
			}
		} catch (SecurityException e) {
			// A SecurityException is only printed, so enabling carries on even if the folder could
			// not be made.
			e.printStackTrace();
		}
		
		// Starts the rankup manager
		if(getConfig().getBoolean("Server.isPrison") || getConfig().getBoolean("Server.isOPPrison"))
			rankupManager = new RankupManager();
		else
			rankupManager = null;
		
		// Economy
		if(getConfig().getBoolean("Server.Economy.enabled")) {
			// The handler is stored in the economy field and registered as Vault's Economy service
			// in the same step, so other plugins and getEconomy() see the same object; the three
			// money commands get executors only in this branch.
			Bukkit.getServicesManager().register(Economy.class, economy = new EconomyHandler(), this, ServicePriority.Normal);
			getCommand("balance").setExecutor(new BalanceCommand());
			getCommand("eco").setExecutor(new EcoCommand());
			getCommand("pay").setExecutor(new PayCommand());
		}
		
		// IPManager
		new BukkitRunnable() {
			@Override
			public void run() {
				// 1200 ticks is about one minute at 20 ticks per second; the first run has no
				// delay, and the list is replaced whole from an async thread rather than edited.
				allowedIPs = IPManager.getAllowedIPs();
			}
		}.runTaskTimerAsynchronously(this, 0, 1200L);
		
		// AdminManager
		new BukkitRunnable() {
			@Override
			public void run() {
				// Same one-minute async refresh as the allowed IPs, but for the admins list.
				admins = AdminManager.getAdmins();
			}
		}.runTaskTimerAsynchronously(this, 0, 1200L);
	}
	
	/**
	 * Registers ChangeListener only when the server version string contains "1.9"; on any other
	 * version the method returns without doing anything.
	 */
	void load1_9Editor() {
		String version = getBukkitVersion();
		if(!version.contains("1.9"))
			return;
        
        Bukkit.getPluginManager().registerEvents(new ChangeListener(), this);      
	}
	
	/**
	 * Delegates to getCmd, so the name is lowercased before it is matched against each command's
	 * aliases.
	 */
	public Boolean existsCmd(String cmd) {
		if(getCmd(cmd) != null)
			return true;
		else
			return false;
	}
	
	/**
	 * Matches the name exactly as given, with no lowercasing, and removes only the first command
	 * whose alias list contains it.
	 */
	public Boolean removeCmd(String name) {
		for(CMSCmd cmd : commands) {
			if (!cmd.getCommands().contains(name))
				continue;
			// Removing inside the for-each loop is survivable only because the method returns
			// straight after, so the iterator is never advanced again.
			commands.remove(cmd);
			return true;
		}
		return false;
	}
	
	/**
	 * Linear search over the registered commands; the argument is lowercased, so a match needs the
	 * alias stored in lowercase, and a null name throws.
	 */
	public CMSCmd getCmd(String name) {
		for(CMSCmd command : commands) {
			if (!command.getCommands().contains(name.toLowerCase()))
				continue;
			return command;
		}
		
		return null;
	}
	
	public List<CMSCmd> getCommands() {
		return commands;
	}
	
	public Scoreboard getBoard(){
		return board;
	}
	
	/**
	 * Returns the live map, so callers share and can change the rank to team mapping built in
	 * loadScoreboard.
	 */
	public HashMap<Rank, Team> getTeams() {
		return teams;
	}
	
	/**
	 * Takes the third space-separated token once the parentheses are removed. For example
	 * "git-Spigot-abc (MC: 1.9.4)" becomes "git-Spigot-abc MC: 1.9.4" and yields "1.9.4"; a
	 * version string with fewer than three tokens throws ArrayIndexOutOfBoundsException.
	 */
	String getBukkitVersion() {
		String version = Bukkit.getVersion();
		version = version.replace("(", "");
		version = version.replace(")", "");
		version = version.split(" ")[2];
		return version;
	}
	
	/**
	 * Registers the connection task
	 */
	public void runConnectionTask() {
		// Runs on the main thread every 12000 ticks, about ten minutes, starting at once; if the
		// database manager reports no connection it closes and reopens it.
		new BukkitRunnable() {
			@Override
			public void run() {
				if(!CMS.getInstance().getDatabaseManager().isConnected()) {
					CMS.getInstance().getDatabaseManager().closeConnection();
					CMS.getInstance().getDatabaseManager().openConnection();
				}
			}
		}.runTaskTimer(this, 0L, 12000L);
	}
	
	
	/**
	 * Registers all listeners
	 */
	private void registerListeners() {
		Bukkit.getPluginManager().registerEvents(new CacheListener(), this);
		Bukkit.getPluginManager().registerEvents(new LoginListener(), this);
		Bukkit.getPluginManager().registerEvents(new MuteListener(), this);
		Bukkit.getPluginManager().registerEvents(new CommandListener(), this);
		Bukkit.getPluginManager().registerEvents(new JoinListener(), this);
		Bukkit.getPluginManager().registerEvents(new QuitListener(), this);
		Bukkit.getPluginManager().registerEvents(new ChatListener(), this);
		Bukkit.getPluginManager().registerEvents(new SpectateListener(), this);
		Bukkit.getPluginManager().registerEvents(new LocalUserListener(), this);
		
		// CMSCmdListener is registered after the other listeners; nothing else in this class
		// depends on the order.
		Bukkit.getPluginManager().registerEvents(new CMSCmdListener(), this);
	}
	
	/**
	 * The Economy Handler
	 * @return economy
	 */
	public EconomyHandler getEconomy() {
		// Null unless Server.Economy.enabled was true when the plugin was enabled.
		return economy;
	}
	
	/**
	 * Returns the rankup manager 
	 * @return rankupManager
	 */
	public RankupManager getRankupManager() {
		// Null unless Server.isPrison or Server.isOPPrison was true when the plugin was enabled,
		// so callers must check before use.
		return rankupManager;
	}
	
	/**
	 * Load the commands
	 */
	private void loadCommands() {
		// Each name must be declared in the plugin description; getCommand returns null for an
		// undeclared name, and setExecutor would then throw.
		getCommand("ban").setExecutor(new BanCommand());
		getCommand("baninfo").setExecutor(new BanInfoCommand());
		getCommand("banip").setExecutor(new BanIPCommand());
		getCommand("kick").setExecutor(new KickCommand());
		getCommand("mute").setExecutor(new MuteCommand());
		getCommand("tempban").setExecutor(new TempbanCommand());
		getCommand("tempmute").setExecutor(new TempmuteCommand());
		getCommand("unban").setExecutor(new UnbanCommand());
		getCommand("unbanip").setExecutor(new UnbanIPCommand());
		getCommand("unmute").setExecutor(new UnmuteCommand());
		getCommand("warn").setExecutor(new WarnCommand());
		getCommand("cms").setExecutor(new CMSCommand());
		getCommand("playerinfo").setExecutor(new PInfoCommand());
		getCommand("rank").setExecutor(new RankCommand());
		getCommand("subrank").setExecutor(new SubrankCommand());
		getCommand("prisonrank").setExecutor(new PrisonrankCommand());
		getCommand("setprestige").setExecutor(new SetPrestigeCommand());
		getCommand("msg").setExecutor(new MSGCommand());
		getCommand("reply").setExecutor(new ReplyCommand());
		getCommand("spectate").setExecutor(new SpectateCommand());
		getCommand("createaccount").setExecutor(new CreateAccountCommand());
		getCommand("clearchat").setExecutor(new ClearchatCommand());
		getCommand("chatlock").setExecutor(new ChatlockCommand());
		getCommand("prestige").setExecutor(new PrestigeCommand());
		getCommand("rankup").setExecutor(new RankupCommand());
		getCommand("addpermission").setExecutor(new AddPermissionCommand());
		getCommand("removepermission").setExecutor(new RemovePermissionCommand());
		getCommand("listpermissions").setExecutor(new ListPermissionsCommand());
	}
	
	/**
	 * Creates a fresh scoreboard and one team per rank named in the chain below. Any Rank value
	 * that is not matched gets no team, so teams.get returns null for it.
	 */
	void loadScoreboard() {
		ScoreboardManager manager = Bukkit.getScoreboardManager();
		board = manager.getNewScoreboard();
		
		// Team names sort as Group0 through Group9 (with Group5y after Group5), then Mroup1
		// through Mroup4, which keeps staff ranks ahead of the donor ranks and GUEST last when
		// teams are ordered by name.
		for(Rank rank : Rank.values()) {
			if(rank == Rank.OWNER) {
				Team team = board.registerNewTeam("Group0");
				teams.put(rank, team);
			} else if(rank == Rank.ADMIN) {
				Team team = board.registerNewTeam("Group1");
				teams.put(rank, team);
			} else if(rank == Rank.MODERATOR) {
				Team team = board.registerNewTeam("Group2");
				teams.put(rank, team);
			} else if(rank == Rank.HELPER) {
				Team team = board.registerNewTeam("Group3");
				teams.put(rank, team);
			} else if(rank == Rank.JRHELPER) {
				Team team = board.registerNewTeam("Group4");
				teams.put(rank, team);
			} else if(rank == Rank.BUILDER) {
				Team team = board.registerNewTeam("Group5");
				teams.put(rank, team);
			} else if(rank == Rank.YOUTUBE) {
				Team team = board.registerNewTeam("Group5y");
				teams.put(rank, team);
			} else if(rank == Rank.LEGENDARY) {
				Team team = board.registerNewTeam("Group6");
				teams.put(rank, team);
			} else if(rank == Rank.DEMONIC) {
				Team team = board.registerNewTeam("Group7");
				teams.put(rank, team);
			} else if(rank == Rank.HERO) {
				Team team = board.registerNewTeam("Group8");
				teams.put(rank, team);
			} else if(rank == Rank.GLADIATOR) {
				Team team = board.registerNewTeam("Group9");
				teams.put(rank, team);
			} else if(rank == Rank.TITAN) {
				Team team = board.registerNewTeam("Mroup1");
				teams.put(rank, team);
			} else if(rank == Rank.VANGUARD) {
				Team team = board.registerNewTeam("Mroup2");
				teams.put(rank, team);
			} else if(rank == Rank.PHANTOM) {
				Team team = board.registerNewTeam("Mroup3");
				teams.put(rank, team);
			} else if(rank == Rank.GUEST) {
				Team team = board.registerNewTeam("Mroup4");
				teams.put(rank, team);
			}
		}
	}
	
	/**
	 * Unloads the cache and closes the database connection
	 */
	@Override
	public void onDisable() {
		// The cache is unloaded before the database connection is closed.
		this.getCache().unloadCache();
		databaseManager.closeConnection();
	}
	
	/**
	 * Returns if the chat is locked
	 * @return chatLocked
	 */
	public boolean getChatLockState() {
		return chatLocked;
	}
	
	/**
	 * Sets the state of the chat
	 * @param locked
	 * @return chatLocked
	 */
	public boolean setChatLockState(Boolean locked) {
		// The Boolean argument is unboxed, so passing null throws NullPointerException; the value
		// returned is the new lock state.
		return chatLocked = locked;
	}
	
	/**
	 * The cache
	 * @return cache
	 */
	public Cache getCache() {
		// Created early in onEnable, so it is non-null for any code that runs after enabling.
		return cache;
	}

	/**
	 * Returns the AccountManager
	 * @return accountManager
	 */
	public AccountManager getAccountManager() {
		return accountManager;
	}

	/**
	 * Returns the DatabaseManager
	 * @return databaseManager
	 */
	public DatabaseManager getDatabaseManager() {
		return databaseManager;
	}
	
	/**
	 * Get the instance of CMS
	 * @return instance
	 */
	public static CMS getInstance() {
		return instance;
	}
	
	/**
	 * Get the FileLoader
	 * @return fileLoader
	 */
	public FileLoader getFileLoader() {
		return fileLoader;
	}
	
	/**
	 * Logs an INFO message in the console
	 * @param title
	 * @param message
	 */
	public void logInfo(String title, String message) {
		// Writes the title and message between two banner lines, with blank lines for spacing, all
		// at INFO level.
		getLogger().info("--------------[ CMS ]--------------");
		getLogger().info(" ");
		getLogger().info(title);
		getLogger().info(message);
		getLogger().info(" ");
		getLogger().info("--------------[ CMS ]--------------");
	}
	
	/**
	 * Logs INFO messages in the console
	 * @param title
	 * @param message
	 */
	public void logInfo(String title, String[] message) {
		// Same layout as the single-message overload, but each array element goes on its own log
		// line; an empty array prints only the title.
		getLogger().info("--------------[ CMS ]--------------");
		getLogger().info(" ");
		getLogger().info(title);
		for(String line : message)
		getLogger().info(line);
		getLogger().info(" ");
		getLogger().info("--------------[ CMS ]--------------");
	}
	
	/**
	 * Logs a database connection error followed by the message in the console
	 * @param title unused
	 * @param message
	 */
	public void logError(String title, String message) {
		// The title argument is never used; every call prints the "Could not connect to the
		// database!" banner and then the message, all at INFO level.
		getLogger().info("--------------[ CMS ]--------------");
		getLogger().info(" ");
		getLogger().info("Could not connect to the database!");
		getLogger().info(" ");
		getLogger().info("--------------[ CMS ]--------------");
		getLogger().info(" ");
		getLogger().info(message);
		getLogger().info(" ");
		getLogger().info("--------------[ CMS ]--------------");
	}
	
	/**
	 * Sends a staff message
	 * @param message
	 */
	public void sendStaffMessage(String message) {
		// Sends the raw message with no prefix or formatting to every player currently in the
		// public staffs list, which other code fills.
		for(Player p : staffs)
			p.sendMessage(message);
	}
	
	/**
	 * Sends a message
	 * @param p
	 * @param text
	 */
	public void sendMessage(Player p, String text) {
		// The prefix and the text are formatted together, so colour codes inside the text are
		// handled as well.
		String message = Utils.format("&c&lCMS &8» " + text);
		p.sendMessage(message);
	}
	
	/**
	 * If the configuration option "Ranks.givePermsOfLowerRanks" is true/false
	 * @return permsOfLowerRanks
	 */
	public boolean givePermissionsOfLowerRanks() {
		// Reflects Ranks.givePermsOfLowerRanks as read once in onEnable; changing the config later
		// has no effect until the value is read again.
		return permsOfLowerRanks;
	}
}
