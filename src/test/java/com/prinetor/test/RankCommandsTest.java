/*
 * Checks the rank, subrank, prison rank, prestige, account and per-server permission commands by
 * their console or player messages. Results are also read from the Accounts row (row) and from
 * hasPermission on the live player, so each rank change must update the online player's
 * permissions right away. Some tests edit prisonranks.yml, prestiges.yml or the add-on config,
 * then restart so the server reads the edited files. A fresh account row reads GUEST GUEST A ONE A
 * ONE.
 */
package com.prinetor.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * The rank, account and permission commands and RankChangeEvent.
 */
class RankCommandsTest extends PluginTest {

	/**
	 * Rank, subrank, prison rank, prestige, OP prison rank and OP prestige of each row of the name.
	 */
	private static String row(String name) throws SQLException {
		// Rank is quoted with backticks because RANK is also an SQL window function name. An
		// unknown name gives "[]".
		return query("SELECT CONCAT_WS(' ', `Rank`, SubRank, PrisonRank, Prestige, OPPrisonRank, OPPrestige) FROM Accounts WHERE Name = ?", name).toString();
	}

	private void seesConsole(String text) {
		assertTrue(consoleSeen().contains(text), consoleSeen());
	}

	@Test
	void rankIsStoredAndGivesItsPermissions() throws Exception {
		start();
		Player steve = join("Steve");
		assertFalse(steve.hasPermission("cms.pinfo"));
		console("rank Steve jrhelper");
		assertEquals("[JRHELPER GUEST A ONE A ONE]", row("Steve"));
		assertTrue(steve.hasPermission("cms.pinfo"));
		seesConsole("Steve is now a JRHelper");
		console("rank Nobody admin");
		console("rank Steve king");
		console("setprestige Steve two");
		seesConsole("Player 'Nobody' is not found!");
		seesConsole("The rank 'king' does not exist!");
		seesConsole("This is not a (OP)Prison server!");
		// All three refusals left the row unchanged. setprestige fails because this server runs
		// neither mode.
		assertEquals("[JRHELPER GUEST A ONE A ONE]", row("Steve"));
		console("rank Steve guest");
		assertFalse(steve.hasPermission("cms.pinfo"));
	}

	@Test
	void rankGivenOfflineHoldsWhenThePlayerJoins() throws Exception {
		start();
		console("createaccount Steve");
		console("rank Steve jrhelper");
		Player steve = join("Steve");
		assertTrue(steve.hasPermission("cms.pinfo"));
	}

	/**
	 * hasRank: a lower identifier is a higher rank; ADMIN (2) passes, MODERATOR (3) does not.
	 */
	@Test
	void adminCommandsNeedRankAdminOrHigher() throws Exception {
		start();
		Player steve = join("Steve");
		Player bob = join("Bob");
		console("rank Steve admin");
		console("rank Bob moderator");
		// Bob is MODERATOR (3), so all three admin commands are refused and change no row or
		// table.
		type(bob, "/rank Bob owner");
		type(bob, "/createacc Carl");
		type(bob, "/addpermission Global Bob fly.use");
		assertTrue(seen(bob).contains("This requires rank ADMIN!"), seen(bob));
		assertEquals("[MODERATOR GUEST A ONE A ONE]", row("Bob"));
		assertEquals("[]", row("Carl"));
		assertEquals("[]", query("SELECT Permission FROM Global").toString());
		type(steve, "/rank Bob helper");
		assertEquals("[HELPER GUEST A ONE A ONE]", row("Bob"));
	}

	@Test
	void subrankSetsTheSubrankNotTheRank() throws Exception {
		start();
		Player steve = join("Steve");
		console("subrank Steve jrhelper");
		assertEquals("[GUEST JRHELPER A ONE A ONE]", row("Steve"));
		// A subrank grants its permissions just as a rank does.
		assertTrue(steve.hasPermission("cms.pinfo"));
		console("subrank Steve king");
		seesConsole("The subrank 'king' does not exist!");
		console("subrank Steve guest");
		assertFalse(steve.hasPermission("cms.pinfo"));
	}

	@Test
	void prisonrankOnPrisonServer() throws Exception {
		start("Server.isPrison", true);
		console("createaccount Steve");
		console("prisonrank Steve c");
		console("prisonrank Steve zz");
		assertEquals("[GUEST GUEST C ONE A ONE]", row("Steve"));
		seesConsole("Steve is now a C");
		seesConsole("The prisonrank 'zz' does not exist!");
	}

	/**
	 * Rule: a prison rank and a prestige give their own permissions and those of the ranks below
	 * them (from A and ONE), never those above.
	 */
	@Test
	void prisonRanksAndPrestigesGiveOwnAndLowerPermissions() throws Exception {
		start("Server.isPrison", true);
		// Adds one permission to the top prison rank Z and the top prestige Master in the files
		// written by the first start. The restart makes the server read them.
		for (String[] rank : new String[][] { { "prisonranks", "Z", "cms.pinfo" }, { "prestiges", "Master", "cms.eco" } }) {
			YamlConfiguration ranks = YamlConfiguration.loadConfiguration(file("plugins/CMS/" + rank[0] + ".yml"));
			ranks.set("Ranks." + rank[1] + ".permissions", List.of(rank[2]));
			ranks.save(file("plugins/CMS/" + rank[0] + ".yml"));
		}
		stop();
		start("Server.isPrison", true);
		Player bob = join("Bob");
		assertFalse(bob.hasPermission("cms.pinfo") || bob.hasPermission("cms.eco"));
		console("prisonrank Bob y");
		console("setprestige Bob nine");
		// Y and NINE are below Z and MASTER, so neither node is granted. Stepping back down
		// removes the nodes again.
		assertFalse(bob.hasPermission("cms.pinfo") || bob.hasPermission("cms.eco"));
		console("prisonrank Bob z");
		console("setprestige Bob master");
		assertTrue(bob.hasPermission("cms.pinfo") && bob.hasPermission("cms.eco"));
		console("prisonrank Bob y");
		console("setprestige Bob nine");
		assertFalse(bob.hasPermission("cms.pinfo") || bob.hasPermission("cms.eco"));
	}

