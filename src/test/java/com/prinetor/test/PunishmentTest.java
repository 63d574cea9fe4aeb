/*
 * Exercises the ban, mute, kick, warn and ban-info commands, issued from the console or from a
 * JRHELPER player made through createaccount and rank. Results are checked in three ways: by the
 * text a player or the console got for one typed line (said), by whether a player is still online
 * after a command or a new join, and by rows in Bans, Mutes, IPBans and the counters in
 * PlayerInfo. An expired punishment is produced by rewriting its Time column to a moment in the
 * past before the player joins or chats.
 */
package com.prinetor.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * The ban and mute checks and the punishment commands.
 */
class PunishmentTest extends PluginTest {
	/**
	 * Each punishment command aimed at Bob with its shortest arguments. Two tests reuse the list:
	 * one swaps the target or trims words to provoke errors, the other checks the rank gate.
	 */
	private static final String[] COMMANDS = { "ban Bob x", "tempban Bob 1h x", "banip Bob x", "unban Bob", "unbanip Bob", "mute Bob x", "tempmute Bob 1h x", "unmute Bob", "kick Bob x", "warn Bob", "binfo Bob" };

	/**
	 * A JRHELPER, the lowest rank the punishment commands take.
	 */
	private Player staff() {
		// Rank is set before the join, so the player already holds JRHELPER when joining.
		return ranked("Mod", "jrhelper");
	}

	private Player ranked(String name, String rank) {
		// The account has to exist before /rank, which otherwise answers that the player is not
		// found.
		console("createaccount " + name);
		console("rank " + name + " " + rank);
		return join(name);
	}

	/**
	 * What the player, or the console when null, was sent for the line typed.
	 */
	private String said(Player p, String line) {
		// Records how much text was already seen, then returns only what follows. This works
		// because seen only ever grows by appending lines.
		int before = (p == null ? consoleSeen() : seen(p)).length();
		if (p == null)
			console(line);
		else
			type(p, line);
		return (p == null ? consoleSeen() : seen(p)).substring(before);
	}

	private static String last(Player p) {
		List<String> messages = p.getMessages();
		// The newest message, such as the kick screen after a ban. This throws if the player was
		// sent nothing.
		return ChatColor.stripColor(messages.get(messages.size() - 1));
	}

	private static long time(String table, String name) throws Exception {
		// The first matching row's Time, parsed as epoch milliseconds. Tests pass lowercase names
		// such as "bob" because that is how rows appear in these tables.
		return Long.parseLong(query("SELECT Time FROM " + table + " WHERE Name = ?", name).get(0));
	}

	private static String date(long time) {
		// Formats a time the same way the punishment messages do, in the default time zone, so
		// assertions can compare dates exactly.
		return new SimpleDateFormat("HH:mm dd/MM/yyyy").format(new Date(time));
	}

	private static String count(String column) throws Exception {
		// column may be an expression: passing "Bans + Mutes + Warns + Kicks" sums all four
		// counters.
		return query("SELECT " + column + " FROM PlayerInfo WHERE Name = 'Bob'").toString();
	}

	@Test
	void lobbyRefusesBannedLoginsAndLiftsExpiredBan() throws Exception {
		start();
		for (String name : new String[] { "Bob", "Cat", "Dan" })
			console("createaccount " + name);
		console("ban Bob hacking");
		console("tempban Cat 1d spam");
		console("tempban Dan 1h old");
		console("banip 10.0.0.9 alts");
		// Moves Dan's ban end one second into the past, so his login finds it expired.
		sql("UPDATE Bans SET Time = ? WHERE Name = 'dan'", System.currentTimeMillis() - 1000);
		Player bob = join("Bob"), cat = join("Cat"), dan = join("Dan"), eve = join("Eve", "10.0.0.9");
		has(last(bob), "Banned", "Reason » hacking", "Unban at » Never", "Banned by » CONSOLE");
		has(last(cat), "Tempbanned", "Reason » spam", "Unban at » " + date(time("Bans", "cat")));
		has(last(eve), "IPBanned", "Reason » alts");
		assertFalse(bob.isOnline() || cat.isOnline() || eve.isOnline());
		assertTrue(dan.isOnline());
		// Dan's expired row was removed at login. The IP ban is kept in IPBans, so Bans holds only
		// Bob and Cat.
		assertEquals("[bob, cat]", query("SELECT Name FROM Bans ORDER BY Name").toString());
	}

