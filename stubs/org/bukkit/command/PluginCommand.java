// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * A command declared in a plugin.yml, run by the executor its plugin sets.
 */
public class PluginCommand extends Command {
	private final Plugin owner;
	private CommandExecutor executor;

	public PluginCommand(String name, String usage, List<String> aliases, Plugin owner) {
		super(name, usage, aliases);
		this.owner = owner;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		if (executor == null || !owner.isEnabled())
			return false;
		return executor.onCommand(sender, this, label, args);
	}
}
