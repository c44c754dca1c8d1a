/*
 * Keeps one shared handle on the plug-in's three YAML files in its data folder: config.yml,
 * data.yml and commands.yml. setup must run first, as it records the folder and writes the default
 * config.yml if absent. Each getter returns null until its reload method has read the file, and
 * only data and commands can be saved back.
 */
package me.Calsarex.AcP;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

// The plug-in's three files: config.yml, data.yml (packages) and commands.yml (commands).
public class SettingsManager {

	static SettingsManager instance = new SettingsManager();
	File folder;
	YamlConfiguration config;
	YamlConfiguration data;
	YamlConfiguration c;

	public static SettingsManager getInstance(){
		return instance;
	}
	public void setup(JavaPlugin p){
		p.saveDefaultConfig();
		folder = p.getDataFolder();
	}
	public YamlConfiguration getConfig(){
		return config;
	}
	public void reloadConfig(){
		config = YamlConfiguration.loadConfiguration(new File(folder, "config.yml"));
	}
	public YamlConfiguration getData(){
		return data;
	}
	public void reloadData(){
		data = YamlConfiguration.loadConfiguration(new File(folder, "data.yml"));
	}
	public void saveData(){
		save(data, "data.yml");
	}
	public YamlConfiguration getC(){
		return c;
	}
	public void reloadC(){
		c = YamlConfiguration.loadConfiguration(new File(folder, "commands.yml"));
	}
	public void saveC(){
		save(c, "commands.yml");
	}
	void save(YamlConfiguration file, String name){
		try {
			file.save(new File(folder, name));
		} catch (IOException e) {
			// A failed save is only printed, and callers are not told.
			e.printStackTrace();
		}
	}
}
