// Stand-in for a Minecraft server running the Bukkit API (none can be had here): it loads the
// plugins and does what a server does for their players, with no world.
package org.bukkit;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

import com.earth2me.essentials.Essentials;

/**
 * Unlike Bukkit's Server, an interface that a running server implements, this class is the server
 * itself: joins, chat, console lines, hits, start and stop are run on its one scheduled thread
 * through call.
 */
public class Server {
	private final File folder;
	private final Logger logger = Logger.getAnonymousLogger();
	private volatile Thread thread;
	private final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor(runnable -> thread = new Thread(runnable, "Server thread"));
	private final BukkitScheduler scheduler = new BukkitScheduler(main);
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Messenger messenger = new Messenger();
	private final ScoreboardManager scoreboardManager = new ScoreboardManager();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final Map<String, Player> players = Collections.synchronizedMap(new LinkedHashMap<>());
	private final Map<String, Command> commands = new ConcurrentHashMap<>();
	private final Set<String> ops = Collections.synchronizedSet(new HashSet<>());
	private final AtomicInteger ports = new AtomicInteger(50000);
	/**
	 * Players come through the network's proxy, which runs on this machine.
	 */
	private final InetAddress proxy;

	/**
	 * A server whose folder holds plugins/<plugin name>/.
	 */
	public Server(File folder) {
		this.folder = folder;
		try {
			proxy = InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
		} catch (java.net.UnknownHostException e) {
			throw new IllegalStateException(e);
		}
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				print("[" + record.getLevel() + "] " + new SimpleFormatter().formatMessage(record));
				if (record.getThrown() != null) {
					synchronized (System.out) {
						record.getThrown().printStackTrace(System.out);
					}
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		Bukkit.setServer(this);
		registerCommand(new Command("op", "/op <player>", new ArrayList<>()) {
			@Override
			public boolean execute(CommandSender sender, String label, String[] args) {
				return setOp(sender, args, true);
			}
		});
		registerCommand(new Command("deop", "/deop <player>", new ArrayList<>()) {
			@Override
			public boolean execute(CommandSender sender, String label, String[] args) {
				return setOp(sender, args, false);
			}
		});
	}

	private boolean setOp(CommandSender sender, String[] args, boolean op) {
		if (sender instanceof Player && !((Player) sender).isOp()) {
			sender.sendMessage("\u00a7cI'm sorry, but you do not have permission to perform this command.");
			return true;
		}
		if (args.length != 1)
			return false;
		if (op)
			ops.add(args[0].toLowerCase());
		else
			ops.remove(args[0].toLowerCase());
		sender.sendMessage((op ? "Opped " : "De-opped ") + args[0]);
		return true;
	}

	/**
	 * Loads the plugins (jars, or plugin.yml files beside their classes), the built-in Essentials,
	 * and enables them in dependency order.
	 */
	public void start(List<File> plugins) {
		run(() -> {
			pluginManager.addPlugin(new Essentials());
			pluginManager.loadPlugins(plugins);
			pluginManager.enablePlugins();
			logger.info("Done");
		});
	}

	/**
	 * Disables the plugins and ends the server.
	 */
	public void stop() {
		run(() -> {
			for (Player player : getOnlinePlayers())
				disconnect(player, "Server closed");
			pluginManager.disablePlugins();
		});
		scheduler.shutdown();
		main.shutdownNow();
	}

	/**
	 * Runs an action on the server thread and waits for it.
	 */
	public <T> T call(Callable<T> action) {
		try {
			if (Thread.currentThread() == thread)
				return action.call();
			return main.submit(action).get();
		} catch (ExecutionException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void run(Runnable action) {
		call(() -> {
			action.run();
			return null;
		});
	}

	/**
	 * Waits for the tasks due in the next moments (see BukkitScheduler.settle).
	 */
	public void settle() {
		scheduler.settle();
	}

	/**
	 * A player connects from an address: pre-login, login through the proxy, then join. A refused
	 * player is returned offline, with the refusal as the last message.
	 */
	public Player join(String name, String address) {
		return call(() -> {
			InetAddress from = InetAddress.getByName(address);
			Player player = new Player(name, new InetSocketAddress(from, ports.incrementAndGet()));
			// Fired on the server thread, where Bukkit fires this event off the main thread.
			AsyncPlayerPreLoginEvent preLogin = new AsyncPlayerPreLoginEvent(name, from);
			pluginManager.callEvent(preLogin);
			if (preLogin.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
				disconnect(player, preLogin.getKickMessage());
				return player;
			}
			PlayerLoginEvent login = new PlayerLoginEvent(player, proxy);
			pluginManager.callEvent(login);
			if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
				disconnect(player, login.getKickMessage());
				return player;
			}
			Player old = players.get(name.toLowerCase());
			if (old != null)
				disconnect(old, "You logged in from another location");
			player.setOnline(true);
			players.put(name.toLowerCase(), player);
			logger.info(name + "[" + player.getAddress() + "] logged in");
			PlayerJoinEvent join = new PlayerJoinEvent(player, "\u00a7e" + name + " joined the game");
			pluginManager.callEvent(join);
			if (join.getJoinMessage() != null)
				broadcastMessage(join.getJoinMessage());
			return player;
		});
	}

	public void quit(Player player) {
		run(() -> {
			PlayerQuitEvent quit = new PlayerQuitEvent(player, "\u00a7e" + player.getName() + " left the game");
			pluginManager.callEvent(quit);
			logger.info(player.getName() + " left the game");
			players.remove(player.getName().toLowerCase());
			player.setOnline(false);
			if (quit.getQuitMessage() != null)
				broadcastMessage(quit.getQuitMessage());
		});
	}

	/**
	 * Ends a connection with a message, which the player is shown last.
	 */
	public void disconnect(Player player, String message) {
		run(() -> {
			player.sendMessage(message);
			logger.info(player.getName() + " lost connection: " + ChatColor.stripColor(message).replace("\n", " "));
			if (player.isOnline())
				quit(player);
		});
	}

	/**
	 * A player types a line: a command when it starts with "/", else chat.
	 */
	public void chat(Player player, String text) {
		run(() -> {
			if (text.startsWith("/")) {
				PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
				pluginManager.callEvent(event);
				if (!event.isCancelled())
					dispatchCommand(player, event.getMessage().substring(1));
				return;
			}
			// Fired on the server thread, where Bukkit fires chat from players asynchronously.
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text, new LinkedHashSet<>(getOnlinePlayers()));
			pluginManager.callEvent(event);
			if (event.isCancelled())
				return;
			String line = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
			for (Player recipient : event.getRecipients())
				recipient.sendMessage(line);
		});
	}

	/**
	 * A line typed on the console.
	 */
	public void consoleCommand(String line) {
		run(() -> {
			ServerCommandEvent event = new ServerCommandEvent(console, line);
			pluginManager.callEvent(event);
			if (!event.isCancelled())
				dispatchCommand(console, event.getCommand());
		});
	}

	/**
	 * One player attacks another.
	 */
	public EntityDamageByEntityEvent hit(Player attacker, Player victim) {
		return call(() -> {
			EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(attacker, victim);
			pluginManager.callEvent(event);
			logger.info(attacker.getName() + (event.isCancelled() ? " could not hit " : " hit ") + victim.getName());
			return event;
		});
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] parts = commandLine.split(" ");
		String label = parts[0].toLowerCase();
		String[] args = Arrays.copyOfRange(parts, 1, parts.length);
		Command command = commands.get(label);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		try {
			if (!command.execute(sender, label, args) && !command.getUsage().isEmpty()) {
				for (String line : command.getUsage().replace("<command>", label).split("\n"))
					sender.sendMessage(line);
			}
		} catch (Throwable e) {
			logger.log(Level.SEVERE, "Unhandled exception executing command '" + label + "'", e);
			sender.sendMessage("\u00a7cAn internal error occurred while attempting to perform this command");
		}
		return true;
	}

