// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.logging.Logger;
import org.bukkit.configuration.file.*;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private String name;
	private File dataFolder;
	private ClassLoader classLoader;
	private boolean enabled;
	private FileConfiguration config;

	public void onLoad() {}
	public void onEnable() {}
	public void onDisable() {}
	public final String getName() { return name; }
	public final boolean isEnabled() { return enabled; }
	public final File getDataFolder() { return dataFolder; }
	public Logger getLogger() { return Logger.getLogger(name); }
	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}
	/**
	 * Reads only the data-folder file, while Bukkit's reloadConfig also sets the bundled
	 * config.yml as defaults, so keys absent from the file get no fallback here.
	 */
	public void reloadConfig() { config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml")); }
	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (file.exists()) return;
		try (InputStream in = getResource("config.yml")) {
			if (in == null) throw new IllegalArgumentException("config.yml is not in " + name);
			dataFolder.mkdirs();
			Files.copy(in, file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	public InputStream getResource(String filename) {
		try {
			URL url = (classLoader != null ? classLoader : getClass().getClassLoader()).getResource(filename);
			if (url == null) return null;
			URLConnection c = url.openConnection();
			c.setUseCaches(false);
			return c.getInputStream();
		} catch (IOException e) {
			return null;
		}
	}
}
