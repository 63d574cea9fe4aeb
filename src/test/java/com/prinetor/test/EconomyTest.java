/*
 * Drives the economy through the running server by typing commands as players or the console, then
 * checks the results in three places: the messages each player was sent, the Balance key of the
 * player's YAML user file, and the prison columns of the Accounts table. Each test starts the
 * server with config overrides (for example Server.isPrison), joins players and runs commands in
 * order. Each step settles before the next assertion. A new player starts at 100.0 unless
 * starting-balance is set.
 */
package com.prinetor.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.maximvdw.featherboard.api.PlaceholderAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * The economy commands, /rankup and /prestige, the Vault provider, the FeatherBoard placeholders
 * and the rankups.yml prices.
 */
class EconomyTest extends PluginTest {

	/**
	 * The balance kept in the player's user file.
	 */
	private double balance(String name) {
		// The file is reloaded on every call, so the value reflects the latest write. getDouble
		// gives 0.0 when the file or key is missing.
		return YamlConfiguration.loadConfiguration(file("plugins/CMS/Users/" + name + ".yml")).getDouble("Balance");
	}

	/**
	 * Prison rank, prestige, OP prison rank and OP prestige.
	 */
	private static String prison(String name) throws Exception {
		// CONCAT_WS joins the four columns with spaces, and query returns one string per row, so
		// toString gives for example "[B ONE A ONE]", or "[]" when the name has no row.
		return query("SELECT CONCAT_WS(' ', PrisonRank, Prestige, OPPrisonRank, OPPrestige) FROM Accounts WHERE Name = ?", name).toString();
	}

	@Test
	void balanceIsRoundedToCents() throws Exception {
		start();
		Player steve = join("Steve");
		type(steve, "/balance");
		sees(steve, "Your balance: 100.0");
		console("eco set Steve 12.3456");
		type(steve, "/balance");
		// endsWith checks only the newest line. Setting 12.3456 displays as 12.35, so the shown
		// balance is rounded to cents, both for the player's own /balance and for a named one.
		assertTrue(seen(steve).endsWith("Your balance: 12.35"), seen(steve));
		type(steve, "/balance Steve");
		assertTrue(seen(steve).endsWith("Steve's balance: 12.35"), seen(steve));
	}

	@Test
	void ecoGiveTakeSetResetAndRefusals() throws Exception {
		// The 250.0 starting balance is what the joined players get and what /eco reset restores.
		start("Server.Economy.starting-balance", 250.0);
		Player steve = join("Steve");
		Player bob = join("Bob");
		// Steve is made admin so his /eco commands pass, while Bob stays GUEST and is refused.
		console("rank Steve admin");
		type(steve, "/eco set Steve 100");
		type(steve, "/eco take Steve 5");
		assertEquals(95.0, balance("Steve"));
		type(steve, "/eco give Steve 10.5");
		type(steve, "/eco give Steve -50");
		type(steve, "/eco take Steve -50");
		// Traced: 100 - 5 = 95, then + 10.5 = 105.5. Both -50 commands leave the balance
		// unchanged.
		assertEquals(105.5, balance("Steve"));
		type(steve, "/eco reset Steve");
		assertEquals(250.0, balance("Steve"));
		type(steve, "/eco reset Nobody");
		sees(steve, "Player not found!");
		type(bob, "/eco set Bob 1000");
		// Bob's own /eco set is refused, so he keeps 250. The same kind of command from the
		// console passes with no rank check.
		assertEquals(250.0, balance("Bob"));
		console("eco give Bob 1");
		assertEquals(251.0, balance("Bob"));
	}

	@Test
	void takingMoreThanTheBalanceLeavesZero() throws Exception {
		start();
		join("Steve");
		console("eco take Steve 150");
		// 100 - 150 is clamped to 0 instead of going negative.
		assertEquals(0.0, balance("Steve"));
	}

	@Test
	void payAndItsRefusals() throws Exception {
		start();
		Player steve = join("Steve");
		Player bob = join("Bob");
		type(steve, "/pay Bob 30");
		assertEquals(70.0, balance("Steve"));
		assertEquals(130.0, balance("Bob"));
		sees(bob, "$30.0 has been received from [Guest] Steve");
		type(steve, "/pay Bob 70.01");
		type(steve, "/pay Nobody 5");
		// sees searches everything the player was sent, so both refusals can be checked after both
		// commands. The 70.01 fails because only 70 is left after the first payment.
		sees(steve, "You do not have sufficient funds!");
		sees(steve, "Player not found!");
		// a negative amount cannot take money from the target
		type(steve, "/pay Bob -20");
		// After the 30 payment the balances are 70 and 130. The final 50 and 150 show that 20
		// moved from Steve to Bob.
		assertEquals(50.0, balance("Steve"));
		assertEquals(150.0, balance("Bob"));
	}

	/**
	 * A rank up costs 10000 × (prestige id + next rank id) and needs at least that balance.
	 */
	@Test
	void rankupChargesThePriceOfItsPrestige() throws Exception {
		start("Server.isPrison", true);
		Player steve = join("Steve");
		console("eco set Steve 30000");
		type(steve, "/rankup");
		// Traced with the rule above: prestige ONE (1) plus rank B (2) gives 10000 × 3 = 30000,
		// which is the full balance. The next step to C costs 10000 × (1 + 3) = 40000.
		assertEquals("[B ONE A ONE]", prison("Steve"));
		assertEquals(0.0, balance("Steve"));
		sees(steve, "You ranked up from A to B");
		type(steve, "/rankup");
		sees(steve, "You don't have enough money! Required: $40000.0!");
		console("setprestige Steve three");
		console("eco set Steve 60000");
		type(steve, "/rankup");
		// With prestige THREE and next rank C: 10000 × (3 + 3) = 60000. The OP columns stay at A
		// ONE.
		assertEquals("[C THREE A ONE]", prison("Steve"));
		assertEquals(0.0, balance("Steve"));
		console("prisonrank Steve z");
		type(steve, "/rankup");
		sees(steve, "You are already the highest rank!");
	}

