// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	public YamlConfiguration() { this(new LinkedHashMap<>()); }
	YamlConfiguration(Map<?, ?> map) { super(map); }

	public static YamlConfiguration loadConfiguration(File file) {
		try (Reader in = Files.newBufferedReader(file.toPath())) {
			return new YamlConfiguration(new Yaml().load(in) instanceof Map<?, ?> m ? m : new LinkedHashMap<>());
		} catch (IOException e) {
			// Read errors return empty without Bukkit's error log.
			return new YamlConfiguration();
		}
	}
}
