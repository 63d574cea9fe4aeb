package com.prinetor.cms;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Checks the update page, which holds the newest version on its first line and the address of
 * that version's jar on the second, and downloads the jar into plugins/update/, where the server
 * takes it at the next start. An unreachable or malformed page means no update.
 */
public class Updater {
	
	/**
	 * The updater built last
	 */
	public static Updater instance;
	
	private JavaPlugin plugin;
	private String url;
	private boolean out = false;
	private String version;
	private URL jar;
	
	public Updater(JavaPlugin plugin, String url) {
		this.plugin = plugin;
		this.url = url;
		instance = this;
	}
	
	/**
	 * Writes a console line for each step
	 */
	public void enableOut() {
		out = true;
	}
	
	/**
	 * Reads the update page
	 * @return whether its version differs from the plugin's own
	 */
	public boolean needsUpdate() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(open(new URL(url))))) {
			version = reader.readLine();
			String address = reader.readLine();
			if(version == null || address == null) {
				log("The update page " + url + " names no version and jar!");
				return false;
			}
			version = version.trim();
			jar = new URL(address.trim());
			log("Newest version: " + version + ", installed: " + plugin.getDescription().getVersion());
			return !version.equals(plugin.getDescription().getVersion());
		} catch (IOException e) {
			log("Could not read the update page " + url + ": " + e);
			return false;
		}
	}
	
	/**
	 * Downloads the newest jar to plugins/update/(plugin name).jar
	 */
	public void update() {
		File file = new File(plugin.getDataFolder().getParentFile(), "update" + File.separator + plugin.getName() + ".jar");
		try (InputStream in = open(jar)) {
			file.getParentFile().mkdirs();
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			log("Downloaded version " + version + " to " + file.getPath() + ", it is used at the next start!");
		} catch (IOException e) {
			log("Could not download " + jar + ": " + e);
		}
	}
	
	private InputStream open(URL address) throws IOException {
		URLConnection connection = address.openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		return connection.getInputStream();
	}
	
	private void log(String message) {
		if(out)
			plugin.getLogger().info("[Updater] " + message);
	}
}
