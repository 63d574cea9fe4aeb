/*
 * Tests what CMS does as it starts and stops: database tables, YAML rank files, the Vault economy
 * service, prison placeholders, copying the default config, surviving a database that cannot be
 * reached, emptying its rank cache, and the updater. Most tests pass config overrides as key and
 * value pairs to start and then inspect files, tables, services and logged lines. The updater test
 * runs a local HttpServer that serves the version pages and the jar.
 */
package com.prinetor.test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import be.maximvdw.featherboard.api.PlaceholderAPI;
import com.sun.net.httpserver.HttpServer;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

class StartStopTest extends PluginTest {

	/**
	 * Counts only the direct children of Ranks, one for each rank.
	 */
	private int ranks(String file) {
		return YamlConfiguration.loadConfiguration(file("plugins/CMS/" + file)).getConfigurationSection("Ranks").getKeys(false).size();
	}

	@Test
	void enableCreatesTablesFilesAndEconomy() throws Exception {
		YamlConfiguration prestiges = new YamlConfiguration();
		prestiges.set("Ranks.Only.prefix", "&8[&eO&8]");
		prestiges.save(file("plugins/CMS/prestiges.yml"));
		// Each listed server name gets a table of its own next to the fixed tables.
		start("Server.Permissions.Servers", Arrays.asList("Global", "Skyblock"));
		assertTrue(query("SHOW TABLES").containsAll(Arrays.asList("Accounts", "Admins", "AllowedIPs", "Bans", "IPBans", "Mutes", "PlayerInfo", "Global", "Skyblock")), query("SHOW TABLES").toString());
		assertEquals(26, ranks("prisonranks.yml"));
		assertEquals(13, ranks("factionranks.yml"));
		assertEquals(1, ranks("prestiges.yml"));
		assertTrue(file("plugins/CMS/punishments.yml").isFile());
		assertTrue(file("plugins/CMS/Users").isDirectory());
		// rankups.yml only appears in prison mode, as the next test shows.
		assertFalse(file("plugins/CMS/rankups.yml").exists());
		assertFalse(file("plugins/update").exists());
		assertNotNull(server.getServicesManager().load(Economy.class));
		console("eco");
		assertTrue(consoleSeen().contains("Manages the server economy."), consoleSeen());
	}

	@Test
	void prisonModeRegistersPlaceholdersAndEconomyOffLeavesItsCommandsUnset() throws Exception {
		start("Server.isPrison", true, "Server.Economy.enabled", false);
		Player steve = join("Steve");
		assertTrue(file("plugins/CMS/rankups.yml").isFile());
		// A new player is at the first prison rank, A, and the next one is B.
		assertEquals("A", PlaceholderAPI.getPlaceholder(steve, "cms-prisonrank"));
		assertEquals("B", PlaceholderAPI.getPlaceholder(steve, "cms-nextprisonrank"));
		assertNull(server.getServicesManager().load(Economy.class));
		type(steve, "/balance");
		type(steve, "/pay");
		console("eco");
		// /balance and /pay only print their usage lines, and the console's eco shows no
		// description, so with the economy off none of the three commands does anything else.
		assertEquals("/balance [player]\n/pay <player> <amount>", seen(steve).substring(seen(steve).indexOf("/balance")));
		assertFalse(consoleSeen().contains("Manages"), consoleSeen());
	}

	@Test
	void missingConfigIsCopiedFromThePlugin() throws Exception {
		// Skips start() so that no config is prepared, loading only the packaged plugin.yml.
		server = new Server(folder);
		server.start(List.of(new File("target/classes/plugin.yml")));
		server.settle();
		assertArrayEquals(Files.readAllBytes(new File("target/classes/config.yml").toPath()), Files.readAllBytes(file("plugins/CMS/config.yml").toPath()));
	}

	@Test
	void unreachableDatabaseIsLoggedAndCmsKeepsRunning() throws Exception {
		// Nothing listens on port 1, so connecting fails. The failure and the driver's cause are
		// logged, and the plugin stays enabled.
		start("MySQL.Port", 1);
		assertTrue(logged.contains("[CMS] Could not connect to the database!"), logged.toString());
		assertTrue(logged.stream().anyMatch(line -> line.contains("Communications link failure")), logged.toString());
		assertTrue(server.getPluginManager().getPlugin("CMS").isEnabled());
	}

	@Test
	void disableEmptiesTheCache() throws Exception {
		start();
		console("createaccount Bob");
		console("rank Bob moderator");
		// The map is reached by reflection and held across stop(), so an empty map shows that
		// disabling cleared this same map. Keys are lower case, so Bob is stored as "bob".
		Map<?, ?> ranks = (Map<?, ?>) call(call(call(plugin("CMS"), "getCache"), "getRankCache"), "getRankCache");
		assertEquals("[bob]", ranks.keySet().toString());
		stop();
		server = null;
		assertTrue(ranks.isEmpty(), ranks.toString());
	}

	@Test
	void updaterDownloadsOnlyANewerVersion() throws Exception {
		start();
		// Port 0 lets the system pick a free port, and base is built from the port actually bound.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + http.getAddress().getPort();
		// Each version page is the version on one line and the jar URL on the next. "/same" gives
		// 1.0, the version /cms version reports.
		serve(http, "/same", "1.0\n" + base + "/jar");
		serve(http, "/new", "2.0\n" + base + "/jar");
		serve(http, "/jar", "new jar");
		http.start();
		try {
			File jar = file("plugins/update/CMS.jar");
			assertFalse(update(base + "/same"));
			// An unreachable page counts as no update needed, and no exception is thrown.
			assertFalse(update("http://127.0.0.1:1/none"));
			// No download was attempted, so plugins/update was never created.
			assertFalse(jar.getParentFile().exists());
			assertTrue(update(base + "/new"));
			assertEquals("new jar", Files.readString(jar.toPath()));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			http.stop(0);
		}
	}

	private static void serve(HttpServer http, String path, String body) {
		http.createContext(path, exchange -> {
			// body.length() counts characters, which matches the byte count here only because
			// every body is ASCII.
			exchange.sendResponseHeaders(200, body.length());
			exchange.getResponseBody().write(body.getBytes());
			exchange.close();
		});
	}

	/**
	 * Checks the page and downloads when needed, as CMS does at its start.
	 */
	private boolean update(String url) throws Exception {
		// The Updater is loaded from CMS's own class loader and built through its (JavaPlugin,
		// String) constructor.
		Object updater = pluginClass("CMS", "com.prinetor.cms.Updater").getConstructor(JavaPlugin.class, String.class).newInstance(plugin("CMS"), url);
		boolean needed = (Boolean) call(updater, "needsUpdate");
		if (needed)
			call(updater, "update");
		return needed;
	}
}
