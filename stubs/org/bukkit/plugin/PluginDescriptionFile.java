// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.permissions.Permission;
import org.yaml.snakeyaml.Yaml;

/**
 * A plugin.yml: name, version, main, depend, softdepend, commands and permissions.
 */
public class PluginDescriptionFile {
	private final Map<String, Object> map;

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream stream) {
		map = (Map<String, Object>) new Yaml().load(stream);
	}

	public PluginDescriptionFile(String name, String version, String main) {
		map = new LinkedHashMap<>();
		map.put("name", name);
		map.put("version", version);
		map.put("main", main);
	}

	public String getName() {
		return String.valueOf(map.get("name"));
	}

	public String getVersion() {
		return String.valueOf(map.get("version"));
	}

	public String getMain() {
		return String.valueOf(map.get("main"));
	}

	public List<String> getDepend() {
		return list(map.get("depend"));
	}

	public List<String> getSoftDepend() {
		return list(map.get("softdepend"));
	}

	/**
	 * Each command's entries (usage, aliases ...) by command name.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
		if (map.get("commands") instanceof Map) {
			for (Map.Entry<String, Object> entry : ((Map<String, Object>) map.get("commands")).entrySet())
				commands.put(entry.getKey(), entry.getValue() instanceof Map ? (Map<String, Object>) entry.getValue() : new LinkedHashMap<>());
		}
		return commands;
	}

	public List<Permission> getPermissions() {
		List<Permission> permissions = new ArrayList<>();
		if (map.get("permissions") instanceof Map) {
			for (Object name : ((Map<?, ?>) map.get("permissions")).keySet())
				permissions.add(new Permission(String.valueOf(name)));
		}
		return permissions;
	}

	/**
	 * A YAML list, or a single value as a list of one.
	 */
	public static List<String> list(Object value) {
		List<String> list = new ArrayList<>();
		if (value instanceof List) {
			for (Object element : (List<?>) value)
				list.add(String.valueOf(element));
		} else if (value != null) {
			list.add(String.valueOf(value));
		}
		return list;
	}
}
