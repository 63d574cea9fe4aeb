package com.prinetor.test;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Runs CMS, CMSAPI and the test add-on on the stand-in server, as the server loads them, against
 * an emptied MariaDB database cms_test (root, empty password, 127.0.0.1:3306) whose AllowedIPs
 * lets the stand-in proxy (127.0.0.1) in.
 */
public abstract class PluginTest {
	protected static final String DATABASE = System.getProperty("test.database", "cms_test");
	protected Server server;
	protected File folder;
	/**
	 * What the server and the plugins log, from the start on.
	 */
	protected final List<String> logged = new CopyOnWriteArrayList<>();

	@BeforeEach
	void emptyDatabase() throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/", "root", "")) {
			connection.createStatement().execute("DROP DATABASE IF EXISTS " + DATABASE);
			connection.createStatement().execute("CREATE DATABASE " + DATABASE);
		}
		sql("CREATE TABLE AllowedIPs (IP VARCHAR(64))");
		sql("INSERT INTO AllowedIPs VALUES ('127.0.0.1')");
		sql("CREATE TABLE Admins (Admins VARCHAR(64))");
		folder = Files.createTempDirectory("server").toFile();
	}

	@AfterEach
	void stop() {
		if (server != null) {
			Object cms = plugin("CMS");
			if (call(cms, "getDatabaseManager") != null)
				call(call(cms, "getDatabaseManager"), "closeConnection");
			server.stop();
		}
	}

	/**
	 * Starts the server with the packed config.yml, changed at the given path and value pairs.
	 */
	protected void start(Object... settings) throws IOException {
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File("target/classes/config.yml"));
		config.set("MySQL.Database", DATABASE);
		config.set("MySQL.Username", "root");
		config.set("MySQL.Password", "");
		for (int i = 0; i < settings.length; i += 2)
			config.set((String) settings[i], settings[i + 1]);
		config.save(file("plugins/CMS/config.yml"));
		server = new Server(folder);
		server.getLogger().addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		server.start(Arrays.asList(new File("target/classes/plugin.yml"), new File("target/classes/cmsapi/plugin.yml"),
				new File("target/test-classes/addon/plugin.yml")));
		server.settle();
	}

	/**
	 * Names allowed to hold ADMIN or OWNER; read at the start.
	 */
	protected void admin(String name) throws SQLException {
		sql("INSERT INTO Admins VALUES (?)", name);
	}

	protected Player join(String name) {
		return join(name, "127.0.0.1");
	}

	protected Player join(String name, String address) {
		Player player = server.join(name, address);
		server.settle();
		return player;
	}

	/**
	 * The player chats, or runs a command when the text starts with "/".
	 */
	protected void type(Player player, String text) {
		server.chat(player, text);
		server.settle();
	}

	protected void console(String command) {
		server.consoleCommand(command);
		server.settle();
	}

	/**
	 * What the player was sent, colour codes removed, one line each.
	 */
	protected static String seen(Player player) {
		return strip(player.getMessages());
	}

	protected String consoleSeen() {
		return strip(server.getConsoleSender().getMessages());
	}

	private static String strip(List<String> messages) {
		List<String> lines = new ArrayList<>();
		for (String message : messages)
			lines.add(ChatColor.stripColor(message));
		return String.join("\n", lines);
	}

	protected static void sees(Player player, String text) {
		assertTrue(seen(player).contains(text), seen(player));
	}

	protected static void has(String text, String... parts) {
		for (String part : parts)
			assertTrue(text.contains(part), "'" + part + "' missing in:\n" + text);
	}

	/**
	 * An account row with a rank, as /createaccount and /rank make it.
	 */
	protected static void account(String name, String rank) throws SQLException {
		sql("INSERT INTO Accounts VALUES (?, ?, 'GUEST', 'A', 'ONE', 'A', 'ONE', 'NONE')", name, rank);
	}

	protected File file(String path) {
		return new File(folder, path);
	}

	protected static void sql(String statement, Object... values) throws SQLException {
		try (Connection connection = connect(); PreparedStatement prepared = connection.prepareStatement(statement)) {
			for (int i = 0; i < values.length; i++)
				prepared.setObject(i + 1, values[i]);
			prepared.execute();
		}
	}

	/**
	 * The first column of each row.
	 */
	protected static List<String> query(String statement, Object... values) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (Connection connection = connect(); PreparedStatement prepared = connection.prepareStatement(statement)) {
			for (int i = 0; i < values.length; i++)
				prepared.setObject(i + 1, values[i]);
			ResultSet result = prepared.executeQuery();
			while (result.next())
				rows.add(result.getString(1));
		}
		return rows;
	}

	private static Connection connect() throws SQLException {
		return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DATABASE, "root", "");
	}

	protected Object plugin(String name) {
		return server.getPluginManager().getPlugin(name);
	}

	/**
	 * A class of a plugin, as that plugin's class loader gives it.
	 */
	protected Class<?> pluginClass(String plugin, String name) throws ClassNotFoundException {
		return plugin(plugin).getClass().getClassLoader().loadClass(name);
	}

	/**
	 * Calls a public method by name on an object, or a static one on a Class.
	 */
	protected static Object call(Object target, String name, Object... args) {
		Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
		for (Method method : type.getMethods()) {
			if (!method.getName().equals(name) || method.getParameterCount() != args.length)
				continue;
			try {
				return method.invoke(target instanceof Class ? null : target, args);
			} catch (IllegalArgumentException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (InvocationTargetException e) {
				throw new IllegalStateException(e.getCause());
			}
		}
		throw new IllegalArgumentException("No method " + name + " fits " + Arrays.toString(args));
	}
}
