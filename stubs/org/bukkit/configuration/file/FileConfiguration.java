// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A configuration read from and saved to YAML text with SnakeYAML.
 */
public class FileConfiguration extends ConfigurationSection {

	public FileConfiguration() {
		super(new LinkedHashMap<String, Object>());
	}

	public void addDefault(String path, Object value) {
		if (defaults == null)
			defaults = new ConfigurationSection(new LinkedHashMap<String, Object>());
		defaults.set(path, value);
	}

	public void setDefaults(ConfigurationSection defaults) {
		this.defaults = defaults;
	}

	public void loadFromString(String contents) {
		Object loaded = new Yaml().load(contents);
		map = loaded instanceof Map ? section((Map<?, ?>) loaded) : new LinkedHashMap<String, Object>();
	}

	/**
	 * YAML may give keys that are numbers; paths are always text.
	 */
	private static Map<String, Object> section(Map<?, ?> loaded) {
		Map<String, Object> section = new LinkedHashMap<>();
		for (Map.Entry<?, ?> entry : loaded.entrySet()) {
			Object value = entry.getValue();
			section.put(String.valueOf(entry.getKey()), value instanceof Map ? section((Map<?, ?>) value) : value);
		}
		return section;
	}

	public String saveToString() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return map.isEmpty() ? "" : new Yaml(options).dump(map);
	}

	public void save(File file) throws IOException {
		if (file.getAbsoluteFile().getParentFile() != null)
			file.getAbsoluteFile().getParentFile().mkdirs();
		Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
	}
}
