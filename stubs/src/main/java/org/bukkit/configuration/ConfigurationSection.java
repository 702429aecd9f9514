// Stand-in for the Bukkit API.
package org.bukkit.configuration;

import java.util.*;

public interface ConfigurationSection {
	Set<String> getKeys(boolean deep);
	ConfigurationSection getConfigurationSection(String path);
	String getString(String path);
	String getString(String path, String def);
	int getInt(String path);
	int getInt(String path, int def);
	long getLong(String path);
	double getDouble(String path);
	double getDouble(String path, double def);
	boolean getBoolean(String path);
	List<String> getStringList(String path);
}
