/*
 * Base type for add-on commands: each instance adds itself to the plugin's commands list when
 * constructed and keeps the command names it answers to, while subclasses supply the player and
 * generic-sender handlers.
 */
package com.prinetor.cms.api.addons;

import com.prinetor.cms.CMS;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public abstract class CMSCmd {

	List<String> commands;
	
	public CMSCmd() {
		commands = new ArrayList<>();
		CMS.getInstance().commands.add(this);
	}
	
	public synchronized CMSCmd addCommand(String cmd){
		commands.add(cmd);
		return this;
	}
	
	/**
	 * Appends rather than replaces and lowercases each name, whereas addCommand stores names
	 * unchanged.
	 */
	public synchronized CMSCmd setCommands(String[] commands){
		for(String cmd : commands){
			this.commands.add(cmd.toLowerCase());
		}
		return this;
	}
	
	public synchronized List<String> getCommands(){
		return commands;
	}
	
	public abstract void onExecute(Player p, String cmdlabel, String[] args);
	public abstract void onExecute(CommandSender sender, String cmdlabel, String[] args);
	
}
