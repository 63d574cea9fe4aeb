/*
 * Routes player and console commands to the plugin's own CMSCmd handlers. Each handler splits the
 * raw text at the first space, lowercases only the command word, drops a slash and, when existsCmd
 * accepts the name, passes the sender, name and remaining words to onExecute. The event is never
 * cancelled, so the server still processes the command afterwards.
 */
package com.prinetor.cms.listeners;

import com.prinetor.cms.CMS;
import com.prinetor.cms.api.addons.CMSCmd;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;

public class CMSCmdListener implements Listener {

	@EventHandler
	public void onPlayerCommand(PlayerCommandPreprocessEvent event) {

		Player p = event.getPlayer();
		String cmd = "";
		String[] args = new String[0];

		if (event.getMessage().contains(" ")) {
			cmd = event.getMessage().split(" ")[0].toLowerCase();
			// Takes what follows the first word, so "/mute bob 1h" gives cmd "/mute" and args
			// ["bob", "1h"]. Args keep their original case.
			args = event.getMessage().substring(cmd.length() + 1).split(" ");
		} else {
			cmd = event.getMessage().toLowerCase();
		}

		// Removes the first slash, so "/Mute" becomes "mute"; console text such as "mute bob" with
		// no slash keeps "mute".
		cmd = cmd.replaceFirst("/", "");

		if (CMS.getInstance().existsCmd(cmd)) {
			CMSCmd command = CMS.getInstance().getCmd(cmd);
			command.onExecute(p, cmd, args);
		}

	}
	
	@EventHandler
	public void onServerCommand(ServerCommandEvent event) {

		CommandSender sender = event.getSender();
		String cmd = "";
		String[] args = new String[0];

		if (event.getCommand().contains(" ")) {
			cmd = event.getCommand().split(" ")[0].toLowerCase();
			// Same split as for players; repeated spaces give empty entries, so "mute  bob" yields
			// ["", "bob"].
			args = event.getCommand().substring(cmd.length() + 1).split(" ");
		} else {
			cmd = event.getCommand().toLowerCase();
		}

		cmd = cmd.replaceFirst("/", "");

		if (CMS.getInstance().existsCmd(cmd)) {
			CMSCmd command = CMS.getInstance().getCmd(cmd);
			command.onExecute(sender, cmd, args);
		}

	}

}
