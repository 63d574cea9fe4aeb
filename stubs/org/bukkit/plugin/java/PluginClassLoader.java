// Stand-in for the Bukkit API (no Minecraft server can be had here), written from CMS's callers.
package org.bukkit.plugin.java;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Loads the classes of one plugin's package itself, those of the plugins it depends on through
 * their loaders, and everything else from the server.
 */
public class PluginClassLoader extends URLClassLoader {
	private final PluginDescriptionFile description;
	private final URL resources;
	private final String prefix;
	private final List<PluginClassLoader> dependencies;

	/**
	 * code holds the classes, resources the plugin.yml and the files beside it.
	 */
	public PluginClassLoader(URL code, URL resources, PluginDescriptionFile description, List<PluginClassLoader> dependencies, ClassLoader parent) {
		super(new URL[] { code }, parent);
		this.description = description;
		this.resources = resources;
		this.prefix = description.getMain().substring(0, description.getMain().lastIndexOf('.') + 1);
		this.dependencies = dependencies;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public URL getResources() {
		return resources;
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (name.startsWith(prefix)) {
			synchronized (getClassLoadingLock(name)) {
				Class<?> loaded = findLoadedClass(name);
				return loaded != null ? loaded : findClass(name);
			}
		}
		for (PluginClassLoader dependency : dependencies) {
			if (name.startsWith(dependency.prefix))
				return dependency.loadClass(name);
		}
		return super.loadClass(name, resolve);
	}
}
