/*
 * Drives CMSAPI the way another plugin would, by calling its methods by name on classes taken from
 * the CMSAPI plugin, and checks each result against the CMS core, the database or what players and
 * the console were sent. The helpers turn a class name into a CMSAPI class, an enum name into a
 * Rank constant, and a typed line into only the output it caused. Each test starts the server
 * first, and by then the add-on's command made through CMSAPI is registered, which the command
 * tests rely on.
 */
package com.prinetor.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BannerMeta;
import org.junit.jupiter.api.Test;

import com.earth2me.essentials.Essentials;
import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Faction;
import com.massivecraft.factions.struct.ChatMode;
import com.massivecraft.factions.struct.Relation;
import com.massivecraft.factions.struct.Role;

/**
 * CMSAPI as other plugins call it, and the test add-on's command.
 */
class ApiTest extends PluginTest {

	/**
	 * getAPI is called on the CMSAPI class, not on an instance; apiForwardsToCms shows that it
	 * returns the CMSAPI plugin object itself.
	 */
	private Object api() throws Exception {
		return call(api("CMSAPI"), "getAPI");
	}

	/**
	 * Names are relative to com.prinetor.cmsapi, so "ranks.Rank" loads
	 * com.prinetor.cmsapi.ranks.Rank from the CMSAPI plugin.
	 */
	private Class<?> api(String name) throws Exception {
		return pluginClass("CMSAPI", "com.prinetor.cmsapi." + name);
	}

	/**
	 * The Rank enum is only known at run time, so valueOf needs a raw Class, and the suppressed
	 * warnings come from that cast; an unknown name throws IllegalArgumentException.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object rank(String name) throws Exception {
		return Enum.valueOf((Class) api("ranks.Rank"), name);
	}

	/**
	 * What the player, or the console when null, was sent for the line typed.
	 */
	private String said(Player p, String line) {
		// The transcript length is taken before the line is sent, so the result holds only the
		// replies to this line; with 20 characters already seen, the substring starts at index 20.
		int before = (p == null ? consoleSeen() : seen(p)).length();
		if (p == null)
			console(line);
		else
			type(p, line);
		return (p == null ? consoleSeen() : seen(p)).substring(before);
	}

	@Test
	void addonCommandRunsForPlayersAndConsole() throws Exception {
		start();
		Player bob = join("Bob");
		// The add-on puts "hello ", the player name and a space before the joined arguments, so
		// "/hello big world" gives "hello Bob big world". "/HI" has no arguments and leaves a
		// trailing space, and the console line needs no slash.
		has(said(bob, "/hello big world"), "hello Bob big world");
		has(said(bob, "/HI"), "hello Bob ");
		has(said(null, "hello there"), "hello console there");
	}

	@Test
	void addonArgumentsWithoutTheLabelInAnyCase() throws Exception {
		start();
		Player bob = join("Bob");
		// The newline ends the match right after "x", which shows the label "HELLO" was not passed
		// on as an argument.
		has(said(bob, "/HELLO x"), "hello Bob x\n");
	}