	/**
	 * Commands answer to their name and aliases; the first to take a name keeps it.
	 */
	public void registerCommand(Command command) {
		// Only the bare name and aliases are mapped; Bukkit's command map also registers each
		// command under its plugin's prefix, as "plugin:name".
		commands.putIfAbsent(command.getName().toLowerCase(), command);
		for (String alias : command.getAliases())
			commands.putIfAbsent(alias.toLowerCase(), command);
	}

	/**
	 * By exact name, else by a name prefix only one online player has, ignoring case.
	 */
	public Player getPlayer(String name) {
		Player exact = players.get(name.toLowerCase());
		if (exact != null)
			return exact;
		Player found = null;
		for (Player player : getOnlinePlayers()) {
			if (player.getName().toLowerCase().startsWith(name.toLowerCase())) {
				// Two or more prefix matches give null here, whereas Bukkit's getPlayer returns
				// the match with the shortest name: "ste" with Steve and Stella online gives null
				// here and Steve in Bukkit.
				if (found != null)
					return null;
				found = player;
			}
		}
		return found;
	}

	public Collection<? extends Player> getOnlinePlayers() {
		synchronized (players) {
			return new ArrayList<>(players.values());
		}
	}

	/**
	 * Sends to every online player with no permission check; Bukkit's broadcastMessage reaches
	 * only players holding bukkit.broadcast.user, plus the console.
	 */
	public int broadcastMessage(String message) {
		List<Player> online = new ArrayList<>(getOnlinePlayers());
		for (Player player : online)
			player.sendMessage(message);
		console.sendMessage(message);
		return online.size();
	}

	public boolean isOp(String name) {
		return ops.contains(name.toLowerCase());
	}

	/**
	 * Prints what a player or the console is sent, one line each, without colour codes.
	 */
	public void show(String receiver, String message) {
		for (String line : String.valueOf(message).split("\n"))
			print("[" + receiver + "] " + ChatColor.stripColor(line));
	}

	private void print(String line) {
		synchronized (System.out) {
			System.out.println(line);
		}
	}

	public File getFolder() {
		return folder;
	}

	public String getVersion() {
		// A fixed text, whatever is loaded.
		return "git-Standin-1.0 (MC: 1.9.4)";
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public Messenger getMessenger() {
		return messenger;
	}

	public ScoreboardManager getScoreboardManager() {
		return scoreboardManager;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}
}