	@Test
	void noBanCheckOffLobby() throws Exception {
		// With isLobby false no login check runs, so neither the name ban nor the IP ban keeps
		// anyone out.
		start("Server.isLobby", false);
		console("createaccount Bob");
		console("ban Bob hacking");
		console("banip 10.0.0.9 alts");
		assertTrue(join("Bob").isOnline());
		assertTrue(join("Eve", "10.0.0.9").isOnline());
	}

	@Test
	void mutedChatBlockedAndExpiredMuteLifted() throws Exception {
		start();
		console("createaccount Bob");
		console("createaccount Dan");
		console("tempmute Bob 1h flood");
		console("tempmute Dan 1h old");
		// Expires Dan's mute the same way, so his next chat both passes and clears the row.
		sql("UPDATE Mutes SET Time = ? WHERE Name = 'dan'", System.currentTimeMillis() - 1000);
		Player cat = join("Cat"), bob = join("Bob"), dan = join("Dan");
		has(said(bob, "psst"), "CONSOLE has tempmuted you!", "Reason: flood", "Unmute Time: " + date(time("Mutes", "bob")));
		type(dan, "back again");
		assertFalse(seen(cat).contains("psst"));
		has(seen(cat), "back again");
		// Only Bob's active mute is left.
		assertEquals("[bob]", query("SELECT Name FROM Mutes").toString());
	}

	@Test
	void blockedCommandsMatchFirstWordIgnoringCase() throws Exception {
		// Entries are matched against the first word only, ignoring case. "/pL" and "/plugins all"
		// are blocked, "/plx" is not, and "pl" as an argument to /msg goes through.
		start("Blocked-Commands", Arrays.asList("Pl", "plugins"));
		Player bob = join("Bob"), cat = join("Cat");
		for (String line : new String[] { "/pL", "/plugins all" }) {
			String answer = said(bob, line);
			has(answer, "You cannot use this command!");
			assertFalse(answer.contains("Unknown command"), answer);
		}
		assertFalse(said(bob, "/plx").contains("You cannot use"));
		type(bob, "/msg Cat pl");
		has(seen(cat), "pl");
	}

	@Test
	void mutedPlayersCannotRunMsgWTellByDefault() throws Exception {
		start();
		console("createaccount Bob");
		console("mute Bob spam");
		Player bob = join("Bob"), cat = join("Cat");
		// MSG, w and tell are blocked by default for a muted player, in any case. /r is not
		// blocked, and messages to the muted player still arrive.
		for (String line : new String[] { "/MSG Cat psst", "/w Cat psst", "/tell Cat psst" }) {
			String answer = said(bob, line);
			has(answer, "CONSOLE has muted you!", "Reason: spam");
			assertFalse(answer.contains("Unknown command"), answer);
		}
		assertFalse(seen(cat).contains("psst"));
		assertFalse(said(bob, "/r psst").contains("muted you"));
		type(cat, "/msg Bob hi");
		has(seen(bob), "hi");
	}

	@Test
	void blockedWhileMutedListReadFromPunishmentsYml() throws Exception {
		file("plugins/CMS").mkdirs();
		// The file is written before start, so the plugin reads it as it is. Its list, holding
		// only Spawn, replaces the default: /spawn is blocked but /msg works.
		Files.write(file("plugins/CMS/punishments.yml").toPath(), "Punishments:\n  Settings:\n    Blocked-Cmds-While-Muted:\n    - Spawn\n".getBytes());
		start();
		console("createaccount Bob");
		console("tempmute Bob 1h spam");
		Player bob = join("Bob"), cat = join("Cat");
		String answer = said(bob, "/spawn home");
		has(answer, "CONSOLE has tempmuted you!");
		assertFalse(answer.contains("Unknown command"), answer);
		type(bob, "/msg Cat psst");
		has(seen(cat), "psst");
	}

