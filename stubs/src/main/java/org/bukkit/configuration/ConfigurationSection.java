// Stand-in for the Bukkit API.
package org.bukkit.configuration;

import java.util.*;

public interface ConfigurationSection {
	Set<String> getKeys(boolean deep);
	ConfigurationSection getConfigurationSection(String path);
	boolean contains(String path);
	String getString(String path);
	String getString(String path, String def);
	int getInt(String path);
	int getInt(String path, int def);
	long getLong(String path);
	long getLong(String path, long def);
	double getDouble(String path);
	double getDouble(String path, double def);
	boolean getBoolean(String path);
	boolean getBoolean(String path, boolean def);
	List<String> getStringList(String path);
}
