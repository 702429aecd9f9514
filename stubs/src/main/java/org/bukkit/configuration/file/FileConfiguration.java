// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.util.*;
import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration implements ConfigurationSection {
	protected final Map<?, ?> map;

	protected FileConfiguration(Map<?, ?> map) { this.map = map; }

	private Object find(String path) {
		Object at = map;
		for (String part : path.split("\\.")) {
			if (!(at instanceof Map<?, ?> m)) return null;
			at = null;
			for (Map.Entry<?, ?> e : m.entrySet()) if (String.valueOf(e.getKey()).equals(part)) at = e.getValue();
		}
		return at;
	}

	/**
	 * Ignores deep and lists only this section's top-level keys; Bukkit with deep true also lists
	 * nested paths such as a.b.
	 */
	public Set<String> getKeys(boolean deep) {
		Set<String> out = new LinkedHashSet<>();
		for (Object key : map.keySet()) out.add(String.valueOf(key));
		return out;
	}
	public ConfigurationSection getConfigurationSection(String path) {
		return find(path) instanceof Map<?, ?> m ? new YamlConfiguration(m) : null;
	}
	public String getString(String path) { return getString(path, null); }
	public String getString(String path, String def) {
		Object v = find(path);
		return v == null ? def : v.toString();
	}
	public int getInt(String path) { return getInt(path, 0); }
	public int getInt(String path, int def) { return find(path) instanceof Number n ? n.intValue() : def; }
	public long getLong(String path) { return find(path) instanceof Number n ? n.longValue() : 0; }
	public double getDouble(String path) { return getDouble(path, 0); }
	public double getDouble(String path, double def) { return find(path) instanceof Number n ? n.doubleValue() : def; }
	public boolean getBoolean(String path) { return find(path) instanceof Boolean b && b; }
	public List<String> getStringList(String path) {
		List<String> out = new ArrayList<>();
		if (find(path) instanceof List<?> list)
			for (Object o : list)
				if (!(o instanceof Map || o instanceof List)) out.add(String.valueOf(o));
		return out;
	}
}
