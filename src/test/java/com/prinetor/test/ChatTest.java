/*
 * Checks the chat line that each server mode builds from the rank, the prison ranks or the faction
 * data, and the /msg and /reply commands with their reply partner. Exact formats are compared on
 * the last raw line a player got, so colour codes and their order count. Other checks search the
 * whole transcript.
 */
package com.prinetor.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.earth2me.essentials.Essentials;
import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Faction;
import com.massivecraft.factions.struct.ChatMode;
import com.massivecraft.factions.struct.Relation;
import com.massivecraft.factions.struct.Role;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * Chat formats per server mode, /msg and /reply.
 */
class ChatTest extends PluginTest {

	/**
	 * The last line the player was sent, colour codes kept.
	 */
	private static String last(Player player) {
		// The newest message is last in the list; a player who has received nothing makes get(-1)
		// throw.
		List<String> lines = player.getMessages();
		return lines.get(lines.size() - 1);
	}

	@Test
	void lobbyFormatByRank() throws Exception {
		start();
		Player steve = join("Steve");
		console("rank Steve legendary");
		type(steve, "&ahi 100%");
		// Legendary keeps "&" codes as typed and loses the "%", so "&ahi 100%" shows as "&ahi
		// 100". A moderator's "&a" becomes a colour after the yellow §e, and a guest gets grey
		// text without a prefix.
		assertEquals("\u00a75[Legendary]\u00a75 Steve\u00a7f: &ahi 100", last(steve));
		console("rank Steve moderator");
		type(steve, "&ahi");
		assertEquals("\u00a72[Mod]\u00a72 Steve\u00a7f: \u00a7e\u00a7ahi", last(steve));
		console("rank Steve guest");
		type(steve, "&ahi");
		assertEquals("\u00a77Steve\u00a77: &ahi", last(steve));
	}

	@Test
	void prisonPrefixes() throws Exception {
		start("Server.isPrison", true);
		Player steve = join("Steve");
		console("setprestige Steve two");
		console("prisonrank Steve c");
		type(steve, "hi");
		// Prestige "two" shows as a yellow 2 and rank "c" as a green C, each in dark-grey
		// brackets. A staff rank adds its tag and switches the text to the staff colours.
		assertEquals("\u00a78[\u00a7e2\u00a78]\u00a78[\u00a7aC\u00a78] Steve\u00a77: hi", last(steve));
		console("rank Steve moderator");
		type(steve, "hi");
		assertEquals("\u00a78[\u00a7e2\u00a78]\u00a78[\u00a7aC\u00a78]\u00a72[Mod] Steve\u00a7f: \u00a7ehi", last(steve));
	}

	@Test
	void opPrisonPrefixes() throws Exception {
		start("Server.isOPPrison", true);
		Player steve = join("Steve");
		console("setprestige Steve three");
		console("prisonrank Steve d");
		type(steve, "hi");
		// OP prison uses the same prefix layout, set with the same setprestige and prisonrank
		// commands.
		assertEquals("\u00a78[\u00a7e3\u00a78]\u00a78[\u00a7aD\u00a78] Steve\u00a77: hi", last(steve));
	}