	@Test
	void banByJrHelperKicksAndRefusesLogin() throws Exception {
		start();
		Player mod = staff(), bob = join("Bob");
		has(said(mod, "/ban Bob x-ray use"), "Bob has been banned!");
		assertFalse(bob.isOnline());
		has(last(bob), "Banned", "Reason » x-ray use", "Unban at » Never", "Banned by » Mod");
		assertFalse(join("Bob").isOnline());
		// The PlayerInfo Bans counter went up once.
		assertEquals("[1]", count("Bans"));
	}

	@Test
	void tempbanKicksUntilItsEnd() throws Exception {
		start();
		Player bob = join("Bob");
		console("tempban Bob 2h spam");
		long end = time("Bans", "bob");
		// 2h is 7,200,000 ms. The 5000 ms tolerance covers the time between the command and this
		// check.
		assertEquals(System.currentTimeMillis() + 7200000, end, 5000);
		has(consoleSeen(), "Bob has been banned until " + date(end) + "!");
		has(last(bob), "Tempbanned", "Reason » spam", "Unban at » " + date(end), "Banned by » CONSOLE");
		assertFalse(join("Bob").isOnline());
	}

	@Test
	void timeUnitsAndBadTimes() throws Exception {
		start();
		console("createaccount Bob");
		String[] units = { "s", "m", "h", "d", "mo", "y", "H" };
		// mo is 30 days (2,592,000,000 = 30 × 86,400,000) and y is 365 days. The uppercase "H" is
		// read as hours.
		long[] lengths = { 1000L, 60000L, 3600000L, 86400000L, 2592000000L, 31536000000L, 3600000L };
		for (int i = 0; i < units.length; i++) {
			console("tempban Bob 3" + units[i] + " r");
			assertEquals(System.currentTimeMillis() + 3 * lengths[i], time("Bans", "bob"), 5000, units[i]);
		}
		console("tempmute Bob 2mo r");
		assertEquals(System.currentTimeMillis() + 2 * 2592000000L, time("Mutes", "bob"), 5000);
		// Each bad value is refused with the same message: an unknown unit, a missing number, a
		// missing unit, a negative value, a fraction, and two amounts too large for the
		// millisecond result.
		for (String bad : new String[] { "2w", "h", "10", "-1h", "1.5h", "99999999999y", "99999999999999999999s" }) {
			has(said(null, "tempban Bob " + bad + " r"), "'" + bad + "' is not a valid time! [Units: s,m,h,d,mo,y]");
			has(said(null, "tempmute Bob " + bad + " r"), "'" + bad + "' is not a valid time!");
		}
		// The last valid tempban, 3H, is still in place, so none of the refused commands touched
		// the row.
		assertEquals(System.currentTimeMillis() + 3 * 3600000L, time("Bans", "bob"), 5000);
	}

	@Test
	void banIpKicksEveryoneOnTheAddress() throws Exception {
		start();
		Player mod = staff(), bob = join("Bob", "10.0.0.7"), alt = join("Alt", "10.0.0.7"), cat = join("Cat", "10.0.0.8");
		has(said(mod, "/banip Bob alt accounts"), "The IP 10.0.0.7 has been banned!");
		assertFalse(bob.isOnline() || alt.isOnline());
		assertTrue(cat.isOnline());
		has(last(alt), "IPBanned", "Reason » alt accounts", "Banned by » Mod");
		assertFalse(join("New", "10.0.0.7").isOnline());
		assertEquals("[1]", count("Bans"));
		Player six = join("Six", "2001:db8::6"), sev = join("Sev", "2001:db8::7");
		// The IPv6 address is reported in uncompressed form. The ban matches only ::6, so ::7
		// stays and ::8 can still join.
		has(said(mod, "/banip Six v6"), "The IP 2001:db8:0:0:0:0:0:6 has been banned!");
		assertFalse(six.isOnline() || join("New", "2001:db8::6").isOnline());
		assertTrue(sev.isOnline() && join("Ann", "2001:db8::8").isOnline());
	}

