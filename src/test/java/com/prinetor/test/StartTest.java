/*
 * Runs the usage example end to end: creating an account from the console, setting a rank, private
 * messaging and the rank stored in the Accounts table.
 */
package com.prinetor.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class StartTest extends PluginTest {

	@Test
	void readmeExample() throws Exception {
		start();
		Player steve = join("Steve");
		console("createaccount Bob");
		console("rank Steve moderator");
		Player bob = join("Bob");
		type(steve, "/msg Bob hi");
		assertTrue(consoleSeen().contains("Created an account for 'Bob'"), consoleSeen());
		assertTrue(consoleSeen().contains("Steve is now a Moderator"), consoleSeen());
		// The receiver sees the sender's rank and name, then "» Me", before the text.
		assertTrue(seen(bob).contains("[MODERATOR Steve » Me] hi"), seen(bob));
		assertEquals("[MODERATOR]", query("SELECT `Rank` FROM Accounts WHERE Name = 'Steve'").toString());
	}
}