	/**
	 * Rule: a "-" node denies the node, over the rank's grant, at join and when the subrank, prison
	 * rank or prestige changes; a change keeps the permissions of the rest.
	 */
	@Test
	void minusNodesDenyTheNode() throws Exception {
		start("Server.isPrison", true);
		for (String[] rank : new String[][] { { "prisonranks", "B" }, { "prestiges", "Two" } }) {
			YamlConfiguration ranks = YamlConfiguration.loadConfiguration(file("plugins/CMS/" + rank[0] + ".yml"));
			ranks.set("Ranks." + rank[1] + ".permissions", List.of("-cms.pinfo"));
			ranks.save(file("plugins/CMS/" + rank[0] + ".yml"));
		}
		stop();
		// givePermsOfLowerRanks false turns off inheritance from lower ranks, and Youtuber gets
		// the deny node. JRHELPER would grant cms.pinfo, but the YOUTUBE subrank denies it at
		// join.
		start("Server.isPrison", true, "Ranks.givePermsOfLowerRanks", false, "Ranks.Youtuber.permissions", List.of("-cms.pinfo"));
		account("Steve", "JRHELPER");
		sql("UPDATE Accounts SET SubRank = 'YOUTUBE' WHERE Name = 'Steve'");
		Player steve = join("Steve");
		assertFalse(steve.hasPermission("cms.pinfo"));
		String[] changes = { "subrank Steve guest", "prisonrank Steve b", "prisonrank Steve a", "setprestige Steve two" };
		for (int i = 0; i < changes.length; i++) {
			console(changes[i]);
			// Traced: subrank guest lifts the deny (true), B adds one (false), A lifts it (true),
			// and prestige TWO adds one (false). Even steps grant and odd steps deny.
			assertEquals(i % 2 == 0, steve.hasPermission("cms.pinfo"), changes[i]);
		}
	}

	@Test
	void setPrestigeOnOpPrisonServer() throws Exception {
		start("Server.isOPPrison", true);
		console("createaccount Steve");
		console("setprestige Steve three");
		// On an OP prison server setprestige sets OPPrestige and leaves Prestige at ONE.
		assertEquals("[GUEST GUEST A ONE A THREE]", row("Steve"));
		seesConsole("Steve is now a THREE");
	}

	@Test
	void createAccountOnlyOnce() throws Exception {
		start();
		// createacc is an alias. The second call finds the row and leaves it unchanged.
		console("createacc Bob");
		console("createaccount Bob");
		assertEquals("[GUEST GUEST A ONE A ONE]", row("Bob"));
		seesConsole("Created an account for 'Bob' !");
		seesConsole("Player 'Bob' already exists!");
	}

	@Test
	void permissionsPerServer() throws Exception {
		// Each listed server has its own permission table with Player and Permission columns, such
		// as Skyblock.
		start("Server.Permissions.Servers", Arrays.asList("Global", "Skyblock"));
		Player steve = join("Steve");
		console("listpermissions Steve");
		seesConsole("Steve has no permissions!");
		console("addpermission Skyblock Steve fly.use");
		assertTrue(steve.hasPermission("fly.use"));
		assertEquals("[fly.use]", query("SELECT Permission FROM Skyblock WHERE Player = 'Steve'").toString());
		console("listpermissions Steve");
		seesConsole("Permissions of Steve!\n - 'fly.use'");
		console("removepermission Skyblock Steve fly.use");
		assertFalse(steve.hasPermission("fly.use"));
		assertEquals("[]", query("SELECT Permission FROM Skyblock").toString());
		seesConsole("You removed the permission fly.use from Steve!");
	}

	@Test
	void playerInfoNeedsPermission() throws Exception {
		start();
		Player steve = join("Steve");
		Player bob = join("Bob");
		console("rank Steve jrhelper");
		type(bob, "/pinfo Steve");
		// /pinfo is gated by the cms.pinfo node rather than by a rank check, so the refusal is the
		// permission message.
		assertTrue(seen(bob).contains("You don't have the permission to use this command!"), seen(bob));
		assertFalse(seen(bob).contains("Information of"));
		type(steve, "/playerinfo Bob");
		type(steve, "/pinfo Nobody");
		assertTrue(seen(steve).contains("Information of Bob\n  Rank: GUEST\n  SubRank: GUEST"), seen(steve));
		assertTrue(seen(steve).contains("That player never joined before!"));
	}

	@Test
	void cancelledRankChangeKeepsTheOldRank() throws Exception {
		file("plugins/Addon").mkdirs();
		// With the add-on's cancel flag set, both /rank and /subrank leave the row and the /pinfo
		// output at their old values.
		Files.write(file("plugins/Addon/config.yml").toPath(), "cancel-rank-change: true\n".getBytes());
		start();
		account("Steve", "HELPER");
		Player steve = join("Steve");
		console("rank Steve moderator");
		console("subrank Steve builder");
		assertEquals("[HELPER GUEST A ONE A ONE]", row("Steve"));
		type(steve, "/pinfo Steve");
		sees(steve, "Rank: HELPER\n  SubRank: GUEST");
	}
}
