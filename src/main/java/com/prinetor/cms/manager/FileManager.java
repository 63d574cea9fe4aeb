package com.prinetor.cms.manager;

import com.prinetor.cms.CMS;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * One YAML file, given by a path relative to the server folder (the folder that holds
 * plugins/CMS), for example "/plugins/CMS/rankups.yml". The file and its folders are created when
 * missing.
 */
public class FileManager {
	
	private File file;
	private YamlConfiguration cfg;
	
	public FileManager(String path) {
		File server = CMS.getInstance().getDataFolder().getAbsoluteFile().getParentFile().getParentFile();
		file = new File(server, path);
		try {
			if(!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		cfg = YamlConfiguration.loadConfiguration(file);
	}
	
	public String getString(String path) {
		return cfg.getString(path);
	}
	
	public List<String> getStringList(String path) {
		return cfg.getStringList(path);
	}
	
	/**
	 * The default is returned only when the path is missing from the file.
	 */
	public List<String> getStringList(String path, List<String> def) {
		if(!cfg.contains(path))
			return def;
		return cfg.getStringList(path);
	}
	
	public double getDouble(String path) {
		return cfg.getDouble(path);
	}
	
	/**
	 * The keys directly under path, empty when there are none.
	 */
	public List<String> getConfigurationSection(String path) {
		ConfigurationSection section = cfg.getConfigurationSection(path);
		if(section == null)
			return new ArrayList<String>();
		return new ArrayList<String>(section.getKeys(false));
	}
	
	public void setString(String path, String value) {
		cfg.set(path, value);
	}
	
	public void setStringList(String path, List<String> value) {
		cfg.set(path, value);
	}
	
	public void setInt(String path, int value) {
		cfg.set(path, value);
	}
	
	public void save() {
		try {
			cfg.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