	@Test
	void apiForwardsToCms() throws Exception {
		start("Server.isPrison", true);
		Object api = api(), cms = plugin("CMS");
		// The getters must return the core's own objects, not copies, so these checks use
		// assertSame.
		assertSame(plugin("CMSAPI"), api);
		assertSame(cms, call(api("CMSAPI"), "getCMSInstance"));
		assertSame(call(cms, "getCache"), call(api, "getCache"));
		assertSame(call(cms, "getRankupManager"), call(api, "getRankupManager"));
		// The command was made as "Hello" and "hi" but is listed in lower case, and the lookup
		// still finds it by "HELLO".
		Object hello = call(api, "getCmd", "HELLO");
		assertEquals("[hello, hi]", call(hello, "getCommands").toString());
		assertEquals(Collections.singletonList(hello), call(api, "getCommands"));
		assertTrue((Boolean) call(api, "existsCmd", "hi"));
		// Removing it by either name drops the whole command, so "hello" is gone too and a second
		// removal of "hi" returns false.
		assertTrue((Boolean) call(api, "removeCmd", "hi"));
		assertFalse((Boolean) call(api, "existsCmd", "hello"));
		assertFalse((Boolean) call(api, "removeCmd", "hi"));
		console("createaccount Mod");
		console("rank Mod jrhelper");
		Player mod = join("Mod"), bob = join("Bob");
		assertFalse(said(bob, "/hello").contains("hello Bob"));
		// The lock state set through the API is the one CMS reports and enforces: Bob's line is
		// refused while the chat is locked and delivered once it is unlocked.
		assertTrue((Boolean) call(api, "setChatLockState", true));
		assertTrue((Boolean) call(plugin("CMS"), "getChatLockState"));
		has(said(bob, "quiet?"), "You cannot talk when the chat has been locked!");
		call(api, "setChatLockState", false);
		assertFalse((Boolean) call(api, "getChatLockState"));
		has(said(bob, "loud!"), "loud!");
		logged.clear();
		call(api, "logInfo", "Addon", "started");
		call(api, "logInfo", "Addon", new String[] { "one", "two" });
		call(api, "logError", "Addon", "lost");
		// Log lines are compared after the "[CMS] " prefix is dropped and blank and "-[ CMS ]-"
		// banner lines are filtered out. logInfo with an array gives one line for each element,
		// and logError's message follows the "Could not connect to the database!" line.
		assertEquals(Arrays.asList("Addon", "started", "Addon", "one", "two", "Could not connect to the database!", "lost"), logged.stream().map(m -> m.replace("[CMS] ", "").trim()).filter(m -> !m.isEmpty() && !m.contains("-[ CMS ]-")).collect(java.util.stream.Collectors.toList()));
		call(api, "sendStaffMessage", "staff only");
		call(api, "sendMessage", bob, "&bhi Bob");
		// Mod holds rank jrhelper and gets the staff message, while the guest Bob does not;
		// sendMessage turns "&b" into a colour and adds the "CMS » " prefix.
		has(seen(mod), "staff only");
		assertFalse(seen(bob).contains("staff only"));
		has(seen(bob), "CMS » hi Bob");
	}

	@Test
	void accountsRanksAndPermissions() throws Exception {
		start();
		// The open-statement count of the shared connection is noted here and compared at the end,
		// so every statement the account calls open must be closed again.
		Object connection = call(call(plugin("CMS"), "getDatabaseManager"), "getConnection"), open = call(connection, "getActiveStatementCount");
		Player bob = join("Bob");
		Object manager = call(api(), "getAccountManager");
		Object account = call(manager, "getAccount", bob);
		assertSame(bob, call(account, "getPlayer"));
		// When the second argument is true, a failed check also tells the player which rank is
		// needed. After "rank Bob helper" the same check passes, so HELPER counts as at least
		// JRHELPER.
		assertFalse((Boolean) call(account, "hasRank", rank("JRHELPER"), true));
		has(seen(bob), "This requires rank JRHELPER!");
		console("rank Bob helper");
		assertTrue((Boolean) call(account, "hasRank", rank("JRHELPER"), false));
		assertEquals(rank("HELPER"), call(account, "getRank"));
		// Zed never joined, so createAccount makes his row before the sub rank and the by-name
		// setters write to it.
		Object zed = call(manager, "getAccount", new Player("Zed", new InetSocketAddress(1)));
		call(zed, "createAccount");
		call(zed, "setSubRank", rank("TITAN"));
		assertEquals(rank("TITAN"), call(zed, "getSubRank"));
		call(manager, "setRank", "Zed", rank("BUILDER"));
		assertEquals(rank("BUILDER"), call(manager, "getRank", "Zed"));
		assertTrue((Boolean) call(manager, "accountExists", "Zed"));
		// addPermission takes the player, the node and the tables, and putInPermTable takes the
		// player, the table and the node. getPermissions returns rows in insert order, and
		// removePermission drops only the named node, which leaves "fly".
		call(manager, "addPermission", "Bob", "kit.vip", new String[] { "Global" });
		call(manager, "putInPermTable", "Bob", "Global", "fly");
		assertEquals("[kit.vip, fly]", Arrays.toString((String[]) call(manager, "getPermissions", "Bob", new String[] { "Global" })));
		assertTrue((Boolean) call(manager, "removePermission", "Bob", "kit.vip", "Global"));
		assertEquals("[fly]", query("SELECT Permission FROM Global WHERE Player = 'Bob'").toString());
		// isInPermTable takes the table first and the player second, the reverse of
		// putInPermTable.
		assertTrue((Boolean) call(manager, "isInPermTable", "Global", "Bob"));
		assertFalse((Boolean) call(manager, "isInPermTable", "Global", "Zed"));
		// Every by-name rank getter returns null for a name without an Accounts row.
		for (String get : new String[] { "getRank", "getSubRank", "getPrestige", "getOPPrestige", "getPrisonRank", "getOPPrisonRank" })
			assertNull(call(manager, get, "Nobody"));
		assertEquals(open, call(connection, "getActiveStatementCount"));
	}