	@Test
	void opPrisonRankupTwiceChargesEachPriceOnce() throws Exception {
		// On an OP prison server /rankup moves the OP prison rank and leaves the prison columns
		// alone. A→B costs 30000 and B→C costs 40000, so 100000 - 70000 leaves 30000.
		start("Server.isOPPrison", true);
		Player steve = join("Steve");
		console("eco set Steve 100000");
		type(steve, "/rankup");
		type(steve, "/rankup");
		assertEquals("[A ONE C ONE]", prison("Steve"));
		assertEquals(30000.0, balance("Steve"));
	}

	/**
	 * A prestige needs rank Z, costs 100000 × the next prestige's id and starts again at A.
	 */
	@Test
	void prestigeFromRankZ() throws Exception {
		start("Server.isPrison", true);
		Player steve = join("Steve");
		console("eco set Steve 200000");
		type(steve, "/prestige");
		sees(steve, "You need to be rank Z to be able to prestige!");
		console("prisonrank Steve z");
		type(steve, "/prestige");
		// Prestige TWO costs 100000 × 2 = 200000 and resets the prison rank to A. The next
		// prestige, to THREE, would need 300000.
		assertEquals("[A TWO A ONE]", prison("Steve"));
		assertEquals(0.0, balance("Steve"));
		console("prisonrank Steve z");
		type(steve, "/prestige");
		sees(steve, "You don't have enough money! Required: $300000.0!");
	}

	@Test
	void opPrisonPlayerAtRankZPrestiges() throws Exception {
		start("Server.isOPPrison", true);
		Player steve = join("Steve");
		console("eco set Steve 200000");
		console("prisonrank Steve z");
		type(steve, "/prestige");
		// On an OP prison server /prestige raises the OP prestige and resets the OP prison rank,
		// using the same 200000 price for TWO.
		assertEquals("[A ONE A TWO]", prison("Steve"));
		assertEquals(0.0, balance("Steve"));
	}

	@Test
	void vaultProviderKeepsTheBalances() throws Exception {
		start();
		join("Steve");
		// The plugin registers its Vault Economy provider with the services manager, so this
		// lookup returns it.
		Economy economy = server.getServicesManager().load(Economy.class);
		assertEquals(100.0, economy.getBalance("Steve"));
		assertTrue(economy.depositPlayer("Steve", 25).transactionSuccess());
		assertFalse(economy.withdrawPlayer("Steve", -5).transactionSuccess());
		// 100 + 25 = 125. The negative withdrawal fails and changes nothing, and has() passes at
		// exactly 125 but not at 125.01.
		assertTrue(economy.has("Steve", 125));
		assertFalse(economy.has("Steve", 125.01));
		assertEquals(125.0, balance("Steve"));
	}

	@Test
	void placeholdersOnPrisonServer() throws Exception {
		start("Server.isPrison", true);
		Player steve = join("Steve");
		console("rank Steve moderator");
		console("subrank Steve legendary");
		console("prisonrank Steve c");
		console("setprestige Steve nine");
		// Values follow the placeholder order: rank, subrank, prison rank C and next D, OP prison
		// rank A and next B, prestige NINE and next MASTER, OP prestige ONE and next TWO, and
		// money.
		assertEquals("MODERATOR LEGENDARY C D A B NINE MASTER ONE TWO 100.0", placeholders(steve));
		console("prisonrank Steve z");
		console("setprestige Steve master");
		// At the top rank Z and the top prestige MASTER, the next placeholders read NONE.
		assertEquals("MODERATOR LEGENDARY Z NONE A B MASTER NONE ONE TWO 100.0", placeholders(steve));
	}

	private String placeholders(Player player) {
		return server.call(() -> {
			List<String> values = new ArrayList<>();
			for (String name : new String[] { "rank", "subrank", "prisonrank", "nextprisonrank", "opprisonrank", "nextopprisonrank",
					"prestige", "nextprestige", "opprestige", "nextopprestige", "money" })
				values.add(PlaceholderAPI.getPlaceholder(player, "cms-" + name));
			// Joins the eleven cms- placeholder values with spaces, in the fixed order the
			// assertions spell out.
			return String.join(" ", values);
		});
	}

	@Test
	void rankupPricesAreSeededOnce() throws Exception {
		start("Server.isPrison", true);
		File prices = file("plugins/CMS/rankups.yml");
		YamlConfiguration seeded = YamlConfiguration.loadConfiguration(prices);
		// The seeded prices match the formulas: ONE to B is 10000 × (1 + 2), and MASTER is
		// 1000000.
		assertEquals(30000, seeded.getInt("Rankup.ONE.B"));
		assertEquals(1000000, seeded.getInt("Prestigeup.MASTER"));
		seeded.set("Rankup.ONE.B", 5);
		seeded.save(prices);
		// The restart proves that seeding happens only when the file is missing. The edited price
		// of 5 is kept and charged, so 100 - 5 = 95, and the file still holds 5 afterwards.
		stop();
		start("Server.isPrison", true);
		Player steve = join("Steve");
		type(steve, "/rankup");
		assertEquals("[B ONE A ONE]", prison("Steve"));
		assertEquals(95.0, balance("Steve"));
		assertEquals(5, YamlConfiguration.loadConfiguration(prices).getInt("Rankup.ONE.B"));
	}
}
