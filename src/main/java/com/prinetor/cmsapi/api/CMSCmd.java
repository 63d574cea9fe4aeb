package com.prinetor.cmsapi.api;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Use this Object to create new Commands
 * <p>
 * Sample Usage:
 * <p>
 * new CMSCmd() {
 * 
 * @Override public void onExecute(Player p, String command, String[] args) {
 *           //Do stuff }
 * @Override public void onExecute(CommandSender sender, String command, String[] args) { //Do
 *           stuff } }.setCommands(new String[]{ "command1", "command2", "command3" }).create();
 */
public abstract class CMSCmd {

	List<String>	commands	= new ArrayList<String>();
	/**
	 * Always this object; it gives CMDCreator and the anonymous core command a path back to the
	 * outer instance.
	 */
	CMSCmd			cmd			= this;

	public synchronized CMSCmd addCommand(String cmd) {
		commands.add(cmd);

		return this;
	}

	/**
	 * Only this method lowercases names; addCommand stores them as given. Nothing reaches the core
	 * until create() is called on the returned CMDCreator.
	 */
	public synchronized CMDCreator setCommands(String[] commands) {
		for (String cmd : commands)
			this.commands.add(cmd.toLowerCase());

		return new CMDCreator();
	}

	public class CMDCreator {

		public CMSCmd create() {
			// Copies the name list as it is now, so names added after create() are not seen. Both
			// onExecute overloads delegate to the outer object, and each call builds another core
			// command.
			new com.prinetor.cms.api.addons.CMSCmd() {

				@Override
				public void onExecute(Player p, String command, String[] args) {
					CMSCmd.this.cmd.onExecute(p, command, args);
				}

				@Override
				public void onExecute(CommandSender sender, String command, String[] args) {
					CMSCmd.this.cmd.onExecute(sender, command, args);
				}

			}.setCommands(cmd.commands.toArray(new String[0]));

			return cmd;
		}

	}

	/**
	 * Returns the live list rather than a copy, so edits through it bypass the synchronized
	 * methods.
	 */
	public synchronized List<String> getCommands() {
		return commands;
	}

	public abstract void onExecute(Player p, String command, String[] args);

	public abstract void onExecute(CommandSender sender, String command, String[] args);

}