	@Test
	void unbanLiftsTheNameBanOnly() throws Exception {
		start();
		Player mod = staff();
		console("createaccount Bob");
		console("ban Bob x");
		console("banip 10.0.0.7 y");
		has(said(mod, "/unban Bob"), "Bob has been unbanned!");
		// Joining from the IP-banned address is still refused. Without that address, the unbanned
		// name gets in.
		assertFalse(join("Bob", "10.0.0.7").isOnline());
		assertTrue(join("Bob").isOnline());
	}

	@Test
	void unbanIpLiftsTheIpBanOnly() throws Exception {
		start();
		Player mod = staff();
		join("Bob", "10.0.0.7");
		console("banip Bob y");
		console("ban Bob x");
		// Bob's address is known from his earlier join, so the name resolves to 10.0.0.7. His
		// separate name ban still refuses him.
		has(said(mod, "/unbanip Bob"), "The IP 10.0.0.7 has been unbanned!");
		assertTrue(join("Eve", "10.0.0.7").isOnline());
		assertFalse(join("Bob", "10.0.0.7").isOnline());
		console("banip 10.0.0.8 z");
		// A literal address works as well as a player name.
		has(said(null, "unbanip 10.0.0.8"), "The IP 10.0.0.8 has been unbanned!");
		assertEquals("[]", query("SELECT IP FROM IPBans").toString());
	}

	@Test
	void muteSilencesChat() throws Exception {
		start();
		Player mod = staff(), bob = join("Bob");
		has(said(mod, "/mute Bob caps"), "Bob has been muted!");
		has(seen(bob), "Mod has muted you!", "Reason: caps");
		has(said(bob, "LOUD"), "Mod has muted you!");
		assertFalse(seen(mod).contains("LOUD"));
		// A permanent mute is stored with Time -1.
		assertEquals("[-1]", query("SELECT Time FROM Mutes").toString());
		assertEquals("[1]", count("Mutes"));
	}

	@Test
	void tempmuteSilencesChatUntilItsEnd() throws Exception {
		start();
		Player mod = staff(), bob = join("Bob");
		type(mod, "/tempmute Bob 30m caps");
		long end = time("Mutes", "bob");
		// 30m is 1,800,000 ms.
		assertEquals(System.currentTimeMillis() + 1800000, end, 5000);
		has(seen(mod), "Bob has been muted until " + date(end) + "!");
		has(seen(bob), "Mod has tempmuted you!", "Reason: caps", "Unmute Time: " + date(end));
		has(said(bob, "LOUD"), "Mod has tempmuted you!");
		assertFalse(seen(mod).contains("LOUD"));
	}

	@Test
	void unmuteFreesChatAndMessages() throws Exception {
		start();
		Player mod = staff(), bob = join("Bob");
		console("mute Bob x");
		has(said(bob, "/msg Mod first"), "has muted you!");
		has(said(mod, "/unmute Bob"), "Bob has been unmuted!");
		type(bob, "free at last");
		type(bob, "/msg Mod second");
		has(seen(mod), "free at last", "second");
		assertFalse(seen(mod).contains("first"));
		assertEquals("[]", query("SELECT Name FROM Mutes").toString());
		console("mute Bob y");
		has(said(bob, "/msg Mod third"), "has muted you!");
		// The unmute is issued while Bob is offline, and it still holds when he rejoins.
		server.quit(bob);
		console("unmute Bob");
		has(said(join("Bob"), "/msg Mod fourth"), "fourth");
	}

	@Test
	void kickDisconnectsWithoutBan() throws Exception {
		start();
		Player mod = staff(), bob = join("Bob");
		has(said(mod, "/kick Bob afk too long"), "Bob has been kicked!");
		assertFalse(bob.isOnline());
		has(last(bob), "Kicked", "Reason » afk too long", "Kicked by » Mod");
		// A kick is counted but stores no ban, so Bob can rejoin at once.
		assertEquals("[1]", count("Kicks"));
		assertTrue(join("Bob").isOnline());
	}

