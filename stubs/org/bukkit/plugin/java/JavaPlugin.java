// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * A plugin: its descriptor, data folder plugins/<name>/, config.yml, commands and logger. A
 * plugin built into the server (not loaded from a jar) is named after its class.
 */
public abstract class JavaPlugin implements Plugin {
	private final PluginDescriptionFile description;
	private final URL resources;
	private final File dataFolder;
	private final File configFile;
	private final Logger logger;
	private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
	private FileConfiguration config;
	private boolean enabled;

	public JavaPlugin() {
		if (getClass().getClassLoader() instanceof PluginClassLoader) {
			PluginClassLoader loader = (PluginClassLoader) getClass().getClassLoader();
			description = loader.getDescription();
			resources = loader.getResources();
		} else {
			// Bukkit throws when the class loader is not a PluginClassLoader; here the plugin gets
			// a descriptor named after its class instead.
			description = new PluginDescriptionFile(getClass().getSimpleName(), "stand-in", getClass().getName());
			resources = null;
		}
		dataFolder = new File(Bukkit.getServer().getFolder(), "plugins" + File.separator + description.getName());
		configFile = new File(dataFolder, "config.yml");
		final String prefix = "[" + description.getName() + "] ";
		logger = new Logger(null, null) {
			@Override
			public void log(LogRecord record) {
				record.setMessage(prefix + record.getMessage());
				super.log(record);
			}
		};
		logger.setParent(Bukkit.getLogger());
		for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
			Object usage = entry.getValue().get("usage");
			PluginCommand command = new PluginCommand(entry.getKey(), usage == null ? "" : usage.toString(),
					PluginDescriptionFile.list(entry.getValue().get("aliases")), this);
			commands.put(entry.getKey().toLowerCase(), command);
			Bukkit.getServer().registerCommand(command);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	@Override
	public final String getName() {
		return description.getName();
	}

	@Override
	public final PluginDescriptionFile getDescription() {
		return description;
	}

	@Override
	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		if (this.enabled == enabled)
			return;
		this.enabled = enabled;
		if (enabled)
			onEnable();
		else
			onDisable();
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginCommand getCommand(String name) {
		// This finds only names declared under commands, not aliases, unlike Bukkit, which also
		// finds a command by its alias.
		return commands.get(name.toLowerCase());
	}

	/**
	 * A file packed with the plugin, or null.
	 */
	public InputStream getResource(String name) {
		try {
			return resources == null ? null : new URL(resources, name).openStream();
		} catch (IOException e) {
			return null;
		}
	}

	public FileConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(configFile);
		try (InputStream defaults = getResource("config.yml")) {
			if (defaults != null) {
				YamlConfiguration packed = new YamlConfiguration();
				packed.loadFromString(new String(defaults.readAllBytes(), StandardCharsets.UTF_8));
				config.setDefaults(packed);
			}
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Cannot read the packed config.yml", e);
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Could not save config to " + configFile, e);
		}
	}

	public void saveDefaultConfig() {
		if (configFile.exists())
			return;
		try (InputStream packed = getResource("config.yml")) {
			// A missing packed config.yml is skipped silently here, while Bukkit's saveResource
			// throws IllegalArgumentException.
			if (packed != null) {
				dataFolder.mkdirs();
				Files.copy(packed, configFile.toPath());
			}
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Could not save config.yml to " + configFile, e);
		}
	}
}
