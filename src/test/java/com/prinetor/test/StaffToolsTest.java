/*
 * Tests CMS's staff tools by typing chat and commands as joined players and checking the plain
 * text they are sent back. It covers rank checks on commands, chat locking, global staff messages,
 * spectating, the /cms subcommands with reload, and clearing the chat. Each test starts the
 * server, gives accounts their ranks through account or the console rank command, then asserts on
 * replies, on what other players saw, on plugin messages or on hit events.
 */
package com.prinetor.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class StaffToolsTest extends PluginTest {

	/**
	 * What the player is sent while typing the text.
	 */
	private String reply(Player player, String text) {
		// The message list only grows during a test, so the count taken before typing marks where
		// this command's replies begin. For example, 3 earlier lines plus 2 new ones give
		// subList(3, 5). The lines are joined with newlines and stripped of colour codes so they
		// can be compared as plain text.
		int before = player.getMessages().size();
		type(player, text);
		List<String> messages = player.getMessages();
		return ChatColor.stripColor(String.join("\n", messages.subList(before, messages.size())));
	}

	/**
	 * Rule: Account.hasRank lets a rank do what the ranks below it may, and no more.
	 */
	@Test
	void rankOrderDecidesWhoMayRunStaffCommands() throws Exception {
		start();
		join("Alex");
		Player steve = join("Steve");
		console("rank Steve builder");
		// BUILDER ranks below JRHELPER, so the refusal names the lowest rank that may run the
		// command.
		assertEquals("This requires rank JRHELPER!", reply(steve, "/clearchat"));
		console("rank Steve jrhelper");
		assertTrue(reply(steve, "/clearchat").endsWith("The chat has been cleared by a Staff Member!"));
		// At JRHELPER the refusal comes first, and the next line starts with the command's usage.
		assertTrue(reply(steve, "/spectate Alex").startsWith("This requires rank HELPER!\n/spectate"));
		console("rank Steve helper");
		// HELPER is enough for /spectate on the next line but still below MODERATOR, which
		// /chatlock needs.
		assertEquals("This requires rank MODERATOR!", reply(steve, "/chatlock"));
		assertTrue(reply(steve, "/spectate Alex").contains("CMS » You are now spectating 'Alex'!"));
		console("rank Steve moderator");
		assertTrue(reply(steve, "/chatlock").endsWith("You have locked the chat!"));
	}

	@Test
	void chatLockLetsOnlyHelpersTalk() throws Exception {
		start();
		account("Help", "MODERATOR");
		account("Jr", "JRHELPER");
		Player help = join("Help");
		Player jr = join("Jr");
		type(help, "/chatlock");
		// The lock was set while Help was a moderator and stays on after the demotion, so the last
		// step checks that a HELPER may still talk while it is locked.
		console("rank Help helper");
		assertEquals("CMS » You cannot talk when the chat has been locked!", reply(jr, "hello"));
		// The refused line never reaches other players.
		assertFalse(seen(help).contains("hello"), seen(help));
		type(help, "hi all");
		assertTrue(seen(jr).endsWith("hi all"), seen(jr));
	}

	@Test
	void globalStaffMessageIsSentOnYesOnly() throws Exception {
		// Here admin is called before start, while the other tests only set accounts up after
		// start.
		admin("Ann");
		start();
		account("Ann", "ADMIN");
		Player ann = join("Ann");
		// A line starting with "!" is only previewed at first, with the fake-prefixed look it will
		// have, and waits for yes or no.
		assertEquals("Are you sure you want to send a global messages? \nIt will looks like:\n[FAKE] [Admin] Ann: Server restart", reply(ann, "!Server restart"));
		assertEquals("Global message has been sended.", reply(ann, "yes"));
		List<String> sent = ann.getPluginMessages();
		assertEquals(1, sent.size());
		assertTrue(sent.get(0).startsWith("BungeeCord:"), sent.get(0));
		// Each recorded plugin message reads "channel:payload", and "BungeeCord:" is 11 characters
		// long, so substring(11) is the Base64 payload. That payload holds two UTF strings: the
		// subchannel and the staff line without the "[FAKE] " part.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(sent.get(0).substring(11))));
		assertEquals("sendStaffMessage", in.readUTF());
		assertEquals("[Admin] Ann: Server restart", ChatColor.stripColor(in.readUTF()));
		reply(ann, "!Again");
		assertEquals("Global message has been removed.", reply(ann, "no"));
		// After "no" the list still holds just the one message from the "yes".
		assertEquals(sent, ann.getPluginMessages());
	}

	@Test
	void spectatorsNeitherHitNorAreHit() throws Exception {
		start();
		account("Steve", "HELPER");
		Player alex = join("Alex");
		Player steve = join("Steve");
		type(steve, "/spectate Alex");
		// Both directions are cancelled while Steve spectates. Running /spectate with no name ends
		// spectating and allows hits again.
		assertTrue(server.hit(steve, alex).isCancelled());
		assertTrue(server.hit(alex, steve).isCancelled());
		type(steve, "/spectate");
		assertFalse(server.hit(alex, steve).isCancelled());
		assertFalse(server.hit(steve, alex).isCancelled());
	}

	@Test
	void cmsReloadHelpAndVersion() throws Exception {
		start();
		account("Jr", "JRHELPER");
		Player jr = join("Jr");
		assertEquals("CMS » Current version: 1.0", reply(jr, "/cms version"));
		assertTrue(reply(jr, "/cms help").contains("Help list of CMS:\n"));
		// A bare /cms and an unknown subcommand get different usage lines, and only the second one
		// lists version.
		assertTrue(reply(jr, "/cms").startsWith("CMS » Use /CMS <reload/help>!"));
		assertTrue(reply(jr, "/cms foo").startsWith("CMS » Use /CMS <reload/help/version>!"));
		// The config is edited on disk and prisonranks.yml is deleted, to show that neither change
		// takes effect before /cms reload.
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file("plugins/CMS/config.yml"));
		config.set("Blocked-Commands", Collections.singletonList("help"));
		config.save(file("plugins/CMS/config.yml"));
		assertTrue(file("plugins/CMS/prisonranks.yml").delete());
		// Before the reload "help" is not blocked, so the command goes to the server, which does
		// not know it.
		assertTrue(reply(jr, "/help").startsWith("Unknown command"));
		assertEquals("CMS » CMS has been reloaded!", reply(jr, "/cms reload"));
		assertEquals("ExampleNet » You cannot use this command!", reply(jr, "/help"));
		// The reload writes prisonranks.yml again with the same 26 ranks that enabling the plugin
		// creates.
		assertEquals(26, YamlConfiguration.loadConfiguration(file("plugins/CMS/prisonranks.yml")).getConfigurationSection("Ranks").getKeys(false).size());
	}

	@Test
	void spectateTogglesFlightAndInvisibility() throws Exception {
		start();
		account("Steve", "HELPER");
		join("Alex");
		Player steve = join("Steve");
		assertTrue(reply(steve, "/spectate Nobody").startsWith("CMS » That player is not online!"));
		assertTrue(reply(steve, "/spectate Alex").contains("CMS » You are now spectating 'Alex'!"));
		assertTrue(steve.getAllowFlight() && steve.isFlying());
		assertEquals("INVISIBILITY", steve.getActivePotionEffects().iterator().next().getType().getName());
		assertTrue(reply(steve, "/spectate").startsWith("CMS » You aren't spectating anymore!"));
		assertFalse(steve.getAllowFlight() || steve.isFlying());
		assertTrue(steve.getActivePotionEffects().isEmpty());
	}

	@Test
	void clearchatPushesOutOldLines() throws Exception {
		start();
		account("Jr", "JRHELPER");
		Player jr = join("Jr");
		type(jr, "/clearchat");
		List<String> messages = jr.getMessages();
		// The 150 lines are the dark aqua code followed by two spaces, which pushes earlier chat
		// out of view before the notice.
		assertEquals(150, Collections.frequency(messages, "\u00a73  "));
		assertEquals("CMS » The chat has been cleared by a Staff Member!", ChatColor.stripColor(messages.get(messages.size() - 1)));
		assertTrue(consoleSeen().contains("The chat has been cleared by a Staff Member!"));
	}

	@Test
	void chatlockToggles() throws Exception {
		start();
		account("Mod", "MODERATOR");
		Player mod = join("Mod");
		// Each toggle sends both the broadcast and a confirmation to the moderator, and a second
		// /chatlock unlocks the chat.
		assertEquals("CMS » The chat has been locked!\nCMS » You have locked the chat!", reply(mod, "/chatlock"));
		assertEquals("CMS » The chat has been unlocked!\nCMS » You have unlocked the chat!", reply(mod, "/chatlock"));
		// Once unlocked, a plain chat line comes back to its sender.
		assertTrue(reply(mod, "hi").endsWith("hi"));
	}
}
