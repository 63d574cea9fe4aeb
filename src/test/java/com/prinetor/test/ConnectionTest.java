/*
 * Checks what CMS does when a player joins and quits: the allowed-address check, the account,
 * PlayerInfo row and user file it writes, permissions by rank, staff notices, and the tab name and
 * scoreboard team that follow the rank. Rows are added through SQL or account() before the join,
 * so each test controls what the join reads. quit() settles the server before any state is
 * checked.
 */
package com.prinetor.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class ConnectionTest extends PluginTest {

	private static String tab(Player player) {
		// Colour codes are stripped so names compare as plain text, such as "MOD Mod".
		return ChatColor.stripColor(player.getPlayerListName());
	}

	private static String team(Player player) {
		// This throws when the player has no team, so quitClearsPlayerState checks for the missing
		// team directly.
		return player.getScoreboard().getPlayerTeam(player).getName();
	}

	private void quit(Player player) {
		server.quit(player);
		server.settle();
	}

	@Test
	void addressNotInAllowedIPsIsRefused() throws Exception {
		// With AllowedIPs empty, the address is refused before an account is made, so Accounts
		// stays empty.
		sql("DELETE FROM AllowedIPs");
		start();
		Player steve = join("Steve");
		assertFalse(steve.isOnline());
		assertTrue(seen(steve).endsWith("Please join using our BungeeCords!\nUsing the ip: play.network.example!"), seen(steve));
		assertTrue(query("SELECT Name FROM Accounts").isEmpty());
	}

	@Test
	void newPlayerGetsAccountInfoRowTabAndServerPermissions() throws Exception {
		start();
		// The Global permission row is added before the join, so the join reads it and grants
		// shop.use.
		sql("INSERT INTO Global VALUES ('Steve', 'shop.use')");
		Player steve = join("Steve", "10.1.2.3");
		assertEquals("[GUEST]", query("SELECT `Rank` FROM Accounts WHERE Name = 'Steve'").toString());
		assertEquals("[10.1.2.3]", query("SELECT IP FROM PlayerInfo WHERE Name = 'Steve'").toString());
		assertEquals("\u00a77Steve", steve.getPlayerListName());
		assertEquals("Mroup4", team(steve));
		assertTrue(steve.hasPermission("shop.use"));
	}

	@Test
	void staffNoticeGoesToStaffAndLegendaryIsAnnounced() throws Exception {
		start();
		account("Leg", "LEGENDARY");
		account("Mod", "MODERATOR");
		Player leg = join("Leg");
		Player mod = join("Mod");
		// The legendary notice goes to everyone, the console included, while the staff notice
		// reaches only staff, so Leg must not see it. The tab prefix and the team follow each
		// rank: Group6 for LEGENDARY and Group2 for MODERATOR.
		assertTrue(seen(leg).contains("LEGENDARY Leg has joined the game!"), seen(leg));
		assertTrue(consoleSeen().contains("LEGENDARY Leg has joined the game!"), consoleSeen());
		assertTrue(seen(mod).contains("[STAFF] [Mod] Mod joined this server."), seen(mod));
		assertFalse(seen(leg).contains("[STAFF]"), seen(leg));
		assertEquals("LEGENDARY Leg", tab(leg));
		assertEquals("Group6", team(leg));
		assertEquals("MOD Mod", tab(mod));
		assertEquals("Group2", team(mod));
	}

	@Test
	void adminWithoutAdminsEntryIsDemotedBannedAndDeopped() throws Exception {
		start();
		account("Bob", "ADMIN");
		console("op Bob");
		Player bob = join("Bob");
		// An ADMIN account without an Admins entry is reset to GUEST, banned with time -1 and
		// deopped. Because Bob is banned, he never sees the later staff notice.
		assertEquals("[GUEST]", query("SELECT `Rank` FROM Accounts WHERE Name = 'Bob'").toString());
		assertEquals("[-1]", query("SELECT Time FROM Bans WHERE Name = 'Bob'").toString());
		assertFalse(bob.isOp());
		assertFalse(bob.hasPermission("cms.eco"));
		account("Mod", "MODERATOR");
		join("Mod");
		assertFalse(seen(bob).contains("Mod joined"), seen(bob));
	}

	/**
	 * Rule: a rank gets the permissions of the ranks below it, never of those above; "-" nodes are
	 * set false.
	 */
	@Test
	void permissionsIncludeLowerRanks() throws Exception {
		start("Ranks.Moderator.permissions", List.of("mod.chat", "-mod.fly"));
		account("Mod", "MODERATOR");
		Player mod = join("Mod");
		// cms.pinfo comes from a lower rank and cms.eco belongs to a higher one; "-mod.fly" is
		// never granted as a literal node.
		assertTrue(mod.hasPermission("mod.chat"));
		assertTrue(mod.hasPermission("cms.pinfo"));
		assertFalse(mod.hasPermission("cms.eco"));
		assertFalse(mod.hasPermission("-mod.fly"));
	}

	/**
	 * Rule: without givePermsOfLowerRanks only the own rank counts ("-" nodes set false), and "*"
	 * gives every declared permission.
	 */
	@Test
	void withoutLowerRanksOnlyOwnPermissionsAndStarGivesAllDeclared() throws Exception {
		admin("Own");
		start("Ranks.givePermsOfLowerRanks", false, "Ranks.Moderator.permissions", List.of("-mod.fly"));
		account("Mod", "MODERATOR");
		account("Own", "OWNER");
		Player mod = join("Mod");
		Player owner = join("Own");
		// Without lower ranks, Mod lacks cms.pinfo. Own is listed in Admins, so the OWNER rank
		// stays and "*" grants every declared node, wildcards included.
		assertFalse(mod.hasPermission("cms.pinfo"));
		assertFalse(mod.hasPermission("-mod.fly"));
		for (String node : List.of("cms.*", "cms.eco", "cms.pinfo", "*"))
			assertTrue(owner.hasPermission(node), node);
		assertEquals("[OWNER]", query("SELECT `Rank` FROM Accounts WHERE Name = 'Own'").toString());
	}

	@Test
	void joinCachesTheMute() throws Exception {
		start();
		account("Steve", "GUEST");
		sql("INSERT INTO Mutes VALUES ('Steve', 'Mod', -1, 'spam')");
		Player steve = join("Steve");
		// The mute row is deleted after the join and the line is still refused, so the mute is
		// read at join and kept in memory.
		sql("DELETE FROM Mutes");
		type(steve, "hello");
		assertTrue(seen(steve).endsWith("Mod has muted you!\nBans » Reason: spam"), seen(steve));
	}

	@Test
	void userFileKeepsJoinTimesAndStartingBalance() throws Exception {
		start("Server.Economy.starting-balance", 250.5);
		long before = System.currentTimeMillis();
		Player steve = join("Steve");
		YamlConfiguration user = YamlConfiguration.loadConfiguration(file("plugins/CMS/Users/Steve.yml"));
		long first = user.getLong("First-join");
		// First-join is set at the first join and Last-seen stays 0 until a quit; the quit sets
		// Last-seen and leaves First-join alone. A file that holds only First-join still gets the
		// starting balance of 250.5.
		assertTrue(first >= before, user.saveToString());
		assertEquals(0, user.getLong("Last-seen"));
		assertEquals(250.5, user.getDouble("Balance"));
		quit(steve);
		user = YamlConfiguration.loadConfiguration(file("plugins/CMS/Users/Steve.yml"));
		assertTrue(user.getLong("Last-seen") >= first, user.saveToString());
		assertEquals(first, user.getLong("First-join"));
		Files.write(file("plugins/CMS/Users/Carl.yml").toPath(), "First-join: 5\n".getBytes());
		join("Carl");
		assertEquals(250.5, YamlConfiguration.loadConfiguration(file("plugins/CMS/Users/Carl.yml")).getDouble("Balance"));
	}

	@Test
	void quitClearsPlayerState() throws Exception {
		start("Server.isOPPrison", true);
		account("Steve", "HELPER");
		Player alex = join("Alex");
		Player steve = join("Steve");
		type(steve, "/spectate Alex");
		assertTrue(steve.getAllowFlight());
		quit(steve);
		// Messages to the old Player object are counted here. The rejoin makes a new object, and
		// the old one must receive nothing more.
		int messages = steve.getMessages().size();
		assertFalse(steve.getAllowFlight());
		assertTrue(steve.getActivePotionEffects().isEmpty());
		assertFalse(steve.hasPermission("cms.pinfo"));
		assertNull(steve.getScoreboard().getPlayerTeam(steve));
		// The row changes while Steve is away, so the rejoin must read the rank, the OP prison
		// rank and the prestige again: the MOD tab, the "[3][D][Mod]" prefix and the ADMIN check
		// for /rank.
		sql("UPDATE Accounts SET `Rank` = 'MODERATOR', OPPrisonRank = 'D', OPPrestige = 'THREE' WHERE Name = 'Steve'");
		Player again = join("Steve");
		assertEquals("MOD Steve", tab(again));
		// Hitting Alex is allowed again, so no spectate state survived the quit.
		assertFalse(server.hit(again, alex).isCancelled());
		type(again, "hi");
		sees(again, "[3][D][Mod] Steve: hi");
		type(again, "/rank Steve owner");
		sees(again, "This requires rank ADMIN!");
		assertEquals(messages, steve.getMessages().size(), seen(steve));
	}

	@Test
	void rankChangeMovesTeamAndTabName() throws Exception {
		start();
		Player steve = join("Steve");
		console("rank Steve helper");
		// Each rank change moves the tab prefix and the team at once: HELPER goes to Group3 and
		// YOUTUBE to Group5y.
		assertEquals("HELPER Steve", tab(steve));
		assertEquals("Group3", team(steve));
		console("rank Steve youtube");
		assertEquals("YOUTUBE Steve", tab(steve));
		assertEquals("Group5y", team(steve));
	}
}