	@Test
	void economyForwardsToCms() throws Exception {
		start();
		Player bob = join("Bob");
		Object economy = call(api(), "getEconomy");
		assertTrue((Boolean) call(economy, "createPlayerAccount", "Bob"));
		// The response carries the new balance in a public field: Bob joined with 100, so adding
		// 25.5 gives 125.5, and withdrawing 20 leaves 105.5.
		Object response = call(economy, "depositPlayer", "Bob", 25.5);
		assertEquals(125.5, response.getClass().getField("balance").get(response));
		call(economy, "withdrawPlayer", "Bob", 20.0);
		assertEquals(105.5, (Double) call(economy, "getBalance", "Bob"));
		// has includes the balance itself, so exactly 105.5 passes and 106.0 does not.
		assertTrue((Boolean) call(economy, "has", "Bob", 105.5));
		assertFalse((Boolean) call(economy, "has", "Bob", 106.0));
		// resetPlayer sets the balance outright, and /balance then shows 7.0. format prints 1234.5
		// without grouping.
		call(economy, "resetPlayer", "Bob", 7.0);
		has(said(bob, "/balance"), "Your balance: 7.0");
		assertEquals("1234.5", call(economy, "format", 1234.5));
	}

	@Test
	void banAndMuteApiForwardToTheCore() throws Exception {
		start();
		Class<?> bans = api("api.BanAPI"), mutes = api("api.MuteAPI");
		call(bans, "addBan", "Addon", "Bob", -1L, "api ban");
		call(bans, "addIPBan", "Addon", "10.0.0.3", "vpn");
		console("createaccount Cat");
		call(mutes, "addMute", "Addon", "Cat", System.currentTimeMillis() + 60000, "loud");
		// The ban keeps its time of -1 and the mute its end 60000 ms (one minute) ahead, and the
		// getters read both back unchanged.
		assertEquals(Arrays.asList(true, "Addon", "api ban", -1L, true, "Addon", "vpn"), Arrays.asList(call(bans, "isBanned", "Bob"), call(bans, "getBannedBy", "Bob"), call(bans, "getReason", "Bob"), call(bans, "getBanTime", "Bob"), call(bans, "isIPBanned", "10.0.0.3"), call(bans, "getIPBannedBy", "10.0.0.3"), call(bans, "getIPReason", "10.0.0.3")));
		assertEquals(Arrays.asList(true, "Addon", "loud"), Arrays.asList(call(mutes, "isMuted", "Cat"), call(mutes, "getMutedBy", "Cat"), call(mutes, "getReason", "Cat")));
		// Bob is refused by name and Eve by the address 10.0.0.3. The kick screen shows the reason
		// and who banned, and a mute with an end time is reported as a tempmute.
		Player bob = join("Bob"), eve = join("Eve", "10.0.0.3"), cat = join("Cat");
		assertFalse(bob.isOnline() || eve.isOnline());
		has(seen(bob), "Reason » api ban", "Banned by » Addon");
		has(said(cat, "hi"), "Addon has tempmuted you!");
		call(bans, "removeBan", "Bob");
		call(bans, "removeIPBan", "10.0.0.3");
		call(mutes, "removeMute", "Cat");
		// Once the bans and the mute are removed, both names can join again and the mute time
		// reads null.
		assertTrue(join("Bob").isOnline() && join("Eve", "10.0.0.3").isOnline());
		assertNull(call(mutes, "getMuteTime", "Cat"));
	}

