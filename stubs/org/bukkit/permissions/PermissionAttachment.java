// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Permission nodes a plugin sets on one player.
 */
public class PermissionAttachment {
	private final Map<String, Boolean> permissions = new LinkedHashMap<>();

	public Map<String, Boolean> getPermissions() {
		synchronized (permissions) {
			return new LinkedHashMap<>(permissions);
		}
	}

	public void setPermission(String name, boolean value) {
		synchronized (permissions) {
			permissions.put(name.toLowerCase(), value);
		}
	}

	public void setPermission(Permission perm, boolean value) {
		setPermission(perm.getName(), value);
	}
}
