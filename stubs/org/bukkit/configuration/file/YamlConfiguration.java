// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;

public class YamlConfiguration extends FileConfiguration {

	/**
	 * A missing, empty or unreadable file gives an empty configuration.
	 */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.isFile()) {
			try {
				config.loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			} catch (IOException | RuntimeException e) {
				Bukkit.getLogger().severe("Cannot load " + file + ": " + e);
			}
		}
		return config;
	}
}