	@Test
	void addonCommandRegisteredUnderLowerCasedNames() throws Exception {
		start();
		// After start, CMS holds exactly the one add-on command, with both of its names in lower
		// case.
		List<?> commands = (List<?>) call(plugin("CMS"), "getCommands");
		assertEquals(1, commands.size());
		assertEquals("[hello, hi]", call(commands.get(0), "getCommands").toString());
	}

	@Test
	void utilsForwardToTheCore() throws Exception {
		start();
		Player bob = join("Bob"), cat = join("Cat");
		call(api("utils.EssentialsUtils"), "setNickname", bob, "Bobby");
		assertEquals("Bobby", ((Essentials) plugin("Essentials")).getUser(bob).getNickname());
		assertEquals("Bobby", call(api("utils.EssentialsUtils"), "getNickname", bob));
		Faction red = new Faction("Red");
		FPlayers.i.get(bob).setFaction(red, Role.ADMIN);
		FPlayers.i.get(cat).setFaction(red, Role.NORMAL);
		FPlayers.i.get(bob).setChatMode(ChatMode.FACTION);
		Class<?> factions = api("utils.FactionUtils");
		// Bob's ADMIN role shows as "**", and the faction chat mode makes isPublicChat false. Cat
		// is also in Red, so her colour is the MEMBER relation colour.
		assertEquals(Arrays.asList("Red", "**", false), Arrays.asList(call(factions, "getFactionName", bob), call(factions, "getFactionRole", bob), call(factions, "isPublicChat", bob)));
		HashMap<?, ?> colours = (HashMap<?, ?>) call(factions, "getRelationColor", bob, Collections.singleton(cat));
		assertEquals(Relation.MEMBER.getColor(), colours.get(cat));
		// The given "**" comes before "[Faction]", and the GUEST rank appears as "[Guest]" in the
		// line Cat receives.
		call(factions, "factionChat", rank("GUEST"), bob, "to the team", "**");
		has(seen(cat), "**[Faction] [Guest] Bob: to the team");
		Class<?> items = api("utils.ItemUtils");
		// The arguments are the material, the data value, the amount, the name and the lore. Data
		// 3 becomes durability 3, and "&" codes become "§" codes in the name and the lore.
		ItemStack item = (ItemStack) call(items, "createItemStack", Material.BANNER, (byte) 3, 2, "&aName", Arrays.asList("&bLore"));
		assertEquals(Arrays.asList(2, (short) 3, "\u00a7aName", Arrays.asList("\u00a7bLore")), Arrays.asList(item.getAmount(), item.getDurability(), item.getItemMeta().getDisplayName(), item.getItemMeta().getLore()));
		BannerMeta banner = (BannerMeta) ((ItemStack) call(items, "getBanner", "&cFlag", Arrays.asList("&7x"), DyeColor.RED)).getItemMeta();
		assertEquals(Arrays.asList(DyeColor.RED, "\u00a7cFlag", Arrays.asList("\u00a77x")), Arrays.asList(banner.getBaseColor(), banner.getDisplayName(), banner.getLore()));
		// A banner made without lore has null lore, not an empty list.
		banner = (BannerMeta) ((ItemStack) call(items, "getBanner", "&fFlag", DyeColor.WHITE)).getItemMeta();
		assertEquals(Arrays.asList(DyeColor.WHITE, "\u00a7fFlag", null), Arrays.asList(banner.getBaseColor(), banner.getDisplayName(), banner.getLore()));
		Object info = api("utils.PlayerInfo").getConstructor(String.class).newInstance("Bob");
		call(info, "addWarn");
		call(info, "setKicks", 3);
		assertEquals(Arrays.asList(true, "127.0.0.1", 1, 3), Arrays.asList(call(info, "isInTable"), call(info, "getIP"), call(info, "getWarns"), call(info, "getKicks")));
		call(info, "removePlayer");
		assertFalse((Boolean) call(info, "isInTable"));
		assertEquals(file("plugins/CMS/Users/Cat.yml").getAbsoluteFile(), ((java.io.File) call(api("utils.UserFile"), "getUserFile", "Cat")).getAbsoluteFile());
		// Only "&" followed by a colour code is translated, so "& bye" keeps its ampersand.
		assertEquals(ChatColor.RED + "hi & bye", call(api("utils.Utils"), "format", "&chi & bye"));
	}
}