	@Test
	void factionsRelationColoursNicknamesFactionAndAllyChat() throws Exception {
		start("Server.isFactions", true);
		Player steve = join("Steve");
		Player bob = join("Bob");
		Player carl = join("Carl");
		Faction red = new Faction("Red");
		Faction blue = new Faction("Blue");
		red.setRelation(blue, Relation.ALLY);
		FPlayers.i.get(steve).setFaction(red, Role.ADMIN);
		FPlayers.i.get(bob).setFaction(blue, Role.NORMAL);
		FPlayers.i.get(carl).setSpyingChat(true);
		((Essentials) plugin("Essentials")).getUser(steve).setNickname("Stevie");
		type(steve, "hi");
		// Each receiver sees the faction name in the colour of their relation to Steve: §a for
		// Steve himself, §d for the ally Bob and §f for Carl, who joined no faction. "**" marks
		// Steve's ADMIN role, and his Essentials nickname replaces his name.
		assertEquals("\u00a7a**Red \u00a77Stevie\u00a77: hi", last(steve));
		assertEquals("\u00a7d**Red \u00a77Stevie\u00a77: hi", last(bob));
		assertEquals("\u00a7f**Red \u00a77Stevie\u00a77: hi", last(carl));
		type(bob, "yo");
		assertEquals("\u00a7dBlue \u00a77Bob\u00a77: yo", last(steve));

		FPlayers.i.get(steve).setChatMode(ChatMode.FACTION);
		type(steve, "plan");
		// Faction chat reaches Red members and spies, with the "[FCspy] Red: " prefix, but not Bob
		// in Blue; alliance chat also reaches Bob.
		sees(steve, "**[Faction] [Guest] Steve: plan");
		sees(carl, "[FCspy] Red: **[Faction] [Guest] Steve: plan");
		assertFalse(seen(bob).contains("plan"));

		FPlayers.i.get(steve).setChatMode(ChatMode.ALLIANCE);
		type(steve, "pact");
		sees(steve, "**[Ally] [Guest] Steve: pact");
		sees(bob, "**[Ally] [Guest] Steve: pact");
		sees(carl, "[ACspy]: **[Ally] [Guest] Steve: pact");
	}

	/**
	 * Rule: the mute, chat-lock and global-message checks come before the factions chat hands a
	 * line out, so the lines they stop reach nobody.
	 */
	@Test
	void checksComeBeforeTheFactionsChat() throws Exception {
		admin("Steve");
		start("Server.isFactions", true);
		account("Steve", "ADMIN");
		Player steve = join("Steve");
		Player bob = join("Bob");
		console("mute Bob spam");
		type(bob, "muted line");
		console("unmute Bob");
		type(steve, "/chatlock");
		type(bob, "locked line");
		type(steve, "/chatlock");
		type(steve, "!global");
		type(steve, "yes please");
		type(steve, "!again");
		type(steve, "nope");
		type(bob, "open line");
		// The transcript is the failure message, so a mismatch shows everything that was sent.
		assertFalse(seen(steve).contains("muted line") || seen(steve).contains("locked line"), seen(steve));
		// The lines typed after each "!" line never reach Bob, while the later "open line" does,
		// so chat still flows after the checks.
		assertFalse(seen(bob).contains("yes please") || seen(bob).contains("nope"), seen(bob));
		sees(steve, "Bob: open line");
	}

	@Test
	void msgReachesTheTarget() throws Exception {
		start();
		Player steve = join("Steve");
		Player bob = join("Bob");
		console("rank Steve moderator");
		type(steve, "/msg Bob hi there");
		// The receiver sees the sender's rank and the sender sees the receiver's. Each word is
		// followed by a space, hence the trailing one, and "Bo" matches Bob.
		sees(bob, "[MODERATOR Steve \u00bb Me] hi there ");
		sees(steve, "[Me \u00bb GUEST Bob] hi there ");
		type(steve, "/msg Bo short");
		sees(bob, "[MODERATOR Steve \u00bb Me] short ");
		type(steve, "/msg Nobody hi");
		assertTrue(seen(steve).contains("That player is not online!"));
	}

	/**
	 * The reply cache: /r goes to the last partner, and not to one who left.
	 */
	@Test
	void replyGoesToTheLastPartner() throws Exception {
		start();
		Player steve = join("Steve");
		Player bob = join("Bob");
		Player carl = join("Carl");
		type(carl, "/r anyone");
		sees(carl, "You have nobody to reply to!");
		type(steve, "/msg Bob one");
		type(carl, "/msg Bob two");
		// /r answers whoever last messaged Bob, which is Carl and not Steve, while Steve's partner
		// stays Bob. Once Bob quits, Carl's reply is refused.
		type(bob, "/r three");
		sees(carl, "[GUEST Bob \u00bb Me] three ");
		assertFalse(seen(steve).contains("three"));
		type(steve, "/reply four");
		sees(bob, "[GUEST Steve \u00bb Me] four ");
		server.quit(bob);
		type(carl, "/r five");
		sees(carl, "That player isn't online anymore!");
	}
}
