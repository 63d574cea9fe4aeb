// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.plugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;

/**
 * Loads plugins in dependency order, enables and disables them, and passes events to their
 * listeners by priority.
 */
public class PluginManager {
	private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<>();
	private final Map<String, PluginClassLoader> loaders = new LinkedHashMap<>();

	/**
	 * Each source is a plugin jar, or a plugin.yml whose main class lies in its folder or a folder
	 * above it.
	 */
	public void loadPlugins(List<File> sources) {
		// This takes a list of jars or plugin.yml files, where Bukkit's loadPlugins takes a folder
		// and returns the plugins it loaded.
		Map<String, Object[]> found = new LinkedHashMap<>();
		for (File source : sources) {
			try {
				URL code, resources;
				PluginDescriptionFile description;
				if (source.getName().endsWith(".jar")) {
					code = source.toURI().toURL();
					resources = new URL("jar:" + code + "!/");
					try (InputStream in = new URL(resources, "plugin.yml").openStream()) {
						description = new PluginDescriptionFile(in);
					}
				} else {
					resources = source.getAbsoluteFile().getParentFile().toURI().toURL();
					try (InputStream in = new FileInputStream(source)) {
						description = new PluginDescriptionFile(in);
					}
					File root = source.getAbsoluteFile().getParentFile();
					while (!new File(root, description.getMain().replace('.', '/') + ".class").exists())
						root = root.getParentFile();
					code = root.toURI().toURL();
				}
				found.put(description.getName(), new Object[] { description, code, resources });
			} catch (Exception e) {
				Bukkit.getLogger().log(Level.SEVERE, "Could not load '" + source + "'", e);
			}
		}
		Set<String> placed = new LinkedHashSet<>();
		boolean progress = true;
		while (progress) {
			progress = false;
			for (Map.Entry<String, Object[]> entry : found.entrySet()) {
				PluginDescriptionFile description = (PluginDescriptionFile) entry.getValue()[0];
				List<String> needs = new ArrayList<>(description.getDepend());
				for (String soft : description.getSoftDepend()) {
					if (found.containsKey(soft))
						needs.add(soft);
				}
				if (!placed.contains(entry.getKey()) && placed.containsAll(needs)) {
					placed.add(entry.getKey());
					progress = true;
				}
			}
		}
		for (String name : found.keySet()) {
			if (!placed.contains(name))
				Bukkit.getLogger().severe("Could not load '" + name + "': Unknown dependency " + ((PluginDescriptionFile) found.get(name)[0]).getDepend());
		}
		for (String name : placed) {
			Object[] plugin = found.get(name);
			PluginDescriptionFile description = (PluginDescriptionFile) plugin[0];
			List<PluginClassLoader> dependencies = new ArrayList<>();
			for (String dependency : description.getDepend())
				dependencies.add(loaders.get(dependency));
			for (String dependency : description.getSoftDepend()) {
				if (loaders.containsKey(dependency))
					dependencies.add(loaders.get(dependency));
			}
			try {
				PluginClassLoader loader = new PluginClassLoader((URL) plugin[1], (URL) plugin[2], description, dependencies, getClass().getClassLoader());
				loaders.put(name, loader);
				plugins.add((JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance());
			} catch (Exception e) {
				Bukkit.getLogger().log(Level.SEVERE, "Could not load '" + name + "'", e);
			}
		}
	}

	/**
	 * A plugin built into the server, loaded with the server's classes.
	 */
	public void addPlugin(JavaPlugin plugin) {
		plugins.add(plugin);
	}

	public void enablePlugins() {
		for (JavaPlugin plugin : plugins) {
			Bukkit.getLogger().info("[" + plugin.getName() + "] Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
			try {
				plugin.setEnabled(true);
			} catch (Throwable e) {
				Bukkit.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
				disablePlugin(plugin);
			}
		}
	}

	public void disablePlugins() {
		List<JavaPlugin> reversed = new ArrayList<>(plugins);
		java.util.Collections.reverse(reversed);
		for (JavaPlugin plugin : reversed)
			disablePlugin(plugin);
	}

	public void disablePlugin(JavaPlugin plugin) {
		if (plugin.isEnabled()) {
			Bukkit.getLogger().info("[" + plugin.getName() + "] Disabling " + plugin.getName());
			try {
				plugin.setEnabled(false);
			} catch (Throwable e) {
				Bukkit.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
			}
		}
		Bukkit.getScheduler().cancelTasks(plugin);
		Bukkit.getServicesManager().unregisterAll(plugin);
		// Outgoing plugin-message channels stay registered here, while Bukkit also unregisters a
		// plugin's channels when it disables it.
		HandlerList.unregisterAll(plugin);
	}

	public Plugin getPlugin(String name) {
		for (JavaPlugin plugin : plugins) {
			if (plugin.getName().equals(name))
				return plugin;
		}
		return null;
	}

	public boolean isPluginEnabled(Plugin plugin) {
		return plugin != null && plugins.contains(plugin) && plugin.isEnabled();
	}

	/**
	 * The permissions the plugins declare.
	 */
	public Set<Permission> getPermissions() {
		Set<Permission> permissions = new LinkedHashSet<>();
		for (JavaPlugin plugin : plugins)
			permissions.addAll(plugin.getDescription().getPermissions());
		return permissions;
	}

	/**
	 * Unlike Bukkit, which throws when the plugin is not enabled, this registers listeners for a
	 * disabled plugin too.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			// Only public methods are read here, and a handler with a wrong signature is skipped
			// silently; Bukkit also reads declared private handlers and logs the bad signature.
			if (handler == null || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0]))
				continue;
			try {
				Method handlers = method.getParameterTypes()[0].getMethod("getHandlerList");
				((HandlerList) handlers.invoke(null)).register(new RegisteredListener(listener, method, plugin, handler.priority(), handler.ignoreCancelled()));
			} catch (ReflectiveOperationException e) {
				Bukkit.getLogger().log(Level.SEVERE, plugin.getName() + " attempted to register an invalid EventHandler method " + method, e);
			}
		}
	}

	/**
	 * Unlike Bukkit, nothing checks that an async event comes from another thread or a sync one
	 * from the main thread, and sync events are not dispatched under a lock on the manager.
	 */
	public void callEvent(Event event) {
		for (RegisteredListener listener : event.getHandlers().getRegisteredListeners()) {
			if (!listener.getPlugin().isEnabled())
				continue;
			try {
				listener.callEvent(event);
			} catch (Throwable e) {
				Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + listener.getPlugin().getName(), e);
			}
		}
	}
}