	@Test
	void warnTellsAndCounts() throws Exception {
		start();
		Player mod = staff(), bob = join("Bob");
		has(said(mod, "/warn Bob"), "Bob has been warned!");
		has(seen(bob), "Warned", "Warned by » Mod");
		console("warn Bob");
		// Warnings from a player and from the console both count, giving 2.
		assertEquals("[2]", count("Warns"));
	}

	@Test
	void banInfoShowsBanMuteAndCounts() throws Exception {
		start();
		Player mod = staff();
		join("Bob");
		console("warn Bob");
		console("mute Bob spam");
		console("tempban Bob 1d cheat");
		long end = time("Bans", "bob");
		// The 1d tempban shows its end date, and the permanent mute shows Never. The four counters
		// follow.
		has(said(mod, "/binfo Bob"), "Ban info of Bob", "Banned: Yes", "Banned by: CONSOLE", "Reason: cheat", "Until: " + date(end), "Muted: Yes", "Muted by: CONSOLE", "Reason: spam", "Until: Never", "Bans: 1", "Mutes: 1", "Warns: 1", "Kicks: 0");
		console("createaccount Cat");
		String cat = said(null, "baninfo Cat");
		has(cat, "Banned: No", "Muted: No");
		// A player with no punishments gets no counter section.
		assertFalse(cat.contains("Bans:"), cat);
		console("createaccount Boss");
		console("rank Boss admin");
		// Targets ranked ADMIN or higher are refused.
		has(said(mod, "/binfo Boss"), "This doesn't works for Admin(+)!");
	}

	@Test
	void punishmentMistakesAreAnsweredAndChangeNothing() throws Exception {
		start();
		console("createaccount Bob");
		for (String line : COMMANDS) {
			has(said(null, line.replace("Bob", "Nobody")), "Player 'Nobody' is not found!");
			// Builds a usage-provoking line: lines with a word after the target drop their last
			// word ("tempban Bob 1h x" becomes "tempban Bob 1h"), and the rest keep only the
			// command word ("warn Bob" becomes "warn").
			String usage = line.contains("Bob ") ? line.substring(0, line.lastIndexOf(' ')) : line.split(" ")[0];
			has(said(null, usage), "Please use /");
		}
		// Bob has an account but is not online.
		has(said(null, "kick Bob x"), "That player is not online!");
		has(said(null, "unban Bob"), "Bob is not banned!");
		has(said(null, "unmute Bob"), "Bob is not muted!");
		// Bob never joined, so no address is stored for him.
		has(said(null, "banip Bob x"), "The IP of 'Bob' is not known!");
		has(said(null, "unbanip 10.0.0.1"), "The IP 10.0.0.1 is not banned!");
		assertFalse(consoleSeen().contains("internal error"));
		// The union of banned names, muted names and banned IPs is empty, so none of the mistakes
		// stored anything.
		assertEquals("[]", query("SELECT Name FROM Bans UNION SELECT Name FROM Mutes UNION SELECT IP FROM IPBans").toString());
	}

	@Test
	void punishmentCommandsNeedJrHelper() throws Exception {
		start();
		// BUILDER is below JRHELPER, so every command in COMMANDS is refused.
		Player ann = ranked("Ann", "builder"), bob = join("Bob");
		for (String line : COMMANDS)
			has(said(ann, "/" + line), "This requires rank JRHELPER!");
		assertTrue(bob.isOnline());
		assertFalse(seen(bob).contains("muted you") || seen(bob).contains("Warned"));
		assertEquals("[]", query("SELECT Name FROM Bans UNION SELECT Name FROM Mutes UNION SELECT IP FROM IPBans").toString());
		// The four PlayerInfo counters sum to 0.
		assertEquals("[0]", count("Bans + Mutes + Warns + Kicks"));
	}
}
