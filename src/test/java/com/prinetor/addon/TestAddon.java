package com.prinetor.addon;

import com.prinetor.cms.api.RankChangeEvent;
import com.prinetor.cmsapi.api.CMSCmd;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Another author's plugin as the tests load it: an add-on command made through CMSAPI, and a
 * listener that cancels rank changes when its config.yml says cancel-rank-change: true.
 */
public class TestAddon extends JavaPlugin implements Listener {

	@Override
	public void onEnable() {
		new CMSCmd() {
			@Override
			public void onExecute(Player p, String command, String[] args) {
				p.sendMessage("hello " + p.getName() + " " + String.join(" ", args));
			}

			@Override
			public void onExecute(CommandSender sender, String command, String[] args) {
				sender.sendMessage("hello console " + String.join(" ", args));
			}
		}.setCommands(new String[] { "Hello", "hi" }).create();
		if (getConfig().getBoolean("cancel-rank-change"))
			Bukkit.getPluginManager().registerEvents(this, this);
	}

	@EventHandler
	public void onRankChange(RankChangeEvent event) {
		event.setCancelled(true);
	}
}
