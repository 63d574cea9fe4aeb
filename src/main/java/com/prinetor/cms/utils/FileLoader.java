/*
 * Creates three FileManager instances for the prison rank, faction rank and prestige YAML files
 * under plugins/CMS, and on construction seeds each one with a default rank list when its Ranks
 * section comes back empty. Each seeding method works only on its own manager, which it reaches
 * through the public getters. For each rank it writes a prefix string and a permissions list under
 * Ranks.<name>, then calls save once. A file whose Ranks section already has entries is not
 * written to, and other code reaches the same three managers through the getters.
 */
package com.prinetor.cms.utils;

import com.prinetor.cms.manager.FileManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class FileLoader {
	
	/**
	 * Field initializers run before the constructor body, so all three managers exist by the time
	 * loadDefaults runs. Each path starts with File.separator, so with '/' the first one reads
	 * /plugins/CMS/prisonranks.yml, and the other two end in factionranks.yml and prestiges.yml.
	 */
	private FileManager prisonRanks = new FileManager(File.separator+"plugins"+File.separator+"CMS"+File.separator+"prisonranks.yml"),
	 										factionRanks = new FileManager(File.separator+"plugins"+File.separator+"CMS"+File.separator+"factionranks.yml"),
	                    prestiges = new FileManager(File.separator+"plugins"+File.separator+"CMS"+File.separator+"prestiges.yml");
	
	public FileLoader() {
		// Seeding runs on every construction, but a later FileLoader writes only to files whose
		// Ranks section still comes back empty.
		loadDefaults();
	}
	
	private void loadDefaults() {
		// The three calls are independent because each touches only its own file, so their order
		// does not change the result.
		loadPrisonDefaults();
		loadPrestigeDefaults();
		loadFactionDefaults();
	}

	//start faction defaults
	private void loadFactionDefaults() {
		// Only the emptiness of this list is checked, so a file with even one rank, for example
		// only Ranks.VIP, gets none of the 13 defaults below, and missing ranks are not filled in.
		List<String> check = getFactionRanks().getConfigurationSection("Ranks");
		if(check.isEmpty()) {
			// Each rank gets two keys: prefix, a string using '&' codes that Utils.format can turn
			// into chat colors, and permissions, a one-element list. The key name and the prefix
			// text may differ: OverLord shows Overlord.
			getFactionRanks().setString("Ranks.Enderlord.prefix", "&8[&aEnderlord&8]");
			getFactionRanks().setStringList("Ranks.Enderlord.permissions", Arrays.asList("random.test.xD"));
			getFactionRanks().setString("Ranks.CentrixBoss.prefix", "&8[&aCentrixBoss&8]");
			getFactionRanks().setStringList("Ranks.CentrixBoss.permissions", Arrays.asList("random.test.xD"));
			getFactionRanks().setString("Ranks.Zeus.prefix", "&8[&aZeus&8]");
			getFactionRanks().setStringList("Ranks.Zeus.permissions", Arrays.asList("random.test.xD"));
			getFactionRanks().setString("Ranks.OverLord.prefix", "&8[&aOverlord&8]");
			getFactionRanks().setStringList("Ranks.OverLord.permissions", Arrays.asList("random.test.xD"));
			getFactionRanks().setString("Ranks.Elite.prefix", "&8[&aElite&8]");
			getFactionRanks().setStringList("Ranks.Elite.permissions", Arrays.asList("random.test.xD"));
			getFactionRanks().setString("Ranks.Bedrock.prefix", "&8[&aBedrock&8]");
			getFactionRanks().setStringList("Ranks.Bedrock.permissions", Arrays.asList("random.test.xD"));
			getFactionRanks().setString("Ranks.God.prefix", "&8[&aGod&8]");
			getFactionRanks().setStringList("Ranks.God.permissions", Arrays.asList("random.test.xD"));
			getFactionRanks().setString("Ranks.King.prefix", "&8[&aKing&8]");
			getFactionRanks().setStringList("Ranks.King.permissions", Arrays.asList("random.test.xD"));
			getFactionRanks().setString("Ranks.Legend.prefix", "&8[&aLegend&8]");
			getFactionRanks().setStringList("Ranks.Legend.permissions", Arrays.asList("random.test.xD"));
			getFactionRanks().setString("Ranks.Premium.prefix", "&8[&aPremium&8]");
			getFactionRanks().setStringList("Ranks.Premium.permissions", Arrays.asList("random.test.xD"));
			getFactionRanks().setString("Ranks.MVP.prefix", "&8[&aMVP&8]");
			getFactionRanks().setStringList("Ranks.MVP.permissions", Arrays.asList("random.test.xD"));
			getFactionRanks().setString("Ranks.VIP.prefix", "&8[&aVIP&8]");
			getFactionRanks().setStringList("Ranks.VIP.permissions", Arrays.asList("random.test.xD"));
			getFactionRanks().setString("Ranks.Guest.prefix", "&8[&aGuest&8]");
			getFactionRanks().setStringList("Ranks.Guest.permissions", Arrays.asList("random.test.xD"));
			// save is called once, after all 26 set calls for the 13 ranks, and only on the path
			// where defaults were written.
			getFactionRanks().save();
		}
	}
	//end faction defaults

	//start prestige defaults
	private void loadPrestigeDefaults() {
		// This is the same empty check as the other two files, so any existing entry under Ranks
		// skips all 10 prestige defaults.
		List<String> check = getPrestiges().getConfigurationSection("Ranks");
		if(check.isEmpty()) {
			// Prestiges One to Nine show their digit in the prefix, and the tenth, Master, shows
			// MASTER.
			getPrestiges().setString("Ranks.One.prefix", "&8[&e1&8]");
			getPrestiges().setStringList("Ranks.One.permissions", Arrays.asList("random.test.xD"));
			getPrestiges().setString("Ranks.Two.prefix", "&8[&e2&8]");
			getPrestiges().setStringList("Ranks.Two.permissions", Arrays.asList("random.test.xD"));
			getPrestiges().setString("Ranks.Three.prefix", "&8[&e3&8]");
			getPrestiges().setStringList("Ranks.Three.permissions", Arrays.asList("random.test.xD"));
			getPrestiges().setString("Ranks.Four.prefix", "&8[&e4&8]");
			getPrestiges().setStringList("Ranks.Four.permissions", Arrays.asList("random.test.xD"));
			getPrestiges().setString("Ranks.Five.prefix", "&8[&e5&8]");
			getPrestiges().setStringList("Ranks.Five.permissions", Arrays.asList("random.test.xD"));
			getPrestiges().setString("Ranks.Six.prefix", "&8[&e6&8]");
			getPrestiges().setStringList("Ranks.Six.permissions", Arrays.asList("random.test.xD"));
			getPrestiges().setString("Ranks.Seven.prefix", "&8[&e7&8]");
			getPrestiges().setStringList("Ranks.Seven.permissions", Arrays.asList("random.test.xD"));
			getPrestiges().setString("Ranks.Eight.prefix", "&8[&e8&8]");
			getPrestiges().setStringList("Ranks.Eight.permissions", Arrays.asList("random.test.xD"));
			getPrestiges().setString("Ranks.Nine.prefix", "&8[&e9&8]");
			getPrestiges().setStringList("Ranks.Nine.permissions", Arrays.asList("random.test.xD"));
			getPrestiges().setString("Ranks.Master.prefix", "&8[&eMASTER&8]");
			getPrestiges().setStringList("Ranks.Master.permissions", Arrays.asList("random.test.xD"));
			// This is reached only when the section was empty, so all 10 ranks are persisted in a
			// single save.
			getPrestiges().save();
		}
	}
	//end prestige defaults
	
	//start prison defaults
	private void loadPrisonDefaults() {
		// This runs first in loadDefaults, and an empty Ranks list triggers the 26 single-letter
		// ranks A to Z.
		List<String> check = getPrisonRanks().getConfigurationSection("Ranks");
		if(check.isEmpty()) {
			// The letter key and the prefix text match for every prison rank; for example,
			// Ranks.A.prefix holds &8[&aA&8].
			getPrisonRanks().setString("Ranks.A.prefix", "&8[&aA&8]");
			getPrisonRanks().setStringList("Ranks.A.permissions", Arrays.asList("random.test.xD"));
			getPrisonRanks().setString("Ranks.B.prefix", "&8[&aB&8]");
			getPrisonRanks().setStringList("Ranks.B.permissions", Arrays.asList("random.test.xD"));
			getPrisonRanks().setString("Ranks.C.prefix", "&8[&aC&8]");
			getPrisonRanks().setStringList("Ranks.C.permissions", Arrays.asList("random.test.xD"));
			getPrisonRanks().setString("Ranks.D.prefix", "&8[&aD&8]");
			getPrisonRanks().setStringList("Ranks.D.permissions", Arrays.asList("random.test.xD"));
			getPrisonRanks().setString("Ranks.E.prefix", "&8[&aE&8]");
			getPrisonRanks().setStringList("Ranks.E.permissions", Arrays.asList("random.test.xD"));
			getPrisonRanks().setString("Ranks.F.prefix", "&8[&aF&8]");
			getPrisonRanks().setStringList("Ranks.F.permissions", Arrays.asList("random.test.xD"));
			getPrisonRanks().setString("Ranks.G.prefix", "&8[&aG&8]");
			getPrisonRanks().setStringList("Ranks.G.permissions", Arrays.asList("random.test.xD"));
			getPrisonRanks().setString("Ranks.H.prefix", "&8[&aH&8]");
			getPrisonRanks().setStringList("Ranks.H.permissions", Arrays.asList("random.test.xD"));
			getPrisonRanks().setString("Ranks.I.prefix", "&8[&aI&8]");
			getPrisonRanks().setStringList("Ranks.I.permissions", Arrays.asList("random.test.xD"));
			getPrisonRanks().setString("Ranks.J.prefix", "&8[&aJ&8]");
			getPrisonRanks().setStringList("Ranks.J.permissions", Arrays.asList("random.test.xD"));
			getPrisonRanks().setString("Ranks.K.prefix", "&8[&aK&8]");
			getPrisonRanks().setStringList("Ranks.K.permissions", Arrays.asList("random.test.xD"));
			getPrisonRanks().setString("Ranks.L.prefix", "&8[&aL&8]");
			getPrisonRanks().setStringList("Ranks.L.permissions", Arrays.asList("random.test.xD"));
			getPrisonRanks().setString("Ranks.M.prefix", "&8[&aM&8]");
			getPrisonRanks().setStringList("Ranks.M.permissions", Arrays.asList("random.test.xD"));
			getPrisonRanks().setString("Ranks.N.prefix", "&8[&aN&8]");
			getPrisonRanks().setStringList("Ranks.N.permissions", Arrays.asList("random.test.xD"));
			getPrisonRanks().setString("Ranks.O.prefix", "&8[&aO&8]");
			getPrisonRanks().setStringList("Ranks.O.permissions", Arrays.asList("random.test.xD"));
			getPrisonRanks().setString("Ranks.P.prefix", "&8[&aP&8]");
			getPrisonRanks().setStringList("Ranks.P.permissions", Arrays.asList("random.test.xD"));
			getPrisonRanks().setString("Ranks.Q.prefix", "&8[&aQ&8]");
			getPrisonRanks().setStringList("Ranks.Q.permissions", Arrays.asList("random.test.xD"));
			getPrisonRanks().setString("Ranks.R.prefix", "&8[&aR&8]");
			getPrisonRanks().setStringList("Ranks.R.permissions", Arrays.asList("random.test.xD"));
			getPrisonRanks().setString("Ranks.S.prefix", "&8[&aS&8]");
			getPrisonRanks().setStringList("Ranks.S.permissions", Arrays.asList("random.test.xD"));
			getPrisonRanks().setString("Ranks.T.prefix", "&8[&aT&8]");
			getPrisonRanks().setStringList("Ranks.T.permissions", Arrays.asList("random.test.xD"));
			getPrisonRanks().setString("Ranks.U.prefix", "&8[&aU&8]");
			getPrisonRanks().setStringList("Ranks.U.permissions", Arrays.asList("random.test.xD"));
			getPrisonRanks().setString("Ranks.V.prefix", "&8[&aV&8]");
			getPrisonRanks().setStringList("Ranks.V.permissions", Arrays.asList("random.test.xD"));
			getPrisonRanks().setString("Ranks.W.prefix", "&8[&aW&8]");
			getPrisonRanks().setStringList("Ranks.W.permissions", Arrays.asList("random.test.xD"));
			getPrisonRanks().setString("Ranks.X.prefix", "&8[&aX&8]");
			getPrisonRanks().setStringList("Ranks.X.permissions", Arrays.asList("random.test.xD"));
			getPrisonRanks().setString("Ranks.Y.prefix", "&8[&aY&8]");
			getPrisonRanks().setStringList("Ranks.Y.permissions", Arrays.asList("random.test.xD"));
			getPrisonRanks().setString("Ranks.Z.prefix", "&8[&aZ&8]");
			getPrisonRanks().setStringList("Ranks.Z.permissions", Arrays.asList("random.test.xD"));
			// One save follows all 52 set calls, two for each letter.
			getPrisonRanks().save();
		}
		
	}
	//end prison defaults

	public FileManager getPrisonRanks() {
		// Returns the instance created at field init; the seeding methods also go through this
		// getter rather than the field.
		return prisonRanks;
	}

	public FileManager getFactionRanks() {
		return factionRanks;
	}

	public FileManager getPrestiges() {
		return prestiges;
	}
	
	
}
